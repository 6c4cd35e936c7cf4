/*
 * Builds the JSON request bodies sent to the server and runs one login request. Most builders wrap
 * the caller's parameters under param, next to client, an optional token and the device serial in
 * did. getEBApi instead writes its fields straight into the object it is given. Token and login
 * name come from the user stored in UserSingle and are left out when none is stored.
 */
package com.norlania.dealer.util;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.widget.Toast;

import com.bigtotoro.util.ProgressUtil;
import com.google.gson.Gson;
import com.norlania.dealer.R;
import com.norlania.dealer.models.BaseResponse;
import com.norlania.dealer.models.User;
import com.norlania.dealer.models.UserSingle;
import com.norlania.dealer.net.DataManager;
import com.norlania.dealer.net.HttpSubscriber;

import org.json.JSONException;
import org.json.JSONObject;

public class MyHttpUtil {

    public static JSONObject getJsonObj(JSONObject obj){
        // Same envelope as getJsonObjWithToken with a null token, so no token key is written.
        JSONObject jsonObj = getJsonObjWithToken(null, obj);
        return jsonObj;
    }

    public static JSONObject getJsonObjWithToken(String token, JSONObject obj){
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("client", "android");
            jsonObj.put("param", obj);
            if (token != null) {
                jsonObj.put("token", token);
            }
            jsonObj.put("did", Build.SERIAL);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObj;
    }

    public static JSONObject getJsonObjWithLogin(Activity activity, JSONObject obj){
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("client","android");
            User user = UserSingle.getInstance().getUser(activity);
            if (user != null){
                jsonObj.put("token", user.getSysUser().getToken());
                jsonObj.put("loginName",user.getSysUser().getUserName());
                // Also writes loginName into the caller's obj before it is nested under param, so
                // the caller's object is changed and the stored name replaces any loginName it
                // held.
                obj.put("loginName",user.getSysUser().getUserName());
            }

            jsonObj.put("param", obj);
            jsonObj.put("did",Build.SERIAL);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObj;
    }

    /**
     * Adds client, url and token to postData itself and returns that same object rather than a new
     * envelope.
     */
    public static JSONObject getEBApi(Activity activity, JSONObject postData, String api){
        try {
            postData.put("client", "android");
            postData.put("url",api);
            User user = UserSingle.getInstance().getUser(activity);
            if (user != null) {
                postData.put("token", user.getSysUser().getToken());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return postData;
    }

    public static void sendAdMsg(Activity activity){

        JSONObject object = new JSONObject();
        try {
            // These empty values stay only when no user is stored; otherwise getJsonObjWithLogin
            // overwrites loginName with the stored name.
            object.put("loginName", "");
            object.put("password", "");
            JSONObject jsonObj = MyHttpUtil.getJsonObjWithLogin(activity, object);
            // The dialog is dismissed in both onNext and onError, so it closes whether the request
            // succeeds or fails.
            Dialog dialog = ProgressUtil.createDialog(activity, "正在登录");
            dialog.show();
            new DataManager(activity).loadPostJsonInfoWithJson("https://api.dealer.example/prod-api/appdealer/api/user/login", jsonObj.toString())
                    .subscribe(new HttpSubscriber<String>() {
                        @Override
                        public void onNext(String s) {
                            dialog.dismiss();
                            Gson gson = new Gson();
                            BaseResponse response = gson.fromJson(s,BaseResponse.class);
                            // Status 0 counts as success and closes the activity; any other status
                            // shows the server's message.
                            if (response.getStatus() == 0){
                                activity.finish();
                            } else {
                                Toast.makeText(activity, "" + response.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            dialog.dismiss();
                            Toast.makeText(activity, R.string.error_500, Toast.LENGTH_SHORT).show();
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
