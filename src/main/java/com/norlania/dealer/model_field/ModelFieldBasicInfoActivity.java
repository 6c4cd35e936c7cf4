/*
 * Shows the basic details of one model field, using the "type" extra to choose both the layout and
 * the request endpoint. onCreate binds the views in initView and then calls getModelFieldInfo,
 * which posts the "id1" extra and fills those views in the response callback, so the binding must
 * come first. The loaded ModelField is kept so the navigate button can use its coordinate. The
 * visit and check record buttons pass the same type and id on to list screens.
 */
package com.norlania.dealer.model_field;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigtotoro.util.ProgressUtil;
import com.google.gson.Gson;
import com.norlania.dealer.BaseAppActivity;
import com.norlania.dealer.R;
import com.norlania.dealer.models.BaseResponse;
import com.norlania.dealer.models.ModelField;
import com.norlania.dealer.models.ModelFieldInfoResponse;
import com.norlania.dealer.net.DataManager;
import com.norlania.dealer.net.HttpSubscriber;
import com.norlania.dealer.util.MapUtil;
import com.norlania.dealer.util.MyHttpUtil;
import com.norlania.dealer.util.MyStringUtils;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

/**
 * 示范田基本信息、详情
 */
public class ModelFieldBasicInfoActivity extends BaseAppActivity implements View.OnClickListener {

    /**
     * Filled in onNext. Some fields keep their layout text when the value is null, and the others
     * show "--".
     */
    private TextView txtModelFieldName,//示范田名称
            txtModelFieldTypeName,//示范田类型
            txtDistributor,//经销商
            txtBrand,//品牌
            txtKjChannelName,//分销渠道名称
            txtKjChannelTitle,//分销渠道名称标题
            cityTv,//所属市
            townTv,//所属乡镇
            villageTv,//所属村
            txtModelFieldStatus,//示范田状态
            txtBelongSalesman,//所属业务员
            txtPlantCover,//种植覆盖亩数
            txtPlantNum,//种植产量
            txtPlantBrand,//作物品种
            txtPlantMatch,//种植搭配
            txtPerNum,//种植密度
            txtLocation,//位置信息
            txtMobile,//手机
            txtPhone;

