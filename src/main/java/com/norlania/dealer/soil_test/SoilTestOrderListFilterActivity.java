/*
 * Edits the shared soil-test order list query in place, so the list screen that opened this
 * activity can read the changed filter after it receives RESULT_OK. The query object comes from
 * ModelSingle keyed by this class, and initQuery copies any values it already holds into the form.
 * Organisation levels org0 to org2 are picked from lists fetched by AreaUtil, and each level needs
 * the one above it to be chosen first. The business director (org3) and the order status are
 * picked in separate activities and read back in onActivityResult. Text fields and dates are
 * written to the query only when OK is pressed, but organisation and status choices are written as
 * soon as they are made.
 */
package com.norlania.dealer.soil_test;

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
import com.norlania.dealer.SelectBusinessDirectorActivity;
import com.norlania.dealer.SelectDataDictionaryActivity;
import com.norlania.dealer.models.BaseQueryModel;
import com.norlania.dealer.models.DataDictionary;
import com.norlania.dealer.models.ModelSingle;
import com.norlania.dealer.models.OrgModel;
import com.norlania.dealer.util.AreaUtil;

import java.util.Date;
import java.util.List;

public class SoilTestOrderListFilterActivity extends BaseAppActivity implements View.OnClickListener {

    /**
     * Shared with the caller through ModelSingle, so every assignment to its fields changes the
     * filter the list screen will use.
     */
    private BaseQueryModel query;

    private View btnOrderType;
    private EditText editOrderNumber, editGrowerName, editPhone;
    private TextView btnStartTime, btnEndTime;
    private TextView txtType;
    private TextView txtOrg0, txtOrg1, txtOrg2, txtOrg3;
    private int type = 0;
    private String statusID;
    private String statusName;
    private TextView txtOrderType;
    private View layoutAddress;
    private View layoutCommon;
    private View layoutOrganize;
    /**
     * Records which organisation level (0, 1 or 2) the open options picker is filling, so the
     * single picker listener in openOrgSelect knows which field to update.
     */
    private int type_org = 0;

