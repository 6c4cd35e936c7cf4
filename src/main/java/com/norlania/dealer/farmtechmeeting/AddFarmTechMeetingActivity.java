/*
 * Records a new farm tech meeting. The user picks a meeting type, then, depending on that type, a
 * terminal, large growers or a model field; enters a name, address and date; and attaches photos
 * in three grids before everything is posted as JSON. Selection screens are started with request
 * codes, and their picks come back through the shared ModelSingle holder in onActivityResult,
 * which also shows or hides the dependent choices. The type extra ("1" or "2") selects the
 * permission key, the meeting-type dictionary, the save endpoint and whether growers are required.
 * Submit runs getInput, which validates, comma-joins photo paths and then calls saveOrder.
 */
package com.norlania.dealer.farmtechmeeting;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigtotoro.ImageDisplayActivity;
import com.bigtotoro.image_picker.ImagePickerAdapter;
import com.bigtotoro.util.ProgressUtil;
import com.google.gson.Gson;
import com.norlania.dealer.ApiUtils;
import com.norlania.dealer.BaseAppActivity;
import com.norlania.dealer.R;
import com.norlania.dealer.SelectDataDictionaryActivity;
import com.norlania.dealer.SelectModelFieldActivity;
import com.norlania.dealer.SelectMultLargeGrowerActivity;
import com.norlania.dealer.SelectTerminalBussinessActivity;
import com.norlania.dealer.models.BaseResponse;
import com.norlania.dealer.models.DataDictionary;
import com.norlania.dealer.models.FarmTechMeetingInfoResponse;
import com.norlania.dealer.models.ImagePickerItem;
import com.norlania.dealer.models.LargeGrower;
import com.norlania.dealer.models.ModelField;
import com.norlania.dealer.models.ModelSingle;
import com.norlania.dealer.models.Terminal;
import com.norlania.dealer.models.User;
import com.norlania.dealer.models.UserSingle;
import com.norlania.dealer.net.DataManager;
import com.norlania.dealer.net.HttpSubscriber;
import com.norlania.dealer.util.MyHttpUtil;
import com.norlania.dealer.util.RoleUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

/**
 * 新增农技会
 */
public class AddFarmTechMeetingActivity extends BaseAppActivity implements View.OnClickListener {


    /**
     * 选择经销商
     */
    public final static int REQUEST_CODE_SELECT_DESTRIBUTOR = 1001;

    /**
     * 选择终端商
     */
    public final static int REQUEST_CODE_SELECT_TERMINAL = 1002;

    /**
     * 选择农技会类型
     */
    public final static int REQUEST_CODE_SELECT_FARMTECHMEETING_TYPE = 1003;

    /**
     * 添加订单
     */
    public final static int REQUEST_CODE_ADD_ORDER = 1004;

    /**
     * 选择大农户
     */
    public final static int REQUEST_CODE_SELECT_LARGEGROWER = 1005;

    /**
     * 选择示范田
     */
    public final static int REQUEST_CODE_SELECT_MODELFIELD = 1006;

    //界面控件
    private LinearLayout btnDistributor, btnTerminal, btnBigfarmers, btnFarmTechMeetingType, btnModelField;
    private ImageView btn_back;

    private GridView personPhotoGrid;
    private GridView livePhotoGrid;
    private GridView managerPhotoGrid;

    /**
     * Adapters behind the person, live and manager photo grids, in that order. upload_success adds
     * to them and getInput reads their paths.
     */
    public ImagePickerAdapter<ImagePickerItem> adapter0;
    public ImagePickerAdapter<ImagePickerItem> adapter1;
    public ImagePickerAdapter<ImagePickerItem> adapter2;

    //页面控件
    private TextView btn_submit, txtDistributor, txtTerminal, txtMeetingDate, txtFarmTechMeetingType, txtModelField, txtBigfarmers; //显示数据的文本框
    private EditText editFarmTechMeetingName, editMeetingAddress;  //编辑框

    /**
     * Only "1" makes the manager grid required and sends its paths. With the default "0", photo2
     * is sent as an empty string.
     */
    private String manager_flag = "0";
    /**
     * 判断是否是从主页跳转过来的
     */
    private boolean fromHome = false;
    /**
     * 上传索引
     */
    private int pick_index = 0;
    private List<DataDictionary> data = new ArrayList<DataDictionary>();
    /**
     * Comma-joined path strings built by getInput and sent by saveOrder as personPhoto, livePhoto
     * and managerPhoto.
     */
    private String photo = "";//人员照片
    private String photo1 = "";//现场照片
    private String photo2 = "";//经理照片

