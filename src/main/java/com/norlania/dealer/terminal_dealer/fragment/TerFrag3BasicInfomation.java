/*
 * Edits the basic information of one terminal record that the host activity keeps in a static
 * field, and posts it to the server. onCreate picks up that shared Terminal, and onCreateView
 * inflates the layout once and fills it from the record. Each row's click opens a selector
 * activity with one of the REQUEST_CODE constants, and onActivityResult reads the pick from the
 * ModelSingle singleton, writing its value into the Terminal and its key into the row's text. The
 * submit button runs saveTerminalPointData, which checks the rows in a fixed order, copies the
 * remaining inputs into the Terminal, builds a JSON body and posts it.
 */
package com.norlania.dealer.terminal_dealer.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.norlania.dealer.R;
import com.norlania.dealer.SelectBelongDistributorActivity;
import com.norlania.dealer.SelectBelongSalesmanActivity;
import com.norlania.dealer.SelectDataDictionaryActivity;
import com.norlania.dealer.SelectDealerCityActivity;
import com.norlania.dealer.SelectDealerTownActivity;
import com.norlania.dealer.SelectDealerVillageActivity;
import com.norlania.dealer.fragment.BaseInfoFragment;
import com.norlania.dealer.models.Area;
import com.norlania.dealer.models.BaseResponse;
import com.norlania.dealer.models.BelongSalesman;
import com.norlania.dealer.models.DataDictionary;
import com.norlania.dealer.models.Distributor;
import com.norlania.dealer.models.ModelSingle;
import com.norlania.dealer.models.Terminal;
import com.norlania.dealer.models.TerminalSaveResponse;
import com.norlania.dealer.models.User;
import com.norlania.dealer.net.DataManager;
import com.norlania.dealer.net.HttpSubscriber;
import com.norlania.dealer.terminal_dealer.TerminalVisitFragActivity;
import com.norlania.dealer.util.InputUtil;
import com.norlania.dealer.util.MyHttpUtil;
import com.norlania.dealer.util.MyStringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener itself, so every clickable row registered in initview is routed
 * through the single onClick switch on the view id.
 */
public class TerFrag3BasicInfomation extends BaseInfoFragment implements View.OnClickListener {

    /**
     * Request codes handed to startActivityForResult. Each value is distinct so that
     * onActivityResult can tell which selector has returned.
     */
    public static final int REQUEST_CODE_SELECT_DISTRIBUTOR = 1001;
    public static final int REQUEST_CODE_SELECT_CITY = 1002;
    public static final int REQUEST_CODE_SELECT_TOWN = 1003;
    public static final int REQUEST_CODE_SELECT_VILLAGE = 1004;
    public static final int REQUEST_CODE_SELECT_BRAND = 1005;
    public static final int REQUEST_CODE_SELECT_BELONG_SALESMAN = 1006;
    public static final int REQUEST_CODE_SELLER_TYPE = 1007;
    public static final int REQUEST_CODE_TERMINAL_TYPE = 1008;
    public static final int REQUEST_CODE_SELECT_COMPETE_BRAND = 1009;
    public static final int REQUEST_CODE_RUN_TYPE = 1010;
    public static final int REQUEST_CODE_SHOP_TYPE = 1011;
    private TerminalVisitFragActivity parentActivity;
    private View rootView;
    private User user;
    /**
     * Last dictionary entries picked for customer type, terminal attribute and shop type. Their
     * key and value are read only once, right after the pick in onActivityResult.
     */
    private DataDictionary sellerType;
    private DataDictionary terminalType;
    private DataDictionary shopType;
    /**
     * distributor, city and town act as gates in onClick: each later selector refuses to open
     * while the one before it is null. They hold either id-only stubs built from the loaded
     * Terminal or the object a selector returned.
     */
    private Distributor distributor;
    private Area city;
    private Area town;
    private Area village;
    private TextView tvDecorateType;
    private LinearLayout btnSelectDistributor;
    private LinearLayout btnSelectCity;
    private LinearLayout btnSelectTown;
    private LinearLayout btnSelectVillage;
    private LinearLayout btnTerminalType;
    private TextView txtCustomerType;
    private TextView txtTerminalType;
    private TextView txtBelongDistributor;
    private TextView txtBelongCity;
    private TextView txtBelongtown;
    private TextView txtBelongVillage;
    private TextView txtSalesBrand;
    private TextView txtVyingBrand;
    private TextView txtBelongSalesman;
    private TextView txtRunType;
    private EditText editDecorateNumber;
    private EditText editContact;
    private EditText editPhone;
    private TextView txtBirthday;
    private LinearLayout btnBelongSalesman;
    private EditText editOtherBrand;
    private EditText editLastYearTotalVolume;
    private EditText editRemarks;
    private EditText editLastYearSaleVolume;
    /**
     * Kept in a field because the select callback dismisses this same picker. A new picker
     * replaces it on each calendar click.
     */
    TimePickerView pvTime;

