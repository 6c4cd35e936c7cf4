/*
 * Provides a filter screen for the large-grower list that edits a BaseQueryModel fetched from
 * ModelSingle when the activity is created. After the layout is set, initView binds the views and
 * initQuery copies any values already in the query into them. Picker choices and results from
 * child activities are written into the query as soon as they are made. The numeric range fields
 * are copied only when OK is pressed, and OK then returns the query through ModelSingle.setModel
 * with RESULT_OK. The area pickers form a chain where picking a new higher level clears the lower
 * ones. A city needs a province first, and a town needs a region first.
 */
package com.norlania.dealer.large_grower;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.norlania.dealer.BaseAppActivity;
import com.norlania.dealer.R;
import com.norlania.dealer.SelectBelongSalesmanActivity;
import com.norlania.dealer.models.Area;
import com.norlania.dealer.models.BaseQueryModel;
import com.norlania.dealer.models.BelongSalesman;
import com.norlania.dealer.models.DataDictionary;
import com.norlania.dealer.models.DepartmentCoverCrop;
import com.norlania.dealer.models.Dict;
import com.norlania.dealer.models.Distributor;
import com.norlania.dealer.models.ModelSingle;
import com.norlania.dealer.models.OrgModel;
import com.norlania.dealer.models.User;
import com.norlania.dealer.models.UserSingle;
import com.norlania.dealer.terminal_dealer.AddCropCoverActivity;
import com.norlania.dealer.util.AreaUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 大户列表筛选页面
 */
public class LargeGrowerListFilterActivity extends BaseAppActivity implements View.OnClickListener {

    private static final int REQUEST_CODE_SELECT_BRAND = 1001;  //选择品牌
    private static final int REQUEST_CODE_SELECT_DISTRIBUTOR = 1002; //选择经销商
    private static final int REQUEST_CODE_SELECT_CITY = 1003; //选择市
    private static final int REQUEST_CODE_SELECT_TOWN = 1004;    //选择区
    private static final int REQUEST_CODE_SELECT_VILLAGE = 1005;    //选择村
    private static final int REQUEST_CODE_SELECT_BUSSINESS =1006;   //选择业务员
    private static final int REQUEST_CODE_SELECT_LARGE_FRAMER_TYPE =1007;   //选择大户类型
    private static final int REQUEST_CODE_SELECT_BIGFARMER_TYPE =1008;   //选择种植大户类型
    private static final int REQUEST_CODE_SELECT_PLANT_TYPE =1009;   //选择种植类型
    /**
     * Request code for the field-block pick made in AddCropCoverActivity; onActivityResult stores
     * that result in query.plantCover.
     */
    private static final int REQUEST_CODE_SELECT_PLANT=1010;

    /**
     * Request code paired with SelectBelongSalesmanActivity; the selected salesman sets
     * query.bussinessMan and query.bussinessManName.
     */
    private static final int REQUEST_CODE_SELECT_BELONG_SALESMAN = 1011;   //选择所属业务员

    private String type;

    private LinearLayout btnSalesCompany;  //销售公司
    private LinearLayout btnSalesBranchCompany; //营销分公司
    private LinearLayout btnDepartment;  //部门
    private LinearLayout btnSalesman;   //业务员

    private View btnDistributor;   //经销商
    private TextView txtSalesCompany;   //销售公司
    private TextView txtSalesBranchCompany; //营销分公司
    private TextView txtDepartment;  //部门
    private TextView txtSalesman;    //业务员
    private TextView txtDistributor; //经销商

    /**
     * The filter being edited. Every picker, result handler and reset writes into this object, and
     * OK hands it back to the caller through ModelSingle.
     */
    private BaseQueryModel query;
    /**
     * The logged-in user, read in initView to decide whether the business-manager row is shown.
     */
    private User user;

    private String areaId;  //所属行政区域-ID
    private String countyId; //所属行政区域-区县ID
    private String townId; //所属行政区域-镇ID
    private String villageId; //所属行政区域-村ID

