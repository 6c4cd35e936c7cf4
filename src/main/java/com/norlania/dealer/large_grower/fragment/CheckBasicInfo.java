/*
 * Shows one large grower's basic profile as a page of LargeGrowerCheckActivity, filled from a
 * single server request. onCreate copies the grower id, the type flag and the pager and tab
 * references from the host activity. onCreateView inflates once, binds views in initView and then
 * calls getLargeGrowerInfo, whose callback writes into those views, so binding must come first.
 * The endpoint depends on type, the Gson-parsed response fills the views, and it keeps the
 * coordinate and the contact person, the latter on the host activity. Clicks open record lists or
 * map navigation; onDestroy cancels the request and closes its dialog.
 */
package com.norlania.dealer.large_grower.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigtotoro.util.ProgressUtil;
import com.flyco.tablayout.CommonTabLayout;
import com.google.gson.Gson;
import com.norlania.dealer.R;
import com.norlania.dealer.large_grower.LargeGrowerCheckActivity;
import com.norlania.dealer.large_grower.LargeGrowerCheckListActivity;
import com.norlania.dealer.large_grower.LargeGrowerVisitListActivity;
import com.norlania.dealer.models.BaseResponse;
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

//大户基本信息(核单新)
public class CheckBasicInfo extends Fragment implements View.OnClickListener {
    //Fragment 的根布局
    private View rootView;
    /**
     * Profile views written by the response callback; a field that comes back null leaves its view
     * as the layout inflated it.
     */
    private TextView txtBelongDistributor;
    private TextView txtLargeGrowerType;
    private TextView txtContact;
    private TextView txtPhone;
    private TextView txtBirthday;
    private TextView txtGender;
    private TextView txtTotalDemand;
    private TextView txtTotalOrderQuantity;
    private TextView txtGrowAcreage;
    private TextView txtOrderRate;
    private TextView txtGrowType;
    private TextView txtVyingBrand;

    /**
     * Opens the visit record list in onClick.
     */
    private View btnLatestVisitRecard;
    //最近核单记录
    private View btnLatestCheckRecard;
    //上级 Activity 引用
    private LargeGrowerCheckActivity parentActivity;
    //上级 Activity 持有的 TabLayout 引用
    private CommonTabLayout parentTabLayout;
    //上级 Activity 持有的 ViewPager 引用
    private ViewPager parentViewPager;
    /**
     * Both are copied from the host activity in onCreate; the id goes to both record-list screens,
     * and type picks the endpoint in getLargeGrowerInfo.
     */
    private String mBigfarmerID;
    private String type;
    //导航按钮
    private TextView btnNavigate;
    private TextView txtDirector;//负责人
    private TextView localSellerTv;//营销代表
    private TextView terminalTv;//示范终端
    private LinearLayout layoutTerminal;//终端布局
    private TextView otherGrowTv;//其他种植品种
    private TextView otherBrandTv;//其他品牌
    private TextView cityTv;//市
    private TextView townTv;//镇
    private TextView villageTv;//村组

    //位置
    private TextView txtLocation;
    /**
     * Gets its click listener in initView.
     */
    private ImageView btnLocation;
    /**
     * Progress dialog created for each request; it is dismissed when the response or an error
     * arrives, or in onDestroy if still showing.
     */
    private Dialog dialog;
    /**
     * Position text from the response, assigned in the callback alongside txtLocation.
     */
    private String loaction;
    /**
     * Coordinate string from the response that the navigate click passes to MapUtil; it stays null
     * until a response supplies one.
     */
    private String coordinate;
    /**
     * Handle of the pending request so onDestroy can cancel it.
     */
    private Subscription subscription;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The cast requires the host to be LargeGrowerCheckActivity; its fields are read only once
        // here, so later changes on the activity are not seen by this fragment.
        super.onCreate(savedInstanceState);

        //获取父 Activity 引用
        parentActivity = (LargeGrowerCheckActivity) getActivity();

        //获取父 Activity 持有的 ViewPager 引用
        parentViewPager = parentActivity.viewPager;

