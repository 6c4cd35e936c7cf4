/*
 * Collects a hidden-customer check report and posts it as JSON to the check save endpoint.
 * onCreate reads the customer id from the host HiddenCustomerCheckActivity, and onCreateView
 * inflates the form once and wires it. initView starts the location, image-picker and voice
 * helpers inherited from BaseFragment; saveCheck later reads what they leave behind (_adapter,
 * voiceUrl, voiceLength, address). The delay picker stores its choice in type, which saveCheck
 * turns into the delay day count. A status of 0 in the reply finishes the host activity.
 */
package com.norlania.dealer.hidden_customer.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigtotoro.util.ProgressUtil;
import com.bigtotoro.util.StringUtil;
import com.flyco.tablayout.CommonTabLayout;
import com.google.gson.Gson;
import com.norlania.dealer.R;
import com.norlania.dealer.fragment.BaseFragment;
import com.norlania.dealer.hidden_customer.HiddenCustomerCheckActivity;
import com.norlania.dealer.hidden_customer.HiddenCustomerCheckListActivity;
import com.norlania.dealer.hidden_customer.HiddenCustomerVisitListActivity;
import com.norlania.dealer.models.BaseResponse;
import com.norlania.dealer.models.ImagePickerItem;
import com.norlania.dealer.models.UserSingle;
import com.norlania.dealer.net.DataManager;
import com.norlania.dealer.net.HttpSubscriber;
import com.norlania.dealer.util.MyHttpUtil;
import com.norlania.dealer.widget.MyRadioButton;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment that must be hosted by HiddenCustomerCheckActivity, because onCreate casts
 * getActivity() to that class.
 */
public class HiddenCustomerCheckFrag1_back extends BaseFragment implements View.OnClickListener {

    private HiddenCustomerCheckActivity parentActivity;

    private CommonTabLayout parentTabLayout;

    private ViewPager parentViewPager;

    private TextView btnSubmit,btnUpdateLocation;

    private CheckBox checkDelaySMS,checkDelayDate;

    private MyRadioButton radioOK,radioNotOK;

    private ImageView btnRecord,btnLocation;

    private EditText editAssignTask;

    private TextView txtLocation,txtCheckRole,txtCheckDate,txtCheckState,txtDelayDays,txtUpdateLocation;

    private String mHiddenCustomerID;

    private String location, record, photo = "", assignTask;

    private String delayDays, dataState, delaySMS;

    private View rootView;

    private View btnPhotograph;

    /**
     * Labels offered by the delay picker; the chosen index plus one is the number of days sent.
     */
    private String[] types = {"1天","2天","3天","4天","5天"};

    private LinearLayout btnSelect;
    /**
     * Holds -1 until the picker returns an index into types, so it ranges from 0 to 4 after a
     * selection.
     */
    private int type = -1;

    private Dialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws ClassCastException under any other host; the customer id is copied once
        // here, so later changes on the activity are not seen.
        parentActivity = (HiddenCustomerCheckActivity) getActivity();
        parentViewPager = parentActivity.mviewPager;
        parentTabLayout = parentActivity.tabLayout;
        mHiddenCustomerID = parentActivity.mHiddenCustomerID;


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // Inflates and wires the form only once, so field values survive when the pager asks for
        // the view again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_hiddencustomer_check_assign_task, null);