    /**
     * The two record buttons open list screens. LayoutKjChannel is shown or hidden by the model
     * field type.
     */
    private LinearLayout btnLatestVisitRecard,//最新拜访记录
            btnLatestCheckRecard,//检核记录
            LayoutKjChannel;
    /**
     * Clicks do nothing until modelField has been loaded.
     */
    private TextView btnNavigate;
    private Dialog dialog;
    /**
     * "1" picks the basic layout and the first endpoint. "2" picks the dist layout, the second
     * endpoint and the plant brand row. Any other value gets the dist layout and neither endpoint.
     */
    private String type;
    /**
     * Stays null until a response with status 0 and non-null data arrives.
     */
    private ModelField modelField;
    /**
     * Sent as "id" in the request body, and forwarded as "modelFieldId" to both record lists.
     */
    private String modelId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before setContentView because the layout resource depends on it.
        type=getIntent().getStringExtra("type");
        if ("1".equals(type)){
            setContentView(R.layout.activity_model_field_basic_info);
        }else {
            setContentView(R.layout.activity_model_field_basic_info_dist);
        }
        // initBase runs first, then initView binds the views, then getModelFieldInfo starts the
        // request whose callback writes into them.
        initBase();
        initView();
        getModelFieldInfo();
    }

    private void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        txtModelFieldName = (TextView) findViewById(R.id.txtModelFieldName);
        txtModelFieldTypeName = (TextView) findViewById(R.id.txtModelFieldTypeName);
        txtDistributor = (TextView) findViewById(R.id.txtDistributor);
        txtBrand = (TextView) findViewById(R.id.txtBrand);
        txtKjChannelName = (TextView) findViewById(R.id.txtKjChannelName);
        txtKjChannelTitle = (TextView) findViewById(R.id.txtKjChannelTitle);
        txtMobile = (TextView) findViewById(R.id.txtMobile);
        txtPhone = (TextView) findViewById(R.id.txtMobile);
        cityTv = findViewById(R.id.tv_city);
        townTv = findViewById(R.id.tv_town);
        villageTv = findViewById(R.id.tv_village);
        txtModelFieldStatus = (TextView) findViewById(R.id.txtModelFieldStatus);
        txtBelongSalesman = (TextView) findViewById(R.id.txtBelongSalesman);
        txtPlantCover = (TextView) findViewById(R.id.txtPlantCover);
        txtPlantNum = (TextView) findViewById(R.id.txtPlantNum);
        txtPlantMatch = (TextView) findViewById(R.id.txtPlantMatch);
        txtPerNum = (TextView) findViewById(R.id.txtPerNum);
        txtLocation = (TextView) findViewById(R.id.txtLocation);
        txtPlantBrand = (TextView) findViewById(R.id.txtPlantBrand);
        btnNavigate= (TextView) findViewById(R.id.btnNavigate);
        btnNavigate.setOnClickListener(this);
        btnLatestVisitRecard = (LinearLayout) findViewById(R.id.btnLatestVisitRecard);
        btnLatestCheckRecard = (LinearLayout) findViewById(R.id.btnLatestCheckRecard);
        btnLatestVisitRecard.setOnClickListener(this);
        btnLatestCheckRecard.setOnClickListener(this);
        // Its visibility is decided later from modelField.getModelFieldType().
        LayoutKjChannel=findViewById(R.id.LayoutKjChannel);
    }

    private void getModelFieldInfo() {
        // The id comes from the "id1" extra, not "id".
        modelId=getIntent().getStringExtra("id1");
        // The plant brand row is made visible only for type "2", and onNext sets its text only for
        // that type.
        if ("2".equals(type)){
            findViewById(R.id.layoutPlantBrand).setVisibility(View.VISIBLE);
        }
        JSONObject params = new JSONObject();
        try {
            params.put("id", modelId);
          // Shown before the request. Both onNext and onError dismiss it.
          dialog=  ProgressUtil.createDialog(this, "正在连接");
           dialog.show();
            // Adds the login data to the JSON body that holds only the id.
            params = MyHttpUtil.getJsonObjWithLogin(this, params);
            Observable<String> observable = null;

            DataManager dataManager = new DataManager(this);
            // The endpoint is chosen by type: "1" uses the modelfield path and "2" the
            // dist/modelfield path.
            if (type.equals("1")){
                observable =     dataManager.loadPostJsonInfoWithJson("https://api.example/prod-api/appdealer/api/modelfield/get", params.toString());
            }else if (type.equals("2")){
                observable =     dataManager.loadPostJsonInfoWithJson("https://api.example/prod-api/appdealer/api/dist/modelfield/get", params.toString());
            }

            observable.subscribe(new HttpSubscriber<String>() {
                @Override
                public void onNext(String result) {
                    dialog.dismiss();
                    // The result is parsed twice: first as BaseResponse to read the status, then
                    // as ModelFieldInfoResponse only when the status is 0.
                    BaseResponse resp = new Gson().fromJson(result, BaseResponse.class);
                    if (resp.getStatus() == 0) {
                        ModelFieldInfoResponse modelFieldResponse = new Gson().fromJson(result, ModelFieldInfoResponse.class);
                        // Status 0 with null data leaves every view unchanged and shows no
                        // message.
                        if (modelFieldResponse.getData()!=null){
                            modelField=modelFieldResponse.getData();
                            if (modelField.getModelFieldName() != null) {
                                txtModelFieldName.setText(modelField.getModelFieldName());
                            }
                            if (modelField.getKjDealer() != null && modelField.getKjDealer().getDealerName() != null) {
                                txtDistributor.setText(modelField.getKjDealer().getDealerName());
                            }
                            if (modelField.getModelFieldTypeName() != null) {
                                txtModelFieldTypeName.setText(modelField.getModelFieldTypeName());
                            }
                            // Field type "1" hides the channel row. "2" titles it as the terminal
                            // name and "3" as the large-grower name. Any other value shows the row
                            // with the title from the layout.
                            if ("1".equals(modelField.getModelFieldType())){
                                LayoutKjChannel.setVisibility(View.GONE);
                            }else {
                                LayoutKjChannel.setVisibility(View.VISIBLE);
                                if ("2".equals(modelField.getModelFieldType())) {
                                    txtKjChannelTitle.setText("终端名称：");
                                }else if ("3".equals(modelField.getModelFieldType())) {
                                    txtKjChannelTitle.setText("种植大户名称：");
                                }
                            }
                            if (modelField.getBrand() != null) {
                                txtBrand.setText(modelField.getBrand());
                            }
                            if (modelField.getKjChannelName() != null) {
                                txtKjChannelName.setText(modelField.getKjChannelName());
                            }
                            if (modelField.getMobile() != null) {
                              txtMobile.setText(modelField.getMobile());
                            }
                            // The city, town and village rows use MyStringUtils.isNull with "--"
                            // as the fallback text.
                            cityTv.setText(MyStringUtils.isNull(modelField.getRegion(), "--"));//市
                            townTv.setText(MyStringUtils.isNull(modelField.getTowninfo(), "--"));//乡镇
                            villageTv.setText(MyStringUtils.isNull(modelField.getVillage(), "--"));//村
                            // "0" shows 示范中 and any other non-empty value shows 结束. Null or empty
                            // shows "--".
                            if (modelField.getModelFieldStatus()!=null&&!modelField.getModelFieldStatus().equals("")){
                                String status="";
                                if (modelField.getModelFieldStatus().equals("0")){
                                    status="示范中";
                                }else {
                                    status="结束";
                                }
                                txtModelFieldStatus.setText(status);
                            }else {
                                txtModelFieldStatus.setText("--");
                            }
                            txtBelongSalesman.setText(MyStringUtils.isNull(modelField.getBusinessManName(), "--"));
                            txtPlantCover.setText(MyStringUtils.isNull(modelField.getPlantCover(), "--"));
                            txtPlantNum.setText(MyStringUtils.isNull(modelField.getPlantNum(), "--"));
                            if ("2".equals(type)){
                                txtPlantBrand.setText(MyStringUtils.isNull(modelField.getPlantBrand(), "--"));
                            }
                            txtPlantMatch.setText(MyStringUtils.isNull(modelField.getPlantMatch(), "--"));
                            txtPerNum.setText(MyStringUtils.isNull(modelField.getPerNum(), "--"));
                            txtLocation.setText(MyStringUtils.isNull(modelField.getPosition(), "--"));
                        }
                    } else {
                        // A non-zero status shows the server msg. The "" prefix makes a null msg
                        // appear as the text "null".
                        Toast.makeText(ModelFieldBasicInfoActivity.this, "" + resp.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    // The parent HttpSubscriber's handling runs first, then the dialog is closed
                    // and the generic server-error string is shown.
                    super.onError(e);
                    dialog.dismiss();
                    Toast.makeText(ModelFieldBasicInfoActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.btnNavigate:
                // Navigation needs the loaded record's coordinate, so it is skipped before the
                // load finishes.
                if (modelField!=null){
                    MapUtil.navMapPoint(this, modelField.getCoordinate());
                }
                break;
            case R.id.btnLatestVisitRecard:
                // Both record lists receive the same type and the modelId under the key
                // "modelFieldId".
                startActivity(new Intent(this, ModelFieldVisitListActivity.class).putExtra("type",type).putExtra("modelFieldId",modelId));
                break;
            case R.id.btnLatestCheckRecard:
                startActivity(new Intent(this, ModelFieldCheckListActivity.class).putExtra("type",type).putExtra("modelFieldId",modelId));
                break;
        }
    }
}
