/*
 * Shows a notice whose title, content and date come from intent extras. readMessage posts a
 * message-record id to mark that record as read. It shows a progress dialog that is dismissed on
 * any reply, and only an error shows a toast.
 */
package com.norlania.dealer;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.bigtotoro.util.ProgressUtil;
import com.norlania.dealer.net.DataManager;
import com.norlania.dealer.net.HttpSubscriber;
import com.norlania.dealer.util.MyHttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class NoticeInfoActivity extends BaseAppActivity {

    private String title, content, date;
    private TextView txtTitle, txtDate, txtContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_info);
        initBase();
        // A missing extra leaves the field null.
        title = getIntent().getStringExtra("title");
        content = getIntent().getStringExtra("content");
        date = getIntent().getStringExtra("date");
        initView();
    }

    private void initView() {
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        txtDate = (TextView) findViewById(R.id.txtDate);
        txtContent = (TextView) findViewById(R.id.txtContent);

        // Concatenating with "" turns a null extra into the text "null" instead of throwing.
        txtTitle.setText(""+title);
        txtContent.setText(""+content);
        txtDate.setText(""+date);

    }

    private void readMessage(String messageRecordId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", messageRecordId);
            // The payload is passed through MyHttpUtil.getJsonObjWithLogin with this activity, and
            // the returned object is what gets posted.
            jsonObject = MyHttpUtil.getJsonObjWithLogin(NoticeInfoActivity.this, jsonObject);

            // Declared final so both callbacks below can reach this request's own dialog.
            final Dialog dialog = ProgressUtil.createDialog(NoticeInfoActivity.this, "正在连接");
            dialog.show();
            DataManager dataManager = new DataManager(NoticeInfoActivity.this);
            dataManager.loadPostJsonInfoWithJson("https://api.example/prod-api/appdealer/api/messagerecord/updateMessageReadState", jsonObject.toString())
                    .subscribe(new HttpSubscriber<String>() {
                        @Override
                        public void onNext(String responseBody) {
                            // The reply body is not read; success only closes the dialog.
                            dialog.dismiss();

                        }

                        @Override
                        public void onError(Throwable t) {
                            super.onError(t);
                            dialog.dismiss();
                            Toast.makeText(NoticeInfoActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
