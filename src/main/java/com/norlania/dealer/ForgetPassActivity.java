/*
 * Resets a forgotten password in two server steps. sendCode asks the server to issue a reset code
 * for the typed account, and modifyPswd posts the account, the new password and the typed code.
 * Each request is a JSON object passed through MyHttpUtil.getJsonObj and posted with DataManager.
 * The shared dialog field holds a progress dialog that is shown before each post and dismissed in
 * both callbacks. After a successful code request, a background thread feeds a countdown to the
 * handler, which keeps the get-code button disabled until the count reaches zero.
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

import com.bigtotoro.util.ProgressUtil;
import com.google.gson.Gson;
import com.norlania.dealer.models.BaseResponse;
import com.norlania.dealer.models.GetCodeResetResponse;
import com.norlania.dealer.models.ModifyPswdResponse;
import com.norlania.dealer.net.DataManager;
import com.norlania.dealer.net.HttpSubscriber;
import com.norlania.dealer.util.MyHttpUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPassActivity extends BaseAppActivity implements View.OnClickListener{
    private EditText editName,editPass0,editPass1,editCode;
    private String name, pass0, pass1,code;
    private TextView btnGetCode;
    /**
     * Runs on the main thread and receives one message per second from the countdown thread. It
     * subtracts 1 from msg.what, so the thread's values 60 down to 1 appear as 59 down to 0.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what - 1;

            // Zero arrives with the thread's last message (what 1); the label is restored and the
            // button is enabled again for another request.
            if(what ==0){
                btnGetCode.setText("获取验证码");
                btnGetCode.setEnabled(true);
            }else{
                // Here what is at most 59, so ss equals what; for example, a message with what 46
                // shows 45 seconds remaining.
                int mm = what / 60;
                int ss = what % 60;
                String time = "剩余"+ ss+ "s";
                btnGetCode.setText(time + "");
            }
        }
    };

    private Dialog dialog;
    private HashMap getMap=new HashMap();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pass);
        initBase();
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.btn_submit).setOnClickListener(this);
        findViewById(R.id.btn_problem).setOnClickListener(this);
        findViewById(R.id.btn_get_code).setOnClickListener(this);

        editName=findViewById(R.id.account);
        editCode=findViewById(R.id.code);
        editPass0=findViewById(R.id.pass0);
        editPass1=findViewById(R.id.pass1);
        btnGetCode=findViewById(R.id.btn_get_code);


    }

    @Override
    public void onClick(View v) {
        if (v.getId()==R.id.back){
            finish();
        }else if (v.getId()==R.id.btn_submit){
            modifyPswd();
        }else if (v.getId()==R.id.btn_problem){
            startActivity(new Intent(ForgetPassActivity.this,HaveProblemsActivity.class));
        }else if (v.getId()==R.id.btn_get_code){
            sendCode();
        }
    }

    /**
     * Only the account, a non-empty password and a matching confirmation are checked; the code
     * field is sent as typed, even when empty.
     */
    private void modifyPswd() {
        String name=editName.getText().toString();
        String code=editCode.getText().toString();
        String pass0=editPass0.getText().toString();
        String pass1=editPass1.getText().toString();
        if(name.length()==0){
            Toast.makeText(ForgetPassActivity.this, "请输入账户", Toast.LENGTH_SHORT).show();
            return;
        }
        // Only the first password is tested for empty input; an empty confirmation then fails the
        // match check below.
        if(pass0.equals("")){
            Toast.makeText(ForgetPassActivity.this, "密码不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if(!pass0.equals(pass1)){
            Toast.makeText(ForgetPassActivity.this, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
            return;
        }
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("loginName",name);
            jsonObject.put("newPassword",pass0);
            jsonObject.put("resetCode",code);
            // Uses the same codeType value that sendCode sends when it requests the code.
            jsonObject.put("codeType","resetCode");
            JSONObject jsonObj = MyHttpUtil.getJsonObj(jsonObject);
            dialog= ProgressUtil.createDialog(this,"正在请求，请稍后");
            dialog.show();
            String url="https://ebsc.agri-dealer.example/prod-api/appdealer/api/user/forget_pswd";
            DataManager<String> dataManager = new DataManager<>(this);
            dataManager.loadPostJsonInfoWithJson(url,jsonObj.toString())
                    .subscribe(new HttpSubscriber<String>() {
                        @Override
                        public void onNext(String s) {
                            dialog.dismiss();
                            BaseResponse response = new Gson().fromJson(s,BaseResponse.class);
                            // Status 0 shows the server message and closes the screen; any other
                            // status shows the message and leaves the form open for another try.
                            if(response.getStatus()==0){
                              ModifyPswdResponse baseResponse = new Gson().fromJson(s,ModifyPswdResponse.class);
                                Toast.makeText(ForgetPassActivity.this, ""+response.getMsg(), Toast.LENGTH_SHORT).show();
                                finish();
                            }else{
                                Toast.makeText(ForgetPassActivity.this, ""+response.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(Throwable t) {
                            super.onError(t);
                            dialog.dismiss();
                            Toast.makeText(ForgetPassActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

//    获取验证码
    private void sendCode(){
        // Only the account is required here; the code itself comes back from the server.
        String name=editName.getText().toString();

        if(name.length()==0){
            Toast.makeText(ForgetPassActivity.this, "请输入账户", Toast.LENGTH_SHORT).show();
            return;
        }
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("loginName",name);
            jsonObject.put("codeType","resetCode");
            JSONObject jsonObj = MyHttpUtil.getJsonObj(jsonObject);
            dialog= ProgressUtil.createDialog(this,"请求中");
            dialog.show();
            String url="https://ebsc.agri-dealer.example/prod-api/appdealer/api/user/get_code";
            DataManager<String> dataManager = new DataManager<>(this);
            dataManager.loadPostJsonInfoWithJson(url,jsonObj.toString())
                    .subscribe(new HttpSubscriber<String>() {
                        @Override
                        public void onNext(String s) {
                            dialog.dismiss();
                            BaseResponse response = new Gson().fromJson(s,BaseResponse.class);
                            if (response.getStatus()==0){
                                GetCodeResetResponse baseResponse = new Gson().fromJson(s,GetCodeResetResponse.class);
                                // The button is disabled before the countdown starts, so it cannot
                                // be pressed again while the thread runs.
                                btnGetCode.setEnabled(false);
                                Thread thread = new Thread() {

                                    @Override
                                    public void run() {
                                        // The thread sleeps one second before each message, sends
                                        // pointx and then decrements it. It sends 60, 59 … 1 over
                                        // about 60 seconds and stops after sending 1, when pointx
                                        // reaches 0.
                                        int pointx = 60;
                                        while (true) {
                                            SystemClock.sleep(1000);
                                            Message m = Message.obtain();
                                            m.what = pointx--;
                                            // The value goes to the main-thread handler because
                                            // the button may only be changed on that thread.
                                            handler.sendMessage(m);
                                            if (pointx == 0) {
                                                break;
                                            }
                                        }
                                    }

                                };
                                thread.start();
                                // The returned code is kept in the code field, while modifyPswd
                                // sends whatever is typed into editCode.
                                code=baseResponse.getData().getCode();
                            }else{
                                // On a non-zero status the server message is shown and the button
                                // stays enabled, since no countdown was started.
                                Toast.makeText(ForgetPassActivity.this,""+response.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(Throwable t) {
                            super.onError(t);
                            dialog.dismiss();
                            Toast.makeText(ForgetPassActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


}
