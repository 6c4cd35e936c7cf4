/*
 * Shows and edits the basic record of one terminal (store) inside TerminalCheckFragActivity, then
 * posts it to the server. In onCreate it takes the activity's static terminal object, fills the
 * form from it once, and most later picks and the save step write back into that same shared
 * object. Pick buttons start selector activities with request codes, and onActivityResult reads
 * the chosen item from the ModelSingle holder to update both the label and the terminal. The
 * pickers cascade: distributor before city and salesman, city before town, town before village,
 * and a town-type terminal needs no village. Submitting validates fields in a fixed order, builds
 * a JSON body and posts it behind a progress dialog.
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
import com.norlania.dealer.net.DataManager;
import com.norlania.dealer.net.HttpSubscriber;
import com.norlania.dealer.terminal_dealer.TerminalCheckFragActivity;
import com.norlania.dealer.terminal_dealer.TerminalCheckListActivity;
import com.norlania.dealer.terminal_dealer.TerminalVisitListActivity;
import com.norlania.dealer.util.InputUtil;
import com.norlania.dealer.util.MyHttpUtil;
import com.norlania.dealer.util.MyStringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Must be hosted by TerminalCheckFragActivity, because onCreate casts the host activity to that
 * type and reads its static terminal field.
 */
public class TerFrag2BasicInfomation extends BaseInfoFragment implements View.OnClickListener {

    /**
     * Inflated once and reused, so the same view tree and its listeners survive when the fragment
     * view is rebuilt.
     */
    private View rootView;
    private TextView txtBelongDistributor; //所属经销商
    private TextView txtCustomerType; //客户类型
    private TextView txtTerminalType; //终端属性
    private TextView txtSalesBrand; //营销品牌
    private TextView txtBelongCity; //所属城市
    private TextView txtBelongtown; //所属乡镇
    private TextView txtBelongVillage; //所属行政村
    private TextView txtVyingBrand; //竞争品牌
    private TextView txtRunType; //经营类型
    private TextView txtBirthday; //生日
    private TextView txtBelongSalesman; //所属业务员
    private LinearLayout btnSelectDistributor; //选择经销商
    private LinearLayout btnSelectCity; //选择城市
    private LinearLayout btnSelectTown;
    private LinearLayout btnSelectVillage;
    private LinearLayout btnTerminalType;
    private LinearLayout btnBelongSalesman;

    private EditText editDecorateNumber; //门店编号
    private EditText editContact; //联系人
    private EditText editPhone; //联系电话
    private EditText editOtherBrand; //其他竞品品牌
    private EditText editRemarks; //备注
    private EditText editLastYearTotalVolume;//去年总销量
    private EditText editLastYearSaleVolume;//去年本品销量

    /**
     * Holds the salesman id sent as "bussinessMan.id". It is seeded from the loaded terminal and
     * replaced at save time when a salesman was picked in this session.
     */
    private String salesmanId; //所属业务员id

    /**
     * Only the id is filled when rebuilt from the loaded terminal. A distributor from the picker
     * replaces it, and the city and salesman pickers refuse to open while it is null.
     */
    private Distributor distributor;
    /**
     * The city, town and village areas gate the next picker in the cascade. Their ids are what the
     * town and village pickers receive.
     */
    private Area city;
    private Area town;
    private Area village;
    private DataDictionary sellerType;
    private DataDictionary terminalType;
    /**
     * Reassigned from ModelSingle on each competing-brand pick; only its keys and values are
     * joined for the label and the terminal.
     */
    private List<DataDictionary> competeBrands = new ArrayList<>(); //竞争品牌

    private Terminal mTerminal;
    private BelongSalesman salesman;

    /**
     * Supplies the type extra for the record-list screens and is the context for the save dialog
     * and the login-wrapped request body.
     */
    private TerminalCheckFragActivity parentActivity;

    /**
     * True when the terminal attribute contains 乡镇. It hides the village row and makes saving send
     * an empty village id instead of requiring a village.
     */
    private boolean isTownTerminal = false;

