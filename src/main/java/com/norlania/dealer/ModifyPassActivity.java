/*
 * Lets a user change their password and request a reset code. Both actions post a JSON body, show
 * a progress dialog and parse the reply first as a BaseResponse, where status 0 means success. On
 * a successful change the stored user, saved password and push alias are cleared, push is stopped,
 * and the app goes back to login in a fresh task. On a successful code request the code is kept in
 * a field, and a background thread sends one message per second to the handler, which runs the
 * countdown on the button.
 */
package com.norlania.dealer;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.bigtotoro.util.ProgressUtil;
import com.bigtotoro.util.SharedPreferencesUtil;
import com.google.gson.Gson;
import com.norlania.dealer.models.BaseResponse;
import com.norlania.dealer.models.GetCodeResetResponse;
import com.norlania.dealer.models.ModifyPswdResponse;
import com.norlania.dealer.models.User;
import com.norlania.dealer.models.UserSingle;
import com.norlania.dealer.net.DataManager;
import com.norlania.dealer.net.HttpSubscriber;
import com.norlania.dealer.util.MyHttpUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyPassActivity extends BaseAppActivity implements View.OnClickListener {

    private EditText editName, editCode, editOldPswd, editPass0, editPass1;

    private View LayoutCode, LayoutOldPswd;

    private TextView btnGetCode;

    /**
     * Only code and oldPass are written here: code by the get_code success path and oldPass by
     * onCreate. modifyPswd and sendCode read the inputs into locals of the same names.
     */
    private String code, name, pass0, pass1, oldPass;

    /**
     * Shared by both requests. Each request replaces it just before showing it, and that request's
     * callbacks dismiss whatever dialog the field holds when the reply arrives.
     */
    private Dialog dialog;

    // 验证码倒计时，msg.what 为剩余秒数 + 1
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The counting thread sends 60 down to 1, so this shows 59 down to 0. The last message
            // (what = 1) gives 0, which restores the label and re-enables the button.
            int times = msg.what - 1;
            if (times == 0) {
                btnGetCode.setText("获取验证码");
                btnGetCode.setEnabled(true);
            } else {
                int t2 = times / 60;
                int t3 = times % 60;
                btnGetCode.setText("" + ("剩余" + t3 + "s"));
            }
        }
    };

    private HashMap getMap = new HashMap();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_pass);
        initBase();

        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.btn_submit).setOnClickListener(this);
        findViewById(R.id.btn_problem).setOnClickListener(this);
        findViewById(R.id.btn_get_code).setOnClickListener(this);

        editName = (EditText) findViewById(R.id.account);
        editCode = (EditText) findViewById(R.id.code);
        editOldPswd = (EditText) findViewById(R.id.editOldPswd);
        editPass0 = (EditText) findViewById(R.id.pass0);
        editPass1 = (EditText) findViewById(R.id.pass1);
        btnGetCode = (TextView) findViewById(R.id.btn_get_code);
        LayoutCode = findViewById(R.id.LayoutCode);
        LayoutOldPswd = findViewById(R.id.LayoutOldPswd);

        TextView textView = (TextView) findViewById(R.id.title);

        //设置账户
        User user = UserSingle.getInstance().getUser(ModifyPassActivity.this);
        // With no stored user, the account field stays empty and must be typed before either
        // request can pass its account check.
        if (user != null) {
            editName.setText("" + user.getSysUser().getUserName());
        }

        // When the caller passes an "oldPass" extra, the old password is filled in and its row is
        // hidden, with the remark shown in its place. Otherwise the user types the old password
        // into the visible row.
        if (getIntent().getStringExtra("oldPass") != null) {
            oldPass = getIntent().getStringExtra("oldPass");
            editOldPswd.setText("" + oldPass);
            findViewById(R.id.remark).setVisibility(View.VISIBLE);
            findViewById(R.id.LayoutOldPswd).setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        } else if (v.getId() == R.id.btn_submit) {
            modifyPswd();
        } else if (v.getId() == R.id.btn_problem) {
            startActivity(new Intent(ModifyPassActivity.this, HaveProblemsActivity.class));
        } else if (v.getId() == R.id.btn_get_code) {
            sendCode();
        }
    }


    /**
     * Checks run in this order: account not empty, new password not empty, both entries equal, new
     * password different from the stored account password. The first failure shows a toast and
     * stops. For example, "abc" and "abd" stop at the equality check.
     */
    private void modifyPswd() {
        User user = UserSingle.getInstance().getUser(ModifyPassActivity.this);
        String accountPassword = user != null ? user.getSysUser().getPassword() : null;
        String name = editName.getText().toString();
        String oldPass = editOldPswd.getText().toString();
        String pass0 = editPass0.getText().toString();
        String pass1 = editPass1.getText().toString();
        if (name.length() == 0) {
            Toast.makeText(ModifyPassActivity.this, "请输入账户", Toast.LENGTH_SHORT).show();
            return;
        }
        if (pass0.equals("")) {
            Toast.makeText(ModifyPassActivity.this, "密码不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!pass0.equals(pass1)) {
            Toast.makeText(ModifyPassActivity.this, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
            return;
        }

        // When no user is stored, accountPassword is null, so equals returns false and this check
        // never blocks.
        if (pass0.equals(accountPassword)) {
            Toast.makeText(ModifyPassActivity.this, "新密码与旧密码不能相同", Toast.LENGTH_SHORT).show();
            return;
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("loginName", name);
            jsonObject.put("oldPasd", oldPass);
            jsonObject.put("newPasd", pass0);
            // The object returned by MyHttpUtil.getJsonObj replaces the local one, and that
            // returned object is what gets posted.
            jsonObject = MyHttpUtil.getJsonObj(jsonObject);
            dialog = ProgressUtil.createDialog(ModifyPassActivity.this, "正在请求，请稍后");
            dialog.show();
            DataManager dataManager = new DataManager(ModifyPassActivity.this);
            dataManager.loadPostJsonInfoWithJson("https://api.example/prod-api/appdealer/api/user/modify_pswd", jsonObject.toString())
                    .subscribe(new HttpSubscriber<String>() {
                        @Override
                        public void onNext(String responseBody) {
                            dialog.dismiss();
                            BaseResponse modifyPswdResponse = new Gson().fromJson(responseBody, BaseResponse.class);
                            // Status is read from the generic BaseResponse, so any status other
                            // than 0 only shows the server's msg and keeps the screen open.
                            if (modifyPswdResponse.getStatus() == 0) {
                                ModifyPswdResponse modifyPswdResponse2 = new Gson().fromJson(responseBody, ModifyPswdResponse.class);
                                Toast.makeText(ModifyPassActivity.this, "" + modifyPswdResponse.getMsg(), Toast.LENGTH_SHORT).show();
                                // finish() only schedules destruction, so the cleanup and
                                // startActivity below still run with this activity as context.
                                finish();

                                //清除密码
                                UserSingle.getInstance().clear(ModifyPassActivity.this);
                                // Blanks the saved password so it is not kept after the change.
                                SharedPreferencesUtil.set(ModifyPassActivity.this, "pass", "");
                                //取消设备跟账户绑定
                                JPushInterface.setAlias(ModifyPassActivity.this, "", null);
                                //停止推送
                                JPushInterface.stopPush(ModifyPassActivity.this);

                                //修改密码后重新登录
                                Intent intent = new Intent(ModifyPassActivity.this, LoginActivity.class);
                                // CLEAR_TASK together with NEW_TASK removes every existing
                                // activity, so Back from login cannot return to screens of the old
                                // session.
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            } else {
                                Toast.makeText(ModifyPassActivity.this, "" + modifyPswdResponse.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(Throwable t) {
                            super.onError(t);
                            // The dialog is dismissed after the superclass handles the error, and
                            // a generic server-error toast follows.
                            dialog.dismiss();
                            Toast.makeText(ModifyPassActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                        }
                    });
        } catch (JSONException e) {
            // Only the puts and getJsonObj can throw here, and both come before the dialog is
            // created, so nothing is shown or sent and the user gets no message.
            e.printStackTrace();
        }
    }

    /**
     * An empty account shows a toast and sends nothing. Otherwise it posts the account with
     * codeType "resetCode".
     */
    private void sendCode() {
        String name = editName.getText().toString();
        if (name.length() == 0) {
            Toast.makeText(ModifyPassActivity.this, "请输入账户", Toast.LENGTH_SHORT).show();
        } else {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("loginName", name);
                jsonObject.put("codeType", "resetCode");
                jsonObject = MyHttpUtil.getJsonObj(jsonObject);
                dialog = ProgressUtil.createDialog(ModifyPassActivity.this, "请求中");
                dialog.show();

                DataManager dataManager = new DataManager(ModifyPassActivity.this);
                dataManager.loadPostJsonInfoWithJson("https://api.example/prod-api/appdealer/api/user/get_code", jsonObject.toString())
                        .subscribe(new HttpSubscriber<String>() {
                            @Override
                            public void onNext(String responseBody) {
                                dialog.dismiss();
                                BaseResponse baseResponse = new Gson().fromJson(responseBody, BaseResponse.class);
                                if (baseResponse.getStatus() == 0) {
                                    GetCodeResetResponse result = new Gson().fromJson(responseBody, GetCodeResetResponse.class);

                                    // Disabling the button first blocks repeat requests for the 60
                                    // seconds; only the handler's zero case enables it again.
                                    btnGetCode.setEnabled(false);
                                    // Each pass sleeps one second before sending, so the first
                                    // label change comes about 1 s after success and the last
                                    // about 60 s after.
                                    new Thread() {
                                        @Override
                                        public void run() {
                                            int times = 60;
                                            do {
                                                SystemClock.sleep(1000);
                                                Message message = Message.obtain();
                                                message.what = times;
                                                handler.sendMessage(message);
                                                times--;
                                            } while (times != 0);
                                        }
                                    }.start();
                                    // The code is stored after the countdown starts; the countdown
                                    // does not use it.
                                    code = result.getData().getCode();
                                } else {
                                    Toast.makeText(ModifyPassActivity.this, "" + baseResponse.getMsg(), Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onError(Throwable t) {
                                super.onError(t);
                                dialog.dismiss();
                                Toast.makeText(ModifyPassActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                            }
                        });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
