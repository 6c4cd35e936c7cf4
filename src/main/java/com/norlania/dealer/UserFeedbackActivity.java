/*
 * Feedback form: a radio group picks one of four categories and a text box holds the message. On
 * submit, the category label and trimmed text are posted with the login data added by MyHttpUtil,
 * behind a progress dialog. A successful reply closes the screen. A failed reply or error shows a
 * toast and leaves the input in place.
 */
package com.norlania.dealer;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.bigtotoro.util.ProgressUtil;
import com.google.gson.Gson;
import com.norlania.dealer.models.BaseResponse;
import com.norlania.dealer.net.DataManager;
import com.norlania.dealer.net.HttpSubscriber;
import com.norlania.dealer.util.MyHttpUtil;
import com.norlania.dealer.widget.MyRadioButton;

import org.json.JSONException;
import org.json.JSONObject;

public class UserFeedbackActivity extends BaseAppActivity implements View.OnClickListener {

    private MyRadioButton radio_content;
    private MyRadioButton radio_product_suggest;
    private MyRadioButton radio_tech_quest;
    private MyRadioButton radio_other;
    private RadioGroup radiogroup;
    private TextView txtContent;

    private Dialog dialog;

    /**
     * The array index is the value of type. Its order must match the radio ids mapped in the
     * change listener, or the wrong label is sent.
     */
    private String[] types = {"内容意见", "产品建议", "技术问题","其他"}; //0 1 2 3.
    /**
     * The default of 0 sends the first label when the user never touches the radio group.
     */
    private int type = 0; //0 1 2 3.

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_feedback);
        initBase();
        initView();
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.submit).setOnClickListener(this);
    }

    private void initView() {
        radio_content = findViewById(R.id.radio_content);
        radio_product_suggest = findViewById(R.id.radio_product_suggest);
        radio_tech_quest = findViewById(R.id.radio_tech_quest);
        radio_other = findViewById(R.id.radio_other);
        radiogroup = findViewById(R.id.radiogroup);
        txtContent = findViewById(R.id.content);

        radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // An id outside these four leaves type unchanged.
                if (checkedId == R.id.radio_content) {
                    type = 0;
                } else if (checkedId == R.id.radio_product_suggest) {
                    type = 1;
                } else if (checkedId == R.id.radio_tech_quest) {
                    type = 2;
                } else if (checkedId == R.id.radio_other) {
                    type = 3;
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.submit:
                postFeedback();
                break;
        }
    }

    /**
     * 提交问题反馈
     */
    private void postFeedback() {
        // Trimming means whitespace-only input counts as empty and gets the prompt instead of a
        // request.
        String content = txtContent.getText().toString().trim();  //问题反馈内容
        if (content.length() > 0) {
            JSONObject jsonObject = new JSONObject();
            try {
                // The category is sent as its label text, not its index, and the message goes
                // under the key "context".
                jsonObject.put("type", types[type]);
                jsonObject.put("context", content);
                JSONObject obj = MyHttpUtil.getJsonObjWithLogin(this, jsonObject);
                 // The dialog is shown before the request and dismissed in both onNext and
                 // onError, so it closes however the call ends.
                 dialog = ProgressUtil.createDialog(this, "正在连接");
                dialog.show();
                DataManager dataManager = new DataManager(this);
                dataManager.loadPostJsonInfoWithJson("https://api.example/prod-api/appdealer/api/user/save_retroaction", obj.toString())
                        .subscribe(new HttpSubscriber<String>() {
                            @Override
                            public void onNext(String s) {
                                dialog.dismiss();
                                BaseResponse baseResponse=new Gson().fromJson(s,BaseResponse.class);
                                // Only status 0 closes the form. Any other status shows the
                                // server's message so the user can edit and submit again.
                                if(baseResponse.getStatus()==0){
                                    finish();
                                }else{
                                    Toast.makeText(UserFeedbackActivity.this, ""+baseResponse.getMsg(), Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                dialog.dismiss();
                                Toast.makeText(UserFeedbackActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                            }
                        });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        else {
            Toast.makeText(this, "请输入反馈内容", Toast.LENGTH_SHORT).show();
        }
    }
}
