/*
 * Collects a new large-grower record on a form, checks it field by field and posts it as JSON to a
 * save endpoint. Each selector opens a picker activity for a result. onActivityResult then reads
 * the chosen object from the shared ModelSingle holder, keeps its id in a field and shows its
 * name. A new distributor, county or town clears the region levels below it. Submit runs
 * saveLargeGrower, which sends the stored ids together with text read straight from the views.
 * Location text and coordinates come from state inherited from BaseAppActivity, which the map
 * marker screen can overwrite.
 */
package com.norlania.dealer.large_grower;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.bigtotoro.util.DeviceUtil;
import com.bigtotoro.util.ProgressUtil;
import com.bigtotoro.util.StringUtil;
import com.google.gson.Gson;
import com.norlania.dealer.BaseAppActivity;
import com.norlania.dealer.MapMarkerActivity;
import com.norlania.dealer.R;
import com.norlania.dealer.SelectBelongDistributorActivity;
import com.norlania.dealer.SelectBelongSalesmanActivity;
import com.norlania.dealer.SelectBelongTownActivity;
import com.norlania.dealer.SelectBrandActivity;
import com.norlania.dealer.SelectDataDictionaryActivity;
import com.norlania.dealer.SelectDealerCityActivity;
import com.norlania.dealer.SelectDealerVillageActivity;
import com.norlania.dealer.SelectTerminalBussinessActivity;
import com.norlania.dealer.models.Area;
import com.norlania.dealer.models.BaseResponse;
import com.norlania.dealer.models.BelongSalesman;
import com.norlania.dealer.models.BelongTown;
import com.norlania.dealer.models.DataDictionary;
import com.norlania.dealer.models.DepartmentCoverCrop;
import com.norlania.dealer.models.Distributor;
import com.norlania.dealer.models.ModelSingle;
import com.norlania.dealer.models.Terminal;
import com.norlania.dealer.models.User;
import com.norlania.dealer.models.UserSingle;
import com.norlania.dealer.net.DataManager;
import com.norlania.dealer.net.HttpSubscriber;
import com.norlania.dealer.terminal_dealer.AddCropCoverActivity;
import com.norlania.dealer.util.InputUtil;
import com.norlania.dealer.util.MyHttpUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Results from child screens are applied only in onActivityResult and only when they return
 * RESULT_OK; the fields below carry the chosen ids from those callbacks until submit.
 */
public class AddLargeGrowerActivity extends BaseAppActivity implements View.OnClickListener {

    private ImageView back;
    private ImageView btnCalendar;
    //选择大户类型
    private LinearLayout btnSelectBigFarmerType;
    /**
     * txtLargeGrowerType holds either the placeholder text or the picked type name, and submit
     * compares that text with the placeholder to detect "not chosen".
     */
    private TextView txtLargeGrowerType, txtSalesYear;
    //选择终端商
    private LinearLayout btnTerminal;
    private TextView txtTerminal;
    //终端商布局
    private LinearLayout LayoutTerminal;

    private TextView txtBirthday, txtBelongDistributor;
    private TextView txtBelongSalesman1, txtBelongCounty;
    private TextView txtBelongTown, txtBelongVillage;
    private TextView txtGrowType, txtLocation;
    private TextView txtVyingBrand;
    private TextView btnUpdateLocation, btnSubmit, btnNavigate;
    private EditText editContact, editPhone, editGrowAcreage;
    private EditText editDistBrand, editOtherBrand, editTotalDemand, editOrderQuantity;
    private ImageView btnLocation;
    private LinearLayout btnBelongSalesman, btnSalesYear;
    private LinearLayout btnBelongCounty, btnBelongTown, btnBelongVillage, btnGrowAcreage, btnGrowType, btnVyingBrand;
    private LinearLayout btnBelongDistributor;
    private RadioGroup radiogroupGender;
    private User user;

    /**
     * birthday and belongVillage start as empty strings, and the other values stay null until
     * saveLargeGrower reads them from their views.
     */
    private String birthday = "", belongSalesman,
            belongCity, belongDistributor, belongTown, belongVillage = "", growAcreage, growType;
    /**
     * Ids of the chosen county, town and village levels; a higher-level change resets the lower
     * ones to "" rather than null.
     */
    private String countyId, townId,
            areaId, villageId;

