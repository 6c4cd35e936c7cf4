/*
 * Lets a user view, edit, save or delete the basic record of one terminal (shop) inside the visit
 * screen of its host activity. On creation it takes the host activity's static terminal object as
 * mTerminal, fills the form from it, and writes the user's picks and typed values back into that
 * same object. Choices made on separate picker screens arrive through onActivityResult, where each
 * request code selects the field to update. Submit checks the form in a fixed order, builds a JSON
 * body and posts it. Delete asks for confirmation and then posts the terminal id.
 */
package com.norlania.dealer.terminal_dealer.fragment;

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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.bigtotoro.util.ProgressUtil;
import com.bigtotoro.util.StringUtil;
import com.bigtotoro.util.ToastUtil;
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
import com.norlania.dealer.net.DataManager;
import com.norlania.dealer.net.HttpSubscriber;
import com.norlania.dealer.terminal_dealer.TerminalCheckListActivity;
import com.norlania.dealer.terminal_dealer.TerminalVisitFragActivity;
import com.norlania.dealer.terminal_dealer.TerminalVisitListActivity;
import com.norlania.dealer.util.InputUtil;
import com.norlania.dealer.util.MyHttpUtil;
import com.norlania.dealer.util.MyStringUtils;
import com.norlania.dealer.util.RoleUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Form fragment for one terminal. It relies on its host being TerminalVisitFragActivity and on the
 * location fields and helpers it inherits from BaseInfoFragment.
 */
public class TerFrag1BasicInfomation extends BaseInfoFragment implements View.OnClickListener {
    /**
     * Inflated once and reused. Later onCreateView calls return the same view tree, so form
     * contents survive the fragment's view being recreated.
     */
    private View rootView;
    private TextView txtSalesBrand, txtCustomerType, txtTerminalType, txtBelongDistributor, txtVyingBrand;//所属经销商，竞争品牌
    private TextView txtBelongCity, txtBelongtown, txtBelongVillage, txtBelongSalesman, txtBirthday, txtRunType;//所属市,乡镇，村
    private EditText editContact, editPhone, editRemarks, editDecorateNumber;//联系人，电话
    private EditText editOtherBrand, editLastYearTotalVolume, editLastYearSaleVolume;//其他品牌，去年总销量,去年经销商品销售量
    private DataDictionary sellerType;//客户类型
    private DataDictionary terminalType;//门店类型
    /**
     * Current selections, either loaded from the terminal or returned by a picker. A non-null
     * value here is what lets the next picker in the chain open: distributor before city, city
     * before town, town before village.
     */
    private Distributor distributor;
    private Area city;
    private Area town;
    private Area village;

    private BelongSalesman salesman;
    /**
     * Salesman id that is sent on save. It starts as the loaded value and is replaced by the
     * picked salesman's id at submit time.
     */
    private String salesmanId;

    /**
     * Multi-select results from the picker. Their joined keys and values are copied into the text
     * view and the terminal.
     */
    private List<DataDictionary> competeBrands=new ArrayList<>();//竞争品牌
    private List<DataDictionary> runTypes=new ArrayList<>();//经营类型

    private LinearLayout btnSelectDistributor, btnSelectCity,btnSelectTown, btnSelectVillage, btnTerminalType,btnBelongSalesman;
    /**
     * Same object as TerminalVisitFragActivity.terminal, because Java assignment copies the
     * reference. Setters called here therefore change the activity's terminal too.
     */
    private Terminal mTerminal;

    private TerminalVisitFragActivity parentActivity;

    /**
     * Each request code is distinct so onActivityResult can tell which picker screen returned. The
     * codes from 1001 to 1010 cover every startActivityForResult call in this class.
     */
    public static final int REQUEST_CODE_SELECT_DISTRIBUTOR = 1001;//选择经销商
    public static final int REQUEST_CODE_SELECT_CITY = 1002;//选择经销商所在市
    public static final int REQUEST_CODE_SELECT_TOWN = 1003;//选择乡镇
    public static final int REQUEST_CODE_SELECT_VILLAGE = 1004;//选择村

    public static final int REQUEST_CODE_SELECT_BRAND = 1005;//选择品牌

