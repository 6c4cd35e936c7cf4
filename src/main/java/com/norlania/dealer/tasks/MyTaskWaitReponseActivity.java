/*
 * Shows one task's details, fetched by the id passed in the launching intent, and lets the user go
 * on to write a response. onCreate reads the "id" and "needReply" extras, builds the views, then
 * loadItem posts the id to the task endpoint. On a zero status, loadItem stores the parsed
 * TaskInfo and updateData copies it into the text fields. The reply button and the submit view
 * both open WorkResponseActivity with the same id, and the back view closes the screen.
 */
package com.norlania.dealer.tasks;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigtotoro.util.ProgressUtil;
import com.google.gson.Gson;
import com.norlania.dealer.BaseAppActivity;
import com.norlania.dealer.R;
import com.norlania.dealer.models.BaseResponse;
import com.norlania.dealer.models.TaskInfo;
import com.norlania.dealer.models.TaskInfoResponse;
import com.norlania.dealer.net.DataManager;
import com.norlania.dealer.net.HttpSubscriber;
import com.norlania.dealer.util.MyHttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class MyTaskWaitReponseActivity extends BaseAppActivity implements View.OnClickListener {
    /**
     * Task id from the "id" extra; it is both the request key for loadItem and the extra forwarded
     * to the response screen.
     */
    private String taskId;
    private TaskInfo taskInfo;
    /**
     * Progress dialog shown while the task loads; it is dismissed in both the success and the
     * error callback.
     */
    private Dialog dialog;
    private TextView txtTaskType,
            txtTaskName,
            txtIssuePerson,
            txtExecutePerson,
            txtTaskDate,
            txtTaskDetails,
            txtRecordLength;
    private TextView btnReply;
    private LinearLayout btnPlayRecording;
    private ImageView img;
    private boolean needReply = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_task_wait_reponse);
        taskId = getIntent().getStringExtra("id");
        // Must be read before initView, which uses it to choose between the reply button and the
        // "finish" view.
        needReply = getIntent().getBooleanExtra("needReply", false);
        initBase();
        initView();
        loadItem();
        findViewById(R.id.submit).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
    }

    private void initView() {
        txtTaskType = findViewById(R.id.txtTaskType);
        txtTaskName = findViewById(R.id.txtTaskName);
        txtIssuePerson = findViewById(R.id.txtIssuePerson);
        txtExecutePerson = findViewById(R.id.txtExecutePerson);
        txtTaskDate = findViewById(R.id.txtTaskDate);
        txtTaskDetails = findViewById(R.id.txtTaskDetails);
        txtRecordLength = findViewById(R.id.txtRecordLength);
        img = findViewById(R.id.img);
        btnReply = findViewById(R.id.btn_reply);
        // With needReply, the reply button is shown and wired up, and the finish view turns
        // INVISIBLE, so it still takes its space. Otherwise the button is removed from layout with
        // GONE and the finish view is shown. The submit view is wired in onCreate either way.
        if (needReply) {
            btnReply.setVisibility(View.VISIBLE);
            btnReply.setOnClickListener(this);
            findViewById(R.id.finish).setVisibility(View.INVISIBLE);
        } else {
            btnReply.setVisibility(View.GONE);
            findViewById(R.id.finish).setVisibility(View.VISIBLE);
        }
    }

    private void loadItem() {
        JSONObject json = new JSONObject();
        try {
            json.put("id", taskId);
            // Wraps the id together with the logged-in user's request fields before it is sent.
            JSONObject jsonObject = MyHttpUtil.getJsonObjWithLogin(this, json);
            dialog = ProgressUtil.createDialog(this, "正在连接");
            dialog.show();
            new DataManager(this).loadPostJsonInfoWithJson("https://api.dealer.example/prod-api/appdealer/api/taskManager/get_taskManagerById", jsonObject.toString()).subscribe(new HttpSubscriber<String>() {
                @Override
                public void onNext(String s) {
                    dialog.dismiss();
                    // The body is first read as a BaseResponse only to check the status; on zero
                    // it is parsed again as TaskInfoResponse. A zero status with null data leaves
                    // the fields empty and shows no message.
                    BaseResponse baseResponse = new Gson().fromJson(s, BaseResponse.class);
                    if (baseResponse.getStatus() == 0) {
                        TaskInfoResponse taskInfoResponse = new Gson().fromJson(s, TaskInfoResponse.class);
                        if (taskInfoResponse.getData() != null) {
                            taskInfo = taskInfoResponse.getData();
                            updateData();
                        }
                    } else {
                        // The "" + prefix turns a null message into the text "null" rather than
                        // passing null to the toast.
                        Toast.makeText(MyTaskWaitReponseActivity.this, "" + baseResponse.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    dialog.dismiss();
                    Toast.makeText(MyTaskWaitReponseActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies six TaskInfo fields into their matching text views; it is only called once a non-null
     * TaskInfo has been stored.
     */
    private void updateData() {
        txtTaskType.setText(taskInfo.getTaskType());
        txtTaskName.setText(taskInfo.getTaskName());
        txtIssuePerson.setText(taskInfo.getCreateByName());
        txtExecutePerson.setText(taskInfo.getTaskReceive());
        txtTaskDate.setText(taskInfo.getCreateDate());
        txtTaskDetails.setText(taskInfo.getTaskContent());
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            // The reply button and the submit view share this case, so both open the response
            // screen for the current task id.
            case R.id.btn_reply:
            case R.id.submit:
                startActivity(new Intent(MyTaskWaitReponseActivity.this, WorkResponseActivity.class).putExtra("id", taskId));
                break;
        }
    }

}
