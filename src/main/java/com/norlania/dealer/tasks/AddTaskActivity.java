/*
 * Collects a new task (name, content, optional photos and voice, one receiver and any number of
 * copy recipients) and posts it as JSON to the task-record save endpoint. onCreate wires the views
 * and uses the logged-in user's authority list to decide whether the SMS checkbox appears. The two
 * person grids start selection screens, and their picks come back through onActivityResult via the
 * ModelSingle holder. The confirm button runs post(), which validates the input, joins the
 * selections into comma-separated strings, and on status 0 sets RESULT_OK and finishes.
 */
package com.norlania.dealer.tasks;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigtotoro.util.ProgressUtil;
import com.google.gson.Gson;
import com.norlania.dealer.BaseAppActivity;
import com.norlania.dealer.R;
import com.norlania.dealer.contacts.SelectContactsActivity;
import com.norlania.dealer.models.BaseResponse;
import com.norlania.dealer.models.ImagePickerItem;
import com.norlania.dealer.models.ModelSingle;
import com.norlania.dealer.models.User;
import com.norlania.dealer.models.UserSingle;
import com.norlania.dealer.net.DataManager;
import com.norlania.dealer.net.HttpSubscriber;
import com.norlania.dealer.tasks.adapter.SelectPersonAdapter;
import com.norlania.dealer.util.MyHttpUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AddTaskActivity extends BaseAppActivity implements View.OnClickListener {
    private Dialog dialog;
    private TextView txtTaskType;
    private EditText editTaskName;
    private EditText editTaskDetails;
    private LinearLayout btnPhotograph;
    private CheckBox radio_content;
    /**
     * Read from the "fromHome" extra; when true, a successful post also opens
     * MyPutTaskListActivity before this screen finishes.
     */
    private boolean fromHome = false;
    /**
     * These request codes only need to differ from each other, so onActivityResult can tell the
     * receiver picker from the copy-recipient picker.
     */
    public static final int REQUEST_CODE_TASK_PERSON_0 = 0x1B59;
    public static final int REQUEST_CODE_TASK_PERSON_1 = 0x1B5a;
    private GridView gridView0;
    private GridView gridView1;
    private SelectPersonAdapter adapter0, adapter1;
    /**
     * Stays an empty string when the user lacks the sendSms authority, so the request then carries
     * "" rather than "0" or "1".
     */
    private String smsPerson = "";//是否发送短信 0不发 1发
    private String photo = "";
    /**
     * Both are filled by post() just before the request is built.
     */
    private String taskReceive = "";
    private String taskReceiveCopy = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_task);
        fromHome = getIntent().getBooleanExtra("fromHome", false);
        initBase();
        initView();
        _initImagePicker();
        _initVoice();
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.btn_ok).setOnClickListener(this);
        radio_content = (CheckBox) findViewById(R.id.radio_content);
        // The listener is registered before the authority check below, which then sets the
        // starting value directly without firing it.
        radio_content.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                smsPerson = isChecked ? "1" : "0";
            }
        });
        // With the "other:sendSms" authority the box is shown and smsPerson defaults to "0" until
        // the user checks it.
        if (UserSingle.getInstance().getUser(this).getAuthorityBunch().contains("other:sendSms")) {
            smsPerson = "0";
            radio_content.setVisibility(View.VISIBLE);
        } else {
            smsPerson = "";
            radio_content.setVisibility(View.GONE);
        }
        // A caller may pass a preselected receiver in the "user" extra, which fills adapter0's
        // only slot so the receiver grid opens already chosen.
        if (getIntent().getSerializableExtra("user") != null) {
            adapter0.getPaths().add((User.UserBean) getIntent().getSerializableExtra("user"));
            adapter0.notifyDataSetChanged();
        }
    }

    private void initView() {
        txtTaskType = (TextView) findViewById(R.id.txtTaskType);
        editTaskName = (EditText) findViewById(R.id.editTaskName);
        editTaskDetails = (EditText) findViewById(R.id.editTaskDetails);
        btnPhotograph = (LinearLayout) findViewById(R.id.btnPhotograph);
        initTaskPersonPicker();
    }

    private void initTaskPersonPicker() {
        gridView0 = (GridView) findViewById(R.id.grid_person0);
        adapter0 = new SelectPersonAdapter(this);
        // The receiver grid holds one user, while the copy grid's 10000 limit leaves it
        // practically unbounded.
        adapter0.setMax(1);
        gridView0.setAdapter(adapter0);
        gridView0.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the cell at index size, just past the chosen users, opens the picker, and
                // only while no receiver is chosen. With none chosen, position 0 equals size 0 and
                // is below 1, so the picker opens. After one pick, position 1 fails the "< 1"
                // test.
                if (position == adapter0.getPaths().size() && position < 1) {
                    startActivityForResult(new Intent(AddTaskActivity.this, SelectTaskPersonActivity.class), REQUEST_CODE_TASK_PERSON_0);
                }
            }
        });
        gridView1 = (GridView) findViewById(R.id.grid_person1);
        adapter1 = new SelectPersonAdapter(this);
        adapter1.setMax(10000);
        gridView1.setAdapter(adapter1);
        gridView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same rule as the receiver grid, but bounded by 10000, so the add cell keeps
                // opening the contacts picker.
                if (position == adapter1.getPaths().size() && position < 10000) {
                    startActivityForResult(new Intent(AddTaskActivity.this, SelectContactsActivity.class), REQUEST_CODE_TASK_PERSON_1);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        } else if (v.getId() == R.id.btn_ok) {
            post();
        }
    }

    /**
     * Checks run in order: name, then content, then receiver. The first failing check shows a
     * toast and returns before any request is made.
     */
    private void post() {
        String taskName = editTaskName.getText().toString().trim();
        if (taskName.length() == 0) {
            Toast.makeText(this, "任务名称不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        String taskContent = editTaskDetails.getText().toString().trim();
        if (taskContent.length() == 0) {
            Toast.makeText(this, "任务内容不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (_adapter.getPaths() != null && _adapter.getPaths().size() > 0) {
            photo = "";
            for (ImagePickerItem item : _adapter.getPaths()) {
                // Every path gets a trailing comma, e.g. paths a and b give "a,b,".
                photo += item.getPath() + ",";
            }
            // The list is non-empty here, so the last character is always that extra comma, and
            // removing it turns "a,b," into "a,b".
            photo = photo.substring(0, photo.length() - 1);
        }
        if (adapter0.getPaths().size() == 0) {
            Toast.makeText(this, "请选择接收人", Toast.LENGTH_SHORT).show();
            return;
        }
        // Only the first receiver's user name is sent, matching adapter0's limit of one.
        taskReceive = adapter0.getPaths().get(0).getUserName();
        if (adapter1.getPaths().size() > 0) {
            taskReceiveCopy = "";
            for (User.UserBean item : adapter1.getPaths()) {
                taskReceiveCopy += item.getUserName() + ",";
            }
            // Same join-and-trim as for photos, e.g. users x and y become "x,y".
            taskReceiveCopy = taskReceiveCopy.substring(0, taskReceiveCopy.length() - 1);
        }
        JSONObject object = new JSONObject();
        try {
            // taskType is always this fixed literal, whatever txtTaskType shows.
            object.put("taskType", "其他类型");
            object.put("taskName", taskName);
            object.put("taskContent", taskContent);
            // Voice keys are added only when a recording URL exists; photos follow the same rule
            // below.
            if (voiceUrl != null && voiceUrl.length() > 0) {
                object.put("voice", voiceUrl);
                object.put("voiceLength", voiceLength);
            }
            if (photo != null && photo.length() > 0) {
                object.put("photo", photo);
            }
            object.put("smsPerson", smsPerson);
            object.put("taskReceive", taskReceive);
            // Copy recipients go under the key "taskSend".
            object.put("taskSend", taskReceiveCopy);
            // The object returned here, not object itself, is what gets serialised and posted.
            JSONObject obj = MyHttpUtil.getJsonObjWithLogin(this, object);
            // The dialog appears before subscribing, and both onNext and onError dismiss it.
            dialog = ProgressUtil.createDialog(this, "正在连接");
            dialog.show();
            DataManager mgr = new DataManager(this);
            mgr.loadPostJsonInfoWithJson("https://api.dealer.example/prod-api/appdealer/api/taskrecord/saveTaskRecord", obj.toString()).subscribe(new HttpSubscriber<String>() {
                @Override
                public void onNext(String result) {
                    dialog.dismiss();
                    BaseResponse baseResponse = new Gson().fromJson(result, BaseResponse.class);
                    // Status 0 means success. Any other status shows the server's msg; appending
                    // "" turns a null msg into the text "null".
                    if (baseResponse.getStatus() == 0) {
                        Toast.makeText(AddTaskActivity.this, "发布成功 ", Toast.LENGTH_SHORT).show();
                        if (fromHome) {
                            startActivity(new Intent(AddTaskActivity.this, MyPutTaskListActivity.class));
                        }
                        // The result is set before finish so a caller that started this screen for
                        // a result receives RESULT_OK.
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        Toast.makeText(AddTaskActivity.this, baseResponse.getMsg() + "", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    dialog.dismiss();
                    Toast.makeText(AddTaskActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                }
            });
        } catch (JSONException e) {
            // A JSONException is only printed; the user sees no message.
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers are ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_TASK_PERSON_0) {
                // The selection screen hands its picks back through the ModelSingle holder rather
                // than the Intent. The raw list is appended, so new picks add to those already
                // shown.
                List list = (List) ModelSingle.getInstance().getModel();
                this.adapter0.getPaths().addAll(list);
                this.adapter0.notifyDataSetChanged();
            } else if (requestCode == REQUEST_CODE_TASK_PERSON_1) {
                List list = (List) ModelSingle.getInstance().getModel();
                this.adapter1.getPaths().addAll(list);
                this.adapter1.notifyDataSetChanged();
            }
        }
    }
}
