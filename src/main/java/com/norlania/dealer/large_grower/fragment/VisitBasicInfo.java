/*
 * Loads, shows and edits the basic record of one large grower inside LargeGrowerVisitActivity,
 * whose type field picks both the server endpoints and one of two ways of entering the brand. The
 * record is fetched once, when the view is first built, and the response fills the widgets,
 * several shared fields on the parent activity and the ids kept in this fragment. Picker screens
 * are started for a result and hand their choice back through the ModelSingle singleton, which
 * onActivityResult reads to update ids and labels. Saving checks the fields in a fixed order,
 * stops at the first failure, then posts one JSON object built from those ids and the widget
 * texts. Deleting asks for confirmation, posts the id, and closes the parent activity with
 * RESULT_OK when the server accepts it.
 */
package com.norlania.dealer.large_grower.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.bigtotoro.util.ProgressUtil;
import com.bigtotoro.util.StringUtil;
import com.bigtotoro.util.ToastUtil;
import com.google.gson.Gson;
import com.norlania.dealer.R;
import com.norlania.dealer.SelectBelongSalesmanActivity;
import com.norlania.dealer.SelectBelongTownActivity;
import com.norlania.dealer.SelectBrandActivity;
import com.norlania.dealer.SelectDataDictionaryActivity;
import com.norlania.dealer.SelectDealerCityActivity;
import com.norlania.dealer.SelectDealerVillageActivity;
import com.norlania.dealer.SelectTerminalBussinessActivity;
import com.norlania.dealer.fragment.BaseInfoFragment;
import com.norlania.dealer.large_grower.LargeGrowerCheckListActivity;
import com.norlania.dealer.large_grower.LargeGrowerVisitActivity;
import com.norlania.dealer.large_grower.LargeGrowerVisitListActivity;
import com.norlania.dealer.models.Area;
import com.norlania.dealer.models.BaseResponse;
import com.norlania.dealer.models.BelongSalesman;
import com.norlania.dealer.models.BelongTown;
import com.norlania.dealer.models.DataDictionary;
import com.norlania.dealer.models.DepartmentCoverCrop;
import com.norlania.dealer.models.LargeGrower;
import com.norlania.dealer.models.LargeGrowerInfoResponse;
import com.norlania.dealer.models.ModelSingle;
import com.norlania.dealer.models.Terminal;
import com.norlania.dealer.models.User;
import com.norlania.dealer.models.UserSingle;
import com.norlania.dealer.net.DataManager;
import com.norlania.dealer.net.HttpSubscriber;
import com.norlania.dealer.terminal_dealer.AddCropCoverActivity;
import com.norlania.dealer.util.InputUtil;
import com.norlania.dealer.util.MyHttpUtil;
import com.norlania.dealer.util.MyStringUtils;
import com.norlania.dealer.util.RoleUtil;
import com.norlania.dealer.widget.MyRadioButton;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

/**
 * Acts as the click listener for every button wired in initView, and needs its host to be a
 * LargeGrowerVisitActivity because onCreate casts the activity to that class and reads its fields.
 */
public class VisitBasicInfo extends BaseInfoFragment implements View.OnClickListener {