    private String countyName; //所属行政区域-Name
    private String townName; //所属行政区域-镇Name
    private String villageName; //所属行政区域-村Name

    private TextView txtType; //大户类型
    private LinearLayout btnProvince; //省
    private LinearLayout btnCity;  //市
    private LinearLayout btnRegion; //区
    private LinearLayout btnTown; //镇
    private TextView txtProvince;
    private TextView txtCity;
    private TextView txtRegion;
    private TextView txtTown;

    private EditText editMinOrderQuantity; //最小订单数量
    private EditText editMaxOrderQuantity; //最大订单数量
    private EditText editMinTotalDemand; //最小总需求
    private EditText editMaxTotalDemand; //最大总需求
    private EditText editMinGrowAcreage; //最小种植亩数Min
    private EditText editMaxGrowAcreage; //最大种植亩数Max
    private EditText editMixOrderRate; //最小订单比例
    private EditText editMaxOrderRate; //最大订单比例
    private EditText editMinFundPool; //最小资金池
    private EditText editMaxFundPool; //最大资金池
    private View btnBigfarmersType; //种植大户类型
    private TextView txtBigfarmersType; //种植大户类型

    private TextView txtBussinesssMan;  //业务经理

    private TextView txtPlantType; //种植类型
    private View btnPlantType; //种植类型

    private View layoutOrganize; //组织架构
    private View layoutAddress; //省市区
    private View layoutCommon; //公用条件

    private TextView plantCoverTv; //选择田块
    private View plantCoverLl; //选择田块

    private String bussinessID; //业务员ID
    private String bussinessName; //业务员Name
    private String dealerId; //经销商ID
    private String dealerName; //经销商Name
    private String plantName;
    private String plantId;