    public static final int REQUEST_CODE_SELECT_BELONG_SALESMAN = 1006;//选择所属业务员

    public static final int REQUEST_CODE_SELLER_TYPE = 1007;//选择客户类型

    public static final int REQUEST_CODE_TERMINAL_TYPE = 1008;//选择终端类型
    public static final int REQUEST_CODE_SELECT_COMPETE_BRAND = 1009;//选择竞争品牌
    public static final int REQUEST_CODE_RUN_TYPE = 1010;//选择经营类型

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast fails with ClassCastException if the fragment is attached to any other
        // activity. parentActivity.user and parentActivity.type are read later.
        parentActivity = (TerminalVisitFragActivity) getActivity();
        // Read in onCreate, so the static terminal must already be set before the fragment is
        // created. Otherwise mTerminal is null and the form stays empty.
        mTerminal = TerminalVisitFragActivity.terminal;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if (rootView == null) {
            // Inflated without a parent, so the layout's own root layout parameters are not
            // applied against the container.
            rootView = inflater.inflate(R.layout.fragment_terminal_visit_basic_infomation, null);

            // initview runs only on the first inflation. It wires listeners and fills the form
            // from mTerminal exactly once.
            initview();
        }
        // A View can have only one parent. The cached rootView is detached from its previous
        // container before being returned, or adding it again would throw IllegalStateException.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void initview() {
        txtSalesBrand = (TextView) rootView.findViewById(R.id.txtSalesBrand);
        txtBirthday = (TextView) rootView.findViewById(R.id.txtBirthday);
        txtBelongSalesman = (TextView) rootView.findViewById(R.id.txtBelongSalesman);
        btnBelongSalesman = (LinearLayout) rootView.findViewById(R.id.btnBelongSalesman);
        rootView.findViewById(R.id.btnCompeteBrand).setOnClickListener(this);

        rootView.findViewById(R.id.btn_submit).setOnClickListener(this);
        rootView.findViewById(R.id.btn_delete).setOnClickListener(this);
        btnSelectDistributor = (LinearLayout) rootView.findViewById(R.id.btnSelectDistributor);
        btnSelectCity = (LinearLayout) rootView.findViewById(R.id.btnSelectCity);
        btnSelectTown = (LinearLayout) rootView.findViewById(R.id.btnSelectTown);
        btnSelectVillage = (LinearLayout) rootView.findViewById(R.id.btnSelectVillage);
        btnTerminalType = (LinearLayout) rootView.findViewById(R.id.btnTerminalType);
        txtCustomerType = (TextView) rootView.findViewById(R.id.txtCustomerType);
        txtTerminalType = (TextView) rootView.findViewById(R.id.txtTerminalType);
        txtBelongDistributor = (TextView) rootView.findViewById(R.id.txtBelongDistributor);
        txtBelongCity = (TextView) rootView.findViewById(R.id.txtBelongCity);
        txtBelongtown = (TextView) rootView.findViewById(R.id.txtBelongtown);
        txtBelongVillage = (TextView) rootView.findViewById(R.id.txtBelongVillage);
        txtVyingBrand = (TextView) rootView.findViewById(R.id.txtVyingBrand);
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
        rootView.findViewById(R.id.btn_visit_recard).setOnClickListener(this);
        rootView.findViewById(R.id.btn_check_recard).setOnClickListener(this);
        btnSelectDistributor.setOnClickListener(this);
        btnSelectCity.setOnClickListener(this);
        btnSelectTown.setOnClickListener(this);
        btnSelectVillage.setOnClickListener(this);
        // The salesman row only gets a click listener for dealer users. For anyone else, tapping
        // it does nothing.
        if (parentActivity.user.isDealer()) {
            btnBelongSalesman.setOnClickListener(this);
        }

