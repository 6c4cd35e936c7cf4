/*
 * Static helpers that post login-wrapped JSON requests through DataManager and handle the replies
 * on the calling Activity. Each call shows a progress dialog, stores it in the shared static field
 * and subscribes with an HttpSubscriber. The response and error paths both close that dialog
 * through dismissDialog before doing anything else. loadDate writes a formatted server time into a
 * TextView, while sendAdMsg saves a message record and finishes the Activity when the save
 * succeeds.
 */
package com.norlania.dealer;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;
import android.widget.Toast;

import com.bigtotoro.util.ProgressUtil;
import com.bigtotoro.util.StringUtil;
import com.google.gson.Gson;
import com.norlania.dealer.models.BaseResponse;
import com.norlania.dealer.models.SimpleStringResponse;
import com.norlania.dealer.net.DataManager;
import com.norlania.dealer.net.HttpSubscriber;
import com.norlania.dealer.util.MyHttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiUtils {
    /**
     * Shared by both helpers: it is set whenever a request starts and cleared by dismissDialog, so
     * it refers only to the dialog created most recently.
     */
    private static Dialog dialog;

    /**
     * Fetches the current time from the server, parses the data field as a long and shows it
     * through StringUtil.getDateDescription with the pattern yyyy-MM-dd HH:mm:ss.
     */
    public static void loadDate(final Activity activity, final TextView textView) {
        // The request starts from an empty JSONObject; MyHttpUtil.getJsonObjWithLogin supplies the
        // body that is actually sent.
        final JSONObject jsonObject = MyHttpUtil.getJsonObjWithLogin(activity, new JSONObject());
        dialog = ProgressUtil.createDialog(activity, "正在连接");
        dialog.show();

        new DataManager(activity)
                .loadPostJsonInfoWithJson("https://ebsc.vendor.example/prod-api/appdealer/api/utils/get_current_time", jsonObject.toString())
                .subscribe(new HttpSubscriber<String>() {
                    @Override
                    public void onNext(String s) {
                        // The dialog is closed first, so it goes away whatever status the server
                        // returns.
                        dismissDialog();

                        // The body is parsed twice: BaseResponse only gives the status and msg,
                        // and SimpleStringResponse is read only when the status is 0.
                        BaseResponse response = new Gson().fromJson(s, BaseResponse.class);
                        if (response.getStatus() == 0) {
                            SimpleStringResponse response1 = new Gson().fromJson(s, SimpleStringResponse.class);
                            // A null textView or null data leaves the screen unchanged. Otherwise
                            // data must be a decimal integer string, or Long.parseLong throws.
                            if (textView!=null&&response1.getData()!=null){
                                String date = StringUtil.getDateDescription(Long.parseLong(response1.getData()), "yyyy-MM-dd HH:mm:ss");
                                textView.setText(date);
                            }

                        } else {
                            // Concatenating with an empty string means a missing msg is shown as
                            // the text null.
                            Toast.makeText(activity, "" + response.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        dismissDialog();
                        super.onError(t);
                        Toast.makeText(activity, R.string.error_500, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Posts a message record. messSource must not be null, because equals is called on it. Sources
     * 10, 11 and 12 each add their own messName, and any other source sends no messName at all.
     */
    public static void sendAdMsg(final Activity activity, String messContent, String messReceive, String modelId, String messSource){
        JSONObject msrObj = new JSONObject();
        try {
            msrObj.put("messType", "1");
            msrObj.put("messSource", messSource);
            if(messSource.equals("10")){
                msrObj.put("messName", "订单消息（广宣品）");
            }else if(messSource.equals("11")){
                msrObj.put("messName", "订单消息（包装袋）");
            }else if(messSource.equals("12")){
                msrObj.put("messName", "订单消息（店招）");
            }
            msrObj.put("messContent", messContent);
            msrObj.put("messReceive", messReceive);
            msrObj.put("modelId", modelId);

            // The record fields are wrapped by MyHttpUtil.getJsonObjWithLogin. The dialog is
            // created only after every put has succeeded.
            final JSONObject jsonObject = MyHttpUtil.getJsonObjWithLogin(activity, msrObj);
            dialog = ProgressUtil.createDialog(activity, "正在连接");
            dialog.show();
            new DataManager(activity)
                    .loadPostJsonInfoWithJson("https://ebsc.vendor.example/prod-api/appdealer/api/messageRecord/save_messageRecord", jsonObject.toString())
                    .subscribe(new HttpSubscriber<String>() {
                        @Override
                        public void onNext(String s) {
                            dismissDialog();
                            BaseResponse response = new Gson().fromJson(s, BaseResponse.class);
                            if (response.getStatus() == 0) {
                                // A successful save closes the calling Activity, so the user
                                // returns to the previous screen.
                                activity.finish();
                            } else {
                                Toast.makeText(activity, "" + response.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(Throwable t) {
                            dismissDialog();
                            super.onError(t);
                            Toast.makeText(activity, R.string.error_500, Toast.LENGTH_SHORT).show();
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Dismisses and clears the dialog only while it is still showing. A dialog that is no longer
     * showing stays referenced until the next request replaces it.
     */
    private static void dismissDialog(){
        if (dialog!=null&&dialog.isShowing()){
            dialog.dismiss();
            dialog = null;
        }
    }
}
