/*
 * Shows one large grower's profile, fetched by id from the server. onCreate runs initBase, then
 * initView, then getLargeGrowerInfo. initView reads the "type" extra, which both switches the
 * visible brand rows and header and selects the endpoint used for the request. A successful
 * response fills the text views and stores largeGrower, which the navigation and account-record
 * clicks depend on. The request subscription and progress dialog are kept in fields so onDestroy
 * can cancel and close them.
 */
package com.norlania.dealer.large_grower;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigtotoro.util.DeviceUtil;
import com.bigtotoro.util.ProgressUtil;
import com.google.gson.Gson;
import com.norlania.dealer.BaseAppActivity;
import com.norlania.dealer.R;
import com.norlania.dealer.account_management.AccountRecordActivity;
import com.norlania.dealer.models.BaseResponse;
import com.norlania.dealer.models.LargeGrower;
import com.norlania.dealer.models.LargeGrowerInfoResponse;
import com.norlania.dealer.net.DataManager;
import com.norlania.dealer.net.HttpSubscriber;
import com.norlania.dealer.util.MapUtil;
import com.norlania.dealer.util.MyHttpUtil;
import com.norlania.dealer.util.MyStringUtils;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscription;

public class LargeGrowerBasicInfoActivity extends BaseAppActivity implements View.OnClickListener {
    private TextView txtLocation,txtBirthday;
    private TextView txtDistributor, txtLargeGrowerType, txtContact, txtPhone, txtTerminal, txtGender, txtTotalOrderQuantity;

    /**
     * Read from the "id1" extra. It is sent as "id" in the request and forwarded to the record
     * screens.
     */
    private String mBigfarmerID;
    private TextView txtTotalDemand, txtOrderRate, txtGrowAcreage, txtGrowType,txtDirector;
    private TextView txtVyingBrand;
    private TextView txtBelongSalesman;
    private TextView txtDistBrand;
    private LinearLayout LayoutTerminal;

