/*
 * Shows, edits, saves and deletes one model field record inside ModelFieldVisitActivity, whose
 * type and modelFieldId it copies in onCreate. When its view is first built, it inflates one of
 * two layouts by type and wires the rows as click targets. It then posts the record id and fills
 * the rows from the reply. Tapping a row starts a picker activity for a result. onActivityResult
 * reads the picked object from the ModelSingle holder, stores its id in a field and its name in
 * the matching text view, and clears the rows that depend on it: a type or dealer change clears
 * channel, mobile, county, town and village; a county change clears town and village; a town
 * change clears village. saveModelField checks the rows in a fixed order, builds a flat JSON body
 * from the id fields and the inputs, and posts it; postDelete posts the id and closes the host on
 * success.
 */
package com.norlania.dealer.model_field.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.bigtotoro.util.ProgressUtil;
import com.bigtotoro.util.StringUtil;
import com.bigtotoro.util.ToastUtil;
import com.google.gson.Gson;
import com.norlania.dealer.MapMarkerActivity;
import com.norlania.dealer.R;
import com.norlania.dealer.SelectBelongDistributorActivity;
import com.norlania.dealer.SelectBelongSalesmanActivity;
import com.norlania.dealer.SelectBelongTownActivity;
import com.norlania.dealer.SelectDataDictionaryActivity;
import com.norlania.dealer.SelectDealerCityActivity;
import com.norlania.dealer.SelectDealerVillageActivity;
import com.norlania.dealer.SelectLargeGrowerActivity;
import com.norlania.dealer.SelectMatchEqActivity;
import com.norlania.dealer.SelectTerminalBussinessActivity;
import com.norlania.dealer.fragment.BaseInfoFragment;
import com.norlania.dealer.model_field.ModelFieldCheckListActivity;
import com.norlania.dealer.model_field.ModelFieldVisitActivity;
import com.norlania.dealer.model_field.ModelFieldVisitListActivity;
import com.norlania.dealer.models.Area;
import com.norlania.dealer.models.BaseResponse;
import com.norlania.dealer.models.BelongSalesman;
import com.norlania.dealer.models.BelongTown;
import com.norlania.dealer.models.DataDictionary;
import com.norlania.dealer.models.DepartmentCoverCrop;
import com.norlania.dealer.models.Distributor;
import com.norlania.dealer.models.LargeGrower;
import com.norlania.dealer.models.MatchEq;
import com.norlania.dealer.models.ModelField;
import com.norlania.dealer.models.ModelFieldInfoResponse;
import com.norlania.dealer.models.ModelSingle;
import com.norlania.dealer.models.Terminal;
import com.norlania.dealer.models.User;
import com.norlania.dealer.models.UserSingle;
import com.norlania.dealer.net.DataManager;
import com.norlania.dealer.net.HttpSubscriber;
import com.norlania.dealer.terminal_dealer.AddCropCoverActivity;
import com.norlania.dealer.util.MyHttpUtil;
import com.norlania.dealer.util.MyStringUtils;
import com.norlania.dealer.util.RoleUtil;
import com.norlania.dealer.widget.MyRadioButton;

import java.text.NumberFormat;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

/**
 * Acts as its own click listener: onClick switches on the view id, so every row registered in
 * initView lands in one method. The location state it uses (lat, lon, address, mLocationClient)
 * and the helpers _initLocation, initLatLonAddress and checkLatLonAddress are not declared here
 * and come from BaseInfoFragment.
 */
public class VisitBasicInfo extends BaseInfoFragment implements View.OnClickListener {

    /**
     * Request codes passed to startActivityForResult. onActivityResult tests requestCode against
     * them in separate ifs, so each value must differ from the others for only one branch to run.
     */
    public static final int REQUEST_CODE_MARKER = 1102;
    private static final int REQUEST_CODE_SELECT_BELONG_SALESMAN = 1010;
    private static final int REQUEST_CODE_SELECT_DISTRIBUTOR = 1002;
    private static final int REQUEST_CODE_SELECT_TOWN = 1003;
    private static final int REQUEST_CODE_SELECT_COUNTY = 1004;
    private static final int REQUEST_CODE_SELECT_VILLAGE = 1005;
    private static final int REQUEST_CODE_SELECT_PLANT_TYPE = 1006;
    private static final int REQUEST_CODE_SELECT_MODEL_FIELD_TYPE = 1007;
    private static final int REQUEST_CODE_SELECT_TERMINAL = 1008;
    private static final int REQUEST_CODE_SELECT_MATCHEQ = 1103;
    private static final int REQUEST_CODE_SELECT_BUSINESSMAN = 1104;
    private static final int REQUEST_CODE_SELECT_LARGE_GROWER = 1105;
    private static final int REQUEST_CODE_SELECT_PLANT_BRAND = 1106;

    private ImageView back;
    /**
     * Built once and kept across onCreateView calls, so the view fields below keep pointing at the
     * same widgets and the record is not fetched again when the view is recreated.
     */
    private View rootView;

    /**
     * Form state shared between onActivityResult, which writes picked ids and names, and
     * saveModelField, which reads the rows back into these fields and sends the ids. The id fields
     * (dealerId, kjChannelId, countyId, townId, villageId, brandId, salasmanID) are null until a
     * load or a pick sets them. They become "" when a parent pick clears them. Some picker buttons
     * test them against null before opening.
     */
    private String  modelFieldTypeName, modelFieldType, modelFieldName, modelFieldStatus,
            belongSalesman, belongDistributor, dealerId, dealerName, salasmanID, salasmanName,
            kjChannelName, kjChannelId, mobile,
            belongCity, countyId, countyName,
            belongTown, townId, townName,villageId, villageName, perNum,plantCover,
            plantNum, plantMatch, plantBrand, brandId;