    public static final int REQUEST_CODE_BUSINESS_DIRECTOR = 1002;
    private static final int REQUEST_CODE_SELECT_ORDER_TYPE = 1001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_soil_test_order_list_filter);
        // Must run before initView, because initView ends by calling initQuery, which reads this
        // query.
        query = ModelSingle.getInstance().query(getClass());
        initBase();
        initView();
        layoutOrganize = findViewById(R.id.layout_organize);
        layoutOrganize.setVisibility(View.VISIBLE);
    }

    private void initView() {
        findViewById(R.id.btn_ok).setOnClickListener(this);
        findViewById(R.id.btn_reset).setOnClickListener(this);
        btnOrderType = findViewById(R.id.btnOrderType);
        txtOrderType= (TextView) findViewById(R.id.txtOrderType);
        editOrderNumber = (EditText) findViewById(R.id.editOrderNumber);
        btnStartTime = (TextView) findViewById(R.id.btnStartTime);
        btnEndTime = (TextView) findViewById(R.id.btnEndTime);
        txtOrg0 = (TextView) findViewById(R.id.txtorg0);
        txtOrg1 = (TextView) findViewById(R.id.txtorg1);
        txtOrg2 = (TextView) findViewById(R.id.txtorg2);
        txtOrg3 = (TextView) findViewById(R.id.txtorg3);
        btnStartTime.setOnClickListener(this);
        btnEndTime.setOnClickListener(this);
        editGrowerName = (EditText) findViewById(R.id.editGrowerName);
        editPhone = (EditText) findViewById(R.id.editPhone);

        btnOrderType.setOnClickListener(this);
        findViewById(R.id.item_org0).setOnClickListener(this);
        findViewById(R.id.item_org1).setOnClickListener(this);
        findViewById(R.id.item_org2).setOnClickListener(this);
        findViewById(R.id.item_org3).setOnClickListener(this);
        initQuery();
    }

    /**
     * Only non-null query fields are copied to the views, so fields that were never set keep the
     * text from the layout. Status is shown by its key, the same value shown after a new status is
     * picked.
     */
    private void initQuery() {
        if(query.org0 != null) {
            txtOrg0.setText("" + query.org0.getName());
        }
        if(query.org1 != null) {
            txtOrg1.setText("" + query.org1.getName());
        }
        if(query.org2 != null) {
            txtOrg2.setText("" + query.org2.getName());
        }
        if(query.org3 != null) {
            txtOrg3.setText("" + query.org3.getName());
        }
        if(query.orderNum != null) {
            editOrderNumber.setText(query.orderNum);
        }
        if(query.growerName != null) {
            editGrowerName.setText(query.growerName);
        }
        if(query.growerTel != null) {
            editPhone.setText(query.growerTel);
        }
        if(query.startTime != null) {
            btnStartTime.setText(query.startTime);
        }
        if(query.endTime != null) {
            btnEndTime.setText(query.endTime);
        }
        if(query.status != null) {
            txtOrderType.setText(query.status.getKey());
        }
    }

    TimePickerView pvTime1;
    TimePickerView pvTime2;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that are not RESULT_OK are ignored, so cancelling a picker leaves both the query
        // and the labels as they were.
        if (resultCode == RESULT_OK) {
        if (requestCode == REQUEST_CODE_SELECT_ORDER_TYPE) {
            // The chosen item is read back through ModelSingle.getModel() and cast, so the status
            // picker must leave a DataDictionary there and the director picker an OrgModel.
            DataDictionary model = (DataDictionary) ModelSingle.getInstance().getModel();
            statusID = model.getValue();
            statusName = model.getKey();
            // The status is written to the query right away and is not touched by the OK button.
            query.status = model;
            txtOrderType.setText(statusName);
            }
        else if(requestCode == REQUEST_CODE_BUSINESS_DIRECTOR) {
                query.org3=(OrgModel) ModelSingle.getInstance().getModel();
                txtOrg3.setText("" + query.org3.getName());
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnEndTime:
                openDatePicker2();
                break;
            case R.id.btnOrderType:
                startActivityForResult(new Intent(this, SelectDataDictionaryActivity.class).putExtra("type", "soil_order_status"), REQUEST_CODE_SELECT_ORDER_TYPE);
                break;
            case R.id.btnStartTime:
                openDatePicker1();
                break;
            case R.id.btn_ok:
                // Every text field is trimmed and stored even when empty, so after a reset
                // followed by OK these fields become empty strings rather than null.
                String number = editOrderNumber.getText().toString().trim();
                query.orderNum=number;
                String name = editGrowerName.getText().toString().trim();
                query.growerName=name;
                String mobile = editPhone.getText().toString().trim();
                query.growerTel=mobile;
                String startTime = btnStartTime.getText().toString().trim();
                query.startTime=startTime;
                String endTime = btnEndTime.getText().toString().trim();
                query.endTime=endTime;
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.btn_reset:
                resetQuery();
                break;
            case R.id.item_org0:
                // The top level needs no parent id. When the fetch returns null or an empty list,
                // a toast is shown and no picker opens.
                AreaUtil.getOrgWithRight(this, "/area/get_officeHeadByLoginName", null, new AreaUtil.LoadCallback<OrgModel>() {
                    @Override
                    public void callback(List<OrgModel> data) {
                        if (data == null || data.size() == 0) {
                            Toast.makeText(SoilTestOrderListFilterActivity.this, "没有数据", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // type_org is set only once data has arrived, just before the picker
                        // opens, so the picker's listener updates org0.
                        SoilTestOrderListFilterActivity.this.type_org = 0;
                        openOrgSelect(data);
                    }
                });
                break;
            case R.id.item_org1:
                // A branch list is fetched for the chosen company's id, so the company must be
                // picked first; otherwise a toast is shown and nothing is fetched.
                if (query.org0 == null) {
                    Toast.makeText(this, "请选择公司", Toast.LENGTH_SHORT).show();
                    return;
                }
                AreaUtil.getOrgWithRight(this, "/area/get_officeBranchByLoginName", query.org0.getId(), new AreaUtil.LoadCallback<OrgModel>() {
                    @Override
                    public void callback(List<OrgModel> data) {
                        if (data == null || data.size() == 0) {
                            Toast.makeText(SoilTestOrderListFilterActivity.this, "没有数据", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        SoilTestOrderListFilterActivity.this.type_org = 1;
                        openOrgSelect(data);
                    }
                });
                break;
            case R.id.item_org2: {
                // Same rule one level down: the department list needs the chosen branch's id.
                if (query.org1 == null) {
                    Toast.makeText(this, "请选择分公司", Toast.LENGTH_SHORT).show();
                    return;
                }
                AreaUtil.getOrgWithRight(this, "/area/get_officeDepartmentByLoginName", query.org1.getId(), new AreaUtil.LoadCallback<OrgModel>() {
                    @Override
                    public void callback(List<OrgModel> data) {
                        if (data == null || data.size() == 0) {
                            Toast.makeText(SoilTestOrderListFilterActivity.this, "没有数据", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        SoilTestOrderListFilterActivity.this.type_org = 2;
                        openOrgSelect(data);
                    }
                });
                break;
            }
            case R.id.item_org3: {
                //商务总监
                String id = "";
                if (query.org2 != null){
                    id = query.org2.getId();
                }else if (query.org1 != null){
                    id = query.org1.getId();
                }else if (query.org0 != null){
                    id = query.org0.getId();
                }
                startActivityForResult(new Intent(this, SelectBusinessDirectorActivity.class).putExtra("org", id), REQUEST_CODE_BUSINESS_DIRECTOR);
            }
        }
    }

    /**
     * Clears both the query and the views but does not finish the activity, so the caller sees the
     * cleared filter only after OK is pressed.
     */
    private void resetQuery(){
        query.org0=null;
        txtOrg0.setText("请选择");
        query.org1=null;
        txtOrg1.setText("请选择");
        query.org2=null;
        txtOrg2.setText("请选择");
        query.org3=null;
        txtOrg3.setText("请选择");
        query.orderNum=null;
        editOrderNumber.setText("");
        query.growerName=null;
        editGrowerName.setText("");
        query.growerTel=null;
        editPhone.setText("");
        query.startTime=null;
        btnStartTime.setText("");
        query.endTime=null;
        btnEndTime.setText("");
        query.status=null;
        // Status gets its own label here rather than the placeholder used by the organisation
        // rows.
        txtOrderType.setText("不限");
    }

    /**
     * A new picker is built on every tap. The field keeps it so that the selection callback can
     * dismiss it.
     */
    private void openDatePicker1() {
        pvTime1 = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                pvTime1.dismiss();
                // The chosen date is shown as a year-month-day string, and that text is what OK
                // later stores in query.startTime.
                String data = StringUtil.getDateFormat(date, "yyyy-MM-dd");
                btnStartTime.setText(data);
            }
        }).build();
        pvTime1.show();
    }

    /**
     * Same as openDatePicker1 but fills the end date label, which OK stores in query.endTime.
     */
    private void openDatePicker2() {
        pvTime2 = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                pvTime2.dismiss();
                String data = StringUtil.getDateFormat(date, "yyyy-MM-dd");
                btnEndTime.setText(data);
            }
        }).build();
        pvTime2.show();
    }

    /**
     * Only the first options index is used, because setPicker receives a single flat list.
     */
    private void openOrgSelect(final List<OrgModel> data) {
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                OrgModel t = data.get(options1);
                if (type_org == 0) {
                    // Picking the company that is already set changes nothing. Picking a different
                    // one clears branch, department and director, since those were chosen under
                    // the old company. The id comparison assumes the stored OrgModel has a
                    // non-null id.
                    if (query.org0 == null || !query.org0.getId().equals(t.getId())) {
                        query.org0 = t;
                        txtOrg0.setText("" + t.getName());
                        query.org1 = null;
                        txtOrg1.setText("请选择");
                        query.org2 = null;
                        txtOrg2.setText("请选择");
                        query.org3 = null;
                        txtOrg3.setText("请选择");
                    }
                } else if (type_org == 1) {
                    // Choosing a new branch clears department and director but keeps the company.
                    if (query.org1 == null || !query.org1.getId().equals(t.getId())) {
                        query.org1 = t;
                        txtOrg1.setText("" + t.getName());
                        query.org2 = null;
                        txtOrg2.setText("请选择");
                        query.org3 = null;
                        txtOrg3.setText("请选择");
                    }
                } else if (type_org == 2) {
                    // Choosing a new department clears only the director.
                    if (query.org2 == null || !query.org2.getId().equals(t.getId())) {
                        query.org2 = t;
                        txtOrg2.setText("" + t.getName());
                        query.org3 = null;
                        txtOrg3.setText("请选择");
                    }
                }
            }
        }).setSubmitColor(getResources().getColor(R.color.theme_color))
                .setCancelColor(getResources().getColor(R.color.theme_color))
                .build();
        pvOptions.setPicker(data);
        pvOptions.show();
    }
}