    /**
     * ternimalID is set only by the terminal picker, so it stays null when no terminal was chosen.
     */
    private String salasmanID, ternimalID;
    private String contact, phone, ternimalPerson;

    private String salesYear;

    private String gender;

    private String totalDemand, orderQuantity;

    //意向品牌
    private String brandName,
            brandValue;

    private String vyingBrand;

    private String bigFarmersPosition, bigFarmersCoordinate;

    //保存经销商Id
    private String dealerId;
    //保存经销商名称
    private String dealerName;

    private String countyName,
            townName,
            villageName;

    private String id;

    private String kjDealer;
    private Dialog dialog;

    //种植大户类型名称
    private String bigFarmerTypeName;
    //种植大户类型ID
    private String bigFarmerTypeId;

    //种植作物ID,名称
    private String plantId,
            plantName;

    //推业务信息
    private String salesmanId,
            salasmanName;

    private RadioButton radioMan, radioWoman;
    TimePickerView pvTime;

    /**
     * Read from the launching Intent; when true, a successful save also opens the large-grower
     * list before this screen finishes.
     */
    private boolean fromHome = false;
    //保存大户种植类型
    private String growerType;
    //存放要修改终端商选择品牌的集合
    private List<DataDictionary> selectBrands = new ArrayList<>();
    private TextView txtBelongSalesman;

    /**
     * Each picker uses its own request code (1001 to 1010, plus the public 1101 for the map
     * marker), so a single onActivityResult can tell the results apart.
     */
    public static final int REQUEST_CODE_MARKER = 1101;

    private static final int REQUEST_CODE_SELECT_BRAND = 1001;

    private static final int REQUEST_CODE_SELECT_DISTRIBUTOR = 1002;
    private static final int REQUEST_CODE_SELECT_TOWN = 1003;
    private static final int REQUEST_CODE_SELECT_COUNTY = 1004;
    private static final int REQUEST_CODE_SELECT_VILLAGE = 1005;
    private static final int REQUEST_CODE_SELECT_PLANT_TYPE = 1006;
    private static final int REQUEST_CODE_SELECT_LARGE_FRAMER_TYPE = 1007;
    private static final int REQUEST_CODE_SELECT_TERMINAL = 1008;


    //选择推业务信息
    private static final int REQUEST_CODE_SALESMAN = 1009;
    //选择推融合所属业务人员
    private static final int REQUEST_CODE_SELECT_BELONG_SALESMAN = 1010;

