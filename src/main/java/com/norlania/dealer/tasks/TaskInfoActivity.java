/*
 * Shows one task fetched from the server by the "id" extra and lets the assigned user open
 * WorkResponseActivity to reply to it. onCreate binds the views, and initView sets up both image
 * grids before loadItem posts the request, because updateData adds paths to those adapters. When a
 * response with status 0 arrives, updateData fills the task and reply sections and wires the two
 * voice clips, which share the static MediaManager player. A successful reply comes back through
 * onActivityResult, which passes RESULT_OK up and closes this screen.
 */
package com.norlania.dealer.tasks;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.norlania.dealer.models.UserSingle;
import com.norlania.dealer.net.DataManager;
import com.norlania.dealer.net.HttpSubscriber;
import com.norlania.dealer.util.MyHttpUtil;
import com.norlania.dealer.util.voice.MediaManager;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class TaskInfoActivity extends BaseAppActivity implements View.OnClickListener {

  /**
   * Request code for the reply screen; onActivityResult only reacts to a RESULT_OK carrying this
   * code.
   */
  public static final int REQUEST_TASK_REPLY = 3005;

  /**
   * Task id from the launching intent's "id" extra; it is sent in the fetch request and passed on
   * to the reply screen.
   */
  private String taskId;

  /**
   * Stays null until a response with status 0 and non-null data arrives; updateData and the voice
   * click handlers read it.
   */
  private TaskInfo taskInfo;

  private TextView txtTaskSendName;

  private TextView txtTaskName;
  private TextView txtIssuePerson;
  private TextView txtExecutePerson;
  private TextView txtTaskDate;
  private TextView txtTaskDetails;
  private TextView txtReplyDate;
  private TextView txtReplyDetails;

  /**
   * Row that contains txtTaskSendName; updateData hides the row and the text together when there
   * is no sender name.
   */
  private View ll_TaskSendName;

  /**
   * Play button for the task's own voice clip; btnVoice1 below plays the reply's clip.
   */
  private View btnVoice;

  private View btnVoice1;

  private TextView txtVoiceTime;

  private TextView txtVoiceTime1;

  private TextView btnReply;
  private View layoutReply;

  private GridView imageGrid;
  private GridView replyImageGrid;

  private ImagePickerAdapter<String> adapter;
  private ImagePickerAdapter<String> replyAdapter;

  private Dialog dialog;


  /**
   * True from the first tap on the task clip until its completion callback, so later taps pause or
   * resume instead of restarting; isPlaying1 does the same for the reply clip.
   */
  private boolean isPlaying = false;
  private ImageView mIvBubble;
  private boolean isPlaying1 = false;
  private ImageView mIvBubble1;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_task_info);
    taskId = getIntent().getStringExtra("id");
    initBase();
    initView();
  }

  @Override
  protected void onDestroy() {
    // Both clips use the one static MediaManager, so leaving the screen pauses it if either clip
    // was started and it is not already paused.
    if ((isPlaying || isPlaying1) && !MediaManager.isPause) {
      MediaManager.pause();
    }
    super.onDestroy();
  }

  private void initView() {
    txtTaskSendName = findViewById(R.id.txtTaskSendName);
    ll_TaskSendName = findViewById(R.id.ll_TaskSendName);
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

    txtVoiceTime1 = findViewById(R.id.reply_voice_time);
    btnVoice1 = findViewById(R.id.reply_voice_layout);
    mIvBubble1 = findViewById(R.id.reply_voice_image);


    // Must run before loadItem, because updateData appends photo paths to the adapters created
    // here.
    initImageGrid();

    loadItem();
  }

  /**
   * Posts {"id": taskId}, wrapped with login data by MyHttpUtil, to the task detail endpoint
   * behind a progress dialog; both callbacks dismiss the dialog.
   */
  private void loadItem() {
    JSONObject object = new JSONObject();
    try {
      object.put("id", taskId);

      JSONObject jsonObject = MyHttpUtil.getJsonObjWithLogin(this, object);

      dialog = ProgressUtil.createDialog(this, "正在连接");
      dialog.show();

      new DataManager(TaskInfoActivity.this)
        .loadPostJsonInfoWithJson(
          "https://dealer.example/prod-api/appdealer/api/taskrecord/getTaskRecordById", jsonObject.toString()).subscribe(
        new HttpSubscriber<String>() {
          @Override
          public void onNext(String respond) {
            dialog.dismiss();
            // The body is parsed twice: first as BaseResponse to check the status, then as
            // TaskInfoResponse only when the status is 0.
            BaseResponse baseResponse = new Gson().fromJson(respond, BaseResponse.class);
            if (baseResponse.getStatus() == 0) {
              TaskInfoResponse infoResponse = new Gson()
                .fromJson(respond, TaskInfoResponse.class);
              if (infoResponse.getData() != null) {
                taskInfo = infoResponse.getData();
                updateData();
              }


            } else {

              // Concatenating with "" means a null server message shows as the text "null" rather
              // than throwing.
              Toast.makeText(TaskInfoActivity.this, "" + baseResponse.getMsg(), Toast.LENGTH_SHORT).show();
            }
          }

          @Override
          public void onError(Throwable ex) {
            super.onError(ex);
            dialog.dismiss();
            // Network or parse failures show only the generic error string; the screen stays
            // empty.
            Toast.makeText(TaskInfoActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
          }
        });


    } catch (JSONException e) {
      e.printStackTrace();
    }
  }


  private void updateData() {

    // Compares the creator id with the logged-in user's id; in both branches the reply button gets
    // its listener and theme color only when the task's receiver login name equals the current
    // user name, otherwise it stays gray with no listener.
    boolean isMine= taskInfo.getCreateBy().equals(UserSingle.getInstance().getUser(this).getSysUser().getUserId());
    // State "0" shows the reply button and hides the finish marker and reply section; any other
    // state hides the button and shows the finish marker and reply section.
    if (taskInfo.getTaskState().equals("0")) {

      layoutReply.setVisibility(View.GONE);

      btnReply.setVisibility(View.VISIBLE);
      findViewById(R.id.finish).setVisibility(View.INVISIBLE);

      if(isMine){
        if(taskInfo.getTaskReceiveLoginName().equals(UserSingle.getInstance().getUser(this).getSysUser().getUserName())){
          btnReply.setOnClickListener(this);
          btnReply.setBackgroundColor(getResources().getColor(R.color.theme_color));
        }else{
          btnReply.setBackgroundColor(getResources().getColor(R.color.gray));
        }
      }else{
        if(taskInfo.getTaskReceiveLoginName().equals(UserSingle.getInstance().getUser(this).getSysUser().getUserName())){
          btnReply.setOnClickListener(this);
          btnReply.setBackgroundColor(getResources().getColor(R.color.theme_color));
        }else{
          btnReply.setBackgroundColor(getResources().getColor(R.color.gray));
        }
      }


    } else {
      btnReply.setVisibility(View.GONE);
      findViewById(R.id.finish).setVisibility(View.VISIBLE);
      layoutReply.setVisibility(View.VISIBLE);

    }

    txtTaskName.setText(taskInfo.getTaskName());
    txtIssuePerson.setText(taskInfo.getCreateByName());
    txtExecutePerson.setText(taskInfo.getTaskReceiveName());
    txtTaskDate.setText(taskInfo.getActivateTime());
    txtTaskDetails.setText(taskInfo.getTaskContent());
    // Photos arrive as one comma-separated string, e.g. "a.jpg,b.jpg" gives two grid items; paths
    // are appended, not replaced, so each call adds to what the adapter already holds.
    if (taskInfo.getPhoto() != null && taskInfo.getPhoto().length() > 0) {
      String[] paths = taskInfo.getPhoto().split(",");
      if (paths != null && paths.length > 0) {
        for (String path : paths) {
          adapter.getPaths().add(path);
        }
        adapter.notifyDataSetChanged();
      }
    }

    // The clip is shown only when both the voice path and its length are non-empty; otherwise the
    // whole voice block is hidden.
    if (taskInfo.getVoice() != null && taskInfo.getVoice().length() > 0 && taskInfo.getVoiceLength() != null && taskInfo.getVoiceLength().length() > 0) {

      // A length of "12" is displayed as 12''.
      txtVoiceTime.setText(taskInfo.getVoiceLength() + "''");

      findViewById(R.id.layout_voice).setVisibility(View.VISIBLE);

      btnVoice.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // A tap during playback checks the shared MediaManager.isPause flag: if it is playing it
          // pauses and stops the animation, and if it is paused it resumes and restarts the
          // animation.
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
            mIvBubble.setImageResource(R.drawable.record_animlist);
            ((AnimationDrawable) mIvBubble.getDrawable()).start();
            // The completion callback clears isPlaying and restores the static bubble image, so
            // the next tap starts playback from the beginning.
            MediaManager.playSound(taskInfo.getVoice(), new MediaPlayer.OnCompletionListener() {
              @Override
              public void onCompletion(MediaPlayer mediaPlayer) {
                isPlaying = false;
                ((AnimationDrawable) mIvBubble.getDrawable()).stop();
                mIvBubble.setImageResource(R.mipmap.ic_record03);

              }
            });
          }


        }
      });

    } else {
      findViewById(R.id.layout_voice).setVisibility(View.GONE);
    }

    // The reply date is set only when non-empty, while the reply content is always set, even when
    // null.
    if (!TextUtils.isEmpty(taskInfo.getReplyDate())) {
      txtReplyDate.setText(taskInfo.getReplyDate());
    }
    txtReplyDetails.setText(taskInfo.getReplyContent());
    if (taskInfo.getReplyPhoto() != null && taskInfo.getReplyPhoto().length() > 0) {
      String[] paths = taskInfo.getReplyPhoto().split(",");
      if (paths != null && paths.length > 0) {
        for (String path : paths) {
          replyAdapter.getPaths().add(path);
        }
        replyAdapter.notifyDataSetChanged();
      }
    }

    // Same rules as the task clip, driven by the reply fields, isPlaying1 and the reply bubble
    // view.
    if (taskInfo.getReplyVoice() != null && taskInfo.getReplyVoice().length() > 0 && taskInfo.getReplyVoiceLength() != null && taskInfo.getReplyVoiceLength().length() > 0) {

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
            ((AnimationDrawable) mIvBubble1.getDrawable()).start();
            MediaManager.playSound(taskInfo.getReplyVoice(), new MediaPlayer.OnCompletionListener() {
              @Override
              public void onCompletion(MediaPlayer mediaPlayer) {
                isPlaying1 = false;
                ((AnimationDrawable) mIvBubble1.getDrawable()).stop();
                mIvBubble1.setImageResource(R.mipmap.ic_record03);

              }
            });
          }


        }
      });

    } else {
      findViewById(R.id.reply_layout_voice).setVisibility(View.GONE);
    }

    // A sender name that is null, empty or the literal text "null" hides both the text and its
    // row.
    if(taskInfo.getTaskSendName()!=null&&!taskInfo.getTaskSendName().equals("")&&!taskInfo.getTaskSendName().equals("null")){
      txtTaskSendName.setText(taskInfo.getTaskSendName());
      txtTaskSendName.setVisibility(View.VISIBLE);
    }else{
      txtTaskSendName.setText("");
      txtTaskSendName.setVisibility(View.GONE);
      ll_TaskSendName.setVisibility(View.GONE);
    }


  }

  private void initImageGrid() {
    imageGrid = findViewById(R.id.images);
    adapter = new ImagePickerAdapter<>(this);
    adapter.setAddAble(false);
    adapter.setDeleteAble(false);
    imageGrid.setAdapter(adapter);
    imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // Tapping any cell opens the viewer with every path in this grid, whatever position was
        // tapped; the paths are copied into an ArrayList because the intent extra needs one.
        ArrayList<String> paths = new ArrayList<>();
        for (String path : adapter.getPaths()) {
          paths.add(path);
        }
        startActivity(
          new Intent(TaskInfoActivity.this, ImageDisplayActivity.class)
            .putStringArrayListExtra("images", paths));
      }
    });


    replyImageGrid = findViewById(R.id.reply_images);
    replyAdapter = new ImagePickerAdapter<>(this);
    replyAdapter.setAddAble(false);
    replyAdapter.setDeleteAble(false);
    replyImageGrid.setAdapter(replyAdapter);
    replyImageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        ArrayList<String> paths = new ArrayList<>();
        for (String path : replyAdapter.getPaths()) {
          paths.add(path);
        }
        startActivity(
          new Intent(TaskInfoActivity.this, ImageDisplayActivity.class)
            .putStringArrayListExtra("images", paths));
      }
    });
  }


  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.back:
        finish();
        break;

      case R.id.btn_reply:

        // The reply screen receives the same task id and returns its result under
        // REQUEST_TASK_REPLY.
        startActivityForResult(new Intent(TaskInfoActivity.this, WorkResponseActivity.class).putExtra("id", taskId), REQUEST_TASK_REPLY);

        break;


    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // After a successful reply this screen also reports RESULT_OK to whichever activity started
    // it, then closes, instead of reloading the task.
    if (RESULT_OK == resultCode) {
      switch (requestCode) {
        case REQUEST_TASK_REPLY:
          setResult(RESULT_OK);
          finish();
          break;
      }
    }
  }
}
