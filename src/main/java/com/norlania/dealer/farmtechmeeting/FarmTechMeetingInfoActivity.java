/*
 * Shows the details of one farm tech meeting, fetched by the "id" intent extra, and lets type-2
 * meetings be deleted. onCreate reads "type", binds views and the four read-only photo grids, then
 * calls load, whose callback fills text fields, switches the layouts by meeting type and appends
 * comma-separated media paths to the grid adapters. Clicking the delete button asks for
 * confirmation, then postDelete sends the stored id and finishes with RESULT_OK on success. The id
 * and type fields are shared by the load, delete and header-setup paths.
 */
package com.norlania.dealer.farmtechmeeting;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigtotoro.ImageDisplayActivity;
import com.bigtotoro.image_picker.ImagePickerAdapter;
import com.bigtotoro.util.ProgressUtil;
import com.bigtotoro.util.ToastUtil;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.norlania.dealer.BaseAppActivity;
import com.norlania.dealer.R;
import com.norlania.dealer.models.BaseResponse;
import com.norlania.dealer.models.FarmTechMeeting;
import com.norlania.dealer.models.FarmTechMeetingInfoResponse;
import com.norlania.dealer.net.DataManager;
import com.norlania.dealer.net.HttpSubscriber;
import com.norlania.dealer.util.MyHttpUtil;
import com.norlania.dealer.util.RoleUtil;
import com.norlania.dealer.widget.SingleImageActivity;
import com.norlania.dealer.widget.SingleVideoActivity;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

/**
 * 农技会
 */
public class FarmTechMeetingInfoActivity extends BaseAppActivity implements View.OnClickListener {
    private TextView txtHeaderTitle;

    private TextView txtFarmTechMeetingType;

    private TextView txtTerminal;
    private TextView txtLargeGrower;
    private TextView txtModelField;
    private TextView txtDistributor;

    private TextView txtFarmTechMeetingName;
    private TextView txtMeetingAddress;
    private TextView txtMeetingDate;

    private TextView txtNumberOfPeople;
    private TextView txtOrderQuantity;

    /**
     * Wrappers for the three meeting-type fields; load shows exactly one of them per response,
     * chosen by the type value.
     */
    private LinearLayout LayoutLargeGrower, LayoutTerminal, LayoutModelField;

    private String ternimalID = "";
    private String modelFieldID = "";
    private String bigfarmersID = "";

    RequestOptions requestOptions;
    /**
     * ll0, ll1 and ll3 wrap grids 0, 1 and 3 so an empty photo list can hide its whole section;
     * grid 2 has no wrapper and stays visible.
     */
    private LinearLayout ll0;
    private LinearLayout ll1;
    private LinearLayout ll3;
    private GridView imageGrid0;
    private GridView imageGrid1;
    private GridView imageGrid2;
    private GridView imageGrid3;
    /**
     * Intent extra: "1" or "2" picks the fetch endpoint and the header title; "2" also enables the
     * delete button.
     */
    private String type;
    /**
     * Each adapter's path list is filled from one comma-separated field of the response; load only
     * appends to these lists.
     */
    private ImagePickerAdapter<String> adapter0;
    private ImagePickerAdapter<String> adapter1;
    private ImagePickerAdapter<String> adapter2;
    private ImagePickerAdapter<String> adapter3;

