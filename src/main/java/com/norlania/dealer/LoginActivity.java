/*
 * Signs a dealer in and checks for an app upgrade when the screen opens. onCreate starts the
 * version check, wires the buttons and, if DeviceUtil reports no network, opens the offline home
 * screen. login validates the form and posts either to the normal login endpoint or, when reLogin
 * is true, to the re-login endpoint with the verification code added. A successful login caches
 * the user in UserSingle and saves the name and token in shared preferences; initView reads both
 * on the next launch.
 */
package com.norlania.dealer;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bigtotoro.util.DeviceUtil;
import com.bigtotoro.util.ProgressUtil;
import com.bigtotoro.util.SharedPreferencesUtil;
import com.bigtotoro.util.StringUtil;
import com.blankj.utilcode.util.StringUtils;
import com.google.gson.Gson;
import com.norlania.dealer.models.AppUpgrade;
import com.norlania.dealer.models.AppUpgradeResponse;
import com.norlania.dealer.models.BaseResponse;
import com.norlania.dealer.models.LoginResponse;
import com.norlania.dealer.models.User;
import com.norlania.dealer.models.UserSingle;
import com.norlania.dealer.net.DataManager;
import com.norlania.dealer.net.HttpSubscriber;
import com.norlania.dealer.outline.OutLineHomeActivity;
import com.norlania.dealer.util.MyHttpUtil;
import com.tencent.bugly.crashreport.CrashReport;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseAppActivity implements View.OnClickListener, TextView.OnEditorActionListener {
    private EditText editName, editPass,editAuthCode;
    private String name, pass,authCode;
    private Dialog dialog;
    private CheckBox checkbox;
    /**
     * Token saved by the last successful login; it is sent with the next login request, or an
     * empty string when none is stored.
     */
    private String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        //设置透明状态栏,这样才能让 ContentView 向上
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //设置状态栏颜色
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        setContentView(R.layout.activity_login);
        // The version check starts first, and its dialog appears only when the server reply
        // arrives.
        loadVersion();
        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.btn_forget).setOnClickListener(this);
        findViewById(R.id.btn_agreement).setOnClickListener(this);
        initBase();
        initView();
        // Without a network the offline home opens on top with "home" set to true; this activity
        // is not finished, so going back returns to login.
        if(!DeviceUtil.isNetOk(this)){
            startActivity(new Intent(LoginActivity.this, OutLineHomeActivity.class).putExtra("home", true));
        }
    }

    private void initView() {
        editName = (EditText) findViewById(R.id.name);
        editPass = (EditText) findViewById(R.id.pass);
        editAuthCode = (EditText) findViewById(R.id.authCode);
        // reLogin first comes from the caller; when true, the verification-code row is shown from
        // the start.
        reLogin=getIntent().getBooleanExtra("reLogin",false);
        if (reLogin){
            findViewById(R.id.ll_authCode).setVisibility(View.VISIBLE);
        }

        name = SharedPreferencesUtil.get(this, "name");
        token = SharedPreferencesUtil.get(this, "token");
        if (name==null||name.equals("")){
            editName.setText("");
        }else{
            editName.setText(name);
            // The watcher is added after setText, so filling in the saved name does not fire it.
            // Later edits show the code row, and set reLogin to match, only while the text equals
            // the saved name. When no name is saved, no watcher exists, and reLogin changes only
            // through the intent or a status 2 reply.
            editName.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (!editName.getText().toString().equals(name)){
                        findViewById(R.id.ll_authCode).setVisibility(View.GONE);
                        reLogin=false;
                    }else{
                        findViewById(R.id.ll_authCode).setVisibility(View.VISIBLE);
                        reLogin=true;
                    }

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }
          editPass.setText( "");
        editPass.setOnEditorActionListener(this);
        editAuthCode.setOnEditorActionListener(this);
        checkbox = (CheckBox) findViewById(R.id.checkbox);
        checkbox.setChecked(true);

        Log.e("login", "");
    }

    private boolean reLogin=false;
    private void login() {
        // The agreement box is checked by default in initView; unchecking it blocks every login
        // attempt.
        if (!checkbox.isChecked()){
            Toast.makeText(this, "请先同意绿禾用户协议", Toast.LENGTH_SHORT).show();
            return;
        }
        name = editName.getText().toString().trim();
        pass = editPass.getText().toString().trim();
        authCode=editAuthCode.getText().toString().trim();

        if (name.length() <= 0) {
            Toast.makeText(this, "请输入账户名", Toast.LENGTH_SHORT).show();
            return;
        }
        if (pass.length() <= 0) {
            Toast.makeText(this, "请输入账户密码", Toast.LENGTH_SHORT).show();
            return;
        }
        // The verification code is required only in re-login mode; otherwise it is neither checked
        // nor sent.
        if (reLogin&&authCode.length()<=0){
            Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
            return;
        }

        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("loginName",name);
            jsonObject.put("password",pass);
            if (reLogin){
                jsonObject.put("validateLogin",authCode);
            }
            // The saved token, or an empty string when none is stored, is wrapped with the body by
            // MyHttpUtil.
            JSONObject jsonObjWithToken = MyHttpUtil.getJsonObjWithToken(StringUtils.isEmpty(token) ? "" : token,jsonObject);
            dialog= ProgressUtil.createDialog(this,"正在登录");
            dialog.show();
            String url="https://ebsc.agri-dealer.example/prod-api/appdealer/api/user/login";
            String rn="https://ebsc.agri-dealer.example/prod-api/appdealer/api/user/reLogin";
            DataManager<String> dataManager = new DataManager<>(this);
            // reLogin picks the endpoint: the re-login URL when true, the normal login URL
            // otherwise.
            dataManager.loadPostJsonInfoWithJson(reLogin?rn:url,jsonObjWithToken.toString())
                    .subscribe(new HttpSubscriber<String>() {
                        @Override
                        public void onNext(String s) {
                            BaseResponse response = new Gson().fromJson(s,BaseResponse.class);
                            // On status 0 the user is cached, the user id is set on the crash
                            // report, and the name and token are saved so the next launch fills in
                            // the name. Then MainActivity opens and this screen finishes.
                            if(response.getStatus()==0){
                                LoginResponse loginResponse=new Gson().fromJson(s,LoginResponse.class);
                                User data = loginResponse.getData();
                                CrashReport.setUserId(data.getSysUser().getUserId());
                                UserSingle.getInstance().setUser(LoginActivity.this,data);
                                SharedPreferencesUtil.set(LoginActivity.this, "name", loginResponse.getData().getSysUser().getUserName());
                                SharedPreferencesUtil.set(LoginActivity.this, "token", loginResponse.getData().getSysUser().getToken());
                                dialog.dismiss();
                                startActivity(new Intent(LoginActivity.this, MainActivity.class));
                                LoginActivity.this.finish();
                            } else if(response.getStatus()==2){
                                findViewById(R.id.ll_authCode).setVisibility(View.VISIBLE);
                                findViewById(R.id.authCode).requestFocus();
                                reLogin=true;
                                dialog.dismiss();
                                Toast.makeText(LoginActivity.this, ""+response.getMsg(), Toast.LENGTH_SHORT).show();
                            }else{
                                dialog.dismiss();
                                Toast.makeText(LoginActivity.this, ""+response.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(Throwable t) {
                            super.onError(t);
                            dialog.dismiss();  
                            Toast.makeText(LoginActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.btn_login ){
            login();
        }else if(v.getId() == R.id.btn_forget ){
            startActivity(new Intent(LoginActivity.this,ForgetPassActivity.class));
        }else if(v.getId() == R.id.btn_agreement ){
            startActivity(new Intent(LoginActivity.this,UserAgreementsActivity.class));
        }
    }

    private void loadVersion() {
        JSONObject jsonObject=new JSONObject();
        // The empty body is wrapped with login data by MyHttpUtil.getJsonObjWithLogin before it is
        // posted.
        JSONObject jsonObjWithLogin = MyHttpUtil.getJsonObjWithLogin(this,jsonObject);
        String url = "https://ebsc.agri-dealer.example/prod-api/appdealer/api/appUpgrade/getAppUpgrade";
        DataManager<String> dataManager = new DataManager<>(this);
        dataManager.loadPostJsonInfoWithJson(url, jsonObjWithLogin.toString()).subscribe(new HttpSubscriber<String>() {
            @Override
            public void onNext(String s) {
                BaseResponse response = new Gson().fromJson(s,BaseResponse.class);
                if(response.getStatus()==0){
                    AppUpgradeResponse appUpgradeResponse = new Gson().fromJson(s, AppUpgradeResponse.class);
                    // A negative result from comparing the local version name with the server's
                    // androidVersion opens the upgrade dialog; zero or a positive result does
                    // nothing.
                    int i = StringUtil.compareVersion(DeviceUtil.getLocalVersionName(LoginActivity.this), appUpgradeResponse.getData().getAndroidVersion());
                    if(i < 0){
                        showVersionDialog(appUpgradeResponse.getData());
                    }
                }else{
                    // A non-zero status only shows the server message, and login continues
                    // normally.
                    Toast.makeText(LoginActivity.this, ""+response.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onError(Throwable t) {
                super.onError(t);
                Toast.makeText(LoginActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * alert is a field so that the button listeners, which are built before create(), can dismiss
     * the dialog they belong to.
     */
    AlertDialog alert;
    private void showVersionDialog(AppUpgrade appUpgrade){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(StringUtil.getStr(appUpgrade.getPushRemark(),"有版本需要更新？"))
                .setPositiveButton("去更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // The update button opens the download URL in a browser and then closes
                        // the login screen.
                        DeviceUtil.invokeBrowser(LoginActivity.this,appUpgrade.getAndroidUrl());
                        alert.dismiss();
                        LoginActivity.this.finish();
                    }
                });

        // Cancel is added only when the androidUpdate flag, passed through StringUtil.isNull with
        // "0" as the default, equals "0". Otherwise, with back presses and outside touches turned
        // off below, the update button is the only way out of the dialog.
        if(StringUtil.isNull(appUpgrade.getAndroidUpdate(), "0").equals("0") ){
            builder.setNegativeButton("取消",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            alert.dismiss();

                        }
                    });
        }

        alert = builder.create();
        alert.setCancelable(false);
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The password and code fields both use this listener; only the send action logs in, and
        // returning true consumes every editor action.
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            login();
        }
        return true;
    }
}
