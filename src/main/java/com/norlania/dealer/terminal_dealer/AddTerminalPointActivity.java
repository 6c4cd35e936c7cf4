/*
 * Collects the details of a new terminal outlet and posts them as JSON to a save endpoint, or
 * turns a potential customer into a formal terminal through the same endpoint. onCreate picks one
 * of two layouts from the "type" extra, and initView fills the form from the logged-in user and
 * from intent extras. Picker activities hand their choice back through ModelSingle, and
 * onActivityResult copies it both into the views and into the shared Terminal object. The next
 * button routes on changeFlag to saveTerminalPointData or changeToTerminal. Each validates in a
 * fixed order, adds login data, posts, and on status 0 finishes with RESULT_OK.
 */
package com.norlania.dealer.terminal_dealer;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import com.norlania.dealer.SelectDataDictionaryActivity;
import com.norlania.dealer.SelectDealerCityActivity;
import com.norlania.dealer.SelectDealerTownActivity;
import com.norlania.dealer.SelectDealerVillageActivity;
import com.norlania.dealer.models.Area;
import com.norlania.dealer.models.BaseResponse;
import com.norlania.dealer.models.BelongSalesman;
import com.norlania.dealer.models.DataDictionary;
import com.norlania.dealer.models.DataDictionaryResponse;
import com.norlania.dealer.models.Distributor;
import com.norlania.dealer.models.ModelSingle;
import com.norlania.dealer.models.Terminal;
import com.norlania.dealer.models.TerminalSaveResponse;
import com.norlania.dealer.models.User;
import com.norlania.dealer.models.UserSingle;
import com.norlania.dealer.net.DataManager;
import com.norlania.dealer.net.HttpSubscriber;
import com.norlania.dealer.util.InputUtil;
import com.norlania.dealer.util.MyHttpUtil;
import com.norlania.dealer.widget.MyCheckBox;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AddTerminalPointActivity extends BaseAppActivity implements View.OnClickListener {

    private TextView btn_next;

    private TextView txtBelongDistributor;
    private TextView txtBelongCity;
    private TextView txtVyingBrand;
    private TextView txtBirthday;
    private TextView txtBelongSalesman;
    private TextView txtLocation;
    private TextView txtUpdateLocation;
    private TextView txtBelongtown;
    private TextView txtBelongVillage;
    private TextView villageRedStar;
    private TextView txtTerminalType;
    private TextView txtCustomerType;
    private TextView txtRunType;
    private EditText editOtherBrand;
    private EditText editDecorateNumber;
    private EditText editContact;
    private EditText editPhone;
    private EditText editLastYearTotalVolume;
    private EditText editLastYearSaleVolume;
    private EditText editRemarks;

    private Dialog dialog;

    /**
     * Built anew on every calendar click, and read inside its own select callback to dismiss
     * itself, so the field must be assigned before the picker is shown.
     */
    TimePickerView pvTime;

    /**
     * Created once in initView and filled piecemeal: intent extras, picker results and the save
     * methods all write to it, and the save methods read it back to build the request body.
     */
    private Terminal terminal;
    /**
     * A null city, town or village means nothing has been chosen yet. initView can create one that
     * carries only an id from the intent extras, which is enough to pass the null checks in
     * saveTerminalPointData.
     */
    private Area city;
    private Area town;
    private Area village;
    /**
     * Set from the logged-in salesperson, from the localSellerId extra or from the salesman
     * picker. When null, the request sends an empty bussinessMan.
     */
    private BelongSalesman salesman;

    private LinearLayout btnSelectDistributor;
    private LinearLayout btnSelectCity;
    private LinearLayout btnSelectTown;
    private LinearLayout btnSelectVillage;
    private LinearLayout btnTerminalType;
    private LinearLayout btnBelongSalesman;

    /**
     * Each request code selects one branch of onActivityResult, which reads the picked value from
     * ModelSingle. The code therefore has to match the model type that the started picker stores
     * there.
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
    public static final int REQUEST_CODE_MARKER = 1101;

    /**
     * Its onActivityResult branch closes this screen with RESULT_OK, first opening the terminal
     * list when fromHome is set.
     */
    public static final int REQUEST_CODE_ADD_VILLAGE = 2001;

    /**
     * True when the chosen terminal attribute key contains "乡镇". It makes the village optional in
     * both save paths and clears any village that was chosen.
     */
    private boolean isTownTerminal = false;


    /**
     * Null until picked. The "1" layout in saveTerminalPointData and changeToTerminal both reject
     * a null value for either of these two fields.
     */
    private DataDictionary sellerType;//客户类型
    private DataDictionary terminalType;//终端属性
    private List<DataDictionary> competeBrands=new ArrayList<>();//竞品品牌
    private List<DataDictionary> runTypes=new ArrayList<>();//经营类型

    /**
     * "1" sends the next button to changeToTerminal and "0" sends it to saveTerminalPointData.
     * With any other value the button does nothing.
     */
    private String changeFlag="0";
    /**
     * Filled from the location and coordinate extras. The save paths send address and lon,lat from
     * location tracking instead of these.
     */
    private String mLocation;
    private String mCoordinate;
    /**
     * "1" selects the full layout and the stricter validation branch of saveTerminalPointData. Any
     * other value, including a missing extra, selects the distributor layout.
     */
    private String type;
    /**
     * When true, a RESULT_OK for REQUEST_CODE_ADD_VILLAGE opens TerminalPointListActivity before
     * this screen finishes.
     */
    private boolean fromHome=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type=getIntent().getStringExtra("type");
        if ("1".equals(type)) {
            setContentView(R.layout.activity_add_terminal_point);
        }else{
            setContentView(R.layout.activity_add_terminal_point_dist);
        }
        fromHome=getIntent().getBooleanExtra("fromHome",false);

        // The user must be loaded before initView, which reads the dealer and role from it
        // straight away.
        user = UserSingle.getInstance().getUser(this);
        initBase();
        initView();
        right_key = "terminal:add";
        right_name = "终端网点新增";
        // Starts the asynchronous fetch of business types that fills sellTypeLl with checkboxes.
        // getSellType returns "" until the rows arrive.
        loadType();
    }

    /**
     * Copies of intent extras that initView uses to prefill the form, for example when a potential
     * customer is being converted.
     */
    private String mRegionName;
    private String mTownName;
    private String mVillageName;
    private String mRegionID;
    private String mTownID;
    private String mVillageID;
    private String mDearlerID;
    private String mHiddenCustomerID;
    private String mContact;
    private String mMibile;
    private String mRunCompBrand;
    private String mOtherCompBrand;
    private String mDealerName;
    private String mTotalCapacity;
    /**
     * Holds one inflated checkbox row per business type. loadType writes it and getSellType reads
     * it.
     */
    private LinearLayout sellTypeLl;

    private void initView() {
        // A potential-customer id marks a conversion. The distributor is reset to an empty object
        // that gets the dealer id below.
        if (getIntent().getStringExtra("mHiddenCustomerID") != null) {
            mHiddenCustomerID = getIntent().getStringExtra("mHiddenCustomerID");
            distributor=new Distributor();
        }
        terminal = new Terminal();
        btn_next = findViewById(R.id.btn_next);
        villageRedStar=findViewById(R.id.villageRedStar);
        txtBirthday=findViewById(R.id.txtBirthday);
        btn_next.setOnClickListener(this);
        txtBelongSalesman = findViewById(R.id.txtBelongSalesman);
        btnBelongSalesman = findViewById(R.id.btnBelongSalesman);
        findViewById(R.id.btnCompeteBrand).setOnClickListener(this);
        btnSelectDistributor = findViewById(R.id.btnSelectDistributor);
        btnSelectCity = findViewById(R.id.btnSelectCity);
        btnSelectTown = findViewById(R.id.btnSelectTown);
        btnSelectVillage = findViewById(R.id.btnSelectVillage);
        btnTerminalType = findViewById(R.id.btnTerminalType);
        txtCustomerType = findViewById(R.id.txtCustomerType);
        txtTerminalType = findViewById(R.id.txtTerminalType);
        txtBelongDistributor = findViewById(R.id.txtBelongDistributor);
        txtBelongCity = findViewById(R.id.txtBelongCity);
        txtBelongtown = findViewById(R.id.txtBelongtown);
        txtBelongVillage = findViewById(R.id.txtBelongVillage);
        txtVyingBrand = findViewById(R.id.txtVyingBrand);
        txtLocation = findViewById(R.id.txtLocation);
        txtUpdateLocation = findViewById(R.id.txtUpdateLocation);
        txtRunType = findViewById(R.id.txt_run_type);
        editDecorateNumber = findViewById(R.id.editDecorateNumber);
        editContact = findViewById(R.id.editContact);
        editPhone = findViewById(R.id.editPhone);
        editOtherBrand = findViewById(R.id.editOtherBrand);
        editLastYearTotalVolume = findViewById(R.id.editLastYearTotalVolume);
        editRemarks = findViewById(R.id.editRemarks);
        editLastYearSaleVolume = findViewById(R.id.editLastYearSaleVolume);
        sellTypeLl=findViewById(R.id.ll_sell_type);

        // The user's own dealer is the default owner. The dealerId and dealerName extras further
        // down override it.
        mDealerName = user.getSysUser().getDealerName();
        mDearlerID = user.getSysUser().getDealer();
        distributor.setId(mDearlerID);
        txtBelongDistributor.setText(mDealerName);

        // A salesperson is fixed as the owner of the terminal and cannot change it. A dealer gets
        // a clickable salesman picker instead. Any other role gets neither.
        if (user.isSale()) {
            txtBelongSalesman.setText(user.getSysUser().getNickName());
            salesman = new BelongSalesman();
            salesman.setId(user.getSysUser().getUserId());
            salesman.setName(user.getSysUser().getNickName());
        } else if (user.isDealer()) {
            btnBelongSalesman.setOnClickListener(this);
        }

        if (getIntent().getStringExtra("changeFlag") != null) {
            changeFlag = getIntent().getStringExtra("changeFlag");
        }
        // In a conversion the own-product sales volume is forced to "0" and locked. The volume
        // comparison in the save paths then always sees 0 as the sales figure.
        if (getIntent().getStringExtra("mHiddenCustomerID") != null) {
            mHiddenCustomerID = getIntent().getStringExtra("mHiddenCustomerID");
            editLastYearSaleVolume.setText("0");
            editLastYearSaleVolume.setEnabled(false);
        }

        if (getIntent().getStringExtra("contactPerson") != null) {
            mContact = getIntent().getStringExtra("contactPerson");
            editContact.setText(mContact);
            terminal.setContactPerson(mContact);
        }

        if (getIntent().getStringExtra("mobile") != null) {
            mMibile = getIntent().getStringExtra("mobile");
            editPhone.setText(mMibile);
            terminal.setMobile(mMibile);
        }

        if (getIntent().getStringExtra("dealerId") != null) {
            mDearlerID = getIntent().getStringExtra("dealerId");
            distributor.setId(mDearlerID);
        }

        if (getIntent().getStringExtra("dealerName") != null) {
            mDealerName = getIntent().getStringExtra("dealerName");
            txtBelongDistributor.setText(mDealerName);
        }

        if (getIntent().getStringExtra("localSellerId") != null) {
            salesmanId = getIntent().getStringExtra("localSellerId");
            salesman=new BelongSalesman();
            salesman.setId(salesmanId);
            salesman.setName(getIntent().getStringExtra("localSellerName"));
            txtBelongSalesman.setText(salesman.getName());
        }

        // Only the id is known here, so city holds no name. The matching name extra just sets the
        // text view.
        if (getIntent().getStringExtra("regionId") != null) {
            mRegionID = getIntent().getStringExtra("regionId");
            city=new Area();
            city.setId(mRegionID);
            terminal.setRegionId(mRegionID);
        }

        if (getIntent().getStringExtra("regionName") != null) {
            mRegionName = getIntent().getStringExtra("regionName");
            txtBelongCity.setText(mRegionName);
        }


        if (getIntent().getStringExtra("towninfoId") != null) {
            mTownID = getIntent().getStringExtra("towninfoId");
            town=new Area();
            town.setId(mTownID);
            terminal.setTowninfoId(mTownID);

        }

        if (getIntent().getStringExtra("towninfoName") != null) {
            mTownName = getIntent().getStringExtra("towninfoName");
            txtBelongtown.setText(mTownName);
        }

        if (getIntent().getStringExtra("villageId") != null) {
            mVillageID = getIntent().getStringExtra("villageId");
            village=new Area();
            village.setId(mVillageID);
            terminal.setVillageId(mVillageID);
        }

        if (getIntent().getStringExtra("villageName") != null) {
            mVillageName = getIntent().getStringExtra("villageName");
            txtBelongVillage.setText(mVillageName);
        }

        // Prefills runCompBrand on the terminal directly. changeToTerminal sends this value unless
        // the brand picker replaces it.
        if (getIntent().getStringExtra("runCompBrand") != null) {
            mRunCompBrand = getIntent().getStringExtra("runCompBrand");
            txtVyingBrand.setText(mRunCompBrand);
            terminal.setRunCompBrand(mRunCompBrand);
        }

        if (getIntent().getStringExtra("otherCompBrand") != null) {
            mOtherCompBrand = getIntent().getStringExtra("otherCompBrand");
            editOtherBrand.setText(mOtherCompBrand);

        }

        if (getIntent().getStringExtra("totalCapacity") != null) {
            mTotalCapacity = getIntent().getStringExtra("totalCapacity");
            editLastYearTotalVolume.setText(mTotalCapacity);
        }

        if (getIntent().getStringExtra("location") != null) {
            mLocation = getIntent().getStringExtra("location");
            txtLocation.setText(mLocation);
        }
        if (getIntent().getStringExtra("coordinate") != null) {
            mCoordinate = getIntent().getStringExtra("coordinate");
        }
        // The distributor and run-type rows get no listener here, so their onClick cases run only
        // if a layout wires them itself.
        findViewById(R.id.btnCustomerType).setOnClickListener(this);
        findViewById(R.id.btnCalendar).setOnClickListener(this);
        btnSelectCity.setOnClickListener(this);
        btnSelectTown.setOnClickListener(this);
        btnSelectVillage.setOnClickListener(this);
        btnTerminalType.setOnClickListener(this);

        // Turns on location tracking in the base activity. Address updates arrive in
        // onLocationUpdate, and lat, lon and address feed the save paths.
        need_location = true;
        _initLocation();
        txtUpdateLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a fix already in hand, the user can move the point on a map, and the result
                // comes back under REQUEST_CODE_MARKER. Without a fix, locating restarts and the
                // label shows progress.
                if (!StringUtil.isEmpty(lat) && !StringUtil.isEmpty(lon)) {
                    startActivityForResult(new Intent(AddTerminalPointActivity.this,
                            MapMarkerActivity.class)
                            .putExtra("lat", lat)
                            .putExtra("lon", lon), REQUEST_CODE_MARKER);

                } else {
                    txtLocation.setText("定位中...");
                    mLocationClient.restart();
                }
            }
        });

        editLastYearSaleVolume.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps at most two decimals. For "12.345" the dot is at 2, and 6-2-1=3 is greater
                // than 2, so index 5 is deleted, giving "12.34". Editing s calls this watcher
                // again, so pasting "1.2345" drops the third decimal twice. Text without a dot, or
                // with the dot first, is left alone.
                String temp = s.toString();
                int posDot = temp.indexOf(".");
                if (posDot <= 0) return;
                if (temp.length() - posDot - 1 > 2) {
                    s.delete(posDot + 3, posDot + 4);
                }

            }
        });

        editLastYearTotalVolume.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same two-decimal limit as the sales volume watcher, applied to the total volume
                // field.
                String temp = s.toString();
                int posDot = temp.indexOf(".");
                if (posDot <= 0) return;
                if (temp.length() - posDot - 1 > 2) {
                    s.delete(posDot + 3, posDot + 4);
                }

            }
        });
    }

    private void test() {
        editDecorateNumber.setText("201808081100000");
        dealerID = "1000011001";
    }

    private Distributor distributor=new Distributor();
    private User user;
    private String distributorID;
    private String dealerID;


    /**
     * Only the displayed address changes here. The coordinates used when saving stay in the base
     * class fields.
     */
    @Override
    public void onLocationUpdate(String mLatitude, String mLongitude, String mAddress) {
        txtLocation.setText("" + mAddress);
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers leave everything as it was. Each picker returns its choice through
        // ModelSingle rather than through the result intent.
        if (resultCode == RESULT_OK) {
            // The dictionary key is shown to the user, while the value is what goes on the
            // terminal and later into the request.
            if (requestCode == REQUEST_CODE_SELLER_TYPE) {
                sellerType = (DataDictionary) ModelSingle.getInstance().getModel();
                txtCustomerType.setText(""+sellerType.getKey());
                terminal.setTerminalType(sellerType.getValue());
            } else if (requestCode == REQUEST_CODE_TERMINAL_TYPE) {
                terminalType = (DataDictionary) ModelSingle.getInstance().getModel();
                txtTerminalType.setText(""+terminalType.getKey());
                terminal.setTerminalAttribute(terminalType.getValue());

                // A township attribute hides the village row and clears any chosen village.
                // Switching back shows the row again but does not restore the earlier village.
                if(terminalType.getKey().contains("乡镇")){
                    isTownTerminal=true;
                    findViewById(R.id.btnSelectVillage).setVisibility(View.GONE);
                    village=null;
                    terminal.setVillageId("");
                }else{
                    isTownTerminal=false;
                    findViewById(R.id.btnSelectVillage).setVisibility(View.VISIBLE);
                    villageRedStar.setVisibility(View.VISIBLE);
                }
            } else if (requestCode == REQUEST_CODE_SELECT_COMPETE_BRAND) {
                // The whole list is replaced. The keys are joined for display, e.g. keys A and B
                // give "A,B", and the values are stored, as saveTerminalPointData stores them. An
                // empty list leaves the previous text and terminal value unchanged.
                // changeToTerminal sends whatever is stored here.
                competeBrands = (List<DataDictionary>) ModelSingle.getInstance().getModel();
                String brands="";
                String brandValues="";
                for (DataDictionary dataDictionary : competeBrands) {
                    brands += dataDictionary.getKey()+",";
                    brandValues += dataDictionary.getValue()+",";
                }
                if (brands.length()>0){
                    brands=brands.substring(0,brands.length()-1);
                    txtVyingBrand.setText(brands);
                    terminal.setRunCompBrand(brandValues.substring(0,brandValues.length()-1));
                }
            } else if (requestCode == REQUEST_CODE_SELECT_DISTRIBUTOR) {
                // The save paths send distributor.getId() and getDealerType(), so the picked
                // object replaces the default built in initView.
                distributor = (Distributor) ModelSingle.getInstance().getModel();
                distributorID = distributor.getId();
                txtBelongDistributor.setText(distributor.getDealerName());
            } else if (requestCode == REQUEST_CODE_SELECT_CITY) {
                // The town picker receives this city's id and the village picker receives the
                // town's id. Choosing a new city does not clear a town chosen earlier.
                city = (Area) ModelSingle.getInstance().getModel();
                txtBelongCity.setText(city.getName());
                terminal.setRegionId(city.getId());

            } else if (requestCode == REQUEST_CODE_SELECT_TOWN) {
                town = (Area) ModelSingle.getInstance().getModel();
                txtBelongtown.setText(town.getName());
                terminal.setTowninfoId(town.getId());

            } else if (requestCode == REQUEST_CODE_SELECT_VILLAGE) {
                village = (Area) ModelSingle.getInstance().getModel();
                txtBelongVillage.setText(village.getName());
                terminal.setVillageId(village.getId());

            } else if (requestCode == REQUEST_CODE_SELECT_BELONG_SALESMAN) {
                // A null model, meaning nothing was picked, keeps the previous salesman.
                if (ModelSingle.getInstance().getModel() != null) {
                    salesman = (BelongSalesman) ModelSingle.getInstance().getModel();
                    txtBelongSalesman.setText(salesman.getName());
                }
            } else if (requestCode == REQUEST_CODE_RUN_TYPE) {
                if (ModelSingle.getInstance().getModel() != null) {
                    // The picked run types are only displayed, never copied onto the terminal.
                    // workSection comes from the checked rows in getSellType.
                    runTypes = (List<DataDictionary>) ModelSingle.getInstance().getModel();
                    String types="";
                    for (DataDictionary runType : runTypes) {
                        types += runType.getKey()+",";
                    }
                    if (types.length()>0) {
                        types = types.substring(0, types.length() - 1);
                        txtRunType.setText(types);
                    }
                }
            }else if(requestCode == REQUEST_CODE_MARKER){
                // The marker result replaces the tracked coordinates and address, so the save
                // paths send the point chosen on the map.
                lat=data.getStringExtra("lat");
                lon=data.getStringExtra("lon");
                address=data.getStringExtra("address");
                txtLocation.setText(address);
            }else if(requestCode == REQUEST_CODE_ADD_VILLAGE){
                if(fromHome){
                    startActivity(new Intent(AddTerminalPointActivity.this, TerminalPointListActivity.class));
                }
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.btnSelectDistributor:
                startActivityForResult(new Intent(AddTerminalPointActivity.this,
                                SelectBelongDistributorActivity.class)
                                .putExtra("eb", true),
                        REQUEST_CODE_SELECT_DISTRIBUTOR);
                break;
            case R.id.btnSelectCity:
                // distributor is never null while the initial object is in place, so this check
                // only matters if a picker returns null.
                if (distributor == null) {
                    Toast.makeText(this, "请选择经销商", Toast.LENGTH_SHORT).show();
                    return;
                }
                startActivityForResult(new Intent(AddTerminalPointActivity.this,
                                SelectDealerCityActivity.class)
                                .putExtra("dealerId", distributor.getId()),
                        REQUEST_CODE_SELECT_CITY);
                break;
            case R.id.btnSelectTown:
                if (distributor == null) {
                    Toast.makeText(this, "请选择经销商", Toast.LENGTH_SHORT).show();
                    return;
                }
                // An empty id is sent when no city has been chosen yet. The town picker then gets
                // no city filter from this screen.
                String cityId = "";
                if(city!=null){
                    cityId=city.getId();
                }
                startActivityForResult(new Intent(AddTerminalPointActivity.this,
                                SelectDealerTownActivity.class)
                                .putExtra("dealerId", distributor.getId())
                                .putExtra("id",cityId),
                        REQUEST_CODE_SELECT_TOWN);
                break;
            case R.id.btnSelectVillage:
                String townId = "";
                if(town!=null){
                    townId=town.getId();
                }
                startActivityForResult(new Intent(AddTerminalPointActivity.this,
                                SelectDealerVillageActivity.class).putExtra("id",townId),
                        REQUEST_CODE_SELECT_VILLAGE);
                break;
            case R.id.btnCalendar:
                DeviceUtil.hideKeyBoard(editContact,AddTerminalPointActivity.this);
                // The chosen date is shown with the pattern yyyy-MM-dd. Both save paths read that
                // text back as the birthday, and they skip it when the text is empty.
                pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        // 选中事件回调
                        pvTime.dismiss();
                        txtBirthday.setText(""+StringUtil.getDateFormat(date,"yyyy-MM-dd"));

                    }
                })
                        .setSubmitColor(getResources().getColor(R.color.theme_color))//确定按钮文字颜色
                        .setCancelColor(getResources().getColor(R.color.theme_color))
                        .build();
                pvTime.show();
                break;

            // The type extra names the dictionary to list. The two requests that pass muti as true
            // are the ones whose results onActivityResult casts to a List.
            case R.id.btnCustomerType:
                startActivityForResult(new Intent(AddTerminalPointActivity.this,
                                SelectDataDictionaryActivity.class).putExtra("type", "门店类型"),
                        REQUEST_CODE_SELLER_TYPE);
                break;

            case R.id.btnTerminalType:
                startActivityForResult(new Intent(AddTerminalPointActivity.this,
                                SelectDataDictionaryActivity.class).putExtra("type", "终端属性"),
                        REQUEST_CODE_TERMINAL_TYPE);
                break;
            case R.id.btnCompeteBrand:
                startActivityForResult(new Intent(AddTerminalPointActivity.this,
                        SelectDataDictionaryActivity.class).putExtra("type", "crm_compete_brand").putExtra("runtype",txtVyingBrand.getText().toString()).putExtra("muti", true),
                        REQUEST_CODE_SELECT_COMPETE_BRAND);
                break;
            case R.id.item_run_type:
                startActivityForResult(new Intent(AddTerminalPointActivity.this,
                                SelectDataDictionaryActivity.class).putExtra("type", "经营类型").putExtra("muti", true),
                        REQUEST_CODE_RUN_TYPE);
                break;
            case R.id.btnBelongSalesman:
                if (distributor == null) {
                    Toast.makeText(this, "请选择经销商", Toast.LENGTH_SHORT).show();
                    return;
                }
                startActivityForResult(new Intent(AddTerminalPointActivity.this,
                                SelectBelongSalesmanActivity.class).putExtra("id", distributor.getId()),
                        REQUEST_CODE_SELECT_BELONG_SALESMAN);
                break;
            // Nothing is sent from here directly. The chosen method validates the form and returns
            // early with a toast at the first problem it finds.
            case R.id.btn_next:
                if (changeFlag.equals("1")) {
                    changeToTerminal();
                } else if (changeFlag.equals("0")) {
                    saveTerminalPointData();
                }

                break;
        }
    }


    /**
     * Written by each save attempt just before the request is built. coordinate puts longitude
     * first, so lon 116.4 and lat 39.9 give "116.4,39.9".
     */
    String location="";
    String coordinate="";//坐标
    private String salesmanId;
    /**
     * Validates and saves a new terminal. Checks run in order and the first failure shows a toast
     * and returns. Fields set before the failure stay on terminal, which is harmless because every
     * later attempt sets them again. Type "1" requires customer type, attribute, competing brands,
     * both volumes and a business type. The other layout requires a brand name and both volumes.
     * Both require a location fix.
     */
    private  void saveTerminalPointData(){



        String contact = editContact.getText().toString().trim();
        if (contact.length() == 0) {
            Toast.makeText(this, "请输入联系人", Toast.LENGTH_SHORT).show();
            return;
        }

        terminal.setContactPerson(contact);
        String phone = editPhone.getText().toString().trim();
        // InputUtil.isPhone decides validity here, whereas changeToTerminal only checks for 11
        // characters.
        if (InputUtil.isPhone(phone)) {
            terminal.setMobile(phone);
        } else {
            Toast.makeText(this, "请输入正确的电话号码", Toast.LENGTH_SHORT).show();
            return;
        }
        String birthday=txtBirthday.getText().toString().trim();
        if(birthday.length()!=0){
            terminal.setBirthday(birthday);
        }
        if (distributor == null) {
            Toast.makeText(this, "请选择经销商", Toast.LENGTH_SHORT).show();
            return;
        }
        if (city == null) {
            Toast.makeText(this, "请选择所属市县", Toast.LENGTH_SHORT).show();
            return;
        }else{
            terminal.setRegionId(city.getId());
        }
        if (town == null) {
            Toast.makeText(this, "请选择所属乡镇", Toast.LENGTH_SHORT).show();
            return;
        }else{
            terminal.setTowninfoId(town.getId());
        }

        // The village is required only in the "1" layout, and there only for non-township
        // terminals. The other layout leaves villageId as initView or a picker set it.
        if("1".equals(type)){
            if (isTownTerminal) {
                terminal.setVillageId("");
            } else if (village == null) {
                Toast.makeText(this, "请选择所属村级", Toast.LENGTH_SHORT).show();
                return;
            }else {
                terminal.setVillageId(village.getId());
            }
        }



        if ("1".equals(type)) {
            if (this.sellerType == null) {
                Toast.makeText(this, "请选择客户类型", Toast.LENGTH_SHORT).show();
                return;
            } else {
                terminal.setTerminalType(this.sellerType.getValue());
            }

            if (this.terminalType == null) {
                Toast.makeText(this, "请选择终端属性", Toast.LENGTH_SHORT).show();
                return;
            } else {
                terminal.setTerminalAttribute(this.terminalType.getValue());
            }
            String decorationNumber = editDecorateNumber.getText().toString().trim();
            if (decorationNumber.length() != 0) {
                terminal.setShopCode(decorationNumber);
            }
            // The brand values are joined again from the list picked in this session. Values 3 and
            // 5 become "3,5", and extras prefilled in initView do not count here.
            if (competeBrands==null||competeBrands.size()==0) {
                Toast.makeText(this, "请选择经营竞品品牌", Toast.LENGTH_SHORT).show();
                return;
            } else {
                String brandValue="";
                for (DataDictionary competeBrand : competeBrands) {
                    brandValue+=competeBrand.getValue()+",";
                }
                brandValue=brandValue.substring(0,brandValue.length()-1);
                terminal.setRunCompBrand(brandValue);
            }
            String otherBrand = editOtherBrand.getText().toString().trim();
            terminal.setOtherCompBrand(otherBrand);

            String lastYearTotalVolume = editLastYearTotalVolume.getText().toString().trim();
            if (lastYearTotalVolume.length() > 0) {
                terminal.setTotalCapacity(lastYearTotalVolume);
            } else {
                Toast.makeText(this, "请输入去年总销量", Toast.LENGTH_SHORT).show();
                return;
            }

            String lastYearSaleVolume = editLastYearSaleVolume.getText().toString().trim();
            if (lastYearSaleVolume.length() > 0) {
                terminal.setSalesVolume(lastYearSaleVolume);
            } else {
                Toast.makeText(this, "请输入去年本品销量", Toast.LENGTH_SHORT).show();
                return;
            }

            // Equal totals pass, so 10 and 10 is accepted while 10 and 12 is rejected.
            // Float.parseFloat reads the text that the two-decimal watchers have trimmed.
            if(Float.parseFloat(lastYearTotalVolume)<Float.parseFloat(lastYearSaleVolume)){
                Toast.makeText(this, "去年总销量应该大于去年本品销量", Toast.LENGTH_SHORT).show();
                return;
            }
            // Joins the keys of the checked business-type rows. An empty result means nothing was
            // checked, or that loadType has not finished yet.
            String sellType= getSellType();
            if(TextUtils.isEmpty(sellType)){
                Toast.makeText(this, "请选择经营类型", Toast.LENGTH_SHORT).show();
                return;
            }else {
                terminal.setWorkSection(sellType);
            }

        }else{
            // The distributor layout asks for a brand name and an in-store capacity in place of
            // the competing-brand and business-type choices, so workSection stays unset on this
            // path.
            String brand = editOtherBrand.getText().toString().trim();
            if(brand.length()==0){
                Toast.makeText(this, "请输入经营品牌", Toast.LENGTH_SHORT).show();
                return;
            }else {
                terminal.setOtherCompBrand(brand);
            }

            String lastYearTotalVolume = editLastYearTotalVolume.getText().toString().trim();
            if (lastYearTotalVolume.length() > 0) {
                terminal.setTotalCapacity(lastYearTotalVolume);
            } else {
                Toast.makeText(this, "请输入店内总容量", Toast.LENGTH_SHORT).show();
                return;
            }

            String lastYearSaleVolume = editLastYearSaleVolume.getText().toString().trim();
            if (lastYearSaleVolume.length() > 0) {
                terminal.setSalesVolume(lastYearSaleVolume);
            } else {
                Toast.makeText(this, "请输入本品销量", Toast.LENGTH_SHORT).show();
                return;
            }

            if(Float.parseFloat(lastYearTotalVolume)<Float.parseFloat(lastYearSaleVolume)){
                Toast.makeText(this, "店内总容量应该大于本品销量", Toast.LENGTH_SHORT).show();
                return;
            }
        }

        String remarks = editRemarks.getText().toString().trim();
        if (remarks.length() > 0) {
            terminal.setRemarks(remarks);
        }

        // An empty string rather than null keeps the bussinessMan key in the body, since
        // JSONObject.put with a null value removes the key.
        if(salesman!=null){
            salesmanId=salesman.getId();
        }else {
            salesmanId="";
        }


        // Saving is refused without a fix. isLocation, address, lat and lon belong to the base
        // activity.
        if(isLocation()){
            location = address;
            coordinate = lon + "," + lat;
            terminal.setLocation(location);
            terminal.setCoordinate(coordinate);
        }else {
            Toast.makeText(this, "请打开网络和定位", Toast.LENGTH_SHORT).show();
            return;
        }

        // Getters that return null, such as an unset shopCode or remarks, drop their key from the
        // body, because JSONObject.put removes the mapping for a null value.
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("remarks", terminal.getRemarks());
            jsonBody.put("terminalType", terminal.getTerminalType());
            jsonBody.put("dealerId", distributor.getId());
            jsonBody.put("terminalAttribute", terminal.getTerminalAttribute());//终端属性
            jsonBody.put("regionId", terminal.getRegionId());
            jsonBody.put("shopCode", terminal.getShopCode());
            jsonBody.put("towninfoId", terminal.getTowninfoId());
            jsonBody.put("contactPerson", terminal.getContactPerson());
            jsonBody.put("villageId", terminal.getVillageId());
            jsonBody.put("mobile", terminal.getMobile());
            jsonBody.put("bussinessMan", salesmanId);
            jsonBody.put("birthday", terminal.getBirthday());
            jsonBody.put("workSection", terminal.getWorkSection());
            jsonBody.put("totalCapacity", terminal.getTotalCapacity());
            jsonBody.put("brand", distributor.getDealerType());

            jsonBody.put("salesVolume", terminal.getSalesVolume());
            // A new terminal is sent with status "1", while the conversion path sends an empty
            // status.
            jsonBody.put("status","1");

            jsonBody.put("runCompBrand", terminal.getRunCompBrand());
            jsonBody.put("otherCompBrand", terminal.getOtherCompBrand());

            jsonBody.put("location", location);
            jsonBody.put("coordinate", coordinate);

            dialog= ProgressUtil.createDialog(this,"正在保存");
            dialog.show();

            // The returned object, with the login data added, is the one that gets sent, so the
            // reassignment is needed.
            jsonBody=MyHttpUtil.getJsonObjWithLogin(this,jsonBody);

            DataManager dataManager = new DataManager(AddTerminalPointActivity.this);
            dataManager.loadPostJsonInfoWithJson("https://dealer-api.example/prod-api/appdealer/api/dist/terminal/save", jsonBody.toString())
                    .subscribe(new HttpSubscriber<String>() {
                        @Override
                        public void onNext(String s) {
                            // The progress dialog is dismissed on both success and error, so every
                            // request that shows it must end in one of these callbacks.
                            dialog.dismiss();

                            BaseResponse baseResponse=new Gson().fromJson(s, BaseResponse.class);

                            // The reply is parsed as a BaseResponse first, and then as a
                            // TerminalSaveResponse on success. Status 0 reports success to the
                            // caller and closes the screen. Any other status shows the server
                            // message and keeps the form open for another try.
                            if (baseResponse.getStatus()==0) {
                                TerminalSaveResponse response = new Gson().fromJson(s, TerminalSaveResponse.class);
                                if (response.getStatus() == 0) {
                                    Toast.makeText(AddTerminalPointActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
                                    setResult(RESULT_OK);
                                    finish();
                                }
                            }else {
                                Toast.makeText(AddTerminalPointActivity.this, ""+baseResponse.getMsg(), Toast.LENGTH_SHORT).show();
                            }

                        }

                        @Override
                        public void onError(Throwable e) {
                            // The base subscriber's error handling runs as well, before the
                            // generic error toast is shown.
                            dialog.dismiss();
                            super.onError(e);
                            Toast.makeText(AddTerminalPointActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 转正式终端接口
     **/
    private void changeToTerminal() {

        if (this.sellerType == null) {
            Toast.makeText(this, "请选择客户类型", Toast.LENGTH_SHORT).show();
            return;
        } else {
            terminal.setTerminalType(this.sellerType.getValue());
        }

        if (this.terminalType == null) {
            Toast.makeText(this, "请选择终端属性", Toast.LENGTH_SHORT).show();
            return;
        } else {
            terminal.setTerminalAttribute(this.terminalType.getValue());
        }

        String decorationNumber = editDecorateNumber.getText().toString().trim();
        if (decorationNumber.length() != 0) {
            terminal.setShopCode(decorationNumber);
        }

        String contact = editContact.getText().toString().trim();
        if (contact.length() == 0) {
            Toast.makeText(this, "请输入联系人", Toast.LENGTH_SHORT).show();
            return;
        }

        terminal.setContactPerson(contact);
        String phone = editPhone.getText().toString().trim();
        // Only the length is checked, so any 11 characters pass.
        if (phone.length() == 11) {
            terminal.setMobile(phone);
        } else {
            Toast.makeText(this, "请输入正确电话号码", Toast.LENGTH_SHORT).show();
            return;
        }

        String birthday=txtBirthday.getText().toString().trim();
        if(birthday.length()!=0){
            terminal.setBirthday(birthday);
        }

        if (distributor == null) {
            Toast.makeText(this, "请选择经销商", Toast.LENGTH_SHORT).show();
            return;
        }
        if (terminal.getRegionId() == null) {
            Toast.makeText(this, "请选择所属市县", Toast.LENGTH_SHORT).show();
            return;
        }

        if (terminal.getTowninfoId() == null) {
            Toast.makeText(this, "请选择所属乡镇", Toast.LENGTH_SHORT).show();
            return;
        }

        // A township terminal sends an empty villageId. For other terminals a villageId set from
        // extras or from the picker is enough.
        if(isTownTerminal){
            terminal.setVillageId("");
        }else if (terminal.getVillageId() == null) {
            Toast.makeText(this, "请选择所属村级", Toast.LENGTH_SHORT).show();
            return;
        }

        // The competing brand counts as chosen once the label no longer reads "请选择". runCompBrand
        // keeps whatever the extras or the picker set.
        if (txtVyingBrand.getText().toString().trim().equals("请选择")) {
            Toast.makeText(this, "请选择经营竞品品牌", Toast.LENGTH_SHORT).show();
            return;
        }

        String brand = editOtherBrand.getText().toString().trim();
        terminal.setOtherCompBrand(brand);

        String lastYearTotalVolume = editLastYearTotalVolume.getText().toString().trim();
        if (lastYearTotalVolume.length() > 0) {
            terminal.setTotalCapacity(lastYearTotalVolume);
        } else {
            Toast.makeText(this, "请输入去年总销量", Toast.LENGTH_SHORT).show();
            return;
        }

        String lastYearSaleVolume = editLastYearSaleVolume.getText().toString().trim();
        if (lastYearSaleVolume.length() > 0) {
            terminal.setSalesVolume(lastYearSaleVolume);
        } else {
            Toast.makeText(this, "请输入去年本品销量", Toast.LENGTH_SHORT).show();
            return;
        }

        // The same rule as in saveTerminalPointData, here parsed as double. In a conversion the
        // sales field is locked at "0", so any non-negative total passes.
        if(Double.parseDouble(lastYearTotalVolume)<Double.parseDouble(lastYearSaleVolume)){
            Toast.makeText(this, "去年总销量应该大于去年本品销量", Toast.LENGTH_SHORT).show();
            return;
        }
        String sellType= getSellType();
        if(TextUtils.isEmpty(sellType)){
            Toast.makeText(this, "请选择经营类型", Toast.LENGTH_SHORT).show();
            return;
        }else {
            terminal.setWorkSection(sellType);
        }



        String remarks = editRemarks.getText().toString().trim();
        if (remarks.length() > 0) {
            terminal.setRemarks(remarks);
        }

        if(salesman!=null){
            salesmanId=salesman.getId();
        }else {
            salesmanId="";
        }


        if(isLocation()){
            location = address;
            coordinate = lon + "," + lat;
            terminal.setLocation(location);
            terminal.setCoordinate(coordinate);
        }else {
            Toast.makeText(this, "请打开网络和定位", Toast.LENGTH_SHORT).show();
            return;
        }

        JSONObject jsonBody = new JSONObject();
        try {
            // These two keys tell the endpoint to convert rather than create. potentialId is the
            // id passed in as mHiddenCustomerID, and it is omitted when that id is null.
            jsonBody.put("potentialToTerminal", "1");//潜在终端转正式终端的标志，传1
            jsonBody.put("potentialId",mHiddenCustomerID);//终端转正式终端的潜在终端的id

            jsonBody.put("remarks", terminal.getRemarks());
            jsonBody.put("terminalType", terminal.getTerminalType());
            jsonBody.put("dealerId", distributor.getId());
            jsonBody.put("terminalAttribute", terminal.getTerminalAttribute());//终端属性
            jsonBody.put("regionId", terminal.getRegionId());
            jsonBody.put("shopCode", terminal.getShopCode());
            jsonBody.put("towninfoId", terminal.getTowninfoId());
            jsonBody.put("contactPerson", terminal.getContactPerson());
            jsonBody.put("villageId", terminal.getVillageId());
            jsonBody.put("mobile", terminal.getMobile());
            jsonBody.put("bussinessMan", salesmanId);
            jsonBody.put("birthday", terminal.getBirthday());
            jsonBody.put("workSection", terminal.getWorkSection());
            jsonBody.put("totalCapacity", terminal.getTotalCapacity());
            jsonBody.put("brand", distributor.getDealerType());

            jsonBody.put("salesVolume", terminal.getSalesVolume());
            // An empty status is sent here, while saveTerminalPointData sends "1" for a new
            // terminal.
            jsonBody.put("status","");

            jsonBody.put("runCompBrand", terminal.getRunCompBrand());
            jsonBody.put("otherCompBrand", terminal.getOtherCompBrand());

            jsonBody.put("location", location);
            jsonBody.put("coordinate", coordinate);

            dialog= ProgressUtil.createDialog(this,"正在保存");
            dialog.show();


            jsonBody= MyHttpUtil.getJsonObjWithLogin(this,jsonBody);

            DataManager dataManager = new DataManager(AddTerminalPointActivity.this);
            dataManager.loadPostJsonInfoWithJson("https://dealer-api.example/prod-api/appdealer/api/dist/terminal/save", jsonBody.toString())
                    .subscribe(new HttpSubscriber<String>() {
                        @Override
                        public void onNext(String s) {
                            dialog.dismiss();

                            BaseResponse baseResponse=new Gson().fromJson(s, BaseResponse.class);
                            // The reply is handled exactly as in saveTerminalPointData: success
                            // closes with RESULT_OK, and any other status shows the server
                            // message.
                            if (baseResponse.getStatus()==0) {
                                TerminalSaveResponse response = new Gson().fromJson(s, TerminalSaveResponse.class);
                                if (response.getStatus() == 0) {
                                    Toast.makeText(AddTerminalPointActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
                                    setResult(RESULT_OK);
                                    finish();
                                }
                            }else {
                                Toast.makeText(AddTerminalPointActivity.this, ""+baseResponse.getMsg(), Toast.LENGTH_SHORT).show();
                            }


                        }

                        @Override
                        public void onError(Throwable e) {
                            dialog.dismiss();
                            super.onError(e);
                            Toast.makeText(AddTerminalPointActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the "经营类型" dictionary and rebuilds sellTypeLl with one unchecked checkbox per entry,
     * labelled with the entry key. No progress dialog is shown. A reply with null data leaves any
     * existing rows in place.
     */
    private void loadType() {
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("type", "经营类型");
            jsonBody=MyHttpUtil.getJsonObjWithLogin(this,jsonBody);

            DataManager dataManager = new DataManager(this);
            dataManager.loadPostJsonInfoWithJson("https://dealer-api.example/prod-api/appdealer/api/dict/get_DictList", jsonBody.toString())
                    .subscribe(new HttpSubscriber<String>() {
                        @Override
                        public void onNext(String s) {
                            BaseResponse baseResponse=new Gson().fromJson(s, BaseResponse.class);
                            if (baseResponse.getStatus()==0) {
                                DataDictionaryResponse response = new Gson().fromJson(s, DataDictionaryResponse.class);
                                if(response.getData()!=null){
                                    // Clearing first means a second reply cannot append duplicate
                                    // rows.
                                    sellTypeLl.removeAllViews();
                                    for (DataDictionary item : response.getData()) {
                                        View view = getLayoutInflater().inflate(R.layout.item_sale_type, null);
                                        MyCheckBox checkBox = view.findViewById(R.id.rb_type);
                                        // Only the key is kept on the row, so getSellType and the
                                        // saved workSection carry keys, not dictionary values.
                                        checkBox.setText(item.getKey());
                                        sellTypeLl.addView(view);
                                    }
                                }
                            }else {
                                Toast.makeText(AddTerminalPointActivity.this, ""+baseResponse.getMsg(), Toast.LENGTH_SHORT).show();
                            }


                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            Toast.makeText(AddTerminalPointActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Walks the rows built by loadType and joins the labels of the checked boxes with commas. With
     * rows A, B and C and boxes A and C checked, "A,C," loses its last comma and gives "A,C". With
     * no rows or no checked box the result is "", which both save paths reject.
     */
    private String getSellType(){
        String type="";
        for (int i = 0; i < sellTypeLl.getChildCount(); i++) {
            MyCheckBox checkBox=sellTypeLl.getChildAt(i).findViewById(R.id.rb_type);
            if(checkBox.isChecked()){
                type+=checkBox.getText()+",";
            }
        }
        if(type.length()>0){
            type=type.substring(0,type.length()-1);
        }
        return type;
    }

}
