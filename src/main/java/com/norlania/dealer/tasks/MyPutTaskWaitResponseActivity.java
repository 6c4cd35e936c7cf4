/*
 * Shows one published task that is still waiting for a response, fetched by the "id" extra from
 * the launching intent. onCreate reads the id and then initView binds the views and builds a
 * read-only image grid before loadItem posts the request. loadItem shows a progress dialog while
 * the request runs. On status 0 with data, updateData fills in the text, adds the photos to the
 * grid and, when there is a voice clip, wires a play, pause and resume toggle. That toggle works
 * through MediaManager's static state together with the isPlaying flag, and onDestroy uses the
 * same flag to decide whether to release the player.
 */
package com.norlania.dealer.tasks;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigtotoro.ImageDisplayActivity;
import com.bigtotoro.image_picker.ImagePickerAdapter;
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
import com.norlania.dealer.util.voice.MediaManager;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc 待响应的任务详情
 */
public class MyPutTaskWaitResponseActivity extends BaseAppActivity implements View.OnClickListener {

    /**
     * Taken from the "id" intent extra and sent as the only field of the detail request.
     */
    private String taskId;
    private TextView txtTaskName;
    private TextView txtIssuePerson;
    private TextView txtExecutePerson;
    private TextView txtTaskDate;
    private TextView txtTaskDetails;
    private ImageView img;
    private GridView imageGrid;
    public ImagePickerAdapter<String> adapter;


    private Dialog dialog;
    private TaskInfo taskInfo;