    private static final int REQUEST_CODE = 10;
    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult; each
     * picker needs its own distinct value so that its result reaches the right branch.
     */
    private static final int REQUEST_CODE_SELECT_BRAND = 1001;
    private static final int REQUEST_CODE_SELECT_DISTRIBUTOR = 1002;
    private static final int REQUEST_CODE_SELECT_COUNTY = 1003;
    private static final int REQUEST_CODE_SELECT_TOWN = 1004;
    private static final int REQUEST_CODE_SELECT_VILLAGE = 1005;
    private static final int REQUEST_CODE_SELECT_PLANT_TYPE = 1006;
    private static final int REQUEST_CODE_SELECT_LARGE_FRAMER_TYPE = 1007;
    private static final int REQUEST_CODE_SELECT_TERMINAL = 1008;
    private static final int REQUEST_CODE_SELECT_BELONG_SALESMAN = 1009;
    private View rootView;
    /**
     * Dealer id, assigned here only from the loaded record's kjDealer; saving and the terminal
     * picker need it non-empty, and the salesman picker needs it non-null.
     */
    private String dealerId;
    private String dealerName;
    private String name;
    private String phone;
    private String birthday;
    private String gender;
    private String countyName;
    /**
     * County id, from the loaded record or the county picker; when the picker returns a different
     * id, townId and villageId are cleared with it.
     */
    private String areaId;
    /**
     * Town id, which saving requires; it is also the id handed to the village picker.
     */
    private String townId;
    private String townName;
    private String brandName;
    /**
     * Village id, sent on save but not checked there, so it can still be null when neither the
     * record nor the picker supplied one.
     */
    private String villageId;
    private String villageName;
    private String growAcreage;
    private String growType;
    private String totalNum;
    private User user;
    private String childNum;
    private Dialog dialog;
    private String vyingBrand;
    private String salesYear;
    private String contact;
    private String orderRate;
    private String LargeGrowerType;
    private String totalDemand;
    private String orderQuantity;
    private String belongDistributor;
    private String belongSalesman;
    /**
     * Brand text handed to SelectBrandActivity as its preselection; it holds the loaded brand, or
     * the comma-joined keys from the last brand pick.
     */
    private String selected;
    private String ternimalPerson;
    /**
     * Terminal id that saveVisit checks and sends; it is separate from parentActivity.terminalID,
     * which the load also writes.
     */
    private String terminalID;
    private String growerType;
    private String plantName;
    private String plantId;
    private String bigFarmerTypeName;
    private String bigFarmerTypeId;
    private String bigFarmerID;
    private String bigFarmersCoordinate;
    private String bigFarmersPosition;
    /**
     * Copy of the parent's type taken in onCreate; "1" selects the brand picker and checks brand
     * codes on save, any other value the free-text brand box.
     */
    private String type_12;
    /**
     * Comma-joined brand codes sent as brand when type_12 is "1"; an empty or null value blocks
     * saving in that mode.
     */
    private String vyingBrandValue;
    /**
     * Salesman id, from the loaded record or the salesman picker, sent as bussinessManId.
     */
    private String salesmanId;
    private NumberFormat numberFormat;
    private View btnLatestCheckRecard;
    private View btnLatestVisitRecard;
    private View LayoutTerminal;
    private View btnBelongCity;
    private View btnBelongVillage;
    private View btnBelongtown;
    private View btnBrand;
    private ImageView btnCalendar;
    private View btnGrowType;
    private View btnLargeGrowerType;
    private TextView btnNavigate;
    private TextView btnSubmit;
    private View btnTerminal;
    private EditText editDistBrand;
    private EditText editName;
    private TextView editOrderRate;
    private EditText editPhone;
    private EditText editTatolDemand;
    private EditText editTatolGrowAcreage;
    private EditText editTatolOrderVolume;
    private EditText eidtOtherBrand;
    private EditText eidtOtherCrop;
    private LargeGrower largeGrower;
    private LargeGrowerVisitActivity parentActivity;
    private MyRadioButton radioMan;
    private MyRadioButton radioWomen;
    private RadioGroup radiogroupGender;
    private TextView txtBelongCity;
    private TextView txtBelongSalesman;
    private TextView txtBelongTown;
    private TextView txtBelongVillage;
    private TextView txtBirthday;
    private TextView txtBrand;
    private TextView txtDistributor;
    private TextView txtGrowType;
    private TextView txtLargeGrowerType;
    private TextView txtTerminal;
    /**
     * Brands returned by the last brand pick; only their keys and values are copied out, into
     * vyingBrand and vyingBrandValue.
     */
    private List<DataDictionary> selectBrands = new ArrayList<>();
    /**
     * Last parsed total demand and order quantity; each keeps its previous value when its field is
     * empty or does not parse, and the two feed the order-rate percentage.
     */
    private float total = 0.0F;
    private float child = 0.0F;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The record id and the mode are read from the host before any view exists, because
        // initView and initLargeGrower both depend on them.
        parentActivity = (LargeGrowerVisitActivity) getActivity();
        bigFarmerID = parentActivity.bigFarmerId;
        type_12 = parentActivity.type;
        numberFormat = NumberFormat.getInstance();
        // 设置精确到小数点后2位
        numberFormat.setMaximumFractionDigits(2);
        // The logged-in user is needed in initView to decide whether the salesman and delete
        // buttons get listeners.
        user = UserSingle.getInstance().getUser(getContext());
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated, wired and filled only once; later calls reuse the same tree, so
        // the record is not fetched again when the fragment's view is recreated.
        if (rootView == null) {

            rootView = inflater.inflate(R.layout.fragment_large_grower_visit_basic_info, null);
            initView();
            initLargeGrower();
        }
        // A reused view may still be attached to an earlier container, and a view can have only
        // one parent, so it is detached before being returned.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;

    }

    private void initLargeGrower() {
        // The request body carries only the record id; getJsonObjWithLogin wraps it with the login
        // data before it is posted.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", bigFarmerID);

            JSONObject jsonObj = MyHttpUtil.getJsonObjWithLogin(parentActivity, jsonObject);

            // The progress dialog is shown before the request and dismissed in both onNext and
            // onError.
            dialog = ProgressUtil.createDialog(parentActivity, "正在连接");

            dialog.show();
            DataManager dataManager = new DataManager(getContext());
            Observable<String> observable = null;
            // Type "1" and type "2" read the record from two different endpoints.
            if (parentActivity.type.equals("1")) {
                observable =
                        dataManager.loadPostJsonInfoWithJson("https://dealer.example/prod-api/appdealer/api/bigfarmers/get_bigFarmersById", jsonObj.toString());
            } else if (parentActivity.type.equals("2")) {
                observable =
                        dataManager.loadPostJsonInfoWithJson("https://dealer.example/prod-api/appdealer/api/dist/bigfarmers/get", jsonObj.toString());
            }
            observable.subscribe(new HttpSubscriber<String>() {
                @Override
                public void onNext(String s) {
                    dialog.dismiss();
                    BaseResponse baseResponse = new Gson().fromJson(s, BaseResponse.class);
                    // The reply is parsed twice: first as BaseResponse for its status, then as
                    // LargeGrowerInfoResponse for its data. A non-zero status or missing data
                    // leaves the form as it is, after the dialog has already been dismissed.
                    if (baseResponse.getStatus() == 0) {
                        LargeGrowerInfoResponse response = new Gson().fromJson(s, LargeGrowerInfoResponse.class);
                        if (response.getData() == null) {
                            return;
                        }
                        largeGrower = response.getData();


                        //经销商名称
                        if (largeGrower.getKjDealer() != null) {
                            // Only the dealer id comes from the record; the name shown is the
                            // parent's kjDealerName, with "-" when that is empty.
                            dealerId = largeGrower.getKjDealer();
                            txtDistributor.setText(MyStringUtils.isNull(parentActivity.kjDealerName, "-"));
                        }
                        //所属业务员
                        if (largeGrower.getBussinessManId() != null) {
                            txtBelongSalesman.setText(MyStringUtils.isNull(largeGrower.getBussinessManName(), "--"));
                            salesmanId = largeGrower.getBussinessManId();
                        }

                        //种植大户类型
                        if (response.getData().getBigfarmersType() != null) {
                            // The type text goes into the parent's LargeGrowerType, which is what
                            // saveVisit sends unless the dictionary picker replaces it later.
                            parentActivity.LargeGrowerType = response.getData().getBigfarmersType();
                            // The terminal section is shown only for the exact type text 终端商种植大户,
                            // and the parent's terminal id is filled only when a terminal name
                            // came back.
                            if (response.getData().getBigfarmersType().equals("终端商种植大户")) {
                                LayoutTerminal.setVisibility(View.VISIBLE);

                                if (response.getData().getKjTerminalNodeName() != null) {
                                    txtTerminal.setText(response.getData().getKjTerminalNodeName());
                                    parentActivity.terminalID = response.getData().getKjTerminalNode();
                                }
                            } else {
                                LayoutTerminal.setVisibility(View.GONE);
                            }
                            txtLargeGrowerType.setText(MyStringUtils.isNull(parentActivity.LargeGrowerType, "请选择"));

                        }
                        // The contact name is shown as received; when it is empty the box gets a
                        // hint instead.
                        editName.setText(MyStringUtils.isNull(largeGrower.getBigfarmersPerson(), ""));
                        if(StringUtil.isEmpty(largeGrower.getBigfarmersPerson())){
                            editName.setHint("请输入");
                        }
                        //联系人电话
                        if (response.getData().getBigfarmersTel() != null) {
                            parentActivity.phone = response.getData().getBigfarmersTel();
                            editPhone.setText(MyStringUtils.isNull(parentActivity.phone, ""));
                        }

                        //联系人生日
                        if (response.getData().getBirthday() != null && !response.getData().getBirthday().equals("")) {
                            parentActivity.Birthday = response.getData().getBirthday();
                            // A longer value keeps only its first 11 characters; a 19-character
                            // "yyyy-MM-dd HH:mm:ss" value shows the date part and the following
                            // space, while shorter values are shown whole.
                            if (parentActivity.Birthday.length() > 11) {
                                txtBirthday.setText(parentActivity.Birthday.substring(0, 11));
                            } else {
                                txtBirthday.setText(parentActivity.Birthday);

                            }
                        } else {
                            // A missing or empty birthday shows the 请选择 placeholder, which
                            // saveVisit turns back into an empty string.
                            txtBirthday.setText("请选择");
                        }
                        //联系人性别
                        if (response.getData().getSex() != null) {
                            // "1" checks the male button and "0" the female one; any other value
                            // clears the group, so saveVisit will ask for a gender.
                            if (response.getData().getSex().equals("1")) {
                                radioMan.setChecked(true);
                            } else if (response.getData().getSex().equals("0")) {
                                radioWomen.setChecked(true);
                            } else {
                                radiogroupGender.clearCheck();
                            }

                        }
                        //总需求量
                        if (response.getData().getRequirementNum() != null) {
                            // Demand, order quantity, acreage and order rate are each stored on
                            // the parent and shown only when the record has them; otherwise the
                            // box keeps its current text.
                            parentActivity.TotalDemand = response.getData().getRequirementNum();
                            editTatolDemand.setText(MyStringUtils.isNull(parentActivity.TotalDemand, ""));
                        }
                        //订货量
                        if (response.getData().getOrderNum() != null) {
                            parentActivity.TotalOrderQuantity = response.getData().getOrderNum();
                            editTatolOrderVolume.setText(MyStringUtils.isNull(parentActivity.TotalOrderQuantity, ""));
                        }
                        //种植亩数
                        if (response.getData().getPlantNum() != null) {
                            parentActivity.GrowAcreage = response.getData().getPlantNum();
                            editTatolGrowAcreage.setText(MyStringUtils.isNull(parentActivity.GrowAcreage, ""));
                        }
                        //订货率
                        if (response.getData().getOrderRate() != null) {
                            // The order rate is shown as the server sent it; the focus listeners
                            // in initView replace it with a value worked out locally.
                            parentActivity.OrderRate = response.getData().getOrderRate();
                            editOrderRate.setText(MyStringUtils.isNull(parentActivity.OrderRate, ""));
                        }
                        //作物覆盖
                        if (response.getData().getPlantCover() != null) {
                            txtGrowType.setText(MyStringUtils.isNull(response.getData().getPlantCover(), "请选择"));
                        }
                        //使用品牌
                        if ("1".equals(type_12) && response.getData().getBrand() != null) {
                            selected = response.getData().getBrand();
                            parentActivity.Brand = response.getData().getBrand();
                            txtBrand.setText(MyStringUtils.isNull(parentActivity.Brand, "请选择"));
                            vyingBrandValue = largeGrower.getBrandValue();
                        } else {
                            editDistBrand.setText(MyStringUtils.isNull(response.getData().getBrand(), ""));
                        }
                        //拜访位置
                        if (response.getData().getVisitPosition() != null) {
                            parentActivity.visitPosition = response.getData().getVisitPosition();
                            // The visit position shown here is replaced further down when the
                            // record also has bigFarmersPosition.
                            txtLocation.setText(MyStringUtils.isNull(parentActivity.visitPosition, "--"));
                        }
                        //所属区县
                        if (response.getData().getKjRegionName() != null) {
                            parentActivity.kjRegionName = response.getData().getKjRegionName();
                            txtBelongCity.setText(MyStringUtils.isNull(parentActivity.kjRegionName, "请选择"));
                        }
                        // The county id is kept both on the parent, where the town picker reads
                        // it, and in areaId, which saveVisit checks.
                        if (response.getData().getKjRegion() != null) {
                            parentActivity.kjRegion = response.getData().getKjRegion();
                            areaId = response.getData().getKjRegion();
                        }
                        //所属乡镇
                        if (response.getData().getKjTowninfo() != null) {
                            // The town id is kept both on the parent and in townId; only townId is
                            // checked and sent on save.
                            parentActivity.kjTowninfo = response.getData().getKjTowninfo();
                            townId = response.getData().getKjTowninfo();
                        }
                        if (response.getData().getKjTowninfoName() != null) {
                            parentActivity.kjTowninfoName = response.getData().getKjTowninfoName();
                            txtBelongTown.setText(MyStringUtils.isNull(parentActivity.kjTowninfoName, "请选择"));
                        }
                        //所属村庄
                        if (response.getData().getKjVillage() != null) {
                            // Only the village id goes into villageId; the village name is stored
                            // on the parent and shown.
                            villageId = response.getData().getKjVillage();
                        }
                        if (response.getData().getKjVillageName() != null) {
                            parentActivity.kjVillageName = response.getData().getKjVillageName();
                            txtBelongVillage.setText(MyStringUtils.isNull(parentActivity.kjVillageName, "请选择"));
                        }

                        if (largeGrower.getBigFarmersPosition() != null) {
                            txtLocation.setText(largeGrower.getBigFarmersPosition() + "");
                        }
                        //选择的其他作物
                        eidtOtherCrop.setText(MyStringUtils.isNull(largeGrower.getPlantTypeOther(), ""));
                        //其他品牌
                        eidtOtherBrand.setText(MyStringUtils.isNull(largeGrower.getBrandOther(), ""));
                        // This check runs last and matches any type containing 终端, so it decides
                        // the final visibility of the terminal section and sets the fragment's own
                        // terminalID that saveVisit checks, or clears it.
                        if (largeGrower.getBigfarmersType() != null && largeGrower.getBigfarmersType().contains("终端")) {
                            LayoutTerminal.setVisibility(View.VISIBLE);
                            //终端商名称
                            txtTerminal.setText(largeGrower.getKjTerminalNodeName());
                            terminalID = largeGrower.getKjTerminalNode();
                        } else {
                            LayoutTerminal.setVisibility(View.GONE);
                            terminalID = "";
                            txtTerminal.setText("");
                        }

                        // The stored coordinate and position are handed to initLatLonAddress.
                        initLatLonAddress(largeGrower.getBigFarmersCoordinate(), largeGrower.getBigFarmersPosition());

                    }
                }

                @Override
                public void onError(Throwable e) {
                    // A failed request dismisses the dialog and shows the generic error text; the
                    // form keeps its layout defaults.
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
     * The checks run in this order and each failure shows one toast and returns, so only the first
     * problem is reported and nothing is sent.
     */
    private void saveVisit() {
        // 请选择 is the placeholder text, so the type label still showing it means no type was loaded
        // or picked.
        if (txtLargeGrowerType.getText().toString().trim().equals("请选择")) {
            Toast.makeText(getActivity(), "请选择种植大户类型", Toast.LENGTH_SHORT).show();
            return;
        }
        LargeGrowerType = txtLargeGrowerType.getText().toString();
        if (dealerId == null || dealerId.equals("")) {
            Toast.makeText(getActivity(), "请选择所属经销商", Toast.LENGTH_SHORT).show();
            return;
        }
        // A terminal is required only when the shown type is exactly 终端商种植大户.
        if (txtLargeGrowerType.getText().toString().trim().equals("终端商种植大户")) {
            if (terminalID == null || terminalID.equals("")) {
                Toast.makeText(getActivity(), "请选择终端商", Toast.LENGTH_SHORT).show();
                return;
            }
        }

        name = editName.getText().toString().trim();
        if (name.length() == 0) {
            Toast.makeText(getActivity(), "请输入联系人", Toast.LENGTH_SHORT).show();
            return;
        }
        phone = editPhone.getText().toString().trim();
        if (phone.length() == 0) {
            Toast.makeText(getActivity(), "请输入联系人电话", Toast.LENGTH_SHORT).show();
            return;
        }
        // Beyond being non-empty, the phone must pass InputUtil.isPhone.
        if (!InputUtil.isPhone(phone)) {
            Toast.makeText(getActivity(), "请输入正确的电话号码", Toast.LENGTH_SHORT).show();
            return;
        }

        // The birthday comes from the label text, so the placeholder is sent as an empty string
        // and any picked date as yyyy-MM-dd.
        birthday = txtBirthday.getText().toString().trim();
        if (birthday.equals("请选择")) {
            birthday = "";
        }
        // The radio buttons map back to the same "1" and "0" codes that the load reads.
        if (radioMan.isChecked()) {
            gender = "1";
        } else if (radioWomen.isChecked()) {
            gender = "0";
        } else {
            Toast.makeText(getActivity(), "请选择性别", Toast.LENGTH_SHORT).show();
            return;
        }

        // County and town are required; the village is not checked.
        if (areaId == null || areaId.equals("")) {
            Toast.makeText(getActivity(), "请选择所属市县", Toast.LENGTH_SHORT).show();
            return;
        }

        if (townId == null || townId.equals("")) {
            Toast.makeText(getActivity(), "请选择所属乡镇", Toast.LENGTH_SHORT).show();
            return;
        }

        growAcreage = editTatolGrowAcreage.getText().toString().trim();
        if (growAcreage.length() == 0) {
            Toast.makeText(getActivity(), "请输入种植亩数", Toast.LENGTH_SHORT).show();
            return;
        }
        // Empty text, the 请选择 placeholder and "--" all count as no crop cover chosen.
        String growTypeText = txtGrowType.getText().toString().trim();
        if (growTypeText.length() == 0 || growTypeText.equals("请选择") || growTypeText.equals("--")) {
            Toast.makeText(getActivity(), "请选择作物覆盖", Toast.LENGTH_SHORT).show();
            return;
        }

        // The brand check follows the same mode split as initView: brand codes in mode "1", the
        // free-text box otherwise.
        if ("1".equals(type_12)) {
            if (vyingBrandValue == null || vyingBrandValue.equals("")) {
                Toast.makeText(getActivity(), "请选择竞争品牌", Toast.LENGTH_SHORT).show();
                return;
            }
        } else {
            if (editDistBrand.getText().toString().trim() == null || "".equals(editDistBrand.getText().toString().trim())) {
                Toast.makeText(getActivity(), "请输入使用品牌", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        totalDemand = editTatolDemand.getText().toString().trim();
        // parseAmount is given NaN as its fallback, so text that does not parse as a float is
        // rejected: "12.5" passes, "12a" gives NaN and stops here.
        if (totalDemand == null || totalDemand.equals("请输入") || totalDemand.equals("") || Float.isNaN(parseAmount(totalDemand, Float.NaN))) {
            Toast.makeText(getActivity(), "请输入总需求量", Toast.LENGTH_SHORT).show();
            return;
        }
        orderQuantity = editTatolOrderVolume.getText().toString().trim();
        if (orderQuantity == null || orderQuantity.equals("请输入") || orderQuantity.equals("") || Float.isNaN(parseAmount(orderQuantity, Float.NaN))) {
            Toast.makeText(getActivity(), "请输入订货量", Toast.LENGTH_SHORT).show();
            return;
        }
        // Equal values pass; a demand of 100 with an order of 120 is rejected.
        if (Float.parseFloat(totalDemand) < Float.parseFloat(orderQuantity)) {
            Toast.makeText(getActivity(), "总需求量应该大于订货量", Toast.LENGTH_SHORT).show();
            return;
        }

        // checkLatLonAddress must succeed, or the location_need message is shown and nothing is
        // posted.
        if (!checkLatLonAddress()) {
            Toast.makeText(getActivity(), R.string.location_need, Toast.LENGTH_SHORT).show();
            return;
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", bigFarmerID);
            // The type sent is the parent's LargeGrowerType: the loaded text, or the dictionary
            // value from the last pick.
            jsonObject.put("bigfarmersType", parentActivity.LargeGrowerType);//大户类型
            jsonObject.put("kjDealer", dealerId);//所属经销商
            // With org.json, putting a null value removes the key, so a null salesman, terminal or
            // village id is left out of the body rather than sent as null.
            jsonObject.put("bussinessManId", salesmanId);
            jsonObject.put("kjTerminalNode", terminalID);//终端商
            jsonObject.put("bigfarmersTel", phone);//联系电话
            jsonObject.put("birthday", birthday);//生日
            jsonObject.put("sex", gender);//性别
            jsonObject.put("kjRegion", areaId);//城市
            jsonObject.put("kjTowninfo", townId);//乡镇id
            jsonObject.put("kjVillage", villageId);//村id
            jsonObject.put("plantNum", growAcreage);//亩数
            // plantType is always sent empty; the chosen crops travel as the comma-joined
            // plantCover text.
            jsonObject.put("plantType", "");//作物类型
            jsonObject.put("plantCover", txtGrowType.getText().toString().trim());//作物覆盖
            if ("1".equals(type_12)) {
                jsonObject.put("brand", vyingBrandValue);//竞争品牌
            } else {
                jsonObject.put("brand", editDistBrand.getText().toString().trim());//使用品牌
            }

            jsonObject.put("brandOther", eidtOtherBrand.getText().toString().trim());//其他品牌
            jsonObject.put("plantTypeOther", eidtOtherCrop.getText().toString().trim());
            jsonObject.put("requirementNum", totalDemand);//总需求量
            jsonObject.put("orderNum", orderQuantity);//订货量
            jsonObject.put("bigfarmersPerson", name);//联系人
            // address, lon and lat are not set in this fragment; the coordinate is written
            // longitude first, as "lon,lat".
            jsonObject.put("bigFarmersPosition", address);//拜访位置
            jsonObject.put("bigFarmersCoordinate", lon + "," + lat);//拜访坐标

            JSONObject jsonObj = MyHttpUtil.getJsonObjWithLogin(parentActivity, jsonObject);

            DataManager dataManager = new DataManager(getContext());
            Observable<String> observable = null;

            // Type "1" saves through a visit endpoint and type "2" through an update endpoint.
            if (parentActivity.type.equals("1")) {
                observable =
                        dataManager.loadPostJsonInfoWithJson("https://dealer.example/prod-api/appdealer/api/bigfarmers/save_bigFarmersVisit1", jsonObj.toString());
            } else if (parentActivity.type.equals("2")) {
                observable =
                        dataManager.loadPostJsonInfoWithJson("https://dealer.example/prod-api/appdealer/api/dist/bigfarmers/update", jsonObj.toString());
            }

            // No progress dialog is shown while saving; status 0 shows a success toast, and any
            // other status shows the server's message.
            observable.subscribe(new HttpSubscriber<String>() {
                @Override
                public void onNext(String s) {
                    BaseResponse baseResponse = new Gson().fromJson(s, BaseResponse.class);
                    if (baseResponse.getStatus() == 0) {
                        Toast.makeText(getActivity(), "保存成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getActivity(), baseResponse.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    Toast.makeText(getActivity(), R.string.error_500, Toast.LENGTH_SHORT).show();
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void initView() {
        // Views are looked up once, on the first onCreateView, and kept in fields for the load,
        // save and picker results.
        LayoutTerminal = rootView.findViewById(R.id.LayoutTerminal);
        btnTerminal = rootView.findViewById(R.id.btnTerminal);
        txtTerminal = (TextView) rootView.findViewById(R.id.txtTerminal);//终端商
        btnCalendar = (ImageView) rootView.findViewById(R.id.btnCalendar);//联系人生日
        btnGrowType = rootView.findViewById(R.id.btnGrowType);//作物覆盖
        radiogroupGender = (RadioGroup) rootView.findViewById(R.id.radiogroupGender);//联系人性别
        btnLargeGrowerType = rootView.findViewById(R.id.btnLargeGrowerType);//种植大户选择
        btnSubmit = (TextView) rootView.findViewById(R.id.btnSubmit);//保存
        btnBelongCity = rootView.findViewById(R.id.btnBelongCity);//所属区县
        btnBelongtown = rootView.findViewById(R.id.btnBelongtown);//所属乡镇
        btnBelongVillage = rootView.findViewById(R.id.btnBelongVillage);//所属村庄
        btnLatestVisitRecard = rootView.findViewById(R.id.btnLatestVisitRecard);//最近访销记录
        btnLatestCheckRecard = rootView.findViewById(R.id.btnLatestCheckRecard);//最近检查记录

        txtDistributor = (TextView) rootView.findViewById(R.id.txtDistributor);//经销商
        txtLargeGrowerType = (TextView) rootView.findViewById(R.id.txtLargeGrowerType);//种植大户类型
        txtBirthday = (TextView) rootView.findViewById(R.id.txtBirthday);//生日日期
        editOrderRate = (TextView) rootView.findViewById(R.id.editOrderRate);//订货率
        eidtOtherCrop = (EditText) rootView.findViewById(R.id.eidtOtherCrop);//其他作物类型
        txtGrowType = (TextView) rootView.findViewById(R.id.txtGrowType);//作物覆盖
        txtBelongTown = (TextView) rootView.findViewById(R.id.txtBelongTown);//所属乡镇
        txtBelongCity = (TextView) rootView.findViewById(R.id.txtBelongCity);
        txtBelongVillage = (TextView) rootView.findViewById(R.id.txtBelongVillage);//所属村庄
        btnNavigate = (TextView) rootView.findViewById(R.id.btnNavigate);//导航
        txtLocation = (TextView) rootView.findViewById(R.id.txtLocation);//当前地址
        editName = (EditText) rootView.findViewById(R.id.editName);//联系人
        editPhone = (EditText) rootView.findViewById(R.id.editPhone);//联系人电话
        editTatolDemand = (EditText) rootView.findViewById(R.id.editTatolDemand);//总需求量
        editTatolOrderVolume = (EditText) rootView.findViewById(R.id.editTatolOrderVolume);//订货量
        editTatolGrowAcreage = (EditText) rootView.findViewById(R.id.editTatolGrowAcreage);//种植亩数
        radioWomen = (MyRadioButton) rootView.findViewById(R.id.radioWomen);//女
        radioMan = (MyRadioButton) rootView.findViewById(R.id.radioMan);//男
        txtBrand = (TextView) rootView.findViewById(R.id.txtBrand);//使用品牌
        eidtOtherBrand = (EditText) rootView.findViewById(R.id.eidtOtherBrand);//其他品牌
        btnBrand = rootView.findViewById(R.id.btnBrand);//品牌选择
        txtBelongSalesman = rootView.findViewById(R.id.txtBelongSalesman);
        editDistBrand = rootView.findViewById(R.id.editDistBrand);
        // Mode "1" shows the brand picker and the other-brand rows and hides the free-text brand
        // row; any other mode does the reverse.
        if ("1".equals(type_12)) {
            rootView.findViewById(R.id.layoutBrand).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.layoutOtherBrandLeft).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.layoutOtherBrand).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.layoutDistBrand).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.layoutBrand).setVisibility(View.GONE);
            rootView.findViewById(R.id.layoutOtherBrandLeft).setVisibility(View.GONE);
            rootView.findViewById(R.id.layoutOtherBrand).setVisibility(View.GONE);
            rootView.findViewById(R.id.layoutDistBrand).setVisibility(View.VISIBLE);
        }
        btnTerminal.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        btnCalendar.setOnClickListener(this);
        btnGrowType.setOnClickListener(this);
        btnNavigate.setOnClickListener(this);
        btnBelongCity.setOnClickListener(this);
        btnBelongtown.setOnClickListener(this);
        btnBelongVillage.setOnClickListener(this);
        btnLargeGrowerType.setOnClickListener(this);
        btnLatestVisitRecard.setOnClickListener(this);
        btnLatestCheckRecard.setOnClickListener(this);
        btnBrand.setOnClickListener(this);

        // The salesman and delete buttons get listeners only in mode "2" for a dealer user, and
        // the delete button is made visible only with the dl:bigfarmers:delete right.
        if ("2".equals(parentActivity.type) && user.isDealer()) {
            rootView.findViewById(R.id.btnBelongSalesman).setOnClickListener(this);
            rootView.findViewById(R.id.btn_delete).setOnClickListener(this);
            if(RoleUtil.haveRight(parentActivity,"dl:bigfarmers:delete")){
                rootView.findViewById(R.id.btn_delete).setVisibility(View.VISIBLE);
            }
        }


        // _initLocation receives the root view.
        _initLocation(rootView);

        editTatolDemand.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Each edit that leaves more than two digits after the dot deletes the character at
            // the third decimal place. Typing "12.345" gives a dot at 2 and three decimals, so
            // index 5 is removed, leaving "12.34". Changing the Editable calls this method again,
            // so a pasted "1.23456" is cut one digit at a time down to "1.23". Text with no dot,
            // or with the dot first, is left as typed.
            @Override
            public void afterTextChanged(Editable s) {
                // 小数点后最多保留两位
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
        editTatolOrderVolume.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same two-decimal limit as the demand box, applied to the order quantity.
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

        // When either box loses focus, both values are parsed again and the order rate is shown as
        // order over demand; with a demand of 200 and an order of 50 the label reads "25.00%". The
        // rate is skipped while the demand is zero, so no division by zero is formatted.
        editTatolDemand.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (!TextUtils.isEmpty(editTatolDemand.getText().toString().trim())) {
                        total = parseAmount(editTatolDemand.getText().toString().trim(), total);
                    }
                    if (!TextUtils.isEmpty(editTatolOrderVolume.getText().toString().trim())) {
                        child = parseAmount(editTatolOrderVolume.getText().toString().trim(), child);
                    }
                    if (total != 0) {
                        orderRate = getPercent(child, total);
                        editOrderRate.setText(MyStringUtils.isNull(orderRate, ""));
                    }
                }
            }
        });
        // Same recalculation as the demand box, so the rate updates whichever of the two fields
        // the user leaves.
        editTatolOrderVolume.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (!TextUtils.isEmpty(editTatolDemand.getText().toString().trim())) {
                        total = parseAmount(editTatolDemand.getText().toString().trim(), total);
                    }
                    if (!TextUtils.isEmpty(editTatolOrderVolume.getText().toString().trim())) {
                        child = parseAmount(editTatolOrderVolume.getText().toString().trim(), child);
                    }
                    if (total != 0) {
                        orderRate = getPercent(child, total);
                        editOrderRate.setText(MyStringUtils.isNull(orderRate, ""));
                    }
                }
            }
        });
    }

    /**
     * The "0.00%" pattern multiplies by 100 and keeps two decimals, so 1 over 3 gives "33.33%"; b
     * must be non-zero, which the focus listeners ensure.
     */
    public String getPercent(double a, double b) {
        DecimalFormat df = new DecimalFormat("0.00%");
        String str = df.format(a * 1.0 / b);
        return str;
    }

    /**
     * Returns the fallback only for a NumberFormatException, so callers choose what a bad number
     * means: NaN to reject it in saveVisit, the previous value in the focus listeners.
     */
    private float parseAmount(String text, float fallback) {
        try {
            return Float.parseFloat(text);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_SELECT_BRAND) {
                // Brand keys become the shown text and brand values the codes sent. Picking two
                // brands with keys A and B gives "A,B" once the trailing comma is cut. An empty
                // list leaves the label unchanged and vyingBrandValue empty, which saveVisit then
                // rejects.
                selectBrands = (List<DataDictionary>) ModelSingle.getInstance().getModel();
                selected = null;
                vyingBrand = "";
                vyingBrandValue = "";
                for (DataDictionary model : selectBrands) {
                    vyingBrand += model.getKey() + ",";
                    vyingBrandValue += model.getValue() + ",";
                }
                if (vyingBrand.length() > 0) {
                    vyingBrand = vyingBrand.substring(0, vyingBrand.length() - 1);
                    txtBrand.setText(vyingBrand);
                }
                if (vyingBrandValue.length() > 0) {
                    vyingBrandValue = vyingBrandValue.substring(0, vyingBrandValue.length() - 1);
                }
                // The joined keys become the preselection for the next brand pick.
                selected = vyingBrand;

            }

            if (requestCode == REQUEST_CODE_SELECT_COUNTY) {
                Area model = (Area) ModelSingle.getInstance().getModel();
                // A different county makes the chosen town and village invalid, so both ids and
                // labels are cleared before the new county is stored.
                if (model != null && !model.getId().equals(areaId)) {
                    townId = "";
                    txtBelongTown.setText("");
                    villageId = "";
                    txtBelongVillage.setText("");
                }
                countyName = model.getName();
                areaId = model.getId();
                // The parent's kjRegion is updated because the town picker is started with that
                // value.
                parentActivity.kjRegion = model.getId();
                txtBelongCity.setText(countyName);
            }

            if (requestCode == REQUEST_CODE_SELECT_TOWN) {
                BelongTown model = (BelongTown) ModelSingle.getInstance().getModel();
                // When the town changes, the village is cleared; the town fields cleared here are
                // set again right after from the new pick.
                if (model != null && !model.getId().equals(townId)) {
                    townId = "";
                    txtBelongTown.setText("");
                    villageId = "";
                    txtBelongVillage.setText("");
                }
                townName = model.getName();
                townId = model.getId();
                parentActivity.kjTowninfo = model.getId();
                txtBelongTown.setText(townName);
            }

            if (requestCode == REQUEST_CODE_SELECT_VILLAGE) {
                Area model = (Area) ModelSingle.getInstance().getModel();
                villageName = model.getName();
                villageId = model.getId();
                // The village id is stored both locally, for saving, and on the parent.
                parentActivity.kjVillage = model.getId();
                txtBelongVillage.setText(villageName);
            }

            if (requestCode == REQUEST_CODE_SELECT_PLANT_TYPE) {
                List<DepartmentCoverCrop> model = (List<DepartmentCoverCrop>) ModelSingle.getInstance().getModel();
                StringBuilder names = new StringBuilder();
                if (model != null) {
                    // Crop names are joined with commas and no trailing comma; a null list leaves
                    // the label empty, which saveVisit treats as no crop cover.
                    for (int i = 0; i < model.size(); i++) {
                        names.append(model.get(i).getPlantName());
                        if (i < model.size() - 1) {
                            names.append(",");
                        }
                    }
                }

                txtGrowType.setText(names.toString());
            }

            if (requestCode == REQUEST_CODE_SELECT_LARGE_FRAMER_TYPE) {
                DataDictionary model = (DataDictionary) ModelSingle.getInstance().getModel();
                // The dictionary key is what the label shows and the value is what goes into the
                // parent's LargeGrowerType, which saveVisit sends; the terminal section follows
                // the shown text.
                bigFarmerTypeName = model.getKey();
                bigFarmerTypeId = model.getValue();
                parentActivity.LargeGrowerType = model.getValue();
                txtLargeGrowerType.setText(bigFarmerTypeName);
                if (txtLargeGrowerType.getText().toString().trim().equals("终端商种植大户")) {
                    LayoutTerminal.setVisibility(View.VISIBLE);
                } else {
                    LayoutTerminal.setVisibility(View.GONE);
                }
            }
            if (requestCode == REQUEST_CODE_SELECT_TERMINAL) {
                Terminal model = (Terminal) ModelSingle.getInstance().getModel();
                // The terminal's contact person is shown while its id goes into terminalID for
                // saving.
                ternimalPerson = model.getContactPerson();
                terminalID = model.getId();
                txtTerminal.setText(ternimalPerson);

            }

            if (requestCode == REQUEST_CODE_SELECT_BELONG_SALESMAN) {
                // A null model returns before the cast, so the current salesman stays in place.
                if (ModelSingle.getInstance().getModel() == null) {
                    return;
                }
                BelongSalesman model = (BelongSalesman) ModelSingle.getInstance().getModel();
                txtBelongSalesman.setText(model.getName());
                salesmanId = model.getId();
            }
        }
    }

    /**
     * Index of the last option chosen in openFilterType, used to look up its label in types.
     */
    private int type = 0;
    private String[] types = new String[]{
            "公司直供", "经销商直供", "终端种植大户"
    };
    /**
     * Shows a one-column picker over the three fixed labels and writes the chosen label into the
     * type label; only the index is kept, in type.
     */
    private void openFilterType() {
        //条件选择器
        OptionsPickerView pvOptions = new OptionsPickerBuilder(parentActivity, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                type = options1;
                txtLargeGrowerType.setText("" + types[type]);
            }
        }).build();
        pvOptions.setPicker(Arrays.asList(types));
        pvOptions.show();
    }
    TimePickerView pvTime;
    /**
     * The picker is kept in a field so its listener can dismiss it. The chosen date is shown in a
     * toast and written as yyyy-MM-dd into the birthday label, which is the text saveVisit later
     * reads.
     */
    private void OpenDatePickerView() {
        pvTime = new TimePickerBuilder(getActivity(), new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                Toast.makeText(getActivity(), StringUtil.getDateFormat(date, "yyyy-MM-dd"), Toast.LENGTH_SHORT).show();
                pvTime.dismiss();
                String time = StringUtil.getDateFormat(date, "yyyy-MM-dd");
                txtBirthday.setText(time);
            }
        }).build();

        pvTime.show();
    }

    /**
     * Dispatches on the view id. Pickers are started for a result with the request code that
     * onActivityResult matches, and the record lists are started with the mode and the record id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSubmit: {//保存
                saveVisit();
            }
            break;
            case R.id.btnCalendar: {//联系人生日
                OpenDatePickerView();
            }
            break;
            case R.id.btnLatestVisitRecard: {//最近访销记录
                Intent intent = new Intent(parentActivity, LargeGrowerVisitListActivity.class);
                intent.putExtra("type", type_12);
                intent.putExtra("mBigfarmerID", parentActivity.bigFarmerId);
                startActivity(intent);
            }
            break;
            case R.id.btnLatestCheckRecard: {//最近检查记录
                Intent intent = new Intent(parentActivity, LargeGrowerCheckListActivity.class);
                intent.putExtra("type", type_12);
                intent.putExtra("mBigfarmerID", parentActivity.bigFarmerId);
                startActivity(intent);
            }
            break;
            case R.id.btnGrowType: {//作物覆盖
                startActivityForResult(new Intent(getActivity(), AddCropCoverActivity.class), REQUEST_CODE_SELECT_PLANT_TYPE);
            }
            break;
            case R.id.btnBelongCity: {//所属市县
                // The county picker is scoped by the parent's dealer id, the town picker by the
                // current county and the village picker by townId, so each level depends on the
                // choice above it.
                startActivityForResult(new Intent(parentActivity, SelectDealerCityActivity.class).putExtra("dealerId", parentActivity.kjDealerID), REQUEST_CODE_SELECT_COUNTY);
            }
            break;
            case R.id.btnBelongtown: {//所属乡镇
                startActivityForResult(new Intent(parentActivity, SelectBelongTownActivity.class).putExtra("areaId", parentActivity.kjRegion), REQUEST_CODE_SELECT_TOWN);
            }
            break;
            case R.id.btnBelongVillage: {
                startActivityForResult(new Intent(parentActivity, SelectDealerVillageActivity.class).putExtra("id", townId), REQUEST_CODE_SELECT_VILLAGE);
            }
            break;
            case R.id.btnNavigate: {//当前地址
                navMap();
            }
            break;
            case R.id.btnBrand: {//品牌选择
                // The current brand text is passed so the picker can show what is already chosen.
                startActivityForResult(new Intent(parentActivity, SelectBrandActivity.class).putExtra("selected", selected), REQUEST_CODE_SELECT_BRAND);
            }
            break;
            case R.id.btnLargeGrowerType: {//种植大户类型

                Intent intent1 = new Intent(getActivity(), SelectDataDictionaryActivity.class);
                intent1.putExtra("type", "种植大户类型");//字典
                startActivityForResult(intent1, REQUEST_CODE_SELECT_LARGE_FRAMER_TYPE);
            }
            break;
            case R.id.btnTerminal: {  //选择终端商

                // Terminals are listed per dealer, so the picker is started only when dealerId is
                // non-empty; otherwise the user is asked for a dealer first.
                if (dealerId != null && !dealerId.equals("")) {

                    Intent intent1 = new Intent(getActivity(), SelectTerminalBussinessActivity.class);
                    intent1.putExtra("dealerId", dealerId);
                    intent1.putExtra("type", type_12);
                    startActivityForResult(intent1, REQUEST_CODE_SELECT_TERMINAL);
                } else {
                    Toast.makeText(parentActivity, "请选择经销商", Toast.LENGTH_SHORT).show();
                }
            }
            break;
            case R.id.btn_delete: {  //删除

                // The delete request is sent only after the confirm button is pressed; cancel just
                // closes the dialog.
                new AlertDialog.Builder(getContext())
                        .setTitle("温馨提示")
                        .setMessage("确定删除吗").
                        setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        postDelete(parentActivity.bigFarmerId);
                                    }
                                }
                        ).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
            }
            break;
            case R.id.btnBelongSalesman: {  //选择业务员
                // Only a null dealer id is refused here; an empty one still opens the salesman
                // picker.
                if (dealerId == null) {
                    Toast.makeText(parentActivity, "请选择经销商", Toast.LENGTH_SHORT).show();
                    return;
                }
                startActivityForResult(new Intent(parentActivity, SelectBelongSalesmanActivity.class).putExtra("id", dealerId), REQUEST_CODE_SELECT_BELONG_SALESMAN);
            }
            break;
            default:
                break;
        }
    }

    /**
     * Posts the record id, with the login data added, to the delete endpoint behind a progress
     * dialog that both callbacks dismiss.
     */
    private void postDelete(String id) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", id);
            JSONObject jsonObj = MyHttpUtil.getJsonObjWithLogin(getActivity(), jsonObject);

            dialog = ProgressUtil.createDialog(getActivity(), "正在连接");

            dialog.show();
            DataManager dataManager = new DataManager(getActivity());
            Observable<String> observable = null;
            observable =
                    dataManager.loadPostJsonInfoWithJson("https://dealer.example/prod-api/appdealer/api/dist/bigfarmers/delete", jsonObj.toString());
            observable.subscribe(new HttpSubscriber<String>() {
                @Override
                public void onNext(String s) {
                    dialog.dismiss();
                    BaseResponse response = new Gson().fromJson(s, BaseResponse.class);
                    // On status 0 the parent is given RESULT_OK and finished, which tells the
                    // screen that opened it that the record was removed; any other status shows
                    // the server's message and keeps the screen open.
                    if (response.getStatus() == 0) {
                        ToastUtil.showOnUi(getActivity(), "删除成功");
                        parentActivity.setResult(Activity.RESULT_OK);
                        parentActivity.finish();

                    } else {
                        Toast.makeText(getContext(), response.getMsg() + "", Toast.LENGTH_SHORT).show();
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