    private Dialog dialog;
    private User user;  //当前的人员
    /**
     * The selection IDs start as "", so saveOrder sends empty strings for choices that were never
     * made. meetingType stays null until a type is picked.
     */
    private String dealerId, ternimalID = "", modelFieldID = "", meetingTypeName, meetingType, bigfarmersID = "", FarmTechMeetingName, Address;
    /**
     * type comes from the launching Intent. id is filled from the save response.
     */
    private String type, createTime, ternimalPerson, id,dealerName,mettingName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_farm_tech_meeting);
        // fromHome only affects where saveOrder navigates after a successful save.
        fromHome = getIntent().getBooleanExtra("fromHome", false);
        type = getIntent().getStringExtra("type");
        user = UserSingle.getInstance().getUser(AddFarmTechMeetingActivity.this);
        // The dealer is taken from the logged-in user rather than chosen on this screen. The
        // terminal, grower and model-field pickers are all filtered by it.
        dealerId = user.getSysUser().getDealer();
        initBase();
        initView();

        // need_location is set before _initLocation. Each grid's add handler checks it with
        // isLocation and refuses to open the picker until a location is available.
        need_location=true;
        _initLocation();

        // type is expected to be "1" or "2", and each maps to its own permission key. Any other
        // value leaves right_key untouched.
        if (type.equals("1")) {
            right_key = "meeting:add";
        } else if (type.equals("2")) {
            right_key = "dl:meeting:add";
        }
        right_name = "农技会新增";
    }

    private void initView() {
        txtMeetingDate = (TextView) findViewById(R.id.txtMeetingDate);
        txtTerminal = (TextView) findViewById(R.id.txtTerminal);
        btnTerminal = (LinearLayout) findViewById(R.id.btnTerminal);
        btn_back = (ImageView) findViewById(R.id.back);
        btn_submit = (TextView) findViewById(R.id.submit);
        btn_back.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
        txtFarmTechMeetingType = (TextView) findViewById(R.id.txtFarmTechMeetingType);
        txtDistributor = (TextView) findViewById(R.id.txtDistributor);
        editFarmTechMeetingName = (EditText) findViewById(R.id.editFarmTechMeetingName);
        editMeetingAddress = (EditText) findViewById(R.id.editMeetingAddress);
        btnFarmTechMeetingType = (LinearLayout) findViewById(R.id.btnFarmTechMeetingType);
        btnFarmTechMeetingType.setOnClickListener(this);
        btnTerminal.setOnClickListener(this);
        btnBigfarmers = (LinearLayout) findViewById(R.id.btnBigfarmers);
        btnBigfarmers.setOnClickListener(this);
        btnModelField = (LinearLayout) findViewById(R.id.btnModelField);
        btnModelField.setOnClickListener(this);
        txtBigfarmers = (TextView) findViewById(R.id.txtBigfarmers);
        txtModelField = (TextView) findViewById(R.id.txtModelField);
        initGridPicker();
        // The date view is handed to ApiUtils.loadDate. Its text is later read by getInput as
        // holdTime.
        ApiUtils.loadDate(this, txtMeetingDate);
    }

    /**
     * Sets up the three grids identically: a limit of five, with add and delete enabled. They
     * differ only in their adapter and in the pick_index their add cell records.
     */
    private void initGridPicker() {
        personPhotoGrid = (GridView) findViewById(R.id.images0);
        adapter0 = new ImagePickerAdapter<ImagePickerItem>(this);
        adapter0.setMax(5);
        adapter0.setAddAble(true);
        adapter0.setDeleteAble(true);
        personPhotoGrid.setAdapter(adapter0);
        personPhotoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cell just past the last photo is the add cell. With 2 photos, positions 0
                // and 1 are photos and position 2 is the add cell. The position < 5 check keeps a
                // full grid of five from opening the picker.
                if (position == adapter0.getPaths().size() && position < 5) {
                    // pick_index is recorded before the dialog opens, because the photo arrives
                    // later through upload_success, which uses it to choose the grid.
                    pick_index = 0;
                    if (need_location&&!isLocation()) {
                        Toast.makeText(AddFarmTechMeetingActivity.this, "请先定位", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Option 0 goes through the camera permission check and option 1 opens offline
                    // photos. Any other choice does nothing.
                    showSelectDialog("选择图片", new String[]{"拍照", "离线照片"}, new CallBack() {
                        @Override
                        public void onCall(int n, String val) {
                            if (n == 0) {
                                checkCameraAndPhotosPermission();
                            } else if (n == 1) {
                                openLocalOutlinePick();
                            }

                        }
                    });
                } else {
                    // Tapping an existing photo opens the viewer with every path in this grid, not
                    // only the tapped one.
                    ArrayList<String> list = new ArrayList<>();
                    for (ImagePickerItem item : adapter0.getPaths()) {
                        list.add(item.getPath());
                    }
                    startActivity(new Intent(AddFarmTechMeetingActivity.this, ImageDisplayActivity.class).putStringArrayListExtra("images", list));
                }
            }
        });

        livePhotoGrid = (GridView) findViewById(R.id.images1);
        adapter1 = new ImagePickerAdapter<ImagePickerItem>(this);
        adapter1.setMax(5);
        adapter1.setAddAble(true);
        adapter1.setDeleteAble(true);
        livePhotoGrid.setAdapter(adapter1);
        livePhotoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same flow as the person grid; pick_index 1 routes the result to the live photo
                // grid.
                if (position == adapter1.getPaths().size() && position < 5) {
                    pick_index = 1;
                    if (need_location&&!isLocation()) {
                        Toast.makeText(AddFarmTechMeetingActivity.this, "请先定位", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    showSelectDialog("选择图片", new String[]{"拍照", "离线照片"}, new CallBack() {
                        @Override
                        public void onCall(int n, String val) {
                            if (n == 0) {
                                checkCameraAndPhotosPermission();
                            } else if (n == 1) {
                                openLocalOutlinePick();
                            }

                        }
                    });
                } else {
                    ArrayList<String> list = new ArrayList<>();
                    for (ImagePickerItem item : adapter1.getPaths()) {
                        list.add(item.getPath());
                    }
                    startActivity(new Intent(AddFarmTechMeetingActivity.this, ImageDisplayActivity.class).putStringArrayListExtra("images", list));
                }
            }
        });

        managerPhotoGrid = (GridView) findViewById(R.id.images2);
        adapter2 = new ImagePickerAdapter<ImagePickerItem>(this);
        adapter2.setMax(5);
        adapter2.setAddAble(true);
        adapter2.setDeleteAble(true);
        managerPhotoGrid.setAdapter(adapter2);
        managerPhotoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same flow again; pick_index 2 routes the result to the manager photo grid.
                if (position == adapter2.getPaths().size() && position < 5) {
                    pick_index = 2;
                    if (need_location&&!isLocation()) {
                        Toast.makeText(AddFarmTechMeetingActivity.this, "请先定位", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    showSelectDialog("选择图片", new String[]{"拍照", "离线照片"}, new CallBack() {
                        @Override
                        public void onCall(int n, String val) {
                            if (n == 0) {
                                checkCameraAndPhotosPermission();
                            } else if (n == 1) {
                                openLocalOutlinePick();
                            }
                        }
                    });
                } else {
                    ArrayList<String> list = new ArrayList<>();
                    for (ImagePickerItem item : adapter2.getPaths()) {
                        list.add(item.getPath());
                    }
                    startActivity(new Intent(AddFarmTechMeetingActivity.this, ImageDisplayActivity.class).putStringArrayListExtra("images", list));
                }
            }
        });
    }

    /**
     * 保存到服务器
     */
    private void saveOrder() {
        // Builds the request from fields that getInput has just filled, so this must run only
        // after getInput's checks pass.
        JSONObject object = new JSONObject();
        try {
            object.put("kjDealer", dealerId);
            object.put("kjTerminalNode", ternimalID);
            object.put("techconferenceType", meetingType);
            object.put("kjBigfarmers", bigfarmersID);
            // Grower names are sent as the displayed text, which onActivityResult set to the
            // comma-joined names matching bigfarmersID.
            object.put("kjBigfarmersName",txtBigfarmers.getText().toString().trim());
            object.put("kjModelField", modelFieldID);
            object.put("techconferenceName", FarmTechMeetingName);
            object.put("techconferenceAddress", Address);
            object.put("managerPhoto", photo2);
            object.put("personPhoto", photo);
            object.put("livePhoto", photo1);
            object.put("holdTime", createTime);

            // The progress dialog is shown before the request, and both onNext and onError dismiss
            // it.
            dialog = ProgressUtil.createDialog(this, "正在连接");
            dialog.show();
            // The form object is passed through MyHttpUtil.getJsonObjWithLogin, and the object it
            // returns is what gets posted.
            JSONObject jsonObj = MyHttpUtil.getJsonObjWithLogin(this, object);
            DataManager dataManager = new DataManager(this);
            Observable<String> observable = null;
            // type "1" and type "2" post to different save endpoints. Only these two values assign
            // an observable here.
            if (type.equals("1")) {
                observable = dataManager.loadPostJsonInfoWithJson("https://dealer.example/prod-api/appdealer/api/techconference/save_techconference", jsonObj.toString());
            } else if (type.equals("2")) {
                observable = dataManager.loadPostJsonInfoWithJson("https://dealer.example/prod-api/appdealer/api/dist/techconference/save_techconference", jsonObj.toString());
            }

            observable.subscribe(new HttpSubscriber<String>() {
                @Override
                public void onNext(String s) {
                    dialog.dismiss();
                    Gson gson = new Gson();
                    BaseResponse result = gson.fromJson(s, BaseResponse.class);
                    // Status 0 is taken as success. The body is then parsed a second time as
                    // FarmTechMeetingInfoResponse to reach the saved record.
                    if (result.getStatus() == 0) {
                        FarmTechMeetingInfoResponse response = gson.fromJson(s, FarmTechMeetingInfoResponse.class);
                        // If a successful response carries no data, nothing further happens: the
                        // dialog is already dismissed and the screen stays open.
                        if (response.getData() != null) {
                            id = response.getData().getId();
                            Toast.makeText(AddFarmTechMeetingActivity.this, "保存" + result.getMsg(), Toast.LENGTH_SHORT).show();
                            // A user without the order permission for this type who came from the
                            // home screen is sent on to MyFarmTechMeetingActivity. Otherwise the
                            // screen just closes.
                            if (type.equals("1")) {
                                if (!RoleUtil.haveRight(AddFarmTechMeetingActivity.this, "meeting:order")) {
                                    if (fromHome) {
                                        startActivity(new Intent(AddFarmTechMeetingActivity.this, MyFarmTechMeetingActivity.class));
                                    }
                                }
                            } else if (type.equals("2")) {
                                if (!RoleUtil.haveRight(AddFarmTechMeetingActivity.this, "dl:meeting:order")) {
                                    if (fromHome) {
                                        startActivity(new Intent(AddFarmTechMeetingActivity.this, MyFarmTechMeetingActivity.class));
                                    }
                                }
                            }

                            // RESULT_OK lets the launching screen know a meeting was saved.
                            setResult(RESULT_OK);
                            finish();
                        }
                    } else {
                        // A non-zero status shows the server's message, and the form stays filled
                        // in for a retry.
                        Toast.makeText(AddFarmTechMeetingActivity.this, "保存" + result.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    // Network or parse failures show the generic error_500 text after dismissing
                    // the dialog.
                    super.onError(e);
                    dialog.dismiss();
                    Toast.makeText(AddFarmTechMeetingActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers are ignored, so earlier selections survive. Each picker leaves its
        // choice in ModelSingle instead of in the result Intent.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_SELECT_TERMINAL) {
                // The terminal's contact person is displayed, while its id is what gets sent.
                Terminal model = (Terminal) ModelSingle.getInstance().getModel();
                ternimalPerson = model.getContactPerson();
                txtTerminal.setText(ternimalPerson);
                ternimalID = model.getId();
            }
            if (requestCode == REQUEST_CODE_SELECT_FARMTECHMEETING_TYPE) {
                DataDictionary model = (DataDictionary) ModelSingle.getInstance().getModel();
                meetingTypeName = model.getKey();
                meetingType = model.getValue();
                txtFarmTechMeetingType.setText(meetingTypeName);
                // The meeting type decides which dependent choice is shown. "3" shows model field,
                // "1"/"6" show growers (only when type is "1"), "4"/"5" show terminal with
                // teminalStar hidden, and any other value shows terminal with teminalStar visible.
                if (meetingType.equals("3")) {
                    btnModelField.setVisibility(View.VISIBLE);
                    btnTerminal.setVisibility(View.GONE);
                    btnBigfarmers.setVisibility(View.GONE);
                } else if (meetingType.equals("1") || meetingType.equals("6")) {
                    if("1".equals(type)) {
                        btnBigfarmers.setVisibility(View.VISIBLE);
                    }
                    btnTerminal.setVisibility(View.GONE);
                    btnModelField.setVisibility(View.GONE);
                } else if (meetingType.equals("5") || meetingType.equals("4")) {
                    btnTerminal.setVisibility(View.VISIBLE);
                    findViewById(R.id.teminalStar).setVisibility(View.INVISIBLE);
                    btnBigfarmers.setVisibility(View.GONE);
                    btnModelField.setVisibility(View.GONE);
                } else {
                    btnTerminal.setVisibility(View.VISIBLE);
                    findViewById(R.id.teminalStar).setVisibility(View.VISIBLE);
                    btnBigfarmers.setVisibility(View.GONE);
                    btnModelField.setVisibility(View.GONE);
                }
                // Every dependent selection is reset on each type change. This keeps an ID picked
                // for a previous type, possibly now hidden, from being sent with the new one.
                txtTerminal.setText("请选择");
                ternimalID = "";
                txtBigfarmers.setText("请选择");
                bigfarmersID = "";
                txtModelField.setText("请选择");
                modelFieldID = "";
            } else if (requestCode == REQUEST_CODE_ADD_ORDER) {
                // Returning successfully from the order screen closes this screen as well.
                finish();
            }
            if (requestCode == REQUEST_CODE_SELECT_MODELFIELD) {
                ModelField model = (ModelField) ModelSingle.getInstance().getModel();
                txtModelField.setText(model.getModelFieldName());
                modelFieldID = model.getId();
            }
            if (requestCode == REQUEST_CODE_SELECT_LARGEGROWER) {
                // The grower picker returns a list. For growers A, B and C with ids 7, 8 and 9,
                // the separators go only between entries, giving "A,B,C" shown and "7,8,9" stored.
                // A null list leaves both empty.
                List<LargeGrower> list = (List<LargeGrower>) ModelSingle.getInstance().getModel();
                StringBuilder bigfarmersPersons = new StringBuilder();
                StringBuilder bigfarmersids = new StringBuilder();
                if (list != null) {
                    for (int i = 0; i < list.size(); i++) {
                        bigfarmersPersons.append(list.get(i).getBigfarmersPerson());
                        bigfarmersids.append(list.get(i).getId());
                        if (i < list.size() - 1) {
                            bigfarmersPersons.append(",");
                            bigfarmersids.append(",");
                        }
                    }
                }
                txtBigfarmers.setText(bigfarmersPersons.toString());
                bigfarmersID = bigfarmersids.toString();
            }

        }
    }

    /**
     * Reads the form, checks the rules in order, stopping at the first failure with a toast, joins
     * photo paths, and only then calls saveOrder.
     */
    public void getInput() {
        FarmTechMeetingName = editFarmTechMeetingName.getText().toString().trim();
        Address = editMeetingAddress.getText().toString().trim();
        createTime = txtMeetingDate.getText().toString().trim();
        // The type check must come first: until a type is picked meetingType is null, and the
        // checks below call equals on it.
        if (txtFarmTechMeetingType.getText().toString().equals("请选择")) {
            Toast.makeText(this, "请选择农技会类型", Toast.LENGTH_SHORT).show();
            return;
        }
        // Growers are required only for meeting types "1" and "6" and only when type is "1",
        // matching when onActivityResult shows that row.
        if ((meetingType.equals("1") || meetingType.equals("6")) && "1".equals(type)) {
            if ("".equals(bigfarmersID) || bigfarmersID.length() == 0) {
                Toast.makeText(this, "请选择种植大户", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // A terminal is required only for meeting type "2". It is detected by the placeholder text
        // still being shown.
        if (meetingType.equals("2") && txtTerminal.getText().toString().equals("请选择")) {
            Toast.makeText(this, "请选择终端商", Toast.LENGTH_SHORT).show();
            return;
        }
        // A model field is required for meeting type "3", the type that shows that row.
        if (meetingType.equals("3")) {
            if ("".equals(modelFieldID) || modelFieldID.length() == 0) {
                Toast.makeText(this, "请选择示范田", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // The address is the only free-text field required; an empty name is sent as "".
        if (editMeetingAddress.getText().toString().trim().equals("")) {
            Toast.makeText(this, "请输入会议召开地点", Toast.LENGTH_SHORT).show();
            return;
        }

        // Paths are joined with a trailing comma that substring then drops: "a.jpg" and "b.jpg"
        // become "a.jpg,b.jpg,", then "a.jpg,b.jpg". The size > 0 check keeps substring from
        // seeing an empty string.
        List<ImagePickerItem> photoList = adapter0.getPaths();
        if (photoList != null && photoList.size() > 0) {
            photo = "";
            for (ImagePickerItem item : photoList) {
                photo += item.getPath() + ",";
            }
            photo = photo.substring(0, photo.length() - 1);
        } else {
            Toast.makeText(this, "请上传现场拍照(包括所有参与人员)", Toast.LENGTH_SHORT).show();
            return;
        }
        // Live photos are required under the same rule as person photos.
        photoList = adapter1.getPaths();
        if (photoList != null && photoList.size() > 0) {
            photo1 = "";
            for (ImagePickerItem item : photoList) {
                photo1 += item.getPath() + ",";
            }
            photo1 = photo1.substring(0, photo1.length() - 1);
        } else {
            Toast.makeText(this, "请上传现场拍照(会议现场与客户合影)", Toast.LENGTH_SHORT).show();
            return;
        }
        // photo2 is reset on every submit, so it stays "" whenever manager photos are not
        // required.
        photo2 = "";
        photoList = adapter2.getPaths();
        // Manager photos are checked and joined only when manager_flag is "1", using the same
        // trailing-comma trim.
        if (manager_flag.equals("1")) {
            if (photoList.size() == 0) {
                Toast.makeText(this, "请上传现场拍照(与经理照片)", Toast.LENGTH_SHORT).show();
                return;
            } else {
                for (ImagePickerItem item : photoList) {
                    photo2 += item.getPath() + ",";
                }
                photo2 = photo2.substring(0, photo2.length() - 1);
            }
        }
        saveOrder();
    }

    @Override
    public void onClick(View v) {
        // Dispatches taps on the back, submit and picker rows. Each picker is started for a result
        // that onActivityResult handles by its request code.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.btnFarmTechMeetingType:
                // type "1" loads meeting types from the crm_techconference_type dictionary, and
                // any other type loads them from dealer_tech_type.
                if ("1".equals(type)) {
                    startActivityForResult(new Intent(this, SelectDataDictionaryActivity.class).putExtra("type", "crm_techconference_type"), REQUEST_CODE_SELECT_FARMTECHMEETING_TYPE);
                } else {
                    startActivityForResult(new Intent(this, SelectDataDictionaryActivity.class).putExtra("type", "dealer_tech_type"), REQUEST_CODE_SELECT_FARMTECHMEETING_TYPE);
                }

                break;
            case R.id.btnTerminal:
                // The three dependent pickers need dealerId, which comes from the logged-in user
                // in onCreate. The same guard is repeated below for model field and growers.
                if (dealerId == null) {
                    Toast.makeText(this, "请先选择经销商", Toast.LENGTH_SHORT).show();
                    return;
                }
                // dealerId and type are passed along so the terminal list matches this dealer and
                // mode.
                startActivityForResult(new Intent(this, SelectTerminalBussinessActivity.class).putExtra("dealerId", dealerId).putExtra("type", type), REQUEST_CODE_SELECT_TERMINAL);
                break;
            case R.id.submit:
                getInput();
                break;
            case R.id.btnModelField:
                if (dealerId == null) {
                    Toast.makeText(this, "请先选择经销商", Toast.LENGTH_SHORT).show();
                    return;
                }
                startActivityForResult(new Intent(this, SelectModelFieldActivity.class).putExtra("dealerId", dealerId).putExtra("type", type), REQUEST_CODE_SELECT_MODELFIELD);
                break;
            case R.id.btnBigfarmers:
                if (dealerId == null) {
                    Toast.makeText(this, "请先选择经销商", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Growers use a multi-select picker, which is why onActivityResult reads a list
                // for this request code.
                startActivityForResult(new Intent(this, SelectMultLargeGrowerActivity.class).putExtra("dealerId", dealerId).putExtra("type", type), REQUEST_CODE_SELECT_LARGEGROWER);
                break;
            default:
                break;
        }
    }


    @Override
    public void upload_success(String path) {
        if (pick_index == 0) {
            ImagePickerItem img = new ImagePickerItem();
            img.setPath(path);
            adapter0.addPath(img);
        } else if (pick_index == 1) {
            ImagePickerItem img = new ImagePickerItem();
            img.setPath(path);
            adapter1.addPath(img);
        } else if (pick_index == 2) {
            ImagePickerItem img = new ImagePickerItem();
            img.setPath(path);
            adapter2.addPath(img);
        }
    }

    /**
     * Equals the per-grid limit of five set in initGridPicker; the adapters and click handlers use
     * the literal 5.
     */
    private static final int IMAGE_SIZE_MAX=5;
}