    /**
     * Type label read from txtLargeGrowerType at submit time, compared with the placeholder and
     * with the terminal-dealer type name.
     */
    private String LargeGrowerType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_large_grower);

        // Defaults to false when the extra is absent, so a save then only sets RESULT_OK and
        // finishes.
        fromHome = getIntent().getBooleanExtra("fromHome", false);


        // The user must be loaded before initView(), which reads the dealer and role from
        // user.getSysUser() and would fail on a null user.
        user = UserSingle.getInstance().getUser(this);

        initBase();

        initView();

        // Inherited fields set after the views are built.
        right_key = "bigfarmers:add";
        right_name = "种植大户新增";
    }

    /**
     * Checks the fields in a fixed order and returns after the first failure with one toast, so
     * nothing is sent until every check passes. Birthday, village and other-brand are never
     * checked. After the checks it builds the JSON body, shows a progress dialog and posts the
     * request. The dialog is dismissed in both the success and the error callback.
     */
    private void saveLargeGrower() {

        LargeGrowerType = txtLargeGrowerType.getText().toString().trim();

        // The placeholder text means no type was picked, because the type field only changes in
        // the REQUEST_CODE_SELECT_LARGE_FRAMER_TYPE result.
        if (LargeGrowerType.equals("请选择")) {
            Toast.makeText(this, "请选择种植大户类型", Toast.LENGTH_SHORT).show();
            return;
        }
        String ternimalType = txtTerminal.getText().toString().trim();
        //如果是选择终端商种植大户，终端商的选择就是必填项
        if (LargeGrowerType.equals("终端商种植大户")) {
            // The terminal is required only for the terminal-dealer type; for other types a
            // placeholder terminal passes.
            if (ternimalType.equals("请选择")) {
                Toast.makeText(this, "请选择终端商", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        //get contact
        contact = editContact.getText().toString().trim();
        if (contact.length() == 0) {
            Toast.makeText(this, "请输入联系人", Toast.LENGTH_SHORT).show();
            return;
        }
        //get phone
        phone = editPhone.getText().toString().trim();
        if (phone.length() == 0) {
            Toast.makeText(this, "请输入联系人电话", Toast.LENGTH_SHORT).show();
            return;
        }

        // Non-empty input is checked again for format by InputUtil.isPhone, which gets a longer
        // toast.
        if (!InputUtil.isPhone(phone)) {
            Toast.makeText(this, "请输入正确的电话号码", Toast.LENGTH_LONG).show();
            return;
        }
        //get birthday
        birthday = txtBirthday.getText().toString().trim();
        //get gender
        if (radioMan.isChecked()) {
            // Gender is encoded as "1" for radioMan and "0" for radioWoman; with neither checked
            // the save stops.
            gender = "1";
        } else if (radioWoman.isChecked()) {
            gender = "0";
        } else {
            Toast.makeText(this, "请选择性别", Toast.LENGTH_SHORT).show();
            return;
        }
        //get belongDistributor
        belongDistributor = txtBelongDistributor.getText().toString().trim();
        if (belongDistributor.equals("请选择")) {
            Toast.makeText(this, "请选择所属经销商", Toast.LENGTH_SHORT).show();
            return;
        }
        // get belongCity
        belongCity = txtBelongCounty.getText().toString();
        // County and town fail on the placeholder or on an empty label, and a label becomes empty
        // when a higher-level selection changes and clears it.
        if (belongCity.equals("请选择") | belongCity.equals("")) {
            Toast.makeText(this, "请选择所属市县", Toast.LENGTH_SHORT).show();
            return;
        }
        //get belongTown
        belongTown = txtBelongTown.getText().toString();
        if (belongTown.equals("请选择") | belongTown.equals("")) {
            Toast.makeText(this, "请选择所属乡镇", Toast.LENGTH_SHORT).show();
            return;
        }
        //get belongVillage
        belongVillage = txtBelongVillage.getText().toString();
        //get editGrowAcreage
        growAcreage = editGrowAcreage.getText().toString().trim();
        if (growAcreage.length() == 0) {
            Toast.makeText(this, "请输入种植亩数", Toast.LENGTH_SHORT).show();
            return;
        }
        //get growType
        String temp = txtGrowType.getText().toString().trim();
        // "--" is the crop-cover label's unselected text; any text written by the crop-cover
        // result passes.
        if (temp.equals("--")) {
            Toast.makeText(this, "请选择作物覆盖", Toast.LENGTH_SHORT).show();
            return;
        }


        // brandName is taken from the editable brand field at submit time, which replaces whatever
        // the brand picker result stored in it.
        brandName = editDistBrand.getText().toString().trim();

        if (brandName == null || "".equals(brandName)) {
            Toast.makeText(this, "请输入使用品牌", Toast.LENGTH_SHORT).show();
            return;
        }


        //get totalDemand
        totalDemand = editTotalDemand.getText().toString().trim();
        if (totalDemand.length() == 0) {
            Toast.makeText(this, "请输入总需求量", Toast.LENGTH_SHORT).show();
            return;
        }

        //get orderQuantity
        orderQuantity = editOrderQuantity.getText().toString().trim();
        if (orderQuantity.length() == 0) {
            Toast.makeText(this, "请输入订货量", Toast.LENGTH_SHORT).show();
            return;
        }

        // Both quantities are parsed as floats only for this comparison, and the raw strings are
        // sent. Example: total "10" and order "12.5" give 10 < 12.5, so the save stops. Equal
        // values pass, and non-numeric text lands in the NumberFormatException branch.
        try {
            if (Float.parseFloat(totalDemand)<Float.parseFloat(orderQuantity)){
                Toast.makeText(this, "总需求量应该大于订货量", Toast.LENGTH_SHORT).show();
                return;
            }
        } catch (NumberFormatException e) {
            Toast.makeText(this, "请输入正确的数量", Toast.LENGTH_SHORT).show();
            return;
        }

        // Position and coordinate stay empty strings unless isLocation() reports a location; in
        // that case the inherited address and getLonLat() are used.
        String position = "";
        //get location
        String coordinate = "";
        if (isLocation()) {
            position = address;
            coordinate = getLonLat();
        }

        id = getIntent().getStringExtra("id1");
        JSONObject object = new JSONObject();

        // Under org.json, put with a null value removes the key. Ids that were never chosen, such
        // as ternimalID for non-terminal types or salesmanId for a user who is neither sale nor
        // dealer, are therefore left out of the body instead of being sent as null.
        try {
            object.put("bigfarmersType", bigFarmerTypeId);
            object.put("bigfarmersPerson", contact);
            object.put("bigfarmersTel", phone);
            object.put("birthday", birthday);
            object.put("sex", gender);

            object.put("kjDealer", dealerId);
            object.put("kjTerminalNode", ternimalID);
            object.put("bussinessManId", salesmanId);
            object.put("kjRegion", countyId);
            object.put("kjTowninfo", townId);
            object.put("kjVillage", villageId);

            object.put("plantNum", growAcreage);
            object.put("plantType", plantId);
            object.put("brand", brandName);
            object.put("other", editOtherBrand.getText().toString());

            object.put("plantCover", txtGrowType.getText().toString().trim());
            object.put("requirementNum", totalDemand);
            object.put("orderNum", orderQuantity);
            object.put("bigFarmersPosition", position);
            object.put("bigFarmersCoordinate", coordinate);

            // The dialog is created only after every put succeeds, so a JSONException from the
            // puts never leaves it showing.
            dialog = ProgressUtil.createDialog(this, "正在连接");
            dialog.show();

            // The body is passed through MyHttpUtil.getJsonObjWithLogin before sending, and the
            // result of that call is what gets posted.
            JSONObject jsonObj = MyHttpUtil.getJsonObjWithLogin(this, object);


            DataManager dataManager = new DataManager(this);

            String strUrl = "https://api.example/prod-api/appdealer/api/dist/bigfarmers/save";
            dataManager.loadPostJsonInfoWithJson(strUrl,
                    jsonObj.toString())
                    .subscribe(new HttpSubscriber<String>() {

                        @Override
                        public void onNext(String result) {
                            dialog.dismiss();

                            Gson gson = new Gson();
                            BaseResponse baseResponse = gson.fromJson(result, BaseResponse.class);
                            // A status of 0 is the only success. Any other status keeps the screen
                            // open with the server message, so the user can correct the input and
                            // submit again.
                            if (baseResponse.getStatus() == 0) {

                                Toast.makeText(AddLargeGrowerActivity.this, "成功", Toast.LENGTH_SHORT).show();

                                // The list is started before finish(), so a user who came from
                                // home lands on the list, while a caller that used
                                // startActivityForResult still receives RESULT_OK.
                                if (fromHome) {
                                    startActivity(new Intent(AddLargeGrowerActivity.this, LargeGrowerListActivity.class));
                                }
                                AddLargeGrowerActivity.this.setResult(Activity.RESULT_OK);
                                AddLargeGrowerActivity.this.finish();


                            } else {
                                // Concatenating with "" turns a null message into the text "null",
                                // so the toast never gets a null CharSequence.
                                Toast.makeText(AddLargeGrowerActivity.this, baseResponse.getMsg() + "", Toast.LENGTH_SHORT).show();
                            }


                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);

                            // Network or server errors dismiss the dialog and show a generic error
                            // string, leaving all entered data in place.
                            dialog.dismiss();
                            Toast.makeText(AddLargeGrowerActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                        }
                    });

        } catch (JSONException e) {
            // Only a failing put or the body wrapping reaches here; the exception is logged and no
            // request is sent.
            e.printStackTrace();
        }
    }

    private void test() {

        countyName = "临沂市";
        countyId = "371300";
        txtBelongCounty.setText(countyName);

        townName = "临沭县";
        townId = "371329";
        txtBelongTown.setText(townName);

        villageName = "韩寨村";
        villageId = "22053";
        txtBelongVillage.setText(villageName);
    }

    /**
     * Binds every view, fills the distributor and, for sales users, the salesman from the
     * logged-in user. It then wires click handlers, starts location tracking and limits the two
     * quantity fields to two decimals.
     */
    private void initView() {

        LayoutTerminal = (LinearLayout) findViewById(R.id.LayoutTerminal);
        txtTerminal = (TextView) findViewById(R.id.txtTerminal);
        btnTerminal = (LinearLayout) findViewById(R.id.btnTerminal);
        btnSelectBigFarmerType = (LinearLayout) findViewById(R.id.btnSelectBigFarmerType);
        btnCalendar = (ImageView) findViewById(R.id.btnCalendar);
        btnSelectBigFarmerType = (LinearLayout) findViewById(R.id.btnSelectBigFarmerType);
        txtLargeGrowerType = (TextView) findViewById(R.id.txtLargeGrowerType);

        txtBirthday = (TextView) findViewById(R.id.txtBirthday);
        txtBelongDistributor = (TextView) findViewById(R.id.txtBelongDistributor);
        txtBelongCounty = (TextView) findViewById(R.id.txtBelongCounty);
        txtBelongVillage = (TextView) findViewById(R.id.txtBelongVillage);
        txtGrowType = (TextView) findViewById(R.id.txtGrowType);
        txtVyingBrand = (TextView) findViewById(R.id.txtVyingBrand);
        btnUpdateLocation = (TextView) findViewById(R.id.btnUpdateLocation);
        txtLocation = (TextView) findViewById(R.id.txtLocation);
        editContact = (EditText) findViewById(R.id.editContact);
        editPhone = (EditText) findViewById(R.id.editPhone);
        editGrowAcreage = (EditText) findViewById(R.id.editGrowAcreage);
        editOtherBrand = (EditText) findViewById(R.id.editOtherBrand);
        editTotalDemand = (EditText) findViewById(R.id.editTotalDemand);
        editOrderQuantity = (EditText) findViewById(R.id.editOrderQuantity);
        radioMan = (RadioButton) findViewById(R.id.radioMan);
        radioWoman = (RadioButton) findViewById(R.id.radioWoman);
        radiogroupGender = (RadioGroup) findViewById(R.id.radiogroupGender);

        btnBelongDistributor = (LinearLayout) findViewById(R.id.btnBelongDistributor);
        btnBelongCounty = (LinearLayout) findViewById(R.id.btnBelongCounty);
        btnBelongTown = (LinearLayout) findViewById(R.id.btnBelongTown);
        txtBelongTown = (TextView) findViewById(R.id.txtBelongTown);
        btnBelongVillage = (LinearLayout) findViewById(R.id.btnBelongVillage);

        btnGrowAcreage = (LinearLayout) findViewById(R.id.btnGrowAcreage);
        btnGrowType = (LinearLayout) findViewById(R.id.btnGrowType);
        btnVyingBrand = (LinearLayout) findViewById(R.id.btnVyingBrand);
        btnLocation = (ImageView) findViewById(R.id.btnLocation);
        btnSubmit = (TextView) findViewById(R.id.btnSubmit);
        txtBelongSalesman1 = (TextView) findViewById(R.id.txtBelongSalesman1);
        editDistBrand = (EditText) findViewById(R.id.editDistBrand);

        // dealerId starts as the user's own dealer, so the "choose distributor first" checks in
        // onClick only trigger when that dealer id is null.
        dealerId = user.getSysUser().getDealer();
        dealerName = user.getSysUser().getDealerName();
        txtBelongDistributor.setText(dealerName);
        //如果是（系统）业务登录，推业务信息就是自己
        if (user.isSale()) {
            // A sales user is the salesman, so the id and name are fixed here and no salesman
            // picker is wired.
            salesmanId = user.getSysUser().getUserId();
            salasmanName = user.getSysUser().getNickName();
            txtBelongSalesman1.setText(salasmanName);
        }
        //如果是系统用户，可以选择推业务信息
        else if(user.isDealer()){
            // Only dealer users get a click handler on the salesman row. For any other role the
            // row does nothing and salesmanId stays null.
            findViewById(R.id.btnBelongSalesman1).setOnClickListener(this);
        }
        back = (ImageView) findViewById(R.id.back);




        btnCalendar.setOnClickListener(this);
        back.setOnClickListener(this);
        btnSelectBigFarmerType.setOnClickListener(this);

        btnLocation.setOnClickListener(this);
        btnVyingBrand.setOnClickListener(this);
        btnGrowType.setOnClickListener(this);
        btnGrowAcreage.setOnClickListener(this);
        btnBelongTown.setOnClickListener(this);
        btnBelongCounty.setOnClickListener(this);
        btnBelongVillage.setOnClickListener(this);
        btnBelongDistributor.setOnClickListener(this);
        btnUpdateLocation.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        btnTerminal.setOnClickListener(this);

        // need_location is set before _initLocation() so the inherited location setup runs with
        // tracking requested.
        need_location = true;
        _initLocation();

        editTotalDemand.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps at most two digits after the first dot. Example: typing "12.345" gives
                // spot = 2 and 6 − 2 − 1 = 3 > 2, so delete(5, 6) removes the third decimal and
                // leaves "12.34". The check needs spot > 0, so text that starts with "." is not
                // trimmed.
                String str = s.toString();
                // 含有小数点，限制只有2位小数
                int spot = str.indexOf(".");

                if (spot > 0) {
                    if (str.length() - spot - 1 > 2) {
                        // Only one character is removed per call, but editing the Editable here
                        // fires afterTextChanged again. A pasted "1.23456" therefore shrinks one
                        // digit at a time until two decimals remain.
                        s.delete(spot + 3, spot + 4);
                    }
                }
            }
        });

        // Same two-decimal rule as the total demand field, so both values compared at submit have
        // at most two decimals.
        editOrderQuantity.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString();
                // 含有小数点，限制只有2位小数
                int spot = str.indexOf(".");

                if (spot > 0) {
                    if (str.length() - spot - 1 > 2) {
                        s.delete(spot + 3, spot + 4);
                    }
                }
            }
        });
    }

    /**
     * Each branch casts ModelSingle.getInstance().getModel() to the type its picker stores. The
     * map marker is the only result that comes from the Intent extras. Cancelled pickers are
     * ignored because everything sits under the RESULT_OK check.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_SELECT_BRAND) {

                //设置使用品牌
                selectBrands = (List<DataDictionary>) ModelSingle.getInstance().getModel();
                // Joins the picked keys and values with commas, then cuts the trailing comma.
                // Example: keys A and B become "A,B". With an empty selection the label is left
                // unchanged.
                brandName = "";
                brandValue = "";
                for (DataDictionary dataDictionary : selectBrands) {
                    brandName += dataDictionary.getKey() + ",";
                    brandValue += dataDictionary.getValue() + ",";
                }
                if (brandName.length() > 0) {
                    brandName = brandName.substring(0, brandName.length() - 1);
                    txtVyingBrand.setText(brandName);
                }
                if (brandValue.length() > 0) {
                    brandValue = brandValue.substring(0, brandValue.length() - 1);
                }
            }

            // A different distributor id clears county, town and village, because those lists
            // depend on the distributor. Picking the same distributor keeps them.
            if (requestCode == REQUEST_CODE_SELECT_DISTRIBUTOR) {
                //设置经销商
                Distributor distributor = (Distributor) ModelSingle.getInstance().getModel();
                //如果所属经销商没有变化，就不去清空
                if (distributor != null && !distributor.getId().equals(dealerId)) {
                    countyId = "";
                    txtBelongCounty.setText("");

                    townId = "";
                    txtBelongTown.setText("");

                    villageId = "";
                    txtBelongVillage.setText("");

                }
                dealerId = distributor.getId();
                dealerName = distributor.getDealerName();
                txtBelongDistributor.setText(dealerName);
            }
            // A new county clears town and village, while the same county keeps them, so the chain
            // county → town → village stays consistent.
            if (requestCode == REQUEST_CODE_SELECT_COUNTY) {
                Area area = (Area) ModelSingle.getInstance().getModel();
                //如果选中的市县没有发生变化，就不去清空
                if (area != null && !area.getId().equals(countyId)) {
                    townId = "";
                    txtBelongTown.setText("");

                    villageId = "";
                    txtBelongVillage.setText("");
                }
                countyName = area.getName();
                countyId = area.getId();
                txtBelongCounty.setText(countyName);
            }
            // A new town clears only the village.
            if (requestCode == REQUEST_CODE_SELECT_TOWN) {

                BelongTown town = (BelongTown) ModelSingle.getInstance().getModel();
                //如果选中的乡镇没有发生变化，就不去清空
                if (town != null && !town.getId().equals(townId)) {
                    villageId = "";
                    txtBelongVillage.setText("");
                }
                townName = town.getName();
                townId = town.getId();
                txtBelongTown.setText(townName);
            }
            if (requestCode == REQUEST_CODE_SELECT_VILLAGE) {
                Area village = (Area) ModelSingle.getInstance().getModel();
                villageName = village.getName();
                villageId = village.getId();
                txtBelongVillage.setText(villageName);
            }

            // Shows the crop names joined with commas and no trailing comma. Example: three crops
            // give "a,b,c". A null list sets an empty label.
            if (requestCode == REQUEST_CODE_SELECT_PLANT_TYPE) {
                List<DepartmentCoverCrop> cropCovers = (List<DepartmentCoverCrop>) ModelSingle.getInstance().getModel();
                StringBuilder plantType = new StringBuilder();

                if (cropCovers != null) {
                    for (int i = 0; i < cropCovers.size(); i++) {
                        //作物名称
                        plantType.append(cropCovers.get(i).getPlantName());

                        if (i < cropCovers.size() - 1) {
                            plantType.append(",");
                        }
                    }
                }

                txtGrowType.setText(plantType.toString());
            }
            //选择种植大户类型
            if (requestCode == REQUEST_CODE_SELECT_LARGE_FRAMER_TYPE) {
                // The type's key is its display name and its value is the id sent as
                // bigfarmersType. Choosing the terminal-dealer type shows the terminal row, and
                // any other type hides it.
                DataDictionary bigFarmerType = (DataDictionary) ModelSingle.getInstance().getModel();

                bigFarmerTypeName = bigFarmerType.getKey();
                bigFarmerTypeId = bigFarmerType.getValue();
                //如果选择的是终端商种植大户
                if (bigFarmerTypeName.equals("终端商种植大户")) {
                    LayoutTerminal.setVisibility(View.VISIBLE);
                } else {
                    LayoutTerminal.setVisibility(View.GONE);
                }

                txtLargeGrowerType.setText(bigFarmerTypeName);
            }

            //选择了终端商
            if (requestCode == REQUEST_CODE_SELECT_TERMINAL) {
                // The label shows the terminal's contact person, while ternimalID holds the id
                // that is posted.
                Terminal terminal = (Terminal) ModelSingle.getInstance().getModel();

                //设置终端商id
                ternimalPerson = terminal.getContactPerson();
                ternimalID = terminal.getId();
                txtTerminal.setText(ternimalPerson);

            }
            //address and lat and lon
            if (requestCode == REQUEST_CODE_MARKER) {
                // These overwrite the inherited lat, lon and address, so the marked point is what
                // saveLargeGrower sends as position and coordinate.
                lat = data.getStringExtra("lat");
                lon = data.getStringExtra("lon");
                address = data.getStringExtra("address");
                txtLocation.setText(address);
            }
            //选择推业务信息
            if (requestCode == REQUEST_CODE_SELECT_BELONG_SALESMAN) {
                // The cast is guarded by a null check, so a missing model leaves the previous
                // salesman in place.
                if (ModelSingle.getInstance().getModel() != null) {
                    BelongSalesman belongSalesman = (BelongSalesman) ModelSingle.getInstance().getModel();
                    txtBelongSalesman1.setText(belongSalesman.getName());
                    salesmanId = belongSalesman.getId();
                }
            }
        }
    }

    /**
     * Dispatches on view id. Pickers that depend on an upper level return early with a toast while
     * that level is unset, and submit goes straight to saveLargeGrower.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.btnCalendar:
                // The keyboard is hidden first so it does not stay open over the date picker.
                DeviceUtil.hideKeyBoard(editContact, this);
                OpenDatePickerView();
                break;
            case R.id.btnUpdateLocation:
                // Without coordinates, the location client restarts and the label shows a locating
                // message. Once coordinates exist, the map marker screen opens at them for manual
                // adjustment.
                if (StringUtil.isEmpty(lat) || StringUtil.isEmpty(lon)) {
                    txtLocation.setText("定位中...");
                    mLocationClient.restart();
                } else {
                    startActivityForResult(new Intent(this, MapMarkerActivity.class)
                            .putExtra("lat", lat)
                            .putExtra("lon", lon), REQUEST_CODE_MARKER);
                }
                break;
            case R.id.btnVyingBrand:
                startActivityForResult(new Intent(this, SelectBrandActivity.class), REQUEST_CODE_SELECT_BRAND);
                break;
            case R.id.btnBelongDistributor:
                // Passes salasmanID as the "businessMaster" extra; this field is never assigned
                // here, so the extra is null.
                startActivityForResult(new Intent(this, SelectBelongDistributorActivity.class).putExtra("businessMaster",salasmanID), REQUEST_CODE_SELECT_DISTRIBUTOR);
                break;
            //选择推业务信息
            case R.id.btnBelongSalesman1:
                if (dealerId == null) {
                    Toast.makeText(this, "请选择经销商", Toast.LENGTH_SHORT).show();
                    return;
                }
                startActivityForResult(new Intent(this, SelectBelongSalesmanActivity.class).putExtra("id", dealerId), REQUEST_CODE_SELECT_BELONG_SALESMAN);
                break;
            case R.id.btnBelongCounty:
                if (dealerId == null) {
                    Toast.makeText(this, "请先选择经销商", Toast.LENGTH_SHORT).show();
                    return;
                }
                startActivityForResult(new Intent(this, SelectDealerCityActivity.class).putExtra("dealerId", dealerId), REQUEST_CODE_SELECT_COUNTY);
                break;
            case R.id.btnBelongTown:
                // StringUtil.isEmpty is used here, so a county id that was reset to "" by a
                // distributor change also blocks the town picker.
                if (StringUtil.isEmpty(countyId)) {
                    Toast.makeText(this, "请先选择市县", Toast.LENGTH_SHORT).show();
                    return;
                }
                startActivityForResult(new Intent(this, SelectBelongTownActivity.class).putExtra("areaId", countyId), REQUEST_CODE_SELECT_TOWN);
                break;
            case R.id.btnBelongVillage:
                // The village picker is keyed by the chosen town id, which is sent as the "id"
                // extra.
                if (townId == null) {
                    Toast.makeText(this, "请先选择覆盖乡镇", Toast.LENGTH_SHORT).show();
                    return;
                }
                startActivityForResult(new Intent(this, SelectDealerVillageActivity.class).putExtra("id", townId), REQUEST_CODE_SELECT_VILLAGE);
                break;
            case R.id.btnGrowType:
                startActivityForResult(new Intent(this, AddCropCoverActivity.class), REQUEST_CODE_SELECT_PLANT_TYPE);
                break;
            //选择种植大户的类型
            case R.id.btnSelectBigFarmerType:
                // The data-dictionary picker is filtered by its "type" extra, and its result
                // arrives under REQUEST_CODE_SELECT_LARGE_FRAMER_TYPE.
                startActivityForResult(new Intent(this, SelectDataDictionaryActivity.class).putExtra("type", "种植大户类型"), REQUEST_CODE_SELECT_LARGE_FRAMER_TYPE);
                break;
            //选择终端商
            case R.id.btnTerminal:
                // Terminal choices are scoped to the current dealerId, so picking another
                // distributor afterwards can leave a terminal from the earlier one.
                if (dealerId == null) {
                    Toast.makeText(this, "请先选择经销商", Toast.LENGTH_SHORT).show();
                    return;
                }
                startActivityForResult(new Intent(this, SelectTerminalBussinessActivity.class).putExtra("dealerId", dealerId), REQUEST_CODE_SELECT_TERMINAL);
                break;
            case R.id.btnSubmit:
                saveLargeGrower();
                break;
        }
    }

    /**
     * Callback for a location fix. It only writes the reported address to the label and shows a
     * toast; it assigns no fields here.
     */
    @Override
    public void onLocationUpdate(String lat, String lon, String address) {
        txtLocation.setText(address + "");
        Toast.makeText(this, "定位成功", Toast.LENGTH_SHORT).show();
    }

    /**
     * Builds a new picker on each call. The selected date is formatted as yyyy-MM-dd into
     * txtBirthday, and saveLargeGrower later sends that label text as the birthday.
     */
    private void OpenDatePickerView() {
        // 时间选择器
        pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                Toast.makeText(AddLargeGrowerActivity.this, StringUtil.getDateFormat(date, "yyyy-MM-dd"), Toast.LENGTH_SHORT).show();
                pvTime.dismiss();
                String s = StringUtil.getDateFormat(date, "yyyy-MM-dd");
                txtBirthday.setText(s);
            }
        })

                .build();

        pvTime.show();
    }

}
