/*
 * Edits one salesman. onCreate fills the form from the intent extras and preselects the sex
 * button. The submit button checks the name, the sex and the phone in that order, and save posts
 * the edited fields as JSON with login data added, showing a progress dialog while it waits. A
 * status of 0 ends the screen with RESULT_OK. Any other status shows the server's message and
 * keeps the form open for another try, and a request error shows the generic error text.
 */
package com.norlania.dealer.BelongSalesman;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.bigtotoro.util.ProgressUtil;
import com.bigtotoro.util.ToastUtil;
import com.google.gson.Gson;
import com.norlania.dealer.BaseAppActivity;
import com.norlania.dealer.R;
import com.norlania.dealer.models.BaseResponse;
import com.norlania.dealer.net.DataManager;
import com.norlania.dealer.net.HttpSubscriber;
import com.norlania.dealer.util.MyHttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Edits a local salesman opened from BelongSalesmanInfoActivity (extras belongId, number, name,
 * sex, phone, dealerName, remark). It saves with the keys of the add screen plus the id and
 * returns RESULT_OK on success.
 */
public class BelongSalesmanModifyActivity extends BaseAppActivity implements View.OnClickListener {
    private EditText editName, editPhone, editRemarks;
    private RadioGroup rgb_sex;
    /**
     * sex starts from the extra and is overwritten by every change of the radio group, so a submit
     * that never touches the group sends the original value unchanged.
     */
    private String belongId, sex;
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_belong_salesman_modify);
        initBase();
        belongId = getIntent().getStringExtra("belongId");
        sex = getIntent().getStringExtra("sex");
        editName = findViewById(R.id.editName);
        editPhone = findViewById(R.id.editPhone);
        editRemarks = findViewById(R.id.editRemarks);
        rgb_sex = findViewById(R.id.rgb_sex);
        ((TextView) findViewById(R.id.txtNumber)).setText(getIntent().getStringExtra("number"));
        ((TextView) findViewById(R.id.txtBelongDistributor)).setText(getIntent().getStringExtra("dealerName"));
        editName.setText(getIntent().getStringExtra("name"));
        editPhone.setText(getIntent().getStringExtra("phone"));
        editRemarks.setText(getIntent().getStringExtra("remark"));
        // Only "1" and "0" preselect a button. A missing or empty extra leaves sex empty, and
        // onClick then refuses to save until a button is picked.
        if ("1".equals(sex)) {
            rgb_sex.check(R.id.radio_man);
        } else if ("0".equals(sex)) {
            rgb_sex.check(R.id.radio_women);
        }
        // The listener is attached after the preselection, so the check() calls above do not fire
        // it.
        rgb_sex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                sex = checkedId == R.id.radio_man ? "1" : "0";
            }
        });
        findViewById(R.id.btnSubmit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the first missing field is reported. Name and phone are trimmed first, so input
        // made only of spaces counts as empty. The remark may stay empty.
        if (TextUtils.isEmpty(editName.getText().toString().trim())) {
            ToastUtil.showOnUi(this, "请先填写姓名");
        } else if (TextUtils.isEmpty(sex)) {
            ToastUtil.showOnUi(this, "请先选择性别");
        } else if (TextUtils.isEmpty(editPhone.getText().toString().trim())) {
            ToastUtil.showOnUi(this, "请先填写电话号码");
        } else {
            save();
        }
    }

    private void save() {
        JSONObject rjo = new JSONObject();
        try {
            rjo.put("id", belongId);
            rjo.put("nickName", editName.getText().toString().trim());
            rjo.put("sex", sex);
            rjo.put("phonenumber", editPhone.getText().toString().trim());
            rjo.put("remark", editRemarks.getText().toString().trim());
            // The object returned here, not the one built above, is the one sent.
            rjo = MyHttpUtil.getJsonObjWithLogin(this, rjo);
            // The dialog is created before the request starts and is dismissed in both onNext and
            // onError, so it closes whichever way the request ends.
            dialog = ProgressUtil.createDialog(this, "正在保存");
            dialog.show();
            new DataManager(this).loadPostJsonInfoWithJson("https://api.dealer.example/prod-api/appdealer/api/saleman/edit", rjo.toString())
                    .subscribe(new HttpSubscriber<String>() {
                        @Override
                        public void onNext(String s) {
                            dialog.dismiss();
                            BaseResponse response = new Gson().fromJson(s, BaseResponse.class);
                            // setResult comes before finish so that the opener receives RESULT_OK
                            // together with the closing.
                            if (response.getStatus() == 0) {
                                setResult(RESULT_OK);
                                finish();
                            } else {
                                // Concatenating with "" always gives a String, even when getMsg
                                // returns null.
                                Toast.makeText(BelongSalesmanModifyActivity.this, "" + response.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            dialog.dismiss();
                            Toast.makeText(BelongSalesmanModifyActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                        }
                    });
        } catch (JSONException e) {
            // If the JSON cannot be built, the failure is only logged and no request is sent.
            e.printStackTrace();
        }
    }
}
