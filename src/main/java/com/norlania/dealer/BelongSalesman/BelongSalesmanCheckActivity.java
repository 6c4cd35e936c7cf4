/*
 * Shows one salesman's details, taken from Intent extras, and lets a reviewer approve or reject
 * the record. Both buttons call getCheckApprove, with "1" for approve and "0" for reject. That
 * method posts the ids belongId, the remarks text and the audit status to the audit endpoint. A
 * reply with status 0 closes the screen with RESULT_OK. A rejection with an empty remark is
 * stopped before any request is made.
 */
package com.norlania.dealer.BelongSalesman;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bigtotoro.util.ProgressUtil;
import com.google.gson.Gson;
import com.norlania.dealer.BaseAppActivity;
import com.norlania.dealer.R;
import com.norlania.dealer.models.BaseResponse;
import com.norlania.dealer.net.DataManager;
import com.norlania.dealer.net.HttpSubscriber;
import com.norlania.dealer.util.MyHttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class BelongSalesmanCheckActivity extends BaseAppActivity implements View.OnClickListener {
	private TextView txtNumber,txtName,txtGender,txtPhone,txtBelongDistributor,txtDepartment,txtSalesman,txtCheckState,txtStatus;
	private EditText editRemark;
	private TextView btn_approve,btn_turn_down;
	/**
	 * Filled once from extras in initView. belongId is the value sent as userId when auditing.
	 */
	private String number,name,sex,phone,dealerName,state,remark,checkState,belongId,zr,ks,status;
	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_belong_salesman_check);
		// initView sets the same listener on both buttons again, which replaces these, so each
		// click still runs onClick once.
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.btn_approve).setOnClickListener(this);
		findViewById(R.id.btn_turn_down).setOnClickListener(this);
		initBase();
		initView();
	}

	private void initView() {
		txtNumber = (TextView) findViewById(R.id.txtNumber);
		txtName = (TextView) findViewById(R.id.txtName);
		txtGender = (TextView) findViewById(R.id.txtGender);
		txtPhone = (TextView) findViewById(R.id.txtPhone);
		txtBelongDistributor = (TextView) findViewById(R.id.txtBelongDistributor);
		txtDepartment = (TextView) findViewById(R.id.txtDepartment);
		txtSalesman = (TextView) findViewById(R.id.txtSalesman);
		txtCheckState = (TextView) findViewById(R.id.txtCheckState);
		editRemark = (EditText) findViewById(R.id.editRemark);
		btn_approve = (TextView) findViewById(R.id.btn_approve);
		btn_turn_down = (TextView) findViewById(R.id.btn_turn_down);
		txtStatus = (TextView) findViewById(R.id.txtStatus);
		btn_approve.setOnClickListener(this);
		btn_turn_down.setOnClickListener(this);

		// An extra the caller did not supply comes back null, and setText(null) shows an empty
		// field.
		Intent intent = getIntent();
		number = intent.getStringExtra("number");
		name = intent.getStringExtra("name");
		sex = intent.getStringExtra("sex");
		phone = intent.getStringExtra("phone");
		dealerName = intent.getStringExtra("dealerName");
		state = intent.getStringExtra("state");
		remark = intent.getStringExtra("remark");
		checkState = intent.getStringExtra("checkState");
		belongId = intent.getStringExtra("belongId");
		ks = intent.getStringExtra("ks");
		zr = intent.getStringExtra("zr");
		status = intent.getStringExtra("status");
		txtNumber.setText(number);
		txtName.setText(name);
		// Any value other than "1", including null, is shown as 女.
		txtGender.setText("1".equals(sex)?"男":"女");
		txtPhone.setText(phone);
		txtStatus.setText(status);
		txtBelongDistributor.setText(dealerName);
		txtDepartment.setText(ks);
		txtSalesman.setText(zr);
		// The remark field starts with the earlier remark, so approving without editing sends that
		// text again.
		editRemark.setText(remark);
		// Maps the checkState code to a label: "1" means area manager review, "2" means region
		// manager review, "0" means approved and "-1" means rejected. Other values leave the
		// layout's own text.
		if ("1".equals(checkState)) {
			txtCheckState.setText("需区域经理审核");
		} else if ("2".equals(checkState)) {
			txtCheckState.setText("需大区经理审核");
		} else if ("0".equals(checkState)) {
			txtCheckState.setText("批准通过");
		} else if ("-1".equals(checkState)) {
			txtCheckState.setText("已经驳回");
		}
	}

	// 领导审核
	private void getCheckApprove(String checkState) {
//        checkState：审核状态 0:驳回 1：通过
		String remarks = editRemark.getText().toString().trim();
		// The parameter checkState hides the field of the same name. Only rejection needs a
		// remark, so "0" with a remark of "   " trims to "", shows the toast and sends nothing.
		// Approval may send an empty remark.
		if (checkState.equals("0") && remarks.length() == 0) {
			Toast.makeText(BelongSalesmanCheckActivity.this, "驳回时请填写备注，注明驳回原因", Toast.LENGTH_SHORT).show();
			return;
		}
		JSONObject rjo = new JSONObject();
		try {
			rjo.put("userId", belongId);
			rjo.put("remarks", remarks);
			rjo.put("auditStatus", checkState);
			// The object MyHttpUtil returns replaces rjo and becomes the body that is both logged
			// and sent.
			rjo = MyHttpUtil.getJsonObjWithLogin(BelongSalesmanCheckActivity.this,rjo);
			Log.e("json",rjo.toString());
			dialog = ProgressUtil.createDialog(BelongSalesmanCheckActivity.this, "处理中。。。");
			dialog.show();
			DataManager dataManager = new DataManager(BelongSalesmanCheckActivity.this);
			String url = "https://api.dealer.example/prod-api/appdealer/api/terr_salesman/audit";
			dataManager.loadPostJsonInfoWithJson(url, rjo.toString()).subscribe(new HttpSubscriber<String>() {
				@Override
				public void onNext(String s) {
					dialog.dismiss();
					Log.e("response",s.toString());
					BaseResponse response = new Gson().fromJson(s, BaseResponse.class);
					// On status 0 the screen closes with RESULT_OK and shows no toast. Otherwise
					// it shows the server's msg and stays open, so the reviewer can try again.
					if (response.getStatus() == 0) {
						setResult(RESULT_OK);
						finish();
					} else {
						Toast.makeText(BelongSalesmanCheckActivity.this, "" + response.getMsg(), Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void onError(Throwable e) {
					super.onError(e);
					// A failed request closes the progress dialog and shows the generic error, and
					// the screen stays open.
					dialog.dismiss();
					Toast.makeText(BelongSalesmanCheckActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Approve sends audit status "1" and reject sends "0", matching the codes
			// getCheckApprove expects.
			case R.id.btn_approve://同意
				getCheckApprove("1");
				break;
			case R.id.btn_turn_down://驳回
				getCheckApprove("0");
				break;
			case R.id.back://返回
				finish();
				break;
		}
	}
}