    //request code
    public static final int REQUEST_CODE_SELECT_DISTRIBUTOR = 1001; //选择经销商
    public static final int REQUEST_CODE_SELECT_CITY = 1002; //选择城市
    public static final int REQUEST_CODE_SELECT_TOWN = 1003; //选择乡镇
    public static final int REQUEST_CODE_SELECT_VILLAGE = 1004; //选择村级
    public static final int REQUEST_CODE_SELECT_BRAND = 1005; //选择销售品牌
    public static final int REQUEST_CODE_SELECT_BELONG_SALESMAN = 1006;
    public static final int REQUEST_CODE_SELLER_TYPE = 1007;
    public static final int REQUEST_CODE_TERMINAL_TYPE = 1008;
    public static final int REQUEST_CODE_SELECT_COMPETE_BRAND = 1009;
    public static final int REQUEST_CODE_RUN_TYPE = 1010;

    /**
     * Created fresh on every save; both network callbacks dismiss it.
     */
    private Dialog dialog;

    /**
     * Keeps the last run-type selection list; the joined values are stored as the terminal's work
     * section.
     */
    private List<DataDictionary> runTypes = new ArrayList<>();
    /**
     * Rebuilt on each calendar click and captured by its own listener, which dismisses it after a
     * date is chosen.
     */
    TimePickerView pvTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cast and static read happen once per fragment creation, so the terminal edited here is
        // whatever object the activity held at that moment.
        parentActivity = (TerminalCheckFragActivity) getActivity();
        mTerminal = TerminalCheckFragActivity.terminal;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Because the view is cached, initview and its one-time fill from the terminal run only on
        // the first inflate; later changes to the terminal object are not redrawn here.
        if (rootView == null) {
            // 缓存的rootView需要判断是否已经被加过parent，
            // 如果有parent需要从parent删除，
            // 要不然会发生这个rootview已经有parent的错误。
            rootView = inflater.inflate(R.layout.fragment_terminal_visit_basic_infomation, null);
            initview();
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    /**
     * Binds the views, registers this fragment as the click listener for every picker and action
     * button, adds the two decimal limiters, and finally fills the form from the terminal.
     */
    private void initview() {
        txtSalesBrand = rootView.findViewById(R.id.txtSalesBrand);
        txtBirthday = rootView.findViewById(R.id.txtBirthday);
        txtBelongSalesman = rootView.findViewById(R.id.txtBelongSalesman);
        btnBelongSalesman = rootView.findViewById(R.id.btnBelongSalesman);
        rootView.findViewById(R.id.btnCompeteBrand).setOnClickListener(this);
        rootView.findViewById(R.id.btn_submit).setOnClickListener(this);

        btnSelectDistributor = rootView.findViewById(R.id.btnSelectDistributor);
        btnSelectCity = rootView.findViewById(R.id.btnSelectCity);
        btnSelectTown = rootView.findViewById(R.id.btnSelectTown);
        btnSelectVillage = rootView.findViewById(R.id.btnSelectVillage);
        btnTerminalType = rootView.findViewById(R.id.btnTerminalType);

        txtCustomerType = rootView.findViewById(R.id.txtCustomerType);
        txtTerminalType = rootView.findViewById(R.id.txtTerminalType);
        txtBelongDistributor = rootView.findViewById(R.id.txtBelongDistributor);
        txtBelongCity = rootView.findViewById(R.id.txtBelongCity);
        txtBelongtown = rootView.findViewById(R.id.txtBelongtown);
        txtBelongVillage = rootView.findViewById(R.id.txtBelongVillage);
        txtVyingBrand = rootView.findViewById(R.id.txtVyingBrand);

        // txtLocation is not declared in this class, so it comes from BaseInfoFragment;
        // _initLocation gets the root view right after this lookup.
        txtLocation = rootView.findViewById(R.id.txtLocation);

        txtRunType = rootView.findViewById(R.id.txt_run_type);
        editDecorateNumber = rootView.findViewById(R.id.editDecorateNumber);
        editContact = rootView.findViewById(R.id.editContact);
        editPhone = rootView.findViewById(R.id.editPhone);
        editOtherBrand = rootView.findViewById(R.id.editOtherBrand);
        editLastYearTotalVolume = rootView.findViewById(R.id.editLastYearTotalVolume);
        editRemarks = rootView.findViewById(R.id.editRemarks);
        editLastYearSaleVolume = rootView.findViewById(R.id.editLastYearSaleVolume);

        rootView.findViewById(R.id.btnCustomerType).setOnClickListener(this);
        rootView.findViewById(R.id.btnCalendar).setOnClickListener(this);

        rootView.findViewById(R.id.item_run_type).setOnClickListener(this);
        rootView.findViewById(R.id.btnNavigate).setOnClickListener(this);
        rootView.findViewById(R.id.btn_visit_recard).setOnClickListener(this);
        rootView.findViewById(R.id.btn_check_recard).setOnClickListener(this);


        btnSelectDistributor.setOnClickListener(this);
        btnSelectCity.setOnClickListener(this);
        btnSelectTown.setOnClickListener(this);
        btnSelectVillage.setOnClickListener(this);
        btnBelongSalesman.setOnClickListener(this);
        btnTerminalType.setOnClickListener(this);

        _initLocation(rootView);

        // Limits the sales volume to two decimals. For "12.345" the dot is at 2 and 3 digits
        // follow, so delete(5, 6) removes the last digit and leaves "12.34".
        editLastYearSaleVolume.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String content = s.toString();
                int index = content.indexOf(".");
                // No dot gives -1 and a leading dot gives 0, so in both cases the text is left
                // untouched; ".123" is not trimmed.
                if (index <= 0) return;
                // Editing s inside afterTextChanged fires the watcher again, so a pasted "1.2345"
                // loses one digit per pass until two remain.
                if (content.length() - index - 1 > 2) {
                    s.delete(index + 3, index + 4);
                }
            }
        });
        // Same two-decimal limit for the total volume field; the save step later parses both
        // fields as floats.
        editLastYearTotalVolume.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String content = s.toString();
                int index = content.indexOf(".");
                if (index <= 0) return;
                if (content.length() - index - 1 > 2) {
                    s.delete(index + 3, index + 4);
                }
            }
        });
        updateViewFromData();
    }

    //根据模型设置页面
    private void updateViewFromData() {

        if (mTerminal != null) {
            if (mTerminal.getTerminalType() != null)
                txtCustomerType.setText(mTerminal.getTerminalType() + "");

            if (mTerminal.getTerminalAttribute() != null) {
                txtTerminalType.setText(mTerminal.getTerminalAttribute() + "");
                // Town detection is a substring check on the stored attribute text. The village
                // block below can still refill village, but saving ignores village while
                // isTownTerminal is true.
                if (mTerminal.getTerminalAttribute().contains("乡镇")) {
                    isTownTerminal = true;
                    rootView.findViewById(R.id.btnSelectVillage).setVisibility(View.GONE);
                    village = null;
                } else {
                    isTownTerminal = false;
                    rootView.findViewById(R.id.btnSelectVillage).setVisibility(View.VISIBLE);
                }
            }
            if (mTerminal.getShopCode() != null)
                editDecorateNumber.setText(mTerminal.getShopCode() + "");


            if (mTerminal.getContactPerson() != null)
                editContact.setText(mTerminal.getContactPerson() + "");

            if (mTerminal.getMobile() != null)
                editPhone.setText(mTerminal.getMobile() + "");

            // Shows "--" when there is no birthday; the save step skips that marker so it is never
            // stored.
            if (mTerminal.getBirthday() != null)
                txtBirthday.setText(mTerminal.getBirthday() + "");
            else
                txtBirthday.setText("--");


            // Both the id and the name are needed; with only one, distributor stays null and the
            // city and salesman pickers stay locked until one is chosen.
            if (mTerminal.getDealerId() != null && mTerminal.getDealerName() != null) {
                txtBelongDistributor.setText(mTerminal.getDealerName() + "");
                Distributor distributor1 = new Distributor();
                distributor1.setId(mTerminal.getDealerId());
                distributor = distributor1;
            }

            if (mTerminal.getRegion() != null) {
                txtBelongCity.setText(mTerminal.getRegion() + "");
                Area area = new Area();
                area.setId(mTerminal.getRegionId());
                city = area;
            }

            if (mTerminal.getTown() != null) {
                txtBelongtown.setText(mTerminal.getTown() + "");
                Area area = new Area();
                area.setId(mTerminal.getTowninfoId());
                town = area;
            }

            if (mTerminal.getVillage() != null) {
                txtBelongVillage.setText(mTerminal.getVillage() + "");
                Area area = new Area();
                area.setId(mTerminal.getVillageId());
                village = area;
            }


            if (mTerminal.getRunCompBrandName() != null)
                txtVyingBrand.setText(mTerminal.getRunCompBrandName());


            if (mTerminal.getOtherCompBrand() != null)
                editOtherBrand.setText(mTerminal.getOtherCompBrand());

            if (mTerminal.getTotalCapacity() != null)
                editLastYearTotalVolume.setText(mTerminal.getTotalCapacity());

            if (mTerminal.getSalesVolume() != null)
                editLastYearSaleVolume.setText(mTerminal.getSalesVolume());


            if (mTerminal.getWorkSectionName() != null)
                txtRunType.setText(mTerminal.getWorkSectionName() + "");

            if (mTerminal.getBrand() != null)
                txtSalesBrand.setText(mTerminal.getBrand() + "");


            // An empty salesman id shows the placeholder 请选择 and leaves salesmanId null.
            if (!StringUtil.isEmpty(mTerminal.getBussinessMan())) {
                txtBelongSalesman.setText(mTerminal.getBussinessManName() + "");
                salesmanId = mTerminal.getBussinessMan();
            } else {
                txtBelongSalesman.setText("请选择");
            }

            if (mTerminal.getRemarks() != null)
                editRemarks.setText(mTerminal.getRemarks() + "");


            if (mTerminal.getLocation() != null)
                txtLocation.setText(mTerminal.getLocation() + "");

            // Passes the stored coordinate and location to the base class; the save step later
            // checks it through checkLatLonAddress and sends its address, lon and lat.
            initLatLonAddress(mTerminal.getCoordinate(), mTerminal.getLocation());


        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_SELLER_TYPE) { //客户类型
                sellerType = (DataDictionary) ModelSingle.getInstance().getModel();
                // The dictionary value is stored on the terminal while the human-readable key is
                // shown.
                mTerminal.setTerminalType(sellerType.getValue());
                txtCustomerType.setText(sellerType.getKey() + "");
            } else if (requestCode == REQUEST_CODE_TERMINAL_TYPE) { //终端属性
                terminalType = (DataDictionary) ModelSingle.getInstance().getModel();
                mTerminal.setTerminalAttribute(terminalType.getValue());
                txtTerminalType.setText(terminalType.getKey() + "");
                // Mirrors the load-time rule but tests the picked key, not the stored value.
                // Picking a town-type attribute hides the village row and drops any chosen
                // village.
                if (terminalType.getKey().contains("乡镇")) {
                    isTownTerminal = true;
                    rootView.findViewById(R.id.btnSelectVillage).setVisibility(View.GONE);
                    village = null;
                } else {
                    isTownTerminal = false;
                    rootView.findViewById(R.id.btnSelectVillage).setVisibility(View.VISIBLE);
                }
            } else if (requestCode == REQUEST_CODE_SELECT_COMPETE_BRAND) { //竞争品牌
                // Keys and values are joined with commas and the trailing comma is cut. Picks
                // (A,1) and (B,2) show "A,B" and store "1,2"; an empty list leaves both the label
                // and the terminal as they were.
                competeBrands = (List<DataDictionary>) ModelSingle.getInstance().getModel();
                String names = "";
                String values = "";
                for (DataDictionary dictionary : competeBrands) {
                    names += dictionary.getKey() + ",";
                    values += dictionary.getValue() + ",";
                }
                if (names.length() > 0) {
                    names = names.substring(0, names.length() - 1);
                    txtVyingBrand.setText(names);
                }
                if (values.length() > 0) {
                    values = values.substring(0, values.length() - 1);
                    mTerminal.setRunCompBrand(values);
                }
            } else if (requestCode == REQUEST_CODE_SELECT_DISTRIBUTOR) { //选择经销商
                distributor = (Distributor) ModelSingle.getInstance().getModel();
                // Picking a distributor also sets the sales brand from its dealer type, shown as
                // "--" when absent. City, town and village are not reset here.
                txtSalesBrand.setText(MyStringUtils.isNull(distributor.getDealerType(), "--"));
                txtBelongDistributor.setText(distributor.getDealerName());
                mTerminal.setDealerId(distributor.getDealerId());
                mTerminal.setBrand(distributor.getDealerType());
            } else if (requestCode == REQUEST_CODE_SELECT_CITY) { //选择城市
                city = (Area) ModelSingle.getInstance().getModel();
                mTerminal.setRegionId(city.getId());
                txtBelongCity.setText(city.getName());
            } else if (requestCode == REQUEST_CODE_SELECT_TOWN) { //选择乡镇
                // A new town clears the village and resets its label to the placeholder, so a
                // non-town terminal must pick a village again before the save step passes.
                town = (Area) ModelSingle.getInstance().getModel();
                mTerminal.setTowninfoId(town.getId());
                txtBelongtown.setText(town.getName());
                village = null;
                txtBelongVillage.setText("请选择");
            } else if (requestCode == REQUEST_CODE_SELECT_VILLAGE) { //选择村级
                village = (Area) ModelSingle.getInstance().getModel();
                mTerminal.setVillageId(village.getId());
                txtBelongVillage.setText(village.getName());
            } else if (requestCode == REQUEST_CODE_SELECT_BELONG_SALESMAN) { //选择所属业务员
                // The salesman is only kept in this fragment; its id reaches salesmanId at save
                // time, not the terminal object.
                if (ModelSingle.getInstance().getModel() != null) {
                    salesman = (BelongSalesman) ModelSingle.getInstance().getModel();
                    txtBelongSalesman.setText(salesman.getName());
                }
            } else if (requestCode == REQUEST_CODE_RUN_TYPE) {
                // A null result exits before the join; otherwise the same comma joining as for
                // competing brands fills the label and the work section.
                if (ModelSingle.getInstance().getModel() == null) return;
                runTypes = (List<DataDictionary>) ModelSingle.getInstance().getModel();
                String names = "";
                String values = "";
                for (DataDictionary dictionary : runTypes) {
                    names += dictionary.getKey() + ",";
                    values += dictionary.getValue() + ",";
                }
                if (names.length() > 0) {
                    names = names.substring(0, names.length() - 1);
                    txtRunType.setText(names);
                }
                if (values.length() > 0) {
                    values = values.substring(0, values.length() - 1);
                    mTerminal.setWorkSection(values);
                }
            }
        }

    }


    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.btnNavigate:
                navMap();
                break;
            case R.id.btnCalendar:
                // The chosen date is only written to the label as yyyy-MM-dd; the save step copies
                // it from there into the terminal.
                pvTime = new TimePickerBuilder(getActivity(), new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) { //选中事件回调
                        pvTime.dismiss();
                        txtBirthday.setText(StringUtil.getDateFormat(date, "yyyy-MM-dd") + "");
                    }
                }).setSubmitColor(getResources().getColor(R.color.theme_color))
                        .setCancelColor(getResources().getColor(R.color.theme_color))
                        .build();
                pvTime.show();
                break;
            case R.id.btnCompeteBrand: //竞争品牌
                // Multi-select dictionary picker; the current label text is passed along under the
                // runtype extra.
                intent = new Intent(getActivity(), SelectDataDictionaryActivity.class)
                        .putExtra("type", "crm_compete_brand")
                        .putExtra("runtype", txtVyingBrand.getText().toString())
                        .putExtra("muti", true);
                startActivityForResult(intent, REQUEST_CODE_SELECT_COMPETE_BRAND);
                break;
            case R.id.btnCustomerType: //客户类型
                intent = new Intent(getActivity(), SelectDataDictionaryActivity.class)
                        .putExtra("type", "门店类型");
                startActivityForResult(intent, REQUEST_CODE_SELLER_TYPE);
                break;
            case R.id.btnTerminalType:
                intent = new Intent(getActivity(), SelectDataDictionaryActivity.class)
                        .putExtra("type", "终端属性");
                startActivityForResult(intent, REQUEST_CODE_TERMINAL_TYPE);
                break;
            case R.id.btnSelectDistributor: //选择经销商
                intent = new Intent(getActivity(), SelectBelongDistributorActivity.class);
                startActivityForResult(intent, REQUEST_CODE_SELECT_DISTRIBUTOR);
                break;
            case R.id.btnSelectCity:
                // A city can only be picked once a distributor exists, either loaded from the
                // terminal or picked, because its id scopes the city list.
                if (distributor == null) {
                    Toast.makeText(getActivity(), "请选择经销商", Toast.LENGTH_SHORT).show();
                    return;
                }
                intent = new Intent(getActivity(), SelectDealerCityActivity.class)
                        .putExtra("dealerId", distributor.getId());
                startActivityForResult(intent, REQUEST_CODE_SELECT_CITY);
                break;
            case R.id.btnSelectTown:
                if (city == null) {
                    Toast.makeText(getActivity(), "请选择市", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The null check above has already returned, so cityId always comes from the
                // chosen city here.
                String cityId = "";
                if (city != null) {
                    cityId = city.getId();
                }
                intent = new Intent(getActivity(), SelectDealerTownActivity.class)
                        .putExtra("dealerId", distributor != null ? distributor.getId() : mTerminal.getDealerId())
                        .putExtra("id", cityId);
                startActivityForResult(intent, REQUEST_CODE_SELECT_TOWN);
                break;
            case R.id.btnSelectVillage:
                // Villages are listed per town, so a town must be chosen first; only the town id
                // is passed.
                if (town == null) {
                    Toast.makeText(getActivity(), "请选择乡镇", Toast.LENGTH_SHORT).show();
                    return;
                }
                String townId = "";
                if (town != null) {
                    townId = town.getId();
                }
                intent = new Intent(getActivity(), SelectDealerVillageActivity.class)
                        .putExtra("id", townId);
                startActivityForResult(intent, REQUEST_CODE_SELECT_VILLAGE);
                break;
            case R.id.btnBelongSalesman: //选择所属业务员
                // Salesmen are listed per distributor, so the same distributor guard as for the
                // city applies.
                if (distributor == null) {
                    Toast.makeText(getActivity(), "请选择经销商", Toast.LENGTH_SHORT).show();
                    return;
                }
                intent = new Intent(getActivity(), SelectBelongSalesmanActivity.class)
                        .putExtra("id", distributor.getId());
                startActivityForResult(intent, REQUEST_CODE_SELECT_BELONG_SALESMAN);
                break;
            // Record screens open without a request code, so nothing returns to this fragment from
            // them.
            case R.id.btn_check_recard:
                intent = new Intent(getActivity(), TerminalCheckListActivity.class)
                        .putExtra("id", mTerminal.getId())
                        .putExtra("type", parentActivity.type);
                startActivity(intent);
                break;
            case R.id.btn_visit_recard:
                intent = new Intent(getActivity(), TerminalVisitListActivity.class)
                        .putExtra("id", mTerminal.getId())
                        .putExtra("type",parentActivity.type);
                startActivity(intent);
                break;
            case R.id.item_run_type:
                // Passes the terminal's current work-section names, not the label, under the
                // runtype extra alongside the multi-select flag.
                intent = new Intent(getActivity(), SelectDataDictionaryActivity.class)
                        .putExtra("type", "经营类型")
                        .putExtra("muti", true)
                        .putExtra("runtype", mTerminal.getWorkSectionName());
                startActivityForResult(intent, REQUEST_CODE_RUN_TYPE);
                break;
            case R.id.btn_submit:
                saveTerminalPointData();
                break;
            default:
                break;
        }
    }

    /**
     * Checks fields top to bottom and stops at the first failure with a toast. Setters run as each
     * check passes, so an aborted save can still leave earlier values, such as contact and mobile,
     * written into the shared terminal.
     */
    private void saveTerminalPointData() {
        // A label still reading the placeholder 请选择 counts as not chosen; the same test is used
        // for distributor, city, town, competing brands and run type.
        if (txtCustomerType.getText().toString().trim().equals("请选择")) {
            Toast.makeText(getActivity(), "请选择客户类型", Toast.LENGTH_SHORT).show();
            return;
        }
        if (txtTerminalType.getText().toString().trim().equals("请选择")) {
            Toast.makeText(getActivity(), "请选择终端属性", Toast.LENGTH_SHORT).show();
            return;
        }
        String decorateNumber = editDecorateNumber.getText().toString().trim();
        // An empty shop code is not written, so clearing the field keeps the terminal's previous
        // code.
        if (decorateNumber.length() != 0) {
            mTerminal.setShopCode(decorateNumber);
        }

        String contact = editContact.getText().toString().trim();
        if (contact.length() == 0) {
            Toast.makeText(getActivity(), "请输入联系人", Toast.LENGTH_SHORT).show();
            return;
        }
        mTerminal.setContactPerson(contact);

        String mobile = editPhone.getText().toString().trim();
        if (mobile.length() == 0) {
            Toast.makeText(getActivity(), "请输入联系人电话", Toast.LENGTH_SHORT).show();
            return;
        }
        // Format rules for the phone number live in InputUtil.isPhone; only a non-empty value
        // reaches it.
        if (!InputUtil.isPhone(mobile)) {
            Toast.makeText(getActivity(), "请输入正确的电话号码", Toast.LENGTH_SHORT).show();
            return;
        }
        mTerminal.setMobile(mobile);

        // A non-empty label is copied as is, except "--" shown for a missing birthday.
        String birthday = txtBirthday.getText().toString().trim();
        if (birthday.length() != 0 && !birthday.equals("--")) {
            mTerminal.setBirthday(birthday);
        }

        if (txtBelongDistributor.getText().toString().trim().equals("请选择")) {
            Toast.makeText(getActivity(), "请选择经销商", Toast.LENGTH_SHORT).show();
            return;
        }
        if (txtBelongCity.getText().toString().trim().equals("请选择")) {
            Toast.makeText(getActivity(), "请选择所属市县", Toast.LENGTH_SHORT).show();
            return;
        }
        if (txtBelongtown.getText().toString().trim().equals("请选择")) {
            Toast.makeText(getActivity(), "请选择所属乡镇", Toast.LENGTH_SHORT).show();
            return;
        }

        // Town terminals always send an empty village id; others must have a village object,
        // either rebuilt at load or picked.
        if (isTownTerminal) { //乡镇终端

            mTerminal.setVillageId("");
        } else {
            if (village == null) {
                Toast.makeText(getActivity(), "请选择所属村级", Toast.LENGTH_SHORT).show();
                return;
            } else {
                mTerminal.setVillageId(village.getId());
            }
        }


        if (txtVyingBrand.getText().toString().trim().equals("请选择")) {
            Toast.makeText(getActivity(), "请选择经营竞品品牌", Toast.LENGTH_SHORT).show();
            return;
        }

        String otherCompBrand = editOtherBrand.getText().toString().trim();
        // Unlike most fields, other competing brands are written even when empty, so clearing the
        // field clears the value.
        mTerminal.setOtherCompBrand(otherCompBrand);
        //去年总销量
        String totalSalevolume = editLastYearTotalVolume.getText().toString().trim();
        if (totalSalevolume.length() <= 0) {
            Toast.makeText(getActivity(), "请输入去年总销量", Toast.LENGTH_SHORT).show();
            return;
        }
        mTerminal.setTotalCapacity(totalSalevolume);

        //去年本品销量
        String lastSaleVolume = editLastYearSaleVolume.getText().toString().trim();
        if (lastSaleVolume.length() <= 0) {
            Toast.makeText(getActivity(), "请输入去年本品销量", Toast.LENGTH_SHORT).show();
            return;
        } else {
            // Stored before the comparison, so a rejected pair still leaves the sales volume on
            // the terminal.
            mTerminal.setSalesVolume(lastSaleVolume);
            try {
                // Only total below own sales is rejected: total "100" with sales "120" fails,
                // while equal values pass. Text such as "." throws and shows the format toast.
                if (Float.parseFloat(totalSalevolume) < Float.parseFloat(lastSaleVolume)) {
                    Toast.makeText(getActivity(), "去年总销量应该大于去年本品销量", Toast.LENGTH_SHORT).show();
                    return;
                }
            } catch (NumberFormatException e) {
                Toast.makeText(getActivity(), "请输入正确的销量", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        if (txtRunType.getText().toString().trim().equals("请选择")) {
            Toast.makeText(getActivity(), "请选择经营类型", Toast.LENGTH_SHORT).show();
            return;
        }
        String remarks = editRemarks.getText().toString().trim();
        // Empty remarks are skipped, so the earlier remark is kept instead of being cleared.
        if (remarks.length() > 0) {
            mTerminal.setRemarks(remarks);
        }
        //所属业务员
        if (salesman != null) {
            salesmanId = salesman.getId();
        }
        // Location must pass the base-class check before any request is built; its address, lon
        // and lat fields feed the location and coordinate keys.
        if (!checkLatLonAddress()) {
            Toast.makeText(getActivity(), R.string.location_need, Toast.LENGTH_SHORT).show();
            return;
        }
        JSONObject jsonObject = new JSONObject();

        try {
            // The id comes from the activity's static terminal, which is the same object as
            // mTerminal unless the activity replaced it after onCreate.
            jsonObject.put("id", TerminalCheckFragActivity.terminal.getId());
            jsonObject.put("remarks", mTerminal.getRemarks());
            jsonObject.put("terminalType", mTerminal.getTerminalType());
            jsonObject.put("dealerId", mTerminal.getDealerId());
            jsonObject.put("terminalAttribute", mTerminal.getTerminalAttribute());
            jsonObject.put("regionId", mTerminal.getRegionId());
            jsonObject.put("shopCode", mTerminal.getShopCode());
            jsonObject.put("towninfoId", mTerminal.getTowninfoId());
            jsonObject.put("contactPerson", mTerminal.getContactPerson());
            jsonObject.put("villageId", mTerminal.getVillageId());
            jsonObject.put("mobile", mTerminal.getMobile());
            // The key is the literal string "bussinessMan.id"; JSONObject does not split it into a
            // nested object.
            jsonObject.put("bussinessMan.id", salesmanId);
            jsonObject.put("birthday", mTerminal.getBirthday());
            jsonObject.put("workSection", mTerminal.getWorkSection());
            jsonObject.put("totalCapacity", mTerminal.getTotalCapacity());
            jsonObject.put("brand", mTerminal.getBrand());
            jsonObject.put("salesVolume", mTerminal.getSalesVolume());
            jsonObject.put("status", "");
            jsonObject.put("runCompBrand", mTerminal.getRunCompBrand());
            jsonObject.put("otherCompBrand", mTerminal.getOtherCompBrand());
            jsonObject.put("location", address);
            // Coordinate is sent as longitude first, then latitude, joined by a comma.
            jsonObject.put("coordinate", lon + "," + lat);
            // The dialog is shown only after every field is in place, so a JSONException from the
            // puts skips both the dialog and the request.
            dialog = ProgressUtil.createDialog(parentActivity, "正在保存");
            dialog.show();

            // The body is passed through MyHttpUtil.getJsonObjWithLogin before posting, and its
            // string form is sent.
            JSONObject jsonObject1 = MyHttpUtil.getJsonObjWithLogin(parentActivity, jsonObject);
            DataManager dataManager = new DataManager(getActivity());
            dataManager.loadPostJsonInfoWithJson("https://api.example/prod-api/appdealer/api/dist/terminal/save", jsonObject1.toString())
                    .subscribe(new HttpSubscriber<String>() {
                        @Override
                        public void onNext(String s) {
                            // Both callbacks dismiss the dialog first, so it closes whatever the
                            // result is.
                            dialog.dismiss();
                            BaseResponse response = new Gson().fromJson(s, BaseResponse.class);
                            // Status 0 means success. The same text is parsed again as
                            // TerminalSaveResponse, and the success toast needs non-null data; any
                            // other status shows the server message.
                            if (response.getStatus() == 0) {
                                TerminalSaveResponse saveResponse = new Gson().fromJson(s, TerminalSaveResponse.class);
                                if (saveResponse.getData() != null) {
                                    Toast.makeText(getActivity(), "保存成功", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(getActivity(), response.getMsg() + "", Toast.LENGTH_SHORT).show();

                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // The toast appears after the base subscriber handles the error; the
                            // terminal object keeps the values written during validation.
                            dialog.dismiss();
                            super.onError(e);
                            Toast.makeText(getActivity(), R.string.error_500, Toast.LENGTH_SHORT).show();
                        }
                    });


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
