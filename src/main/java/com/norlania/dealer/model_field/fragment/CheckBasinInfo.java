/*
 * Shows the basic details of one model field inside the check screen. onCreate copies the id and
 * type from the hosting ModelFieldCheckActivity. The first onCreateView inflates and caches one
 * view, binds its widgets in initView and then requests the record. The response callback fills
 * the text views and keeps the coordinate that the navigate button later passes to MapUtil. The
 * two record buttons open the visit and check list screens with the same type and id, so onCreate
 * must run before the view is built.
 */
package com.norlania.dealer.model_field.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigtotoro.util.ProgressUtil;
import com.flyco.tablayout.CommonTabLayout;
import com.google.gson.Gson;
import com.norlania.dealer.R;
import com.norlania.dealer.model_field.ModelFieldCheckActivity;
import com.norlania.dealer.model_field.ModelFieldCheckListActivity;
import com.norlania.dealer.model_field.ModelFieldVisitListActivity;
import com.norlania.dealer.models.BaseResponse;
import com.norlania.dealer.models.ModelField;
import com.norlania.dealer.models.ModelFieldInfoResponse;
import com.norlania.dealer.net.DataManager;
import com.norlania.dealer.net.HttpSubscriber;
import com.norlania.dealer.util.MapUtil;
import com.norlania.dealer.util.MyHttpUtil;
import com.norlania.dealer.util.MyStringUtils;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

public class CheckBasinInfo extends Fragment implements View.OnClickListener {