    /**
     * Set in load from the intent and read again by the delete confirmation, so a delete can only
     * target the meeting that was loaded.
     */
    private String id;
    private TextView orderTimeTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_farm_tech_meeting_info);

        initBase();

        // Read before initView, which uses type to pick the header title and to decide whether the
        // delete button is wired.
        type = getIntent().getStringExtra("type");

        // Glide options: fit-center scaling with the same grey drawable shown while loading and on
        // error.
        requestOptions = new RequestOptions();
        requestOptions.fitCenter();
        requestOptions.placeholder(R.drawable.default_img_grey);
        requestOptions.error(R.drawable.default_img_grey);

        // Views and adapters must exist before load, because its callback writes straight into
        // them.
        initView();
        initImageGrid();

        load(false);
    }

    private void load(boolean showDialog) {
        // Stored in the field so postDelete can reuse it later.
        id = getIntent().getStringExtra("id");

        JSONObject params = new JSONObject();
        try {
            params.put("id", id);

            // The request body is the string form of whatever MyHttpUtil.getJsonObjWithLogin
            // builds from params.
            JSONObject jsonObject = MyHttpUtil.getJsonObjWithLogin(this, params);
            DataManager dataManager = new DataManager(this);

            Observable<String> observable = null;
            // Type "1" and type "2" call different get-by-id endpoints; the type-2 path sits under
            // the same dist prefix as the delete call below.
            if ("1".equals(type)) {
                observable = dataManager.loadPostJsonInfoWithJson("https://dealer-api.example/prod-api/appdealer/api/techconference/get_techconferenceById", jsonObject.toString());
            } else if ("2".equals(type)) {
                observable = dataManager.loadPostJsonInfoWithJson("https://dealer-api.example/prod-api/appdealer/api/dist/techconference/get_techconferenceById", jsonObject.toString());
            }

            observable.subscribe(new HttpSubscriber<String>() {
                @Override
                public void onNext(String jsonStr) {
                    // Parsed first as BaseResponse only to read status and message; the full typed
                    // parse happens only when status is 0.
                    BaseResponse baseResponse = new Gson().fromJson(jsonStr, BaseResponse.class);
                    if (baseResponse.getStatus() == 0) {
                        FarmTechMeetingInfoResponse response = new Gson().fromJson(jsonStr, FarmTechMeetingInfoResponse.class);
                        if (response.getData() != null) {
                            FarmTechMeeting data = response.getData();

                            // Type value "1" shows the large grower row, "3" the model field row,
                            // and any other value the terminal row, hiding the other two each
                            // time.
                            if (response.getData().getTechconferenceType() != null) {
                                txtFarmTechMeetingType.setText("" + response.getData().getTechconferenceType());

                                //根据类型隐藏
                                if (data.getTechconferenceTypeValue().equals("1")) {
                                    LayoutLargeGrower.setVisibility(View.VISIBLE);
                                    txtLargeGrower.setText(data.getKjBigfarmersName());
                                    bigfarmersID = data.getKjBigfarmers();

                                    LayoutTerminal.setVisibility(View.GONE);
                                    LayoutModelField.setVisibility(View.GONE);
                                } else if (data.getTechconferenceTypeValue().equals("3")) {
                                    LayoutModelField.setVisibility(View.VISIBLE);
                                    txtModelField.setText(data.getKjModelFieldName());

                                    LayoutLargeGrower.setVisibility(View.GONE);
                                    LayoutTerminal.setVisibility(View.GONE);
                                } else {
                                    LayoutTerminal.setVisibility(View.VISIBLE);
                                    txtTerminal.setText(response.getData().getKjTerminalNodeName());

                                    LayoutLargeGrower.setVisibility(View.GONE);
                                    LayoutModelField.setVisibility(View.GONE);
                                }
                            }
                            // Each text field is set only when its value is non-null, so a missing
                            // value leaves the layout's default text in place.
                            if (response.getData().getKjDealerName() != null) {
                                txtDistributor.setText("" + response.getData().getKjDealerName());
                            }

                            if (response.getData().getTechconferenceName() != null) {
                                txtFarmTechMeetingName.setText("" + response.getData().getTechconferenceName());
                            }
                            if (response.getData().getTechconferenceAddress() != null) {
                                txtMeetingAddress.setText("" + response.getData().getTechconferenceAddress());
                            }
                            if (response.getData().getHoldTime() != null) {
                                txtMeetingDate.setText("" + response.getData().getHoldTime());
                            }

                            // Units are appended to the raw values, e.g. a person count of 35
                            // shows as "35人" and an order count of 12 as "12吨".
                            if (response.getData().getPersonNum() != null) {
                                txtNumberOfPeople.setText(response.getData().getPersonNum() + "人");
                            }
                            if (response.getData().getOrderNum() != null) {
                                txtOrderQuantity.setText(response.getData().getOrderNum() + "吨");
                            }

                            if(response.getData().getOrderDate()!=null){
                                orderTimeTv.setText(""+response.getData().getOrderDate());
                            }

                            // Paths arrive comma-separated: "a.jpg,b.mp4" gives two grid items;
                            // split drops trailing empties, so "a.jpg," gives one, and "," gives
                            // none while the section still shows.
                            String person_photo = response.getData().getPersonPhoto();
                            if(person_photo!=null&&person_photo.length()>0){
                                ll0.setVisibility(View.VISIBLE);
                                String[] split = person_photo.split(",");
                                if(split!=null&&split.length>0){
                                    for (String s : split){
                                        adapter0.getPaths().add(s);
                                    }
                                    adapter0.notifyDataSetChanged();
                                }
                            } else {
                                ll0.setVisibility(View.GONE);
                            }

                            // Same comma split as above, feeding grid 1 inside ll1.
                            String live_photo = response.getData().getLivePhoto();
                            if(live_photo!=null&&live_photo.length()>0){
                                ll1.setVisibility(View.VISIBLE);
                                String[] split = live_photo.split(",");
                                if(split!=null&&split.length>0){
                                    for (String s : split){
                                        adapter1.getPaths().add(s);
                                    }
                                    adapter1.notifyDataSetChanged();
                                }
                            } else {
                                ll1.setVisibility(View.GONE);
                            }

                            // Manager section first follows managerFlag, where only the exact
                            // string "1" shows it.
                            if(response.getData().getManagerFlag()!=null&&response.getData().getManagerFlag().equals("1")){
                                ll3.setVisibility(View.VISIBLE);
                            } else {
                                ll3.setVisibility(View.GONE);
                            }
                            // Manager photos go to grid 3 and also set ll3's visibility.
                            String manager_photo = response.getData().getManagerPhoto();
                            if(manager_photo!=null&&manager_photo.length()>0){
                                ll3.setVisibility(View.VISIBLE);
                                String[] split = manager_photo.split(",");
                                if(split!=null&&split.length>0){
                                    for (String s : split){
                                        adapter3.getPaths().add(s);
                                    }
                                    adapter3.notifyDataSetChanged();
                                }
                            } else {
                                ll3.setVisibility(View.GONE);
                            }
                            // Order photos fill grid 2; there is no wrapper to hide, so with no
                            // photos the grid just stays empty.
                            String order_photo = response.getData().getOrderPhoto();
                            if(order_photo!=null&&order_photo.length()>0){
                                String[] split = order_photo.split(",");
                                if(split!=null&&split.length>0){
                                    for (String s : split){
                                        adapter2.getPaths().add(s);
                                    }
                                    adapter2.notifyDataSetChanged();
                                }
                            }

                        }
                    } else {
                        // Non-zero status shows the server message; a null message shows as the
                        // text "null" because of the string concatenation.
                        Toast.makeText(FarmTechMeetingInfoActivity.this, "" + baseResponse.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    e.printStackTrace();

                    // Network or parse failures all show the same generic error_500 string.
                    Toast.makeText(FarmTechMeetingInfoActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        LayoutTerminal = (LinearLayout) findViewById(R.id.LayoutTerminal);
        LayoutLargeGrower = (LinearLayout) findViewById(R.id.LayoutLargeGrower);
        LayoutModelField = (LinearLayout) findViewById(R.id.LayoutModelField);

        txtTerminal = (TextView) findViewById(R.id.txtTerminal);
        txtFarmTechMeetingType = (TextView) findViewById(R.id.txtFarmTechMeetingType);
        txtDistributor = (TextView) findViewById(R.id.txtDistributor);
        txtFarmTechMeetingName = (TextView) findViewById(R.id.txtFarmTechMeetingName);
        txtMeetingAddress = (TextView) findViewById(R.id.txtMeetingAddress);
        txtMeetingDate = (TextView) findViewById(R.id.txtMeetingDate);
        txtNumberOfPeople = (TextView) findViewById(R.id.txtNumberOfPeople);
        txtOrderQuantity = (TextView) findViewById(R.id.txtOrderQuantity);
        orderTimeTv = (TextView) findViewById(R.id.tv_order_time);
        txtLargeGrower = (TextView) findViewById(R.id.txtLargeGrower);
        txtModelField = (TextView) findViewById(R.id.txtModelField);

        ll0 = (LinearLayout) findViewById(R.id.ll0);
        ll1 = (LinearLayout) findViewById(R.id.ll1);
        ll3 = (LinearLayout) findViewById(R.id.ll3);

        txtHeaderTitle = (TextView) findViewById(R.id.txtHeaderTitle);
        // Type "1" gets one title; every other value, including null, gets the other.
        if ("1".equals(type)) {
            txtHeaderTitle.setText("绿原农技会详情");
        } else {
            txtHeaderTitle.setText("自有农技会详情");
        }
        // For type "2" the click listener is always set, but the button is made visible only when
        // the role has the "dl:meeting:delete" right.
        if ("2".equals(type)) {
            if(RoleUtil.haveRight(this, "dl:meeting:delete")) {
            findViewById(R.id.btn_delete).setVisibility(View.VISIBLE);
            }
            findViewById(R.id.btn_delete).setOnClickListener(this);
        }
    }

    /**
     * Builds four display-only grids: adding and deleting are turned off on every adapter, so
     * paths change only through load.
     */
    private void initImageGrid() {
        imageGrid0 = (GridView) findViewById(R.id.grid0);
        adapter0 = new ImagePickerAdapter<>(this);
        adapter0.setAddAble(false);
        adapter0.setDeleteAble(false);
        imageGrid0.setAdapter(adapter0);
        imageGrid0.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Grid 0 opens a single item: a path ending in "mp4" or "MP4" goes to the video
                // viewer, anything else, including "Mp4", to the image viewer.
                String s = adapter0.getPaths().get(position);
                if (s.endsWith("mp4") || s.endsWith("MP4")) {
                    startActivity(new Intent(FarmTechMeetingInfoActivity.this, SingleVideoActivity.class).putExtra("videoPath", s));
                } else {
                    startActivity(new Intent(FarmTechMeetingInfoActivity.this, SingleImageActivity.class).putExtra("imagePath", s));
                }
            }
        });

        imageGrid1 = (GridView) findViewById(R.id.grid1);
        adapter1 = new ImagePickerAdapter<>(this);
        adapter1.setAddAble(false);
        adapter1.setDeleteAble(false);
        imageGrid1.setAdapter(adapter1);
        imageGrid1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Grid 1 passes a copy of its whole path list to ImageDisplayActivity; the tapped
                // position is not sent.
                ArrayList<String> list = new ArrayList<>();
                for(String str:adapter1.getPaths()){
                    list.add(str);
                }
                startActivity(new Intent(FarmTechMeetingInfoActivity.this,ImageDisplayActivity.class).putStringArrayListExtra("images",list));
            }
        });

        imageGrid2 = (GridView) findViewById(R.id.grid2);
        adapter2 = new ImagePickerAdapter<>(this);
        adapter2.setAddAble(false);
        adapter2.setDeleteAble(false);
        imageGrid2.setAdapter(adapter2);
        imageGrid2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same as grid 1, for the order photos held by adapter2.
                ArrayList<String> list = new ArrayList<>();
                for(String str:adapter2.getPaths()){
                    list.add(str);
                }
                startActivity(new Intent(FarmTechMeetingInfoActivity.this,ImageDisplayActivity.class).putStringArrayListExtra("images",list));
            }
        });

        imageGrid3 = (GridView) findViewById(R.id.grid3);
        adapter3 = new ImagePickerAdapter<>(this);
        adapter3.setAddAble(false);
        adapter3.setDeleteAble(false);
        imageGrid3.setAdapter(adapter3);
        imageGrid3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same as grid 1, for the manager photos held by adapter3.
                ArrayList<String> list = new ArrayList<>();
                for(String str:adapter3.getPaths()){
                    list.add(str);
                }
                startActivity(new Intent(FarmTechMeetingInfoActivity.this,ImageDisplayActivity.class).putStringArrayListExtra("images",list));
            }
        });
    }

    /**
     * Progress dialog for the delete request: created and shown in postDelete, dismissed in both
     * of its callbacks.
     */
    private Dialog dialog;

    @Override
    public void onClick(View view) {
        // Only the delete button is handled; it asks for confirmation before any request is sent.
        if (view.getId() == R.id.btn_delete) {
            new AlertDialog.Builder(this)
                    .setTitle("温馨提示")
                    .setMessage("确定删除吗")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Uses the id field set in load, not a value from the clicked view.
                            postDelete(id);
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Cancelling only closes the prompt; nothing is sent.
                            dialog.dismiss();
                        }
                    })
                    .create().show();
        }
    }

    /**
     * Posts the id to the delete endpoint, blocking with a progress dialog until the server
     * answers.
     */
    private void postDelete(String id) {
        JSONObject params = new JSONObject();
        try {
            params.put("id", id);

            JSONObject jsonObject = MyHttpUtil.getJsonObjWithLogin(this, params);

            // Created after params are built, so a JSONException skips the dialog entirely and
            // nothing is left showing.
            dialog = ProgressUtil.createDialog(this, "正在连接");
            dialog.show();
            DataManager dataManager = new DataManager(this);
            dataManager.loadPostJsonInfoWithJson("https://dealer-api.example/prod-api/appdealer/api/dist/techconference/delete", jsonObject.toString()).subscribe(new HttpSubscriber<String>() {
                @Override
                public void onNext(String jsonStr) {
                    // Dismissed before parsing so the dialog closes even when the status is an
                    // error.
                    dialog.dismiss();

                    BaseResponse baseResponse = new Gson().fromJson(jsonStr, BaseResponse.class);
                    if (baseResponse.getStatus() == 0) {
                        ToastUtil.showOnUi(FarmTechMeetingInfoActivity.this, "删除成功");
                        // RESULT_OK lets the opening screen know a record was removed; finish then
                        // closes this detail view.
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        // The meeting stays open on a non-zero status, showing the server message.
                        Toast.makeText(FarmTechMeetingInfoActivity.this, "" + baseResponse.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    // Dismissed here too, since onNext never runs after an error.
                    dialog.dismiss();
                    Toast.makeText(FarmTechMeetingInfoActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                }
            });
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }
    }
}
