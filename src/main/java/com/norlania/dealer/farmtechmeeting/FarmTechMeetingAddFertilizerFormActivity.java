/*
 * Collects a farm technology meeting's attendee count, ordered fertilizer quantity and up to five
 * order-detail photos, then posts them with the meeting id to one of two save endpoints picked by
 * the "type" extra. onCreate reads the intent extras and wires the views. The submit click either
 * validates at once through getInput or, when an updateDate extra is present, first fetches the
 * server time in checkAddOrder and lets checkOrder refuse entries made more than 48 hours after
 * that date. getInput fills the shared PersonNum, OrderNum and photo fields that saveOrder then
 * sends, so validation must run before saving.
 */
package com.norlania.dealer.farmtechmeeting;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigtotoro.ImageDisplayActivity;
import com.bigtotoro.image_picker.ImagePickerAdapter;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.norlania.dealer.BaseAppActivity;
import com.norlania.dealer.R;
import com.norlania.dealer.models.BaseResponse;
import com.norlania.dealer.models.ImagePickerItem;
import com.norlania.dealer.models.SimpleStringResponse;
import com.norlania.dealer.net.DataManager;
import com.norlania.dealer.net.HttpSubscriber;
import com.norlania.dealer.util.InputUtil;
import com.norlania.dealer.util.MyHttpUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

/**
 * 功能：农技会花费订单新增
 */
public class FarmTechMeetingAddFertilizerFormActivity extends BaseAppActivity implements View.OnClickListener {
    private LinearLayout btnChosePhoto;

    private TextView txtFarmTechMeetingType;
    private EditText editOrderQuantity;
    private EditText editPersonNum;
    private TextView btnSubmit;
    private GridView imageGrid;

    /**
     * When true, a successful save also opens MyFarmTechMeetingActivity before this screen
     * finishes.
     */
    private boolean fromHome = false;

    public ImagePickerAdapter<ImagePickerItem> adapter;

    /**
     * Comma-joined paths of the picked images, rebuilt by getInput on every submit; two items
     * "a.jpg" and "b.jpg" give "a.jpg,b.jpg".
     */
    private String photo = "";
    private Date currentDate;

    private String meetingType,id; // 活动类型 id
    /**
     * type "1" or "2" chooses the save endpoint; a non-empty updateDate switches on the 48-hour
     * check and must match the pattern yyyy-MM-dd HH:mm:ss used in checkOrder.
     */
    private String OrderNum, PersonNum, type , updateDate;

