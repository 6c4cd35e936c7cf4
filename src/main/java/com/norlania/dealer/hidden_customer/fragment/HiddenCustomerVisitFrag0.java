/*
 * Shows and edits the basic details of one potential-customer record, as a page in the view pager
 * of the parent HiddenCustomerVisitActivity. onCreate copies the record id and a type flag from
 * the parent. The first onCreateView inflates one of two layouts by that flag, and initView wires
 * the widgets and starts updateView, which fetches the record and fills both the widgets and the
 * backing fields. Picker activities started from onClick hand their choice back through the
 * ModelSingle singleton, which onActivityResult reads, clearing any region choices that depend on
 * it. saveData checks the input and posts it as JSON, and postDelete removes the record and closes
 * the parent.
 */
package com.norlania.dealer.hidden_customer.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.bigtotoro.util.ProgressUtil;
import com.bigtotoro.util.StringUtil;
import com.bigtotoro.util.ToastUtil;
import com.flyco.tablayout.CommonTabLayout;
import com.google.gson.Gson;
import com.norlania.dealer.R;
import com.norlania.dealer.SelectBelongDistributorActivity;
import com.norlania.dealer.SelectBelongSalesmanActivity;
import com.norlania.dealer.SelectBelongTownActivity;
import com.norlania.dealer.SelectBelongVillageActivity;
import com.norlania.dealer.SelectBrandActivity;
import com.norlania.dealer.SelectBusinessDirectorActivity;
import com.norlania.dealer.SelectCountyByLoginNameActivity;
import com.norlania.dealer.SelectDataDictionaryActivity;
import com.norlania.dealer.SelectDealerCityActivity;
import com.norlania.dealer.fragment.BaseInfoFragment;
import com.norlania.dealer.hidden_customer.HiddenCustomerCheckListActivity;
import com.norlania.dealer.hidden_customer.HiddenCustomerVisitActivity;
import com.norlania.dealer.hidden_customer.HiddenCustomerVisitListActivity;
import com.norlania.dealer.models.Area;
import com.norlania.dealer.models.BaseResponse;
import com.norlania.dealer.models.BelongArea;
import com.norlania.dealer.models.BelongSalesman;
import com.norlania.dealer.models.BelongTown;
import com.norlania.dealer.models.DataDictionary;
import com.norlania.dealer.models.Distributor;
import com.norlania.dealer.models.HiddenCustomer;
import com.norlania.dealer.models.HiddenCustomerResponse;
import com.norlania.dealer.models.ModelSingle;
import com.norlania.dealer.models.OrgModel;
import com.norlania.dealer.models.User;
import com.norlania.dealer.models.UserSingle;
import com.norlania.dealer.net.DataManager;
import com.norlania.dealer.net.HttpSubscriber;
import com.norlania.dealer.terminal_dealer.AddTerminalPointActivity;
import com.norlania.dealer.util.MyHttpUtil;
import com.norlania.dealer.util.MyStringUtils;
import com.norlania.dealer.util.RoleUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

/**
 * Location values used here (address, lat, lon, txtLocation) and the helpers _initLocation,
 * initLatLonAddress, checkLatLonAddress and navMap come from BaseInfoFragment.
 */
public class HiddenCustomerVisitFrag0 extends BaseInfoFragment implements View.OnClickListener {

    /**
     * Inflated once and reused, so a view recreated by the pager keeps what the user typed.
     */
    private View rootView;

    private CommonTabLayout parentTabLayout;
    /**
     * Host activity, cast in onCreate; its type and mHiddenCustomerID fields drive this fragment,
     * and delete or conversion calls setResult and finish on it.
     */
    private HiddenCustomerVisitActivity parentActivity;
    private ViewPager parentViewPager;
    private TimePickerView pvTime;

    /**
     * Starts empty, is replaced by the server record in updateView, and supplies location and
     * coordinate when converting to a terminal.
     */
    private HiddenCustomer mHiddenCustomer;
    /**
     * "1" selects the basic layout, the potential endpoints and the stricter checks; "2" selects
     * the dist layout and endpoints, birthday, delete and belong-salesman features.
     */
    private String type;

    /**
     * Record id sent as "id" to the get, save and delete requests and passed on to the visit and
     * check lists.
     */
    private String mHiddenCustomerID;

    //data
    private String hiddenCustomerType;
    private String contact;
    private String phone;
    private String brands;
    /**
     * Comma-joined dictionary values from the brand picker, or the raw runCompBrand of a loaded
     * record; sent as runCompBrand when converting to a terminal.
     */
    private String brandValue;
    private String otherBrand;
    private String vyingBrand;
    private String plantCover1;
    private String salesVolume;
    /**
     * Null means no county chosen; the town picker refuses to open until it is set, and picking a
     * different director or distributor resets it to null.
     */
    private String cityID;
    private String cityName;
    private String townID;
    private String townName;
    private String villageID;
    private String villageName;
    private User user;

    //text
    private TextView txtHiddenCustomerTypeName;
    private EditText editContact;
    private TextView txtSalesman;
    private TextView txtVyingBrand;
    private TextView btnNavigate;
    private TextView txtBelongCounty;
    private TextView txtBelongTown;
    private TextView txtBelongVillage;
    private TextView txtBelongSalesman;
    private TextView txtDistributor;
    private EditText editPhone;
    private EditText plantCover;
    private EditText editBrand;
    private TextView txtVillageCoverState;
    private TextView editOtherBrand;
    private EditText editLastYearSalesVolume;
    private TextView txtBirthday;