    /**
     * Same object as TerminalVisitFragActivity.terminal, so every setter call in this class
     * changes the record shared with the activity. This holds even when a later save check fails.
     */
    private Terminal mTerminal;
    /**
     * Last multi-select results. Each pick replaces the whole list, and only the comma-joined keys
     * and values are used afterwards.
     */
    private List<DataDictionary> competeBrands = new ArrayList<>();
    private List<DataDictionary> runTypes = new ArrayList<>();
    /**
     * salesman holds a fresh pick from the selector. salesmanId starts as the id on the loaded
     * Terminal and is overwritten from salesman at save time, so a new pick wins over the stored
     * value.
     */
    private BelongSalesman salesman;
    /**
     * Progress dialog shown while the save request runs. The success callback and the error
     * callback both dismiss it before doing anything else.
     */
    private Dialog dialog;
    private String salesmanId;

    /**
     * True when the terminal attribute contains "乡镇". The village row is then hidden, and save
     * sends an empty villageId instead of requiring a village.
     */
    private boolean isTownTerminal = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before onCreateView, so mTerminal and user are set before updateViewFromData reads
        // them. The cast requires the host activity to be a TerminalVisitFragActivity.
        super.onCreate(savedInstanceState);
        parentActivity = (TerminalVisitFragActivity)getActivity();
        mTerminal = TerminalVisitFragActivity.terminal;
        user = parentActivity.user;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and wired only on the first call. Later calls reuse the same
        // rootView, so the filled-in inputs survive the fragment's view being recreated.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_terminal_visit_basic_infomation_1, null);
            initview();
        }
        // 缓存的rootView需要判断是否已经被加过parent，
        // 如果有parent需要从parent删除，
        // 要不然会发生这个rootview已经有parent的错误。
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    /**
     * Looks up every row and registers this fragment as their click listener. It then attaches the
     * two-decimal filters and ends with updateViewFromData, so the fields are filled only after
     * all views exist.
     */
    private void initview(){

        txtSalesBrand = (TextView) rootView.findViewById(R.id.txtSalesBrand);
        txtBirthday = rootView.findViewById(R.id.txtBirthday);
        txtBelongSalesman = (TextView) rootView.findViewById(R.id.txtBelongSalesman);
        btnBelongSalesman = (LinearLayout) rootView.findViewById(R.id.btnBelongSalesman);
        btnBelongSalesman.setOnClickListener(this);
        rootView.findViewById(R.id.btnCompeteBrand).setOnClickListener(this);

        rootView.findViewById(R.id.btn_submit).setOnClickListener(this);

        btnSelectDistributor = (LinearLayout) rootView.findViewById(R.id.btnSelectDistributor);
        btnSelectCity = (LinearLayout) rootView.findViewById(R.id.btnSelectCity);
        btnSelectTown = (LinearLayout) rootView.findViewById(R.id.btnSelectTown);
        btnSelectVillage = (LinearLayout) rootView.findViewById(R.id.btnSelectVillage);
        btnTerminalType = (LinearLayout) rootView.findViewById(R.id.btnTerminalType);

        txtCustomerType = (TextView) rootView.findViewById(R.id.txtCustomerType);
        txtTerminalType = (TextView) rootView.findViewById(R.id.txtTerminalType);
        tvDecorateType = rootView.findViewById(R.id.tvDecorateType);
        txtBelongDistributor = (TextView) rootView.findViewById(R.id.txtBelongDistributor);
        txtBelongCity = (TextView) rootView.findViewById(R.id.txtBelongCity);
        txtBelongtown = (TextView) rootView.findViewById(R.id.txtBelongtown);
        txtBelongVillage = (TextView) rootView.findViewById(R.id.txtBelongVillage);
        txtVyingBrand = (TextView) rootView.findViewById(R.id.txtVyingBrand);
        // txtLocation is not declared in this class; it is set up here together with the other
        // views before the stored address is written into it.
        txtLocation = (TextView) rootView.findViewById(R.id.txtLocation);
        txtRunType = (TextView) rootView.findViewById(R.id.txt_run_type);

        editDecorateNumber = (EditText) rootView.findViewById(R.id.editDecorateNumber);
        editContact = (EditText) rootView.findViewById(R.id.editContact);
        editPhone = (EditText) rootView.findViewById(R.id.editPhone);
        editOtherBrand = (EditText) rootView.findViewById(R.id.editOtherBrand);
        editLastYearTotalVolume = (EditText) rootView.findViewById(R.id.editLastYearTotalVolume);
        editRemarks = (EditText) rootView.findViewById(R.id.editRemarks);
        editLastYearSaleVolume = (EditText) rootView.findViewById(R.id.editLastYearSaleVolume);

        rootView.findViewById(R.id.btnCustomerType).setOnClickListener(this);
        rootView.findViewById(R.id.btnCalendar).setOnClickListener(this);
        rootView.findViewById(R.id.item_run_type).setOnClickListener(this);
        rootView.findViewById(R.id.btnNavigate).setOnClickListener(this);
        rootView.findViewById(R.id.llDecorateType).setOnClickListener(this);


        btnSelectDistributor.setOnClickListener(this);
        btnSelectCity.setOnClickListener(this);
        btnSelectTown.setOnClickListener(this);
        btnSelectVillage.setOnClickListener(this);
        btnTerminalType.setOnClickListener(this);

        // Must run before updateViewFromData, which ends by handing the stored coordinate and
        // location to the base fragment.
        _initLocation(rootView);

        //最大只能保存两位小数
        editLastYearSaleVolume.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // s 输入要过滤的文本
                String etContent = s.toString();
                // index is -1 when there is no dot and 0 when the text starts with one. In both
                // cases the text is returned unchanged.
                int index = etContent.indexOf(".");
                if (index <= 0)// 没有输入金额或者还没有输入小数点
                    return;
                int len = etContent.length() - index - 1;// 小数部分的字符个数
                // Example: "12.345" has its dot at 2 and three decimals, so delete(5, 6) drops the
                // '5' and leaves "12.34". Only one character goes per pass. Changing the Editable
                // inside afterTextChanged fires the watcher again, so a pasted "1.23456" is
                // trimmed step by step until two decimals remain.
                if (len > 2) {
                    s.delete(index + 3, index + 4);
                }
            }
        });

        // Same two-decimal limit as the sales volume watcher, applied to the total volume field.
        editLastYearTotalVolume.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // s 输入要过滤的文本
                String etContent = s.toString();
                int index = etContent.indexOf(".");
                if (index <= 0)// 没有输入金额或者还没有输入小数点
                    return;
                int len = etContent.length() - index - 1;// 小数部分的字符个数
                if (len > 2) {
                    s.delete(index + 3, index + 4);
                }
            }
        });

        updateViewFromData();
    }

    /**
     * Copies the shared Terminal into the views. Null fields are skipped, so those rows keep the
     * text they already show. Nothing happens when mTerminal is null.
     */
    private void updateViewFromData(){
        if(mTerminal != null) {
            if (mTerminal.getTerminalType() != null) {
                txtCustomerType.setText("" + mTerminal.getTerminalType());
            }
            if (mTerminal.getTerminalAttribute() != null) {
                txtTerminalType.setText("" + mTerminal.getTerminalAttribute());
                // A township attribute hides the village row and clears any held village. This
                // matches the same test in onActivityResult and the isTownTerminal branch in
                // saveTerminalPointData.
                if (mTerminal.getTerminalAttribute().contains("乡镇")) {
                    isTownTerminal = true;
                    rootView.findViewById(R.id.btnSelectVillage).setVisibility(View.GONE);
                    village = null;
                } else {
                    isTownTerminal = false;
                    rootView.findViewById(R.id.btnSelectVillage).setVisibility(View.VISIBLE);
                }
            }
            if (mTerminal.getShopType() != null) {
                tvDecorateType.setText("" + mTerminal.getShopType());
            }
            if (mTerminal.getShopCode() != null) {
                editDecorateNumber.setText("" + mTerminal.getShopCode());
            }
            if (mTerminal.getContactPerson() != null) {
                editContact.setText("" + mTerminal.getContactPerson());
            }
            if (mTerminal.getMobile() != null) {
                editPhone.setText("" + mTerminal.getMobile());
            }
            if (mTerminal.getBirthday() != null) {
                txtBirthday.setText("" + mTerminal.getBirthday());
            }else {
                // '--' marks an unset birthday. saveTerminalPointData recognises it and leaves the
                // Terminal's birthday unchanged.
                txtBirthday.setText("--");
            }
            // Only the id is known here, so an id-only Distributor is built. That is enough to
            // pass the null checks in onClick and to supply the dealerId extras sent to the city
            // and salesman selectors.
            if (mTerminal.getDealerId() != null && mTerminal.getDealerName() != null) {
                txtBelongDistributor.setText("" + mTerminal.getDealerName());
                Distributor distributor = new Distributor();
                distributor.setId(mTerminal.getDealerId());
                this.distributor = distributor;
            }
            // City, town and village get id-only Area stubs in the same way. This lets the town
            // and village selectors open without a fresh pick, and lets save send the stored
            // village id.
            if (mTerminal.getRegion() != null) {
                txtBelongCity.setText("" + mTerminal.getRegion());
                Area area = new Area();
                area.setId(mTerminal.getRegionId());
                city = area;
            }
            if (mTerminal.getTown() != null) {
                txtBelongtown.setText("" + mTerminal.getTown());
                Area area = new Area();
                area.setId(mTerminal.getTowninfoId());
                town = area;
            }
            if (mTerminal.getVillage() != null) {
                txtBelongVillage.setText("" + mTerminal.getVillage());
                Area area = new Area();
                area.setId(mTerminal.getVillageId());
                village = area;
            }
            if (mTerminal.getRunCompBrandName() != null) {
                txtVyingBrand.setText(mTerminal.getRunCompBrandName());
            }
            if(mTerminal.getOtherCompBrand() != null){
                editOtherBrand.setText(mTerminal.getOtherCompBrand());
            }
            if(mTerminal.getTotalCapacity() != null){
                editLastYearTotalVolume.setText(mTerminal.getTotalCapacity());
            }
            if(mTerminal.getSalesVolume() != null){
                editLastYearSaleVolume.setText(mTerminal.getSalesVolume());
            }
            if (mTerminal.getWorkSectionName() != null) {
                txtRunType.setText("" + mTerminal.getWorkSectionName());
            }

            if (mTerminal.getBrand() != null) {
                txtSalesBrand.setText("" + mTerminal.getBrand());
            }
            // The salesman counts as set only when the id string is non-empty. The name is shown,
            // but the id is what goes into the save request.
            if (!StringUtil.isEmpty(mTerminal.getBussinessMan())) {
                txtBelongSalesman.setText("" + mTerminal.getBussinessManName());
                salesmanId = mTerminal.getBussinessMan();
            } else {
                txtBelongSalesman.setText("请选择");
            }

            if (mTerminal.getRemarks() != null) {
                editRemarks.setText("" + mTerminal.getRemarks());
            }

            if (mTerminal.getLocation() != null) {
                txtLocation.setText("" + mTerminal.getLocation());
            }
            //初始化经纬度和地址信息
            initLatLonAddress(mTerminal.getCoordinate(), mTerminal.getLocation());
        }
    }

    /**
     * Cancelled selectors are ignored. Selectors return their choice through the ModelSingle
     * singleton rather than the Intent. Each branch casts getModel() to the type its selector
     * stores, shows the key or name, and writes the value or id into the shared Terminal.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK == resultCode) {
            if (REQUEST_CODE_SELLER_TYPE == requestCode) {
                sellerType = (DataDictionary) ModelSingle.getInstance().getModel();
                mTerminal.setTerminalType(sellerType.getValue());
                txtCustomerType.setText("" + sellerType.getKey());
            } else if (REQUEST_CODE_TERMINAL_TYPE == requestCode) {
                terminalType = (DataDictionary) ModelSingle.getInstance().getModel();
                mTerminal.setTerminalAttribute(terminalType.getValue());
                txtTerminalType.setText("" + terminalType.getKey());
                // The township test uses the display key here, but the stored attribute in
                // updateViewFromData. Both hide the village row and clear the village.
                if (terminalType.getKey().contains("乡镇")) {
                    isTownTerminal = true;
                    rootView.findViewById(R.id.btnSelectVillage).setVisibility(View.GONE);
                    village = null;
                } else {
                    isTownTerminal = false;
                    rootView.findViewById(R.id.btnSelectVillage).setVisibility(View.VISIBLE);
                }
            } else if (REQUEST_CODE_SELECT_COMPETE_BRAND == requestCode) {
                // Keys and values are joined with commas in list order. For example, keys [A, B]
                // with values [1, 2] give the text "A,B" and runCompBrand "1,2". An empty list
                // leaves both strings empty, so the view and the Terminal keep their old contents.
                competeBrands = (List<DataDictionary>)ModelSingle.getInstance().getModel();
                String brandName = "";
                String values = "";
                for (DataDictionary dataDictionary : competeBrands) {
                    brandName += dataDictionary.getKey() + ",";
                    values += dataDictionary.getValue() + ",";
                }
                if (brandName.length() > 0) {
                    brandName = brandName.substring(0, brandName.length() - 1);
                    txtVyingBrand.setText(brandName);
                }
                if (values.length() > 0) {
                    values = values.substring(0, values.length() - 1);
                    mTerminal.setRunCompBrand(values);
                }
            } else if (REQUEST_CODE_SELECT_DISTRIBUTOR == requestCode) {
                distributor = (Distributor) ModelSingle.getInstance().getModel();
                //设置品牌为空的时候现实--
                txtSalesBrand.setText(MyStringUtils.isNull(distributor.getDealerType(), "--"));
                txtBelongDistributor.setText(distributor.getDealerName());
                mTerminal.setDealerId(distributor.getDealerId());
                mTerminal.setBrand(distributor.getDealerType());

            } else if (REQUEST_CODE_SELECT_CITY == requestCode) {
                city = (Area) ModelSingle.getInstance().getModel();
                mTerminal.setRegionId(city.getId());
                txtBelongCity.setText(city.getName());
            } else if (REQUEST_CODE_SELECT_TOWN == requestCode) {
                town = (Area) ModelSingle.getInstance().getModel();
                mTerminal.setTowninfoId(town.getId());
                txtBelongtown.setText(town.getName());
                // A new town makes the old village stale, so the village is cleared and its row
                // reset to '请选择'. Save then asks for a village again unless this is a township
                // terminal.
                village = null;
                txtBelongVillage.setText("请选择");
            } else if (REQUEST_CODE_SELECT_VILLAGE == requestCode) {
                village = (Area) ModelSingle.getInstance().getModel();
                mTerminal.setVillageId(village.getId());
                txtBelongVillage.setText(village.getName());
            } else if (REQUEST_CODE_SELECT_BELONG_SALESMAN == requestCode) {
                // Unlike the other single picks, this branch and the run-type branch check for a
                // null model before casting.
                if (ModelSingle.getInstance().getModel() != null) {
                    // Only the name is shown now. The id is copied into salesmanId when saving.
                    salesman = (BelongSalesman) ModelSingle.getInstance().getModel();
                    txtBelongSalesman.setText(salesman.getName());
                }
            }else if (REQUEST_CODE_RUN_TYPE == requestCode) {
                if (ModelSingle.getInstance().getModel() != null) {
                    // Joined the same way as the compete brands: the names go to the row and the
                    // comma-joined values to workSection.
                    runTypes = (List<DataDictionary>)ModelSingle.getInstance().getModel();
                    String brandName = "";
                    String values = "";
                    for (DataDictionary dataDictionary : runTypes) {
                        brandName += dataDictionary.getKey() + ",";
                        values += dataDictionary.getValue() + ",";
                    }
                    if (brandName.length() > 0) {
                        brandName = brandName.substring(0, brandName.length() - 1);
                        txtRunType.setText(brandName);
                    }
                    if (values.length() > 0) {
                        values = values.substring(0, values.length() - 1);
                        mTerminal.setWorkSection(values);
                    }
                }
            }else if (requestCode == REQUEST_CODE_SHOP_TYPE){
                // The shop type's key is shown and its value stored, like the customer type
                // branch.
                shopType = (DataDictionary)ModelSingle.getInstance().getModel();
                tvDecorateType.setText("" + shopType.getKey());
                mTerminal.setShopType(shopType.getValue());
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Scratch variable shared by the town and village cases to carry the parent area's id.
        String cityId = "";
        switch (view.getId()) {
            case R.id.btnCompeteBrand:
                // Multi-select requests set "muti" and pass the text currently shown under
                // "runtype". Their results come back as a List in onActivityResult.
                startActivityForResult(new Intent(getActivity(), SelectDataDictionaryActivity.class)
                        .putExtra("type","crm_compete_brand")
                        .putExtra("runtype", txtVyingBrand.getText().toString())
                        .putExtra("muti", true)
                        , REQUEST_CODE_SELECT_COMPETE_BRAND);
                break;
            //选择客户类型(门店类型)
            case R.id.btnCustomerType:

                startActivityForResult(new Intent(getActivity(), SelectDataDictionaryActivity.class)
                        .putExtra("type","门店类型")
                        , REQUEST_CODE_SELLER_TYPE);

                break;
            case R.id.btnNavigate:
                navMap();
                break;
            case R.id.llDecorateType:
                startActivityForResult(new Intent(getActivity(), SelectDataDictionaryActivity.class)
                        .putExtra("type","terminal_shop_type")
                        , REQUEST_CODE_SHOP_TYPE);
                break;

            case R.id.btnSelectDistributor:
                startActivityForResult(new Intent(getActivity(), SelectBelongDistributorActivity.class)
                        ,REQUEST_CODE_SELECT_DISTRIBUTOR);

                break;
            case R.id.btnSelectCity:
                // Selectors open in chain order: city needs a distributor, town needs a city and
                // village needs a town. When a link is missing, a toast is shown and no selector
                // starts.
                if(distributor == null){
                    Toast.makeText(getActivity(), "请选择经销商", Toast.LENGTH_SHORT).show();
                    return;
                }
                startActivityForResult(new Intent(getActivity(), SelectDealerCityActivity.class)
                                .putExtra("dealerId", distributor.getId()),
                        REQUEST_CODE_SELECT_CITY);
                break;
            case R.id.btnSelectTown:
                if(city == null){
                    Toast.makeText(getActivity(), "请选择市", Toast.LENGTH_SHORT).show();
                    return;
                }
                cityId = "";
                if (city != null) {
                    cityId = city.getId();
                }
                // Falls back to the Terminal's dealerId when no Distributor is held. This can
                // happen when the loaded record had a region but no dealer name, since the
                // distributor stub needs both dealerId and dealerName.
                startActivityForResult(new Intent(getActivity(), SelectDealerTownActivity.class)
                        .putExtra("dealerId", distributor != null ? distributor.getId() : mTerminal.getDealerId())
                        .putExtra("id", cityId), REQUEST_CODE_SELECT_TOWN);
                break;
            case R.id.btnSelectVillage:
                if(town == null){
                    Toast.makeText(getActivity(), "请选择乡镇", Toast.LENGTH_SHORT).show();
                    return;
                }
                cityId = "";
                if (town != null) {
                    cityId = town.getId();
                }
                startActivityForResult(new Intent(getActivity(), SelectDealerVillageActivity.class)
                        .putExtra("id", cityId), REQUEST_CODE_SELECT_VILLAGE);
                break;

            case R.id.btnTerminalType:
                startActivityForResult(new Intent(getActivity(), SelectDataDictionaryActivity.class)
                        .putExtra("type","终端属性")
                        , REQUEST_CODE_TERMINAL_TYPE);
                break;
            case R.id.btnCalendar:
                // 时间选择器
                pvTime = new TimePickerBuilder(getActivity(), new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        //选中事件回调
                        pvTime.dismiss();
                        txtBirthday.setText("" + StringUtil.getDateFormat(date, "yyyy-MM-dd"));
                    }
                }).setSubmitColor(getResources().getColor(R.color.theme_color))//确定按钮文字颜色
                        .setCancelColor(getResources().getColor(R.color.theme_color))
                        .build();
                pvTime.show();
                break;
            case R.id.btnBelongSalesman:
                if(distributor == null){
                    Toast.makeText(getActivity(), "请选择经销商", Toast.LENGTH_SHORT).show();
                    return;
                }
                startActivityForResult(new Intent(getActivity(), SelectBelongSalesmanActivity.class)
                        .putExtra("id", distributor.getId())
                        , REQUEST_CODE_SELECT_BELONG_SALESMAN);
                break;
            case R.id.btn_submit:
                saveTerminalPointData();
                break;
            case R.id.item_run_type:

                // Unlike the compete-brand request, this one passes the run-type names stored on
                // the Terminal rather than the row's current text.
                startActivityForResult(new Intent(getActivity(), SelectDataDictionaryActivity.class)
                        .putExtra("type", "经营类型")
                        .putExtra("muti", true)
                        .putExtra("runtype", mTerminal.getWorkSectionName())
                        , REQUEST_CODE_RUN_TYPE);
                break;

        }
    }

    /**
     * Checks the inputs top to bottom and stops at the first failure with a toast. Values that
     * pass are written into the shared Terminal as it goes, so earlier fields may already be
     * updated when a later check stops the save.
     */
    private void saveTerminalPointData(){
        String value;

        // A picker row counts as unset while its text still reads '请选择', the same text this class
        // writes into rows it clears.
        if(txtCustomerType.getText().toString().trim().equals("请选择")){
            Toast.makeText(getActivity(), "请选择客户类型", Toast.LENGTH_SHORT).show();
            return;
        }
        if(txtTerminalType.getText().toString().trim().equals("请选择")){
            Toast.makeText(getActivity(), "请选择终端属性", Toast.LENGTH_SHORT).show();
            return;
        }
        // Shop code is optional. An empty field leaves the Terminal's previous code in place.
        value = editDecorateNumber.getText().toString().trim();
        if(value.length() != 0){
            mTerminal.setShopCode(value);
        }
        value = editContact.getText().toString().trim();
        if(value.length() == 0){
            Toast.makeText(getActivity(), "请输入联系人", Toast.LENGTH_SHORT).show();
            return;
        }else {
            mTerminal.setContactPerson(value);
        }
        value = editPhone.getText().toString().trim();
        if(value.length() == 0){
            Toast.makeText(getActivity(), "请输入联系人电话", Toast.LENGTH_SHORT).show();
            return;
        }
        // InputUtil.isPhone decides the format, and only a number that passes is stored.
        if(!InputUtil.isPhone(value)) {
            Toast.makeText(getActivity(), "请输入正确的电话号码", Toast.LENGTH_SHORT).show();
            return;
        }else {
            mTerminal.setMobile(value);
        }

        String birthday = txtBirthday.getText().toString().trim();
        // Either an empty row or the '--' marker leaves the Terminal's birthday untouched.
        if (birthday.length() != 0 && !birthday.equals("--")) {
            mTerminal.setBirthday(birthday);
        }

        if(txtBelongDistributor.getText().toString().trim().equals("请选择")){
            Toast.makeText(getActivity(), "请选择经销商", Toast.LENGTH_SHORT).show();
            return;
        }
        if(txtBelongCity.getText().toString().trim().equals("请选择")){
            Toast.makeText(getActivity(), "请选择所属市县", Toast.LENGTH_SHORT).show();
            return;
        }
        if(txtBelongtown.getText().toString().trim().equals("请选择")){
            Toast.makeText(getActivity(), "请选择所属乡镇", Toast.LENGTH_SHORT).show();
            return;
        }
        // Township terminals send an empty villageId. Other terminals need a village object,
        // either stubbed from the loaded record or freshly picked.
        if (isTownTerminal) {
            mTerminal.setVillageId("");
        } else {
            if(village == null){
                Toast.makeText(getActivity(), "请选择所属村级", Toast.LENGTH_SHORT).show();
                return;
            }else {
                mTerminal.setVillageId(village.getId());
            }
        }

        if(txtVyingBrand.getText().toString().trim().equals("请选择")){
            Toast.makeText(getActivity(), "请选择经营竞品品牌", Toast.LENGTH_SHORT).show();
            return;
        }
        value = editOtherBrand.getText().toString().trim();
        mTerminal.setOtherCompBrand(value);

        // Both volumes are required and stored as typed text. They are parsed as float only to
        // check total >= sales: total "100" with sales "120" is refused, while equal values pass.
        // Text that does not parse, such as ".", takes the NumberFormatException branch after the
        // sales volume has already been stored.
        value = editLastYearTotalVolume.getText().toString().trim();
        if(value.length() > 0){
            mTerminal.setTotalCapacity(value);
            String sale = editLastYearSaleVolume.getText().toString().trim();
            if(sale.length() > 0){
                mTerminal.setSalesVolume(sale);
                try {
                    float total = Float.parseFloat(value);
                    float sval = Float.parseFloat(sale);
                    if(total < sval){
                        Toast.makeText(getActivity(), "去年总销量应该大于去年本品销量", Toast.LENGTH_SHORT).show();
                        return;
                    }
                } catch (NumberFormatException e) {
                    Toast.makeText(getActivity(), "请输入正确的销量", Toast.LENGTH_SHORT).show();
                    return;
                }
            }else{
                Toast.makeText(getActivity(), "请输入去年本品销量", Toast.LENGTH_SHORT).show();
                return;
            }
        }else{
            Toast.makeText(getActivity(), "请输入去年总销量", Toast.LENGTH_SHORT).show();
            return;
        }
        if(txtRunType.getText().toString().trim().equals("请选择")){
            Toast.makeText(getActivity(), "请选择经营类型", Toast.LENGTH_SHORT).show();
            return;
        }

        value = editRemarks.getText().toString().trim();
        if(value.length() > 0){
            mTerminal.setRemarks(value);
        }

        // A salesman picked in this session replaces the id read from the loaded record. With
        // neither, salesmanId stays null.
        if(salesman != null){
            salesmanId = salesman.getId();
        }

        // The location held by the base fragment must pass its check before anything is sent.
        if (!checkLatLonAddress()) {
            Toast.makeText(getActivity(), R.string.location_need, Toast.LENGTH_SHORT).show();
            return;
        }

        // 组装数据
        JSONObject jsonObject = new JSONObject();
        try {
            // id comes from the static record, which onCreate made the same object as mTerminal.
            jsonObject.put("id", TerminalVisitFragActivity.terminal.getId());
            jsonObject.put("remarks", mTerminal.getRemarks());
            jsonObject.put("terminalType", mTerminal.getTerminalType());
            jsonObject.put("dealerId", mTerminal.getDealerId());
            jsonObject.put("terminalAttribute", mTerminal.getTerminalAttribute());
            jsonObject.put("regionId", mTerminal.getRegionId());
            jsonObject.put("shopType", mTerminal.getShopType());
            jsonObject.put("shopCode", mTerminal.getShopCode());

            jsonObject.put("towninfoId", mTerminal.getTowninfoId());
            jsonObject.put("contactPerson", mTerminal.getContactPerson());
            jsonObject.put("villageId", mTerminal.getVillageId());

            jsonObject.put("mobile", mTerminal.getMobile()); // 终端电话
            jsonObject.put("bussinessMan.id", salesmanId);//业务员id
            jsonObject.put("birthday", mTerminal.getBirthday());
            jsonObject.put("workSection", mTerminal.getWorkSection());
            jsonObject.put("totalCapacity", mTerminal.getTotalCapacity());
            jsonObject.put("brand", mTerminal.getBrand());
            jsonObject.put("salesVolume", mTerminal.getSalesVolume());
            jsonObject.put("status", "");
            jsonObject.put("runCompBrand", mTerminal.getRunCompBrand());
            jsonObject.put("otherCompBrand",mTerminal.getOtherCompBrand());
            jsonObject.put("location", address);
            //经纬度
            jsonObject.put("coordinate", lon + "," +lat);

            // 开始请求
            dialog = ProgressUtil.createDialog(parentActivity,
                    "正在保存");
            dialog.show();

            // The body sent is the object this call returns, not the one built above.
            jsonObject = MyHttpUtil.getJsonObjWithLogin(parentActivity, jsonObject);

            DataManager mDataManager = new DataManager(getActivity());
            mDataManager.loadPostJsonInfoWithJson("https://api.dealer.example/prod-api/appdealer/api/terminal/save", jsonObject.toString())
                    .subscribe(new HttpSubscriber<String>() {

                        @Override
                        public void onNext(String s) {
                            dialog.dismiss();
                            BaseResponse baseResponse = new Gson().fromJson(s, BaseResponse.class);
                            if (baseResponse.getStatus() == 0) {
                                TerminalSaveResponse terminalSaveResponse = new Gson().fromJson(s, TerminalSaveResponse.class);
                                if (terminalSaveResponse.getData() != null) {
                                    Toast.makeText(getActivity(), "保存成功", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(getActivity(), "" + baseResponse.getMsg(), Toast.LENGTH_SHORT).show();
                            }

                        }

                        @Override
                        public void onError(Throwable e) {
                            // The dialog is dismissed before the base handler runs, then the
                            // generic error message is shown.
                            dialog.dismiss();
                            super.onError(e);
                            Toast.makeText(getActivity(), R.string.error_500, Toast.LENGTH_SHORT).show();
                        }
                    });
        } catch (JSONException e) {
            // A JSONException is only printed, and no toast appears.
            e.printStackTrace();
        }
    }
}
