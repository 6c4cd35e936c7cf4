/*
 * Form screen that creates a potential-customer record. The user types contact, phone, last-year
 * sales and other brands, and picks the rest: type, crops, competing brands, distributor, county,
 * town, village, salesman, birthday and location. Each picker is another activity started with a
 * request code. Its choice comes back through the shared ModelSingle holder, or through the result
 * intent for the map. onActivityResult stores ids in fields and names in text views, and a changed
 * parent level clears the levels below it. saveHiddenCustoner checks the fields in a fixed order,
 * builds JSON, adds login data and posts it, closing the screen on status 0.
 */
package com.norlania.dealer.hidden_customer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.bigtotoro.util.ProgressUtil;
import com.bigtotoro.util.StringUtil;
import com.google.gson.Gson;
import com.norlania.dealer.BaseAppActivity;
import com.norlania.dealer.MapMarkerActivity;
import com.norlania.dealer.R;
import com.norlania.dealer.SelectBelongDistributorActivity;
import com.norlania.dealer.SelectBelongSalesmanActivity;
import com.norlania.dealer.SelectBelongTownActivity;
import com.norlania.dealer.SelectBelongVillageActivity;
import com.norlania.dealer.SelectBrandActivity;
import com.norlania.dealer.SelectCountyByLoginNameActivity;
import com.norlania.dealer.SelectDataDictionaryActivity;
import com.norlania.dealer.SelectDealerCityActivity;
import com.norlania.dealer.models.Area;
import com.norlania.dealer.models.BaseResponse;
import com.norlania.dealer.models.BelongArea;
import com.norlania.dealer.models.BelongSalesman;
import com.norlania.dealer.models.BelongTown;
import com.norlania.dealer.models.DataDictionary;
import com.norlania.dealer.models.DepartmentCoverCrop;
import com.norlania.dealer.models.Distributor;
import com.norlania.dealer.models.ModelSingle;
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
 * Serves as its own click listener, and onClick dispatches on the clicked view's id.
 */
public class AddHiddenCustomerActivity extends BaseAppActivity implements View.OnClickListener {

    /**
     * Request codes for startActivityForResult, matched one by one in onActivityResult, so each
     * must stay distinct.
     */
    public static final int REQUEST_CODE_SELECT_BRAND = 1001;
    public static final int REQUEST_CODE_SELECT_DISTRIBUTOR = 1003;
    public static final int REQUEST_CODE_SELECT_REGION = 1004;
    public static final int REQUEST_CODE_SELECT_TOWN = 1005;
    public static final int REQUEST_CODE_SELECT_VILLAGE = 1006;
    public static final int REQUEST_CODE_SELECT_BELONG_SALESMAN = 1007;
    public static final int REQUEST_CODE_SELECT_HIDDEN_CUSTOMER_TYPE = 1008;
    public static final int REQUEST_CODE_SELECT_PLANT_TYPE = 1009;
    public static final int REQUEST_CODE_MARKER = 1101;


    /**
     * Read once in onCreate before ininview, which dereferences it to prefill distributor and
     * salesman from the user's dealer and role.
     */
    private User user;

    private EditText editContact, editPhone, editOtherBrand;
    private EditText editSalesNum;

    private TextView btnUpdateLocation;
    private TextView txtDistributor, txtBelongTown, txtBirthday, txtBelongVillage;
    private TextView txtGrowType;
    private TextView txtVyingBrand, txtLocation;
    private TextView txtBelongSalesman, txtBelongRegion;
    private TextView txtHiddenCustomerTypeName;

    private LinearLayout btnDistributor, btnBelongRegion, btnBelongTown, btnBelongVillage;
    private LinearLayout btnGrowType;
    private LinearLayout btnVyingBrand;
    private LinearLayout btnSalesman, btnSelectHiddenCustomerType;

