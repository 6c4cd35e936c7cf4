/*
 * Builds a check-and-assign form: a data-accuracy radio pair, a required task text, picked images,
 * an optional voice clip, the current location and, depending on the user's authority list, a
 * delay-days choice and an SMS flag. onCreateView inflates the layout once, and initView wires the
 * widgets, shows the user's role, applies the authority rules and starts the inherited location,
 * image-picker and voice helpers. Clicks toggle the two checkboxes, open the day picker or restart
 * location, and onLocationUpdate shows the resulting address. saveCheck validates the form, merges
 * map, id and the form values into one JSON body, adds login data through MyHttpUtil and posts it
 * to url, closing the activity when the reply's status is 0. The public url, id, key_id and map
 * are read only in saveCheck, so they must hold their values before submit is tapped.
 */
package com.norlania.dealer.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigtotoro.util.ProgressUtil;
import com.bigtotoro.util.StringUtil;
import com.google.gson.Gson;
import com.norlania.dealer.R;
import com.norlania.dealer.models.BaseResponse;
import com.norlania.dealer.models.ImagePickerItem;
import com.norlania.dealer.models.UserSingle;
import com.norlania.dealer.net.DataManager;
import com.norlania.dealer.net.HttpSubscriber;
import com.norlania.dealer.util.MyHttpUtil;
import com.norlania.dealer.widget.MyRadioButton;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseCheckAssignFrag extends BaseFragment implements View.OnClickListener {
    private View rootView;

    private LinearLayout btnSMSPerson;
    private LinearLayout btnDelay;
    private LinearLayout btnSelect;
    private CheckBox checkDelaySMS;
    private CheckBox checkDelayDate;
    private TextView txtCheckRole;
    private TextView txtCheckDate;
    private TextView txtCheckState;
    private TextView txtLocation;
    private TextView btnSubmit;
    private TextView btnUpdateLocation;
    private EditText editAssignTask;
    private MyRadioButton radioOK;
    private MyRadioButton radioNotOK;
    private TextView txtDelayDays;

    private String assignTask;
    private String dataState;
    private String photo = "";
    private Dialog dialog;
    /**
     * Endpoint the form body is posted to; it is empty by default.
     */
    public String url = "";
    /**
     * Sent under the key named by key_id, which is "id" unless changed, and put after map's
     * entries.
     */
    public String id = "";
    public String key_id = "id";
    /**
     * Extra request fields, empty by default, so only the form values are sent unless entries are
     * added.
     */
    public Map<String, String> map = new HashMap<>();
    /**
     * 延期时间
     */
    private String[] types = {"1天", "2天", "3天", "4天", "5天"};
    /**
     * Index picked in openFilterType, from 0 to 4, or -1 while none is picked. It is sent plus one,
     * so the label "1天" goes out as "1" and "3天" as "3".
     */
    private int type = -1;
    /**
     * The current user's authority strings, loaded in initView and read again in saveCheck, so the
     * same permission decides both whether a row is shown and what value is sent for it.
     */
    List<String> list;

    public BaseCheckAssignFrag() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated and wired only on the first call; later calls return the cached
        // view, so its widgets keep their text, checks and picked images.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_distributor_check_assign_task, null);
            initView();
        }
        // A reused view may still be attached to its previous container, and Android refuses to
        // add a view that already has a parent, so it is detached first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void initView() {
        btnSMSPerson = rootView.findViewById(R.id.btnSMSPerson);
        btnDelay = rootView.findViewById(R.id.btnDelay);
        checkDelaySMS = rootView.findViewById(R.id.checkDelaySMS);
        checkDelayDate = rootView.findViewById(R.id.checkDelayDate);
        txtCheckRole = rootView.findViewById(R.id.txtCheckRole);
        txtCheckDate = rootView.findViewById(R.id.txtCheckDate);
        txtCheckState = rootView.findViewById(R.id.txtCheckState);
        editAssignTask = rootView.findViewById(R.id.editAssignTask);
        txtLocation = rootView.findViewById(R.id.txtLocation);
        btnUpdateLocation = rootView.findViewById(R.id.btnUpdateLocation);
        btnSubmit = rootView.findViewById(R.id.btnSubmit);
        radioOK = rootView.findViewById(R.id.radioOK);
        radioNotOK = rootView.findViewById(R.id.radioNotOK);
        txtDelayDays = rootView.findViewById(R.id.txtDelayDays);
        btnSelect = rootView.findViewById(R.id.btnSelect);

        btnDelay.setOnClickListener(this);
        btnSMSPerson.setOnClickListener(this);
        btnSelect.setOnClickListener(this);

        btnUpdateLocation.setOnClickListener(this);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveCheck();
            }
        });

        // The inherited location flag is raised before the helpers start; the relocate click
        // raises it again before restarting the client.
        need_location = true;
        _initLocation();
        _initImagePicker(rootView);
        _initVoice(rootView);

        // The role and the timestamp are for display only; the time is taken once, when the view
        // is first built, and neither value is put into the request.
        txtCheckRole.setText(UserSingle.getInstance().getUser(getActivity()).getRoleStr());
        txtCheckDate.setText(StringUtil.getDateFormat(new Date(), "yyyy-MM-dd HH:mm:ss"));

        /**获取权限按钮*/
        list = UserSingle.getInstance().getUser(getActivity()).getAuthorityBunch();
        /**根据权限看是否可以发送短信*/
        if (list.contains("other:sendSms")){
            // Without other:sendSms the row is GONE, and saveCheck then sends smsPerson as an
            // empty string rather than "0" or "1".
            btnSMSPerson.setVisibility(View.VISIBLE);
        }else {
            btnSMSPerson.setVisibility(View.GONE);
        }
        /**根据权限看是否可以发送延期*/
        if (list.contains("other:sendLater")){
            // btnSelect follows the same permission, so the day picker can't be reached whenever
            // the delay row is hidden.
            btnDelay.setVisibility(View.VISIBLE);
            btnSelect.setVisibility(View.VISIBLE);
        }else {
            btnDelay.setVisibility(View.GONE);
            btnSelect.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLocationUpdate(String lon, String lat, String address) {
        // Without an attached activity neither the label nor the toast is updated.
        if (getActivity() != null) {
            txtLocation.setText("" + address);
            Toast.makeText(getActivity(), "定位成功", Toast.LENGTH_SHORT).show();
        }
    }

    private void saveCheck() {
        // stopSave is public and returns false here, so a subclass that overrides it can veto the
        // save before any validation runs.
        if (stopSave()) return;

        assignTask = editAssignTask.getText().toString().trim();

        // Validation runs in order: accuracy radio, then task text, then location. The first
        // failure shows a toast and returns before any network call; NotOK is tested first and
        // maps to "0", OK to "1".
        if (radioNotOK.isChecked()) {
            dataState = "0";
        } else if (radioOK.isChecked()) {
            dataState = "1";
        } else {
            Toast.makeText(getActivity(), "请选择数据是否准确", Toast.LENGTH_LONG).show();
            return;
        }
        if (assignTask == null || assignTask.equals("")) {
            Toast.makeText(getActivity(), "请填写交办事项", Toast.LENGTH_LONG).show();
            return;
        }
        // Paths are joined with commas and the trailing comma is cut: a.jpg and b.jpg give
        // "a.jpg,b.jpg". With no paths photo stays "", and that is still sent as checkPhoto.
        List<ImagePickerItem> paths = _adapter.getPaths();
        photo = "";
        if (paths != null && paths.size() > 0) {
            for (ImagePickerItem item : paths) {
                photo += item.getPath() + ",";
            }
            photo = photo.substring(0, photo.length() - 1);
        }
        String position = txtLocation.getText().toString().trim();
        // lat and lon are inherited fields; while either is null, nothing is sent.
        if (lat == null || lon == null) {
            Toast.makeText(getActivity(), "请先定位成功（检查定位是否开启）", Toast.LENGTH_SHORT).show();
            return;
        } else {
            // Longitude comes first: lon 121.5 and lat 31.2 give "121.5,31.2".
            String coordinate = lon + "," + lat;
            JSONObject jsonObjectAll = new JSONObject();

            try {
                // map is copied first, so the fixed keys put below replace any entries with the
                // same name, key_id included.
                for (String key : map.keySet()) {
                    jsonObjectAll.put(key, map.get(key));
                }
                jsonObjectAll.put(key_id, id);
                jsonObjectAll.put("dataState", dataState);
                jsonObjectAll.put("checkTip", assignTask);
                // Without a recording URL both voice keys are left out entirely rather than sent
                // empty.
                if (voiceUrl != null && voiceUrl.length() > 0) {
                    jsonObjectAll.put("checkVoice", voiceUrl);
                    jsonObjectAll.put("checkVoiceLength", voiceLength);
                }
                jsonObjectAll.put("checkPhoto", photo);
                /**根据权限放入延迟时间*/
                if (list.contains("other:sendLater")){
                    // If the delay box is checked but no day is picked, type is still -1 and the
                    // value equals the unchecked "0".
                    if (checkDelayDate.isChecked()) {
                        jsonObjectAll.put("delayTask", "" + (type + 1));
                    } else {
                        jsonObjectAll.put("delayTask", "0");
                    }
                }else {
                    // delayTask takes three forms: a day count or "0" when the user holds
                    // other:sendLater, and "" when they don't.
                    jsonObjectAll.put("delayTask","");
                }
                /**根据权限放入发送短信*/
                if (list.contains("other:sendSms")){
                    if (checkDelaySMS.isChecked()) {
                        jsonObjectAll.put("smsPerson", "1");
                    } else {
                        jsonObjectAll.put("smsPerson", "0");
                    }
                }else {
                    jsonObjectAll.put("smsPerson", "");
                }
                jsonObjectAll.put("checkPosition", position);
                jsonObjectAll.put("checkCoordinate", coordinate);

                // The progress dialog is shown before the request and is dismissed in both
                // callbacks.
                dialog = ProgressUtil.createDialog(getActivity(), "正在连接");
                dialog.show();
                //获取账号信息
                jsonObjectAll = MyHttpUtil.getJsonObjWithLogin(getActivity(), jsonObjectAll);

                // The object returned by getJsonObjWithLogin replaces the local body, so its
                // result is what gets posted.
                DataManager dm = new DataManager(getContext());
                dm.loadPostJsonInfoWithJson(url, jsonObjectAll.toString())
                        .subscribe(new HttpSubscriber<String>() {
                            @Override
                            public void onNext(String responseBody) {
                                // The dialog is closed before the activity check, so it never
                                // stays open after a reply; once the fragment is detached, the
                                // reply is dropped.
                                dialog.dismiss();
                                if (getActivity() == null) {
                                    return;
                                }
                                Gson gson = new Gson();
                                BaseResponse response = gson.fromJson(responseBody, BaseResponse.class);
                                // Status 0 counts as success and closes the host activity; any
                                // other status shows the server's msg.
                                if (response.getStatus() == 0) {
                                    Toast.makeText(getActivity(), "保存成功", Toast.LENGTH_SHORT).show();
                                    getActivity().finish();
                                } else {
                                    Toast.makeText(getActivity(), "" + response.getMsg(), Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onError(Throwable t) {
                                super.onError(t);
                                dialog.dismiss();
                                t.printStackTrace();
                                if (getActivity() == null) {
                                    return;
                                }
                                // A failed request shows the generic error_500 text, not any
                                // server message.
                                Toast.makeText(getActivity(), R.string.error_500, Toast.LENGTH_SHORT).show();
                            }
                        });
            } catch (JSONException e1) {
                // A JSONException is only logged; the user sees no toast.
                e1.printStackTrace();
            }
        }
    }


    /**
     * 选择时间
     */
    private void openFilterType() {
        // A new picker is built on each call. Picking sets type to the row index and shows the
        // matching label, so the second row gives type 1 and the label "2天".
        OptionsPickerView pvOptions = new OptionsPickerBuilder(getActivity(), new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                type = options1;
                txtDelayDays.setText("" + types[type]);
            }
        }).build();
        // The rows follow the order of types, so the picker index and the array index agree.
        pvOptions.setPicker(Arrays.asList(types));
        pvOptions.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping anywhere in the row flips its checkbox, and the delay flag is read from that
            // checkbox at save time.
            case R.id.btnDelay:
                if (checkDelayDate.isChecked()) {
                    checkDelayDate.setChecked(false);
                } else {
                    checkDelayDate.setChecked(true);
                }
                break;
            case R.id.btnSMSPerson:
                if (checkDelaySMS.isChecked()) {
                    checkDelaySMS.setChecked(false);
                } else {
                    checkDelaySMS.setChecked(true);
                }
                break;
            // The day picker opens only while the delay box is checked; otherwise the tap does
            // nothing.
            case R.id.btnSelect:
                if (checkDelayDate.isChecked()) {
                    openFilterType();
                }
                break;
            case R.id.btnUpdateLocation:
                // With no images picked, photo_type is reset to -1. While images are picked and
                // photo_type is 1, the tap is ignored and the location is not refreshed.
                if (_adapter.getPaths().size() == 0) {
                    photo_type = -1;
                }
                if (photo_type == 1) {
                    return;
                }
                need_location = true;
                // The label shows a placeholder until onLocationUpdate writes the new address.
                txtLocation.setText("定位...");
                mLocationClient.start();
                break;
        }
    }


    /**
     * Checked first in saveCheck; returning true skips the whole save without any message.
     */
    public boolean stopSave() {
        return false;
    }

}