    private TextView btnNavigate;
    /**
     * Stays null until a response with status 0 and non-null data arrives. onClick checks it
     * before navigating or opening account records.
     */
    private LargeGrower largeGrower;
    private LinearLayout btnAccoutRecord;
    /**
     * "1" selects competitor mode: the competitor endpoint, the competitor brand rows and the
     * account-record button. Any other value, null included, selects the distributor mode.
     */
    private String type;
    private TextView txtHeaderTitle;
    private LinearLayout btnLatestVisitRecard, btnLatestChekcRecard;
    private TextView otherGrowTv, otherBrandTv, cityTv, townTv, villageTv;
    private Dialog dialog;
    /**
     * Held so onDestroy can unsubscribe a request that is still running.
     */
    private Subscription subscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_large_grower_basic_info);
        initBase();
        // initView must run first because it assigns type. Calling getLargeGrowerInfo earlier
        // would leave type null and always hit the distributor endpoint.
        initView();
        getLargeGrowerInfo();
    }

    //获取大户基本信息
    private void getLargeGrowerInfo() {
        mBigfarmerID = getIntent().getStringExtra("id1");

        JSONObject obj = new JSONObject();
        try {
            obj.put("id", mBigfarmerID);
            // The dialog is shown before the request and dismissed in both onNext and onError, so
            // it stays up until the request finishes.
            dialog = ProgressUtil.createDialog(LargeGrowerBasicInfoActivity.this, "正在连接");
            dialog.show();
            DataManager mCompanyDatamanager = new DataManager(LargeGrowerBasicInfoActivity.this);

            // The id object is passed through MyHttpUtil.getJsonObjWithLogin, and the returned
            // object's string form is the POST body.
            JSONObject obj2 = MyHttpUtil.getJsonObjWithLogin(this, obj);
            Observable<String> submit = null;
            // Only "1" uses the competitor endpoint. Any other value, null included, uses the distributor endpoint.
            if ("1".equals(type)) {
                submit = mCompanyDatamanager.loadPostJsonInfoWithJson("https://portal.example/prod-api/appdealer/api/bigfarmers/get_bigFarmersById", obj2.toString());
            } else {
                submit = mCompanyDatamanager.loadPostJsonInfoWithJson("https://portal.example/prod-api/appdealer/api/dist/bigfarmers/get", obj2.toString());
            }
            // The subscription is stored so onDestroy can cancel it if the activity closes before
            // a reply arrives.
            subscription = submit.subscribe(new HttpSubscriber<String>() {

                @Override
                public void onNext(String s) {
                    dialog.dismiss();
                    // The reply is parsed twice. It is first parsed as BaseResponse to read the
                    // status, and only status 0 is parsed again as LargeGrowerInfoResponse.
                    BaseResponse baseResponse = new Gson().fromJson(s, BaseResponse.class);
                    if (baseResponse.getStatus() == 0) {
                        LargeGrowerInfoResponse response = new Gson().fromJson(s, LargeGrowerInfoResponse.class);
                        if (response.getData() != null) {
                            // Stored before the views are filled, because the phone click listener
                            // and onClick read the grower from this field and not from the
                            // response.
                            largeGrower = response.getData();
                            //分销商
                            if (response.getData().getKjDealerName() != null)
                                txtDistributor.setText("" + response.getData().getKjDealerName());
                            //大户类型
                            if (response.getData().getBigfarmersType() != null) {
                                txtLargeGrowerType.setText("" + response.getData().getBigfarmersType());
                                // The terminal row is shown only for this grower type, and nothing
                                // in this file hides it again.
                                if (response.getData().getBigfarmersType().equals("终端商种植大户")) {
                                    LayoutTerminal.setVisibility(View.VISIBLE);
                                    if (response.getData().getKjTerminalNodeName() != null)
                                        txtTerminal.setText("" + response.getData().getKjTerminalNodeName());
                                }
                            }
                            //联系人
                            if (response.getData().getBigfarmersPerson() != null)
                                txtContact.setText("" + response.getData().getBigfarmersPerson());
                            //联系方式
                            if (response.getData().getBigfarmersTel() != null) {
                                txtPhone.setText("" + response.getData().getBigfarmersTel());
                                // The phone row becomes clickable only when a phone number came
                                // back. Tapping it dials the stored grower's number through
                                // DeviceUtil.call.
                                findViewById(R.id.item_phone).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        DeviceUtil.call(LargeGrowerBasicInfoActivity.this, largeGrower.getBigfarmersTel());
                                    }
                                });
                            }
                            //生日
                            if(response.getData().getBirthday()!=null)
                                txtBirthday.setText(""+response.getData().getBirthday());
                            //性别
                            if(response.getData().getSex()!=null) {
                                // "0" shows 女 and "1" shows 男. Any other code leaves the gender
                                // view unchanged.
                                if(response.getData().getSex().equals("0"))
                                    txtGender.setText("女");
                                else if (response.getData().getSex().equals("1") )
                                    txtGender.setText("男");
                            }
                            //该大户总需求
                            if (response.getData().getRequirementNum() != null)
                            txtTotalDemand.setText(""+response.getData().getRequirementNum());
                            //订货量
                            if (response.getData().getOrderNum() != null)
                            txtTotalOrderQuantity.setText(""+response.getData().getOrderNum());
                            //种植面积
                            if(response.getData().getPlantNum()!=null)
                            txtGrowAcreage.setText(""+response.getData().getPlantNum());
                            //订货率
                            if(response.getData().getOrderRate()!=null)
                            txtOrderRate.setText(""+response.getData().getOrderRate());
                            //种植品种
                            if(response.getData().getPlantCover()!=null)
                            txtGrowType.setText(""+response.getData().getPlantCover());
                            //竞品品牌
                            if(response.getData().getBrand()!=null){
                                // The brand fills both brand views, but initView shows only one of
                                // their rows depending on type.
                                txtVyingBrand.setText(""+response.getData().getBrand());
                                txtDistBrand.setText(""+response.getData().getBrand());
                            }
                            //地址
                            if(response.getData().getBigFarmersPosition()!=null)
                            txtLocation.setText(largeGrower.getBigFarmersPosition());
                            //所属区域业务员
                            if(response.getData().getBussinessManName()!=null)
                                txtBelongSalesman.setText(largeGrower.getBussinessManName());
                            //种植大户负责人
                            txtDirector.setText(MyStringUtils.isNull(response.getData().getBusinessMaster(), "--"));
                            // Like the director row, these rows are set on every successful load,
                            // with "--" passed to MyStringUtils.isNull for a missing value. The
                            // fields above this are left untouched when null.
                            otherGrowTv.setText(MyStringUtils.isNull(response.getData().getPlantTypeOther(), "--"));
                            otherBrandTv.setText(MyStringUtils.isNull(response.getData().getBrandOther(), "--"));
                            cityTv.setText(MyStringUtils.isNull(response.getData().getKjRegionName(), "--"));
                            townTv.setText(MyStringUtils.isNull(response.getData().getKjTowninfoName(), "--"));
                            villageTv.setText(MyStringUtils.isNull(response.getData().getKjVillageName(), "--"));
                        }

                    } else {
                        // A non-zero status shows the server's message. The "" + turns a null
                        // message into the text "null" rather than passing null.
                        Toast.makeText(LargeGrowerBasicInfoActivity.this, baseResponse.getMsg() + "", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    // After a failure, largeGrower stays null, so the navigate and account-record
                    // buttons do nothing until the screen is reopened.
                    super.onError(e);
                    dialog.dismiss();
                    Toast.makeText(LargeGrowerBasicInfoActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Unsubscribing first stops a late onNext from touching views or the dialog after the
        // activity is gone.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        // Closes a dialog that is still showing so it does not outlive its window.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onDestroy();
    }

    private void initView() {
        // type must be set here, before the request is built, because getLargeGrowerInfo uses it
        // to pick the endpoint.
        type = getIntent().getStringExtra("type");
        findViewById(R.id.back).setOnClickListener(this);

        LayoutTerminal = (LinearLayout) findViewById(R.id.LayoutTerminal);
        txtTerminal = (TextView) findViewById(R.id.txtTerminal);//终端商
        txtDistributor = (TextView) findViewById(R.id.txtDistributor);//分销商
        txtLargeGrowerType = (TextView) findViewById(R.id.txtLargeGrowerType);//大户类型
        txtContact = (TextView) findViewById(R.id.txtContact);//联系人
        txtPhone = (TextView) findViewById(R.id.txtPhone);//联系电话
        txtBirthday= (TextView) findViewById(R.id.txtBirthday);//生日
        txtGender = (TextView) findViewById(R.id.txtGender);//性别
        txtTotalDemand = (TextView) findViewById(R.id.txtTotalDemand);//该大户总需求
        txtTotalOrderQuantity = (TextView) findViewById(R.id.txtTotalOrderQuantity);//订货量
        txtGrowAcreage = (TextView) findViewById(R.id.txtGrowAcreage);//种植面积
        txtOrderRate = (TextView) findViewById(R.id.txtOrderRate);//订货率
        txtGrowType = (TextView) findViewById(R.id.txtGrowType);//种植品种
        txtVyingBrand = (TextView) findViewById(R.id.txtVyingBrand);//竞品品牌
        btnNavigate = (TextView) findViewById(R.id.btnNavigate);//导航
        txtLocation = (TextView) findViewById(R.id.txtLocation);//地址
        txtBelongSalesman = (TextView) findViewById(R.id.txtBelongSalesman);//所属业务员
        btnLatestVisitRecard = (LinearLayout) findViewById(R.id.btnLatestVisitRecard);//客户拜访信息
        btnLatestChekcRecard = (LinearLayout) findViewById(R.id.btnLatestChekcRecard);//客户检查信息
        otherGrowTv = (TextView) findViewById(R.id.tv_other_grow);
        otherBrandTv = (TextView) findViewById(R.id.tv_other_brand);
        cityTv = (TextView) findViewById(R.id.tv_city);
        townTv = (TextView) findViewById(R.id.tv_town);
        villageTv = (TextView) findViewById(R.id.tv_village);
        txtDirector = (TextView) findViewById(R.id.txtDirector);
        btnLatestChekcRecard.setOnClickListener(this);
        btnLatestVisitRecard.setOnClickListener(this);
        btnNavigate.setOnClickListener(this);
        btnAccoutRecord = (LinearLayout) findViewById(R.id.btn_accout_record);
        btnAccoutRecord.setOnClickListener(this);

        txtDistBrand = (TextView) findViewById(R.id.txtDistBrand);//分销商品牌
        txtHeaderTitle = (TextView) findViewById(R.id.txtHeaderTitle);
        // type "1" shows the competitor-brand and other-brand rows and the account-record button
        // and hides the distributor-brand row. Every other type does the opposite.
        if ("1".equals(type)) {
            findViewById(R.id.layoutBrand).setVisibility(View.VISIBLE);//竞品品牌
            findViewById(R.id.layoutOtherBrand).setVisibility(View.VISIBLE);//其他品牌
            findViewById(R.id.layoutDistBrand).setVisibility(View.GONE);//分销商品牌
            btnAccoutRecord.setVisibility(View.VISIBLE);
            txtHeaderTitle.setText("示例种植大户基本信息");
        } else {
            findViewById(R.id.layoutBrand).setVisibility(View.GONE);//竞品品牌
            findViewById(R.id.layoutOtherBrand).setVisibility(View.GONE);//其他品牌
            findViewById(R.id.layoutDistBrand).setVisibility(View.VISIBLE);//分销商品牌
            btnAccoutRecord.setVisibility(View.GONE);
            txtHeaderTitle.setText("自有种植大户基本信息");
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.btnNavigate:
                // Navigation needs the loaded coordinate, so taps before a successful load are
                // ignored. The coordinate is passed to MapUtil.navMapPoint exactly as received.
                if (largeGrower != null) {
                    MapUtil.navMapPoint(this, largeGrower.getBigFarmersCoordinate());
                }
                break;
            case R.id.btnLatestVisitRecard://客户拜访信息
                // The visit and check record screens need only type and id, so unlike navigation
                // they open even if the profile failed to load.
                startActivity(new Intent(LargeGrowerBasicInfoActivity.this, LargeGrowerVisitListActivity.class).putExtra("type", type).putExtra("mBigfarmerID", mBigfarmerID));
                break;
            case R.id.btnLatestChekcRecard://客户检查信息
                startActivity(new Intent(LargeGrowerBasicInfoActivity.this, LargeGrowerCheckListActivity .class).putExtra("type", type).putExtra("mBigfarmerID", mBigfarmerID));
                break;
            case R.id.btn_accout_record:
                // 大户信息未加载成功时不跳转
                if (largeGrower == null) {
                    break;
                }
                // Account records always get the fixed type "2", with the grower's own type passed
                // under "bigfarmersType" and the contact, phone and address taken from the loaded
                // grower.
                startActivity(new Intent(LargeGrowerBasicInfoActivity.this, AccountRecordActivity.class).putExtra("type", "2")
                        .putExtra("id", mBigfarmerID)
                        .putExtra("bigfarmersType", type)
                        .putExtra("person", largeGrower.getBigfarmersPerson())
                        .putExtra("tel", largeGrower.getBigfarmersTel())
                        .putExtra("addr", largeGrower.getBigFarmersPosition())
                );
                break;
        }
    }


}
