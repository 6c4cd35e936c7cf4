/*
 * Lets the user create a salesman record from a form with name, sex, phone and optional remarks,
 * then posts it to the salesman add endpoint. The sex field is the state shared between the radio
 * group listener and the submit handler. Submit checks the fields first and only then calls
 * saveBelongSales. A reply with status 0 closes the screen with RESULT_OK, and any other reply
 * leaves the form open. The distributor label starts with the logged-in user's dealer name, and a
 * REQUEST_CODE_FILTER result can replace it.
 */
package com.norlania.dealer.BelongSalesman;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.bigtotoro.util.ProgressUtil;
import com.bigtotoro.util.ToastUtil;
import com.google.gson.Gson;
import com.norlania.dealer.BaseAppActivity;
import com.norlania.dealer.R;
import com.norlania.dealer.models.BaseResponse;
import com.norlania.dealer.models.UserSingle;
import com.norlania.dealer.net.DataManager;
import com.norlania.dealer.net.HttpSubscriber;
import com.norlania.dealer.util.MyHttpUtil;
import com.norlania.dealer.widget.MyRadioButton;

import org.json.JSONException;
import org.json.JSONObject;

// 添加所属业务员
public class AddBelongSalesmanActivity extends BaseAppActivity implements View.OnClickListener {

	/**
	 * Created anew on each send in saveBelongSales and dismissed by whichever network callback
	 * runs.
	 */
	private Dialog dialog;

	private MyRadioButton radio_man, radio_women;
	private TextView btnSubmit;
	private RadioGroup rgb_sex;
	private EditText editName, editPhone,editRemarks;
	private TextView txtBelongDistributor;
	private ImageView back;
	/**
	 * sex stays null until a radio button is checked, and the submit check uses that to tell that
	 * no choice was made.
	 */
	private String sex,checkStateId;
	/**
	 * Matched in onActivityResult, where a result with this code and RESULT_OK replaces the
	 * distributor label.
	 */
	public static final int REQUEST_CODE_FILTER = 1001;
	private LinearLayout btnDistributorName;
	/**
	 * Set only from the "id" extra of a REQUEST_CODE_FILTER result.
	 */
	private String dealerId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_belong_salesman);
		initBase();
		initView();
	}

	private void initView() {
		editName = (EditText) findViewById(R.id.editName);
		editPhone = (EditText) findViewById(R.id.editPhone);
		editRemarks = (EditText) findViewById(R.id.editRemarks);
		txtBelongDistributor = (TextView) findViewById(R.id.txtBelongDistributor);
		radio_man = (MyRadioButton) findViewById(R.id.radio_man);
		radio_women = (MyRadioButton) findViewById(R.id.radio_women);
		btnSubmit = (TextView) findViewById(R.id.btnSubmit);
		btnDistributorName = (LinearLayout) findViewById(R.id.btnDistributorName);
		rgb_sex = (RadioGroup) findViewById(R.id.rgb_sex);
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		btnSubmit.setOnClickListener(this);

		UserSingle userSimplify = UserSingle.getInstance();
		// The label first shows the dealer name of the user held by UserSingle, and a later filter
		// result can overwrite it.
		txtBelongDistributor.setText(userSimplify.getUser(this).getSysUser().getDealerName());
		rgb_sex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int i) {
				// Maps the checked button to the code sent as "sex": radio_man gives "1" and
				// radio_women gives "0". Any other id leaves sex as it was.
				switch (i) {
					case R.id.radio_man:
						sex="1";
						break;
					case R.id.radio_women:
						sex="0";
						break;
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.btnSubmit:
				// The checks run in the order name, sex, phone, and the first empty one shows its
				// toast and sends nothing. For example, a filled name with no sex chosen shows
				// only the sex prompt. Because of trim, a field of only spaces counts as empty,
				// and remarks are never checked.
				if(TextUtils.isEmpty(editName.getText().toString().trim())){
					ToastUtil.showOnUi(this,"请先填写姓名");
				}else if(TextUtils.isEmpty(sex)){
					ToastUtil.showOnUi(this,"请先选择性别");
				}else if(TextUtils.isEmpty(editPhone.getText().toString().trim())){
					ToastUtil.showOnUi(this,"请先填写电话号码");
				}else{
					saveBelongSales();
				}
				break;
		}
	}



	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only RESULT_OK results are read, so a cancelled pick leaves the label and dealerId
		// unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case REQUEST_CODE_FILTER:
					String dealerName = data.getStringExtra("dealerName");
					dealerId= data.getStringExtra("id");
					txtBelongDistributor.setText(dealerName);
					break;
			}
		}
	}

	private void saveBelongSales(){
		JSONObject rjo = new JSONObject();
		try {
			// 请求附加信息
			rjo.put("nickName", editName.getText().toString().trim());
			rjo.put("sex", sex);
			rjo.put("phonenumber", editPhone.getText().toString().trim());
			rjo.put("remark", editRemarks.getText().toString().trim());
			// The object returned by MyHttpUtil replaces rjo, so the request body is whatever that
			// call builds from the four fields.
			rjo = MyHttpUtil.getJsonObjWithLogin(AddBelongSalesmanActivity.this,rjo);
			dialog = ProgressUtil.createDialog(AddBelongSalesmanActivity.this, "正在创建。。。");
			dialog.show();
			DataManager dataManager = new DataManager(AddBelongSalesmanActivity.this);
			String url = "https://api.dealer.example/prod-api/appdealer/api/saleman/add";
			dataManager.loadPostJsonInfoWithJson(url, rjo.toString()).subscribe(new HttpSubscriber<String>() {
				@Override
				public void onNext(String s) {
					dialog.dismiss();
					BaseResponse response = new Gson().fromJson(s, BaseResponse.class);
					// Status 0 means the record was created, so the screen reports RESULT_OK to
					// its caller and closes. Any other status shows the server's msg and keeps the
					// form for another try.
					if (response.getStatus() == 0) {
						Toast.makeText(AddBelongSalesmanActivity.this, "创建成功", Toast.LENGTH_SHORT).show();
						setResult(RESULT_OK);
						finish();
					} else {
						Toast.makeText(AddBelongSalesmanActivity.this, "" + response.getMsg(), Toast.LENGTH_SHORT)
								.show();
					}
				}

				@Override
				public void onError(Throwable e) {
					super.onError(e);
					dialog.dismiss();
					// A failed request shows the generic error string and leaves the form filled
					// in.
					Toast.makeText(AddBelongSalesmanActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
				}
			});
		} catch (JSONException e) {
			// A JSONException is only printed, and no request is sent.
			e.printStackTrace();
		}
	}
}