    private List<DataDictionary> brands1;
    /**
     * Request codes let onActivityResult tell apart which picker returned; each picker's selection
     * is read from ModelSingle, not from the result Intent.
     */
    public static final int REQUEST_CODE_SELECT_BRAND = 1001;
    public static final int REQUEST_CODE_SELECT_DISTRIBUTOR = 1002;
    public static final int REQUEST_CODE_SELECT_CITY = 1003;
    public static final int REQUEST_CODE_SELECT_TOWN = 1004;
    public static final int REQUEST_CODE_SELECT_VILLAGE = 1005;
    public static final int REQUEST_CODE_SELECT_SALESMEN = 1006;
    public static final int REQUEST_CODE_CHANGE_TO_TERMINAL = 1007;
    public static final int REQUEST_CODE_SELECT_BELONG_SALESMAN = 1008;
    public static final int REQUEST_CODE_SELECT_HIDDEN_CUSTOMER_TYPE = 1009;


    private Area city;
    private BelongTown town;
    private BelongArea village;
    private Distributor distributor;
    private BelongSalesman salesman;


    private String belongCity;
    private String belongTown;
    private String belongVillage;

    private String salesmanName = "";
    /**
     * Business director id, sent as "userId"; it gates the county and distributor pickers, and
     * changing it clears the distributor and all region choices.
     */
    private String salesmanID;
    private String distributorID;
    /**
     * Belong-salesman id, sent as bussinessManId and passed as localSellerId on conversion;
     * distinct from salesmanID above despite the similar name.
     */
    private String salesmanId;
    private String distributorName;
    private String salesmanName1;


    /**
     * One dialog shared by the get, save and delete requests; each request replaces it and its
     * callbacks dismiss whichever dialog is current.
     */
    private Dialog dialog;

    public HiddenCustomerVisitFrag0() {
        // Starts as an empty list so the brand list is never null before a brand pick.
        this.brands1 = new ArrayList<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast needs the host to be a HiddenCustomerVisitActivity, whose pager, tab layout, id
        // and type must already be set when this fragment is created.
        parentActivity = (HiddenCustomerVisitActivity) getActivity();
        parentViewPager = parentActivity.mviewPager;
        parentTabLayout = parentActivity.tabLayout;

        mHiddenCustomerID = parentActivity.mHiddenCustomerID;
        type = parentActivity.type;
        mHiddenCustomer = new HiddenCustomer();
        // The logged-in user, read in initView to decide whether a dealer may open the
        // belong-salesman picker.
        user = UserSingle.getInstance().getUser(getContext());

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // Inflation and initView run only on the first call; later calls reuse the cached view and
        // do not reload the record.
        if (rootView == null) {
            if ("1".equals(type)) {
                rootView = inflater.inflate(R.layout.fragment_hiddencustomer_visit_basic_info, null);
            } else {
                rootView = inflater.inflate(R.layout.fragment_hiddencustomer_visit_basic_info_dist, null);

            }
            initView();
        }
        // A reused view may still be attached to the container from before; removing it first
        // avoids the IllegalStateException Android throws when adding a view that already has a
        // parent.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        return rootView;
    }


