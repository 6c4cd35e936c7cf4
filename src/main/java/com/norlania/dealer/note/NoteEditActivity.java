/*
 * Lets a dealer write an SMS, choose recipients of three kinds, and post either a test send or a
 * real send to the server. The template buttons and the three recipient buttons each start another
 * activity for a result. Before a recipient picker starts, the current selection is placed in the
 * shared ModelSingle holder. On return, onActivityResult reads the holder back into the matching
 * list, updates its "已选择N人" label and refreshes that list's adapter. noteSend needs non-empty text
 * and at least one recipient, flattens all three lists into one sendDetails array, and closes the
 * screen with RESULT_OK when the server returns status 0.
 */
package com.norlania.dealer.note;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigtotoro.adapter.CommonAdapter;
import com.bigtotoro.adapter.ViewHolder;
import com.bigtotoro.util.ProgressUtil;
import com.google.gson.Gson;
import com.norlania.dealer.BaseAppActivity;
import com.norlania.dealer.R;
import com.norlania.dealer.models.BaseResponse;
import com.norlania.dealer.models.CropTemplateResponse;
import com.norlania.dealer.models.HiddenCustomer;
import com.norlania.dealer.models.LargeGrower;
import com.norlania.dealer.models.ModelSingle;
import com.norlania.dealer.models.Terminal;
import com.norlania.dealer.models.User;
import com.norlania.dealer.models.UserSingle;
import com.norlania.dealer.net.DataManager;
import com.norlania.dealer.net.HttpSubscriber;
import com.norlania.dealer.util.MyHttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoteEditActivity extends BaseAppActivity implements View.OnClickListener {

    public static final int REQUEST_CODE_SELECT_DISTRIBUTOR = 1001;

    /**
     * Request codes matched in onActivityResult. All three template buttons share TEMPLATE, so the
     * result handler reads the chosen template back without knowing which category button opened
     * it.
     */
    public static final int TEMPLATE = 1000;
    public static final int TERMINAL = 1002;
    public static final int LARGE_GROWER = 1003;
    public static final int HIDDEN_GROWER = 1004;

    /**
     * Read in initView before any click listener is registered. Its sysUser supplies the dealer id
     * passed to the pickers, and the user id and dealer name placed in the send payload.
     */
    private User user;

    private TextView crop;
    private TextView meeting_sales_promotion;
    private TextView pest_control; // 病虫草害

    private EditText note_edit;

    private TextView txt_terminal;
    private TextView txt_large_grower;
    private TextView txt_hidden_grower;
    private ListView listView1;
    private ListView listView2;
    private ListView listView3;

    /**
     * Selected recipients, one list per kind. Each list is handed to its picker through
     * ModelSingle and replaced by the picker's returned list on RESULT_OK. Its size feeds both the
     * label text and the empty-recipient check in noteSend.
     */
    private List<Terminal> terminalList = new ArrayList<>();
    private CommonAdapter<Terminal> commonAdapter1;
    private List<LargeGrower> growerList = new ArrayList<>();
    private CommonAdapter<LargeGrower> commonAdapter2;
    private List<HiddenCustomer> hiddenCustomerList = new ArrayList<>();
    private CommonAdapter<HiddenCustomer> commonAdapter3;

    /**
     * Optional intent extra. When present, it pre-fills the editor in initView; when absent, the
     * editor keeps its layout default.
     */
    private String sentContent;

    /**
     * Created once in initView. It is shown before each request is built and dismissed in both
     * onNext and onError of that request.
     */
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note_edit);
        // Starts the screen with an empty shared holder, so no model left from another screen is
        // in it before this screen's first result is read.
        ModelSingle.getInstance().clear();

        // initView must run before initList, because the remove handlers built in initList write
        // to the count labels found in initView.
        initBase();
        initView();
        initList();

    }

    private void initView() {

        sentContent = getIntent().getStringExtra("sentContent");

        user = UserSingle.getInstance().getUser(this);

        crop = findViewById(R.id.crop);
        meeting_sales_promotion = findViewById(R.id.meeting_sales_promotion);
        pest_control = findViewById(R.id.pest_control);
        note_edit = findViewById(R.id.note_edit);

        txt_terminal = findViewById(R.id.txt_terminal);
        txt_large_grower = findViewById(R.id.txt_large_grower);
        txt_hidden_grower = findViewById(R.id.txt_hidden_grower);

        crop.setOnClickListener(this);
        meeting_sales_promotion.setOnClickListener(this);
        pest_control.setOnClickListener(this);
        findViewById(R.id.btn_terminal).setOnClickListener(this);
        findViewById(R.id.btn_large_grower).setOnClickListener(this);
        findViewById(R.id.btn_hidden_grower).setOnClickListener(this);
        findViewById(R.id.note_send).setOnClickListener(this);
        findViewById(R.id.send_test).setOnClickListener(this);

        // Progress dialog captioned "正在发送" (sending), shared by sendTest and noteSend.
        dialog = ProgressUtil.createDialog(this, "正在发送");

        if (sentContent != null) note_edit.setText(sentContent);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each template button first highlights itself through click1, click2 or click3. It
            // then opens NoteTemplateActivity with smsType "1", "2" or "3"; the chosen template
            // comes back through ModelSingle under TEMPLATE.
            case R.id.crop: click1();
                Intent intent = new Intent(NoteEditActivity.this, NoteTemplateActivity.class)
                        .putExtra("smsType", "1");
                startActivityForResult(intent, TEMPLATE);
                break;
            case R.id.meeting_sales_promotion: click2();
                intent = new Intent(NoteEditActivity.this, NoteTemplateActivity.class)
                        .putExtra("smsType", "2");
                startActivityForResult(intent, TEMPLATE);
                break;
            case R.id.pest_control: click3();
                intent = new Intent(NoteEditActivity.this, NoteTemplateActivity.class)
                        .putExtra("smsType", "3");
                startActivityForResult(intent, TEMPLATE);
                break;
            case R.id.btn_terminal:
                // Puts the current terminal selection into the shared holder before launching the
                // picker. On RESULT_OK, whatever the holder then contains becomes terminalList.
                ModelSingle.getInstance().setModel(terminalList);
                startActivityForResult(new Intent(NoteEditActivity.this,
                        SelectNoteTerminalActivity.class)
                        .putExtra("title", "终端")
                        .putExtra("distributorId", user.getSysUser().getDealer()), TERMINAL);
                break;
            case R.id.btn_large_grower:
                // Same hand-off as for terminals, using growerList and the LARGE_GROWER request
                // code.
                ModelSingle.getInstance().setModel(growerList);
                startActivityForResult(new Intent(NoteEditActivity.this,
                        SelectNoteLargeGrowerActivity.class)
                        .putExtra("title", "种植大户")
                        .putExtra("distributorId", user.getSysUser().getDealer()), LARGE_GROWER);
                break;
            case R.id.btn_hidden_grower:
                // Same hand-off for potential customers, using the HIDDEN_GROWER request code.
                ModelSingle.getInstance().setModel(hiddenCustomerList);
                startActivityForResult(new Intent(NoteEditActivity.this,
                        SelectNoteHiddenGrowerActivity.class)
                        .putExtra("title", "潜在客户")
                        .putExtra("distributorId", user.getSysUser().getDealer()), HIDDEN_GROWER);
                break;
            case R.id.note_send:
                noteSend();
                break;
            case R.id.send_test:
                sendTest();
                break;
            default: break;
        }
    }

    /**
     * Posts only the message text and sendType to the test endpoint, with no recipient list. The
     * server's msg is shown whatever status it returns, and the screen stays open.
     */
    private void sendTest() {
        String content = note_edit.getText().toString();
        // Only an exactly empty string is rejected; text made only of spaces passes this check.
        if (content.equals("")) {
            Toast.makeText(NoteEditActivity.this, "请编辑短信内容!", Toast.LENGTH_SHORT).show();
            return;
        }

        JSONObject jsonObject = new JSONObject();
        dialog.show();
        try {
            jsonObject.put("smsContent", content);
            jsonObject.put("sendType", "2");

            // The payload goes through MyHttpUtil.getJsonObjWithLogin, and the string form of the
            // object it returns is what gets posted.
            JSONObject object = MyHttpUtil.getJsonObjWithLogin(this, jsonObject);

            DataManager dataManager = new DataManager(this);
            dataManager.loadPostJsonInfoWithJson("https://api.dealer.example/prod-api/appdealer/api/sms/sendTest", object.toString())
                    .subscribe(new HttpSubscriber<String>() {
                        @Override
                        public void onNext(String s) {
                            dialog.dismiss();
                            // The raw response string is parsed with Gson into BaseResponse only
                            // to read its message.
                            BaseResponse baseResponse = new Gson().fromJson(s, BaseResponse.class);
                            Toast.makeText(NoteEditActivity.this, baseResponse.getMsg(), Toast.LENGTH_SHORT)
                                    .show();
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            dialog.dismiss();
                            // Any failure is reported with the generic error_500 string, not the
                            // underlying exception.
                            Toast.makeText(NoteEditActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                        }
                    });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Validates in a fixed order: text first, then recipients. It builds one request holding the
     * sender fields plus one sendDetails entry per selected person.
     */
    private void noteSend() {

        // 编辑内容, 选择人, 不可为空
        String content = note_edit.getText().toString();
        if (content.equals("")) {
            Toast.makeText(NoteEditActivity.this, "请编辑短信内容!", Toast.LENGTH_SHORT).show();
            return;
        }

        // Checks the three sizes combined. For example, 0 terminals, 2 large growers and 0 hidden
        // customers sum to 2, so the send goes ahead.
        if (terminalList.size() + growerList.size() + hiddenCustomerList.size() <= 0) {
            Toast.makeText(NoteEditActivity.this, "请选择收信人!", Toast.LENGTH_SHORT).show();
            return;
        }
        JSONObject jsonObject = new JSONObject();
        dialog.show();
        try {
            // kjDealer carries the logged-in user's id, while dealerName comes from the same
            // sysUser.
            jsonObject.put("kjDealer", user.getSysUser().getUserId());
            jsonObject.put("smsContent", content);
            jsonObject.put("dealerName", user.getSysUser().getDealerName());
            jsonObject.put("sendType", "2");

            // Entries are appended terminals first, then large growers, then hidden customers. For
            // example, 1 terminal and 2 growers give three entries with receiveType "1", "2", "2".
            JSONArray sendDetails = new JSONArray();

            for (int i = 0;i < terminalList.size(); i++) {
                Terminal terminal = terminalList.get(i);
                JSONObject item = new JSONObject();
                // Terminals supply their contactPerson and mobile fields as receiveName and
                // receiveMobile.
                item.put("receiveName", terminal.getContactPerson());
                item.put("receiveType", "1");
                item.put("receiveMobile", terminal.getMobile());
                item.put("receiveId", terminal.getId());
                sendDetails.put(item);
            }

            for (int i = 0;i < growerList.size(); i++) {
                JSONObject item = new JSONObject();
                LargeGrower grower = growerList.get(i);
                // Large growers use their bigfarmers person and tel fields in place of the contact
                // and mobile fields used by the other two kinds.
                item.put("receiveName", grower.getBigfarmersPerson());
                item.put("receiveType", "2");
                item.put("receiveMobile", grower.getBigfarmersTel());
                item.put("receiveId", grower.getId());
                sendDetails.put(item);
            }

            for (int i = 0;i < hiddenCustomerList.size(); i++) {
                JSONObject item = new JSONObject();
                HiddenCustomer hiddenCustomer = hiddenCustomerList.get(i);
                // Hidden customers map the same way as terminals but are tagged with receiveType
                // "3".
                item.put("receiveName", hiddenCustomer.getContactPerson());
                item.put("receiveType", "3");
                item.put("receiveMobile", hiddenCustomer.getMobile());
                item.put("receiveId", hiddenCustomer.getId());
                sendDetails.put(item);
            }

            jsonObject.put("sendDetails", sendDetails);

            JSONObject object = MyHttpUtil.getJsonObjWithLogin(this, jsonObject);

            DataManager dataManager = new DataManager(this);
            dataManager.loadPostJsonInfoWithJson("https://api.dealer.example/prod-api/appdealer/api/sms/sendSms", object.toString())
                    .subscribe(new HttpSubscriber<String>() {
                        @Override
                        public void onNext(String s) {
                            dialog.dismiss();
                            BaseResponse baseResponse = new Gson().fromJson(s, BaseResponse.class);
                            // Status 0 makes the screen return RESULT_OK to its caller and close.
                            // Any other status shows the server message and keeps the text and
                            // selections for another try.
                            if (baseResponse.getStatus() == 0) {
                                setResult(RESULT_OK);
                                finish();
                            } else {
                                Toast.makeText(NoteEditActivity.this, baseResponse.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            dialog.dismiss();
                            Toast.makeText(NoteEditActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                        }
                    });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds each adapter to the list object held in its field at this moment. Every row uses
     * item_decrease_person, which shows a name and a remove button.
     */
    private void initList() {
        listView1 = findViewById(R.id.list1);
        commonAdapter1 = new CommonAdapter<Terminal>(this, terminalList, R.layout.item_decrease_person) {
            @Override
            public void convert(ViewHolder holder, Terminal terminal) {
                holder.setText(R.id.name, terminal.getContactPerson());
                holder.setOnClickListener(R.id.decrease, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removes the row's item by its adapter position from the field's list,
                        // refreshes the adapter, then rewrites the count label. For example, with
                        // 3 selected, removing the second row leaves 2 and shows "已选择2人".
                        terminalList.remove(holder.getPosition());
                        commonAdapter1.notifyDataSetChanged();
                        txt_terminal.setText("已选择" + terminalList.size() + "人");
                    }
                });
            }
        };
        listView1.setAdapter(commonAdapter1);

        listView2 = findViewById(R.id.list2);
        commonAdapter2 = new CommonAdapter<LargeGrower>(this, growerList, R.layout.item_decrease_person) {
            @Override
            public void convert(ViewHolder holder, LargeGrower largeGrower) {
                holder.setText(R.id.name, largeGrower.getBigfarmersPerson());
                holder.setOnClickListener(R.id.decrease, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same removal and recount for the large-grower list.
                        growerList.remove(holder.getPosition());
                        commonAdapter2.notifyDataSetChanged();
                        txt_large_grower.setText("已选择" + growerList.size() + "人");
                    }
                });
            }
        };
        listView2.setAdapter(commonAdapter2);

        listView3 = findViewById(R.id.list3);
        commonAdapter3 = new CommonAdapter<HiddenCustomer>(this, hiddenCustomerList, R.layout.item_decrease_person) {
            @Override
            public void convert(ViewHolder holder, HiddenCustomer hiddenCustomer) {
                holder.setText(R.id.name, hiddenCustomer.getContactPerson());
                holder.setOnClickListener(R.id.decrease, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same removal and recount for the hidden-customer list.
                        hiddenCustomerList.remove(holder.getPosition());
                        commonAdapter3.notifyDataSetChanged();
                        txt_hidden_grower.setText("已选择" + hiddenCustomerList.size() + "人");
                    }
                });
            }
        };
        listView3.setAdapter(commonAdapter3);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled. A cancelled template or picker leaves the text and
        // all three lists as they were, and unknown request codes fall through the switch.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case TEMPLATE:
                    // The template screen leaves a CropTemplate in the shared holder. Its
                    // smsContent replaces any text already typed.
                    CropTemplateResponse.CropTemplate cropTemplate = (CropTemplateResponse.CropTemplate) ModelSingle.getInstance().getModel();
                    note_edit.setText(cropTemplate.getSmsContent());
                    break;
                case TERMINAL:
                    // Reassigns the field to the list object returned through the holder, using an
                    // unchecked cast, before updating the label and adapter.
                    terminalList = (List<Terminal>) ModelSingle.getInstance().getModel();
                    txt_terminal.setText("已选择" + terminalList.size() + "人");
                    commonAdapter1.notifyDataSetChanged();
                    break;
                case LARGE_GROWER:
                    // Same read-back for large growers under LARGE_GROWER.
                    growerList = (List<LargeGrower>) ModelSingle.getInstance().getModel();
                    txt_large_grower.setText("已选择" + growerList.size() + "人");
                    commonAdapter2.notifyDataSetChanged();
                    break;
                case HIDDEN_GROWER:
                    // Same read-back for hidden customers under HIDDEN_GROWER.
                    hiddenCustomerList = (List<HiddenCustomer>) ModelSingle.getInstance().getModel();
                    txt_hidden_grower.setText("已选择" + hiddenCustomerList.size() + "人");
                    commonAdapter3.notifyDataSetChanged();
                    break;
            }
        }
    }

    /**
     * Marks crop as the selected category with colorPrimary and white text, and resets the other
     * two buttons to font_c with black text. click2 and click3 follow the same pattern for their
     * own buttons.
     */
    public void click1(){
        crop.setBackgroundResource(R.color.colorPrimary);
        crop.setTextColor(Color.WHITE);
        meeting_sales_promotion.setBackgroundResource(R.color.font_c);
        meeting_sales_promotion.setTextColor(Color.BLACK);
        pest_control.setBackgroundResource(R.color.font_c);
        pest_control.setTextColor(Color.BLACK);
    }

    /**
     * Highlights meeting_sales_promotion and resets crop and pest_control.
     */
    public void click2(){
        crop.setBackgroundResource(R.color.font_c);
        crop.setTextColor(Color.BLACK);
        meeting_sales_promotion.setBackgroundResource(R.color.colorPrimary);
        meeting_sales_promotion.setTextColor(Color.WHITE);
        pest_control.setBackgroundResource(R.color.font_c);
        pest_control.setTextColor(Color.BLACK);
    }

    /**
     * Highlights pest_control and resets the other two category buttons.
     */
    public void click3(){
        crop.setBackgroundResource(R.color.font_c);
        crop.setTextColor(Color.BLACK);
        meeting_sales_promotion.setBackgroundResource(R.color.font_c);
        meeting_sales_promotion.setTextColor(Color.BLACK);
        pest_control.setBackgroundResource(R.color.colorPrimary);
        pest_control.setTextColor(Color.WHITE);
    }
}
