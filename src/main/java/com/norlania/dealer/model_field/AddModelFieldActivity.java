/*
 * Collects a new demonstration-field record from a form and posts it to the server. onCreate
 * prefills the dealer (and, for sales users, the business man) from the logged-in user and starts
 * location; onClick opens picker activities under distinct request codes. onActivityResult reads
 * each picked object from the shared ModelSingle holder into id fields and labels, clearing
 * selections that depend on it. Pickers must go in order: county needs a dealer, town needs a
 * county, village needs a town. saveModelField checks the form step by step and sends JSON,
 * closing the screen when the server reports status 0.
 */
package com.norlania.dealer.model_field;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigtotoro.util.ProgressUtil;
import com.bigtotoro.util.StringUtil;
import com.google.gson.Gson;
import com.norlania.dealer.BaseAppActivity;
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
import com.norlania.dealer.models.Area;
import com.norlania.dealer.models.BaseResponse;
import com.norlania.dealer.models.BelongSalesman;
import com.norlania.dealer.models.BelongTown;
import com.norlania.dealer.models.DataDictionary;
import com.norlania.dealer.models.DepartmentCoverCrop;
import com.norlania.dealer.models.Distributor;
import com.norlania.dealer.models.LargeGrower;
import com.norlania.dealer.models.MatchEq;
import com.norlania.dealer.models.ModelSingle;
import com.norlania.dealer.models.Terminal;
import com.norlania.dealer.models.User;
import com.norlania.dealer.models.UserSingle;
import com.norlania.dealer.net.DataManager;
import com.norlania.dealer.net.HttpSubscriber;
import com.norlania.dealer.terminal_dealer.AddCropCoverActivity;
import com.norlania.dealer.util.EditUtil;
import com.norlania.dealer.util.MyHttpUtil;
import com.norlania.dealer.util.MyStringUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Form screen that keeps every selection twice: as an id field that goes into the request and as
 * label text that saveModelField checks to see whether a choice was made.
 */
public class AddModelFieldActivity extends BaseAppActivity implements View.OnClickListener {


    private ImageView back, btnLocation;

    /**
     * Labels written by onActivityResult; several of them, not the id fields, are what
     * saveModelField inspects.
     */
    private TextView txtBelongDistributor,txtBusinessMan, txtKjChannelTitle, txtKjChannelName, txtBelongCounty, txtBelongTown, txtBelongVillage, txtPlantCover, txtPlantMatch, txtLocation, txtPlantBrand, txtModelFieldTypeName;

    private EditText editModelFieldName, editMobile, editPlantNum, editPerNum, editPlantCover, editPlantBrand;

    /**
     * Rows that open pickers when tapped; only the rows given a listener in initView respond.
     */
    private LinearLayout btnSelectModelFieldType, btnKjChannel, btnBelongDistributor, btnBelongCounty, btnBelongTown, btnBelongVillage, btnPlantCover, btnPlantMatch,btnBusinessMan,btnPlantBrand;

    private LinearLayout LayoutKjChannel;

    private TextView btnSubmit;

    private String id;

    /**
     * Model-field type value from the data dictionary: initView sets "1", "2" opens the terminal
     * picker and "3" the large-grower picker; "1" hides the channel row and skips the channel
     * check on submit.
     */
    private String modelFieldType;
    private String modelFieldName;
    private String modelFieldTypeName;
    private String mobile;
    private String plantNum;
    private String perNum;
    private String plantCover;
    private String plantBrand;
    private String plantMatch;
    private String belongCity;
    private String belongTown;
    private String type;