            initView();

        }

        // A view can have only one parent, and returning a cached view still attached to the old
        // container would make the new add throw IllegalStateException.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }


        return rootView;
    }

    private void initView() {

        checkDelaySMS = ((CheckBox) rootView.findViewById(R.id.checkDelaySMS));
        checkDelayDate = ((CheckBox) rootView.findViewById(R.id.checkDelayDate));
        txtCheckRole = ((TextView) rootView.findViewById(R.id.txtCheckRole));
        txtCheckDate = ((TextView) rootView.findViewById(R.id.txtCheckDate));
        txtCheckState = ((TextView) rootView.findViewById(R.id.txtCheckState));
        editAssignTask = ((EditText) rootView.findViewById(R.id.editAssignTask));
        txtLocation = ((TextView) rootView.findViewById(R.id.txtLocation));
        btnUpdateLocation = ((TextView) rootView.findViewById(R.id.btnUpdateLocation));
        btnSubmit = ((TextView) rootView.findViewById(R.id.btnSubmit));
        radioOK = ((MyRadioButton) rootView.findViewById(R.id.radioOK));
        radioNotOK = ((MyRadioButton) rootView.findViewById(R.id.radioNotOK));
        txtDelayDays= (TextView) rootView.findViewById(R.id.txtDelayDays);
        btnSelect= (LinearLayout) rootView.findViewById(R.id.btnSelect);

        // Picker and relocate clicks go through this fragment's onClick switch, while submit has
        // its own listener.
        btnSelect.setOnClickListener(this);

        btnUpdateLocation.setOnClickListener(this);
        btnSubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                saveCheck();

            }
        });
        // Sets the inherited flag before _initLocation starts locating, and initView runs once per
        // cached rootView, so these helpers start only on first inflation.
        need_location=true;
        _initLocation();
        _initImagePicker(rootView);
        _initVoice(rootView);
        // Check role comes from the logged-in user and the date is today's in yyyy-MM-dd form;
        // both are display only and are not sent by saveCheck.
        txtCheckRole.setText(UserSingle.getInstance().getUser(getActivity()).getRoleStr());
        txtCheckDate.setText(StringUtil.getDateFormat(new Date(), "yyyy-MM-dd"));
    }

    @Override
    public void onLocationUpdate(String lon, String lat, String address) {
        // Appending "" turns a null address into the text "null" instead of passing null to
        // setText.
        txtLocation.setText(address+"");
        Toast.makeText(getActivity(),"定位成功",Toast.LENGTH_SHORT).show();
    }

    /**
     * Validates in a fixed order (data-state radio, text or voice, at least one photo, location)
     * and stops at the first failure with a toast, so no request is sent until all four pass.
     */
    private void saveCheck() {

        // radioNotOK is tested first, so it wins if both radios report checked; "0" means the data
        // is not accurate and "1" that it is.
        if (radioNotOK.isChecked()){
            dataState="0";
        }else if (radioOK.isChecked()){
            dataState="1";
        }else {
            Toast.makeText(parentActivity, "请选择数据是否准确", Toast.LENGTH_LONG).show();
            return;
        }
        assignTask = editAssignTask.getText().toString().trim();
        // The note may be left empty only when a voice recording exists.
        if (assignTask.length() == 0 && voiceUrl == null) {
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
            // The loop adds at least one path, so there is always a trailing comma to cut; paths a
            // and b give "a,b," and then "a,b".
            photo=photo.substring(0,(photo.length()-1));
        }else {
            Toast.makeText(parentActivity, "请上传现场图片", Toast.LENGTH_SHORT).show();
            return;
        }


        // The location check comes last, so text, voice and photos are already validated when it
        // fails.
        if (isLocation()) {

            // Position is the address kept by the inherited location helper, not the text shown in
            // txtLocation.
            String position =  address;
            String coordinate = getLonLat();

            String url = "https://api.dealer.example/prod-api/appdealer/api/potential/check/save";
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("kjPotentialCustomers.id", mHiddenCustomerID);
                jsonObject.put("dataState", dataState);
                jsonObject.put("checkTip", assignTask);
                // Voice fields are sent only for a non-empty voiceUrl, and their length goes with
                // them.
                if (voiceUrl!=null&&voiceUrl.length() > 0) {
                    jsonObject.put("checkVoice", voiceUrl);
                    jsonObject.put("checkVoiceLength",voiceLength);
                }
                jsonObject.put("checkPhoto", photo);
                // A checked delay box sends the days, 1 to 5 for types "1天" to "5天" (0 if the
                // picker was never opened); an unchecked one sends "0".
                jsonObject.put("delayTask", checkDelayDate.isChecked() ? "" + (type + 1) : "0");
                // The SMS box is sent as "1" when checked and "0" otherwise.
                jsonObject.put("smsPerson", checkDelaySMS.isChecked()?"1":"0");
                jsonObject.put("checkPosition", position);
                jsonObject.put("checkCoordinate", coordinate);
                // The request sends the object that getJsonObjWithLogin returns, not the one built
                // above.
                jsonObject = MyHttpUtil.getJsonObjWithLogin(getActivity(), jsonObject);


                // The dialog is created only after the body is fully built, so a JSONException
                // above leaves no dialog to dismiss.
                dialog = ProgressUtil.createDialog(parentActivity, "正在连接");
                dialog.show();
                new DataManager(getContext()).loadPostJsonInfoWithJson(url, jsonObject.toString()).subscribe(new HttpSubscriber<String>() {
                    @Override
                    public void onNext(String s) {

                        // Each branch dismisses the dialog before doing anything else, so the
                        // screen is never left blocked.
                        dialog.dismiss();
                        BaseResponse BaseResponse = new Gson().fromJson(s, BaseResponse.class);
                        // Status 0 closes the host activity; any other status leaves the form
                        // filled in, so the user can submit again.
                        if (BaseResponse.getStatus() == 0) {
                            Toast.makeText(parentActivity, "上传" + BaseResponse.getMsg(), Toast.LENGTH_SHORT).show();
                            getActivity().finish();
                        } else {
                            Toast.makeText(parentActivity, "上传" + BaseResponse.getMsg(), Toast.LENGTH_SHORT).show();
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
                // A JSON failure only prints the trace, so the user sees no message and nothing is
                // sent.
                e.printStackTrace();

            }
        } else {
            Toast.makeText(parentActivity, "请先定位成功（检查定位是否开启）", Toast.LENGTH_SHORT).show();
        }
    }


    private void openFilterType() {
        // The listener replaces type with the chosen index (options1) and shows its label.
        OptionsPickerView pvFilter = new OptionsPickerBuilder(parentActivity, new OnOptionsSelectListener() {

            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                type = options1;
                txtDelayDays.setText("" + types[type]);
            }
        }).build();
        pvFilter.setPicker(Arrays.asList(types));
        pvFilter.show();
    }

    @Override
    public void onClick(View v) {

        // btnSelect and btnUpdateLocation get this listener in initView; the two list buttons open
        // the recent check and visit lists with the customer id as the "id" extra.
        switch (v.getId()) {
            case R.id.btn_recent_check:
                startActivity(new Intent(getActivity(), HiddenCustomerCheckListActivity.class).putExtra("id", mHiddenCustomerID));
                break;
            case R.id.btn_recent_visit:
                startActivity(new Intent(getActivity(), HiddenCustomerVisitListActivity.class).putExtra("id", mHiddenCustomerID));
                break;
            case R.id.btnSelect:
                openFilterType();
                break;
            case R.id.btnUpdateLocation:
                // Runs the inherited _initLocation again to request a new position.
                _initLocation();
                break;

            default:
                break;
        }
    }
}
