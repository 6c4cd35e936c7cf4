/*
 * Shows the stored details of one record inside HiddenCustomerCheckActivity and links to that
 * record's visit and check histories. onCreate casts the host activity and copies its pager, tab
 * layout and record id, so the fragment only works when hosted there. onCreateView inflates the
 * layout once and keeps it in rootView. initView binds the views and click listeners and calls
 * getData. getData posts the id to one of two endpoints chosen by the host's type and fills the
 * text views from the reply. The coordinate saved from that reply is what the navigate button
 * later hands to MapUtil.
 */
package com.norlania.dealer.hidden_customer.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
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
import com.norlania.dealer.fragment.BaseFragment;
import com.norlania.dealer.hidden_customer.HiddenCustomerCheckActivity;
import com.norlania.dealer.hidden_customer.HiddenCustomerCheckListActivity;
import com.norlania.dealer.hidden_customer.HiddenCustomerVisitListActivity;
import com.norlania.dealer.models.BaseResponse;
import com.norlania.dealer.models.HiddenCustomer;
import com.norlania.dealer.models.HiddenCustomerResponse;
import com.norlania.dealer.net.DataManager;
import com.norlania.dealer.net.HttpSubscriber;
import com.norlania.dealer.util.MapUtil;
import com.norlania.dealer.util.MyHttpUtil;
import com.norlania.dealer.util.MyStringUtils;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

