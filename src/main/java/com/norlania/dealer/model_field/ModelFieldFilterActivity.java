/*
 * Filter screen that builds a model-field search query. It loads a BaseQueryModel from ModelSingle
 * and shows its current values. The user changes it through pickers, selection screens and typed
 * ranges. Pickers and selection screens write into query as soon as a choice is made. The typed
 * min/max texts are copied in only when OK is pressed, which also hands query back through
 * ModelSingle.setModel and returns RESULT_OK. The area choices form a chain (province, city,
 * county, town): each level needs its parent and clears its children when it changes.
 */
package com.norlania.dealer.model_field;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.bigtotoro.util.StringUtil;
import com.norlania.dealer.BaseAppActivity;
import com.norlania.dealer.R;
import com.norlania.dealer.SelectBelongDistributorActivity;
import com.norlania.dealer.SelectBusinessDirectorActivity;
import com.norlania.dealer.SelectDataDictionaryActivity;
import com.norlania.dealer.models.Area;
import com.norlania.dealer.models.BaseQueryModel;
import com.norlania.dealer.models.DataDictionary;
import com.norlania.dealer.models.DepartmentCoverCrop;
import com.norlania.dealer.models.Distributor;
import com.norlania.dealer.models.ModelSingle;
import com.norlania.dealer.models.OrgModel;
import com.norlania.dealer.terminal_dealer.AddCropCoverActivity;
import com.norlania.dealer.util.AreaUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Every clickable row in the layout is routed through the single onClick switch below.
 */
public class ModelFieldFilterActivity extends BaseAppActivity implements View.OnClickListener {

    /**
     * Filter state edited in place by every picker, selection result and reset; obtained in
     * onCreate and must be non-null before any view code runs.
     */
    private BaseQueryModel query;//查询类
    /**
     * Each request code tags one selection screen so onActivityResult can tell which query field
     * the returned model belongs to; the values must stay distinct.
     */
    private final static int REQUEST_CODE_SELECT_BUSSINESS = 1006;//事业部主任请求码
    private final static int REQUEST_CODE_SELECT_DISTRIBUTOR = 1002;//经销商请求码
    private final static int REQUEST_CODE_SELECT_BRAND = 1001;//品牌
    private final static int REQUEST_CODE_SELECT_MODELFIELD_TYPE= 1008;//实验田类型
    private final static int REQUEST_CODE_SELECT_MODELFIELD_STATUS= 1011;//实验田状态

    private final static int REQUEST_CODE_SELECT_PLANT= 1010;//农作物类型专用

    /**
     * Cached from the business director and distributor results; bussinessID is forwarded to the
     * distributor screen and stays null until a director is picked here.
     */
    private String dealerName;
    private String dealerId;
    private String bussinessName;
    private String bussinessID;


    private String plantId,plantName;

    private String areaId,townName,townId;
    private String villageName,villageId;
    private String countyId,countyName;

    private List<DataDictionary> selectBrands = new ArrayList<>();