    /**
     * Read only by the distributor branch of onClick, which will not open that picker while it is
     * null.
     */
    private String salasmanID, salasmanName;
    /**
     * Ids of the chosen county and town; null means nothing picked, which blocks the next picker
     * down and fails the submit checks.
     */
    private String regionID, regionName;
    private String townID, townName;

    /**
     * Starts empty but becomes null when a parent choice changes; it is sent as it stands, and
     * submit does not require it.
     */
    private String villageID = "";

    /**
     * Current distributor id, prefilled from the user; it decides which county picker opens and
     * gates and scopes the salesman picker.
     */
    private String dealerId;
    /**
     * Sent as bussinessMan: fixed to the user for sales users, picked by dealer users, and
     * otherwise left null.
     */
    private String salesmanId;

    private TextView txtSalesman;


    /**
     * Created in ininview with only the id set, then replaced whole by whatever the distributor
     * picker returns.
     */
    private Distributor distributor;

    private TextView txtVillageCoverState, txtLastYearSalesVolume;

    /**
     * Comma-joined keys shown in txtVyingBrand; brandValue holds the matching values that are sent
     * as runCompBrand, and both are rebuilt together on each brand pick.
     */
    private String brands;
    private String brandValue;
    /**
     * Built anew on every calendar tap, and its select callback dismisses it.
     */
    private TimePickerView pvTime;
    private Dialog dialog;
    /**
     * From the intent extra; on a successful save it also makes the screen open the list activity
     * before finishing.
     */
    private boolean fromHome = false;
    /**
     * Value of the picked dictionary entry, while its key is what gets shown; null until picked
     * and sent either way.
     */
    private String hiddenCustomerType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_hidden_customer);
        fromHome = getIntent().getBooleanExtra("fromHome", false);
        user = UserSingle.getInstance().getUser(this);
        initBase();
        ininview();
        // 按钮code
        right_name = "潜在客户新增";
        right_key = "potential:add";
    }

    private void ininview() {
        findViewById(R.id.submit).setOnClickListener(this);
        editContact = findViewById(R.id.editContact);
        editPhone = findViewById(R.id.editPhone);
        editOtherBrand = findViewById(R.id.editOtherBrand);
        editSalesNum = findViewById(R.id.txtLastYearSalesVolume);
        txtDistributor = findViewById(R.id.txtDistributor);
        txtBelongRegion = findViewById(R.id.txtBelongRegion);
        txtBelongTown = findViewById(R.id.txtBelongTown);
        txtBelongVillage = findViewById(R.id.txtBelongVillage);
        txtBirthday = findViewById(R.id.txtBirthday);
        btnGrowType = findViewById(R.id.btnGrowType);
        btnGrowType.setOnClickListener(this);
        txtGrowType = findViewById(R.id.txtGrowType);
        txtVyingBrand = findViewById(R.id.txtVyingBrand);
        txtLocation = findViewById(R.id.txtLocation);
        txtBelongSalesman = findViewById(R.id.txtBelongSalesman);
        btnDistributor = findViewById(R.id.btnDistributor);
        btnBelongRegion = findViewById(R.id.btnBelongRegion);
        btnBelongTown = findViewById(R.id.btnBelongTown);
        btnBelongVillage = findViewById(R.id.btnBelongVillage);
        btnVyingBrand = findViewById(R.id.btnVyingBrand);
        findViewById(R.id.btnCalendar).setOnClickListener(this);
        btnUpdateLocation = findViewById(R.id.btnUpdateLocation);

        btnBelongRegion.setOnClickListener(this);
        btnBelongTown.setOnClickListener(this);
        btnBelongVillage.setOnClickListener(this);
        btnVyingBrand.setOnClickListener(this);
        btnUpdateLocation.setOnClickListener(this);

        btnSelectHiddenCustomerType = findViewById(R.id.btnSelectHiddenCustomerType);
        btnSelectHiddenCustomerType.setOnClickListener(this);
        txtHiddenCustomerTypeName = findViewById(R.id.txtHiddenCustomerTypeName);


        // 初始化数据

        // 经销商
        distributor = new Distributor();
        // Prefills the distributor from the logged-in user; while dealerId is null the county
        // picker falls back to the login-name variant.
        dealerId = user.getSysUser().getDealer();
        distributor.setId(dealerId);
        txtDistributor.setText(user.getSysUser().getDealerName());

        // 业务员
        if (user.isSale()) {
            // Sales users become their own salesman and get no picker; the else branch gives
            // dealer users a click handler to pick one, and other roles get neither.
            txtBelongSalesman.setText(user.getSysUser().getNickName());
            salesmanId = user.getSysUser().getUserId();
        } else if (user.isDealer()) {
            findViewById(R.id.btnBelongSalesman).setOnClickListener(this);
        }

        // 定位
        need_location = true;
        // Started only after the views exist, since onLocationUpdate writes into txtLocation.
        _initLocation();

        // 输入控制
        editSalesNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Caps the entry at two decimals by deleting the third digit after the point. For
                // 12.345 the point is at 2 with three digits after it, so index 5 goes and 12.34
                // remains. The edit fires this watcher again, so a longer pasted tail loses one
                // digit per pass until two remain. The rule applies only when something precedes
                // the point.
                String contents = s.toString();
                int indexOfPoint = contents.indexOf(".");
                if (indexOfPoint > 0 && contents.length() - indexOfPoint - 1 > 2) { //小数点后超过两位时删掉第三位
                    s.delete(indexOfPoint + 3, indexOfPoint + 4);
                }
            }
        });


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker changes nothing; every branch below casts the ModelSingle model to
        // the type that its own picker stores.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_SELECT_HIDDEN_CUSTOMER_TYPE) {
                // The key is displayed, while the value is what submit sends as potentialType.
                DataDictionary dataDictionary = (DataDictionary) ModelSingle.getInstance().getModel();
                txtHiddenCustomerTypeName.setText(dataDictionary.getKey());
                hiddenCustomerType = dataDictionary.getValue();
            }
            if (requestCode == REQUEST_CODE_SELECT_BRAND) {
                // Rebuilds both strings from the whole selection: entries (A,1) and (B,2) give A,B
                // shown and 1,2 sent. An empty list leaves both empty, so submit then rejects the
                // brand field.
                List<DataDictionary> list = new ArrayList<>();
                list = (List<DataDictionary>) ModelSingle.getInstance().getModel();
                brands = "";
                brandValue = "";
                for (DataDictionary brand : list) {
                    brands = brands + brand.getKey() + ",";
                    brandValue = brandValue + brand.getValue() + ",";
                }
                if (brands.length() > 0) {
                    brands = brands.substring(0, brands.length() - 1);
                }
                if (brandValue.length() > 0) {
                    brandValue = brandValue.substring(0, brandValue.length() - 1);
                }
                txtVyingBrand.setText(brands);
            }