    private List<DataDictionary> selectBrands = new ArrayList<>();  //选择的品牌

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_large_grower_list_filter);

        // Everything after this point reads and writes the query object returned here, so it must
        // be loaded before initView calls initQuery.
        query = ModelSingle.getInstance().query(getClass());
        user = UserSingle.getInstance().getUser(this);

        // Reads the "type" extra from the launching intent.
        type = getIntent().getStringExtra("type");

        initBase();
        // initView runs after setContentView because it looks up views by id, and it ends by
        // calling initQuery to fill those views.
        initView();
    }

    /**
     * Binds the edit fields, area rows, type rows and buttons, then registers this activity as the
     * single click listener that onClick dispatches by view id.
     */
    private void initView() {
        //返回
        findViewById(R.id.back).setOnClickListener(this);

        findViewById(R.id.btn_ok).setOnClickListener(this);   //确定
        findViewById(R.id.btn_reset).setOnClickListener(this);  //重置

        layoutAddress = findViewById(R.id.layout_address);
        layoutCommon = findViewById(R.id.layout_common);

        editMinOrderQuantity = (EditText) findViewById(R.id.editMinOrderQuantity);
        editMaxOrderQuantity = (EditText) findViewById(R.id.editMaxOrderQuantity);
        editMinTotalDemand = (EditText) findViewById(R.id.editMinTotalDemand);
        editMaxTotalDemand = (EditText) findViewById(R.id.editMaxTotalDemand);
        editMinGrowAcreage = (EditText) findViewById(R.id.editMinGrowAcreage);
        editMaxGrowAcreage = (EditText) findViewById(R.id.editMaxGrowAcreage);
        editMixOrderRate = (EditText) findViewById(R.id.editMixOrderRate);
        editMaxOrderRate = (EditText) findViewById(R.id.editMaxOrderRate);
        editMinFundPool = (EditText) findViewById(R.id.editMinFundPool);
        editMaxFundPool = (EditText) findViewById(R.id.editMaxFundPool);
        btnProvince = (LinearLayout) findViewById(R.id.btnProvince);
        btnCity = (LinearLayout) findViewById(R.id.btnCity);
        btnRegion = (LinearLayout) findViewById(R.id.btnRegion);
        btnTown = (LinearLayout) findViewById(R.id.btnTown);
        txtProvince = (TextView) findViewById(R.id.txtProvince);
        txtCity = (TextView) findViewById(R.id.txtCity);
        txtRegion = (TextView) findViewById(R.id.txtRegion);
        txtTown = (TextView) findViewById(R.id.txtTown);

        txtBigfarmersType = (TextView) findViewById(R.id.txtBigfarmersType);
        btnBigfarmersType = findViewById(R.id.btnBigfarmersType);
        txtPlantType = (TextView) findViewById(R.id.txtPlantType);
        btnPlantType = findViewById(R.id.btnPlantType);
        plantCoverLl=findViewById(R.id.ll_plant_cover);
        plantCoverTv=(TextView)findViewById(R.id.tv_plant_cover);

        btnBigfarmersType.setOnClickListener(this);
        btnPlantType.setOnClickListener(this);
        btnRegion.setOnClickListener(this);
        btnTown.setOnClickListener(this);

        btnCity.setOnClickListener(this);
        btnProvince.setOnClickListener(this);

        // The field-block row opens AddCropCoverActivity instead of a local picker.
        plantCoverLl.setOnClickListener(this);

        //业务经理
        txtBussinesssMan = (TextView) findViewById(R.id.txtBussinesssMan);
        findViewById(R.id.btnBussinessMan).setOnClickListener(this);
        // Only dealer accounts have the business-manager row made visible here; for other users it
        // keeps whatever visibility the layout gives it.
        if (user.isDealer()) {
            findViewById(R.id.layoutBussinessMan).setVisibility(View.VISIBLE);
        }

        // Must run last, after every view it writes to has been looked up above.
        initQuery();
    }

    /**
     * Restores the query's current values into the views so that reopening the page shows the
     * filter already in use. A null field leaves its view at the layout's default text.
     */
    private void initQuery() {
        if (query.org3 != null) {
            txtSalesman.setText(query.org3.getName() + "");
        }

        if (query.org4 != null) {
            txtDistributor.setText(query.org4.getDealerName() + "");
        }


        if (query.bigfarmersType != null) {
            txtBigfarmersType.setText(query.bigfarmersType.getKey() + "");
        }

        // Range values are stored as strings exactly as typed. After a reset they are empty
        // strings rather than null, so they pass this check and fill the field with an empty
        // value.
        if (query.orderNum1 != null) {
            editMinOrderQuantity.setText(query.orderNum1);
        }

        if (query.orderNum2 != null) {
            editMaxOrderQuantity.setText(query.orderNum2);
        }

        if (query.requirementNum1 != null) {
            editMinTotalDemand.setText(query.requirementNum1);
        }

        if (query.requirementNum2 != null) {
            editMaxTotalDemand.setText(query.requirementNum2);
        }

        if (query.plantNum1 != null) {
            editMinGrowAcreage.setText(query.plantNum1);
        }

        if (query.plantNum2 != null) {
            editMaxGrowAcreage.setText(query.plantNum2);
        }

        if (query.orderRate1 != null) {
            editMixOrderRate.setText(query.orderRate1);
        }

        if (query.orderRate2 != null) {
            editMaxOrderRate.setText(query.orderRate2);
        }

        if (query.plantType != null) {
            // The dictionary's key is the text shown, while openPlantType compares entries by
            // value.
            txtPlantType.setText(query.plantType.getKey());
        }

        // The field block is displayed by its plant name, the same text onActivityResult shows
        // after a pick.
        if(query.plantCover !=null){
            plantCoverTv.setText(query.plantCover.getPlantName());
        }

        if (query.province != null) {
            txtProvince.setText(query.province.getName() + "");
        }
        if (query.city != null) {
            txtCity.setText(query.city.getName() + "");
        }

        if (query.Region != null) {
            txtRegion.setText(query.Region.getName() + "");
        }

        if (query.town != null) {
            txtTown.setText(query.town.getName() + "");
        }

        if (query.fundPool1 != null) {
            editMinFundPool.setText(query.fundPool1);
        }

        if (query.fundPool2 != null) {
            editMaxFundPool.setText(query.fundPool2);
        }

        // Only the name is stored for display; the matching id in query.bussinessMan is not shown
        // here.
        if (query.bussinessManName != null) {
            txtBussinesssMan.setText(query.bussinessManName);
        }
    }

    /**
     * 重置筛选条件
     */
    private void reset() {
        // Clears the picked objects to null and sets their labels back to the placeholder. No
        // result is set and the page stays open, so the cleared filter is returned only if OK is
        // pressed afterwards.
        query.bigfarmersType = null;
        txtBigfarmersType.setText("请选择");
        query.plantType = null;
        txtPlantType.setText("请选择");

        query.province = null;
        txtProvince.setText("请选择");
        query.city = null;
        txtCity.setText("请选择");
        query.Region = null;
        txtRegion.setText("请选择");
        query.town = null;
        txtTown.setText("请选择");

        query.plantCover=null;
        plantCoverTv.setText("请选择");

        // Range bounds are cleared to empty strings, the same value OK stores when a field is left
        // blank.
        query.orderNum1 = "";
        editMinOrderQuantity.setText("");

        query.orderNum2 = "";
        editMaxOrderQuantity.setText("");

        query.requirementNum1 = "";
        editMinTotalDemand.setText("");

        query.requirementNum2 = "";
        editMaxTotalDemand.setText("");

        query.plantNum1 = "";
        editMinGrowAcreage.setText("");

        query.plantNum2 = "";
        editMaxGrowAcreage.setText("");

        query.orderRate1 = "";
        editMixOrderRate.setText("");

        query.orderRate2 = "";
        editMaxOrderRate.setText("");

        query.fundPool1 = "";
        editMinFundPool.setText("");

        query.fundPool2 = "";
        editMaxFundPool.setText("");

        // The business manager is cleared to empty strings, so its label becomes blank rather than
        // showing the placeholder.
        query.bussinessMan = "";
        query.bussinessManName = "";
        txtBussinesssMan.setText("");

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent event) {
        super.onActivityResult(requestCode, resultCode, event);
        // A cancelled or failed child activity leaves the query and labels unchanged.
        if (resultCode != RESULT_OK)
            return;

        // Each branch reads the child's selection from the single ModelSingle slot and casts it to
        // the type expected for that request code, so a child must store exactly that model type
        // before it returns RESULT_OK.
        if (requestCode == REQUEST_CODE_SELECT_BUSSINESS) {  //业务员
            query.org3 = (OrgModel) ModelSingle.getInstance().getModel();
            bussinessName = query.org3.getName();
            bussinessID = query.org3.getId();
            txtSalesman.setText(bussinessName);
        }

        if (requestCode == REQUEST_CODE_SELECT_DISTRIBUTOR) {  //经销商
            query.org4 = (Distributor) ModelSingle.getInstance().getModel();
            dealerName = query.org4.getDealerName();
            dealerId = query.org4.getId();
            txtDistributor.setText(dealerName);
        }

        // For a dictionary pick the key is shown as the label, and the whole Dict is kept in the
        // query.
        if (requestCode ==REQUEST_CODE_SELECT_BIGFARMER_TYPE){ //种植大户类型
            query.bigfarmersType=(Dict) ModelSingle.getInstance().getModel();
            txtBigfarmersType.setText(query.bigfarmersType.getKey());
        }

        if (requestCode ==REQUEST_CODE_SELECT_PLANT_TYPE){ //种植类型
            query.plantType=(Dict)ModelSingle.getInstance().getModel();
            txtPlantType.setText(query.plantType.getKey());
        }

        if(requestCode==REQUEST_CODE_SELECT_PLANT){ //田块
            query.plantCover=(DepartmentCoverCrop)ModelSingle.getInstance().getModel();
            plantCoverTv.setText(query.plantCover.getPlantName());
        }

        // Only this branch checks for a missing model; if the slot is empty, the previous business
        // manager is kept.
        if (requestCode == REQUEST_CODE_SELECT_BELONG_SALESMAN) {    //选择所属业务经理
            if (ModelSingle.getInstance().getModel() == null) {
                return;
            }

            // This local BelongSalesman shadows the activity's user field only inside this block.
            BelongSalesman user = (BelongSalesman) ModelSingle.getInstance().getModel();
            txtBussinesssMan.setText(user.getName());

            // The name is stored so that initQuery can redisplay it when the page reopens, and the
            // id is what the query filters on.
            query.bussinessManName = user.getName();
            query.bussinessMan = user.getId();
        }
    }


    @Override
    public void onClick(View v) {
        // Picker-based choices have already been written into query by the time this runs. Only
        // the free-text range fields wait for OK.
        switch (v.getId()) {
            case R.id.back:    //返回
                finish();
                break;
            case R.id.btn_ok:  //确定
                // Each bound is trimmed, so a blank or whitespace-only field is stored as an empty
                // string. Values typed before Back are discarded because they are never copied.
                query.orderNum1 = editMinOrderQuantity.getText().toString().trim();
                query.orderNum2 = editMaxOrderQuantity.getText().toString().trim();
                query.requirementNum1 = editMinTotalDemand.getText().toString().trim();
                query.requirementNum2 = editMaxTotalDemand.getText().toString().trim();
                query.plantNum1 = editMinGrowAcreage.getText().toString().trim();
                query.plantNum2 = editMaxGrowAcreage.getText().toString().trim();
                query.orderRate1 = editMixOrderRate.getText().toString().trim();
                query.orderRate2 = editMaxOrderRate.getText().toString().trim();

                query.fundPool1 = editMinFundPool.getText().toString().trim();
                query.fundPool2 = editMaxFundPool.getText().toString().trim();

                // The result code is set and the query is placed in ModelSingle before finish, so
                // the caller can read both in its own onActivityResult.
                setResult(RESULT_OK);
                ModelSingle.getInstance().setModel(query);

                finish();
                break;
            case R.id.btn_reset: //重置
                reset();
                break;
            case R.id.btnBigfarmersType:
                //弹出大户类型
                String dictTypeBigFarmerType = "种植大户类型";
                // The dictionary list is fetched on every tap using the type name. The picker
                // opens from the callback only when a non-empty list arrives; a null or empty list
                // shows a no-data toast instead.
                AreaUtil.getDictList(LargeGrowerListFilterActivity.this, "/dict/get_DictList", dictTypeBigFarmerType, new AreaUtil.LoadCallback<Dict>() {
                    @Override
                    public void callback(List<Dict> data) {
                        if (data == null || data.size() == 0) {
                            Toast.makeText(LargeGrowerListFilterActivity.this, "没有数据", Toast.LENGTH_SHORT).show();
                        } else {
                            openBigfarmersType(data);
                        }
                    }
                });
                break;
            case R.id.btnPlantType:
                //弹出种植类型
                String dictTypePlantType = "种植类型";
                // Same flow as the type above, but with the plant-type dictionary, and the pick is
                // handled by openPlantType.
                AreaUtil.getDictList(LargeGrowerListFilterActivity.this, "/dict/get_DictList", dictTypePlantType, new AreaUtil.LoadCallback<Dict>() {
                    @Override
                    public void callback(List<Dict> data) {
                        if (data == null || data.size() == 0) {
                            Toast.makeText(LargeGrowerListFilterActivity.this, "没有数据", Toast.LENGTH_SHORT).show();
                        } else {
                            openPlantType(data);
                        }
                    }
                });
                break;

            case R.id.btnBussinessMan:  //业务经理
                // The result comes back under REQUEST_CODE_SELECT_BELONG_SALESMAN, which
                // onActivityResult reads from ModelSingle.
                Intent intentSelectBelongSalesman = new Intent(this, SelectBelongSalesmanActivity.class);
                startActivityForResult(intentSelectBelongSalesman, REQUEST_CODE_SELECT_BELONG_SALESMAN);
                break;

            case R.id.btnProvince:    //省
                // Provinces are loaded with a null parent id; choosing one enables the city
                // button.
                AreaUtil.getAreaWithRight(LargeGrowerListFilterActivity.this, "/area/get_provinceByLoginName",null, new AreaUtil.LoadCallback<Area>() {
                    @Override
                    public void callback(List<Area> data) {
                        if (data == null || data.size() == 0) {
                            Toast.makeText(LargeGrowerListFilterActivity.this, "没有数据", Toast.LENGTH_SHORT).show();
                        } else {
                            openProvinceSelect(data);
                        }
                    }
                });
                break;
            case R.id.btnCity:      //市
                // A city list needs a parent province id. The return leaves onClick entirely, so
                // no request is made until a province is chosen.
                if (query.province == null) {
                    Toast.makeText(LargeGrowerListFilterActivity.this, "请选择省", Toast.LENGTH_SHORT).show();
                    return;
                }
                AreaUtil.getAreaWithRight(LargeGrowerListFilterActivity.this, "/area/get_cityByLoginName", query.province.getId(), new AreaUtil.LoadCallback<Area>() {
                    @Override
                    public void callback(List<Area> data) {
                        if (data == null || data.size() == 0) {
                            Toast.makeText(LargeGrowerListFilterActivity.this, "没有数据", Toast.LENGTH_SHORT).show();
                        } else {
                            openCitySelect(data);
                        }
                    }
                });
                break;
            case R.id.btnRegion:
                //区县
                AreaUtil.getAreaWithRight(LargeGrowerListFilterActivity.this, "/area/get_regionByDealer","", new AreaUtil.LoadCallback<Area>() {
                    @Override
                    public void callback(List<Area> data) {
                        if (data == null || data.size() == 0) {
                            Toast.makeText(LargeGrowerListFilterActivity.this, "没有数据", Toast.LENGTH_SHORT).show();
                        } else {
                            openRegionSelect(data);
                        }
                    }
                });
                break;
            case R.id.btnTown:
                //镇
                if (query.Region == null) {
                    Toast.makeText(LargeGrowerListFilterActivity.this, "请选择区县", Toast.LENGTH_SHORT).show();
                    return;
                }
                AreaUtil.getAreaWithRight(LargeGrowerListFilterActivity.this, "/area/get_town", query.Region.getId(), new AreaUtil.LoadCallback<Area>() {
                    @Override
                    public void callback(List<Area> data) {
                        if (data == null || data.size() == 0) {
                            Toast.makeText(LargeGrowerListFilterActivity.this, "没有数据", Toast.LENGTH_SHORT).show();
                        } else {
                            openTownSelect(data);
                        }
                    }
                });
                break;
            case R.id.ll_plant_cover:
                // The extra from=1 is passed to AddCropCoverActivity, and its pick returns under
                // REQUEST_CODE_SELECT_PLANT.
                startActivityForResult(new Intent(this, AddCropCoverActivity.class).putExtra("from", 1), REQUEST_CODE_SELECT_PLANT);
                break;
        }
    }

    /**
     * Shows a single-column picker over the loaded provinces, where options1 indexes data. Picking
     * the same province id again changes nothing and keeps the lower levels. A different id clears
     * city, region and town first; for example, with province A and a city chosen, picking B
     * resets city, region and town to null and placeholder.
     */
    private void openProvinceSelect(final List<Area> data) {
        OptionsPickerView pvNoLinkOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                Area val = data.get(options1);
                if (query.province == null || !query.province.getId().equals(val.getId())) {
                    query.city = null;
                    txtCity.setText("请选择");
                    query.Region = null;
                    txtRegion.setText("请选择");
                    query.town = null;
                    txtTown.setText("请选择");

                    query.province = val;
                    txtProvince.setText(val.getName() + "");
                }
            }
        })
                .setSubmitColor(getResources().getColor(R.color.theme_color))
                .setCancelColor(getResources().getColor(R.color.theme_color))
                .build();

        // The picker shows the list it was given, so the indexes in the listener match positions
        // in data.
        pvNoLinkOptions.setPicker(data);
        pvNoLinkOptions.show();
    }

    /**
     * Works like the province picker one level down. A new city id clears region and town, while
     * the same id keeps them.
     */
    private void openCitySelect(final List<Area> data) {
        OptionsPickerView pvNoLinkOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                Area val = data.get(options1);
                if (query.city == null || !query.city.getId().equals(val.getId())) {
                    query.Region = null;
                    txtRegion.setText("请选择");
                    query.town = null;
                    txtTown.setText("请选择");
                    query.city = val;
                    txtCity.setText(val.getName() + "");

                }
            }
        })
                .setSubmitColor(getResources().getColor(R.color.theme_color))
                .setCancelColor(getResources().getColor(R.color.theme_color))
                .build();

        pvNoLinkOptions.setPicker(data);
        pvNoLinkOptions.show();
    }

    /**
     * Region picker opened from the list loaded in onClick. Picking the same region id keeps the
     * current town.
     */
    private void openRegionSelect(final List<Area> data) {
        OptionsPickerView pvNoLinkOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                Area val = data.get(options1);
                // Changing the region clears town, since the town list was loaded under the old
                // region.
                if (query.Region == null || !query.Region.getId().equals(val.getId())) {
                    query.town = null;
                    txtTown.setText("请选择");
                    query.Region = val;
                    txtRegion.setText(val.getName() + "");
                }
            }
        })
                .setSubmitColor(getResources().getColor(R.color.theme_color))
                .setCancelColor(getResources().getColor(R.color.theme_color))
                .build();

        pvNoLinkOptions.setPicker(data);
        pvNoLinkOptions.show();
    }

    /**
     * Town is the lowest area level, so a new pick only replaces the town and clears nothing.
     * Picking the same id is a no-op.
     */
    private void openTownSelect(final List<Area> data) {
        OptionsPickerView pvNoLinkOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                Area val = data.get(options1);
                if (query.town == null || !query.town.getId().equals(val.getId())) {
                    query.town = val;
                    txtTown.setText(val.getName() + "");
                }
            }
        })
                .setSubmitColor(getResources().getColor(R.color.theme_color))
                .setCancelColor(getResources().getColor(R.color.theme_color))
                .build();

        pvNoLinkOptions.setPicker(data);
        pvNoLinkOptions.show();
    }

    /**
     * Picker over the large-grower type dictionary. Entries are compared by value and shown by
     * key, so picking the entry already selected leaves the query unchanged.
     */
    private void openBigfarmersType(final List<Dict> data) {
        OptionsPickerView pvNoLinkOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                Dict val = data.get(options1);
                if (query.bigfarmersType == null || !query.bigfarmersType.getValue().equals(val.getValue())) {
                    query.bigfarmersType = val;
                    txtBigfarmersType.setText(val.getKey() + "");
                }
            }
        })
                .setSubmitColor(getResources().getColor(R.color.theme_color))
                .setCancelColor(getResources().getColor(R.color.theme_color))
                .build();

        pvNoLinkOptions.setPicker(data);
        pvNoLinkOptions.show();
    }

    /**
     * Picker over the plant-type dictionary. It replaces query.plantType only when the picked
     * value differs, and the label shows the entry's key.
     */
    private void openPlantType(final List<Dict> data) {
        OptionsPickerView pvNoLinkOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                Dict val = data.get(options1);
                if (query.plantType == null || !query.plantType.getValue().equals(val.getValue())) {
                    query.plantType = val;
                    txtPlantType.setText(val.getKey() + "");
                }
            }
        })
                .setSubmitColor(getResources().getColor(R.color.theme_color))
                .setCancelColor(getResources().getColor(R.color.theme_color))
                .build();

        pvNoLinkOptions.setPicker(data);
        pvNoLinkOptions.show();
    }
}
