/*
 * Builds a check-record form that posts an optional note, picked images, an optional voice clip
 * and the current location as one JSON body to url. onCreateView inflates the layout once,
 * initView wires the submit and relocate buttons and starts the inherited location, image-picker
 * and voice helpers, and onLocationUpdate shows the address. saveCheck requires only non-null lat
 * and lon; it merges map, id and the form fields, adds login data and posts. It closes the
 * activity when the reply's status is 0 and otherwise shows the server message. The public url,
 * id, key_id and map are read only when submitting.
 */
package com.norlania.dealer.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bigtotoro.util.ProgressUtil;
import com.google.gson.Gson;
import com.norlania.dealer.R;
import com.norlania.dealer.models.BaseResponse;
import com.norlania.dealer.models.ImagePickerItem;
import com.norlania.dealer.net.DataManager;
import com.norlania.dealer.net.HttpSubscriber;
import com.norlania.dealer.util.MyHttpUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseCheckRecord extends BaseFragment implements View.OnClickListener {
    private View rootView;

    private TextView btnSubmit;
    private TextView txtLocation;
    private TextView btnUpdateLocation;
    private EditText editAssignTask;
    private String assignTask;
    private String photo = "";
    private Dialog dialog;
    public String url = "";
    /**
     * Sent under the key named by key_id, and put after map's entries, so it overrides a
     * same-named map entry.
     */
    public String id = "";
    public String key_id = "id";
    /**
     * Extra request fields, empty by default, copied into the body before every fixed key.
     */
    public Map<String, String> map = new HashMap<>();

    public BaseCheckRecord() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call inflates and wires the layout; later calls hand back the cached
        // view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_check_record_base, null);
            initView();
        }
        // The cached view must leave its previous parent, since Android refuses to add a view that
        // already has one.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void initView() {

        editAssignTask = rootView.findViewById(R.id.editAssignTask);
        txtLocation = rootView.findViewById(R.id.txtLocation);
        btnUpdateLocation = rootView.findViewById(R.id.btnUpdateLocation);
        btnSubmit = rootView.findViewById(R.id.btnSubmit);

        btnUpdateLocation.setOnClickListener(this);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveCheck();
            }
        });

        need_location = true;
        _initLocation();
        _initImagePicker(rootView);
        _initVoice(rootView);

    }

    @Override
    public void onLocationUpdate(String lon, String lat, String address) {
        // After detach the address is neither shown nor toasted.
        if (getActivity() != null) {
            txtLocation.setText("" + address);
            Toast.makeText(getActivity(), "定位成功", Toast.LENGTH_SHORT).show();
        }
    }

    private void saveCheck() {
        // stopSave returns false here; an override returning true ends the save before anything is
        // read.
        if (stopSave()) return;
        // The note is trimmed but never checked, so an empty checkTip is accepted.
        assignTask = editAssignTask.getText().toString().trim();

        List<ImagePickerItem> paths = _adapter.getPaths();
        photo = "";
        // Paths are joined with commas and the last comma is cut: p.jpg and q.jpg give
        // "p.jpg,q.jpg", and an empty list leaves "".
        if (paths != null && paths.size() > 0) {
            for (ImagePickerItem item : paths) {
                photo += item.getPath() + ",";
            }
            photo = photo.substring(0, photo.length() - 1);
        }
        String position = txtLocation.getText().toString().trim();
        // Location is the only requirement; while lat or lon is null, nothing is sent.
        if (lat == null || lon == null) {
            Toast.makeText(getActivity(), "请先定位成功（检查定位是否开启）", Toast.LENGTH_SHORT).show();
            return;
        } else {
            // Longitude first: lon 121.5 and lat 31.2 give "121.5,31.2".
            String coordinate = lon + "," + lat;
            JSONObject jsonObjectAll = new JSONObject();

            try {
                // Copying map first lets the fixed keys below replace any clashing entries.
                for(String key : map.keySet()) {
                    jsonObjectAll.put(key, map.get(key));
                }
                jsonObjectAll.put(key_id, id);
                jsonObjectAll.put("checkTip", assignTask);
                // Both voice keys are left out when there is no recording URL.
                if(voiceUrl != null && voiceUrl.length()>0){
                    jsonObjectAll.put("checkVoice", voiceUrl);
                    jsonObjectAll.put("checkVoiceLength",voiceLength);
                }
                jsonObjectAll.put("checkPhoto", photo);
                jsonObjectAll.put("checkPosition", position);
                jsonObjectAll.put("checkCoordinate", coordinate);

                // The dialog opens before the request and is closed in both callbacks.
                dialog = ProgressUtil.createDialog(getActivity(), "正在连接");
                dialog.show();
                //获取账号信息
                jsonObjectAll = MyHttpUtil.getJsonObjWithLogin(getActivity(), jsonObjectAll);

                // The body returned by getJsonObjWithLogin, not the one built above, is what gets
                // posted.
                DataManager dm = new DataManager(getContext());
                dm.loadPostJsonInfoWithJson(url, jsonObjectAll.toString())
                        .subscribe(new HttpSubscriber<String>() {
                            @Override
                            public void onNext(String responseBody) {
                                dialog.dismiss();
                                if (getActivity() == null) {
                                    return;
                                }
                                Gson gson = new Gson();
                                BaseResponse response = gson.fromJson(responseBody, BaseResponse.class);
                                // Status 0 closes the host activity after a toast; any other
                                // status shows the server's msg.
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
                                // A failed request shows the generic error_500 text, but only
                                // while an activity is attached.
                                if (getActivity() == null) {
                                    return;
                                }
                                Toast.makeText(getActivity(), R.string.error_500, Toast.LENGTH_SHORT).show();
                            }
                        });
            } catch (JSONException e1) {
                // A JSONException is only logged; no message reaches the user.
                e1.printStackTrace();
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnUpdateLocation:
                // photo_type is reset to -1 when no images are picked; while images exist and it
                // is 1, relocation is skipped.
                if (_adapter.getPaths().size() == 0) {
                    photo_type = -1;
                }
                if (photo_type == 1) {
                    return;
                }
                need_location = true;
                // The placeholder remains until onLocationUpdate sets the new address.
                txtLocation.setText("定位...");
                mLocationClient.start();
                break;
        }
    }


    /**
     * Returning true here would make saveCheck return at once without any message.
     */
    public boolean stopSave() {
        return false;
    }

}
