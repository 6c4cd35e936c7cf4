/*
 * Builds a visit-summary form whose text, picked images, optional voice clip and current location
 * are posted as one JSON body to url. onCreateView inflates the layout once, and initView starts
 * the inherited location, image-picker and voice helpers; onLocationUpdate fills the address
 * label, and the relocate button restarts the location client. saveVisit needs at least one of
 * text, images or a voice URL, plus non-null lat and lon. It then merges map, id and the form
 * fields, adds login data and posts, and a reply with status 0 closes the activity. The public
 * url, id, key_id and map are read only when submitting.
 */
package com.norlania.dealer.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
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

public class BaseCheckFrag extends BaseFragment implements View.OnClickListener {
    private View rootView;

    private TextView btnSubmit;
    private TextView txtLocation;
    private TextView btnUpdateLocation;
    private EditText editVisitRecard;
    private String recard = "";
    private ImageView btnLocation;
    private String photo = "";

    public String url;

    public String id;
    /**
     * id is sent under this key name, after map's entries, so it replaces a map entry with the
     * same name.
     */
    public String key_id = "id";
    public  String visitTimes;
    /**
     * Extra request fields, copied into the body before the fixed keys, so the fixed keys win when
     * a name clashes.
     */
    public Map<String, String> map = new HashMap<>();

    private Dialog dialog;

    public BaseCheckFrag() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation and wiring happen only once; later calls reuse the cached view and its entered
        // state.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_distributor_visit_recard, null);
            initView();
        }
        // Detaching from the previous parent is required before the reused view can be attached
        // again.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void initView() {
        btnSubmit = rootView.findViewById(R.id.btnSubmit);
        txtLocation = rootView.findViewById(R.id.txtLocation);
        btnUpdateLocation = rootView.findViewById(R.id.btnUpdateLocation);
        editVisitRecard = rootView.findViewById(R.id.editVisitRecard);
        btnLocation = rootView.findViewById(R.id.btnLocation);

        btnLocation.setOnClickListener(this);
        btnUpdateLocation.setOnClickListener(this);

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveVisit();
            }
        });

        need_location = true;
        _initLocation();
        _initImagePicker(rootView);
        _initVoice(rootView);

    }

    @Override
    public void onLocationUpdate(String longitude, String latitude, String addr) {
        // txtLocation is looked up again from rootView. The label is set even without an activity,
        // while the toast needs one.
        txtLocation = rootView.findViewById(R.id.txtLocation);
        txtLocation.setText(addr);
        if (getActivity() != null)
            Toast.makeText(getActivity(), "定位成功", Toast.LENGTH_SHORT).show();
    }

    private void saveVisit() {
        // stopSave returns false here; a subclass returning true skips the save silently.
        if (stopSave()) return;

        // The text is not trimmed, so a summary of only spaces counts as non-empty.
        recard = editVisitRecard.getText().toString();
        List<ImagePickerItem> paths = _adapter.getPaths();
        photo = "";
        // Paths are joined with commas and the trailing comma is removed: x.jpg and y.jpg give
        // "x.jpg,y.jpg", and no paths give "".
        if (paths != null && paths.size() > 0) {
            for (ImagePickerItem item : paths) {
                photo += item.getPath() + ",";
            }
            photo = photo.substring(0, photo.length() - 1);
        }
        // The save is refused only when all three are missing: empty text, no images and a null
        // voiceUrl. Any one of them is enough to continue.
        if (recard.length() == 0 && photo.equals("") && voiceUrl == null) {
            Toast.makeText(getActivity(), "请输入拜访小结", Toast.LENGTH_SHORT).show();
            return;
        }
        String position = txtLocation.getText().toString().trim();
        // Both inherited coordinates must be non-null before anything is built or sent.
        if (lat == null || lon == null) {
            Toast.makeText(getActivity(), "请先定位成功（检查定位是否开启）", Toast.LENGTH_SHORT).show();
            return;
        } else {
            // Longitude comes first: lon 121.5 and lat 31.2 give "121.5,31.2".
            String coordinate = lon + "," + lat;
            JSONObject jsonObjectAll = new JSONObject();
            try {
                for(String key : map.keySet()) {
                    jsonObjectAll.put(key, map.get(key));
                }
                jsonObjectAll.put(key_id, id);
                jsonObjectAll.put("checkTip", recard);
                // Without a recording URL both voice keys are omitted rather than sent empty.
                if(voiceUrl != null && voiceUrl.length()>0){
                    jsonObjectAll.put("checkVoice", voiceUrl);
                    jsonObjectAll.put("checkVoiceLength",voiceLength);
                }
                jsonObjectAll.put("checkPhoto", photo);
                jsonObjectAll.put("checkPosition", position);
                jsonObjectAll.put("checkCoordinate", coordinate);

                //获取账号信息
                jsonObjectAll = MyHttpUtil.getJsonObjWithLogin(getActivity(), jsonObjectAll);

                // The dialog appears only once the body is complete and is dismissed in both
                // callbacks.
                dialog = ProgressUtil.createDialog(getActivity(), "正在连接");
                dialog.show();

                DataManager dataManager = new DataManager(getContext());
                dataManager.loadPostJsonInfoWithJson(url, jsonObjectAll.toString())
                        .subscribe(new HttpSubscriber<String>() {
                            @Override
                            public void onNext(String responseBody) {
                                dialog.dismiss();
                                if (getActivity() == null) {
                                    return;
                                }
                                Gson gson = new Gson();
                                BaseResponse response = gson.fromJson(responseBody, BaseResponse.class);
                                // Only status 0 is handled: it shows a toast and finishes the
                                // activity. Any other status just closes the dialog and shows no
                                // message.
                                if (response.getStatus() == 0) {
                                    Toast.makeText(getActivity(), "上传成功", Toast.LENGTH_SHORT).show();
                                    getActivity().finish();
                                }
                            }

                            @Override
                            public void onError(Throwable t) {
                                super.onError(t);
                                dialog.dismiss();
                                if (getActivity() == null) {
                                    return;
                                }
                                // A failed request shows the generic error_500 text unless the
                                // fragment has been detached.
                                Toast.makeText(getActivity(), R.string.error_500, Toast.LENGTH_SHORT).show();
                            }
                        });
            } catch (JSONException e) {
                // A JSONException is only logged, and the user sees no toast.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnUpdateLocation:
                // With no images picked, photo_type is reset to -1. While images are picked and
                // photo_type is 1, the tap is ignored.
                if (_adapter.getPaths().size() == 0) {
                    photo_type = -1;
                }
                if (photo_type == 1) {
                    return;
                }
                // The placeholder stays until onLocationUpdate writes the new address.
                txtLocation.setText("定位...");
                need_location = true;
                mLocationClient.start();
                break;
        }
    }

    public boolean stopSave() {
        return false;
    }

}
