/*
 * Collects a hidden-customer visit record (a note or voice, photos and position) and posts it as
 * JSON to the visit save endpoint. onCreate reads the customer id from
 * HiddenCustomerVisitActivity, and onCreateView inflates the form once and reuses it. initView
 * starts the inherited location, image-picker and voice helpers; onLocationUpdate fills
 * txtLocation, and saveVisit then reads that text along with the inherited lat, lon, voiceUrl and
 * _adapter. A status of 0 in the reply finishes the host activity.
 */
package com.norlania.dealer.hidden_customer.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigtotoro.util.ProgressUtil;
import com.flyco.tablayout.CommonTabLayout;
import com.google.gson.Gson;
import com.norlania.dealer.R;
import com.norlania.dealer.fragment.BaseFragment;
import com.norlania.dealer.hidden_customer.HiddenCustomerVisitActivity;
import com.norlania.dealer.models.BaseResponse;
import com.norlania.dealer.models.ImagePickerItem;
import com.norlania.dealer.net.DataManager;
import com.norlania.dealer.net.HttpSubscriber;
import com.norlania.dealer.util.MyHttpUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment that must be hosted by HiddenCustomerVisitActivity, because onCreate casts
 * getActivity() to that class.
 */
public class HiddenCustomerVisitFrag1_back extends BaseFragment implements View.OnClickListener {

    private HiddenCustomerVisitActivity parentActivity;

    private CommonTabLayout parentTabLayout;

    private ViewPager parentViewPager;

    private TextView btnSubmit, btnUpdateLocation;

    private ImageView btnLocation;

    private EditText editVisitRecard;

    private TextView txtLocation;

    private String mHiddenCustomerID;

    private String visitRecard, photo = "";

    private View rootView;

    private View btnPhotograph;

    private Dialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast fails under any other host; the customer id is copied once and is not read
        // again from the activity.
        parentActivity = (HiddenCustomerVisitActivity) getActivity();
        parentViewPager = parentActivity.mviewPager;
        parentTabLayout = parentActivity.tabLayout;
        mHiddenCustomerID = parentActivity.mHiddenCustomerID;


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // The view is inflated once and kept, so a typed note and picked photos survive when the
        // pager rebuilds the page.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_hiddencustomer_visit_recard, null);

            initView();

        }

        // The cached view is detached from its old container first, since adding a view that
        // already has a parent throws IllegalStateException.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }


        return rootView;
    }

    private void initView() {

        btnSubmit = ((TextView) rootView.findViewById(R.id.btnSubmit));
        txtLocation = ((TextView) rootView.findViewById(R.id.txtLocation));
        btnUpdateLocation = ((TextView) rootView.findViewById(R.id.btnUpdateLocation));
        editVisitRecard = ((EditText) rootView.findViewById(R.id.editVisitRecard));
        btnLocation = ((ImageView) rootView.findViewById(R.id.btnLocation));
        btnLocation.setOnClickListener(this);
        btnUpdateLocation.setOnClickListener(this);
        btnSubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                saveVisit();

            }
        });
        // Sets the inherited flag and then starts location, image picking and voice; this runs
        // only when rootView is first created.
        need_location=true;
        _initLocation();
        _initImagePicker(rootView);
        _initVoice(rootView);
    }

    @Override
    public void onLocationUpdate(String lon, String lat, String address) {
        // Appending "" turns a null address into "null"; saveVisit later sends this text as the
        // visit position.
        txtLocation.setText(address+"");
        Toast.makeText(getActivity(),"定位成功",Toast.LENGTH_SHORT).show();
    }

    /**
     * Checks run in order (text or voice, at least one photo, then a location fix), and the first
     * failure shows a toast and returns before anything is sent.
     */
    private void saveVisit() {
        visitRecard = editVisitRecard.getText().toString().trim();

        // The note may be empty only if a voice recording exists.
        if (visitRecard.length() == 0 && voiceUrl == null) {
            Toast.makeText(parentActivity, "请输入拜访小结或者录入语音,两者至少选一个", Toast.LENGTH_SHORT).show();
            return;
        }

        // Join the picked image paths into a comma-separated list
        List<ImagePickerItem> ls = _adapter.getPaths();
        if (ls != null && ls.size() > 0){
            photo="";
            for (ImagePickerItem item : ls) {
                photo+=item.getPath()+",";
            }
            // The list is non-empty here, so there is always a trailing comma to remove; paths a
            // and b give "a,b".
            photo=photo.substring(0,(photo.length()-1));
        }else {
            Toast.makeText(parentActivity, "请上传现场图片", Toast.LENGTH_SHORT).show();
            return;
        }


        // Position is the displayed address text, not the inherited address field the check form
        // uses.
        String position = txtLocation.getText().toString().trim();

        // A fix counts as present only when both inherited coordinates are non-null.
        if (lat==null||lon==null) {
            Toast.makeText(parentActivity, "请先定位成功（检查定位是否开启）", Toast.LENGTH_SHORT).show();
            return;
        }
        // Coordinates are sent as longitude first, so lon 116.4 and lat 39.9 become "116.4,39.9".
        String coordinate=lon+","+lat;

        String url = "https://api.dealer.example/prod-api/appdealer/api/potential/visit/save";

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("kjPotentialCustomers", mHiddenCustomerID);
            jsonObject.put("visitTip", visitRecard);
            // Voice fields are added only when voiceUrl is non-empty.
            if (voiceUrl!=null&&voiceUrl.length() > 0) {
                jsonObject.put("visitVoice", voiceUrl);
                jsonObject.put("visitVoiceLength",voiceLength);
            }
            jsonObject.put("visitPhoto", photo);
            jsonObject.put("visitPosition", position);
            jsonObject.put("visitCoordinate", coordinate);
            // The request body is the object getJsonObjWithLogin returns.
            jsonObject = MyHttpUtil.getJsonObjWithLogin(getActivity(), jsonObject);

            // The progress dialog is created only after the body is built, so a JSONException
            // skips it; onNext and onError both dismiss it.
            dialog = ProgressUtil.createDialog(parentActivity, "正在连接");
            dialog.show();
            new DataManager(getContext()).loadPostJsonInfoWithJson(url, jsonObject.toString()).subscribe(new HttpSubscriber<String>() {
                @Override
                public void onNext(String s) {

                    dialog.dismiss();
                    BaseResponse BaseResponse = new Gson().fromJson(s, BaseResponse.class);
                    // On status 0 the toast text is fixed and the activity closes; otherwise the
                    // server message is shown and the form stays open for another try.
                    if (BaseResponse.getStatus() == 0) {
                        Toast.makeText(getActivity(), "保存成功", Toast.LENGTH_SHORT).show();
                        getActivity().finish();
                    } else {

                        Toast.makeText(getActivity(), BaseResponse.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);

                    dialog.dismiss();
                    Toast.makeText(getActivity(), R.string.error_500, Toast.LENGTH_SHORT).show();

                }
            });
        } catch (JSONException e) {
            // A JSON failure only prints the trace, so no request is sent and the user sees no
            // message.
            e.printStackTrace();

        }

    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.btnUpdateLocation:
                // Relocating calls mLocationClient.start() directly rather than going through
                // _initLocation as initView does.
                mLocationClient.start();
                break;

            default:
                break;
        }
    }
}
