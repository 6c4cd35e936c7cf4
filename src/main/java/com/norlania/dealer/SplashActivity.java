/*
 * Full-screen splash that waits about two seconds on a background thread, then routes the user
 * from the main thread. With no network it opens the offline home screen. With a cached user it
 * opens MainActivity, and otherwise LoginActivity. A separate login() can sign in again with saved
 * credentials, with the same success and failure routing.
 */
package com.norlania.dealer;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;
import android.widget.Toast;

import com.bigtotoro.util.DeviceUtil;
import com.bigtotoro.util.SharedPreferencesUtil;
import com.blankj.utilcode.util.StringUtils;
import com.google.gson.Gson;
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

public class SplashActivity extends BaseAppActivity {

    /**
     * A Handler built with the no-argument constructor binds to the looper of the thread that
     * creates it. Here that is the main thread, during field initialisation, so handleMessage can
     * start activities safely.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A splash left with Back or destroyed during the delay routes nowhere.
            if (isFinishing() || isDestroyed()) {
                return;
            }
            // Network state and the cached user are checked at the moment the delay ends, not when
            // the splash opens.
            if (!DeviceUtil.isNetOk(SplashActivity.this)) {
                startActivity(new Intent(SplashActivity.this, OutLineHomeActivity.class).putExtra("home", true));
                finish();
            } else {
                User user = UserSingle.getInstance().getUser(SplashActivity.this);
                if (user != null) {
                    startActivity(new Intent(SplashActivity.this, MainActivity.class));
                    finish();
                } else {
                    goFail();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        initBase();
        // The sleeping thread keeps the UI thread free. The message code 101 is never inspected,
        // so any message triggers routing, and an interrupted sleep routes early.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                mHandler.sendEmptyMessage(101);
            }
        }).start();
    }

    private void login() {
        String name = SharedPreferencesUtil.get(this, "name");
        String pass = SharedPreferencesUtil.get(this, "pass");
        String token=SharedPreferencesUtil.get(this,"token");
        // Both the saved name and the saved password must be non-empty to try a login; otherwise
        // the user goes straight to the login screen. A blank token is passed on as an empty
        // string.
        if (!name.equals("") && !pass.equals("")) {
            JSONObject object = new JSONObject();
            try {
                object.put("loginName", name);
                object.put("password", pass);
                JSONObject obj= MyHttpUtil.getJsonObjWithToken(StringUtils.isEmpty(token)?"":token,object);
                DataManager dataManager = new DataManager(this);
                dataManager.loadPostJsonInfoWithJson("https://api.example/prod-api/appdealer/api/user/login", obj.toString())
                        .subscribe(new HttpSubscriber<String>() {
                            @Override
                            public void onNext(String s) {
                                BaseResponse baseResponse=new Gson().fromJson(s,BaseResponse.class);
                                // Status 0 caches the user, tags crash reports with its user id
                                // and opens the main screen. Status 2 opens the login screen
                                // flagged reLogin and leaves this activity open. Any other status,
                                // or a network error, shows a message and falls back to goFail.
                                if(baseResponse.getStatus()==0){
                                    LoginResponse loginResponse=new Gson().fromJson(s,LoginResponse.class);
                                    User user=loginResponse.getData();
                                    CrashReport.setUserId(user.getSysUser().getUserId());
                                    UserSingle.getInstance().setUser(SplashActivity.this,user);
                                    startActivity(new Intent(SplashActivity.this, MainActivity.class));
                                    finish();
                                }else if(baseResponse.getStatus()==2){
                                    startActivity(new Intent(SplashActivity.this, LoginActivity.class).putExtra("reLogin", true));
                                    Toast.makeText(SplashActivity.this, "" + baseResponse.getMsg(), Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(SplashActivity.this, "" + baseResponse.getMsg(), Toast.LENGTH_SHORT).show();
                                    goFail();
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                Toast.makeText(SplashActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                                goFail();
                            }
                        });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            goFail();
        }
    }

    /**
     * Finishing here keeps Back from returning to the splash.
     */
    private void goFail() {
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }
}