    /**
     * Rows filled from the loaded record or from a pick. saveModelField reads several of them back
     * and treats the placeholder "请选择" or empty text as unset.
     */
    private TextView  txtBelongDistributor, txtBelongSalesman, txtKjChannelName, txtKjChannelTitle,
            txtBelongCounty, txtBelongTown, txtBelongVillage,  txtPlantCover, txtPlantMatch,
            txtLocation, txtBusinessMan, txtModelFieldTypeName, txtPlantBrand;
    /**
     * Free-text inputs. editPlantNum and editPerNum are held to at most two digits after the
     * decimal point by the watchers added in initView.
     */
    private EditText editMobile, editPlantCover, editPlantNum, editModelFieldName,editPerNum, editPlantBrand;
    private TextView   btnSubmit, btnNavigate;
    private LinearLayout btnBelongDistributor,  btnPlantCover,btnPlantMatch,
            btnBelongCounty, btnBelongTown, btnBelongVillage,
            btnSelectModelFieldType, btnKjChannel, btnBusinessMan, btnPlantBrand;
    private View btnLatestVisitRecard, btnLatestCheckRecard;
    private ImageView btnLocation;
    /**
     * The two status choices. Their group's listener is the only code that writes
     * modelFieldStatus.
     */
    private MyRadioButton radio_done,radio_doing;
    private RadioGroup radiogroup;

    /**
     * Host activity, cast in onCreate. It supplies type and modelFieldId and is finished after a
     * successful delete.
     */
    private ModelFieldVisitActivity parentActivity;
    /**
     * Copied from the host. "1" selects the first layout, the first set of endpoints and
     * picker-based crop and brand rows; "2" selects the other layout, editable crop and brand
     * fields, the brand row and the delete button.
     */
    private String type;
    /**
     * Progress dialog shared by the load, save and delete requests. Each request replaces it and
     * dismisses it in onNext or onError.
     */
    private Dialog dialog;
    /**
     * Last plant brand entry picked from the dictionary. It starts as an empty entry and is
     * replaced by every pick result, even one with an empty key.
     */
    private DataDictionary dPlantBrand = new DataDictionary();
    /**
     * Record from the last successful load; null until the reply arrives with data.
     */
    private ModelField modelField;

    /**
     * businessManID comes from the loaded record or the salesman picker and is sent as
     * businessMan. modelFieldId is the id sent on load and save; delete reads the host's copy
     * directly.
     */
    private String businessManID, modelFieldId;
    private LinearLayout LayoutKjChannel;
    private NumberFormat numberFormat;
    /**
     * Logged-in user, read in onCreate. initView checks isDealer on it to decide whether the
     * salesman row reacts to taps.
     */
    private User user;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before onCreateView, so type and modelFieldId are set before initView and
        // initModelField use them. A host that is not a ModelFieldVisitActivity makes the cast
        // throw ClassCastException.
        super.onCreate(savedInstanceState);
        parentActivity = (ModelFieldVisitActivity) getActivity();
        type = parentActivity.type;
        modelFieldId = parentActivity.modelFieldId;
        numberFormat = NumberFormat.getInstance();
        numberFormat.setMaximumFractionDigits(2);
        user = UserSingle.getInstance().getUser(getContext());
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflates and initialises only when no view is cached. Later calls return the same view
        // after detaching it from its old parent, because a View that already has a parent cannot
        // be added to the new container.
        if (rootView == null) {
           // Type "1" inflates fragment_model_field_visit_basic_info; every other value, "2"
           // included, inflates the _dist variant.
           if("1".equals(type)){
               rootView = inflater.inflate(R.layout.fragment_model_field_visit_basic_info, null);
           }else{
               rootView = inflater.inflate(R.layout.fragment_model_field_visit_basic_info_dist, null);
           }
            // initView must run first, because the load callback started by initModelField writes
            // into the widgets it looks up.
            initView();
            initModelField();
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;


    }