        //获取父 Activity 持有的 TabLayout 引用
        parentTabLayout = parentActivity.tabLayout;
        mBigfarmerID = parentActivity.mBigfarmerID;
        type = parentActivity.type;
    }

    /**
     * 解决 ViewPager 重复加载的问题
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is built and the request sent only on the first call; when the pager asks for
        // the page view again, the cached rootView is returned without reloading.
        if (rootView == null) {
            // Inflated with no parent, so the layout root's params are not resolved against the
            // pager's container.
            rootView = inflater.inflate(R.layout.fragment_large_grower_check_basic_info, null);

            // 初始化组件
            initView();

            //获取大户信息
            getLargeGrowerInfo();

        }

        //复用的根布局若仍挂在旧的父布局上，先移除
        ViewGroup parent = (ViewGroup) rootView.getParent();
        // Android throws IllegalStateException when a view that already has a parent is added to
        // another, which would happen when the cached root is handed back to the pager.
        if (parent != null) {
            parent.removeView(rootView);
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        // Unsubscribing stops the callback from writing into the views of a destroyed fragment.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        // A dialog left showing after its activity goes away leaks its window.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onDestroy();
    }

    private void getLargeGrowerInfo() {
        // The body starts as an object with "id" set to the grower id, then
        // MyHttpUtil.getJsonObjWithLogin builds the object that is actually sent.
        JSONObject mJsonObject = new JSONObject();
        try {
            mJsonObject.put("id",parentActivity.mBigfarmerID);
            JSONObject jsostr = MyHttpUtil.getJsonObjWithLogin(parentActivity,mJsonObject);

            // Shown only after the body is built, so a JSONException from the lines above skips
            // both the dialog and the request.
            dialog = ProgressUtil.createDialog(parentActivity, "\u6b63\u5728\u8fde\u63a5");
            dialog.show();

            DataManager dataManager = new DataManager(getContext());
            Observable<String> observable = null;
            // Type "1" and type "2" choose between two endpoints; the body sent is the same for
            // both.
            if (type.equals("1")) {
                //经销商端接口
                observable = dataManager.loadPostJsonInfoWithJson("https://api.dealer.example/prod-api/appdealer/api/bigfarmers/get_bigFarmersById",jsostr.toString());
            } else if (type.equals("2")) {
                //商品端接口
                observable = dataManager.loadPostJsonInfoWithJson("https://api.dealer.example/prod-api/appdealer/api/dist/bigfarmers/get",jsostr.toString());
            }
            // Both onNext and onError close the dialog first, so it closes whichever way the
            // request ends.
            subscription = observable.subscribe(new HttpSubscriber<String>() {
                @Override
                public void onNext(String json) {
                    dialog.dismiss();
                    // The body is parsed twice: first as BaseResponse only to read status, then,
                    // when status is 0, as LargeGrowerInfoResponse for its data; any other status
                    // leaves the page unfilled without a message.
                    BaseResponse baseResponse = new Gson().fromJson(json, BaseResponse.class);
                    if (baseResponse.getStatus() == 0) {
                        LargeGrowerInfoResponse infoResponse = new Gson().fromJson(json, LargeGrowerInfoResponse.class);
                        if (infoResponse.getData()!=null){
                            if (infoResponse.getData().getKjDealerName()!=null){
                                // Concatenating with "" turns the value into a String for setText.
                                txtBelongDistributor.setText(""+infoResponse.getData().getKjDealerName());
                            }
                            if (infoResponse.getData().getBigfarmersType()!=null){
                                txtLargeGrowerType.setText(""+infoResponse.getData().getBigfarmersType());
                                // Only this one grower type makes layoutTerminal visible; nothing
                                // here hides it again, so for other types its inflated visibility
                                // stays.
                                if (infoResponse.getData().getBigfarmersType().equals("\u7ec8\u7aef\u5546\u79cd\u690d\u5927\u6237")){
                                    layoutTerminal.setVisibility(View.VISIBLE);
                                }
                            }
                            if (infoResponse.getData().getBigfarmersPerson()!=null){
                                txtContact.setText(""+infoResponse.getData().getBigfarmersPerson());
                                // The contact person is also stored on the host activity, where
                                // anything holding that activity can read it.
                                parentActivity.bigfarmersPerson = infoResponse.getData().getBigfarmersPerson();
                            }
                            if (infoResponse.getData().getBirthday()!=null){
                                String birth  = infoResponse.getData().getBirthday();
                                // Keeps at most the first 11 characters: a 19-character value
                                // shows only its first 11, a 10-character value shows whole, and
                                // an 11-character value goes to the else branch and also shows
                                // whole.
                                if ( birth.length()<11){
                                    txtBirthday.setText(""+birth);
                                }else {
                                    txtBirthday.setText(""+birth.substring(0,11));
                                }
                            }
                            if (infoResponse.getData().getBigfarmersTel()!=null){
                                txtPhone.setText(""+infoResponse.getData().getBigfarmersTel());
                            }
                            if (infoResponse.getData().getSex()!=null){
                                // Sex "0" and "1" map to two fixed labels; any other value leaves
                                // txtGender unchanged.
                                if (infoResponse.getData().getSex().equals("0")){
                                    txtGender.setText("\u5973");
                                }else if (infoResponse.getData().getSex().equals("1")){
                                    txtGender.setText("\u7537");
                                }
                            }
                            if (infoResponse.getData().getRequirementNum()!=null){
                                // Quantities show the number followed by a fixed suffix, so a
                                // value of 30 appears as 30 with that suffix right after it.
                                txtTotalDemand.setText(""+infoResponse.getData().getRequirementNum()+"\u5428");
                            }
                            if (infoResponse.getData().getOrderNum()!=null){
                                txtTotalOrderQuantity.setText(""+infoResponse.getData().getOrderNum()+"\u5428");
                            }
                            if (infoResponse.getData().getPlantNum()!=null){
                                txtGrowAcreage.setText(""+infoResponse.getData().getPlantNum()+"\u4ea9");
                            }
                            if (infoResponse.getData().getOrderRate()!=null){
                                txtOrderRate.setText(""+infoResponse.getData().getOrderRate());
                            }
                            if (infoResponse.getData().getPlantCover()!=null){
                                txtGrowType.setText(""+infoResponse.getData().getPlantCover());
                            }
                            if (infoResponse.getData().getBrand()!=null){
                                txtVyingBrand.setText(""+infoResponse.getData().getBrand());
                            }
                            // Position text goes to both loaction and txtLocation, while the
                            // coordinate below is kept only in a field for navigation.
                            if (infoResponse.getData().getBigFarmersPosition()!=null){
                                loaction = infoResponse.getData().getBigFarmersPosition();
                                txtLocation.setText(""+infoResponse.getData().getBigFarmersPosition());
                            }
                            if (infoResponse.getData().getBigFarmersCoordinate()!=null) {
                                coordinate = infoResponse.getData().getBigFarmersCoordinate();
                            }
                            // These eight fields are not null-checked here; each goes through
                            // MyStringUtils.isNull with "--" as the fallback argument.
                            txtDirector.setText(MyStringUtils.isNull(infoResponse.getData().getBusinessMaster(), "--"));
                            localSellerTv.setText(MyStringUtils.isNull(infoResponse.getData().getBussinessManName(), "--"));
                            terminalTv.setText(MyStringUtils.isNull(infoResponse.getData().getKjTerminalNodeName(), "--"));
                            otherGrowTv.setText(MyStringUtils.isNull(infoResponse.getData().getPlantTypeOther(), "--"));
                            otherBrandTv.setText(MyStringUtils.isNull(infoResponse.getData().getBrandOther(), "--"));
                            cityTv.setText(MyStringUtils.isNull(infoResponse.getData().getKjRegionName(), "--"));
                            townTv.setText(MyStringUtils.isNull(infoResponse.getData().getKjTowninfoName(), "--"));
                            villageTv.setText(MyStringUtils.isNull(infoResponse.getData().getKjVillageName(), "--"));
                        }
                    }
                }

                @Override
                public void onError(Throwable e) {
                    // After the superclass handling, the dialog is closed and the error_500
                    // message is shown as a toast; the page stays unfilled.
                    super.onError(e);
                    dialog.dismiss();
                    Toast.makeText(getActivity(), R.string.error_500, Toast.LENGTH_SHORT).show();
                }
            });

        } catch (JSONException e) {
            // A failure building the body is only logged, and the page then shows no data and no
            // dialog.
            e.printStackTrace();
        }
    }

    /**
     * Must run before getLargeGrowerInfo, because the response callback writes to the views bound
     * here.
     */
    private void initView() {
        //最近回访记录
        btnLatestVisitRecard = rootView.findViewById(R.id.btnLatestVisitRecard);
//        最近核单记录
        btnLatestCheckRecard = rootView.findViewById(R.id.btnLatestCheckRecard);
//        隶属经销商
        txtBelongDistributor = (TextView) rootView.findViewById(R.id.txtBelongDistributor);
//        大户类型
        txtLargeGrowerType = (TextView) rootView.findViewById(R.id.txtLargeGrowerType);
//        大户联系人
        txtContact = (TextView) rootView.findViewById(R.id.txtContact);
//        大户联系电话
        txtPhone = (TextView) rootView.findViewById(R.id.txtPhone);
//        大户生日
        txtBirthday = (TextView) rootView.findViewById(R.id.txtBirthday);
//        大户性别
        txtGender = (TextView) rootView.findViewById(R.id.txtGender);
//        年度总需求量
        txtTotalDemand = (TextView) rootView.findViewById(R.id.txtTotalDemand);
//        总签单量
        txtTotalOrderQuantity = (TextView) rootView.findViewById(R.id.txtTotalOrderQuantity);
//        总种植亩数
        txtGrowAcreage = (TextView) rootView.findViewById(R.id.txtGrowAcreage);
//        签单率
        txtOrderRate = (TextView) rootView.findViewById(R.id.txtOrderRate);
//        主要种植品种
        txtGrowType = (TextView) rootView.findViewById(R.id.txtGrowType);
//        竞争品牌
        txtVyingBrand = (TextView) rootView.findViewById(R.id.txtVyingBrand);
    //    导航按钮
        btnNavigate = (TextView) rootView.findViewById(R.id.btnNavigate);
        //定位信息
        txtLocation = (TextView) rootView.findViewById(R.id.txtLocation);
        //定位按钮
        btnLocation = (ImageView) rootView.findViewById(R.id.btnLocation);

        localSellerTv = (TextView)rootView.findViewById(R.id.tv_local_seller);//营销代表
        terminalTv = (TextView) rootView.findViewById(R.id.tv_terminal);//示范终端
        otherGrowTv = (TextView) rootView.findViewById(R.id.tv_other_grow);//其他种植品种
        otherBrandTv = (TextView) rootView.findViewById(R.id.tv_other_brand);//其他品牌
        cityTv = (TextView) rootView.findViewById(R.id.tv_city);//市
        townTv = (TextView) rootView.findViewById(R.id.tv_town);//镇
        villageTv = (TextView)rootView.findViewById(R.id.tv_village);//村组

        txtDirector = (TextView) rootView.findViewById(R.id.txtDirector);//负责人
        // Bound so the response callback can make it visible for one grower type.
        layoutTerminal = (LinearLayout)rootView.findViewById(R.id.layoutTerminal);

        //位置按钮的监听
        btnLocation.setOnClickListener(this);
//        导航按钮
        btnNavigate.setOnClickListener(this);
//        最近回访记录
        btnLatestVisitRecard.setOnClickListener(this);
//        最近核单记录
        btnLatestCheckRecard.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnLatestCheckRecard:
                // Both record screens get the host's type under "type" and the cached grower id
                // under "mBigfarmerID".
                startActivity(new Intent(parentActivity, LargeGrowerCheckListActivity.class).
                        putExtra("type",parentActivity.type)
                        .putExtra("mBigfarmerID",mBigfarmerID));

                break;
            case R.id.btnLatestVisitRecard:
                startActivity(new Intent(parentActivity, LargeGrowerVisitListActivity.class)
                        .putExtra("type",parentActivity.type)
                        .putExtra("mBigfarmerID",mBigfarmerID));
                break;
            case R.id.btnNavigate:
                //导航
                MapUtil.navMapPoint(getActivity(),coordinate);
                break;

        }
    }
}
