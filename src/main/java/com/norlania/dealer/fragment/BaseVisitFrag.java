/*
 * Records one visit report. The user enters text, picks images and may record voice through
 * inherited helpers, and the fragment tracks location through an inherited location client.
 * Submitting joins these into one JSON body, merged with the caller-set `map` and with `id` under
 * the key held in `key_id`, and posts it to `url`. A host must set `url` and `id`, and optionally
 * `visitTimes` and `map`, before the user submits. On a status of 0 the hosting activity finishes
 * with RESULT_OK, and subclasses can veto saving through `stopSave`.
 */
package com.norlania.dealer.fragment;

import android.app.Activity;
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

public class BaseVisitFrag extends BaseFragment implements View.OnClickListener
{
    private View rootView;


    public String id;

    /**
     * JSON key under which `id` is sent. It is written after `map`, so it replaces a same-named
     * entry there.
     */
    public String key_id = "id";
    public String url;
    /**
     * Previous visit count as text. The request sends it plus one, and null or blank sends 1.
     */
    public String visitTimes;

    /**
     * Extra request fields, copied into the body first, so any fixed key written after them
     * (visitTip, visitPhoto and the rest) replaces a same-named entry.
     */
    public Map<String, String> map = new HashMap<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The inflated view is kept across view re-creation, so views are looked up and listeners
        // attached only once.
        if (rootView == null)
        {
            rootView = inflater.inflate(R.layout.fragment_distributor_visit_recard, null);
            initView();
        }

        // A cached view can still be attached to the previous container, and a view may have only
        // one parent, so it is detached before being returned.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null)
        {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private TextView btnSubmit;
    private TextView txtLocation;
    private TextView btnUpdateLocation;
    private EditText editVisitRecard;
    private ImageView btnLocation;
    private String recard = "";
    private String photo = "";

    private void initView()
    {
        btnSubmit = rootView.findViewById(R.id.btnSubmit);
        txtLocation = rootView.findViewById(R.id.txtLocation);
        btnUpdateLocation = rootView.findViewById(R.id.btnUpdateLocation);
        editVisitRecard = rootView.findViewById(R.id.editVisitRecard);
        btnLocation = (ImageView) rootView.findViewById(R.id.btnLocation);
        btnLocation.setOnClickListener(this);
        btnUpdateLocation.setOnClickListener(this);

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                saveVisit();
            }
        });

        // Location requests are switched on before the inherited location setup runs; onClick sets
        // the same flag again before restarting the client.
        need_location = true;
        _initLocation();

        _initImagePicker(rootView);
        _initVoice(rootView);
    }

    @Override
    public void onLocationUpdate(String lat, String lon, String address)
    {
        txtLocation = rootView.findViewById(R.id.txtLocation);
        txtLocation.setText(address);
        // The update can arrive after the fragment has left its activity, when no toast can be
        // shown.
        if (getActivity() != null)
        {
            Toast.makeText(getActivity(), "定位成功", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Kept as a field so both asynchronous callbacks can dismiss it.
     */
    private Dialog dialog;

    private void saveVisit()
    {
        if (stopSave())
        {
            return;
        }

        recard = editVisitRecard.getText().toString();

        // Image paths are joined with commas and the trailing comma is cut off, so paths a.jpg and
        // b.jpg give "a.jpg,b.jpg". The size check keeps substring away from an empty string.
        List<ImagePickerItem> paths = _adapter.getPaths();
        photo = "";
        if (paths != null && paths.size() > 0)
        {
            for (ImagePickerItem item : paths)
            {
                photo += item.getPath() + ",";
            }
            photo = photo.substring(0, photo.length() - 1);
        }

        // At least one of text, images or voice is required, and location is checked only after
        // this passes.
        if (recard.length() == 0 && photo.equals("") && voiceUrl == null)
        {
            Toast.makeText(getActivity(), "请输入拜访小结", Toast.LENGTH_SHORT).show();
            return;
        }

        String position = txtLocation.getText().toString().trim();


        // `lat` and `lon` are inherited fields. The coordinate is sent longitude first, so lon
        // 121.5 and lat 31.2 give "121.5,31.2".
        if (lat == null || lon == null)
        {
            Toast.makeText(getActivity(), "请先定位成功（检查定位是否开启）", Toast.LENGTH_SHORT).show();
            return;
        }
        String coordinate = lon + "," + lat;


        JSONObject json = new JSONObject();
        try
        {
            for (String key : map.keySet())
            {
                json.put(key, map.get(key));
            }
            json.put(key_id, id);
            json.put("visitTip", recard);

            // Both voice keys are always sent, as an empty string and 0 when nothing was recorded.
            if (voiceUrl != null && voiceUrl.length() > 0)
            {
                json.put("visitVoice", voiceUrl);
                json.put("visitVoiceLength", voiceLength);
            } else
            {
                json.put("visitVoice", "");
                json.put("visitVoiceLength", 0);
            }
            json.put("visitPhoto", photo);
            json.put("visitPosition", position);
            json.put("visitCoordinate", coordinate);
            // Null or blank gives 1, and "3" gives 4. Any other value must be an integer string
            // for parseInt.
            json.put("visitTimes", String.valueOf(visitTimes == null || visitTimes.trim().length() == 0
                    ? 1 : Integer.parseInt(visitTimes.trim()) + 1));


            // MyHttpUtil wraps the body with login data before it is posted.
            JSONObject jsonObj = MyHttpUtil.getJsonObjWithLogin(getActivity(), json);
            // The dialog is shown before the request and dismissed first in both callbacks, so it
            // closes even after the fragment has been detached.
            dialog = ProgressUtil.createDialog(getActivity(), "正在连接");
            dialog.show();

            DataManager manager = new DataManager(getContext());
            manager.loadPostJsonInfoWithJson(url, jsonObj.toString())
                    .subscribe(new HttpSubscriber<String>() {
                @Override
                public void onNext(String s)
                {
                    dialog.dismiss();
                    if (getActivity() == null)
                    {
                        return;
                    }
                    Gson gson = new Gson();
                    BaseResponse response = gson.fromJson(s, BaseResponse.class);
                    // Any nonzero status only closes the dialog and leaves the form as it was.
                    if (response.getStatus() == 0)
                    {
                        Toast.makeText(getActivity(), "上传成功", Toast.LENGTH_SHORT).show();
                        // The list screens start the visit for a result and reload on RESULT_OK.
                        getActivity().setResult(Activity.RESULT_OK);
                        getActivity().finish();
                    }
                }

                @Override
                public void onError(Throwable e)
                {
                    super.onError(e);
                    dialog.dismiss();
                    if (getActivity() == null)
                    {
                        return;
                    }
                    Toast.makeText(getActivity(), R.string.error_500, Toast.LENGTH_SHORT).show();
                }
            });


        } catch (JSONException e)
        {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.btnUpdateLocation:
                // With no picked images, photo_type resets to -1, so relocating is then allowed;
                // while it is 1, the button does nothing.
                if(_adapter.getPaths().size()==0){
                    photo_type=-1;
                }
                if(photo_type!=1) {
                    txtLocation.setText("定位...");
                    need_location = true;
                    mLocationClient.start();
                }

                break;
        }
    }

    /**
     * 继承者 重写此函数 判断 是否阻止保存动作
     */
    public boolean stopSave(){
        // The default lets every save proceed. A true return makes saveVisit stop silently before
        // it reads any input.
        return false;
    }

}
