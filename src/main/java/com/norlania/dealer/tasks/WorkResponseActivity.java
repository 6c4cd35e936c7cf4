/*
 * Collects a text reply, picked photos and a recorded voice clip for one task, then posts them to
 * the task reply endpoint. The task id comes from the "id" extra that TaskInfoActivity supplies.
 * On status 0 it sets RESULT_OK and finishes, which lets TaskInfoActivity close in turn.
 */
package com.norlania.dealer.tasks;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.bigtotoro.util.ProgressUtil;
import com.google.gson.Gson;
import com.norlania.dealer.BaseAppActivity;
import com.norlania.dealer.R;
import com.norlania.dealer.models.BaseResponse;
import com.norlania.dealer.models.ImagePickerItem;
import com.norlania.dealer.net.DataManager;
import com.norlania.dealer.net.HttpSubscriber;
import com.norlania.dealer.util.MyHttpUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WorkResponseActivity extends BaseAppActivity implements View.OnClickListener {

  private String taskId;

  private View btnRecord;

  private ImageView btnChosePhoto;

  /**
   * Comma-joined photo paths built in reply just before each submit.
   */
  private String photo = "";

  private Dialog dialog;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_work_response);
    taskId = getIntent().getStringExtra("id");
    initBase();
    initView();
    findViewById(R.id.submit).setOnClickListener(this);
    findViewById(R.id.back).setOnClickListener(this);
  }

  private EditText editTaskReply;

  private void initView() {
    editTaskReply = findViewById(R.id.editTaskReply);
    btnRecord = findViewById(R.id.btnRecord);
    _initVoice();
    _initImagePicker();
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.back:
        finish();
        break;

      case R.id.submit:

        reply();

        break;


    }
  }


  private void reply() {
    String content = editTaskReply.getText().toString().trim();
    // The trimmed text is required: whitespace-only input shows a toast and sends nothing.
    if (content.length() == 0) {
      Toast.makeText(WorkResponseActivity.this, "任务内容不能为空", Toast.LENGTH_SHORT).show();
      return;
    }
    List<ImagePickerItem> paths = _adapter.getPaths();
    if (paths != null && paths.size() > 0) {
      // The string is reset before joining so that a repeated submit does not add the same paths
      // twice.
      photo = "";
      for (ImagePickerItem item : paths) {
        photo += item.getPath() + ",";
      }
      // Drops the trailing comma, e.g. paths a and b give "a,b," and then "a,b".
      photo = photo.substring(0, photo.length() - 1);
    }

    JSONObject object = new JSONObject();
    try {

      object.put("id", taskId);
      object.put("replyContent", content);

      // A recorded clip is detected by voicePath, but voiceUrl is the value sent; with no clip
      // both voice keys are sent as empty strings.
      if (voicePath != null && voicePath.length() > 0) {
        object.put("replyVoice", voiceUrl);
        object.put("replyVoiceLength", voiceLength + "");
      }else{
        object.put("replyVoice", "");
        object.put("replyVoiceLength", "");
      }

      // replyPhoto is always present in the request, as an empty string when there are no photos.
      if (photo != null && photo.length() > 0) {
        object.put("replyPhoto", photo);
      }else{
        object.put("replyPhoto", "");
      }


      JSONObject jsonObject = MyHttpUtil.getJsonObjWithLogin(this, object);

      dialog = ProgressUtil.createDialog(this, "正在连接");
      dialog.show();
      new DataManager(this)
        .loadPostJsonInfoWithJson("https://dealer.example/prod-api/appdealer/api/taskrecord/saveTaskRecordReply",
          jsonObject.toString())
        .subscribe(new HttpSubscriber<String>() {
          @Override
          public void onNext(String respond) {

            dialog.dismiss();
            BaseResponse baseResponse = new Gson().fromJson(respond, BaseResponse.class);
            // Only status 0 counts as success; any other status shows the server message and keeps
            // the form open for another try.
            if (baseResponse.getStatus() == 0) {
              Toast.makeText(WorkResponseActivity.this, "提交成功", Toast.LENGTH_SHORT).show();

              setResult(RESULT_OK);
              finish();

            } else {

              Toast.makeText(WorkResponseActivity.this, "" + baseResponse.getMsg(), Toast.LENGTH_SHORT).show();
            }

          }

          @Override
          public void onError(Throwable ex) {
            super.onError(ex);
            dialog.dismiss();
            Toast.makeText(WorkResponseActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
          }
        });


    } catch (JSONException e) {
      e.printStackTrace();
    }

  }
}