    private String dealerName;
    private String dealerId;
    private String salasmanName;
    private String countyName;
    private String townName;
    private String villageName;
    private String kjChannelName;
    /**
     * Id of the picked terminal or large grower, sent as kjChannel; reset to "" when the type or
     * dealer changes.
     */
    private String kjChannelId;
    /**
     * County, town and village ids form a cascade: each one gates the next picker, and changing a
     * higher level clears the lower ones.
     */
    private String countyId;
    private String townId;
    private String villageId;
    private String belongDistributor;
    private String brand;
    private String salasmanID;
    /**
     * Required on submit; set from the user for sales users, otherwise chosen through the
     * business-man picker.
     */
    private String businessManID;
    private String belongSalesman;
    private Dialog dialog;
    private User user;

    /**
     * When true, a successful save also opens ModelFieldListActivity before this screen finishes.
     */
    private boolean fromHome = false;

    /**
     * Each picker is started with its own code so onActivityResult can tell which selection came
     * back; the codes only need to be distinct from one another.
     */
    private static final int REQUEST_CODE_SELECT_DISTRIBUTOR = 1002;
    private static final int REQUEST_CODE_SELECT_TOWN = 1003;
    private static final int REQUEST_CODE_SELECT_COUNTY = 1004;
    private static final int REQUEST_CODE_SELECT_VILLAGE = 1005;
    private static final int REQUEST_CODE_SELECT_PLANT_TYPE = 1006;
    private static final int REQUEST_CODE_SELECT_MODEL_FIELD_TYPE = 1007;
    private static final int REQUEST_CODE_SELECT_TERMINAL = 1008;
    private static final int REQUEST_CODE_SALESMAN = 1009;
    private static final  int REQUEST_CODE_SELECT_BELONG_SALESMAN = 1010;
    public static final  int REQUEST_CODE_SELECT_LARGEGROWER=1101;
    public static final  int REQUEST_CODE_MARKER=1102;

    private static final int REQUEST_CODE_SELECT_MATCHEQ=1103;
    private static final int REQUEST_CODE_SELECT_BUSINESSMAN=1104;
    private static final int REQUEST_CODE_SELECT_PLANT_BRAND=1105;