    /**
     * Binds widgets and listeners, then starts the record load; txtBirthday has to be bound before
     * updateView because the load callback writes to it for type "2".
     */
    private void initView() {
        rootView.findViewById(R.id.item_town).setOnClickListener(this);
        rootView.findViewById(R.id.item_country).setOnClickListener(this);
        rootView.findViewById(R.id.item_village).setOnClickListener(this);
        rootView.findViewById(R.id.item_yewuzhuren).setOnClickListener(this);
        // Only dealer users get a click handler for the belong-salesman row, and only for type
        // "2"; for others the row does nothing.
        if ("2".equals(type)) {
            if (user.isDealer()) {
                rootView.findViewById(R.id.btnBelongSalesman).setOnClickListener(this);
            }
        }
        rootView.findViewById(R.id.submit).setOnClickListener(this);
        rootView.findViewById(R.id.btn_change_status).setOnClickListener(this);

        editContact = rootView.findViewById(R.id.editContact);
        editPhone = rootView.findViewById(R.id.editPhone);
        txtSalesman = rootView.findViewById(R.id.txtSalesman);
        txtDistributor = rootView.findViewById(R.id.txtDistributor);

        txtBelongCounty = rootView.findViewById(R.id.txtBelongCounty);
        txtBelongTown = rootView.findViewById(R.id.txtBelongTown);
        txtBelongVillage = rootView.findViewById(R.id.txtBelongVillage);
        txtBelongSalesman = rootView.findViewById(R.id.txtBelongSalesman);
        plantCover = rootView.findViewById(R.id.plantCover);
        txtVillageCoverState = rootView.findViewById(R.id.txtVillageCoverState);
        txtVyingBrand = rootView.findViewById(R.id.txtVyingBrand);
        txtHiddenCustomerTypeName = rootView.findViewById(R.id.txtHiddenCustomerTypeName);


        editOtherBrand = rootView.findViewById(R.id.editOtherBrand);
        editLastYearSalesVolume = rootView.findViewById(R.id.editLastYearSalesVolume);
        btnNavigate = rootView.findViewById(R.id.btnNavigate);
        btnNavigate.setOnClickListener(this);
        rootView.findViewById(R.id.item_distributor).setOnClickListener(this);
        rootView.findViewById(R.id.item_brand).setOnClickListener(this);
        rootView.findViewById(R.id.btn_recent_visit).setOnClickListener(this);
        rootView.findViewById(R.id.btn_recent_check).setOnClickListener(this);
        rootView.findViewById(R.id.btnSelectHiddenCustomerType).setOnClickListener(this);


        editBrand = rootView.findViewById(R.id.editBrand);
        if ("2".equals(type)) {

            // The delete listener is always attached, but the button is only made visible when the
            // user holds the "dl:potential:delete" right.
            rootView.findViewById(R.id.btn_delete).setOnClickListener(this);
            if(RoleUtil.haveRight(parentActivity,"dl:potential:delete")){
                rootView.findViewById(R.id.btn_delete).setVisibility(View.VISIBLE);
            }

            rootView.findViewById(R.id.btnCalendar).setOnClickListener(this);
            txtBirthday = rootView.findViewById(R.id.txtBirthday);
            // Both branches load the record; the type "2" branch first binds the birthday widgets
            // the load fills in.
            updateView();
        } else {
            updateView();
        }
        // Starts the base class's location handling on this view; saveData later refuses to submit
        // until checkLatLonAddress passes.
        _initLocation(rootView);


        // Keeps the sales-volume field to at most two digits after the decimal point.
        editLastYearSalesVolume.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String temp = editable.toString();
                // 判断小数点后只能输入两位
                int posDot = temp.indexOf(".");
                // Stops when there is no dot or the dot is the first character; for example ".123"
                // is left as it is.
                if (posDot <= 0) return;
                // For "12.345": posDot is 2 and 6 - 2 - 1 = 3 digits follow, so the character at 5
                // is deleted, giving "12.34". The deletion fires this watcher again, so a pasted
                // "1.2345" is cut one digit per pass until two remain.
                if (temp.length() - posDot - 1 > 2) {
                    editable.delete(posDot + 3, posDot + 4);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });

    }


    /**
     * Checks run in a fixed order and the first one that fails shows a toast and returns before
     * any request is sent; values read along the way stay in the fields even when a later check
     * fails.
     */
    private void saveData() {
        if (!checkLatLonAddress()) {
            Toast.makeText(parentActivity, R.string.location_need, Toast.LENGTH_SHORT).show();
            return;
        }

        // Only type "1" needs a customer type, which comes from the dictionary picker or the
        // loaded record.
        if ("1".equals(type)) {
            if (hiddenCustomerType == null) {
                Toast.makeText(parentActivity, "请选择潜在客户类型", Toast.LENGTH_SHORT).show();
                return;
            }
        }


        contact = editContact.getText().toString().trim();
        plantCover1 = plantCover.getText().toString().trim();
        if (contact.length() == 0) {
            Toast.makeText(parentActivity, "请输入联系人", Toast.LENGTH_SHORT).show();
            return;
        }


        mHiddenCustomer.setContactPerson(contact);


        phone = editPhone.getText().toString().trim();
        // Only the length is checked: "1380013800" (10 characters) fails, while any 11 characters
        // pass, digits or not.
        if (phone.length() != 11) {
            Toast.makeText(parentActivity, "请输入正确的联系人电话", Toast.LENGTH_SHORT).show();
            return;
        }

        mHiddenCustomer.setMobile(phone);


        belongCity = txtBelongCounty.getText().toString();
        // Passes if a county id is set (picked, or loaded with the record) or the label no longer
        // shows the placeholder, for example after a record with a region was loaded.
        if (cityID == null && belongCity.equals("请选择")) {
            Toast.makeText(parentActivity, "请选择所属市县", Toast.LENGTH_SHORT).show();
            return;
        }

        // cityName may be "" after a cascade clear while the label has been re-picked; only what
        // is in the fields is stored here.
        mHiddenCustomer.setRegion(cityName);
        mHiddenCustomer.setRegionId(cityID);

        // Same rule as the county check: a town id or a label other than the placeholder lets
        // saving go on.
        belongTown = txtBelongTown.getText().toString();
        if (townID == null && belongTown.equals("请选择")) {
            Toast.makeText(parentActivity, "请选择所属乡镇", Toast.LENGTH_SHORT).show();
            return;
        }


        mHiddenCustomer.setTown(townName);
        mHiddenCustomer.setTowninfoId(townID);
        mHiddenCustomer.setVillage(villageName);
        mHiddenCustomer.setVillageId(villageID);


        // The village label is read but not required; villageID may be null.
        belongVillage = txtBelongVillage.getText().toString().trim();

        // Type "1" takes the competitor brand from the picker label and requires the sales volume;
        // type "2" takes the run brand typed into editBrand and leaves the volume optional.
        if ("1".equals(type)) {

            vyingBrand = txtVyingBrand.getText().toString();

            // The label holds brand keys after a pick, or runCompBrand after a load, so either one
            // passes this check.
            if (vyingBrand.equals("请选择") || vyingBrand.length() == 0) {
                Toast.makeText(parentActivity, "请选择竞品品牌", Toast.LENGTH_SHORT).show();
                return;
            }

            otherBrand = editOtherBrand.getText().toString().trim();
            mHiddenCustomer.setOtherCompBrand(otherBrand);
            salesVolume = editLastYearSalesVolume.getText().toString().trim();
            if (salesVolume.length() == 0) {
                Toast.makeText(parentActivity, "请输入去年复合肥容量", Toast.LENGTH_SHORT).show();
                return;
            }

            mHiddenCustomer.setTotalCapacity(salesVolume);

        } else {

            vyingBrand = editBrand.getText().toString().trim();
            if (vyingBrand.equals("") || vyingBrand.length() == 0) {
                Toast.makeText(parentActivity, "请输入经营品牌", Toast.LENGTH_SHORT).show();
                return;
            }
            otherBrand = editOtherBrand.getText().toString().trim();
            salesVolume = editLastYearSalesVolume.getText().toString().trim();


        }
        mHiddenCustomer.setRunCompBrand(vyingBrand);


        mHiddenCustomer.setId(mHiddenCustomerID);

        // Request body; null fields such as an unpicked villageID are left out, because
        // JSONObject.put with a null value removes the key.
        JSONObject js = new JSONObject();
        try {
            js.put("potentialType", hiddenCustomerType);
            js.put("id", mHiddenCustomerID);
            js.put("contactPerson", contact);
            js.put("status", "启用");
            js.put("mobile", phone);
            js.put("runCompBrand", vyingBrand);
            js.put("otherCompBrand", otherBrand);
            js.put("userId", salesmanID);
            js.put("dealerId", distributorID);

            // For type "1" this puts bussinessManId; for type "2" it puts bussinessMan. The put
            // that follows writes bussinessManId for both types, so a type "2" body carries both
            // keys with the same value.
            if (parentActivity.type.equals("1")) {
                js.put("bussinessManId", salesmanId);
            } else if (parentActivity.type.equals("2")) {
                js.put("bussinessMan", salesmanId);

            }

            js.put("bussinessManId", salesmanId);


            js.put("regionId", cityID);
            js.put("towninfoId", townID);
            js.put("villageId", villageID);
            js.put("totalCapacity", salesVolume);
            js.put("location", address);
            // Longitude comes first: lon 116.4 and lat 39.9 give "116.4,39.9".
            js.put("coordinate", lon + "," + lat);
            js.put("plantCover", plantCover1);
            // Birthday is only sent for type "2" and is the label text as it stands, which is ""
            // when the loaded record had none and none was picked.
            if("2".equals(type)){
                js.put("birthday", txtBirthday.getText().toString());
            }
            // The object returned by MyHttpUtil.getJsonObjWithLogin replaces js, so what it
            // returns is what gets posted.
            js = MyHttpUtil.getJsonObjWithLogin(getActivity(), js);


            // The dialog is shown before the request and dismissed in both onNext and onError.
            dialog = ProgressUtil.createDialog(parentActivity, "正在连接");
            dialog.show();

            Observable<String> observable = null;
            DataManager manager = new DataManager(getContext());

            // The save endpoint depends on the parent's type, "1" or "2".
            if (parentActivity.type.equals("1")) {
                observable = manager.loadPostJsonInfoWithJson("https://portal.example/prod-api/appdealer/api/potential/save", js.toString());
            } else if (parentActivity.type.equals("2")) {
                observable = manager.loadPostJsonInfoWithJson("https://portal.example/prod-api/appdealer/api/dist/potential/save", js.toString());

            }

            observable.subscribe(new HttpSubscriber<String>() {
                @Override
                public void onNext(String s) {
                    dialog.dismiss();
                    BaseResponse baseResponse = new Gson().fromJson(s, BaseResponse.class);
                    // Status 0 means saved; the fragment stays open afterwards and keeps its
                    // current values.
                    if (baseResponse.getStatus() == 0) {
                        // The response can arrive after the fragment has been detached, so the
                        // toast is skipped when there is no activity.
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), "保存成功", Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), baseResponse.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                }


                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    dialog.dismiss();
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), R.string.error_500, Toast.LENGTH_SHORT).show();

                    }

                }
            });


        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Fetches the record by id and, on success, copies each present field into its widget and into
     * the backing field that saveData and the conversion read, so loaded values are sent again
     * without being picked a second time.
     */
    private void updateView() {
        JSONObject js = new JSONObject();
        try {
            js.put("id", mHiddenCustomerID);
            js = MyHttpUtil.getJsonObjWithLogin(getActivity(), js);

            dialog = ProgressUtil.createDialog(getActivity(), "正在连接");
            dialog.show();

            Observable<String> observable = null;
            DataManager manager = new DataManager(getContext());

            if (parentActivity.type.equals("1")) {
                observable = manager.loadPostJsonInfoWithJson("https://portal.example/prod-api/appdealer/api/potential/get", js.toString());
            } else if (parentActivity.type.equals("2")) {
                observable = manager.loadPostJsonInfoWithJson("https://portal.example/prod-api/appdealer/api/dist/potential/get", js.toString());

            }

            observable.subscribe(new HttpSubscriber<String>() {
                @Override
                public void onNext(String s) {
                    dialog.dismiss();
                    BaseResponse baseResponse = new Gson().fromJson(s, BaseResponse.class);
                    if (baseResponse.getStatus() == 0) {


                        HiddenCustomerResponse hiddenCustomerResponse = new Gson().fromJson(s, HiddenCustomerResponse.class);
                        if (hiddenCustomerResponse.getData() != null) {
                            mHiddenCustomer = hiddenCustomerResponse.getData();
                            // The label shows the type's name while hiddenCustomerType keeps its
                            // code for saving.
                            if (mHiddenCustomer.getPotentialType() != null) {
                                txtHiddenCustomerTypeName.setText(mHiddenCustomer.getPotentialTypeName());
                                hiddenCustomerType = mHiddenCustomer.getPotentialType();
                            }
                            if (mHiddenCustomer.getContactPerson() != null) {
                                editContact.setText(MyStringUtils.isNull(mHiddenCustomer.getContactPerson(), "--"));
                            }
                            // A non-empty userId becomes salesmanID, which unlocks the county and
                            // distributor pickers without choosing a director again.
                            if (mHiddenCustomer.getUserId() != null && !mHiddenCustomer.getUserId().equals("")) {
                                salesmanID = mHiddenCustomer.getUserId();
                            }
                            if (mHiddenCustomer.getDealerId() != null) {
                                if (mHiddenCustomer.getDealerId() != null && !mHiddenCustomer.getDealerId().equals("")) {
                                    distributorID = mHiddenCustomer.getDealerId();

                                }
                                if (mHiddenCustomer.getDealerName() != null && !mHiddenCustomer.getDealerName().equals("")) {
                                    distributorName = mHiddenCustomer.getDealerName();

                                }


                            }
                            // The belong salesman's id and name are kept in salesmanId and
                            // salesmanName1 for saving and conversion.
                            if (mHiddenCustomer.getBussinessManId() != null) {
                                txtBelongSalesman.setText(MyStringUtils.isNull(mHiddenCustomer.getBussinessManName(), "--"));

                                salesmanId = mHiddenCustomer.getBussinessManId();
                                salesmanName1=mHiddenCustomer.getBussinessManName();
                            }

                            if (mHiddenCustomer.getMobile() != null) {
                                editPhone.setText(MyStringUtils.isNull(mHiddenCustomer.getMobile(), "--"));
                            }


                            // Set even when the name is missing, with "--" as the fallback given
                            // to MyStringUtils.isNull.
                            txtSalesman.setText(MyStringUtils.isNull(mHiddenCustomer.getUserName(), "--"));


                            if (mHiddenCustomer.getDealerId() != null && !mHiddenCustomer.getDealerId().equals("")) {
                                txtDistributor.setText(MyStringUtils.isNull(mHiddenCustomer.getDealerName(), "--"));

                                distributorID = mHiddenCustomer.getDealerId();
                                mHiddenCustomer.setDealerId(mHiddenCustomer.getId());
                            }


                            // Region name and id are copied separately; an id without a name sets
                            // cityID but leaves the label on the placeholder, which still passes
                            // the county check in saveData.
                            if (mHiddenCustomer.getRegion() != null && !mHiddenCustomer.getRegion().equals("")) {
                                txtBelongCounty.setText(MyStringUtils.isNull(mHiddenCustomer.getRegion(), "--"));
                                cityName = mHiddenCustomer.getRegion();
                            }

                            if (mHiddenCustomer.getRegionId() != null && !mHiddenCustomer.getRegionId().equals("")) {

                                cityID = mHiddenCustomer.getRegionId();

                            }


                            if (mHiddenCustomer.getTown() != null && !mHiddenCustomer.getTown().equals("")) {
                                txtBelongTown.setText(MyStringUtils.isNull(mHiddenCustomer.getTown(), "--"));
                                townName = mHiddenCustomer.getTown();

                            }


                            if (mHiddenCustomer.getTowninfoId() != null && !mHiddenCustomer.getTowninfoId().equals("")) {
                                townID = mHiddenCustomer.getTowninfoId();
                            }

                            if (mHiddenCustomer.getVillage() != null && !mHiddenCustomer.getVillage().equals("")) {
                                txtBelongVillage.setText(MyStringUtils.isNull(mHiddenCustomer.getVillage(), "--"));

                                villageName = mHiddenCustomer.getVillage();
                            }
                            if (mHiddenCustomer.getVillageId() != null && !mHiddenCustomer.getVillageId().equals("")) {
                                villageID = mHiddenCustomer.getVillageId();
                            }


                            // Shows the village-cover flag as a yes/no label; picking a village
                            // later sets it to yes, and cascade clears set it to no.
                            txtVillageCoverState.setText(mHiddenCustomer.isVillageCover() ? "是" : "否");


                            // Type "1" shows the brand on the picker label and keeps it in brands;
                            // type "2" puts it in the editable brand field.
                            if (mHiddenCustomer.getRunCompBrand() != null && !mHiddenCustomer.getRunCompBrand().equals("")) {
                                if ( "1".equals(type)) {
                                    txtVyingBrand.setText(MyStringUtils.isNull(mHiddenCustomer.getRunCompBrand(), "--"));
                                    brands = mHiddenCustomer.getRunCompBrand();
                                } else {
                                    editBrand.setText(MyStringUtils.isNull(mHiddenCustomer.getRunCompBrand(), "--"));
                                }

                            }

                            if ("2".equals(type)) {
                                // Missing birthdays become "", so an unset birthday is saved as an
                                // empty string.
                                txtBirthday.setText(MyStringUtils.isNull(mHiddenCustomer.getBirthday(), ""));

                            }

                            if (mHiddenCustomer.getOtherCompBrand() != null && !mHiddenCustomer.getOtherCompBrand().equals("")) {

                                editOtherBrand.setText(MyStringUtils.isNull(mHiddenCustomer.getOtherCompBrand(), "--"));
                            }


                            if (mHiddenCustomer.getTotalCapacity() != null && !mHiddenCustomer.getTotalCapacity().equals("")) {

                                editLastYearSalesVolume.setText(MyStringUtils.isNull(mHiddenCustomer.getTotalCapacity(), "--"));
                            }

                            if (mHiddenCustomer.getLocation() != null) {
                                txtLocation.setText(MyStringUtils.isNull(mHiddenCustomer.getLocation(), "--"));
                            }
                            // Hands the stored coordinate and location to the base class, so the
                            // record's saved position is available without fixing a new one.
                            initLatLonAddress(mHiddenCustomer.getCoordinate(), mHiddenCustomer.getLocation());

                            // brandValue takes the raw stored value and the picker label is
                            // overwritten with it, for both types.
                            brandValue = mHiddenCustomer.getRunCompBrand();
                            txtVyingBrand.setText(brandValue);


                        }


                    } else {
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), baseResponse.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                }


                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    dialog.dismiss();
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), R.string.error_500, Toast.LENGTH_SHORT).show();
                    }

                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * Only RESULT_OK is handled, so cancelling a picker leaves every current choice as it was.
     * Each branch reads ModelSingle's current model and casts it to the type its picker stores.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {

            if (requestCode == REQUEST_CODE_SELECT_HIDDEN_CUSTOMER_TYPE) {

                // The dictionary key is shown and its value is kept as the type code sent on save.
                DataDictionary dataDictionary = (DataDictionary) ModelSingle.getInstance().getModel();
                txtHiddenCustomerTypeName.setText(dataDictionary.getKey());
                hiddenCustomerType = dataDictionary.getValue();
            }

            // Joins the picked entries: keys "A","B" with values "1","2" give brands "A,B" and
            // brandValue "1,2". An empty list leaves both as "", and the length checks keep
            // substring from running with -1.
            if (requestCode == REQUEST_CODE_SELECT_BRAND) {
                brands1 = (List<DataDictionary>) ModelSingle.getInstance().getModel();
                brands = "";
                brandValue = "";
                for (DataDictionary brand : brands1) {
                    brands += brand.getKey() + ",";
                    brandValue += brand.getValue() + ",";
                }
                if (brands.length() > 0) {
                    brands = brands.substring(0, brands.length() - 1);
                }
                if (brandValue.length() > 0) {
                    brandValue = brandValue.substring(0, brandValue.length() - 1);
                }
                txtVyingBrand.setText(brands);
            }
            if (requestCode == REQUEST_CODE_SELECT_SALESMEN) {
                OrgModel orgModel = (OrgModel) ModelSingle.getInstance().getModel();
                // The first pick (salesmanID null) clears nothing; choosing a different director
                // clears the distributor and all region fields, since those pickers depend on the
                // director.
                if (salesmanID != null) {
                    if (!orgModel.getId().equals(salesmanID)) {
                        distributorID = "";
                        distributorName = "";
                        txtDistributor.setText("请选择");
                        cityID = null;
                        cityName = "";
                        txtBelongCounty.setText("请选择");
                        townID = null;
                        townName = "";
                        txtBelongTown.setText("请选择");
                        villageID = null;
                        villageName = "";
                        txtBelongVillage.setText("请选择");
                        txtVillageCoverState.setText("否");
                    }
                }
                salesmanID = orgModel.getId();
                salesmanName = orgModel.getName();

                txtSalesman.setText(orgModel.getName());
            }
            if (requestCode == REQUEST_CODE_SELECT_DISTRIBUTOR) {
                distributor = (Distributor) ModelSingle.getInstance().getModel();
                // A different distributor clears county, town and village, because the county list
                // depends on the distributor (see the county click).
                if (distributorID != null) {
                    if (!distributor.getId().equals(distributorID)) {
                        cityID = null;
                        cityName = "";
                        txtBelongCounty.setText("请选择");
                        townID = null;
                        townName = "";
                        txtBelongTown.setText("请选择");
                        villageID = null;
                        villageName = "";
                        txtBelongVillage.setText("请选择");
                        txtVillageCoverState.setText("否");
                    }
                }
                distributorID = distributor.getId();
                distributorName = distributor.getDealerName();
                txtDistributor.setText(distributor.getDealerName());
            }
            if (requestCode == REQUEST_CODE_SELECT_CITY) {
                city = (Area) ModelSingle.getInstance().getModel();
                // A different county clears town and village, since those lists are keyed by the
                // county id.
                if (city != null) {
                    if (!city.getId().equals(cityID)) {
                        townID = null;
                        townName = "";
                        txtBelongTown.setText("请选择");
                        villageID = null;
                        villageName = "";
                        txtBelongVillage.setText("请选择");
                        txtVillageCoverState.setText("否");
                    }
                }
                cityID = city.getId();
                cityName = city.getName();
                txtBelongCounty.setText(city.getName());

            }
            if (requestCode == REQUEST_CODE_SELECT_TOWN) {
                town = (BelongTown) ModelSingle.getInstance().getModel();
                // A different town clears only the village.
                if (town != null) {
                    if (!town.getId().equals(townID)) {
                        villageID = null;
                        villageName = "";
                        txtBelongVillage.setText("请选择");
                        txtVillageCoverState.setText("否");
                    }
                }
                townID = town.getId();
                townName = town.getName();
                txtBelongTown.setText(town.getName());
            }
            if (requestCode == REQUEST_CODE_SELECT_VILLAGE) {
                village = (BelongArea) ModelSingle.getInstance().getModel();
                villageID = village.getId();
                villageName = village.getName();
                txtBelongVillage.setText(village.getName());
                // Picking a village is the only place the cover label is set to yes.
                txtVillageCoverState.setText("是");
            }

            // Conversion to a terminal finished, so the parent is closed with RESULT_OK to tell
            // its caller.
            if (requestCode == REQUEST_CODE_CHANGE_TO_TERMINAL) {
                parentActivity.setResult(Activity.RESULT_OK);
                parentActivity.finish();
            }

            if (requestCode == REQUEST_CODE_SELECT_BELONG_SALESMAN) {
                // A null model leaves the previous belong salesman in place.
                if(ModelSingle.getInstance().getModel()!=null){

                    salesman = (BelongSalesman) ModelSingle.getInstance().getModel();
                    txtBelongSalesman.setText(salesman.getName());
                    salesmanId = salesman.getId();
                    salesmanName1=salesman.getName();
                }

            }
        }
    }

    /**
     * Starts the matching picker or action for each clickable row; pickers that depend on an
     * earlier choice refuse with a toast until it is made.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.item_country:
                // A county needs a director. Without a distributor the county list comes from
                // SelectCountyByLoginNameActivity; with one, the distributor's cities are listed.
                if (salesmanID == null) {
                    Toast.makeText(parentActivity, "请选择业务主任", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (distributorID == null || distributorID.isEmpty()) {
                    startActivityForResult(new Intent(getActivity(), SelectCountyByLoginNameActivity.class), REQUEST_CODE_SELECT_CITY);
                } else {
                    startActivityForResult(new Intent(getActivity(), SelectDealerCityActivity.class)
                            .putExtra("dealerId", distributorID), REQUEST_CODE_SELECT_CITY);
                }
                break;
            case R.id.item_town:
                // The town picker needs a county id, and the village picker below needs a town id.
                if (cityID != null) {
                    startActivityForResult(new Intent(getActivity(), SelectBelongTownActivity.class)
                            .putExtra("areaId", cityID), REQUEST_CODE_SELECT_TOWN);
                } else {
                    Toast.makeText(getActivity(), "请选择市县", Toast.LENGTH_SHORT).show();
                    return;
                }

                break;
            case R.id.item_village:
                if (townID != null) {
                    startActivityForResult(new Intent(getActivity(), SelectBelongVillageActivity.class)
                            .putExtra("townId", townID), REQUEST_CODE_SELECT_VILLAGE);
                } else {
                    Toast.makeText(getActivity(), "请选择乡镇", Toast.LENGTH_SHORT).show();
                    return;
                }

                break;
            case R.id.item_yewuzhuren:
                startActivityForResult(new Intent(getActivity(), SelectBusinessDirectorActivity.class),
                        REQUEST_CODE_SELECT_SALESMEN);
                break;
            case R.id.submit:
                saveData();
                break;

            case R.id.item_brand:
                // The current label text goes along as "selected" so the picker can show what was
                // chosen before.
                startActivityForResult(new Intent(parentActivity, SelectBrandActivity.class)
                        .putExtra("selected", txtVyingBrand.getText().toString()), REQUEST_CODE_SELECT_BRAND);
                break;
            case R.id.item_distributor:
                if (salesmanID == null) {
                    Toast.makeText(parentActivity, "请选择业务主任", Toast.LENGTH_SHORT).show();
                    return;
                }
                startActivityForResult(new Intent(getActivity(), SelectBelongDistributorActivity.class)
                                .putExtra("businessMaster", salesmanID),
                        REQUEST_CODE_SELECT_DISTRIBUTOR);
                break;

            case R.id.btn_change_status:
                // Converting needs the "terminal:add" right. The local otherBrand and salesVolume
                // hide the fields of the same name, so the current unsaved text is sent without
                // changing the fields.
                if (!RoleUtil.haveRight(getActivity(),"terminal:add")){
                    Toast.makeText(parentActivity, "您没有权限", Toast.LENGTH_SHORT).show();
                    return;
                }
                String contactPersonNew = editContact.getText().toString().trim();

                String contactNew = editPhone.getText().toString().trim();
                String otherBrand = editOtherBrand.getText().toString().trim();
                String salesVolume = editLastYearSalesVolume.getText().toString().trim();

                // The terminal screen gets the current fields plus the loaded record's location
                // and coordinate; its RESULT_OK closes the parent via
                // REQUEST_CODE_CHANGE_TO_TERMINAL.
                startActivityForResult(new Intent(getActivity(), AddTerminalPointActivity.class)
                        .putExtra("type", parentActivity.type)
                        .putExtra("changeFlag", "1")
                        .putExtra("mHiddenCustomerID", mHiddenCustomerID)
                        .putExtra("contactPerson",contactPersonNew)
                        .putExtra("mobile",contactNew)

                        .putExtra("dealerId",distributorID)
                        .putExtra("dealerName", distributorName)
                        .putExtra("localSellerId", salesmanId)
                        .putExtra("localSellerName", salesmanName1)
                        .putExtra("regionId", cityID)
                        .putExtra("regionName",cityName)
                        .putExtra("towninfoId", townID)
                        .putExtra("towninfoName",townName)
                        .putExtra("villageId",villageID)
                        .putExtra("villageName", villageName)
                        .putExtra("runCompBrand",brandValue)
                        .putExtra("otherCompBrand", otherBrand)
                        .putExtra("totalCapacity", salesVolume)
                        .putExtra("location", mHiddenCustomer.getLocation())
                        .putExtra("coordinate", mHiddenCustomer.getCoordinate())
                        , REQUEST_CODE_CHANGE_TO_TERMINAL);
                break;
            case R.id.btn_recent_visit:
                // The visit and check lists only need the type and the record id; their results
                // are not read.
                startActivity(new Intent(getActivity(), HiddenCustomerVisitListActivity.class)
                        .putExtra("type", parentActivity.type)
                        .putExtra("id", mHiddenCustomerID));
                break;

            case R.id.btn_recent_check:
                startActivity(new Intent(getActivity(), HiddenCustomerCheckListActivity.class)
                        .putExtra("type", parentActivity.type)
                        .putExtra("id", mHiddenCustomerID));
                break;


            case R.id.btnBelongSalesman:


                // The belong-salesman list is loaded per distributor, so a distributor has to be
                // chosen first.
                if (distributorID == null || distributorID.isEmpty()) {
                    Toast.makeText(parentActivity, "请选择经销商", Toast.LENGTH_SHORT).show();
                    return;
                }
                startActivityForResult(new Intent(parentActivity, SelectBelongSalesmanActivity.class)
                                .putExtra("id", distributorID),
                        REQUEST_CODE_SELECT_BELONG_SALESMAN);


                break;
            case R.id.btn_delete:



                    // Deleting asks for confirmation; only the positive button calls postDelete,
                    // and the negative one just closes the dialog.
                    new AlertDialog.Builder(getContext()).setTitle("温馨提示")
                            .setMessage("确定删除吗")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {


                                    postDelete(mHiddenCustomerID);
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create().show();

                break;

            case R.id.btnCalendar:
                // A new picker is built on every click; the chosen date is written to the birthday
                // label as yyyy-MM-dd and sent on the next save.
                pvTime = new TimePickerBuilder(getActivity(), new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {//选中事件回调
                        pvTime.dismiss();
                        txtBirthday.setText(StringUtil.getDateFormat(date, "yyyy-MM-dd") + "");

                    }
                }).setSubmitColor(getResources().getColor(R.color.theme_color)).setCancelColor(getResources().getColor(R.color.theme_color)).build();

                pvTime.show();
                break;

            case R.id.btnNavigate:
                navMap();
                break;
            case R.id.btnSelectHiddenCustomerType:

                // Opens the dictionary picker for "potential_type"; the choice comes back through
                // REQUEST_CODE_SELECT_HIDDEN_CUSTOMER_TYPE.
                startActivityForResult(new Intent(parentActivity, SelectDataDictionaryActivity.class)
                                .putExtra("type", "potential_type"),
                        REQUEST_CODE_SELECT_HIDDEN_CUSTOMER_TYPE);
                break;
        }
    }

    /**
     * Posts the id to the dist delete endpoint whatever the type; on status 0 it closes the parent
     * with RESULT_OK, otherwise it shows the server message and stays open.
     */
    private void postDelete(String id) {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("id", id);

            jsonObject = MyHttpUtil.getJsonObjWithLogin(getActivity(), jsonObject);

            dialog = ProgressUtil.createDialog(getActivity(), "正在连接");
            dialog.show();

            DataManager dataManager = new DataManager(getActivity());
            Observable<String> observable = dataManager.loadPostJsonInfoWithJson("https://portal.example/prod-api/appdealer/api/dist/potential/delete",
                    jsonObject.toString());

            observable.subscribe(new HttpSubscriber<String>() {
                @Override
                public void onNext(String s) {
                    dialog.dismiss();
                    BaseResponse baseResponse = new Gson().fromJson(s, BaseResponse.class);
                    if (baseResponse.getStatus() == 0) {

                        ToastUtil.showOnUi(getActivity(), "删除成功");
                        parentActivity.setResult(Activity.RESULT_OK);
                        parentActivity.finish();

                    } else {
                        // Appending "" turns a null message into the text "null" instead of
                        // passing null to makeText.
                        Toast.makeText(getContext(), baseResponse.getMsg() + "", Toast.LENGTH_SHORT).show();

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