    /**
     * Cached across onCreateView calls, so the layout is inflated and the record is requested only
     * once per fragment instance.
     */
    private View rootView;
    private View btnLatestVisitRecard,btnLatestCheckRecard;
    private ImageView btnLocation;
    private TextView btnNavigate;
    private ModelFieldCheckActivity parentActivity;
    private ViewPager parentViewPager;
    private CommonTabLayout parentTabLayout;
    private View LayoutKjChannel;
    private TextView txtModelFieldName,txtModelFieldTypeName,txtDistributor,txtBrand
            ,txtKjChannelName,txtKjChannelTitle,txtMobile,txtPhone,cityTv, townTv, villageTv;
    private TextView txtDirector,txtBelongSalesman,txtPlantCover,txtPlantNum,txtPlantMatch,txtPerNum,txtLocation;
    /**
     * The last successfully loaded record, or null until a response with data arrives.
     */
    private ModelField modelField;
    private Dialog dialog;
    private String modelFieldId;
    /**
     * coordinate is set only from a loaded record and is read by the navigate click.
     */
    private String coordinate,loaction;
    /**
     * Either "1" or "2"; it picks the fetch endpoint, whether the plant-brand block is shown, and
     * it is forwarded to the list screens.
     */
    private String type;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast fails unless the host is a ModelFieldCheckActivity, so this fragment only works
        // inside that screen.
        parentActivity = (ModelFieldCheckActivity) getActivity();
        parentViewPager = parentActivity.viewPager;
        parentTabLayout = parentActivity.tabLayout;
        modelFieldId = parentActivity.modelFieldId;
        type = parentActivity.type;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView must run before getModelFileInfo, because the response callback writes into the
        // views that initView binds.
        if (rootView == null) {
            // Inflated with no parent; the caller attaches the returned view.
            rootView = inflater.inflate(R.layout.fragment_model_field_check_basic_info, null);
            initView();
            getModelFileInfo();
        }
        // 缓存的rootView需要判断是否已经被加过parent， 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    /**
     * Builds {"id": modelFieldId}, has MyHttpUtil wrap it with login data, shows a progress dialog
     * and posts the JSON to a type-specific endpoint.
     */
    private void getModelFileInfo(){
        JSONObject paramsJson = new JSONObject();
        try {
            paramsJson.put("id",  parentActivity.modelFieldId);
            JSONObject jsonObject = MyHttpUtil.getJsonObjWithLogin(parentActivity, paramsJson);
            // The dialog is created before the request and dismissed in both onNext and onError.
            dialog = ProgressUtil.createDialog(parentActivity, "正在连接");
            dialog.show();
            DataManager manager = new DataManager(getContext());
            Observable<String> observable;
            observable = null;
            // Type "1" fetches from the modelfield/get endpoint and type "2" from the
            // dist/modelfield/get endpoint.
            if (type.equals("1")){
                observable = manager.loadPostJsonInfoWithJson("https://dealer-api.example/prod-api/appdealer/api/modelfield/get", jsonObject.toString());
            }else if (type.equals("2")){
                observable = manager.loadPostJsonInfoWithJson("https://dealer-api.example/prod-api/appdealer/api/dist/modelfield/get", jsonObject.toString());
            }

            // The callback parses the body twice: first as BaseResponse to read the status, then
            // as ModelFieldInfoResponse for the record.
            observable.subscribe(new HttpSubscriber<String>() {
                @Override
                public void onNext(final String result) {
                    dialog.dismiss();
                    BaseResponse resp = new Gson().fromJson(result, BaseResponse.class);
                    // Only status 0 is handled as success; any other status shows the server
                    // message as a toast.
                    if (resp.getStatus() == 0) {


                        ModelFieldInfoResponse model = new Gson().fromJson(result, ModelFieldInfoResponse.class);
                        // A successful status with no data leaves every view and the coordinate
                        // unchanged.
                        if (model.getData() != null) {
                            modelField = model.getData();
                            // For these null-checked fields, a null value keeps whatever text the
                            // layout already shows.
                            if (modelField.getModelFieldName() != null){
                                txtModelFieldName.setText(modelField.getModelFieldName());
                            }
                            if (modelField.getKjDealer() != null && modelField.getKjDealer().getDealerName() != null){
                                txtDistributor.setText(modelField.getKjDealer().getDealerName());
                            }
                            if (modelField.getModelFieldTypeName() != null){
                                txtModelFieldTypeName.setText(modelField.getModelFieldTypeName());
                            }
                            // Field type "1" hides the channel row. "2" and "3" show it with their
                            // own title. Any other type shows the row with its title left as it
                            // was.
                            if ("1".equals(modelField.getModelFieldType())){
                                LayoutKjChannel.setVisibility(View.GONE);
                            }else {
                                LayoutKjChannel.setVisibility(View.VISIBLE);
                                if ("2".equals(modelField.getModelFieldType())) {
                                    txtKjChannelTitle.setText("终端名称");
                                }else if ("3".equals(modelField.getModelFieldType())){
                                    txtKjChannelTitle.setText("种植大户名称");
                                }
                            }
                            if (modelField.getBrand() != null){
                                txtBrand.setText(modelField.getBrand());
                            }
                            if (modelField.getKjChannelName() != null){
                                txtKjChannelName.setText(modelField.getKjChannelName());
                            }
                            if (modelField.getMobile() != null){
                                txtMobile.setText(modelField.getMobile());
                            }
                            // Each of these calls passes "--" as the fallback argument to
                            // MyStringUtils.isNull.
                            cityTv.setText(MyStringUtils.isNull(modelField.getRegion(), "--"));
                            townTv.setText(MyStringUtils.isNull(modelField.getTowninfo(), "--"));
                            villageTv.setText(MyStringUtils.isNull(modelField.getVillage(), "--"));
                            txtDirector.setText(MyStringUtils.isNull(modelField.getBusinessMasterName(), "--"));
                            txtBelongSalesman.setText(MyStringUtils.isNull(modelField.getBusinessManName(), "--"));
                            txtPlantCover.setText(MyStringUtils.isNull(modelField.getPlantCover(), "--"));
                            txtPlantNum.setText(MyStringUtils.isNull(modelField.getPlantNum(), "--"));
                            txtPlantMatch.setText(MyStringUtils.isNull(modelField.getPlantMatch(), "--"));
                            txtPerNum.setText(MyStringUtils.isNull(modelField.getPerNum(), "--"));
                            txtLocation.setText(MyStringUtils.isNull(modelField.getPosition(), "--"));
                            // Stored for the navigate button; before a successful load it stays
                            // null.
                            coordinate = modelField.getCoordinate();
                        }
                    } else {
                        // The string concatenation turns a null message into the text "null"
                        // rather than failing.
                        Toast.makeText(getActivity(), ""+ resp.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    // Any request failure dismisses the dialog and shows the generic error_500
                    // string.
                    super.onError(e);
                    dialog.dismiss();
                    Toast.makeText(getActivity(), R.string.error_500, Toast.LENGTH_SHORT).show();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Binds every widget from the cached rootView. It registers this fragment as the click
     * listener for the two record buttons and the navigate button.
     */
    private void initView() {
        btnLatestVisitRecard = rootView.findViewById(R.id.btnLatestVisitRecard);
        btnLatestCheckRecard = rootView.findViewById(R.id.btnLatestCheckRecard);
        btnLatestVisitRecard.setOnClickListener(this);
        btnLatestCheckRecard.setOnClickListener(this);
        btnLocation = (ImageView) rootView.findViewById(R.id.btnLocation);
        btnNavigate = (TextView) rootView.findViewById(R.id.btnNavigate);
        btnNavigate.setOnClickListener(this);
        LayoutKjChannel = rootView.findViewById(R.id.LayoutKjChannel);
        txtModelFieldName = (TextView) rootView.findViewById(R.id.txtModelFieldName);
        txtModelFieldTypeName = (TextView) rootView.findViewById(R.id.txtModelFieldTypeName);
        txtDistributor = (TextView) rootView.findViewById(R.id.txtDistributor);
        txtBrand = (TextView) rootView.findViewById(R.id.txtBrand);
        txtKjChannelName = (TextView) rootView.findViewById(R.id.txtKjChannelName);
        txtKjChannelTitle = (TextView) rootView.findViewById(R.id.txtKjChannelTitle);
        txtMobile = (TextView) rootView.findViewById(R.id.txtMobile);
        txtPhone = (TextView) rootView.findViewById(R.id.txtMobile);
        cityTv = (TextView) rootView.findViewById(R.id.tv_city);
        townTv = (TextView) rootView.findViewById(R.id.tv_town);
        villageTv = (TextView) rootView.findViewById(R.id.tv_village);
        txtDirector = (TextView) rootView.findViewById(R.id.txtDirector);
        txtBelongSalesman = (TextView) rootView.findViewById(R.id.txtBelongSalesman);
        txtPlantCover = (TextView) rootView.findViewById(R.id.txtPlantCover);
        txtPlantNum = (TextView) rootView.findViewById(R.id.txtPlantNum);
        txtPlantMatch = (TextView) rootView.findViewById(R.id.txtPlantMatch);
        txtPerNum = (TextView) rootView.findViewById(R.id.txtPerNum);
        txtLocation = (TextView) rootView.findViewById(R.id.txtLocation);
        // Only type "2" reveals the plant-brand block; for other types its visibility stays as the
        // layout defines it.
        if ("2".equals(type)){
            rootView.findViewById(R.id.layoutPlantBrand).setVisibility(View.VISIBLE);
        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnLatestVisitRecard:
                // Both list screens get the same "type" and "modelFieldId" extras that this
                // fragment received from its host.
                startActivity(new Intent(parentActivity, ModelFieldVisitListActivity.class).putExtra("type",type).putExtra("modelFieldId",modelFieldId));
                break;
            case R.id.btnLatestCheckRecard:
                startActivity(new Intent(parentActivity, ModelFieldCheckListActivity.class).putExtra("type",type).putExtra("modelFieldId",modelFieldId));
                break;
            case R.id.btnNavigate:
                // Passes the coordinate from the latest successful load, which is null if the
                // record has not loaded.
                MapUtil.navMapPoint(getActivity(), coordinate);
                break;
        }
    }


}