public class HiddenCustomerCheckFrag0 extends BaseFragment implements View.OnClickListener {
    private View rootView;
    /**
     * Progress dialog shown while getData's request is in flight.
     */
    private Dialog dialog;
    private LinearLayout btn_visit_recard,btn_check_recard;
    private View btnPlayRecording;
    private TextView txtVisitRecard,txtRecordLength,txtLatestVisitDate,txtHiddenCustomerTypeName,txtContact,txtPhone
            ,txtBirthday,txtSalesman,txtBelongDistributor,txtBelongCounty,txtBelongTown,txtBelongVillage
            ,txtVillageCoverState,txtVyingBrand,txtOtherBrand,txtLastYearSalesVolume,txtVisitPerson,txtLocation;
    private TextView btnNavigate;//导航
    private ImageView btnLocation;//刷新位置
    private CommonTabLayout parentTabLayout;
    private ViewPager parentViewPager;
    private HiddenCustomerCheckActivity parentActivity;
    /**
     * Id of the record shown, copied from the host in onCreate and sent both in getData and in the
     * extras of the two history screens.
     */
    private String mHiddenCustomerID;
    /**
     * Set only when the reply has a non-null coordinate; until then the navigate button passes
     * null to MapUtil.
     */
    private String coordinate;//坐标
    private String loaction;//地址

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws ClassCastException if the fragment is attached to any other activity.
        parentActivity = (HiddenCustomerCheckActivity) getActivity();
        parentViewPager = parentActivity.mviewPager;
        parentTabLayout = parentActivity.tabLayout;
        mHiddenCustomerID = parentActivity.mHiddenCustomerID;

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built only once per fragment instance, so initView and its request run only
        // on the first onCreateView; later calls reuse the same views and the data already shown.
        if (rootView==null){
            rootView=inflater.inflate(R.layout.fragment_hiddencustomer_check_basic_info,null);
            initView();
        }
        // A cached view may still be attached to the container from the previous time, and Android
        // refuses to add a view that already has a parent, so it is detached first.
        ViewGroup parent=(ViewGroup)rootView.getParent();
        if (parent!=null){
            parent.removeView(rootView);
        }
        return rootView;
    }
    private void initView(){
        btn_visit_recard=(LinearLayout)rootView.findViewById(R.id.btn_visit_recard);
        btn_check_recard=(LinearLayout)rootView.findViewById(R.id.btn_check_recard);
        txtContact=(TextView)rootView.findViewById(R.id.txtContact);
        txtPhone=(TextView)rootView.findViewById(R.id.txtPhone);
        txtBirthday=(TextView)rootView.findViewById(R.id.txtBirthday);
        txtSalesman=(TextView)rootView.findViewById(R.id.txtSalesman);
        txtBelongDistributor=(TextView)rootView.findViewById(R.id.txtBelongDistributor);
        txtBelongCounty=(TextView)rootView.findViewById(R.id.txtBelongCounty);
        txtBelongTown=(TextView)rootView.findViewById(R.id.txtBelongTown);
        txtBelongVillage=(TextView)rootView.findViewById(R.id.txtBelongVillage);
        txtVillageCoverState=(TextView)rootView.findViewById(R.id.txtVillageCoverState);
        txtVyingBrand=(TextView)rootView.findViewById(R.id.txtVyingBrand);
        txtOtherBrand=(TextView)rootView.findViewById(R.id.txtOtherBrand);
        txtLastYearSalesVolume=(TextView)rootView.findViewById(R.id.txtLastYearSalesVolume);
        btnNavigate=(TextView)rootView.findViewById(R.id.btnNavigate);
        txtLocation=(TextView)rootView.findViewById(R.id.txtLocation);
        btnLocation=(ImageView)rootView.findViewById(R.id.btnLocation);
        txtHiddenCustomerTypeName=(TextView)rootView.findViewById(R.id.txtHiddenCustomerTypeName);
        btn_visit_recard.setOnClickListener(this);
        btn_check_recard.setOnClickListener(this);
        btnNavigate.setOnClickListener(this);
        btnLocation.setOnClickListener(this);
        getData();
    }
    private void getData(){
        JSONObject obj=new JSONObject();
        try {
            obj.put("id",mHiddenCustomerID);
            JSONObject jsonObj = MyHttpUtil.getJsonObjWithLogin(getActivity(), obj);
            // The dialog is shown before the request is sent, and onNext and onError both dismiss
            // it.
            dialog= ProgressUtil.createDialog(getActivity(),"正在连接");
            dialog.show();
            DataManager dataManager=new DataManager(getContext());
            Observable<String> observable = null;
            // The host's type picks the endpoint: "1" and "2" each use a different get request,
            // mirroring the branch in HiddenCustomerVisitListActivity.
            if (parentActivity.type.equals("1")){
                observable = dataManager.loadPostJsonInfoWithJson("https://dealer-api.example/prod-api/appdealer/api/potential/get", jsonObj.toString());
            }else if (parentActivity.type.equals("2")){
                observable = dataManager.loadPostJsonInfoWithJson("https://dealer-api.example/prod-api/appdealer/api/dist/potential/get", jsonObj.toString());
            }
            observable.subscribe(new HttpSubscriber<String>() {
                @Override
                public void onNext(String string) {
                    dialog.dismiss();
                    BaseResponse baseResponse = new Gson().fromJson(string, BaseResponse.class);
                    if (baseResponse.getStatus() == 0) {
                        HiddenCustomerResponse response = new Gson().fromJson(string, HiddenCustomerResponse.class);
                        // Fields are written only when the reply holds data, and each text view
                        // below is set only when its value is non-null, so missing values keep
                        // whatever text the layout already shows.
                        if (response.getData()!=null){
                            HiddenCustomer data = response.getData();
                            if (data.getPotentialTypeName()!=null){
                                txtHiddenCustomerTypeName.setText(MyStringUtils.isNull(data.getPotentialTypeName(),"--"));
                            }
                            if (data.getContactPerson()!=null) {
                                txtContact.setText(MyStringUtils.isNull(data.getContactPerson(), "--"));
                            }
                            if (data.getMobile()!=null) {
                                txtPhone.setText(MyStringUtils.isNull(data.getMobile(), "--"));
                            }
                            // The birthday is set without a null check, with an empty fallback.
                            txtBirthday.setText(MyStringUtils.isNull(data.getBirthday(), ""));
                            if (data.getUserName()!=null) {
                                txtSalesman.setText(MyStringUtils.isNull(data.getUserName(), "--"));
                            }
                            // The guard tests the dealer id, while the text shown comes from the
                            // dealer name.
                            if (data.getDealerId()!=null) {
                                txtBelongDistributor.setText(MyStringUtils.isNull(data.getDealerName(), "--"));
                            }
                            if (data.getRegion()!=null) {
                                txtBelongCounty.setText(MyStringUtils.isNull(data.getRegion(), "--"));
                            }
                            if (data.getTown()!=null) {
                                txtBelongTown.setText(MyStringUtils.isNull(data.getTown(), "--"));
                            }
                            if (data.getVillage()!=null) {
                                txtBelongVillage.setText(MyStringUtils.isNull(data.getVillage(), "--"));
                            }
                            // Shows yes or no for the boolean village-cover flag.
                            txtVillageCoverState.setText(data.isVillageCover()==true?"是":"否");//是否在村居营销覆盖区域内
                            if (data.getRunCompBrand()!=null) {
                                txtVyingBrand.setText(MyStringUtils.isNull(data.getRunCompBrand(), "--"));//竞争品牌
                            }
                            if (data.getOtherCompBrand()!=null) {
                                txtOtherBrand.setText(MyStringUtils.isNull(data.getOtherCompBrand(), "--"));
                            }
                            if (data.getTotalCapacity()!=null) {
                                // The unit ton is appended to the capacity value.
                                txtLastYearSalesVolume.setText(MyStringUtils.isNull(data.getTotalCapacity(), "--")+"吨");//去年销售量
                            }
                            if (data.getLocation()!=null) {
                                // The address is kept in a field as well as shown.
                                loaction=data.getLocation();
                                txtLocation.setText(MyStringUtils.isNull(data.getLocation(), "--"));//地址
                            }
                            if (data.getCoordinate()!=null){
                                coordinate=data.getCoordinate();
                            }
                        }
                    } else {
                        // On a non-zero status the server message is shown after a fixed prefix,
                        // and no fields change.
                        Toast.makeText(getActivity(), "保存" + baseResponse.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    dialog.dismiss();
                    // On failure only the dialog is closed and a generic error is shown; the text
                    // views keep their previous content.
                    Toast.makeText(getActivity(), R.string.error_500, Toast.LENGTH_SHORT).show();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnNavigate://导航
                MapUtil.navMapPoint(getActivity(),coordinate);
                break;
            case R.id.btn_visit_recard:
                // Passes type and id under the extra keys that HiddenCustomerVisitListActivity
                // reads, so that list uses the endpoint matching this screen's type.
                startActivity(new Intent(getActivity(),HiddenCustomerVisitListActivity.class).putExtra("type",parentActivity.type).putExtra("id",mHiddenCustomerID));
                break;
            case R.id.btn_check_recard:
                startActivity(new Intent(getActivity(),HiddenCustomerCheckListActivity.class).putExtra("type",parentActivity.type).putExtra("id",mHiddenCustomerID));
                break;
        }
    }
}
