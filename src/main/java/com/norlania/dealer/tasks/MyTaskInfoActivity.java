/*
 * Shows one task fetched by the id passed in the starting intent. The screen holds the task's text
 * fields, a photo grid and an optional voice note, plus the reply's date, text, photos and voice.
 * onCreate reads the extras, and initView binds the views and picks which reply controls show.
 * initImageGrid prepares two read-only photo grids, then loadItem posts the id; on a status-0
 * reply it stores taskInfo and calls updateData to fill everything in. The two voice buttons share
 * the static MediaManager, each with its own playing flag that onDestroy checks before releasing
 * it. The reply button opens WorkResponseActivity, and a successful result closes this screen with
 * RESULT_OK.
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

public class MyTaskInfoActivity extends BaseAppActivity implements View.OnClickListener {

    /**
     * Request code for the reply screen; onActivityResult matches the returned result against this
     * value.
     */
    public final static int REQUEST_TASK_REPLY = 3005;

    private TextView txtTaskType;
    private TextView txtTaskName;
    private TextView txtIssuePerson;
    private TextView txtExecutePerson;
    private TextView txtTaskDate;
    private TextView txtTaskDetails;
    private TextView btnReply;
    private View layoutReply;

    private TextView txtVoiceTime;
    private TextView txtReplyVoiceTime;

    private TextView txtReplyDate;
    private TextView txtReplyDetails;

    private View btnVoice;
    private View btnReplyVoice;
    private ImageView mIvBubble;
    private ImageView mIvReplyBubble;

    private ImagePickerAdapter<String> adapter;
    private GridView imageGrid;

    private ImagePickerAdapter<String> replyAdapter;
    private GridView replyImageGrid;

    /**
     * Read from the "needReply" extra. False, which is also the default, shows the stored reply;
     * true shows the reply button instead.
     */
    private boolean needReply = false;

    private String taskId;

    /**
     * Null until a load succeeds with non-null data. The voice click handlers read their voice
     * paths from it, and they are only attached after it is set.
     */
    private TaskInfo taskInfo;

    private Dialog dialog;

    /**
     * True from the first tap on the task voice until its completion callback; while true, taps
     * toggle pause and resume instead of starting playback again. isReplyPlaying does the same for
     * the reply voice.
     */
    private boolean isPlaying = false;

    private boolean isReplyPlaying = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_task_info);
        // A missing "id" extra leaves taskId null. JSONObject.put with a null value removes the
        // key, so the request then carries no id.
        taskId = getIntent().getStringExtra("id");
        needReply = getIntent().getBooleanExtra("needReply", false);
        initBase();
        initView();
    }

    @Override
    protected void onDestroy() {
        // A voice this screen started stops, and the player with its listener on this screen's
        // views is released.
        if (isPlaying || isReplyPlaying) {
            MediaManager.release();
        }
        super.onDestroy();
    }

    private void initView() {
        txtTaskType = findViewById(R.id.txtTaskType);
        txtTaskName = findViewById(R.id.txtTaskName);
        txtIssuePerson = findViewById(R.id.txtIssuePerson);
        txtExecutePerson = findViewById(R.id.txtExecutePerson);
        txtTaskDate = findViewById(R.id.txtTaskDate);
        txtTaskDetails = findViewById(R.id.txtTaskDetails);
        btnReply = findViewById(R.id.btn_reply);
        layoutReply = findViewById(R.id.layout_reply);

        txtVoiceTime = findViewById(R.id.voice_time);

        btnVoice = findViewById(R.id.voice_layout);
        mIvBubble = findViewById(R.id.voice_image);

        txtReplyDate = findViewById(R.id.txtReplyDate);
        txtReplyDetails = findViewById(R.id.txtReplyDetails);

        txtReplyVoiceTime = findViewById(R.id.reply_voice_time);

        btnReplyVoice = findViewById(R.id.reply_voice_layout);
        mIvReplyBubble = findViewById(R.id.reply_voice_image);

        // With needReply true, the stored reply section is hidden and the reply button is shown
        // and wired to onClick. With it false, the button is hidden and the reply section and the
        // finish view are shown.
        if (needReply) {
            layoutReply.setVisibility(View.GONE);
            btnReply.setVisibility(View.VISIBLE);

            btnReply = findViewById(R.id.btn_reply);
            btnReply.setOnClickListener(this);
            findViewById(R.id.finish).setVisibility(View.INVISIBLE);
        } else {
            btnReply.setVisibility(View.GONE);
            findViewById(R.id.finish).setVisibility(View.VISIBLE);
            layoutReply.setVisibility(View.VISIBLE);
        }

        // The grids must have their adapters before loadItem runs, because updateData adds paths
        // straight into those adapters.
        initImageGrid();
        loadItem();
    }

    // 获取数据
    private void loadItem() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("id", taskId);

            jsonObj = MyHttpUtil.getJsonObjWithLogin(this, jsonObj);
            // The progress dialog is kept in a field so that both the success and the error
            // callback can dismiss it.
            dialog = ProgressUtil.createDialog(this, "正在连接");
            dialog.show();

            DataManager dataManager = new DataManager(this);
            dataManager.loadPostJsonInfoWithJson("https://api.example/prod-api/appdealer/api/taskManager/get_taskManagerById", (jsonObj.toString())).subscribe(new HttpSubscriber<String>() {
                @Override
                public void onNext(String value) {
                    dialog.dismiss();
                    // The reply is parsed twice: first as BaseResponse for the status and message,
                    // then, only on status 0, as TaskInfoResponse for the task itself.
                    BaseResponse baseResponse = new Gson().fromJson(value, BaseResponse.class);
                    if (baseResponse.getStatus() == 0) {
                        TaskInfoResponse taskInfoResponse = new Gson().fromJson(value, TaskInfoResponse.class);
                        // A successful reply with null data leaves the screen as laid out, and no
                        // message is shown.
                        if (taskInfoResponse.getData() != null) {
                            taskInfo = taskInfoResponse.getData();
                            updateData();
                        }
                    } else {
                        // Concatenating "" turns a null message into the text "null" instead of
                        // passing null to makeText.
                        Toast.makeText(MyTaskInfoActivity.this, baseResponse.getMsg() + "", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    dialog.dismiss();
                    // Any network or parse failure shows the generic error_500 string rather than
                    // a server message.
                    Toast.makeText(MyTaskInfoActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 更新界面
    private void updateData() {
        txtTaskType.setText(taskInfo.getTaskType());
        txtTaskName.setText(taskInfo.getTaskName());
        txtIssuePerson.setText(taskInfo.getCreateByName());
        txtExecutePerson.setText(taskInfo.getTaskReceive());
        txtTaskDate.setText(taskInfo.getCreateDate());
        txtTaskDetails.setText(taskInfo.getTaskContent());
        // The photo field is a comma-separated list: "a.jpg,b.jpg" adds two paths, while ","
        // splits to an empty array and adds nothing. Paths are appended without clearing, but
        // loadItem runs once from initView, so the grid starts empty.
        if (taskInfo.getPhoto() != null && taskInfo.getPhoto().length() > 0) {
            String[] images = taskInfo.getPhoto().split(",");
            if (images != null && images.length > 0) {
                for (String image : images) {
                    adapter.getPaths().add(image);
                }
                adapter.notifyDataSetChanged();
            }
        }
        // The voice block shows only when both the voice path and its length are non-empty; a
        // length of "12" is displayed as 12''.
        if (taskInfo.getVoice() == null || taskInfo.getVoice().length() <= 0
            || taskInfo.getVoiceLength() == null || taskInfo.getVoiceLength().length() <= 0) {
            findViewById(R.id.layout_voice).setVisibility(View.GONE);
        } else {
            txtVoiceTime.setText(taskInfo.getVoiceLength() + "''");
            findViewById(R.id.layout_voice).setVisibility(View.VISIBLE);
            btnVoice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap while playing chooses pause or resume from MediaManager.isPause, a
                    // static flag, so the choice follows whatever player state MediaManager last
                    // recorded.
                    if (isPlaying) {
                        if (!MediaManager.isPause) {
                            MediaManager.pause();
                            ((AnimationDrawable) mIvBubble.getDrawable()).stop();

                        } else {
                            // Resume continues the sound, and AnimationDrawable.run() shows the
                            // next frame and schedules the rest, so the bubble animates again.
                            MediaManager.resume();
                            ((AnimationDrawable) mIvBubble.getDrawable()).run();
                        }
                    } else {
                        // On the first tap the flag is set before playback, the bubble switches to
                        // the record_animlist animation, and playSound starts the voice path taken
                        // from taskInfo.
                        isPlaying = true;
                        mIvBubble.setImageResource(R.drawable.record_animlist);
                        ((AnimationDrawable) mIvBubble.getDrawable()).start();
                        MediaManager.playSound(taskInfo.getVoice(), new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                // On completion the flag clears, so the next tap plays from the
                                // start, and the bubble returns to the still ic_record03 image.
                                isPlaying = false;
                                ((AnimationDrawable) mIvBubble.getDrawable()).stop();
                                mIvBubble.setImageResource(R.mipmap.ic_record03);
                            }
                        });
                    }
                }
            });
        }

        // The reply section uses the task's update date as the reply date. It is filled in even
        // when needReply has hidden the section.
        txtReplyDate.setText(taskInfo.getUpdateDate());
        txtReplyDetails.setText(taskInfo.getReplyContent());
        if (taskInfo.getReplyPhoto() != null && taskInfo.getReplyPhoto().length() > 0) {
            String[] images = taskInfo.getReplyPhoto().split(",");
            if (images != null && images.length > 0) {
                for (String image : images) {
                    replyAdapter.getPaths().add(image);
                }
                replyAdapter.notifyDataSetChanged();
            }
        }
        // Same rule as the task voice, applied to the reply voice path and the reply voice length.
        if (taskInfo.getReplyVoice() == null || taskInfo.getReplyVoice().length() <= 0
            || taskInfo.getReplyVoiceLength() == null || taskInfo.getReplyVoiceLength().length() <= 0) {
            findViewById(R.id.reply_layout_voice).setVisibility(View.GONE);
        } else {
            txtReplyVoiceTime.setText(taskInfo.getReplyVoiceLength() + "''");
            findViewById(R.id.reply_layout_voice).setVisibility(View.VISIBLE);
            btnReplyVoice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Mirrors the task voice handler, using isReplyPlaying and the reply bubble;
                    // both handlers drive the one static MediaManager.
                    if (isReplyPlaying) {
                        if (!MediaManager.isPause) {
                            MediaManager.pause();
                            ((AnimationDrawable) mIvReplyBubble.getDrawable()).stop();

                        } else {
                            MediaManager.resume();
                            ((AnimationDrawable) mIvReplyBubble.getDrawable()).run();
                        }
                    } else {
                        isReplyPlaying = true;
                        mIvReplyBubble.setImageResource(R.drawable.record_animlist);
                        ((AnimationDrawable) mIvReplyBubble.getDrawable()).start();
                        MediaManager.playSound(taskInfo.getReplyVoice(), new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                isReplyPlaying = false;
                                ((AnimationDrawable) mIvReplyBubble.getDrawable()).stop();
                                mIvReplyBubble.setImageResource(R.mipmap.ic_record03);
                            }
                        });
                    }
                }
            });
        }
    }

    // 初始化图片列表
    private void initImageGrid() {
        imageGrid = findViewById(R.id.images);
        adapter = new ImagePickerAdapter<String>(this);
        // Add and delete controls are switched off, so the grid only displays the paths it is
        // given.
        adapter.setAddAble(false);
        adapter.setDeleteAble(false);
        imageGrid.setAdapter(adapter);

        imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position is not passed on; the viewer gets a copy of every path in
                // this grid under "images".
                ArrayList<String> imgUrls = new ArrayList<>();
                for (String path : adapter.getPaths()) {
                    imgUrls.add(path);
                }
                startActivity(new Intent(MyTaskInfoActivity.this, ImageDisplayActivity.class)
                    .putStringArrayListExtra("images", imgUrls));
            }
        });

        replyImageGrid = findViewById(R.id.reply_images);
        replyAdapter = new ImagePickerAdapter<String>(this);
        replyAdapter.setAddAble(false);
        replyAdapter.setDeleteAble(false);
        replyImageGrid.setAdapter(replyAdapter);

        replyImageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same as the task grid, but using the reply paths.
                ArrayList<String> imgUrls = new ArrayList<>();
                for (String path : replyAdapter.getPaths()) {
                    imgUrls.add(path);
                }
                startActivity(new Intent(MyTaskInfoActivity.this, ImageDisplayActivity.class)
                    .putStringArrayListExtra("images", imgUrls));
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // R.id.back ends the screen, and R.id.btn_reply opens the reply screen with the task id.
        if (id == R.id.back) {
            finish();

        } else if (id == R.id.btn_reply) {
            startActivityForResult(new Intent(this, WorkResponseActivity.class).putExtra("id", taskId), REQUEST_TASK_REPLY);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful reply closes this screen, passing RESULT_OK on to the activity that
        // started it; a cancelled reply leaves the screen open.
        if (resultCode == RESULT_OK && requestCode == REQUEST_TASK_REPLY) {
            setResult(RESULT_OK);
            finish();
        }
    }

}
