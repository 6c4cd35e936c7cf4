/*
 * A filter screen that edits a shared BaseQueryModel, fetched from ModelSingle, rather than
 * building its own result. initQuery copies the model's current values into the widgets. The
 * province, city and region pickers, the date pickers and the two child selection screens write
 * into the model as soon as a choice is made. The OK button commits only the four number boxes and
 * then returns RESULT_OK. Province, city and region form a cascade: each level needs its parent to
 * be set first, and changing a parent clears every level below it.
 */
package com.norlania.dealer.farmtechmeeting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.bigtotoro.util.StringUtil;
import com.norlania.dealer.BaseAppActivity;
import com.norlania.dealer.R;
import com.norlania.dealer.SelectBelongDistributorActivity;
import com.norlania.dealer.SelectBusinessDirectorActivity;
import com.norlania.dealer.models.Area;
import com.norlania.dealer.models.BaseQueryModel;
import com.norlania.dealer.models.Distributor;
import com.norlania.dealer.models.ModelSingle;
import com.norlania.dealer.models.OrgModel;
import com.norlania.dealer.util.AreaUtil;

import java.util.Date;
import java.util.List;

public class FarmTechMeetingFilterActivity extends BaseAppActivity implements View.OnClickListener {

	/**
	 * Tells onActivityResult which child screen answered, so the returned model can be cast to
	 * OrgModel or to Distributor.
	 */
	private static final int REQUEST_CODE_BUSINESS_DIRECTOR = 1001;
	private static final int REQUEST_CODE_SELECT_DISTRIBUTOR = 1002;        //选择经销商
	private View layoutAddress;
	private View layoutCommon;
	private View btnProvince, btnCity, btnRegion, btnStartTime;
	private TextView txtProvince, txtCity, txtRegion;
	private View btnEndTime, btnDistributor, btnSalesman;
	private TextView txtDistributor, txtSalesman, txtStartTime, txtEndTime;
	/**
	 * Shared with the caller through ModelSingle, so picker and child-screen choices stay in it
	 * even if the user leaves with the back button; only the four text boxes wait for OK.
	 */
	BaseQueryModel query;
	private EditText editMaxNumberOfPeople;
	private EditText editMaxOrderQuantity;
	private EditText editMinNumberOfPeople;
	private EditText editMinOrderQuantity;
	private String dealerID;
	private String dealerName;
	private String salesmanID;
	private String salesmanName;
	private View layoutOrganize;
	private View btnSalesCompany;
	private TextView txtSalesCompany;
	private View btnSalesBranchCompany;
	private TextView txtSalesBranchCompany;
	private TextView txtType;
	private View btnDepartment;
	private TextView txtDepartment;
	private int type = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_farm_tech_meeting_filter);
		// Must run before initView, because initView ends in initQuery, which dereferences query
		// for every field.
		query = ModelSingle.getInstance().query(getClass());
		initBase();
		initView();
	}

	private void initView() {

		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.btn_ok).setOnClickListener(this);
		findViewById(R.id.btn_reset).setOnClickListener(this);

		layoutAddress = findViewById(R.id.layoutAddress);
		layoutCommon = findViewById(R.id.layoutCommon);

		btnRegion = findViewById(R.id.btnRegion);
		btnCity = findViewById(R.id.btnCity);
		btnProvince = findViewById(R.id.btnProvince);

		txtProvince = (TextView) findViewById(R.id.txtProvince);
		txtCity = (TextView) findViewById(R.id.txtCity);
		txtRegion = (TextView) findViewById(R.id.txtRegion);

		txtEndTime = (TextView) findViewById(R.id.txtEndTime);
		txtStartTime = (TextView) findViewById(R.id.txtStartTime);
		txtDistributor = (TextView) findViewById(R.id.txtDistributor);
		txtSalesman = (TextView) findViewById(R.id.txtSalesman);


		editMaxNumberOfPeople = (EditText) findViewById(R.id.editMaxNumberOfPeople);
		editMinNumberOfPeople = (EditText) findViewById(R.id.editMinNumberOfPeople);
		editMinOrderQuantity = (EditText) findViewById(R.id.editMinOrderQuantity);
		editMaxOrderQuantity = (EditText) findViewById(R.id.editMaxOrderQuantity);


		btnEndTime = findViewById(R.id.btnEndTime);
		btnStartTime = findViewById(R.id.btnStartTime);
		btnDistributor = findViewById(R.id.btnDistributor);
		btnSalesman = findViewById(R.id.btnSalesman);

		btnEndTime.setOnClickListener(this);
		btnRegion.setOnClickListener(this);
		btnCity.setOnClickListener(this);
		btnProvince.setOnClickListener(this);

		btnStartTime.setOnClickListener(this);
		btnDistributor.setOnClickListener(this);
		btnSalesman.setOnClickListener(this);
		// Called last so that every TextView and EditText it fills has already been found.
		initQuery();
	}

	/**
	 * Copies each non-null model value into its widget; a null value leaves the layout's default
	 * text in place. Names are prefixed with "" so setText always gets a String.
	 */
	private void initQuery() {
		if (query.org3 != null) {
			txtSalesman.setText("" + query.org3.getName());
		}
		if (query.startTime != null) {
			txtStartTime.setText(query.startTime);
		}
		if (query.endTime != null) {
			txtEndTime.setText(query.endTime);
		}
		if (query.minPeople != null) {
			editMinNumberOfPeople.setText(query.minPeople);
		}
		if (query.maxPeople != null) {
			editMaxNumberOfPeople.setText(query.maxPeople);
		}
		if (query.orderNum1 != null) {
			editMinOrderQuantity.setText(query.orderNum1);
		}
		if (query.orderNum2 != null) {
			editMaxOrderQuantity.setText(query.orderNum2);
		}
		if (query.province != null) {
			txtProvince.setText("" + query.province.getName());
		}
		if (query.city != null) {
			txtCity.setText("" + query.city.getName());
		}
		if (query.town != null) {
			txtRegion.setText("" + query.town.getName());
		}
		if (query.org4 != null) {
			txtDistributor.setText(query.org4.getDealerName());
		}
		if (query.startTime != null) {
			txtStartTime.setText(query.startTime);
		}
		if (query.endTime != null) {
			txtEndTime.setText(query.endTime);
		}
		if (query.minPeople != null) {
			editMinNumberOfPeople.setText(query.minPeople);
		}
		if (query.maxPeople != null) {
			editMaxNumberOfPeople.setText(query.maxPeople);
		}
		if (query.orderNum1 != null) {
			editMinOrderQuantity.setText(query.orderNum1);
		}
		if (query.orderNum2 != null) {
			editMaxOrderQuantity.setText(query.orderNum2);
		}

	}

	/**
	 * Clears each model field and its widget together so that the screen and the query never
	 * disagree. It neither finishes nor sets a result, and org0 to org2 are left untouched, so the
	 * salesman lookup scope still applies.
	 */
	private void reset() {
		query.org3 = null;
		txtSalesman.setText("请选择");
		query.province = null;
		txtProvince.setText("请选择");
		query.city = null;
		txtCity.setText("请选择");
		query.town = null;
		txtRegion.setText("请选择");
		query.org4 = null;
		txtDistributor.setText("请选择");
		query.startTime = null;
		txtStartTime.setText("请选择");
		query.endTime = null;
		txtEndTime.setText("请选择");
		query.minPeople = null;
		editMinNumberOfPeople.setText("");
		query.maxPeople = null;
		editMaxNumberOfPeople.setText("");
		query.orderNum1 = null;
		editMinOrderQuantity.setText("");
		query.orderNum2 = null;
		editMaxOrderQuantity.setText("");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled child screen changes nothing. The chosen object comes from
		// ModelSingle.getModel rather than from the Intent, so the child must store it there
		// before finishing.
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_CODE_BUSINESS_DIRECTOR) {
				OrgModel org = (OrgModel) ModelSingle.getInstance().getModel();
				query.org3 = org;
				salesmanID = org.getId();
				salesmanName = org.getName();
				txtSalesman.setText(salesmanName);
			}
			if (requestCode == REQUEST_CODE_SELECT_DISTRIBUTOR) {
				Distributor distributor = (Distributor) ModelSingle.getInstance().getModel();
				query.org4 = distributor;
				dealerID = distributor.getId();
				dealerName = distributor.getDealerName();
				txtDistributor.setText(dealerName);
			}

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.btn_ok:                       //保存筛选条件
				// The boxes are read only here; a blank box is stored as an empty string, not
				// null, after trimming.
				query.minPeople = editMinNumberOfPeople.getText().toString().trim();
				query.maxPeople = editMaxNumberOfPeople.getText().toString().trim();
				query.orderNum1 = editMinOrderQuantity.getText().toString().trim();
				query.orderNum2 = editMaxOrderQuantity.getText().toString().trim();
				setResult(RESULT_OK);
				finish();
				break;
			case R.id.btnStartTime:         //起始日期
				openDatePicker1();
				break;
			case R.id.btnEndTime:           //结束日期
				openDatePicker2();
				break;
			case R.id.btnDistributor:       //所属经销商
				// The distributor list is scoped to the chosen salesman's id; with no salesman, an
				// empty string is sent.
				String org0Id = "";
				if (query.org3 != null) {
					org0Id = query.org3.getId();
				}
				startActivityForResult(new Intent(this,
						SelectBelongDistributorActivity.class).putExtra("businessMaster", org0Id),
						REQUEST_CODE_SELECT_DISTRIBUTOR);
				break;
			case R.id.btn_reset:    //重置
				reset();
				break;
			case R.id.btnProvince:    //选择省份
				// Provinces have no parent id, so null is passed. A null or empty list shows a
				// toast and opens no picker.
				AreaUtil.getAreaWithRight(this, "/area/get_provinceByLoginName", null, new AreaUtil.LoadCallback<Area>() {

					@Override
					public void callback(List<Area> data) {
						if (data == null || data.size() == 0) {
							Toast.makeText(FarmTechMeetingFilterActivity.this, "没有数据",
									Toast.LENGTH_SHORT).show();
							return;
						}
						openProvinceSelect(data);
					}
				});
				break;
			case R.id.btnCity:
				// Cities are loaded for the selected province's id, so a province must be picked
				// first; the early return simply ends onClick.
				if (query.province == null) {
					Toast.makeText(FarmTechMeetingFilterActivity.this, "请选择省", Toast.LENGTH_SHORT).show();
					return;
				}
				AreaUtil.getAreaWithRight(this, "/area/get_cityByLoginName",
						query.province.getId(), new AreaUtil.LoadCallback<Area>() {

							@Override
							public void callback(List<Area> data) {
								if (data == null || data.size() == 0) {
									Toast.makeText(FarmTechMeetingFilterActivity.this, "没有数据",
											Toast.LENGTH_SHORT).show();
									return;
								}
								openCitySelect(data);
							}
						});
				break;
			case R.id.btnRegion:      //选择区县
				// Regions are loaded for the selected city's id, which in turn requires a
				// province.
				if (query.city == null) {
					Toast.makeText(FarmTechMeetingFilterActivity.this, "请选择市", Toast.LENGTH_SHORT).show();
					return;
				}
				AreaUtil.getAreaWithRight(this, "/area/get_regionByDealer", query.city.getId(),
						new AreaUtil.LoadCallback<Area>() {

							@Override
							public void callback(List<Area> data) {
								if (data == null || data.size() == 0) {
									Toast.makeText(FarmTechMeetingFilterActivity.this, "没有数据",
											Toast.LENGTH_SHORT).show();
									return;
								}
								openRegionSelect(data);
							}
						});
				break;
			case R.id.btnSalesman:  //业务主任
				// Uses the most specific organisation level that is set. For example, org2 null
				// and org1 set sends org1's id; with none set, an empty string is sent.
				String org = "";
				if (query.org2 != null) {
					org = query.org2.getId();
				} else if (query.org1 != null) {
					org = query.org1.getId();
				} else if (query.org0 != null) {
					org = query.org0.getId();
				}
				startActivityForResult(new Intent(this,
						SelectBusinessDirectorActivity.class).putExtra("org", org),
						REQUEST_CODE_BUSINESS_DIRECTOR);
				break;
		}
	}

	//打开日期选择器
	TimePickerView pvTime1;

	private void openDatePicker1() {
		pvTime1 = new TimePickerBuilder(this,
				new OnTimeSelectListener() {
					@Override
					public void onTimeSelect(Date date, View v) {
						pvTime1.dismiss();
						// The date is stored and shown as text in year-month-day form, so the
						// query carries a string, not a Date.
						query.startTime = StringUtil.getDateFormat(date, "yyyy-MM-dd");
						txtStartTime.setText(query.startTime);
					}
				}).build();
		pvTime1.show();
	}

	TimePickerView pvTime2;

	/**
	 * Same flow as openDatePicker1, but it writes the end date into query.endTime and txtEndTime.
	 */
	private void openDatePicker2() {
		pvTime2 = new TimePickerBuilder(this,
				new OnTimeSelectListener() {

					@Override
					public void onTimeSelect(Date date, View v) {
						pvTime2.dismiss();
						query.endTime = StringUtil
								.getDateFormat(date, "yyyy-MM-dd");
						txtEndTime.setText(query.endTime);
					}
				}).build();
		pvTime2.show();
	}

	//省份选择器
	private void openProvinceSelect(final List<Area> data) {
		// options1 is the index of the tapped entry in data. Lower levels are cleared only when
		// the province id actually changes, so picking the same province again keeps the city and
		// region.
		OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
			@Override
			public void onOptionsSelect(int options1, int option2, int options3, View v) {
				Area area = data.get(options1);
				if (query.province == null || !query.province.getId().equals(area.getId())) {
					query.city = null;
					txtCity.setText("请选择");
					query.town = null;
					txtRegion.setText("请选择");
					query.province = area;
					txtProvince.setText("" + area.getName());
				}
			}
		}).setSubmitColor(getResources().getColor(R.color.theme_color)).setCancelColor(getResources().getColor(R.color.theme_color)).build();
		pvOptions.setPicker(data);
		pvOptions.show();
	}

	//城市选择器
	private void openCitySelect(final List<Area> data) {
		// Picking a different city clears the region, since the old region belongs to the previous
		// city; re-picking the same city changes nothing.
		OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
			@Override
			public void onOptionsSelect(int options1, int option2, int options3, View v) {
				Area area = data.get(options1);
				if (query.city == null || !query.city.getId().equals(area.getId())) {
					query.town = null;
					txtRegion.setText("请选择");
					query.city = area;
					txtCity.setText("" + area.getName());
				}
			}
		}).setSubmitColor(getResources().getColor(R.color.theme_color)).setCancelColor(getResources().getColor(R.color.theme_color)).build();
		pvOptions.setPicker(data);
		pvOptions.show();
	}

	//区县选择器
	private void openRegionSelect(final List<Area> data) {
		// The region is the lowest level, so a change touches only query.town and its label.
		OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
			@Override
			public void onOptionsSelect(int options1, int option2, int options3, View v) {
				Area area = data.get(options1);
				if (query.town == null || !query.town.getId().equals(area.getId())) {
					query.town = area;
					txtRegion.setText("" + area.getName());
				}
			}
		}).setSubmitColor(getResources().getColor(R.color.theme_color)).setCancelColor(getResources().getColor(R.color.theme_color)).build();
		pvOptions.setPicker(data);
		pvOptions.show();
	}

}