    /**
     * Looks up the widgets, registers this fragment as click listener on the rows, sets up the
     * type-dependent rows and starts location through the inherited _initLocation. A row that gets
     * no listener here ignores taps.
     */
    private void initView() {
        txtModelFieldTypeName = (TextView) rootView.findViewById(R.id.txtModelFieldTypeName); /*类型*/
        txtBelongSalesman = (TextView) rootView.findViewById(R.id.txtBelongSalesman); /*所属业务主任*/
        txtBelongDistributor = (TextView) rootView.findViewById(R.id.txtBelongDistributor); /*所属经销商*/
        txtKjChannelName = (TextView) rootView.findViewById(R.id.txtKjChannelName); /*所属终端*/
        txtKjChannelTitle = (TextView) rootView.findViewById(R.id.txtKjChannelTitle);/*所属终端title*/
        txtBelongCounty = (TextView) rootView.findViewById(R.id.txtBelongCounty); /*区域*/
        txtBelongTown = (TextView) rootView.findViewById(R.id.txtBelongTown); /*乡镇*/
        txtBelongVillage = (TextView) rootView.findViewById(R.id.txtBelongVillage); /*村*/
        txtPlantCover = (TextView) rootView.findViewById(R.id.txtPlantCover); /*示范作物*/
        txtPlantMatch = (TextView) rootView.findViewById(R.id.txtPlantMatch); /*种植品牌*/
        txtLocation = (TextView) rootView.findViewById(R.id.txtLocation);
        txtBusinessMan = (TextView) rootView.findViewById(R.id.txtBusinessMan);      /*业务员*/
        txtPlantBrand = (TextView) rootView.findViewById(R.id.txtPlantBrand);       /*使用品牌*/

        editModelFieldName = (EditText) rootView.findViewById(R.id.editModelFieldName);
        editMobile = (EditText) rootView.findViewById(R.id.editMobile);
        editPlantNum = (EditText) rootView.findViewById(R.id.editPlantNum);  /*种植亩数*/
        editPerNum = (EditText) rootView.findViewById(R.id.editPerNum);    /*每亩用量*/
        editPlantBrand = (EditText) rootView.findViewById(R.id.editPlantBrand); /*使用品牌*/
        editPlantCover = (EditText) rootView.findViewById(R.id.editPlantCover); /*示范作物*/

        radiogroup = (RadioGroup) rootView.findViewById(R.id.radiogroup);
        radio_doing = (MyRadioButton) rootView.findViewById(R.id.radio_doing);
        radio_done = (MyRadioButton) rootView.findViewById(R.id.radio_done);

        /*创建一个监听事件 监听RadioGroup的值改变事件*/
        radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.radio_doing) {
                    modelFieldStatus = "0";
                } else {
                    modelFieldStatus = "1";
                }
            }
        });

        btnSelectModelFieldType = (LinearLayout) rootView.findViewById(R.id.btnSelectModelFieldType);/*类型*/
        btnSelectModelFieldType.setOnClickListener(this);
        btnBelongDistributor = (LinearLayout) rootView.findViewById(R.id.btnBelongDistributor); /*所属经销商*/
        btnBelongDistributor.setOnClickListener(this);
        btnKjChannel = (LinearLayout) rootView.findViewById(R.id.btnKjChannel); /*所属终端*/
        btnKjChannel.setOnClickListener(this);
        btnBelongCounty = (LinearLayout) rootView.findViewById(R.id.btnBelongCounty);  /*所属县*/
        btnBelongCounty.setOnClickListener(this);
        btnBelongTown = (LinearLayout) rootView.findViewById(R.id.btnBelongTown); /*所属乡镇*/
        btnBelongTown.setOnClickListener(this);
        btnBelongVillage = (LinearLayout) rootView.findViewById(R.id.btnBelongVillage); /*所属村*/
        btnBelongVillage.setOnClickListener(this);
        btnPlantCover = (LinearLayout) rootView.findViewById(R.id.btnPlantCover);    /*示范作物*/
        btnPlantCover.setOnClickListener(this);
        btnPlantMatch = (LinearLayout) rootView.findViewById(R.id.btnPlantMatch);    /*种植品牌*/
        btnPlantMatch.setOnClickListener(this);
        btnNavigate = (TextView) rootView.findViewById(R.id.btnNavigate);
        btnNavigate.setOnClickListener(this);
        btnSubmit = (TextView) rootView.findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(this);
        btnBusinessMan = (LinearLayout) rootView.findViewById(R.id.btnBusinessMan);
        //如果是经销商，可以选择业务员
        if ("2".equals(type)  && user.isDealer()) {
            btnBusinessMan.setOnClickListener(this);
        }

        btnPlantBrand = (LinearLayout) rootView.findViewById(R.id.btnPlantBrand); /*使用品牌*/
        btnPlantBrand.setOnClickListener(this);
        LayoutKjChannel = (LinearLayout) rootView.findViewById(R.id.LayoutKjChannel);/*显示所选类型对应的UI*/

        btnLatestVisitRecard = rootView.findViewById(R.id.btnLatestVisitRecard);
        btnLatestCheckRecard = rootView.findViewById(R.id.btnLatestCheckRecard);
        btnLatestVisitRecard.setOnClickListener(this);
        btnLatestCheckRecard.setOnClickListener(this);

        // Type "2" shows the brand row. The delete button becomes visible only when RoleUtil
        // grants dl:modelfield:delete for the host.
        if("2".equals(type)){
            rootView.findViewById(R.id.layoutPlantBrand).setVisibility(View.VISIBLE);
            if(RoleUtil.haveRight(parentActivity, "dl:modelfield:delete")){
                rootView.findViewById(R.id.btn_delete).setVisibility(View.VISIBLE);
            }
            rootView.findViewById(R.id.btn_delete).setOnClickListener(this);
        }

        //定位
        _initLocation(rootView);

        // Limits input to two decimals. When a dot follows at least one digit and more than two
        // characters come after it, the character at dot+3 is removed. For "12.345" the dot is at
        // index 2 and three characters follow, so index 5 ("5") is deleted, giving "12.34". The
        // deletion fires afterTextChanged again, so a longer paste shrinks one character per pass.
        // With no dot (index -1) or a leading dot (index 0), the text is left as typed.
        editPlantNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String temp = s.toString();
                int posDot = temp.indexOf(".");
                if (posDot <= 0) {
                    return;
                }
                if (temp.length() - posDot - 1 > 2) {
                    s.delete(posDot + 3, posDot + 4);
                }
            }
        });

        // Same two-decimal limit as on editPlantNum, applied to editPerNum.
        editPerNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String temp = s.toString();
                int posDot = temp.indexOf(".");
                if (posDot <= 0) {
                    return;
                }
                if (temp.length() - posDot - 1 > 2) {
                    s.delete(posDot + 3, posDot + 4);
                }
            }
        });
    }

    /**
     * Posts {"id": modelFieldId}, with the login fields added by MyHttpUtil, to the get endpoint
     * chosen by type, and fills the form from the reply. A non-zero status or null data leaves the
     * widgets as inflated. A network error shows error_500. Each value is copied only when it is
     * non-null, so values missing from the record keep the layout's text.
     */
    private void initModelField() {

        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("id", modelFieldId);
            JSONObject jsonWithLogin = MyHttpUtil.getJsonObjWithLogin(parentActivity, jsonObj);
            dialog = ProgressUtil.createDialog(parentActivity, "正在连接");
            dialog.show();
            Observable<String> observable = null;
            DataManager dataManager = new DataManager(getContext());
            // Type "1" uses the modelfield endpoint and "2" the dist one. saveModelField chooses
            // between the same two paths.
            if (parentActivity.type.equals("1")) {
                observable = dataManager.loadPostJsonInfoWithJson("https://api.example/prod-api/appdealer/api/modelfield/get", jsonWithLogin.toString());
            } else if(parentActivity.type.equals("2")) {
                observable = dataManager.loadPostJsonInfoWithJson("https://api.example/prod-api/appdealer/api/dist/modelfield/get", jsonWithLogin.toString());
            }
            observable.subscribe(new HttpSubscriber<String>() {
                @Override
                public void onNext(String s) {
                    dialog.dismiss();
                    // The reply is parsed twice: first as BaseResponse to read the status, then,
                    // on status 0, as ModelFieldInfoResponse for the record itself.
                    BaseResponse baseResponse = new Gson().fromJson(s, BaseResponse.class);
                    if (baseResponse.getStatus() == 0) {
                        ModelFieldInfoResponse modelFieldInfoResponse = new Gson().fromJson(s, ModelFieldInfoResponse.class);
                        if (modelFieldInfoResponse.getData() != null) {
                            modelField = modelFieldInfoResponse.getData();
                            // modelFieldType is read only when a name is present. Type "1" hides
                            // the channel row, "2" titles it as a terminal and "3" as a large
                            // grower.
                            if (modelField.getModelFieldName() != null) {
                                editModelFieldName.setText(modelField.getModelFieldName());/*名称*/
                                modelFieldType = modelField.getModelFieldType();/*类型id*/
                                if ("1".equals(modelFieldType)) {
                                    LayoutKjChannel.setVisibility(View.GONE);
                                } else {
                                    LayoutKjChannel.setVisibility(View.VISIBLE);
                                    if ("2".equals(modelFieldType)) {
                                        txtKjChannelTitle.setText("终端名称");
                                    } else if("3".equals((modelFieldType))) {
                                        txtKjChannelTitle.setText("种植大户名称");

                                    }
                                }
                            }

                            // A record without a dealer object leaves the dealer unset.
                            if (modelField.getKjDealer() != null && modelField.getKjDealer().getDealerName() != null) {
                                txtBelongDistributor.setText(modelField.getKjDealer().getDealerName());
                                dealerId = modelField.getKjDealer().getDealerId();
                            }

                            // brandId is kept only for the plant match picker, which receives it
                            // as the brand extra.
                            if(modelField.getBrandId()!=null){
                                brandId = modelField.getBrandId();
                            }

                            // The type name check sets modelFieldType again from the same record.
                            // So the type code is filled when either the field name or the type
                            // name is present.
                            if (modelField.getModelFieldTypeName() != null) {
                                txtModelFieldTypeName.setText(modelField.getModelFieldTypeName());
                                modelFieldType = modelField.getModelFieldType();
                            }

                            // kjChannelId comes from getKjChannel, while the shown text is the
                            // channel name; save sends both.
                            if (modelField.getKjChannelName() != null) {
                                txtKjChannelName.setText(modelField.getKjChannelName());
                                kjChannelId = modelField.getKjChannel();
                            }

                            if (modelField.getMobile() != null) {
                                editMobile.setText(modelField.getMobile());
                            }
                            // Each location level takes its id from the kj* getter and its shown
                            // text from a separate name getter. The id is what saveModelField
                            // sends; the text is what its placeholder checks read.
                            if (modelField.getKjRegion() != null) {
                                txtBelongCounty.setText(MyStringUtils.isNull(modelField.getRegion(), "请选择"));
                                countyId = modelField.getKjRegion();
                            }
                            if (modelField.getKjTowninfo() != null) {
                                txtBelongTown.setText(MyStringUtils.isNull(modelField.getTowninfo(), "请选择"));
                                townId = modelField.getKjTowninfo();
                            }
                            if (modelField.getKjVillage() != null) {
                                txtBelongVillage.setText(MyStringUtils.isNull(modelField.getVillage(), "请选择"));
                                villageId = modelField.getKjVillage();
                            }
                            if (modelField.getBusinessMaster() != null) {
                                txtBelongSalesman.setText(MyStringUtils.isNull(modelField.getBusinessMasterName(), "请选择"));
                                salasmanID = modelField.getBusinessMaster();
                            }
                            // Type "1" shows crop and brand in picker text views, other types in
                            // editable fields. saveModelField reads them back from the same
                            // widgets, chosen by type the same way.
                            if (modelField.getPlantCover() != null) {
                                if("1".equals(type)){
                                    txtPlantCover.setText(MyStringUtils.isNull(modelField.getPlantCover(), "请选择"));
                                }else{
                                    editPlantCover.setText(MyStringUtils.isNull(modelField.getPlantCover(), "请选择"));
                                }

                            }
                            if (modelField.getPlantNum() != null) {
                                editPlantNum.setText(MyStringUtils.isNull(modelField.getPlantNum(), ""));

                            }
                            if (modelField.getPlantBrand() != null) {
                                if("1".equals(type)){
                                    txtPlantBrand.setText(MyStringUtils.isNull(modelField.getPlantBrand(), "请选择"));
                                }  else{
                                    editPlantBrand.setText(MyStringUtils.isNull(modelField.getPlantBrand(), "请选择"));
                                }

                            }
                            if (modelField.getPlantMatch() != null) {
                                txtPlantMatch.setText(MyStringUtils.isNull(modelField.getPlantMatch(), "请选择"));
                            }
                            if (modelField.getPerNum() != null) {
                                editPerNum.setText(MyStringUtils.isNull(modelField.getPerNum(), ""));
                            }
                            // Status "0" checks radio_doing and "1" checks radio_done; any other
                            // value leaves both unchecked.
                            if (modelField.getModelFieldStatus() != null) {
                                if (modelField.getModelFieldStatus().equals("0")) {
                                    radio_doing.setChecked(true);
                                    radio_done.setChecked(false);
                                } else if (modelField.getModelFieldStatus().equals("1")) {
                                    radio_doing.setChecked(false);
                                    radio_done.setChecked(true);
                                } else {
                                    radio_doing.setChecked(false);
                                    radio_done.setChecked(false);
                                }
                            }
                            if(modelField.getPosition() != null){
                                txtLocation.setText("" +modelField.getPosition());
                            }
                            // The salesman id is taken only when the name is present, as the
                            // picker result also sets both together.
                            if(modelField.getBusinessManName() != null){
                                txtBusinessMan.setText(modelField.getBusinessManName());
                                businessManID = modelField.getBusinessMan();
                            }
                            // Passes the stored coordinate and position to the inherited
                            // initLatLonAddress. saveModelField later reads lat, lon and address
                            // from the same base class.
                            initLatLonAddress(modelField.getCoordinate(), modelField.getPosition());
                        }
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
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSelectModelFieldType: /*类型*/
                startActivityForResult(new Intent(getActivity(), SelectDataDictionaryActivity.class).putExtra("type", "modelfield_type"),
                        REQUEST_CODE_SELECT_MODEL_FIELD_TYPE);
                break;

            case R.id.btnBelongDistributor:   /*所属经销商*/
                // The distributor picker receives salasmanID, which stays null unless the loaded
                // record had a business master.
                startActivityForResult(new Intent(getActivity(), SelectBelongDistributorActivity.class).putExtra("businessMaster", salasmanID),
                        REQUEST_CODE_SELECT_DISTRIBUTOR);
                break;

            case R.id.btnKjChannel:  /*所属终端*/
                if (dealerId == null) {
                    Toast.makeText(getActivity(), "请先选择经销商", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Type "2" opens the terminal picker and "3" the large grower picker; type "1"
                // opens nothing, matching the row being hidden for that type. Both pickers get the
                // dealer id and the fragment's type.
                if (modelFieldType.equals("2")) {/*选择终端信息*/
                    startActivityForResult(new Intent(getActivity(), SelectTerminalBussinessActivity.class).putExtra("dealerId", dealerId).putExtra("type",type),
                            REQUEST_CODE_SELECT_TERMINAL);/*选择终端*/
                } else if (modelFieldType.equals("3")) { /*种植大户*/
                    startActivityForResult(new Intent(getActivity(), SelectLargeGrowerActivity.class).putExtra("dealerId", dealerId).putExtra("type",type),
                            REQUEST_CODE_SELECT_LARGE_GROWER);/*选择种植大户*/
                }
                break;

            case R.id.btnBelongCounty: /*所属县*/
                if (dealerId == null) {
                    Toast.makeText(getActivity(), "请先选择经销商", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The county picker is given the current dealer id, so the county choice follows
                // the dealer.
                startActivityForResult(new Intent(getActivity(), SelectDealerCityActivity.class).putExtra("dealerId", dealerId), REQUEST_CODE_SELECT_COUNTY);
                break;
            case R.id.btnBelongTown: /*所属乡镇*/
                if (StringUtil.isEmpty(countyId)) {
                    Toast.makeText(getActivity(), "请先选择市县", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The town picker is scoped by countyId, passed as the areaId extra.
                startActivityForResult(new Intent(getActivity(), SelectBelongTownActivity.class).putExtra("areaId", countyId),
                        REQUEST_CODE_SELECT_TOWN);
                break;

            case R.id.btnBelongVillage: /*所属村*/
                if (townId == null) {
                    Toast.makeText(getActivity(), "请先选择覆盖乡镇", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The village picker is scoped by townId, passed as the id extra.
                startActivityForResult(new Intent(getActivity(), SelectDealerVillageActivity.class).putExtra("id", townId),
                        REQUEST_CODE_SELECT_VILLAGE);
                break;

            case R.id.btnPlantCover: /*选择示范作物*/
                // The crop picker gets no extras; its result arrives as a list and is joined into
                // text in onActivityResult.
                startActivityForResult(new Intent(getActivity(), AddCropCoverActivity.class), REQUEST_CODE_SELECT_PLANT_TYPE);

                break;

            case R.id.btnPlantMatch: /*种植品牌*/
                // Passes brandId from the loaded record, which stays null unless the record had
                // one.
                startActivityForResult(new Intent(getActivity(), SelectMatchEqActivity.class).putExtra("brand",brandId), REQUEST_CODE_SELECT_MATCHEQ);
                break;

            case R.id.btnSubmit:  /*保存*/
                saveModelField();
                break;

            case R.id.btnLatestVisitRecard: /*最近拜访*/
                // Visit and check history screens open with the host's type and modelFieldId and
                // are not started for a result.
                startActivity(new Intent(parentActivity, ModelFieldVisitListActivity.class).putExtra("type", parentActivity.type)
                        .putExtra("modelFieldId", parentActivity.modelFieldId));
                break;

            case R.id.btnLatestCheckRecard: /*最近检查*/
                startActivity(new Intent(parentActivity, ModelFieldCheckListActivity.class).putExtra("type", parentActivity.type)
                        .putExtra("modelFieldId", parentActivity.modelFieldId));
                break;
            case R.id.btnUpdateLocation:
                // Without a location fix (empty lat or lon), it shows a waiting text and restarts
                // the inherited location client. With a fix, it opens the map marker screen at the
                // current coordinates under REQUEST_CODE_MARKER.
                if(StringUtil.isEmpty(lat) || StringUtil.isEmpty(lon)){
                    txtLocation.setText("定位中...");
                    mLocationClient.restart();
                }else {
                    startActivityForResult(new Intent(getActivity(), MapMarkerActivity.class).putExtra("lat", lat).putExtra("lon", lon), REQUEST_CODE_MARKER);
                }

                break;

          //选择业务员
             case R.id.btnBusinessMan:
                 if(dealerId == null){
                     Toast.makeText(getActivity(), "请选择经销商", Toast.LENGTH_SHORT).show();
                     return;
                 }
                 startActivityForResult(new Intent(parentActivity, SelectBelongSalesmanActivity.class).putExtra("id", dealerId),REQUEST_CODE_SELECT_BUSINESSMAN);
                 break;

             /*选择使用品牌*/
              case R.id.btnPlantBrand:
                  // The brand picker reads the crm_compete_brand dictionary as a single choice,
                  // passing the shown brand text as runtype.
                  startActivityForResult(new Intent(getActivity(), SelectDataDictionaryActivity.class).putExtra("type", "crm_compete_brand")
                          .putExtra("runtype", txtPlantBrand.getText().toString()).putExtra("muti", false), REQUEST_CODE_SELECT_PLANT_BRAND);
                  break;

            case R.id.btn_delete:
                // Delete asks for confirmation first; only the positive button calls postDelete
                // with the host's id.
                new AlertDialog.Builder(getContext())
                        .setTitle("温馨提示")
                        .setMessage("确定删除吗")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                postDelete(parentActivity.modelFieldId);
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        }).create().show();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs after each picker closes; only RESULT_OK is handled. The picked object comes from
        // ModelSingle, not from the result Intent, so each branch reads whatever the picker last
        // stored there.
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_SELECT_MODEL_FIELD_TYPE) {
                DataDictionary dataDictionary = (DataDictionary) ModelSingle.getInstance().getModel();
                // A dictionary entry's key is the display name and its value is the type code.
                modelFieldTypeName = dataDictionary.getKey();
                modelFieldType = dataDictionary.getValue();
                if (modelFieldType.equals("1")) {
                    LayoutKjChannel.setVisibility(View.GONE);
                } else {
                    LayoutKjChannel.setVisibility(View.VISIBLE);
                    if ("2".equals(modelFieldType)) {
                        txtKjChannelTitle.setText("终端名称");
                    } else if("3".equals((modelFieldType))) {
                        txtKjChannelTitle.setText("种植大户名称");
                    }
                }

                // A new type invalidates the channel and location rows. Mobile, channel, county,
                // town and village are cleared in both id and text whichever type was picked,
                // including the same one again.
                editMobile.setText("");    /*手机号*/
                txtKjChannelName.setText("");    /*所属终端*/
                kjChannelId = "";
                countyId = "";
                txtBelongCounty.setText("");/*所属市县*/
                townId = "";
                txtBelongTown.setText(""); /*所属乡镇*/
                villageId = "";
                txtBelongVillage.setText("");/*所属村*/
                txtModelFieldTypeName.setText(modelFieldTypeName);/*类型*/
            }

            if (requestCode == REQUEST_CODE_SELECT_DISTRIBUTOR) /*所属经销商*/ {
                Distributor distributor = (Distributor) ModelSingle.getInstance().getModel();
                // Only a different dealer clears the dealer-scoped rows; picking the current
                // dealer again keeps them. For type "1", which has no channel row, the dealer's
                // phone number then fills the mobile field.
                if (distributor != null && !distributor.getId().equals(dealerId)) {

                    kjChannelId = "";
                    txtKjChannelName.setText(""); /*终端名称*/
                    editMobile.setText("");    /*手机号*/
                    countyId = "";
                    txtBelongCounty.setText("");/*所属市县*/
                    townId = "";
                    txtBelongTown.setText(""); /*所属乡镇*/
                    villageId = "";
                    txtBelongVillage.setText("");/*所属村*/
                    if(modelFieldType.equals("1")){
                        editMobile.setText(distributor.getDealerTel());    /*手机号*/
                    }
                }

                // The dealer id and name are updated whether or not the dealer changed.
                dealerId = distributor.getId();
                dealerName = distributor.getDealerName();
                txtBelongDistributor.setText(dealerName);
            }

            if (requestCode == REQUEST_CODE_SELECT_TERMINAL) { /*选择终端*/
                Terminal terminal = (Terminal) ModelSingle.getInstance().getModel();
                // A terminal is accepted only if it belongs to the current dealer. Its contact
                // person fills the channel row, and its mobile and location ids and names
                // overwrite the form, so county, town and village follow the terminal.
                if (terminal != null && terminal.getDealerId().equals(dealerId)) {
                    txtKjChannelName.setText(terminal.getContactPerson()); /*联系人*/
                    kjChannelId = terminal.getId();
                    editMobile.setText(terminal.getMobile());
                    countyId = terminal.getRegionId();
                    txtBelongCounty.setText(terminal.getRegion());/*所属市县*/
                    townId = terminal.getTowninfoId();
                    txtBelongTown.setText(terminal.getTown());/*所属乡镇*/
                    villageId = terminal.getVillageId();
                    txtBelongVillage.setText(terminal.getVillage());/*所属村*/
                }
            }
            if (requestCode == REQUEST_CODE_SELECT_LARGE_GROWER) {/*选择种植大户*/
                LargeGrower largeGrower = (LargeGrower) ModelSingle.getInstance().getModel();
                // A large grower is accepted only under the current dealer. It fills the same rows
                // as a terminal and also sets the crop text from the grower's plant cover.
                if (largeGrower != null && largeGrower.getKjDealerId().equals(dealerId)) {
                    txtKjChannelName.setText(largeGrower.getBigfarmersPerson()); /*联系人*/
                    kjChannelId = largeGrower.getId();
                    editMobile.setText(largeGrower.getBigfarmersTel());    /*手机号*/
                    countyId = largeGrower.getKjRegion(); /*所属市县*/
                    txtBelongCounty.setText(largeGrower.getKjRegionName());  /*名称*/
                    townId = largeGrower.getKjTowninfo();/*所属乡镇*/
                    txtBelongTown.setText(largeGrower .getKjTowninfoName());  /*名称*/
                    villageId = largeGrower.getKjVillage(); /*所属村*/
                    txtBelongVillage.setText(largeGrower.getKjVillageName());  /*名称*/
                    txtPlantCover.setText(largeGrower.getPlantCover()); /*种植作物*/

                }
            }

            if (requestCode == REQUEST_CODE_SELECT_COUNTY) {/*所属县*/
                Area county = (Area) ModelSingle.getInstance().getModel();
                // A different county clears town and village; the same county keeps them.
                if (county != null && !county.getId().equals(countyId)) {
                    townId = "";
                    txtBelongTown.setText("");/*所属乡镇*/
                    villageId = "";
                    txtBelongVillage.setText("");/*所属村*/
                }
                // Name and id are taken from the pick after the comparison, so the check above
                // compares against the previous county.
                countyName = county.getName();
                countyId = county.getId();
                txtBelongCounty.setText(countyName);
            }
            if (requestCode == REQUEST_CODE_SELECT_TOWN) {/*所属乡镇*/
                BelongTown town = (BelongTown) ModelSingle.getInstance().getModel();
                // A different town clears the village; the same town keeps it. The new id is
                // stored afterwards, as with the county.
                if (town != null && !town.getId().equals(townId)) {
                    villageId = "";
                    txtBelongVillage.setText("");/*所属村*/
                }
                townName = town.getName();
                townId = town.getId();
                txtBelongTown.setText(townName);
            }
            if (requestCode == REQUEST_CODE_SELECT_VILLAGE) {/*所属村*/
                Area village = (Area) ModelSingle.getInstance().getModel();
                // A village has no dependent rows, so its id and name are simply replaced.
                villageName = village.getName();
                villageId = village.getId();
                txtBelongVillage.setText(villageName);
            }

            if (requestCode == REQUEST_CODE_SELECT_PLANT_TYPE) { /*选择示范作物*/
                // Joins the crop names with commas: crops Corn and Rice give "Corn,Rice". A null
                // list sets empty text, which saveModelField rejects for type "1".
                List<DepartmentCoverCrop> departmentCoverCrops = (List<DepartmentCoverCrop>) ModelSingle.getInstance().getModel();
                StringBuilder plantCover = new StringBuilder();
                if (departmentCoverCrops != null) {
                    for (int i = 0; i < departmentCoverCrops.size(); i++) {
                        plantCover.append(departmentCoverCrops.get(i).getPlantName());
                        if (i < departmentCoverCrops.size() - 1) {
                            plantCover.append(",");
                        }
                    }
                }
                txtPlantCover.setText(plantCover.toString());
            }

            if (requestCode == REQUEST_CODE_SELECT_MATCHEQ) {/*选择种植品牌*/
                // Each match becomes class|matchEq, with "--" for a missing class, joined by
                // commas: [(null, X), (C, Y)] gives "--|X,C|Y". This text is what save sends as
                // plantMatch.
                List<MatchEq> list = (List<MatchEq>) ModelSingle.getInstance().getModel();
                StringBuilder buffer_name = new StringBuilder();
                if (list != null) {
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).getMaterialClass() == null) {
                            buffer_name.append("--");
                        } else {
                            buffer_name.append(list.get(i).getMaterialClass());
                        }
                        buffer_name.append("|");
                        buffer_name.append(list.get(i).getMatchEq());
                        if (i < list.size() - 1) {
                            buffer_name.append(",");
                        }

                    }
                }
                txtPlantMatch.setText(buffer_name.toString());

            }

            //选择业务员回调
            if(requestCode == REQUEST_CODE_SELECT_BUSINESSMAN){
                // A null pick returns early and keeps the current salesman.
                if( ModelSingle.getInstance().getModel() == null) return;
                BelongSalesman salesman = (BelongSalesman) ModelSingle.getInstance().getModel();
                txtBusinessMan.setText(salesman.getName());
                businessManID = salesman.getId();

            }

            if (requestCode == REQUEST_CODE_SELECT_PLANT_BRAND) { /*选择使用品牌*/
                dPlantBrand = (DataDictionary) ModelSingle.getInstance().getModel();
                // An entry with an empty key leaves the shown brand unchanged, although
                // dPlantBrand has already been replaced.
                if ("".equals(dPlantBrand.getKey())) {
                    return;
                }
                txtPlantBrand.setText(dPlantBrand.getKey());
            }
        }
    }

    /*保存示范田*/
    private void saveModelField() {
        // Validates in a fixed order and stops at the first failure with a toast, so nothing is
        // sent until every required row passes. The order is: type, name, business master (type
        // "1" only), dealer, channel (types other than "1"), mobile, county, town, crop, plant
        // count, brand (type "2" only), per-unit amount, status, location. Plant match is
        // optional.
        modelFieldTypeName = txtModelFieldTypeName.getText().toString().trim();
        // The type counts as missing when the row still shows the placeholder or when a selection
        // has cleared modelFieldType to "".
        if (modelFieldTypeName.equals("请选择") || "".equals(modelFieldType)) {
            Toast.makeText(getActivity(), "请选择示范田类型", Toast.LENGTH_SHORT).show();
            return;
        }

        modelFieldName = editModelFieldName.getText().toString().trim();
        if ("".equals(modelFieldName) || modelFieldName.length() == 0) {
            Toast.makeText(getActivity(), "请输入示范田名称", Toast.LENGTH_SHORT).show();
            return;
        }
        if("1".equals(type)) {
            belongSalesman = txtBelongSalesman.getText().toString();
            if (belongSalesman.equals("请选择")) {
                Toast.makeText(getActivity(), "请选择所属业务主任", Toast.LENGTH_SHORT).show();
                return;
            }
        }

        belongDistributor = txtBelongDistributor.getText().toString().trim();
        if (belongDistributor.equals("请选择")) {
            Toast.makeText(getActivity(), "请选择所属经销商", Toast.LENGTH_SHORT).show();
            return;
        }

        kjChannelName = txtKjChannelName.getText().toString().trim();
        // Only types other than "1" need a channel, since the channel row is hidden for "1".
        if (!modelFieldType.equals("1")) {
            if (kjChannelName.equals("请选择") || kjChannelName.length() == 0) {
                Toast.makeText(getActivity(), "请选择所属终端/种植大户", Toast.LENGTH_SHORT).show();
                return;
            }
        }

        mobile = editMobile.getText().toString().trim();
        if (mobile.length() == 0) {
            Toast.makeText(getActivity(), "请输入手机号", Toast.LENGTH_SHORT).show();
            return;
        }

        belongCity = txtBelongCounty.getText().toString();
        // County and town are judged by their shown text. The village is not validated and may be
        // sent as "" or left out.
        if (belongCity.equals("请选择") | belongCity.equals("")) {
            Toast.makeText(getActivity(), "请选择所属市县", Toast.LENGTH_SHORT).show();
            return;
        }

        belongTown = txtBelongTown.getText().toString();
        if (belongTown.equals("请选择") | belongTown.equals("")) {
            Toast.makeText(getActivity(), "请选择所属乡镇", Toast.LENGTH_SHORT).show();
            return;
        }

        if("1".equals(type)) {
            plantCover = txtPlantCover.getText().toString().trim();
            if (plantCover.equals("请选择") || plantCover.length() == 0) {
                Toast.makeText(getActivity(), "请选择示范作物", Toast.LENGTH_SHORT).show();
                return;
            }
        }else{
            plantCover = editPlantCover.getText().toString().trim();
            if ("".equals(plantCover) || plantCover.length() == 0) {
                Toast.makeText(getActivity(), "请输入示范作物", Toast.LENGTH_SHORT).show();
                return;
            }
        }

        plantNum = editPlantNum.getText().toString().trim();
        if (plantNum.length() == 0) {
            Toast.makeText(getActivity(), "请输入种植亩数", Toast.LENGTH_SHORT).show();
            return;
        }

        // The brand is typed only in type "2". In type "1", plantBrand stays null and the key is
        // dropped from the body, because org.json's put removes a key given null.
        if("2".equals(type)){
            plantBrand = editPlantBrand.getText().toString().trim();
            if (plantBrand.equals("请选择") || plantBrand.length() == 0) {
                Toast.makeText(getActivity(), "请输入使用品牌", Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // An unset plant match becomes "" instead of stopping the save.
        plantMatch = txtPlantMatch.getText().toString().trim();
        if (plantMatch.equals("请选择") || plantMatch.length() == 0) {
            plantMatch = "";
        }

        perNum = editPerNum.getText().toString().trim();
        if (perNum.length() == 0) {
            Toast.makeText(getActivity(), "请输入每亩用量", Toast.LENGTH_SHORT).show();
            return;
        }

        // modelFieldStatus is written only by the radio listener, so it counts as missing until
        // that listener has fired.
        if(modelFieldStatus == null || "".equals(modelFieldStatus) || modelFieldStatus.length() ==0){
            Toast.makeText(getActivity(), "请选择示范田状态", Toast.LENGTH_SHORT).show();
            return;
        }

        // The inherited location check must pass; its failure shows location_need and nothing is
        // sent.
        if(!checkLatLonAddress()){
            Toast.makeText(getActivity(), R.string.location_need, Toast.LENGTH_SHORT).show();
            return;
        }

        /*提交网络请求*/
        JSONObject jsonObj = new JSONObject();
        try {
            // kjDealer.dealerId is one flat key containing a dot, not a nested object. Any id
            // still null, such as businessManID without a salesman pick, is left out of the body.
            jsonObj.put("id", modelFieldId);
            jsonObj.put("modelFieldName", modelFieldName);
            jsonObj.put("modelFieldType", modelFieldType);
            jsonObj.put("kjDealer.dealerId", dealerId);
            jsonObj.put("kjChannel", kjChannelId);
            jsonObj.put("kjChannelName", kjChannelName);
            jsonObj.put("mobile", mobile);
            jsonObj.put("kjRegion", countyId);
            jsonObj.put("kjTowninfo", townId);
            jsonObj.put("kjVillage", villageId);
            jsonObj.put("plantCover", plantCover);
            jsonObj.put("plantNum", plantNum);
            jsonObj.put("plantBrand", plantBrand);
            jsonObj.put("plantMatch", plantMatch);
            jsonObj.put("perNum", perNum);
            jsonObj.put("position", address);
            jsonObj.put("businessMan",businessManID);
            jsonObj.put("modelFieldStatus", modelFieldStatus);
            // The coordinate is sent longitude first: lon 120.5 and lat 30.2 give "120.5,30.2".
            jsonObj.put("coordinate",lon + "," + lat);

            dialog = ProgressUtil.createDialog(getActivity(), "正在连接");
            dialog.show();
            // Login fields are merged only after the body is complete.
            JSONObject jsonWithLogin = MyHttpUtil.getJsonObjWithLogin(getActivity(), jsonObj);
            DataManager dataManager = new DataManager(getActivity());
            Observable<String> observable = null;
            if (parentActivity.type.equals("1")) {
                observable = dataManager.loadPostJsonInfoWithJson("https://api.example/prod-api/appdealer/api/modelfield/save", jsonWithLogin.toString());
            } else if(parentActivity.type.equals("2")) {
                observable = dataManager.loadPostJsonInfoWithJson("https://api.example/prod-api/appdealer/api/dist/modelfield/save", jsonWithLogin.toString());
            }
            observable.subscribe(new HttpSubscriber<String>() {
                @Override
                public void onNext(String s) {
                    dialog.dismiss();
                    BaseResponse baseResponse = new Gson().fromJson(s, BaseResponse.class);
                    // Success only shows a toast, and the fragment stays open with the saved
                    // values. A non-zero status shows the server's message instead.
                    if (baseResponse.getStatus() == 0) {
                        Toast.makeText(getActivity(), "成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getActivity(), "" + baseResponse.getMsg(), Toast.LENGTH_SHORT).show();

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
            e.printStackTrace();
        }
    }

    /**
     * Posts {"id": userIds}, with login fields, to the dist delete endpoint whatever the type; the
     * delete button is shown only in type "2". On status 0, the host sets RESULT_OK and finishes,
     * returning to the screen that started it.
     */
    private void postDelete(String userIds){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", userIds);
            JSONObject jsonWithLogin = MyHttpUtil.getJsonObjWithLogin(getActivity(), jsonObject);
            dialog = ProgressUtil.createDialog(getActivity(),"正在连接");
            dialog.show();

            DataManager manager = new DataManager(getActivity());
            Observable<String> stringObservable = manager.loadPostJsonInfoWithJson("https://api.example/prod-api/appdealer/api/dist/modelfield/delete", jsonWithLogin.toString());
            stringObservable.subscribe(new HttpSubscriber<String>() {
                @Override
                public void onNext(String group) {
                    dialog.dismiss();
                    BaseResponse baseResponse = new Gson().fromJson(group, BaseResponse.class);
                    if (baseResponse.getStatus() == 0) {
                        ToastUtil.showOnUi(getActivity(),"删除成功");
                        parentActivity.setResult(Activity.RESULT_OK);
                        parentActivity.finish();
                    } else {
                        // A non-zero status keeps the host open and shows the server's message.
                        Toast.makeText(getContext(), "" + baseResponse.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    dialog.dismiss();
                    Toast.makeText(getContext(), R.string.error_500, Toast.LENGTH_SHORT).show();
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