    /**
     * Replaced by the plant-brand picker's result; only its key is shown in txtPlantBrand.
     */
    private DataDictionary dPlantBrand=new DataDictionary();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_model_field);
        // Read before initView so the success path in saveModelField knows where to go next.
        fromHome = getIntent().getBooleanExtra("fromHome", false);
        user = UserSingle.getInstance().getUser(this);
        initBase();
        initView();
        // Inherited BaseAppActivity fields, assigned after the views are set up.
        right_key = "modelfield:add";
        right_name = "新增示范田";
    }

    private void initView() {
        // Default type "1" means the channel row is not required and tapping it opens no picker
        // until another type is chosen.
        modelFieldType = "1";
        type=getIntent().getStringExtra("type");
        txtModelFieldTypeName = findViewById(R.id.txtModelFieldTypeName);
        txtBelongDistributor = findViewById(R.id.txtBelongDistributor);
        txtKjChannelName = findViewById(R.id.txtKjChannelName);
        txtKjChannelTitle = findViewById(R.id.txtKjChannelTitle);
        txtBelongCounty = findViewById(R.id.txtBelongCounty);
        txtBelongTown = findViewById(R.id.txtBelongTown);
        txtBelongVillage = findViewById(R.id.txtBelongVillage);
        txtPlantCover = findViewById(R.id.txtPlantCover);
        txtPlantMatch=findViewById(R.id.txtPlantMatch);
        txtLocation = findViewById(R.id.txtLocation);
        txtBusinessMan=findViewById(R.id.txtBusinessMan);
        txtPlantBrand=findViewById(R.id.txtPlantBrand);

        // Sales users are tied to their own dealer and to themselves as business man; the
        // business-man row gets no listener in this branch, so businessManID stays the user's id.
        if (user.isSale()) {
            dealerId = user.getSysUser().getDealer();
            dealerName = user.getSysUser().getDealerName();
            txtBelongDistributor.setText(dealerName);
            businessManID=user.getSysUser().getUserId();
            txtBusinessMan.setText(user.getSysUser().getNickName());


        }else if(user.isDealer()){
            // Dealer users get a fixed dealer but must pick a business man, so that row gets its
            // listener here and businessManID starts null.
            dealerId=user.getSysUser().getDealer();
            dealerName=user.getSysUser().getNickName();
            txtBelongDistributor.setText(dealerName);
            btnBusinessMan=  findViewById(R.id.btnBusinessMan);
            btnBusinessMan.setOnClickListener(this);
        }
        editModelFieldName = findViewById(R.id.editModelFieldName);
        editMobile = findViewById(R.id.editMobile);
        editPlantNum = findViewById(R.id.editPlantNum);
        editPerNum = findViewById(R.id.editPerNum);
        editPlantCover = findViewById(R.id.editPlantCover);
        editPlantBrand = findViewById(R.id.editPlantBrand);

        back = findViewById(R.id.back);
        back.setOnClickListener(this);
        btnLocation = findViewById(R.id.btnLocation);
        btnLocation.setOnClickListener(this);
        btnSelectModelFieldType = findViewById(R.id.btnSelectModelFieldType);
        btnSelectModelFieldType.setOnClickListener(this);
        btnKjChannel = findViewById(R.id.btnKjChannel);
        btnKjChannel.setOnClickListener(this);
        btnBelongCounty = findViewById(R.id.btnBelongCounty);
        btnBelongCounty.setOnClickListener(this);
        btnBelongTown = findViewById(R.id.btnBelongTown);
        btnBelongTown.setOnClickListener(this);
        btnBelongVillage = findViewById(R.id.btnBelongVillage);
        btnBelongVillage.setOnClickListener(this);
        btnPlantCover = findViewById(R.id.btnPlantCover);
        btnPlantCover.setOnClickListener(this);
        btnPlantMatch=findViewById(R.id.btnPlantMatch);
        btnPlantMatch.setOnClickListener(this);

        btnSubmit = findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(this);
        findViewById(R.id.btnUpdateLocation).setOnClickListener(this);
        LayoutKjChannel = findViewById(R.id.LayoutKjChannel);
        // The flag is set before _initLocation so the inherited location setup runs with location
        // enabled.
        need_location = true;
        _initLocation();
        // Keeps at most two decimals in the acreage. Editing the Editable inside afterTextChanged
        // fires the watcher again, so extra digits are trimmed one per pass until two remain.
        editPlantNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String temp = editable.toString();
                // Example: "12.345" gives posDot 2 and 6-2-1 = 3 decimals, so the char at index 5
                // is removed, leaving "12.34". posDot <= 0 covers text with no dot (-1) or a
                // leading dot (0), which is left alone.
                int posDot = temp.indexOf(".");
                if (posDot <= 0) return;
                if (temp.length() - posDot - 1 > 2) {
                    //因为小数最多两位，所以一旦超过两位，则删除超过的位数
                    editable.delete(posDot + 3, posDot + 4);
                }
            }
        });
        // Same two-decimal limit for the per-acre amount, traced the same way as the acreage
        // watcher.
        editPerNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String temp = editable.toString();
                int posDot = temp.indexOf(".");
                if (posDot <= 0) return;
                if (temp.length() - posDot - 1 > 2) {
                    //因为小数最多两位，所以一旦超过两位，则删除超过的位数
                    editable.delete(posDot + 3, posDot + 4);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Routes taps by view id; picker cases start an activity for result, and the gating cases
        // return early with a toast instead.
        switch (view.getId()) {
            case R.id.back:
                this.finish();
                break;
            case R.id.btnSelectModelFieldType:
                startActivityForResult(new Intent(this, SelectDataDictionaryActivity.class).putExtra("type", "modelfield_type"), REQUEST_CODE_SELECT_MODEL_FIELD_TYPE);
                break;
            case R.id.btnBelongDistributor:
                // Passes salasmanID as the "businessMaster" extra to the distributor picker.
                startActivityForResult(new Intent(this, SelectBelongDistributorActivity.class).putExtra("businessMaster",salasmanID), REQUEST_CODE_SELECT_DISTRIBUTOR);
                break;
            case R.id.btnBelongCounty:
                // County choices are loaded per dealer, so a dealer must be known first.
                if (dealerId == null) {
                    Toast.makeText(this, "请先选择经销商", Toast.LENGTH_SHORT).show();
                    return;
                }
                startActivityForResult(new Intent(this, SelectDealerCityActivity.class).putExtra("dealerId", dealerId), REQUEST_CODE_SELECT_COUNTY);
                break;
            case R.id.btnBelongTown:
                // StringUtil.isEmpty catches both the initial null and the "" left after a type or
                // dealer change clears countyId.
                if (StringUtil.isEmpty(countyId)) {
                    Toast.makeText(this, "请先选择市县", Toast.LENGTH_SHORT).show();
                    return;
                }
                startActivityForResult(new Intent(this, SelectBelongTownActivity.class).putExtra("areaId", countyId), REQUEST_CODE_SELECT_TOWN);
                break;
            case R.id.btnBelongVillage:
                if (townId == null) {
                    Toast.makeText(this, "请先选择覆盖乡镇", Toast.LENGTH_SHORT).show();
                    return;
                }
                startActivityForResult(new Intent(this, SelectDealerVillageActivity.class).putExtra("id", townId), REQUEST_CODE_SELECT_VILLAGE);
                break;
            case R.id.btnPlantCover:
                startActivityForResult(new Intent(this, AddCropCoverActivity.class), REQUEST_CODE_SELECT_PLANT_TYPE);
                break;
            case R.id.btnKjChannel:
                if (dealerId==null)
                {
                    Toast.makeText(this,"请先选择经销商",Toast.LENGTH_SHORT).show();
                    return;
                }
                // The channel picker depends on the type: terminals for "2", large growers for
                // "3"; type "1" falls through with no picker.
                if (modelFieldType.equals("2")) {
                    startActivityForResult(new Intent(this, SelectTerminalBussinessActivity.class).putExtra("dealerId",dealerId).putExtra("type",type), REQUEST_CODE_SELECT_TERMINAL);
                } else if (modelFieldType.equals("3")) {
                    startActivityForResult(new Intent(this, SelectLargeGrowerActivity.class).putExtra("dealerId",dealerId), REQUEST_CODE_SELECT_LARGEGROWER);
                }
                break;
            case R.id.btnSubmit:
                saveModelField();
                break;
            case R.id.btnUpdateLocation:
                // With a known fix, the map marker screen lets the user adjust it; without one,
                // the label shows a progress text and the location client is restarted.
                if(!StringUtil.isEmpty(lat) && !StringUtil.isEmpty(lon)){
                    startActivityForResult(new Intent(this, MapMarkerActivity.class).putExtra("lat", lat).putExtra("lon", lon), REQUEST_CODE_MARKER);
                }else {
                    txtLocation.setText("定位中...");
                    mLocationClient.restart();
                }
                break;
            case R.id.btnPlantMatch:
                // brand is filled from the chosen distributor's dealerTypeValue, so it is null
                // until a distributor is picked through that picker.
                startActivityForResult(new Intent(this, SelectMatchEqActivity.class).putExtra("brand",brand),REQUEST_CODE_SELECT_MATCHEQ);
                break;
            case R.id.btnBusinessMan:
                if (dealerId==null)
                {
                    Toast.makeText(this,"请选择经销商",Toast.LENGTH_SHORT).show();
                    return;
                }
                startActivityForResult(new Intent(this, SelectBelongSalesmanActivity.class).putExtra("id", dealerId), REQUEST_CODE_SELECT_BUSINESSMAN);
                break;
            case R.id.btnPlantBrand:
                // The current label text goes along as "runtype", and "muti" false asks the
                // dictionary picker for a single choice.
                startActivityForResult(new Intent(this, SelectDataDictionaryActivity.class)
                        .putExtra("type", "crm_compete_brand").putExtra("runtype", txtPlantBrand.getText().toString()).putExtra("muti", false), REQUEST_CODE_SELECT_PLANT_BRAND);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers change nothing. Pickers hand their selection back through the
        // ModelSingle holder, not the Intent; only the map marker returns data as extras.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_SELECT_MODEL_FIELD_TYPE) {
                // The dictionary entry's key is the display name and its value is the type code
                // compared against "1", "2" and "3".
                DataDictionary dataDictionary = (DataDictionary) ModelSingle.getInstance().getModel();
                modelFieldTypeName = dataDictionary.getKey();
                modelFieldType = dataDictionary.getValue();
                if (modelFieldType.equals("1")) {
                    LayoutKjChannel.setVisibility(View.GONE);
                } else {
                    LayoutKjChannel.setVisibility(View.VISIBLE);
                    if ("2".equals(modelFieldType)) {
                        txtKjChannelTitle.setText("终端名称");

                    } else if ("3".equals(modelFieldType)) {
                        txtKjChannelTitle.setText("种植大户名称");
                    }

                }
                // A new type invalidates the channel and everything copied from it (mobile and
                // region cascade), so all of it is cleared.
                editMobile.setText("");
                txtKjChannelName.setText("");
                kjChannelId = "";
                countyId = "";
                txtBelongCounty.setText("");
                townId = "";
                txtBelongTown.setText("");
                villageId = "";
                txtBelongVillage.setText("");
                txtModelFieldTypeName.setText(modelFieldTypeName);

            }
            if (requestCode == REQUEST_CODE_SELECT_DISTRIBUTOR) {
               Distributor  distributor = (Distributor) ModelSingle.getInstance().getModel();
                // Dependent fields are only cleared when the dealer actually changes. For type "1"
                // the mobile is then prefilled with the dealer's phone, since there is no channel
                // to supply one.
                if (distributor != null&&!distributor.getId().equals(dealerId)) {
                    kjChannelId = "";
                    txtKjChannelName.setText("");
                    editMobile.setText("");
                    countyId = "";
                    txtBelongCounty.setText("");
                    townId = "";
                    txtBelongTown.setText("");
                    villageId = "";
                    txtBelongVillage.setText("");
                    if(modelFieldType.equals("1")){
                        editMobile.setText(distributor.getDealerTel());
                    }
                }
                dealerId = distributor.getId();
                dealerName = distributor.getDealerName();
                brand = distributor.getDealerTypeValue();
                txtBelongDistributor.setText(dealerName);
            }
            if (requestCode == REQUEST_CODE_SELECT_TERMINAL) {
                Terminal terminal = (Terminal) ModelSingle.getInstance().getModel();
                // A terminal is only taken if it belongs to the current dealer; it then fills the
                // contact, mobile and the whole county/town/village cascade in one step.
                if (terminal !=null&& terminal.getDealerId().equals(dealerId)) {
                    txtKjChannelName.setText(terminal.getContactPerson());
                    kjChannelId = terminal.getId();
                    editMobile.setText(terminal.getMobile());
                    countyId = terminal.getRegionId();
                    txtBelongCounty.setText(terminal.getRegion());
                    townId = terminal.getTowninfoId();
                    txtBelongTown.setText(terminal.getTown());
                    villageId = terminal.getVillageId();
                    txtBelongVillage.setText(terminal.getVillage());

                }
            }
            if (requestCode == REQUEST_CODE_SELECT_LARGEGROWER) {
                LargeGrower largeGrower = (LargeGrower) ModelSingle.getInstance().getModel();
                // Same ownership check for a large grower, which also supplies the crop-cover
                // label.
                if (largeGrower !=null&&largeGrower.getKjDealerId().equals(dealerId)) {
                    txtKjChannelName.setText(largeGrower.getBigfarmersPerson());
                    kjChannelId = largeGrower.getId();
                    editMobile.setText(largeGrower.getBigfarmersTel());
                    countyId = largeGrower.getKjRegion();
                    txtBelongCounty.setText(largeGrower.getKjRegionName());
                    townId = largeGrower.getKjTowninfo();
                    txtBelongTown.setText(largeGrower.getKjTowninfoName());
                    villageId = largeGrower.getKjVillage();
                    txtBelongVillage.setText(largeGrower.getKjVillageName());
                    txtPlantCover.setText(largeGrower.getPlantCover());
                }
            }
            if (requestCode == REQUEST_CODE_SELECT_COUNTY) {
                Area country = (Area) ModelSingle.getInstance().getModel();
                // Choosing a different county empties town and village, because they were picked
                // under the old county; picking the same county keeps them.
                if (country!=null&&!country.getId().equals(countyId)) {
                    townId = "";
                    txtBelongTown.setText("");
                    villageId = "";
                    txtBelongVillage.setText("");
                }
                countyName = country.getName();
                countyId = country.getId();
                txtBelongCounty.setText(countyName);
            }
            if (requestCode == REQUEST_CODE_SELECT_TOWN) {
                BelongTown town = (BelongTown) ModelSingle.getInstance().getModel();
                // A different town empties only the village.
                if (town!=null&&!town.getId().equals(townId)) {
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
            if (requestCode == REQUEST_CODE_SELECT_PLANT_TYPE) {
                // Joins crop names with commas, e.g. names A and B give "A,B"; a null list leaves
                // the label empty.
                List<DepartmentCoverCrop> modelList = (List<DepartmentCoverCrop>) ModelSingle.getInstance().getModel();
                StringBuilder plantName = new StringBuilder();
                if (modelList != null) {
                    for (int i = 0; i < modelList.size(); i++) {
                        plantName.append(modelList.get(i).getPlantName());
                        if (i < modelList.size() - 1) {
                            plantName.append(",");
                        }
                    }
                }
                txtPlantCover.setText(plantName.toString());
            }
            if(requestCode==REQUEST_CODE_SELECT_MATCHEQ){
                List<MatchEq> matchEqList= (List<MatchEq>) ModelSingle.getInstance().getModel();
                StringBuilder matchEq=new StringBuilder();
                if(matchEqList!=null){
                    for(int i=0;i<matchEqList.size();i++){
                        // Builds "class|equipment" pairs joined by commas, writing "--" for a
                        // missing class: (null, X) and (C, Y) give "--|X,C|Y".
                        if(matchEqList.get(i).getMaterialClass()==null){
                            matchEq.append("--");
                        }else {
                            matchEq.append(matchEqList.get(i).getMaterialClass());
                        }
                        matchEq.append("|");
                        matchEq.append(matchEqList.get(i).getMatchEq());
                        if (i< matchEqList.size()-1){
                            matchEq.append(",");
                        }
                    }
                }
                txtPlantMatch.setText(matchEq.toString());
            }
            if(requestCode==REQUEST_CODE_SELECT_BUSINESSMAN){
                // The holder is null-checked first, so an empty result leaves the current business
                // man unchanged.
                if(ModelSingle.getInstance().getModel()!=null){
                    BelongSalesman belongSales = (BelongSalesman) ModelSingle.getInstance().getModel();
                    txtBusinessMan.setText(belongSales.getName());
                    businessManID = belongSales.getId();
                }
            }
            if (requestCode == REQUEST_CODE_MARKER) {
                // Overwrites the inherited lat, lon and address, which saveModelField later reads
                // through address and getLonLat().
                lat = data.getStringExtra("lat");
                lon = data.getStringExtra("lon");
                address = data.getStringExtra("address");
                txtLocation.setText(address);
            }
            if(requestCode== REQUEST_CODE_SELECT_PLANT_BRAND){
                dPlantBrand= (DataDictionary) ModelSingle.getInstance().getModel();
                // dPlantBrand is replaced by any result, but the label only changes for a
                // non-empty key; the request itself takes plantBrand from editPlantBrand.
                if(!"".equals(dPlantBrand.getKey())){
                    txtPlantBrand.setText(dPlantBrand.getKey());
                }
            }
        }
    }

    private void saveModelField() {
        // Checks run in form order and stop at the first failure with a toast, so only one problem
        // is reported per tap.
        modelFieldTypeName = txtModelFieldTypeName.getText().toString().trim();
        // A type label still showing the unselected text means no type was chosen, even though
        // modelFieldType has its default "1".
        if (modelFieldTypeName.equals("请选择")) {
            Toast.makeText(this, "请选择示范田类型", Toast.LENGTH_SHORT).show();
            return;
        }
        if ("".equals(modelFieldType)) {
            Toast.makeText(this, "请选择示范田类型", Toast.LENGTH_SHORT).show();
            return;
        }
        modelFieldName = editModelFieldName.getText().toString().trim();
        if ("".equals(modelFieldName) || modelFieldName.length() == 0) {
            Toast.makeText(this, "请输入示范田名称", Toast.LENGTH_SHORT).show();
            return;
        }
        belongDistributor = txtBelongDistributor.getText().toString().trim();
        if (belongDistributor.equals("请选择")) {
            Toast.makeText(this, "请选择所属经销商", Toast.LENGTH_SHORT).show();
            return;
        }
        kjChannelName = txtKjChannelName.getText().toString().trim();
        // Only types other than "1" need a channel, taken from the label the channel pickers fill.
        if (!modelFieldType.equals("1")) {
            if (kjChannelName.equals("请选择") || kjChannelName.length() == 0) {
                Toast.makeText(this, "请选择所属终端/种植大户", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        mobile = editMobile.getText().toString().trim();
        if (mobile.length() == 0) {
            Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
            EditUtil.setFocus(editMobile);
            return;
        }
        // The mobile must be exactly 11 characters; digits are not checked here.
        if (mobile.length() != 11) {
            Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
            EditUtil.setFocus(editMobile);
            return;
        }
        belongCity = txtBelongCounty.getText().toString();
        // Region labels count as unset when they show the unselected text or were blanked by a
        // reset.
        if (belongCity.equals("请选择") | belongCity.equals("")) {
            Toast.makeText(this, "请选择所属市县", Toast.LENGTH_SHORT).show();
            return;
        }
        belongTown = txtBelongTown.getText().toString();
        if (belongTown.equals("请选择") | belongTown.equals("")) {
            Toast.makeText(this, "请选择所属乡镇", Toast.LENGTH_SHORT).show();
            return;
        }
        plantCover = editPlantCover.getText().toString().trim();
        if ("".equals(plantCover) || plantCover.length() == 0) {
            Toast.makeText(this, "请输入示范作物", Toast.LENGTH_SHORT).show();
            return;
        }
        plantNum = editPlantNum.getText().toString().trim();
        if (plantNum.length() == 0) {
            Toast.makeText(this, "请输入种植亩数", Toast.LENGTH_SHORT).show();
            return;
        }
        plantBrand=editPlantBrand.getText().toString().trim();
        // The demonstration product is mandatory only when the launching Intent's "type" extra is
        // "2".
        if("2".equals(type)){
            if("".equals(plantBrand)||plantBrand.length()==0){
                Toast.makeText(this,"请输入示范产品",Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // Equipment pairs are optional and sent as shown in the label.
        plantMatch=txtPlantMatch.getText().toString().trim();

        // Blocks dealer users who have not picked a business man, because businessManID starts
        // null for them.
        if(businessManID == null || businessManID.equals("")){
            Toast.makeText(this,"请选择属地业务员",Toast.LENGTH_SHORT).show();
            return;
        }



        perNum = editPerNum.getText().toString().trim();
        if (perNum.length() == 0) {
            Toast.makeText(this, "请输入每亩用量", Toast.LENGTH_SHORT).show();
            EditUtil.setFocus(editPerNum);
            return;
        }
        // A non-empty amount is still rejected unless MyStringUtils.isNumber accepts it.
        if(!MyStringUtils.isNumber(perNum)){
            Toast.makeText(this,"只允许输入数字",Toast.LENGTH_SHORT).show();
            EditUtil.setFocus(editPerNum);
            return;
        }

        // Position and coordinate are sent as "" unless isLocation() reports a usable fix.
        String position = "";
        String coordinate = "";
        if (isLocation()) {
            position = address;
            coordinate = getLonLat();
        }
        id=getIntent().getStringExtra("id1");



        // Keys are the server's field names; "kjDealer.dealerId" is a literal key containing a
        // dot, not a nested object.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("modelFieldName", modelFieldName);
            jsonObject.put("modelFieldType", modelFieldType);
            jsonObject.put("kjDealer.dealerId", dealerId);
            jsonObject.put("kjChannel", kjChannelId);
            jsonObject.put("kjChannelName", kjChannelName);
            jsonObject.put("mobile", mobile);
            jsonObject.put("kjRegion", countyId);
            jsonObject.put("kjTowninfo", townId);
            jsonObject.put("kjVillage", villageId);
            jsonObject.put("plantCover", plantCover);
            jsonObject.put("plantNum", plantNum);
            jsonObject.put("plantBrand",plantBrand);
            jsonObject.put("plantMatch",plantMatch);
            jsonObject.put("perNum", perNum);
            jsonObject.put("position", position);
            jsonObject.put("coordinate", coordinate);
            jsonObject.put("businessMan",businessManID);

            // The progress dialog is shown right before the request, and both onNext and onError
            // dismiss it.
            dialog = ProgressUtil.createDialog(this, "正在连接");
            dialog.show();
            // The form object goes through MyHttpUtil.getJsonObjWithLogin, and the object it
            // returns is what gets posted.
            JSONObject jsonObject1 = MyHttpUtil.getJsonObjWithLogin(this, jsonObject);
            DataManager manager = new DataManager(this);
            manager.loadPostJsonInfoWithJson("https://api.example/prod-api/appdealer/api/dist/modelfield/save", jsonObject1.toString()).subscribe(new HttpSubscriber<String>() {
                @Override
                public void onNext(String s) {
                    dialog.dismiss();
                    BaseResponse baseResponse = new Gson().fromJson(s, BaseResponse.class);
                    // Status 0 means saved: RESULT_OK tells the caller to refresh, and a launch
                    // from home opens the list screen first.
                    if (baseResponse.getStatus() == 0) {
                        Toast.makeText(AddModelFieldActivity.this, "成功", Toast.LENGTH_SHORT).show();
                        if (fromHome) {
                            startActivity(new Intent(AddModelFieldActivity.this, ModelFieldListActivity.class));
                        }
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        // Any other status shows the server message and keeps the form open so the
                        // user can correct it and resubmit.
                        Toast.makeText(AddModelFieldActivity.this, "" + baseResponse.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    dialog.dismiss();
                    Toast.makeText(AddModelFieldActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                }
            });
        } catch (JSONException e) {
            // If a put fails, nothing is sent and no dialog appears, because the dialog is created
            // after all the puts.
            e.printStackTrace();
        }

    }

    @Override
    public void onLocationUpdate(String lat, String lon, String address) {
        // Only the label and a toast change here; saveModelField reads the inherited address and
        // getLonLat() for the coordinates.
        txtLocation.setText(address + "");
        Toast.makeText(this,"定位成功",Toast.LENGTH_SHORT).show();
    }
}