    private TextView txtType;
    private View btnStartTime;
    private View btnEndTime;
    private TextView txtEndTime;
    private TextView txtStartTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_model_field_list_filter);
        // Fetched before initView because initView ends in initQuery, which reads query to fill
        // the widgets.
        query = ModelSingle.getInstance().query(getClass());
        initBase();
        initView();
    }

    private LinearLayout btnProvince, btnCity, btnRegion, btnTown;
    private LinearLayout btnSalesman, btnDepartment, btnSalesBranchCompany, btnSalesCompany;
    private View btnDistributor;
    private View layoutAddress, layoutOrganize;
    private LinearLayout btnModelFieldType, btnModelFieldStatus;
    private View  layoutCommon, plantCoverLl;
    private TextView txtSalesman, txtDistributor, plantCoverTv;
    /**
     * Binds the widgets and click handlers, then fills them from query; every widget initQuery
     * touches is looked up first.
     */
    private void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.btn_ok).setOnClickListener(this);
        findViewById(R.id.btn_reset).setOnClickListener(this);
        findViewById(R.id.btnBrand).setOnClickListener(this);
        findViewById(R.id.btnModelFieldType).setOnClickListener(this);
        btnModelFieldStatus = (LinearLayout)findViewById(R.id.btnModelFieldStatus);
        btnModelFieldStatus.setOnClickListener(this);

        layoutAddress = findViewById(R.id.layout_address);
        layoutCommon = findViewById(R.id.layout_common);

        txtSalesman = (TextView) findViewById(R.id.txtSalesman);

        txtDistributor = (TextView) findViewById(R.id.txtDistributor);
        txtBrand=(TextView) findViewById(R.id.txtBrand);
        txtModelFieldType =(TextView) findViewById(R.id.txtModelFieldType);
        txtModelFieldStatus =(TextView) findViewById(R.id.txtModelFieldStatus);
        editMinPlantNum=(EditText) findViewById(R.id.editMinPlantNum);
        editMaxPlantNum=(EditText) findViewById(R.id.editMaxPlantNum);
        editMinVisitTimes=(EditText) findViewById(R.id.editMinVisitTimes);
        editMaxVisitTimes=(EditText) findViewById(R.id.editMaxVisitTimes);
        editMinMeetingNum=(EditText) findViewById(R.id.editMinMeetingNum);
        editMaxMeetingNum =(EditText) findViewById(R.id.editMaxMeetingNum);


        btnSalesman = (LinearLayout) findViewById(R.id.btnSalesman);
        btnDistributor = findViewById(R.id.btnDistributor);
        btnProvince = (LinearLayout) findViewById(R.id.btnProvince);
        btnCity = (LinearLayout) findViewById(R.id.btnCity);
        btnRegion = (LinearLayout) findViewById(R.id.btnRegion);
        btnTown = (LinearLayout) findViewById(R.id.btnTown);

        txtProvince = (TextView) findViewById(R.id.txtProvince);
        txtCity = (TextView) findViewById(R.id.txtCity);
        txtRegion = (TextView) findViewById(R.id.txtRegion);
        txtTown = (TextView) findViewById(R.id.txtTown);

        plantCoverLl=findViewById(R.id.ll_plant_cover);
        plantCoverTv=(TextView) findViewById(R.id.tv_plant_cover);

        btnRegion.setOnClickListener(this);
        btnTown.setOnClickListener(this);

        btnCity.setOnClickListener(this);
        btnProvince.setOnClickListener(this);

        btnDistributor.setOnClickListener(this);
        btnSalesman.setOnClickListener(this);

        plantCoverLl.setOnClickListener(this);

        btnEndTime = findViewById(R.id.btnEndTime);
        btnStartTime = findViewById(R.id.btnStartTime);
        btnEndTime.setOnClickListener(this);
        btnStartTime.setOnClickListener(this);
        txtEndTime = (TextView) findViewById(R.id.txtEndTime);
        txtStartTime = (TextView) findViewById(R.id.txtStartTime);

        // Runs last, after all text views and edit fields are bound.
        initQuery();
    }

    /**
     * Shows only the values query already holds; a null field leaves the widget with its layout
     * text.
     */
    private void initQuery() {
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

        // org3 is the business director and org4 the distributor, matching the fields filled in
        // onActivityResult.
        if (query.org3 != null) {
            txtSalesman.setText(query.org3.getName() + "");
        }
        if (query.org4 != null) {
            txtDistributor.setText(query.org4.getDealerName() + "");
        }

        // The numeric bounds are kept as strings, so they are written back exactly as typed; an
        // empty string from reset just clears the field.
        if(query.plantNum1!=null){
            editMinPlantNum.setText(query.plantNum1);
        }
        if(query.plantNum2!=null){
            editMaxPlantNum.setText(query.plantNum2);
        }
        if(query.minMeetingNum!=null){
            editMinMeetingNum.setText(query.minMeetingNum);
        }
        if(query.maxMeetingNum!=null){
            editMaxMeetingNum.setText(query.maxMeetingNum);
        }
        if(query.minVisitNum!=null){
            editMinVisitTimes.setText(query.minVisitNum);
        }
        if(query.maxVisitNum!=null){
            editMaxVisitTimes.setText(query.maxVisitNum);
        }
        if (query.plantCover != null) {
            plantCoverTv.setText(query.plantCover.getPlantName());
        }
        // Dictionary-backed choices show their key, the same text used when they are picked.
        if (query.brand!=null){
            txtBrand.setText(query.brand.getKey()+"");
        }
        if(query.modelFieldType!=null){
            txtModelFieldType.setText(query.modelFieldType.getKey()+"");
        }
        if(query.modelFieldStatus!=null){
            txtModelFieldStatus.setText(query.modelFieldStatus.getKey()+"");
        }

        // Dates are already stored as formatted strings, so they are shown unchanged.
        if (query.startTime != null) {
            txtStartTime.setText(query.startTime);
        }
        if (query.endTime != null) {
            txtEndTime.setText(query.endTime);
        }
    }



    /**
     * Every selection screen returns its choice through ModelSingle.getModel rather than the
     * Intent, so the cast relies on that screen having stored an object of the matching type.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed selection leaves query and the labels unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_SELECT_BUSSINESS) {
                // The director's name and id are also cached in the fields so bussinessID can go
                // to the distributor screen later.
                query.org3 = (OrgModel) ModelSingle.getInstance().getModel();
                bussinessName=query.org3.getName();
                bussinessID=query.org3.getId();
                txtSalesman.setText(bussinessName);
            }
            if (requestCode == REQUEST_CODE_SELECT_DISTRIBUTOR) {
                // The distributor is kept as a Distributor, whose display text comes from
                // getDealerName rather than getName.
                query.org4 = (Distributor) ModelSingle.getInstance().getModel();
                dealerName=query.org4.getDealerName();
                dealerId=query.org4.getId();
                txtDistributor.setText(dealerName);
            }
            if (requestCode == REQUEST_CODE_SELECT_PLANT) {
                // Result from AddCropCoverActivity, opened with from=1 by the plant cover row.
                query.plantCover = (DepartmentCoverCrop) ModelSingle.getInstance().getModel();
                plantCoverTv.setText(query.plantCover.getPlantName());
            }
            // Brand, type and status all use SelectDataDictionaryActivity; only the request code
            // tells them apart.
            if (requestCode == REQUEST_CODE_SELECT_BRAND) {
                query.brand = (DataDictionary) ModelSingle.getInstance().getModel();
                txtBrand.setText(query.brand.getKey()+"");
            }
            if (requestCode == REQUEST_CODE_SELECT_MODELFIELD_TYPE) {
                query.modelFieldType = (DataDictionary) ModelSingle.getInstance().getModel();
                txtModelFieldType.setText(query.modelFieldType.getKey()+"");
            }
            if (requestCode == REQUEST_CODE_SELECT_MODELFIELD_STATUS) {
                query.modelFieldStatus = (DataDictionary) ModelSingle.getInstance().getModel();
                txtModelFieldStatus.setText(query.modelFieldStatus.getKey()+"");
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Cases that open another screen only launch it; the result is applied later in
        // onActivityResult.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            // The "type" extra picks which dictionary SelectDataDictionaryActivity lists:
            // crm_brand, modelfield_type or modelfield_status.
            case R.id.btnBrand:
                startActivityForResult(new Intent(this, SelectDataDictionaryActivity.class)
                        .putExtra("type", "crm_brand"), REQUEST_CODE_SELECT_BRAND);
                break;

            case R.id.btnModelFieldType:
                startActivityForResult(new Intent(this, SelectDataDictionaryActivity.class)
                        .putExtra("type", "modelfield_type"), REQUEST_CODE_SELECT_MODELFIELD_TYPE);
                break;

            case R.id.btnModelFieldStatus:
                startActivityForResult(new Intent(this, SelectDataDictionaryActivity.class)
                        .putExtra("type", "modelfield_status"), REQUEST_CODE_SELECT_MODELFIELD_STATUS);
                break;
            // Each date row has its own picker and writes only its own bound.
            case R.id.btnEndTime:
                openDatePicker2();
                break;
            case R.id.btnStartTime:
                openDatePicker1();
                break;
            case R.id.btnSalesman:
                // 取最具体的已选组织
                String org = "";
                // Checks org2, then org1, then org0, so only the deepest non-null level is sent;
                // with none set, org stays empty.
                if (query.org2 != null) {
                    org = query.org2.getId();
                } else if (query.org1 != null) {
                    org = query.org1.getId();
                } else if (query.org0 != null) {
                    org = query.org0.getId();
                }

                // An already chosen distributor is passed along, empty when there is none.
                String dealer="";
                if (query.org4!=null){
                dealer=query.org4.getId();
                }

                // The chosen director comes back as REQUEST_CODE_SELECT_BUSSINESS and is stored in
                // query.org3.
                startActivityForResult(new Intent(this, SelectBusinessDirectorActivity.class)
                        .putExtra("org", org).putExtra("dealer",dealer), REQUEST_CODE_SELECT_BUSSINESS);
                break;
            case R.id.btnDistributor:
                // Exactly one of these four ids is filled, from the deepest set level (org3 down
                // to org0); the others go out as empty strings.
                String officeHead = "";
                String officeBranch = "";
                String officeDepartment = "";
                String businessMaster = "";
                if (query.org3 != null) {
                    businessMaster = query.org3.getId();
                } else if (query.org2 != null) {
                    officeDepartment = query.org2.getId();
                } else if (query.org1 != null) {
                    officeBranch = query.org1.getId();
                } else if (query.org0 != null) {
                    officeHead = query.org0.getId();
                }

                // Area filters are passed as ids, each empty when that level is not chosen, so the
                // distributor list can be narrowed by place.
                String searchProvince = "", searchCity = "", searchRegion = "";
                if (query.province != null) {
                    searchProvince = query.province.getId();
                }
                if (query.city != null) {
                    searchCity = query.city.getId();
                }
                if (query.Region != null) {
                    searchRegion = query.Region.getId();
                }
                // bussinessID is null until a director has been picked on this screen.
                startActivityForResult(new Intent(this, SelectBelongDistributorActivity.class)
                        .putExtra("searchProvince", searchProvince)
                        .putExtra("searchCity", searchCity)
                        .putExtra("searchRegion", searchRegion)
                        .putExtra("searchOfficeHead", officeHead)
                        .putExtra("searchOfficeBranch", officeBranch)
                        .putExtra("searchOfficeDepartment", officeDepartment)
                        .putExtra("businessMaster", businessMaster)
                        .putExtra("bussinessID", bussinessID)

                        , REQUEST_CODE_SELECT_DISTRIBUTOR);
                break;
            case R.id.btnProvince:
                // Provinces need no parent id, so null is passed; every other level sends its
                // parent's id.
                AreaUtil.getAreaWithRight(this, "/area/get_provinceByLoginName", null,
                        new AreaUtil.LoadCallback<Area>() {
                            @Override
                            public void callback(List<Area> items) {
                                // An empty or null list shows a toast instead of opening an empty
                                // picker.
                                if (items == null || items.size() == 0) {
                                    Toast.makeText(ModelFieldFilterActivity.this, "没有数据", Toast.LENGTH_SHORT).show();
                                } else {
                                    openProvinceSelect(items);
                                }
                            }
                        });
                break;
            case R.id.btnCity:
                // Enforces the chain: cities can only be loaded once a province is chosen; return
                // skips the request entirely.
                if (query.province == null) {
                    Toast.makeText(this, "请选择省", Toast.LENGTH_SHORT).show();
                    return;
                }
                AreaUtil.getAreaWithRight(this, "/area/get_cityByLoginName", query.province.getId(),
                        new AreaUtil.LoadCallback<Area>() {
                            @Override
                            public void callback(List<Area> items) {
                                if (items == null || items.size() == 0) {
                                    Toast.makeText(ModelFieldFilterActivity.this, "没有数据", Toast.LENGTH_SHORT).show();
                                } else {
                                    openCitySelect(items);
                                }
                            }
                        });
                break;

            case R.id.btnRegion:
                // A county needs a city; its list comes from the dealer-scoped region endpoint.
                if (query.city == null) {
                    Toast.makeText(this, "请选择市", Toast.LENGTH_SHORT).show();
                    return;
                }
                AreaUtil.getAreaWithRight(this, "/area/get_regionByDealer", query.city.getId(),
                        new AreaUtil.LoadCallback<Area>() {
                            @Override
                            public void callback(List<Area> items) {
                                if (items == null || items.size() == 0) {
                                    Toast.makeText(ModelFieldFilterActivity.this, "没有数据", Toast.LENGTH_SHORT).show();
                                } else {
                                    openRegionSelect(items);
                                }
                            }
                        });
                break;

            case R.id.btnTown:
                // A town needs a county.
                if (query.Region == null) {
                    Toast.makeText(this, "请选择区县", Toast.LENGTH_SHORT).show();
                    return;
                }
                AreaUtil.getAreaWithRight(this, "/area/get_town", query.Region.getId(),
                        new AreaUtil.LoadCallback<Area>() {
                            @Override
                            public void callback(List<Area> items) {
                                if (items == null || items.size() == 0) {
                                    Toast.makeText(ModelFieldFilterActivity.this, "没有数据", Toast.LENGTH_SHORT).show();
                                } else {
                                    openTownSelect(items);
                                }
                            }
                        });
                break;

            case R.id.btn_ok:

                // Only the typed ranges wait for OK; everything else was written into query when
                // it was picked.
                query.minVisitNum=editMinVisitTimes.getText().toString().trim();
                query.maxVisitNum=editMaxVisitTimes.getText().toString().trim();
                query.minMeetingNum = editMinMeetingNum.getText().toString().trim();
                query.maxMeetingNum = editMaxMeetingNum.getText().toString().trim();
                query.plantNum1=  editMinPlantNum.getText().toString().trim();
                query.plantNum2= editMaxPlantNum.getText().toString().trim();


                // The result code carries no data; the updated query is handed back by storing it
                // in ModelSingle before finishing.
                setResult(RESULT_OK);
                ModelSingle.getInstance().setModel(query);
                finish();
                break;
            case R.id.btn_reset:
                reset();
                break;
            case R.id.ll_plant_cover:
                // from=1 is the only extra AddCropCoverActivity gets here; the pick returns as
                // REQUEST_CODE_SELECT_PLANT.
                startActivityForResult(new Intent(this, AddCropCoverActivity.class).putExtra("from", 1), REQUEST_CODE_SELECT_PLANT);
        }
    }
    /**
     * Kept in a field so the listener can dismiss the picker it belongs to; it is assigned before
     * show, so it is set by the time a date is chosen.
     */
    TimePickerView pvTime1;

    private void openDatePicker1() {
        // A new picker is built on every click, so no earlier choice is preselected.
        pvTime1 = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                pvTime1.dismiss();
                // Stored as a yyyy-MM-dd string: four-digit year, two-digit month, two-digit day.
                query.startTime = StringUtil.getDateFormat(date, "yyyy-MM-dd");
                txtStartTime.setText(query.startTime);
            }
        })
                .build();
        pvTime1.show();
    }

    TimePickerView pvTime2;

    /**
     * Same as openDatePicker1 but fills query.endTime.
     */
    private void openDatePicker2() {
        pvTime2 = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                pvTime2.dismiss();
                query.endTime = StringUtil.getDateFormat(date, "yyyy-MM-dd");
                txtEndTime.setText(query.endTime);
            }
        })
                .build();
        pvTime2.show();
    }


    private TextView txtProvince, txtCity, txtRegion, txtTown;
    /**
     * Shows the loaded provinces in a single-column picker; only options1 is used as the index
     * into data.
     */
    private void openProvinceSelect(final List<Area> data) {
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                Area sec = data.get(options1);
                // Picking the province already chosen returns early, so the city, county and town
                // below it are kept.
                if (query.province != null &&
                        query.province.getId().equals(sec.getId())) {
                    return;
                }
                // A different province makes the lower levels invalid, so they are cleared and
                // shown as the placeholder before the new province is stored.
                query.city = null;
                txtCity.setText("请选择");
                query.Region= null;
                txtRegion.setText("请选择");
                query.town = null;
                txtTown.setText("请选择");

                query.province = sec;
                txtProvince.setText(sec.getName() + "");

            }
        })
                .setSubmitColor(getResources().getColor(R.color.theme_color))
                .setCancelColor(getResources().getColor(R.color.theme_color))

                .build();
        // The list shown is the same list the listener indexes, so options1 always points into
        // data.
        pvOptions.setPicker(data);
        pvOptions.show();
    }

    /**
     * Same pattern one level down: a new city clears county and town, reselecting the same city
     * changes nothing.
     */
    private void openCitySelect(final List<Area> data) {
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                Area sec = data.get(options1);
                if (query.city != null &&
                        query.city.getId().equals(sec.getId())) {
                    return;
                }

                query.Region= null;
                txtRegion.setText("请选择");
                query.town= null;
                txtTown.setText("请选择");

                query.city = sec;
                txtCity.setText(sec.getName() + "");
            }
        })
                .setSubmitColor(getResources().getColor(R.color.theme_color))
                .setCancelColor(getResources().getColor(R.color.theme_color))

                .build();
        pvOptions.setPicker(data);
        pvOptions.show();
    }

    /**
     * A new county clears only the town; picking the same county again is ignored.
     */
    private void openRegionSelect(final List<Area> data) {
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                Area sec = data.get(options1);
                if (query.Region != null &&
                        query.Region.getId().equals(sec.getId())) {
                    return;
                }
                query.town= null;
                txtTown.setText("请选择");

                query.Region = sec;
                txtRegion.setText(sec.getName() + "");
            }
        })
                .setSubmitColor(getResources().getColor(R.color.theme_color))
                .setCancelColor(getResources().getColor(R.color.theme_color))

                .build();
        pvOptions.setPicker(data);
        pvOptions.show();
    }

    /**
     * Town is the last level, so a new choice clears nothing else.
     */
    private void openTownSelect(final List<Area> data) {
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                Area sec = data.get(options1);
                if (query.town != null &&
                        query.town.getId().equals(sec.getId())) {
                    return;
                }
                query.town = sec;
                txtTown.setText(sec.getName() + "");
            }
        })
                .setSubmitColor(getResources().getColor(R.color.theme_color))
                .setCancelColor(getResources().getColor(R.color.theme_color))

                .build();
        pvOptions.setPicker(data);
        pvOptions.show();
    }

    private TextView txtBrand,txtModelFieldType,txtModelFieldStatus;
    /**
     * Clears the user-facing filters both in query and on screen; org0, org1 and org2 are left as
     * they are, and nothing is returned until OK is pressed.
     */
    private void reset() {
        query.org3 = null;
        txtSalesman.setText("请选择");
       query.org4=null;
       txtDistributor.setText("请选择");
        query.province = null;
        txtProvince.setText("请选择");
        query.city = null;
        txtCity.setText("请选择");
        query.Region= null;
        txtRegion.setText("请选择");
        query.town= null;
        txtTown.setText("请选择");

        query.plantCover=null;
        plantCoverTv.setText("请选择");

        query.brand =null;
        txtBrand.setText("请选择");
        // Range bounds reset to an empty string rather than null, matching what OK stores for an
        // empty field.
        query.plantNum1 ="";
        editMinPlantNum.setText("");
        query.plantNum2 ="";
        editMaxPlantNum.setText("");

        query.modelFieldType =null;
        txtModelFieldType.setText("请选择");

        query.modelFieldStatus =null;
        txtModelFieldStatus.setText("请选择");

        // Dates and dictionary choices reset to null, which initQuery treats as not set.
        query.startTime =null;
        txtStartTime.setText("请选择");

        query.endTime =null;
        txtEndTime.setText("请选择");

        query.maxVisitNum ="";
        editMaxVisitTimes.setText("");
        query.minVisitNum ="";
        editMinVisitTimes.setText("");
        query.maxMeetingNum ="";
        editMaxMeetingNum.setText("");
        query.minMeetingNum ="";
        editMinMeetingNum.setText("");


    }

    /**
     * Min/max text fields whose trimmed contents OK copies into query.
     */
    private EditText editMinMeetingNum,editMaxMeetingNum, editMinVisitTimes, editMaxVisitTimes, editMinPlantNum, editMaxPlantNum;

}