    private View btnVoice;
    /**
     * Set on the first tap and cleared only when playback completes, so while it is true a tap
     * pauses or resumes instead of starting over.
     */
    private boolean isPlaying = false;
    private TextView txtVoiceTime;
    private ImageView mIvBubble;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_put_task_wait_response);

        Intent intent=getIntent();
        taskId=intent.getStringExtra("id");

        initBase();
        initView();
        findViewById(R.id.back).setOnClickListener(this);
    }

    private void initView() {
        txtTaskName = (TextView) findViewById(R.id.txtTaskName);
        txtIssuePerson = (TextView) findViewById(R.id.txtIssuePerson);
        txtExecutePerson = (TextView) findViewById(R.id.txtExecutePerson);
        txtTaskDate = (TextView) findViewById(R.id.txtTaskDate);
        txtTaskDetails = (TextView) findViewById(R.id.txtTaskDetails);
        txtVoiceTime=(TextView) findViewById(R.id.voice_time);

        img = (ImageView) findViewById(R.id.img);
        btnVoice=findViewById(R.id.voice_layout);
        mIvBubble=(ImageView) findViewById(R.id.voice_image);
        // The grid adapter must exist before loadItem runs, because updateData appends photo paths
        // to it.
        initImageGrid();

        loadItem();
    }

    /**
     * 加载详情
     */
    private void loadItem() {
        JSONObject jo=new JSONObject();
        try {
            jo.put("id",taskId);
            // The request body is built from the id object passed through getJsonObjWithLogin, and
            // the returned object replaces jo.
            jo= MyHttpUtil.getJsonObjWithLogin(this,jo);
            // The dialog is shown before the request and dismissed in both onNext and onError, so
            // it closes on success, on a server-side failure status and on a network error.
            dialog= ProgressUtil.createDialog(this,"正在连接");
            dialog.show();
            new DataManager(this).loadPostJsonInfoWithJson("https://tasks.example/prod-api/appdealer/api/taskrecord/getTaskRecordById",jo.toString())
                    .subscribe(new HttpSubscriber<String>() {
                        @Override
                        public void onNext(String json) {
                            dialog.dismiss();
                            // The reply is parsed twice: first as BaseResponse to read the status
                            // and message, then as TaskInfoResponse for the task data, but only
                            // when the status is 0. When the data is null, the views stay empty
                            // and no message is shown.
                            BaseResponse baseResponse= new Gson().fromJson(json, BaseResponse.class);
                            if (baseResponse.getStatus()==0){
                                TaskInfoResponse taskListResponse= new Gson().fromJson(json, TaskInfoResponse.class);
                                if (taskListResponse.getData()!=null){
                                    taskInfo=taskListResponse.getData();
                                    updateData();
                                }
                            } else {
                                // Concatenating with an empty string turns a null message into the
                                // text "null" instead of passing null to the toast.
                                Toast.makeText(MyPutTaskWaitResponseActivity.this,""+baseResponse.getMsg(),Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(Throwable t) {
                            super.onError(t);
                            dialog.dismiss();
                            Toast.makeText(MyPutTaskWaitResponseActivity.this,R.string.error_500,Toast.LENGTH_SHORT).show();
                        }
                    });

        } catch (JSONException e) {
            // This is reached only if building the JSON fails; in that case no request is sent,
            // and if the failure comes before the dialog is created, no dialog appears.
            e.printStackTrace();
        }
    }

    /**
     * 更新数据
     */
    private void updateData() {
        txtTaskName.setText(taskInfo.getTaskName());
        txtIssuePerson.setText(taskInfo.getCreateByName());
        txtExecutePerson.setText(taskInfo.getTaskReceiveName());
        txtTaskDate.setText(taskInfo.getCreateDate());
        txtTaskDetails.setText(taskInfo.getTaskContent());

        // Photos arrive as one comma-separated string. For example, "a.jpg,b.jpg" splits into two
        // paths, which become two grid cells.
        if (taskInfo.getPhoto()!=null&&taskInfo.getPhoto().length()>0){
            String[ ] imgs=taskInfo.getPhoto().split(",");
            if(imgs!=null&&imgs.length>0){
                for (String img : imgs) {
                    adapter.getPaths().add(img);
                }
                adapter.notifyDataSetChanged();
            }
        }

        if (taskInfo.getVoice()!=null&&taskInfo.getVoice().length()>0){
            // The voice length is shown with two single quotes as a seconds mark, so a length of
            // 12 reads as 12''.
            txtVoiceTime.setText(taskInfo.getVoiceLength()+"''");
            findViewById(R.id.layout_voice).setVisibility(View.VISIBLE);

            btnVoice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The toggle has three states. When nothing is playing, a tap starts the clip.
                    // When a clip is playing and not paused, a tap pauses it. When it is playing
                    // and paused, a tap resumes it. The paused state is read from MediaManager's
                    // static isPause.
                    if(isPlaying){
                        if(!MediaManager.isPause){
                            MediaManager.pause();
                            AnimationDrawable anim = (AnimationDrawable) mIvBubble.getDrawable();
                            anim.stop();
                        }else{
                            MediaManager.resume();
                            AnimationDrawable anim = (AnimationDrawable) mIvBubble.getDrawable();
                            anim.run();
                        }
                    }else{
                        isPlaying = true;
                        // The animation list replaces the static icon first, so the getDrawable
                        // casts here and in the pause and resume branches see an
                        // AnimationDrawable.
                        mIvBubble.setImageResource(R.drawable.record_animlist);
                        AnimationDrawable anim = (AnimationDrawable)  mIvBubble.getDrawable();
                        anim.start();
                        MediaManager.playSound(taskInfo.getVoice(), new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                // Completion clears isPlaying so the next tap plays the clip from
                                // the start, and it puts the static icon back in place of the
                                // animation.
                                isPlaying = false;
                                AnimationDrawable anim = (AnimationDrawable) mIvBubble.getDrawable();
                                anim.stop();
                                mIvBubble.setImageResource(R.mipmap.ic_record03);
                            }
                        });
                    }

                }
            });
        }else{
            // Without a voice clip, the whole voice section is hidden and no click handler is set.
            findViewById(R.id.layout_voice).setVisibility(View.GONE);
        }
    }

    private void initImageGrid() {
        imageGrid = (GridView) findViewById(R.id.images);
        adapter = new ImagePickerAdapter<String>(this);
        // With adding and deleting both off, the grid only displays the paths that updateData
        // supplies.
        adapter.setAddAble(false);
        adapter.setDeleteAble(false);
        imageGrid.setAdapter(adapter);

        imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The full path list is copied into an ArrayList for the intent extra. The clicked
                // position is not sent, so the viewer receives every image.
                ArrayList<String> list = new ArrayList<>();
                for (String path : adapter.getPaths()) {
                    list.add(path);
                }
                startActivity(new Intent(MyPutTaskWaitResponseActivity.this, ImageDisplayActivity.class).putStringArrayListExtra("images", list));
            }
        });
    }


    @Override
    protected void onDestroy() {
        // A voice this screen started stops, and the player with its listener on this screen's
        // views is released.
        if (isPlaying) {
            MediaManager.release();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
        }
    }
}