//                为了保证经销商、地区、乡镇、村的连贯性，当经销商改变之后，要清空地区、乡镇、村
            if (requestCode == REQUEST_CODE_SELECT_DISTRIBUTOR) {
                distributor = (Distributor) ModelSingle.getInstance().getModel();
                // Compares against the old dealerId before overwriting it, so picking the same
                // distributor again keeps county, town and village.
                if (!distributor.getId().equals(dealerId)) {
                    regionID = null;
                    txtBelongRegion.setText("请选择");
                    townID = null;
                    txtBelongTown.setText("请选择");
                    villageID = null;
                    txtBelongVillage.setText("请选择");
                }
                dealerId = distributor.getId();
                txtDistributor.setText(distributor.getDealerName());
            }

//                地区改变之后，要清空乡镇、村
            if (requestCode == REQUEST_CODE_SELECT_REGION) {
                Area area = (Area) ModelSingle.getInstance().getModel();
                // The null check means a first pick never clears anything; a different county
                // clears town and village, and picking the same one again keeps them.
                if (regionID != null && !area.getId().equals(regionID)) {
                    townID = null;
                    txtBelongTown.setText("请选择");
                    villageID = null;
                    txtBelongVillage.setText("请选择");
                }
                regionID = area.getId();
                txtBelongRegion.setText(area.getName());
            }

