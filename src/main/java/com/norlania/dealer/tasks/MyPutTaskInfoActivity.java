/*
 * Shows one task the user issued, fetched by its "id" extra: its photos, optional voice note and
 * the reply's text, photos and voice. onCreate reads the id and taskState extras. initView uses
 * taskState to choose between the waiting button and the reply block, then builds both image grids
 * before loadItem sends the request, because updateData fills those adapters. updateData runs only
 * when the response has status 0 and non-null data. Two separate play flags drive the voice
 * bubbles through the static MediaManager, and onPause/onResume pause and resume whatever was
 * playing.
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

public class MyPutTaskInfoActivity extends BaseAppActivity {
    /**
     * Taken from the "id" extra and sent as the request's "id" field.
     */
    private String taskId;
    /**
     * Decides the first layout in initView; updateData later adjusts the button from the server's
     * own taskState.
     */
    private String taskState;
    private TaskInfo taskInfo;
    private TextView txtTaskType;
    private TextView txtTaskName;
    private TextView txtIssuePerson;
    private TextView txtExecutePerson;
    private TextView txtTaskDate;
    private TextView txtTaskDetails;
    private ImagePickerAdapter<String> adapter;
    private GridView imageGrid;
    private TextView txtVoiceTime;
    private View btnVoice;
    private ImageView mIvBubble;
    /**
     * True from the first tap on the task voice bubble until MediaManager reports completion.
     * While true, taps toggle pause instead of restarting.
     */
    private boolean isPlaying = false;
    private TextView btnReply;
    private View layoutReply;
    private TextView txtReplyDate;
    private TextView txtReplyDetails;
    private ImagePickerAdapter<String> replyAdapter;
    private GridView replyImageGrid;
    private TextView txtVoiceTime1;
    private View btnVoice1;
    private ImageView mIvBubble1;
    /**
     * Same role as isPlaying, but for the reply voice bubble.
     */
    private boolean isPlaying1 = false;
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_put_task_info);
        taskId = getIntent().getStringExtra("id");
        taskState = getIntent().getStringExtra("taskState");
        initBase();
        initView();
    }

    /**
     * Set only when onPause itself paused playback, so onResume resumes only what it stopped. A
     * clip the user paused by hand stays paused, because MediaManager.isPause is already true and
     * onPause skips it.
     */
    private boolean pausedOnLeave = false;

    @Override
    protected void onPause() {
        super.onPause();
        // Either clip counts as playing. Pausing happens only if MediaManager isn't already
        // paused.
        if ((isPlaying || isPlaying1) && !MediaManager.isPause) {
            MediaManager.pause();
            pausedOnLeave = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (pausedOnLeave) {
            // The flag is cleared before resuming, so a later onResume without a new onPause does
            // nothing.
            pausedOnLeave = false;
            MediaManager.resume();
        }
    }

    private void initView() {
        txtTaskType = (TextView) findViewById(R.id.txtTaskType);
        txtTaskName = (TextView) findViewById(R.id.txtTaskName);
        txtIssuePerson = (TextView) findViewById(R.id.txtIssuePerson);
        txtExecutePerson = (TextView) findViewById(R.id.txtExecutePerson);
        txtTaskDate = (TextView) findViewById(R.id.txtTaskDate);
        txtTaskDetails = (TextView) findViewById(R.id.txtTaskDetails);
        txtVoiceTime = (TextView) findViewById(R.id.voice_time);
        btnReply = (TextView) findViewById(R.id.btn_reply);
        btnVoice = findViewById(R.id.voice_layout);
        mIvBubble = (ImageView) findViewById(R.id.voice_image);
        layoutReply = findViewById(R.id.layout_reply);
        txtReplyDate = (TextView) findViewById(R.id.txtReplyDate);
        txtReplyDetails = (TextView) findViewById(R.id.txtReplyDetails);
        txtVoiceTime1 = (TextView) findViewById(R.id.reply_voice_time);
        btnVoice1 = findViewById(R.id.reply_voice_layout);
        mIvBubble1 = (ImageView) findViewById(R.id.reply_voice_image);
        // A state of "0" shows the waiting button and hides the reply block; any other value shows
        // the reply block. This runs before data arrives.
        if (taskState.equals("0")) {
            btnReply.setVisibility(View.VISIBLE);
            layoutReply.setVisibility(View.GONE);
        } else {
            btnReply.setVisibility(View.GONE);
            layoutReply.setVisibility(View.VISIBLE);
        }
        // The grids are built first so their adapters exist before any response handler adds paths
        // to them.
        initImageGrid();
        loadItem();
    }

    private void loadItem() {
        JSONObject object = new JSONObject();
        try {
            // The request body carries only the task id, then goes through
            // MyHttpUtil.getJsonObjWithLogin before posting.
            object.put("id", taskId);
            JSONObject obj = MyHttpUtil.getJsonObjWithLogin(this, object);
            dialog = ProgressUtil.createDialog(this, "正在连接");
            dialog.show();
            DataManager mgr = new DataManager(this);
            mgr.loadPostJsonInfoWithJson("https://api.dealer.example/prod-api/appdealer/api/taskManager/get_taskManagerById", obj.toString()).subscribe(new HttpSubscriber<String>() {
                @Override
                public void onNext(String result) {
                    dialog.dismiss();
                    BaseResponse baseResponse = new Gson().fromJson(result, BaseResponse.class);
                    // Status is read through BaseResponse first; only on 0 is the same JSON parsed
                    // again as TaskInfoResponse to reach the data.
                    if (baseResponse.getStatus() == 0) {
                        TaskInfoResponse response = new Gson().fromJson(result, TaskInfoResponse.class);
                        // With null data the dialog is already gone and the views keep their
                        // layout text.
                        if (response.getData() != null) {
                            taskInfo = response.getData();
                            updateData();
                        }
                    } else {
                        Toast.makeText(MyPutTaskInfoActivity.this, baseResponse.getMsg() + "", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    dialog.dismiss();
                    Toast.makeText(MyPutTaskInfoActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void updateData() {
        txtTaskType.setText(taskInfo.getTaskType());
        txtTaskName.setText(taskInfo.getTaskName());
        txtIssuePerson.setText(taskInfo.getCreateByName());
        txtExecutePerson.setText(taskInfo.getTaskReceive());
        txtTaskDate.setText(taskInfo.getCreateDate());
        txtTaskDetails.setText(taskInfo.getTaskContent());
        if (taskInfo.getPhoto() != null && taskInfo.getPhoto().length() > 0) {
            // Photos are comma-separated paths, e.g. "a.jpg,b.jpg" yields two grid entries. A
            // non-empty string always splits into at least one element.
            String[] array = taskInfo.getPhoto().split(",");
            if (array != null && array.length > 0) {
                for (String item : array) {
                    // Paths are appended, not replaced, so they depend on updateData running once
                    // per adapter.
                    adapter.getPaths().add(item);
                }
                adapter.notifyDataSetChanged();
            }
        }
        // The voice row appears only when both the URL and the length are non-empty. A length of
        // "12" is shown as 12''; otherwise the whole row is hidden.
        if (taskInfo.getVoice() != null && taskInfo.getVoice().length() > 0) {
            if (taskInfo.getVoiceLength() != null && taskInfo.getVoiceLength().length() > 0) {
                txtVoiceTime.setText(taskInfo.getVoiceLength() + "''");
                findViewById(R.id.layout_voice).setVisibility(View.VISIBLE);
                btnVoice.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The first tap starts playback. Later taps, while still playing, use
                        // MediaManager.isPause to toggle between pause (stopping the bubble
                        // animation) and resume (running it again).
                        if (isPlaying) {
                            if (!MediaManager.isPause) {
                                MediaManager.pause();
                                ((AnimationDrawable) mIvBubble.getDrawable()).stop();
                            } else {
                                MediaManager.resume();
                                ((AnimationDrawable) mIvBubble.getDrawable()).run();
                            }
                        } else {
                            isPlaying = true;
                            // The image is swapped to the animation list so the AnimationDrawable
                            // casts in this listener and in onCompletion hold. The pause branch is
                            // reached only after this swap, because isPlaying is set here at the
                            // same moment.
                            mIvBubble.setImageResource(R.drawable.record_animlist);
                            AnimationDrawable drawable = (AnimationDrawable) mIvBubble.getDrawable();
                            drawable.start();
                            MediaManager.playSound(taskInfo.getVoice(), new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer arg0) {
                                    // Resetting the flag and restoring the static icon means the
                                    // next tap starts the clip from the start again.
                                    isPlaying = false;
                                    AnimationDrawable drawable = (AnimationDrawable) mIvBubble.getDrawable();
                                    drawable.stop();
                                    mIvBubble.setImageResource(R.mipmap.ic_record03);
                                }
                            });
                        }
                    }
                });
            } else {
                findViewById(R.id.layout_voice).setVisibility(View.GONE);
            }
        } else {
            findViewById(R.id.layout_voice).setVisibility(View.GONE);
        }
        // The reply's date comes from the task's updateDate, and its text from replyContent.
        txtReplyDate.setText(taskInfo.getUpdateDate());
        txtReplyDetails.setText(taskInfo.getReplyContent());
        // Reply photos use the same comma split as the task photos, but fill replyAdapter.
        if (taskInfo.getReplyPhoto() != null && taskInfo.getReplyPhoto().length() > 0) {
            String[] array = taskInfo.getReplyPhoto().split(",");
            if (array != null && array.length > 0) {
                for (String item : array) {
                    replyAdapter.getPaths().add(item);
                }
                replyAdapter.notifyDataSetChanged();
            }
        }
        // Reply voice follows the same show/hide and tap rules as the task voice, using isPlaying1
        // and mIvBubble1.
        if (taskInfo.getReplyVoice() != null && taskInfo.getReplyVoice().length() > 0) {
            if (taskInfo.getReplyVoiceLength() != null && taskInfo.getReplyVoiceLength().length() > 0) {
                txtVoiceTime1.setText(taskInfo.getReplyVoiceLength() + "''");
                findViewById(R.id.reply_layout_voice).setVisibility(View.VISIBLE);
                btnVoice1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isPlaying1) {
                            if (!MediaManager.isPause) {
                                MediaManager.pause();
                                ((AnimationDrawable) mIvBubble1.getDrawable()).stop();
                            } else {
                                MediaManager.resume();
                                ((AnimationDrawable) mIvBubble1.getDrawable()).run();
                            }
                        } else {
                            isPlaying1 = true;
                            mIvBubble1.setImageResource(R.drawable.record_animlist);
                            AnimationDrawable drawable = (AnimationDrawable) mIvBubble1.getDrawable();
                            drawable.start();
                            MediaManager.playSound(taskInfo.getReplyVoice(), new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer arg0) {
                                    isPlaying1 = false;
                                    AnimationDrawable drawable = (AnimationDrawable) mIvBubble1.getDrawable();
                                    drawable.stop();
                                    mIvBubble1.setImageResource(R.mipmap.ic_record03);
                                }
                            });
                        }
                    }
                });
            } else {
                findViewById(R.id.reply_layout_voice).setVisibility(View.GONE);
            }
        } else {
            findViewById(R.id.reply_layout_voice).setVisibility(View.GONE);
        }
        // The server's state overrides the intent's. "0" shows a waiting message naming the
        // receiver, and "1" hides the button. Any other value leaves the button as initView set
        // it.
        if (taskInfo.getTaskState().equals("0")) {//待回复
            btnReply.setText("等待" + taskInfo.getTaskReceive() + "回复");
            btnReply.setVisibility(View.VISIBLE);
        } else if (taskInfo.getTaskState().equals("1")) {//完成
            btnReply.setVisibility(View.GONE);
        }
    }

    private void initImageGrid() {
        imageGrid = (GridView) findViewById(R.id.images);
        adapter = new ImagePickerAdapter<String>(this);//适配器
        // Neither grid is add-able or delete-able, since they only display paths that came from
        // the server.
        adapter.setAddAble(false);
        adapter.setDeleteAble(false);
        imageGrid.setAdapter(adapter);//设置适配器
        imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Any tapped cell opens ImageDisplayActivity with a copy of every path under
                // "images". The tapped position isn't passed, so the viewer gets the whole list.
                ArrayList<String> imgs = new ArrayList<>();
                for (String item : adapter.getPaths()) {
                    imgs.add(item);
                }
                startActivity(new Intent(MyPutTaskInfoActivity.this, ImageDisplayActivity.class).putStringArrayListExtra("images", imgs));
            }
        });

        replyImageGrid = (GridView) findViewById(R.id.reply_images);
        replyAdapter = new ImagePickerAdapter<String>(this);//适配器
        replyAdapter.setAddAble(false);
        replyAdapter.setDeleteAble(false);
        replyImageGrid.setAdapter(replyAdapter);//设置适配器
        replyImageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same behaviour for the reply photos, built from replyAdapter's paths.
                ArrayList<String> imgs = new ArrayList<>();
                for (String item : replyAdapter.getPaths()) {
                    imgs.add(item);
                }
                startActivity(new Intent(MyPutTaskInfoActivity.this, ImageDisplayActivity.class).putStringArrayListExtra("images", imgs));
            }
        });
    }
}
