/*
 * Shows a blank village's basic details on a visit screen and lets the user save the village's
 * coordinate and address, open the visit or check record lists, or navigate. It extends
 * BaseInfoFragment and relies on that class's txtLocation, lat, lon and address fields and on its
 * location helpers. initView binds the widgets, sets up location on the root view, and then load
 * fetches the village and hands its stored coordinate and position to initLatLonAddress. Submit
 * calls saveCoordinate, which posts the current lon,lat and address back to the server.
 */
package com.norlania.dealer.empty_area.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.norlania.dealer.R;
import com.norlania.dealer.empty_area.EmptyAreaVisitFragActivity;
import com.norlania.dealer.empty_area.EmptyVillageCheckListActivity;
import com.norlania.dealer.empty_area.EmptyVillageVisitListActivity;
import com.norlania.dealer.fragment.BaseInfoFragment;
import com.norlania.dealer.models.BaseResponse;
import com.norlania.dealer.models.EmptyVillageInfo;
import com.norlania.dealer.models.EmptyVillageInfoResponse;
import com.norlania.dealer.net.DataManager;
import com.norlania.dealer.net.HttpSubscriber;
import com.norlania.dealer.util.MyHttpUtil;
import com.norlania.dealer.util.MyStringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class EmptyAreaVisitBasicInfoFrag extends BaseInfoFragment implements View.OnClickListener {
    private View rootView;
    private EmptyAreaVisitFragActivity parentActivity;
    private String mVillageID;
    private String kjDealer;

    /**
     * Holds the data from the last successful load; it is null until a reply arrives with data.
     */
    EmptyVillageInfo ei;

    private TextView txtDistributor;
    private TextView txtRegionName;
    private TextView txtBelongSalesman;

    private ImageView btnLocation;
    private TextView btnNavigate;
    private LinearLayout btn_visit_recard;
    private LinearLayout btn_check_recard;

    private TextView btnSubmit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parentActivity = (EmptyAreaVisitFragActivity) getActivity();
        mVillageID = parentActivity.villageID;
        kjDealer = parentActivity.kjDealer;
    }

    /**
     * Inflating only once means initView, the location setup and load run once per instance;
     * removing the cached view from any old parent lets it be returned again without an
     * IllegalStateException.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // inflater the layout
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_empty_area_visit_basic_info, null);
            initView();
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }


    private void initView() {
        txtDistributor = rootView.findViewById(R.id.txtDistributor);
        txtRegionName = rootView.findViewById(R.id.txtRegionName);
        txtBelongSalesman = rootView.findViewById(R.id.txtBelongSalesman);
        // txtLocation is inherited from BaseInfoFragment and assigned here.
        txtLocation = rootView.findViewById(R.id.txtLocation);
        btnNavigate = rootView.findViewById(R.id.btnNavigate);
        btnSubmit = rootView.findViewById(R.id.btnSubmit);
        btn_visit_recard = rootView.findViewById(R.id.btn_visit_recard);
        btn_check_recard = rootView.findViewById(R.id.btn_check_recard);


        btnSubmit.setOnClickListener(this);
        btnNavigate.setOnClickListener(this);
        btn_visit_recard.setOnClickListener(this);
        btn_check_recard.setOnClickListener(this);
        // Location setup on the root runs before load starts, so it is in place before any
        // response reaches initLatLonAddress.
        _initLocation(rootView);
        load();
    }


    /**
     * 获取基本信息
     */
    private void load() {
        JSONObject jsonO = new JSONObject();
        try {
            // The body carries the village id and dealer id, and is then replaced by the object
            // MyHttpUtil.getJsonObjWithLogin returns.
            jsonO.put("id", mVillageID);
            jsonO.put("kjDealerId", kjDealer);
            jsonO = MyHttpUtil.getJsonObjWithLogin(getActivity(), jsonO);
            new DataManager(getActivity()).loadPostJsonInfoWithJson("https://dealer-api.example/prod-api/appdealer/api/blankVillage/get_blankVillageById", jsonO.toString()).subscribe(new HttpSubscriber<String>() {
                @Override
                public void onNext(String s) {
                    // The status is read from BaseResponse first; the reply is parsed as
                    // EmptyVillageInfoResponse only on status 0.
                    BaseResponse baseResponse = new Gson().fromJson(s, BaseResponse.class);
                    if (baseResponse.getStatus() == 0) {
                        EmptyVillageInfoResponse response = new Gson().fromJson(s, EmptyVillageInfoResponse.class);
                        if (response.getData() != null) {
                            ei = response.getData();
                            // Each label is written only when its value is non-null, so a missing
                            // field leaves that label's current text untouched.
                            if (ei.getKjDealerName() != null)
                                txtDistributor.setText(ei.getKjDealerName());
                            // When a town is present, region and town are joined with a dot:
                            // region "North" and town "Lake" give "North.Lake"; without a town
                            // only the region is shown.
                            if (ei.getKjRegionName() != null)
                                txtRegionName.setText(ei.getKjTowninfoName() != null ? ei.getKjRegionName() + "." + ei.getKjTowninfoName() : ei.getKjRegionName());
                            if (ei.getBusinessMaster() != null)
                                txtBelongSalesman.setText(ei.getBusinessMaster());
                            txtLocation.setText(MyStringUtils.isNull(ei.getBlankVillagePosition(), ""));
                            // The server's stored coordinate and position go to the base class's
                            // initLatLonAddress, even when they are null.
                            initLatLonAddress(ei.getBlankVillageCoordinate(), ei.getBlankVillagePosition());
                        }
                    } else if (getActivity() != null) {
                        // A non-zero status shows the server message unless the fragment is
                        // detached; a null message shows as "null".
                        Toast.makeText(getActivity(), "" + baseResponse.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    // Request failures show the generic error_500 text.
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), R.string.error_500, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View v) {
        // Unlike the check screen, submit saves the coordinate here instead of changing pages;
        // navigation uses the base class's navMap.
        switch (v.getId()) {
            case R.id.btnSubmit:
                saveCoordinate();
                break;
            case R.id.btn_visit_recard:
                startActivity(new Intent(getActivity(), EmptyVillageVisitListActivity.class).putExtra("id", mVillageID));
                break;
            case R.id.btn_check_recard:
                startActivity(new Intent(getActivity(), EmptyVillageCheckListActivity.class).putExtra("id", mVillageID));
                break;
            case R.id.btnNavigate:
                navMap();
                break;
        }

    }

    /***
     * 保存村坐标
     */
    private void saveCoordinate() {
        // If checkLatLonAddress reports no usable location, a location_need toast is shown and no
        // request is sent.
        if (!checkLatLonAddress()) {
            Toast.makeText(parentActivity, R.string.location_need, Toast.LENGTH_SHORT).show();
            return;
        }
        JSONObject jsonO = new JSONObject();
        try {
            jsonO.put("id", mVillageID);
            // Longitude comes first, then a comma, then latitude; lon 116.4 and lat 39.9 give
            // "116.4,39.9".
            jsonO.put("blankVillageCoordinate", lon+","+lat);
            jsonO.put("blankVillagePosition", address);

            // The login wrapper returns the object that is sent, so it replaces the body built
            // above.
            jsonO = MyHttpUtil.getJsonObjWithLogin(getActivity(), jsonO);
            new DataManager(getActivity()).loadPostJsonInfoWithJson("https://dealer-api.example/prod-api/appdealer/api/blankVillage/save_blankVillageVisit1", jsonO.toString()).subscribe(new HttpSubscriber<String>() {
                @Override
                public void onNext(String s) {
                    BaseResponse baseResponse = new Gson().fromJson(s, BaseResponse.class);
                    // Success and failure both toast the server message; success does not reload
                    // the village or change the displayed fields.
                    if (baseResponse.getStatus() == 0) {
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), "" + baseResponse.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    } else if (getActivity() != null) {
                        Toast.makeText(getActivity(), "" + baseResponse.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), R.string.error_500, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } catch (JSONException e) {
            // A JSONException here comes before the request call, so nothing is posted.
            e.printStackTrace();
        }
    }
}
