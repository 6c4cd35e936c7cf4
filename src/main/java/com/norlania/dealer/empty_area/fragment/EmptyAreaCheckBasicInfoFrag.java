/*
 * Shows a blank village's basic details on the first page of the check screen. From there the user
 * can move to the next page, open the visit or check record lists, or navigate to the village.
 * onCreate reads the pager, tab bar, village id and dealer from the host, so the fragment must
 * live inside EmptyAreaCheckFragActivity. The view is inflated once; initView binds the widgets
 * and starts load, which posts the id and dealer and fills the labels and the fields that onClick
 * uses later.
 */
package com.norlania.dealer.empty_area.fragment;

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

import com.flyco.tablayout.CommonTabLayout;
import com.google.gson.Gson;
import com.norlania.dealer.R;
import com.norlania.dealer.empty_area.EmptyAreaCheckFragActivity;
import com.norlania.dealer.empty_area.EmptyVillageCheckListActivity;
import com.norlania.dealer.empty_area.EmptyVillageVisitListActivity;
import com.norlania.dealer.models.BaseResponse;
import com.norlania.dealer.models.EmptyVillageInfo;
import com.norlania.dealer.models.EmptyVillageInfoResponse;
import com.norlania.dealer.net.DataManager;
import com.norlania.dealer.net.HttpSubscriber;
import com.norlania.dealer.util.MapUtil;
import com.norlania.dealer.util.MyHttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class EmptyAreaCheckBasicInfoFrag extends Fragment implements View.OnClickListener {
    private View rootView;
    private ViewPager parentViewPager;
    private CommonTabLayout parentTabLayout;
    private EmptyAreaCheckFragActivity parentActivity;

    /**
     * The id and dealer come from the host in onCreate; the remaining strings are filled only when
     * load gets a successful reply.
     */
    private String mVillageID;
    private String kjDealer;
    private String kjRegionName;
    private String kjTowninfoName;
    private String kjVillageName;
    private String loaction;
    /**
     * Stays null until a reply carries a non-null coordinate, and it is the value the navigate
     * button passes on.
     */
    private String villageCoordinate;


    private TextView txtDistributor;
    private TextView txtRegionName;
    private TextView txtBelongSalesman;
    private TextView txtLocation;
    private ImageView btnLocation;
    private TextView btnNavigate;
    private LinearLayout btn_visit_recard;
    private LinearLayout btn_check_recard;

    private TextView btnSubmit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parentActivity = (EmptyAreaCheckFragActivity) getActivity();
        parentViewPager = parentActivity.viewPager;
        parentTabLayout = parentActivity.tabLayout;
        mVillageID = parentActivity.villageID;
        kjDealer = parentActivity.kjDealer;
    }

    /**
     * The view is inflated only when rootView is null, so initView and load run once per instance
     * even if the pager rebuilds this page; detaching the cached view from its old parent avoids
     * the IllegalStateException for a child that already has a parent.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // inflater the layout
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_empty_area_check_basic_info, null);
            initView();
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }


    /**
     * Click listeners are registered before the request starts, and the labels are bound first so
     * the response callback can write to them.
     */
    private void initView() {
        txtDistributor = rootView.findViewById(R.id.txtDistributor);
        txtRegionName = rootView.findViewById(R.id.txtRegionName);
        txtBelongSalesman = rootView.findViewById(R.id.txtBelongSalesman);
        txtLocation = rootView.findViewById(R.id.txtLocation);
        btnNavigate = rootView.findViewById(R.id.btnNavigate);
        btnSubmit = rootView.findViewById(R.id.btnSubmit);
        btn_visit_recard = rootView.findViewById(R.id.btn_visit_recard);
        btn_check_recard = rootView.findViewById(R.id.btn_check_recard);


        btnSubmit.setOnClickListener(this);
        btnNavigate.setOnClickListener(this);
        btn_visit_recard.setOnClickListener(this);
        btn_check_recard.setOnClickListener(this);
        load();
    }


    /**
     * 获取基本信息
     */
    private void load() {
        // The request body carries the village id and dealer id; getJsonObjWithLogin returns the
        // object that is actually sent, so jsonO is replaced with it.
        JSONObject jsonO = new JSONObject();
        try {
            jsonO.put("id", mVillageID);
            jsonO.put("kjDealerId", kjDealer);
            jsonO = MyHttpUtil.getJsonObjWithLogin(getActivity(), jsonO);
            new DataManager(getActivity()).loadPostJsonInfoWithJson("https://dealer-api.example/prod-api/appdealer/api/blankVillage/get_blankVillageById", jsonO.toString()).subscribe(new HttpSubscriber<String>() {
                @Override
                public void onNext(String s) {
                    // The reply is parsed twice: first as BaseResponse to read the status, and
                    // only on status 0 again as EmptyVillageInfoResponse to get the data.
                    BaseResponse baseResponse = new Gson().fromJson(s, BaseResponse.class);
                    if (baseResponse.getStatus() == 0) {
                        EmptyVillageInfoResponse response = new Gson().fromJson(s, EmptyVillageInfoResponse.class);
                        if (response.getData() != null) {
                            EmptyVillageInfo ei = response.getData();
                            txtDistributor.setText(ei.getKjDealerName());
                            txtRegionName.setText(ei.getKjRegionName());
                            txtBelongSalesman.setText(ei.getBusinessMaster());
                            kjRegionName = ei.getKjRegionName();
                            // Town, village and coordinate are overwritten only when non-null, so
                            // a missing field keeps the earlier value; region and position are
                            // always overwritten, even with null.
                            if (ei.getKjTowninfoName() != null)
                                kjTowninfoName = ei.getKjTowninfoName();
                            if (ei.getKjVillageName() != null)
                                kjVillageName = ei.getKjVillageName();
                            loaction = ei.getBlankVillagePosition();
                            txtLocation.setText(loaction);
                            if (ei.getBlankVillageCoordinate() != null)
                                villageCoordinate = ei.getBlankVillageCoordinate();
                        }
                    } else if (getActivity() != null) {
                        // A non-zero status shows the server message, skipped if the fragment is
                        // detached; the "" + prefix turns a null message into the text "null".
                        Toast.makeText(getActivity(), "" + baseResponse.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    // Request failures show the generic error_500 text instead of a server
                    // message.
                    super.onError(e);
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), R.string.error_500, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } catch (JSONException e) {
            // Any JSONException here happens before the request call, so nothing is sent and only
            // the stack trace is printed.
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View v) {
        // Submit moves the pager and the tab bar to index 1 together to keep them in step; each
        // record button passes the village id as the "id" extra.
        switch (v.getId()) {
            case R.id.btnSubmit:
                parentViewPager.setCurrentItem(1);
                parentTabLayout.setCurrentTab(1);
                break;
            case R.id.btn_visit_recard:
                startActivity(new Intent(getActivity(), EmptyVillageVisitListActivity.class).putExtra("id", mVillageID));
                break;
            case R.id.btn_check_recard:
                startActivity(new Intent(getActivity(), EmptyVillageCheckListActivity.class).putExtra("id", mVillageID));
                break;
            case R.id.btnNavigate:
                // Before load has stored a coordinate, this passes null.
                MapUtil.navMapPoint(getActivity(), villageCoordinate);
                break;
        }

    }


}
