/*
 * Detail screen for a received task that is finished. onCreate sets the layout, binds the task and
 * reply views, and sends clicks from the back button and the two playback buttons to a single
 * handler that closes the screen on back.
 */
package com.norlania.dealer.tasks;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlania.dealer.BaseAppActivity;
import com.norlania.dealer.R;

/**
 * @desc 我接收的任务已完成详情
 */
public class MyTaskFinishedInfoActivity extends BaseAppActivity implements View.OnClickListener {

    private TextView txtTaskType;
    private TextView txtTaskName;
    private TextView txtIssuePerson;
    private TextView txtExecutePerson;
    private TextView txtTaskDate;
    private ImageView img;
    private TextView txtRecordLength;
    private LinearLayout btnPlayTaskRecording;
    private TextView txtReplyDetails;
    private ImageView imgReply;
    private TextView txtReplyRecordLength;
    private LinearLayout btnPlayReplyRecording;
    private TextView txtReplyDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_task_finishedinfo);
        initBase();
        initView();
        findViewById(R.id.back).setOnClickListener(this);
    }

    /**
     * The lookups depend on setContentView having run, which is why onCreate calls this after the
     * layout is set. The two playback buttons get this activity as their listener.
     */
    private void initView() {
        txtTaskType = (TextView) findViewById(R.id.txtTaskType);
        txtTaskName = (TextView) findViewById(R.id.txtTaskName);
        txtIssuePerson = (TextView) findViewById(R.id.txtIssuePerson);
        txtExecutePerson = (TextView) findViewById(R.id.txtExecutePerson);
        txtTaskDate = (TextView) findViewById(R.id.txtTaskDate);
        txtRecordLength = (TextView) findViewById(R.id.txtRecordLength);
        txtReplyDate = (TextView) findViewById(R.id.txtReplyDate);
        txtReplyDetails = (TextView) findViewById(R.id.txtReplyDetails);
        txtReplyRecordLength = (TextView) findViewById(R.id.txtReplyRecordLength);

        btnPlayTaskRecording = (LinearLayout) findViewById(R.id.btnPlayTaskRecording);
        btnPlayReplyRecording = (LinearLayout) findViewById(R.id.btnPlayReplyRecording);

        img = (ImageView) findViewById(R.id.img);
        imgReply = (ImageView) findViewById(R.id.imgReply);
        btnPlayTaskRecording.setOnClickListener(this);
        btnPlayReplyRecording.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks are dispatched by view id; any id without a case is ignored.
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
        }
    }
}