    /**
     * Caps the picker adapter and hides the add cell once this many images are picked.
     */
    private static final int IMAGE_SIZE_MAX = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_farmtechmeeting_add_fertilizer_form);
        fromHome = getIntent().getBooleanExtra("fromHome", false);
        type = getIntent().getStringExtra("type");

        initBase();

        initView();

        // Marks location as required, so the picker refuses to add photos until isLocation reports
        // a position.
        need_location = true;
        _initLocation();
        right_key = "meeting:order";
        right_name = "农技会花费订单新增";
    }

    private void initGridPicker(){
        imageGrid = findViewById(R.id.images1);
        adapter = new ImagePickerAdapter<>(this);
        adapter.setMax(IMAGE_SIZE_MAX);
        adapter.setAddAble(true);
        adapter.setDeleteAble(true);
        imageGrid.setAdapter(adapter);

        imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The cell at index equal to the number of picked items is the add cell. With 2
                // photos, tapping position 2 opens the source chooser, while positions 0 or 1 fall
                // through to the viewer.
                if (position == adapter.getPaths().size() && position < IMAGE_SIZE_MAX) {
                    if (need_location && !isLocation()) {
                        Toast.makeText(FarmTechMeetingAddFertilizerFormActivity.this, "请先定位", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Option 0 goes through the camera and photo permission check, and option 1
                    // picks an offline photo; other indexes do nothing.
                    showSelectDialog("选择图片", new String[]{"拍照", "离线照片"}, new CallBack() {
                        @Override
                        public void onCall(int chose, String content) {
                            if (chose == 0) {
                                checkCameraAndPhotosPermission();
                            } else if (chose == 1) {
                                openLocalOutlinePick();
                            }
                        }
                    });
                } else {
                    // Any non-add cell opens the viewer with every picked path, not only the
                    // tapped one.
                    ArrayList<String> paths = new ArrayList<>();
                    for (ImagePickerItem item : adapter.getPaths()) {
                        paths.add(item.getPath());
                    }
                    startActivity(new Intent(FarmTechMeetingAddFertilizerFormActivity.this, ImageDisplayActivity.class).putStringArrayListExtra("images", paths));
                }
            }
        });
    }

    private void initView(){
        Intent intent = getIntent();
        meetingType = intent.getStringExtra("meetingType");
        id = intent.getStringExtra("id");
        updateDate = intent.getStringExtra("updateDate");
        btnSubmit = findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);

        txtFarmTechMeetingType = findViewById(R.id.txtFarmTechMeetingType);
        txtFarmTechMeetingType.setText(meetingType);
        editOrderQuantity = findViewById(R.id.editOrderQuantity);
        editPersonNum = findViewById(R.id.editPersonNum);

        initGridPicker();


        editOrderQuantity.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Limits the quantity to two decimal places. For "12.345" the dot is at 2 and
                // three characters follow it, so the character at index 5 is deleted, leaving
                // "12.34". Text with no dot, or starting with one, is left as typed.
                String str = s.toString();
                //查找"."在str中第一次出现的位置
                int i = str.indexOf(".");
                //如果i<=0， 说明str中不包含"."或以"."开头
                if (i <= 0) {
                    return;
                }
                //判断"."之后的长度
                if (str.length() - 1 - i > 2) {
                    //删除"."之后的第三个字符
                    s.delete(i + 3, i + 4);
                }
            }

        });
    }

    // 检验输入信息
    private void getInput(){

        // Checks run in order: attendee count numeric, quantity non-empty, quantity numeric, at
        // least one photo. The first failure shows a toast and stops, and saveOrder runs only when
        // all pass.
        PersonNum = editPersonNum.getText().toString().trim(); // 参会人数
        OrderNum = editOrderQuantity.getText().toString().trim(); // 定肥数量

        // 参会人数不是数字
        if (!InputUtil.isNumber(PersonNum)){
            Toast.makeText(this, "请输入参会人数", Toast.LENGTH_SHORT).show();
            return;
        }

        // 定肥数量为空
        if (OrderNum == null || OrderNum.equals("")){
            Toast.makeText(this, "请输入农技会定肥量", Toast.LENGTH_SHORT).show();
            return;
        }

        // 定肥数量不是数字
        if (!InputUtil.isNumber(OrderNum)){
            Toast.makeText(this, "请输入正确的农技会定肥量", Toast.LENGTH_SHORT).show();
            return;
        }

        List<ImagePickerItem> files = adapter.getPaths(); // 订货明细
        // 判断图片是否为空
        if (files != null && files.size() > 0) {
            // Reset before joining so repeated submits don't append to an earlier list.
            photo = "";
            for (ImagePickerItem item : files) {
                photo += item.getPath() + ",";

            }

            // Drops the trailing comma left by the loop, which is safe because this branch has at
            // least one item.
            photo = photo.substring(0, photo.length() - 1);

            saveOrder();
        } else {
            Toast.makeText(this, "请上传订货明细", Toast.LENGTH_SHORT).show();
        }


    }

    @Override
    public void upload_success(String res) {
        // Receives the path returned after an image upload and appends it to the grid, which moves
        // the add cell one position right.
        ImagePickerItem item = new ImagePickerItem();
        item.setPath(res);
        adapter.addPath(item);
    }

    //保存
    private void saveOrder() {
        JSONObject body = new JSONObject();
        try {
            // orderPhoto is only sent when paths were collected; getInput reaches this point only
            // with a non-empty list.
            if(photo !=null   && photo.length()>0) {
                body.put("orderPhoto", photo);
            }
            body.put("kjTechconference", id);
            body.put("personNum", PersonNum);
            body.put("orderNum", OrderNum);


            // MyHttpUtil wraps the order fields together with the login data before the request is
            // sent.
            JSONObject json = MyHttpUtil.getJsonObjWithLogin(this, body);
            DataManager dataManager = new DataManager(this);
            Observable<String> rst = null;
            // "1" posts to the plain techconference save path and "2" to the dist variant.
            if(type.equals("1")) {
                rst = dataManager.loadPostJsonInfoWithJson("https://api.example/prod-api/appdealer/api/techconference/save_techconferenceOrder", json.toString());
            } else if(type.equals("2")) {
                rst = dataManager.loadPostJsonInfoWithJson("https://api.example/prod-api/appdealer/api/dist/techconference/save_techconferenceOrder", json.toString());
            }

            rst.subscribe(new HttpSubscriber<String>() {
                @Override
                public void onNext(String s) {
                    BaseResponse res = new Gson().fromJson(s, BaseResponse.class);
                    // Status 0 means success, and the server's message is shown in both outcomes.
                    if (res.getStatus() != 0) {
                        Toast.makeText(FarmTechMeetingAddFertilizerFormActivity.this, "" + res.getMsg(), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(FarmTechMeetingAddFertilizerFormActivity.this, "" + res.getMsg(), Toast.LENGTH_SHORT).show();
                        if (fromHome) {
                            startActivity(new Intent(FarmTechMeetingAddFertilizerFormActivity.this, MyFarmTechMeetingActivity.class));
                        }
                        // RESULT_OK tells the calling screen that an order was saved so it can
                        // react.
                        setResult(RESULT_OK);
                        finish();

                    }


                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    e.printStackTrace();
                    Toast.makeText(FarmTechMeetingAddFertilizerFormActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                }


            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.back:
                finish();
                break;
            case R.id.btnSubmit:
                // A record carrying an updateDate must first pass the server-time limit; without
                // one the form is validated directly.
                if(updateDate !=null && updateDate.length()>0 ) {
                    checkAddOrder();
                } else {
                    getInput();
                }
                break;
            default:break;

        }
    }

    private void checkAddOrder() {
        JSONObject body = new JSONObject();
        JSONObject json = MyHttpUtil.getJsonObjWithLogin(this, body);
        DataManager dataManager = new DataManager(this);
        Observable<String> rst = null;


        // Asks the server for the current time, so the 48-hour limit is measured on the server
        // clock rather than the device clock.
        rst = dataManager.loadPostJsonInfoWithJson("https://api.example/prod-api/appdealer/api/utils/get_current_time", json.toString());

        rst.subscribe(new HttpSubscriber<String>() {
            @Override
            public void onNext(String s) {
                BaseResponse res = new Gson().fromJson(s, BaseResponse.class);
                if (res.getStatus() != 0) {
                    Toast.makeText(FarmTechMeetingAddFertilizerFormActivity.this, "" + res.getMsg(), Toast.LENGTH_SHORT).show();
                } else {
                    SimpleStringResponse resSimple = new Gson().fromJson(s, SimpleStringResponse.class);
                    if (resSimple.getData() != null) {
                        // The returned data is read as epoch milliseconds; a null data field
                        // leaves the submit without any effect.
                        currentDate = new Date(Long.parseLong(resSimple.getData()));
                        checkOrder(currentDate);
                    }
                }

            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                Toast.makeText(FarmTechMeetingAddFertilizerFormActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
            }

        });

    }

    private void checkOrder(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date updateDate1 = sdf.parse(updateDate);
            // Integer division truncates to whole hours. A gap of 48 h 59 min gives 48 and still
            // passes, while 49 h gives 49 and is refused.
            long hours = (date.getTime() - updateDate1.getTime())/3600000; // 小时
            if((int)hours>48){
                ToastUtils.showLong("超过48小时不能录入");
                return;
            }
            getInput();
        } catch (ParseException e) {
            // A parse failure only logs, and the order is not submitted.
            e.printStackTrace();
        }
    }
}