        btnTerminalType.setOnClickListener(this);
        // Sets up the inherited location views. It runs before updateViewFromData, which later
        // fills txtLocation and the coordinates.
        _initLocation(rootView);
        // The delete button is shown only when the user holds the terminal delete permission.
        // Otherwise it keeps its layout visibility.
        if (RoleUtil.haveRight(parentActivity, "dl:terminal:delete")) {
            rootView.findViewById(R.id.btn_delete).setVisibility(View.VISIBLE);
        }
        // Limits the typed total volume to two decimal places. The same logic is repeated for the
        // sale volume below.
        editLastYearTotalVolume.addTextChangedListener(new TextWatcher() {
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
                // No dot, or a dot in the first position, leaves the text untouched.
                if (posDot <= 0) return;
                // Counts the digits after the dot. For "12.345", posDot is 2 and the length is 6,
                // so 6-2-1 gives 3. That is more than 2, so the character at index 5 is deleted,
                // leaving "12.34".
                if (temp.length() - posDot - 1 > 2) {
                    // Deleting inside afterTextChanged calls the watcher again. A longer tail is
                    // therefore cut one character per pass until only two decimals remain.
                    s.delete(posDot + 3, posDot + 4);
                }
            }
        });
        // Same two-decimal limit as the total volume field, applied to last year's sale volume.
        editLastYearSaleVolume.addTextChangedListener(new TextWatcher() {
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
                if (posDot <= 0) return;
                if (temp.length() - posDot - 1 > 2) {
                    s.delete(posDot + 3, posDot + 4);
                }
            }
        });
        // Called last, after every view reference is assigned, because it writes into all of them.
        updateViewFromData();
    }

 /**
  * Kept as a field so the selection callback can dismiss the picker it belongs to.
  */
 TimePickerView pvTime;
    private boolean isTownTerminal=false;
    /**
     * Copies mTerminal into the form. Each view is written only when its source value is non-null,
     * so unset fields keep the layout's default text. Nothing happens when mTerminal is null.
     */
    private void updateViewFromData() {
        if (mTerminal != null) {
            if (mTerminal.getTerminalType() != null)
                txtCustomerType.setText("" + mTerminal.getTerminalType());
            if (mTerminal.getTerminalAttribute() != null) {
                txtTerminalType.setText("" + mTerminal.getTerminalAttribute());
                // A terminal attribute containing this text has no village. The village row is
                // hidden and any village selection is dropped.
                if (mTerminal.getTerminalAttribute().contains("乡镇")) {//判断当前终端是不是乡镇型，乡镇型终端不需要村
                    isTownTerminal = true;
                    rootView.findViewById(R.id.btnSelectVillage).setVisibility(View.GONE);
                    village=null;
                } else {
                    isTownTerminal = false;
                    rootView.findViewById(R.id.btnSelectVillage).setVisibility(View.VISIBLE);
                }
            }
            if (mTerminal.getShopCode() != null)
                editDecorateNumber.setText("" + mTerminal.getShopCode());
            if (mTerminal.getContactPerson() != null)
                editContact.setText("" + mTerminal.getContactPerson());
            if (mTerminal.getMobile() != null)
                editPhone.setText("" + mTerminal.getMobile());
            if (mTerminal.getBirthday() != null) {
                txtBirthday.setText("" + mTerminal.getBirthday());
            } else {
                txtBirthday.setText("--");
            }
            // Builds a stub Distributor that carries only the id. This lets the city and salesman
            // pickers open for a loaded terminal without choosing the distributor again.
            if (mTerminal.getDealerId() != null&&mTerminal.getDealerName()!=null) {
                txtBelongDistributor.setText("" + mTerminal.getDealerName());
                distributor=new Distributor();
                distributor.setId(mTerminal.getDealerId());
            }

            // The city, town and village stubs likewise hold only ids. They satisfy the null
            // checks in onClick and supply the ids passed to the next picker.
            if (mTerminal.getRegion() != null) {
                txtBelongCity.setText("" + mTerminal.getRegion());
                city=new Area();
                city.setId(mTerminal.getRegionId());
            }
            if (mTerminal.getTown() != null) {
                txtBelongtown.setText("" + mTerminal.getTown());
                town=new Area();
                town.setId(mTerminal.getTowninfoId());
            }
            if (mTerminal.getVillage() != null) {
                txtBelongVillage.setText("" + mTerminal.getVillage());
                village=new Area();
                village.setId(mTerminal.getVillageId());
            }
            if (mTerminal.getRunCompBrandName() != null) txtVyingBrand.setText(mTerminal.getRunCompBrandName());
            if (mTerminal.getOtherCompBrand() != null) editOtherBrand.setText(mTerminal.getOtherCompBrand());
            if (mTerminal.getTotalCapacity() != null) editLastYearTotalVolume.setText(mTerminal.getTotalCapacity());
            if (mTerminal.getSalesVolume() != null) editLastYearSaleVolume.setText(mTerminal.getSalesVolume());
            if (mTerminal.getWorkSectionName() != null) txtRunType.setText("" + mTerminal.getWorkSectionName());
            if (mTerminal.getBrand() != null) txtSalesBrand.setText("" + mTerminal.getBrand());
            // An empty salesman id shows the placeholder text. Otherwise both the name and the id
            // are taken from the terminal.
            if (!StringUtil.isEmpty(mTerminal.getBussinessMan())) {
                txtBelongSalesman.setText("" + mTerminal.getBussinessManName());
                salesmanId=mTerminal.getBussinessMan();
            } else {
                txtBelongSalesman.setText("请选择");
            }
            if (mTerminal.getRemarks() != null) editRemarks.setText("" + mTerminal.getRemarks());
            // After the location text is set, the coordinate string and address from the terminal
            // seed the inherited latitude, longitude and address.
            if (mTerminal.getLocation() != null) txtLocation.setText("" + mTerminal.getLocation());

            //通过数据初始经纬度和地址
            initLatLonAddress(mTerminal.getCoordinate(), mTerminal.getLocation());
        }
    }


    /**
     * Progress dialog shared by save and delete. Each request shows it and dismisses it in both
     * onNext and onError.
     */
    private Dialog dialog;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Picker screens return their choice through the ModelSingle singleton, not the Intent.
        // Cancelled or failed pickers are ignored entirely.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_SELLER_TYPE) {
                // The dictionary value is stored on the terminal while the key is shown to the
                // user. The same split is used for terminal type, competing brands and run types.
                sellerType = (DataDictionary) ModelSingle.getInstance().getModel();
                mTerminal.setTerminalType(sellerType.getValue());
                txtCustomerType.setText("" + sellerType.getKey());
            } else if (requestCode == REQUEST_CODE_TERMINAL_TYPE) {
                terminalType = (DataDictionary) ModelSingle.getInstance().getModel();
                mTerminal.setTerminalAttribute(terminalType.getValue());
                txtTerminalType.setText("" + terminalType.getKey());
                // Picking a type whose key contains this text hides the village row and clears the
                // village on both the field and the terminal. The saved villageId is then null.
                if (terminalType.getKey().contains("乡镇")) {
                    isTownTerminal = true;
                    rootView.findViewById(R.id.btnSelectVillage).setVisibility(View.GONE);
                    village=null;
                    mTerminal.setVillageId(null);
                } else {
                    isTownTerminal = false;
                    rootView.findViewById(R.id.btnSelectVillage).setVisibility(View.VISIBLE);
                }
            } else if (requestCode == REQUEST_CODE_SELECT_COMPETE_BRAND) {
                // Joins the selected entries with commas. For entries with keys A and B and values
                // 1 and 2, the result is keys "A,B" and values "1,2" once the trailing comma is
                // cut.
                competeBrands = (List<DataDictionary>) ModelSingle.getInstance().getModel();
                String values="",keys="";
                for (DataDictionary dd : competeBrands) {
                    keys+=dd.getKey()+",";
                    values+=dd.getValue()+",";
                }
                // An empty selection leaves both the shown names and the terminal's runCompBrand
                // unchanged.
                if(keys.length()>0){
                    keys = keys.substring(0, keys.length() - 1);
                    txtVyingBrand.setText(keys);
                }
                if(values.length()>0) {
                    values = values.substring(0, values.length() - 1);
                    mTerminal.setRunCompBrand(values);
                }

            } else if (requestCode == REQUEST_CODE_SELECT_DISTRIBUTOR) {
                // A new distributor also sets the brand, shown as "--" when the distributor type
                // is null. The city, town and village already chosen are kept.
                distributor = (Distributor) ModelSingle.getInstance().getModel();
                txtSalesBrand.setText(MyStringUtils.isNull(distributor.getDealerType(), "--"));
                txtBelongDistributor.setText(distributor.getDealerName());
                mTerminal.setDealerId(distributor.getDealerId());
                mTerminal.setBrand(distributor.getDealerType());
            } else if (requestCode == REQUEST_CODE_SELECT_CITY) {
                city = (Area) ModelSingle.getInstance().getModel();
                mTerminal.setRegionId(city.getId());
                txtBelongCity.setText(city.getName());
            } else if (requestCode == REQUEST_CODE_SELECT_TOWN) {
                // The village belongs to the previous town, so choosing a town resets the village
                // field, the terminal's villageId and the label back to the placeholder.
                town = (Area) ModelSingle.getInstance().getModel();
                mTerminal.setTowninfoId(town.getId());
                txtBelongtown.setText(town.getName());
                village = null;
                mTerminal.setVillageId(null);
                txtBelongVillage.setText("请选择");
            } else if (requestCode == REQUEST_CODE_SELECT_VILLAGE) {
                village = (Area) ModelSingle.getInstance().getModel();
                mTerminal.setVillageId(village.getId());
                txtBelongVillage.setText(village.getName());
            } else if (requestCode == REQUEST_CODE_SELECT_BELONG_SALESMAN) {
                // Only the field and the label are updated here. salesmanId is taken from this
                // object when the form is submitted.
                if (ModelSingle.getInstance().getModel() != null) {
                    salesman = (BelongSalesman) ModelSingle.getInstance().getModel();
                    txtBelongSalesman.setText(salesman.getName());
                }
            } else if (requestCode == REQUEST_CODE_RUN_TYPE) {
                // Same comma join as for competing brands. The values go to workSection, and an
                // empty list changes nothing.
                if (ModelSingle.getInstance().getModel() != null) {
                    runTypes=(List<DataDictionary>) ModelSingle.getInstance().getModel();
                    String values="",keys="";
                    for(DataDictionary dd:runTypes){
                        keys+=dd.getKey()+",";
                        values+=dd.getValue()+",";
                    }
                    if(keys.length()>0) {
                        keys = keys.substring(0, keys.length() - 1);
                        txtRunType.setText(keys);
                    }
                    if(values.length()>0) {
                        values = values.substring(0, values.length() - 1);
                        mTerminal.setWorkSection(values);
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {

        // Selection rows open pickers whose results come back to onActivityResult. The record
        // buttons open plain activities, and submit and delete act directly.
        switch (v.getId()) {
            case R.id.btnSelectDistributor:
                startActivityForResult(new Intent(getActivity(), SelectBelongDistributorActivity.class), REQUEST_CODE_SELECT_DISTRIBUTOR);
                break;
            case R.id.btnSelectCity:
                // City choices depend on the distributor, so the picker is blocked until one is
                // set.
                if (distributor == null) {
                    Toast.makeText(getActivity(), "请选择经销商", Toast.LENGTH_SHORT).show();
                    return;
                }
                startActivityForResult(new Intent(getActivity(), SelectDealerCityActivity.class)
                        .putExtra("dealerId", distributor.getId()), REQUEST_CODE_SELECT_CITY);
                break;
            case R.id.btnSelectTown:
                // Town choices are fetched for the selected city and the terminal's dealer id.
                if (city == null) {
                    Toast.makeText(getActivity(), "请选择市", Toast.LENGTH_SHORT).show();
                    return;
                }
                String cityId = "";
                if (city != null) {
                    cityId = city.getId();
                }
                startActivityForResult(new Intent(getActivity(), SelectDealerTownActivity.class)
                        .putExtra("dealerId", mTerminal.getDealerId()).putExtra("id", cityId), REQUEST_CODE_SELECT_TOWN);
                break;
            case R.id.btnSelectVillage:
                // Village choices need a town. The village row is hidden for town-type terminals
                // anyway.
                if (town == null) {
                    Toast.makeText(getActivity(), "请选择乡镇", Toast.LENGTH_SHORT).show();
                    return;
                }
                String townId = "";
                if (town != null) {
                    townId = town.getId();
                }
                startActivityForResult(new Intent(getActivity(), SelectDealerVillageActivity.class)
                        .putExtra("id", townId), REQUEST_CODE_SELECT_VILLAGE);
                break;
          case R.id.btnCustomerType:
                startActivityForResult(new Intent(getActivity(), SelectDataDictionaryActivity.class)
                        .putExtra("type", "门店类型"), REQUEST_CODE_SELLER_TYPE);

                break;
            case R.id.btnTerminalType:
                startActivityForResult(new Intent(getActivity(), SelectDataDictionaryActivity.class)
                        .putExtra("type", "终端属性"), REQUEST_CODE_TERMINAL_TYPE);

                break;
            // The chosen date is only shown, formatted as yyyy-MM-dd. It reaches mTerminal when
            // the form is submitted.
            case R.id.btnCalendar:
                //时间选择器
                pvTime = new TimePickerBuilder(getActivity(), new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {//选中事件回调
                        // Dismissed explicitly inside the callback, which is why the picker is
                        // held in the pvTime field.
                        pvTime.dismiss();

                        txtBirthday.setText("" + StringUtil.getDateFormat(date, "yyyy-MM-dd"));
                    }
                })
                        .setSubmitColor(getResources().getColor(R.color.theme_color))//确定按钮文字颜色
                        .setCancelColor(getResources().getColor(R.color.theme_color))//取消按钮文字颜色
                        .build();
                pvTime.show();
                break;
            // Opens the dictionary picker in multi-select mode. The currently shown brand names
            // are passed under "runtype".
            case R.id.btnCompeteBrand:
                startActivityForResult(new Intent(getActivity(), SelectDataDictionaryActivity.class)
                        .putExtra("type", "crm_compete_brand").putExtra("runtype", txtVyingBrand.getText().toString())
                        .putExtra("muti", true), REQUEST_CODE_SELECT_COMPETE_BRAND);

                break;
            // Passes the terminal's saved run-type names under "runtype", not the current label
            // text.
            case R.id.item_run_type:
                startActivityForResult(new Intent(getActivity(), SelectDataDictionaryActivity.class)
                        .putExtra("type", "经营类型").putExtra("muti", true).putExtra("runtype",mTerminal.getWorkSectionName()), REQUEST_CODE_RUN_TYPE);

                break;
            case R.id.btnNavigate:
                navMap();
                break;
            // Listener is only set for dealer users (see initview). The salesman list is requested
            // with the distributor's id.
            case R.id.btnBelongSalesman:
                if (distributor == null) {
                    Toast.makeText(getActivity(), "请选择经销商", Toast.LENGTH_SHORT).show();
                    return;
                }
                startActivityForResult(new Intent(getActivity(), SelectBelongSalesmanActivity.class)
                        .putExtra("id", distributor.getId()), REQUEST_CODE_SELECT_BELONG_SALESMAN);
                break;
            case R.id.btn_submit:
                saveTerminalPointData();
                break;

            case R.id.btn_check_recard:
                startActivity(new Intent(getActivity(), TerminalCheckListActivity.class)
                        .putExtra("id", mTerminal.getId()).putExtra("type", parentActivity.type));
                break;
            case R.id.btn_visit_recard:
                startActivity(new Intent(getActivity(), TerminalVisitListActivity.class)
                        .putExtra("id", mTerminal.getId()).putExtra("type", parentActivity.type));
                break;
            // Deletion runs only after the positive button is pressed. The negative button just
            // closes the dialog.
            case R.id.btn_delete:
                new AlertDialog.Builder(getContext()).setTitle("温馨提示").setMessage("确定删除吗")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                postDelete(mTerminal.getId());
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();

                break;
        }
    }

    /**
     * Validates the form in a fixed order and stops at the first failure with a toast, so nothing
     * is posted. Values accepted before a failing check remain set on the shared mTerminal.
     */
    private void saveTerminalPointData() {
        String decorateNumber = editDecorateNumber.getText().toString().trim();//门店编码
        // An empty shop code leaves the terminal's existing code in place instead of clearing it.
        if (decorateNumber.length() != 0) mTerminal.setShopCode(decorateNumber);

        String contact = editContact.getText().toString().trim();//联系人
        // Contact and phone are required. The phone must also pass InputUtil.isPhone.
        if (contact.length() == 0) {
            Toast.makeText(getActivity(), "请输入联系人", Toast.LENGTH_SHORT).show();
            return;
        }else{
            mTerminal.setContactPerson(contact);
        }
        String phone = editPhone.getText().toString().trim();//联系电话
        if (phone.length() == 0) {
            Toast.makeText(getActivity(), "请输入联系人电话", Toast.LENGTH_SHORT).show();
            return;
        }else if(!InputUtil.isPhone(phone)){
            Toast.makeText(getActivity(), "请输入正确的电话号码", Toast.LENGTH_SHORT).show();
            return;
        }else {
            mTerminal.setMobile(phone);
        }
        String birthday=txtBirthday.getText().toString().trim();
        // The "--" shown for a missing birthday is not saved as a date.
        if(birthday.length()!=0 && !birthday.equals("--")){
            mTerminal.setBirthday(birthday);
        }

        // Distributor, city and town are checked by comparing the label with the placeholder text.
        // A label loaded from data, or any other text, passes.
        String telPhone = txtBelongDistributor.getText().toString().trim();//所属经销商
        if (telPhone.equals("请选择")) {
            Toast.makeText(getActivity(), "请选择经销商", Toast.LENGTH_SHORT).show();
            return;
        }

        String region = txtBelongCity.getText().toString().trim();//所属市
        if (region.equals("请选择")) {
            Toast.makeText(getActivity(), "请选择所属市县", Toast.LENGTH_SHORT).show();
            return;
        }

        String townS = txtBelongtown.getText().toString().trim();//所属乡镇
        if (townS.equals("请选择")) {
            Toast.makeText(getActivity(), "请选择所属乡镇", Toast.LENGTH_SHORT).show();
            return;
        }


        // The "other brand" text is required and is saved after the check.
        String otherBrand = editOtherBrand.getText().toString().trim();//经营品牌
        if (otherBrand.length() == 0) {
            Toast.makeText(getActivity(), "请输入经营品牌", Toast.LENGTH_SHORT).show();
            return;
        }
        mTerminal.setOtherCompBrand(otherBrand);
        String totalVolume = editLastYearTotalVolume.getText().toString().trim();//去年总销量
        // Both volumes are required. The total must not be less than the sale volume, and sale
        // volume is set on the terminal before the comparison runs.
        if (totalVolume.length() > 0) {
            mTerminal.setTotalCapacity(totalVolume);
            String saleVolume = editLastYearSaleVolume.getText().toString().trim();//去年本品销量
            if (saleVolume.length() > 0) {
                mTerminal.setSalesVolume(saleVolume);
                try {
                    // Compared as floats. A total of "100" with a sale of "120" is rejected. Equal
                    // values pass.
                    if(Float.parseFloat(totalVolume)<Float.parseFloat(saleVolume)){
                        Toast.makeText(getActivity(), "去年总销量应该大于去年本品销量", Toast.LENGTH_SHORT).show();
                        return;
                    }
                } catch (NumberFormatException e) {
                    Toast.makeText(getActivity(), "请输入正确的销量", Toast.LENGTH_SHORT).show();
                    return;
                }
            } else {
                Toast.makeText(getActivity(), "请输入去年本品销量", Toast.LENGTH_SHORT).show();
                return;
            }

        } else {
            Toast.makeText(getActivity(), "请输入去年总销量", Toast.LENGTH_SHORT).show();
            return;
        }

        String remarks = editRemarks.getText().toString().trim();//备注
        if(remarks.length()>0){
            mTerminal.setRemarks(remarks);
        }

        // A salesman picked in this session overrides the id loaded from the terminal.
        if (salesman != null) {
            salesmanId = salesman.getId();
        }
        // The inherited location must be valid before anything is sent. The address, lat and lon
        // used below come from the same inherited state.
        if(!checkLatLonAddress()){
            Toast.makeText(getActivity(), R.string.location_need, Toast.LENGTH_SHORT).show();
            return;
        }
        JSONObject object = new JSONObject();

        try {

            // Reads the static terminal directly. It is the same object as mTerminal.
            object.put("id", TerminalVisitFragActivity.terminal.getId());
            object.put("remarks", mTerminal.getRemarks());
            object.put("terminalType", mTerminal.getTerminalType());
            object.put("dealerId", mTerminal.getDealerId());
            object.put("terminalAttribute", mTerminal.getTerminalAttribute());
            object.put("regionId", mTerminal.getRegionId());
            object.put("shopCode", mTerminal.getShopCode());
            object.put("towninfoId", mTerminal.getTowninfoId());
            object.put("contactPerson", mTerminal.getContactPerson());
            object.put("villageId", mTerminal.getVillageId());
            object.put("mobile", mTerminal.getMobile());
            object.put("bussinessMan", salesmanId);
            object.put("birthday", mTerminal.getBirthday());
            object.put("workSection", mTerminal.getWorkSection());
            object.put("totalCapacity", mTerminal.getTotalCapacity());
            object.put("brand", mTerminal.getBrand());
            object.put("salesVolume", mTerminal.getSalesVolume());
            object.put("status", "");
            object.put("runCompBrand", mTerminal.getRunCompBrand());
            object.put("otherCompBrand", mTerminal.getOtherCompBrand());
            object.put("location", address);
            // Longitude comes first. A longitude of 120.1 and latitude of 30.2 gives "120.1,30.2".
            object.put("coordinate", (lon + "," + lat));
            // The dialog is shown only after every check has passed and the body is built, so a
            // failed check never leaves it open.
            dialog = ProgressUtil.createDialog(parentActivity, "正在保存");
            dialog.show();
            // The form body is passed through MyHttpUtil.getJsonObjWithLogin, and the object it
            // returns is what gets posted.
            JSONObject object1 = MyHttpUtil.getJsonObjWithLogin(parentActivity, object);
            DataManager dataManager = new DataManager(getActivity());
            dataManager.loadPostJsonInfoWithJson("https://api.dealer.example/prod-api/appdealer/api/dist/terminal/save", object1.toString())
                    .subscribe(new HttpSubscriber<String>() {
                        @Override
                        public void onNext(String response) {
                            dialog.dismiss();
                            BaseResponse baseResponse = new Gson().fromJson(response, BaseResponse.class);
                            // Status 0 counts as success. Any other status shows the server's
                            // message and leaves the form as it is.
                            if (baseResponse.getStatus() == 0) {
                                Toast.makeText(getActivity(), "保存成功", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getActivity(), "" + baseResponse.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(Throwable t) {
                            // Network or parse failures close the dialog and show a generic error.
                            dialog.dismiss();
                            super.onError(t);
                            Toast.makeText(getActivity(), R.string.error_500, Toast.LENGTH_SHORT).show();
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Posts the terminal id for deletion using the same request wrapping and dialog handling as
     * save.
     */
    private void postDelete(String id) {
        JSONObject object = new JSONObject();
        try {

            object.put("id", id);
            JSONObject object1 = MyHttpUtil.getJsonObjWithLogin(getActivity(), object);
            dialog = ProgressUtil.createDialog(getActivity(), "正在连接");
            dialog.show();
            DataManager dataManager = new DataManager(getActivity());
            dataManager.loadPostJsonInfoWithJson("https://api.dealer.example/prod-api/appdealer/api/dist/terminal/delete", object1.toString())
                    .subscribe(new HttpSubscriber<String>() {
                        @Override
                        public void onNext(String response) {
                            dialog.dismiss();
                            BaseResponse baseResponse = new Gson().fromJson(response, BaseResponse.class);
                            // Only status 0 closes the screen. Other statuses show the server
                            // message and keep the form open.
                            if (baseResponse.getStatus() == 0) {
                                ToastUtil.showOnUi(getActivity(), "删除成功");
                                // Returns RESULT_OK to whoever started the host activity, then
                                // closes it.
                                getActivity().setResult(Activity.RESULT_OK);
                                getActivity().finish();
                            } else {
                                Toast.makeText(getContext(), "" + baseResponse.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(Throwable t) {
                            super.onError(t);
                            dialog.dismiss();

                            Toast.makeText(getContext(), R.string.error_500, Toast.LENGTH_SHORT).show();
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


}