//                乡镇改变之后，要清空村
            if (requestCode == REQUEST_CODE_SELECT_TOWN) {
                BelongTown belongTown = (BelongTown) ModelSingle.getInstance().getModel();
                // Same rule one level down: only a change from an existing town clears the
                // village.
                if (townID != null && !belongTown.getId().equals(townID)) {
                    villageID = null;
                    txtBelongVillage.setText("请选择");
                }
                townID = belongTown.getId();
                txtBelongTown.setText(belongTown.getName());
            }


            if (requestCode == REQUEST_CODE_SELECT_VILLAGE) {
                BelongArea belongArea = (BelongArea) ModelSingle.getInstance().getModel();
                villageID = belongArea.getId();
                txtBelongVillage.setText(belongArea.getName());
            } else if (requestCode == REQUEST_CODE_MARKER) {
                // The map returns the adjusted coordinates and address in the intent, stored in
                // the inherited lat, lon and address that submit reads.
                lat = data.getStringExtra("lat");
                lon = data.getStringExtra("lon");
                address = data.getStringExtra("address");
                txtLocation.setText(address);
            }

            if (requestCode == REQUEST_CODE_SELECT_BELONG_SALESMAN) {
                // A null model leaves the current salesman in place.
                if (ModelSingle.getInstance().getModel() != null) {
                    BelongSalesman belongSalesman = (BelongSalesman) ModelSingle.getInstance().getModel();
                    txtBelongSalesman.setText(belongSalesman.getName());
                    salesmanId = belongSalesman.getId();
                }
            }
            if (requestCode == REQUEST_CODE_SELECT_PLANT_TYPE) {
                List<DepartmentCoverCrop> cropCoverList = (List<DepartmentCoverCrop>) ModelSingle.getInstance().getModel();
                // Joins plant names with commas and no trailing comma, so two crops give a,b; a
                // null list clears the text, and submit sends this text as plantCover.
                StringBuilder plantNames = new StringBuilder();
                if (cropCoverList != null) {
                    for (int i = 0; i < cropCoverList.size(); i++) {
                        plantNames.append(cropCoverList.get(i).getPlantName());
                        if (i < cropCoverList.size() - 1) {
                            plantNames.append(",");
                        }
                    }
                }
                txtGrowType.setText(plantNames.toString());
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit:
                saveHiddenCustoner();
                break;
            case R.id.btnSelectHiddenCustomerType:
                // Opens the generic dictionary picker on the potential_type list.
                startActivityForResult(new Intent(this, SelectDataDictionaryActivity.class).putExtra("type", "potential_type"), REQUEST_CODE_SELECT_HIDDEN_CUSTOMER_TYPE);
                break;
            case R.id.btnGrowType:
                startActivityForResult(new Intent(this, AddCropCoverActivity.class), REQUEST_CODE_SELECT_PLANT_TYPE);
                break;
            case R.id.btnDistributor:
                // 需要业务主任ID
                if (null == salasmanID) {
                    Toast.makeText(this, "请选择业务主任", Toast.LENGTH_SHORT).show();
                    return;
                }
                startActivityForResult(new Intent(this, SelectBelongDistributorActivity.class).putExtra("businessMaster", salasmanID), REQUEST_CODE_SELECT_DISTRIBUTOR);
                break;
            case R.id.btnBelongRegion:

                // 没有经销商时按登录名选择市县，否则按经销商选择
                if (null == dealerId) {
                    startActivityForResult(new Intent(this, SelectCountyByLoginNameActivity.class), REQUEST_CODE_SELECT_REGION);
                } else {
                    startActivityForResult(new Intent(this, SelectDealerCityActivity.class).putExtra("dealerId", dealerId), REQUEST_CODE_SELECT_REGION);
                }
                break;
            case R.id.btnBelongTown:
                // Each lower level needs its parent's id (the town picker needs a county, the
                // village picker a town); otherwise a toast shows and no picker opens.
                if (null == regionID) {
                    Toast.makeText(this, "请选择市县", Toast.LENGTH_SHORT).show();
                    return;
                }
                startActivityForResult(new Intent(this, SelectBelongTownActivity.class).putExtra("areaId", regionID), REQUEST_CODE_SELECT_TOWN);
                break;
            case R.id.btnBelongVillage:
                if (null == townID) {
                    Toast.makeText(this, "请选择乡镇", Toast.LENGTH_SHORT).show();
                    return;
                }
                startActivityForResult(new Intent(this, SelectBelongVillageActivity.class).putExtra("townId", townID), REQUEST_CODE_SELECT_VILLAGE);
                break;
            case R.id.btnVyingBrand:
                // Passes the brand keys currently shown as the selected extra.
                startActivityForResult(new Intent(this, SelectBrandActivity.class).putExtra("selected", txtVyingBrand.getText().toString()), REQUEST_CODE_SELECT_BRAND);
                break;
            case R.id.btnBelongSalesman:
                // The salesman list is scoped by dealerId, so it needs a distributor first.
                if (dealerId == null) {
                    Toast.makeText(this, "请选择经销商", Toast.LENGTH_SHORT).show();
                    return;
                }
                startActivityForResult(new Intent(this, SelectBelongSalesmanActivity.class).putExtra("id", dealerId), REQUEST_CODE_SELECT_BELONG_SALESMAN);
                break;
            case R.id.btnCalendar:
                // The chosen date is written as yyyy-MM-dd, and submit sends whatever text this
                // field holds as birthday.
                pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        pvTime.dismiss();
                        txtBirthday.setText("" + StringUtil.getDateFormat(date, "yyyy-MM-dd"));

                    }
                }).setSubmitColor(getResources().getColor(R.color.theme_color))
                        .setCancelColor(getResources().getColor(R.color.theme_color)).build();
                pvTime.show();
                break;
            case R.id.btnUpdateLocation:
                // With no coordinates yet, locating is restarted; with them, the map opens on the
                // current point and its result returns under REQUEST_CODE_MARKER.
                if (StringUtil.isEmpty(lat) || StringUtil.isEmpty(lon)) {
                    txtLocation.setText("定位中...");
                    mLocationClient.restart();
                } else {
                    startActivityForResult(new Intent(this, MapMarkerActivity.class)
                            .putExtra("lat", lat).putExtra("lon", lon), REQUEST_CODE_MARKER);
                }
                break;
        }
    }

    @Override
    public void onLocationUpdate(String lat, String lon, String address) {
        // Only updates the label and shows a toast; this method stores none of its arguments.
        txtLocation.setText(address);
        Toast.makeText(this, "定位成功", Toast.LENGTH_SHORT).show();
    }


    private void saveHiddenCustoner() {
        // Checks stop at the first failure with a toast, in this order: contact, phone present,
        // phone format per InputUtil.isPhone, sales total, brand chosen (neither empty nor the
        // placeholder), county id, then town id. Village, type, crops and birthday are not
        // required.
        String contact = editContact.getText().toString().trim();
        if (contact.length() == 0) {
            Toast.makeText(this, "请输入联系人姓名", Toast.LENGTH_SHORT).show();
            return;
        }

        String phone = editPhone.getText().toString().trim();
        if (phone.length() == 0) {
            Toast.makeText(this, "请输入联系人电话", Toast.LENGTH_SHORT).show();
            return;
        }
        boolean phoneRight = InputUtil.isPhone(phone);//验证手机号
        if (!phoneRight) {
            Toast.makeText(this, "请输入正确的电话号码", Toast.LENGTH_LONG).show();
            return;
        }

        String salesNum = editSalesNum.getText().toString().trim();
        if (salesNum.length() == 0) {
            Toast.makeText(this, "请输入去年复合肥总销量", Toast.LENGTH_SHORT).show();
            return;
        }

        String vyingBrand = txtVyingBrand.getText().toString().trim();
        if ((vyingBrand.equals("请选择"))|(vyingBrand.length() == 0)) {
            Toast.makeText(this, "请选择竞品品牌品牌", Toast.LENGTH_SHORT).show();
            return;
        }
        // 基础数据
        if (regionID == null) {
            Toast.makeText(this, "请选择所属市县", Toast.LENGTH_SHORT).show();
            return;
        }

        if (townID == null) {
            Toast.makeText(this, "请选择所属乡镇", Toast.LENGTH_SHORT).show();
            return;
        }

        String location = "";
        String coordinate = "";
        // A missing location only warns, and the record is still sent with empty location and
        // coordinate. Coordinates go longitude first: lon 116.4 and lat 39.9 give 116.4,39.9.
        if (isLocation()) {
            location = address;
            coordinate = lon + "," + lat;
        } else {
            Toast.makeText(this, R.string.location_need, Toast.LENGTH_SHORT).show();
        }

        String otherBrand = editOtherBrand.getText().toString().trim();
        String growType = txtGrowType.getText().toString().trim();


        JSONObject jsonObject = new JSONObject();

        try {
            // Status is fixed for every record created here; the type is the picked one.
            jsonObject.put("potentialType", hiddenCustomerType);
            jsonObject.put("contactPerson", contact);
            jsonObject.put("mobile", phone);
            jsonObject.put("status", "启用");
            jsonObject.put("runCompBrand", brandValue);
            jsonObject.put("dealerId", distributor != null ? distributor.getId() : "");
            jsonObject.put("bussinessMan", salesmanId);
            jsonObject.put("otherCompBrand", otherBrand);
            jsonObject.put("regionId", regionID);
            jsonObject.put("towninfoId", townID);
            jsonObject.put("villageId", villageID);
            jsonObject.put("birthday", txtBirthday.getText().toString());
            jsonObject.put("totalCapacity", salesNum);
            jsonObject.put("location", location);
            jsonObject.put("coordinate", coordinate);
            jsonObject.put("plantCover", growType);
            // Shown before the request and dismissed in both onNext and onError.
            dialog = ProgressUtil.createDialog(this, "正在连接");
            dialog.show();
            // Wraps the payload with login data before it is posted.
            JSONObject jsonObjWithLogin = MyHttpUtil.getJsonObjWithLogin(this, jsonObject);
            DataManager dataManager = new DataManager(this);
            dataManager.loadPostJsonInfoWithJson("https://api.dealer.example/prod-api/appdealer/api/dist/potential/save", jsonObjWithLogin.toString())
                    .subscribe(new HttpSubscriber<String>() {
                        @Override
                        public void onNext(String result) {
                            dialog.dismiss();
                            BaseResponse baseResponse = new Gson().fromJson(result, BaseResponse.class);
                            // Status 0 means saved: the screen returns RESULT_OK and closes, and
                            // it first opens the list when launched from home. Otherwise the
                            // server message is shown, which prints null if it is absent.
                            if (baseResponse.getStatus() == 0) {
                                Toast.makeText(AddHiddenCustomerActivity.this, "发布成功 ", Toast.LENGTH_SHORT).show();
                                if (fromHome) {
                                    startActivity(new Intent(AddHiddenCustomerActivity.this, HiddenCustomerListActivity.class));
                                }
                                setResult(Activity.RESULT_OK);
                                finish();
                            } else {
                                Toast.makeText(AddHiddenCustomerActivity.this, baseResponse.getMsg() + "", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(Throwable t) {
                            // Any request failure shows the generic error string and leaves the
                            // form filled.
                            super.onError(t);
                            dialog.dismiss();
                            Toast.makeText(AddHiddenCustomerActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
