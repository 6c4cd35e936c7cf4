/*
 * Lets the user build the search filter for a list of ad-goods decoration records and writes it
 * into a BaseQueryModel fetched from ModelSingle for this class. On open, initQuqey copies any
 * values already in that model back into the labels. Org, region, status and distributor choices
 * go into the model as soon as they are picked. Dates are kept only as yyyy-MM-dd label text until
 * OK converts them to yyyyMMdd and stores them. Org and region choices cascade, so each level's
 * list is fetched under the id of the level above, and changing a parent clears its children.
 * Reset clears both the model and the labels, and OK sets queryKey to 1 and returns RESULT_OK.
 */
package com.norlania.dealer.ad_goods;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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
import com.norlania.dealer.SelectDataDictionaryActivity;
import com.norlania.dealer.models.BaseQueryModel;
import com.norlania.dealer.models.City;
import com.norlania.dealer.models.DataDictionary;
import com.norlania.dealer.models.Distributor;
import com.norlania.dealer.models.FilterData;
import com.norlania.dealer.models.ModelSingle;
import com.norlania.dealer.models.OrgModel;
import com.norlania.dealer.models.Province;
import com.norlania.dealer.util.AreaUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Handles every clickable row itself through onClick and reads results from the selection screens
 * in onActivityResult, where the chosen object arrives through ModelSingle rather than the result
 * Intent.
 */
public class ADGoodsDecorateFilterActivity extends BaseAppActivity implements View.OnClickListener {
    private String orderstateName, orderstateID;
    private String workstateName, workstateID;
    /**
     * Parent ids for the org cascade: departmentID is the company (org0) id passed when fetching
     * branches, businessMasterID is the branch (org1) id passed when fetching departments,
     * businessMasterID1 is the department (org2) id passed when fetching salesmen, and
     * businessMasterID2 receives the chosen salesman id.
     */
    private String departmentID, businessMasterID, businessMasterID1, businessMasterID2;
    private String payerName;
    private String standardName;
    private LinearLayout btnSalesCompany;
    private TextView txtSalesCompany;
    private LinearLayout btnSalesBranchCompany;
    private TextView txtSalesBranchCompany;
    private LinearLayout btnDepartment;
    private TextView txtDepartment;
    private LinearLayout btnSalesman;
    private TextView txtSalesman;
    private FilterData fd;
    private LinearLayout btnDistributor;
    private TextView txtDistributorName;
    private LinearLayout btnOrderState;
    private TextView txtOrderState;
    private TextView btnGetDateStart;
    private TextView btnGetDateEnd;
    private LinearLayout btnWorkState;
    private TextView txtWorkState;
    private TextView btn_ok;
    private TextView btn_reset;
    private TextView btnApplyDateStart;
    private TextView btnApplyDateEnd;
    /**
     * Filter state that the picker callbacks write into directly; initQuqey reads it at startup,
     * and the OK and reset buttons finish or clear it.
     */
    private BaseQueryModel query;
    private LinearLayout btnProvince;
    private TextView txtProvince;
    private LinearLayout btnCity;
    private TextView txtCity;
    private LinearLayout btnTown;
    private TextView txtTown;
    private String dealerId;
    /**
     * Last distributor returned by SelectBelongDistributorActivity; the same object is also stored
     * in query.org4.
     */
    private Distributor distributor;




    public ADGoodsDecorateFilterActivity() {
        fd = new FilterData();
    }


    /**
     * Each date picker is kept in a field so its own select listener can dismiss it after writing
     * the label.
     */
    TimePickerView pvTime,pvTime1,pvTime2,pvTime3;
    /**
     * Request codes passed to startActivityForResult; onActivityResult matches 1001 (order state),
     * 1002 (work state) and 1005 (distributor) to decide which field the returned model fills.
     */
    private static final int REQUEST_CODE_ORDER_TYPE = 1001;
    private static final int REQUEST_CODE_WORK_STATE = 1002;
    private static final int REQUEST_CODE_USER_TYPE = 1003;
    private static final int REQUEST_CODE_PAYER = 1004;
    private static final int REQUEST_CODE_SELECT_DISTRIBUTOR = 1005;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adgoods_decorate_filter);
        // query must be assigned before initView, because initView ends by calling initQuqey,
        // which reads every query field.
        query = ModelSingle.getInstance().query(getClass());
        initView();
        initBase();
    }

    private void initView() {
        btnTown = (LinearLayout) findViewById(R.id.btnTown);
        btnCity = (LinearLayout) findViewById(R.id.btnCity);
        btnProvince = (LinearLayout) findViewById(R.id.btnProvince);
        btnWorkState = (LinearLayout) findViewById(R.id.btnWorkState);
        btnGetDateEnd = (TextView) findViewById(R.id.btnGetDateEnd);
        btnGetDateStart = (TextView) findViewById(R.id.btnGetDateStart);
        txtWorkState = (TextView) findViewById(R.id.txtWorkState);
        txtTown = (TextView) findViewById(R.id.txtTown);
        txtCity = (TextView) findViewById(R.id.txtCity);
        txtProvince = (TextView) findViewById(R.id.txtProvince);
        txtSalesCompany = (TextView) findViewById(R.id.txtSalesCompany);
        btnSalesCompany = (LinearLayout) findViewById(R.id.btnSalesCompany);
        txtSalesBranchCompany = (TextView) findViewById(R.id.txtSalesBranchCompany);
        btnSalesBranchCompany = (LinearLayout) findViewById(R.id.btnSalesBranchCompany);
        txtDepartment = (TextView) findViewById(R.id.txtDepartment);
        btnDepartment = (LinearLayout) findViewById(R.id.btnDepartment);
        txtSalesman = (TextView) findViewById(R.id.txtSalesman);
        btnSalesman = (LinearLayout) findViewById(R.id.btnSalesman);
        btn_ok = (TextView) findViewById(R.id.btn_ok);
        btn_reset = (TextView) findViewById(R.id.btn_reset);
        btnApplyDateStart = (TextView) findViewById(R.id.btnApplyDateStart);
        btnApplyDateEnd = (TextView) findViewById(R.id.btnApplyDateEnd);
        txtDistributorName = (TextView) findViewById(R.id.txtDistributorName);
        txtOrderState = (TextView) findViewById(R.id.txtOrderState);
        btnDistributor = (LinearLayout) findViewById(R.id.btnDistributor);
        btnOrderState = (LinearLayout) findViewById(R.id.btnOrderState);
        // Every row and button shares this activity as its listener, so the view id alone tells
        // onClick which action to run.
        btnGetDateStart.setOnClickListener(this);
        btnGetDateEnd.setOnClickListener(this);
        btnWorkState.setOnClickListener(this);
        btnProvince.setOnClickListener(this);
        btnCity.setOnClickListener(this);
        btnTown.setOnClickListener(this);
        btnSalesCompany.setOnClickListener(this);
        btnSalesBranchCompany.setOnClickListener(this);
        btnDepartment.setOnClickListener(this);
        btnApplyDateStart.setOnClickListener(this);
        btnApplyDateEnd.setOnClickListener(this);
        btnDistributor.setOnClickListener(this);
        btnSalesman.setOnClickListener(this);
        btnOrderState.setOnClickListener(this);
        btn_reset.setOnClickListener(this);
        btn_ok.setOnClickListener(this);



        // Runs after all findViewById calls, since it writes text into the labels found above.
        initQuqey();

    }

    /**
     * Restores the labels from a previously saved query, with each block guarded by a null check
     * so unset fields keep the layout's default text. Only labels and the two parent ids are
     * restored; the local province, city and town fields stay null until picked again on this
     * screen.
     */
    private void initQuqey() {
        if (query.org0 != null) {
            txtSalesCompany.setText(query.org0.getName());
        }

        if (query.org1 != null) {
            txtSalesBranchCompany.setText(query.org1.getName());
            // Restoring the branch id lets the department row fetch under the saved branch without
            // the user picking the branch again.
            businessMasterID = query.org1.getId();
        }
        if (query.org2 != null) {
            txtDepartment.setText(query.org2.getName());
            businessMasterID1 = query.org2.getId();
        }
        if (query.org3 != null) {
            txtSalesman.setText(query.org3.getName());
        }
        if (query.org4 != null) {
            txtDistributorName.setText(query.org4.getDealerName());
        }
        if (query.workplace != null) {
            txtWorkState.setText(query.workplace.getKey());
        }
        if (query.status != null) {
            txtOrderState.setText(query.status.getKey());
        }
        // Dates are stored in yyyyMMdd form and shown as yyyy-MM-dd; the OK button converts them
        // back with DateFormat, so the two formats must stay in step.
        if (query.startTime != null) {
            btnGetDateStart.setText(StringUtil.getDate(query.startTime, "yyyyMMdd", "yyyy-MM-dd"));
        }
        if (query.endTime != null) {
            btnGetDateEnd.setText(StringUtil.getDate(query.endTime, "yyyyMMdd", "yyyy-MM-dd"));
        }
        if (query.applyStartTime != null) {
            btnApplyDateStart.setText(StringUtil.getDate(query.applyStartTime, "yyyyMMdd", "yyyy-MM-dd"));
        }
        if (query.applyEndTime != null) {
            btnApplyDateEnd.setText(StringUtil.getDate(query.applyEndTime, "yyyyMMdd", "yyyy-MM-dd"));
        }
        if (query.province0 != null) {
            txtProvince.setText(query.province0.getName());
        }
        if (query.city0 != null) {
            txtCity.setText(query.city0.getName());
        }
        if (query.town0 != null) {
            txtTown.setText(query.town0.getName());
        }
    }

    @Override
     protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled selections leave everything as it was; only RESULT_OK applies the model the
        // selection screen left in ModelSingle.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_ORDER_TYPE) {
                DataDictionary model = (DataDictionary) ModelSingle.getInstance().getModel();
                orderstateName = model.getKey();
                orderstateID = model.getValue();
                // The whole DataDictionary is stored so initQuqey can show its key again the next
                // time the screen opens.
                query.status = model;
                txtOrderState.setText(orderstateName);
            }

            if (requestCode == REQUEST_CODE_WORK_STATE) {
                DataDictionary model = (DataDictionary) ModelSingle.getInstance().getModel();
                workstateName = model.getKey();
                workstateID = model.getValue();
                query.workplace = model;
                txtWorkState.setText(workstateName);
            }

            if (requestCode == REQUEST_CODE_SELECT_DISTRIBUTOR) {
                distributor = (Distributor) ModelSingle.getInstance().getModel();
                dealerId = distributor.getDealerId();
                // The distributor is stored as org4 and is not cleared when a higher org level
                // changes in openOrgSelect.
                query.org4 = distributor;
                txtDistributorName.setText(distributor.getDealerName());
            }

        }
    }

    /**
     * Current region picks for this screen; btnCity and btnTown check them before fetching, and
     * the pickers compare their ids to detect a real change.
     */
    private Province province;
    private City city;
    private City town;

    /**
     * Shows a one-column picker over the fetched provinces; options1 is the index of the chosen
     * row in data.
     */
    private void openProvinceSelect(final List<Province> data) {
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this,new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                Province province = data.get(options1);
                // Picking the province that is already selected (same id) does nothing, so
                // existing city and town picks survive a repeat pick.
                if (ADGoodsDecorateFilterActivity.this.province == null || !ADGoodsDecorateFilterActivity.this.province.getId().equals(province.getId())) {
                    ADGoodsDecorateFilterActivity.this.city = null;
                    // A new province makes the old city and town invalid, so both are cleared in
                    // the local fields, in query and on screen, using the same placeholder text as
                    // resetQuery.
                    txtCity.setText("不限");
                    ADGoodsDecorateFilterActivity.this.town = null;
                    txtTown.setText("不限");
                    query.city0 = null;
                    query.town0 = null;
                    ADGoodsDecorateFilterActivity.this.province = province;
                    query.province0 = ADGoodsDecorateFilterActivity.this.province;
                    txtProvince.setText(province.getName() + "");
                }
            }
        }).build();
        pvOptions.setPicker(data);
        pvOptions.show();
    }



    /**
     * Same pattern as openProvinceSelect one level down: a changed city clears only the town, and
     * picking the current city again changes nothing.
     */
    private void openCitySelect(final List<City> data) {
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this,new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                City city = data.get(options1);
                if (ADGoodsDecorateFilterActivity.this.city == null || !ADGoodsDecorateFilterActivity.this.city.getId().equals(city.getId())) {
                    ADGoodsDecorateFilterActivity.this.town = null;
                    txtTown.setText("不限");
                    query.town0 = null;
                    ADGoodsDecorateFilterActivity.this.city = city;
                    query.city0 = ADGoodsDecorateFilterActivity.this.city;
                    txtCity.setText(city.getName() + "");
                }
            }
        }).build();
        pvOptions.setPicker(data);
        pvOptions.show();
    }



    /**
     * Lowest region level, so a changed town clears nothing else; the chosen City is stored as
     * town0.
     */
    private void openTownSelect(final List<City> data) {
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this,new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                City city = data.get(options1);
                if (ADGoodsDecorateFilterActivity.this.town == null || !ADGoodsDecorateFilterActivity.this.town.getId().equals(city.getId())) {
                    ADGoodsDecorateFilterActivity.this.town = city;
                    query.town0 = ADGoodsDecorateFilterActivity.this.town;
                    txtTown.setText(city.getName() + "");
                }
            }
        }).build();
        pvOptions.setPicker(data);
        pvOptions.show();
    }
    /**
     * Dispatches every click by view id; some branches return early with a Toast when a required
     * parent choice is missing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                // DateFormat turns the label back into yyyyMMdd; an empty label fails to parse and
                // yields null, so a cleared date is stored as null rather than an empty string.
                String startTime = DateFormat(btnGetDateStart.getText().toString().trim());
                String endTime = DateFormat(btnGetDateEnd.getText().toString().trim());
                String applyStartTime = DateFormat(btnApplyDateStart.getText().toString().trim());
                String applyEndTime = DateFormat(btnApplyDateEnd.getText().toString().trim());

                query.startTime = startTime;
                query.endTime = endTime;
                query.applyStartTime = applyStartTime;
                query.applyEndTime = applyEndTime;

                // queryKey 1 marks the query as applied, while resetQuery sets it back to 0; the
                // result carries no extras because the data travels in query.
                setResult(RESULT_OK);
                query.queryKey = 1;
                finish();
                break;
            case R.id.btn_reset:
                resetQuery();
                break;
            case R.id.btnGetDateStart:
                openGetStartDatePicker();
                break;
            case R.id.btnGetDateEnd:
                openGetEndDatePicker();
                break;

            case R.id.btnSalesCompany:
                // Top org level, so no parent id is passed; type_org is set inside the callback
                // just before the picker opens, so openOrgSelect later knows which level the
                // choice fills.
                AreaUtil.getOrgWithRight(ADGoodsDecorateFilterActivity.this, "/area/get_officeHeadByLoginName", null, new AreaUtil.LoadCallback<OrgModel>() {
                    @Override
                    public void callback(List<OrgModel> data) {
                        if (data != null && data.size() != 0) {
                            type_org = 0;
                            openOrgSelect(data);
                        } else {
                            Toast.makeText(ADGoodsDecorateFilterActivity.this, "没有数据", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                break;
            case R.id.btnSalesBranchCompany:
                // Branches are fetched under the chosen company's id, so without a company the
                // request is not made at all.
                if (query.org0 == null) {
                    Toast.makeText(ADGoodsDecorateFilterActivity.this, "请选择公司", Toast.LENGTH_SHORT).show();
                    return;
                }
                departmentID = query.org0.getId();
                AreaUtil.getOrgWithRight(ADGoodsDecorateFilterActivity.this, "/area/get_officeBranchByLoginName", departmentID, new AreaUtil.LoadCallback<OrgModel>() {
                    @Override
                    public void callback(List<OrgModel> data) {
                        if (data != null && data.size() != 0) {
                            type_org = 1;
                            openOrgSelect(data);
                        } else {
                            Toast.makeText(ADGoodsDecorateFilterActivity.this, "没有数据", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                break;
            case R.id.btnDepartment:
                // Passes the branch id as it stands; it is null when no branch has been chosen,
                // and no Toast guards this row.
                AreaUtil.getOrgWithRight(ADGoodsDecorateFilterActivity.this, "/area/get_officeDepartmentByLoginName", businessMasterID, new AreaUtil.LoadCallback<OrgModel>() {
                    @Override
                    public void callback(List<OrgModel> data) {
                        if (data != null && data.size() != 0) {
                            type_org = 2;
                            openOrgSelect(data);
                        } else {
                            Toast.makeText(ADGoodsDecorateFilterActivity.this, "没有数据", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                break;
            case R.id.btnSalesman:
                // Salesmen are fetched under the department id held in businessMasterID1, with
                // type_org 3 routing the choice to org3.
                AreaUtil.getOrgWithRight1(ADGoodsDecorateFilterActivity.this, "/area/get_businessMasterByLoginName", businessMasterID1, new AreaUtil.LoadCallback<OrgModel>() {
                    @Override
                    public void callback(List<OrgModel> data) {
                        if (data != null && data.size() != 0) {
                            type_org = 3;
                            openOrgSelect(data);
                        } else {
                            Toast.makeText(ADGoodsDecorateFilterActivity.this, "没有数据", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                break;
            case R.id.btnDistributor:
                String officeHead = "";
                String officeBranch = "";
                String officeDepartment = "";
                String businessMaster = "";

                // Only the most specific chosen org level is sent: for example, with a department
                // chosen and no salesman, officeDepartment gets the department id and the other
                // three stay empty strings.
                if (query.org3 != null) {
                    businessMaster = query.org3.getId();
                } else if (query.org2 != null) {
                    officeDepartment = query.org2.getId();
                } else if (query.org1 != null) {
                    officeBranch = query.org1.getId();
                } else if (query.org0 != null) {
                    officeHead = query.org0.getId();
                }

                Intent intent = new Intent(this, SelectBelongDistributorActivity.class)
                        .putExtra("searchOfficeHead", officeHead)
                        .putExtra("searchOfficeBranch", officeBranch)
                        .putExtra("searchOfficeDepartment", officeDepartment)
                        .putExtra("businessMaster", businessMaster);

                startActivityForResult(intent, REQUEST_CODE_SELECT_DISTRIBUTOR);
                break;
            case R.id.btnOrderState:
                // The type extra picks which dictionary list SelectDataDictionaryActivity shows;
                // order state and work state share that screen and differ only by this value and
                // the request code.
                startActivityForResult(new Intent(this, SelectDataDictionaryActivity.class)
                        .putExtra("type", "store_status"), REQUEST_CODE_ORDER_TYPE);
                break;
            case R.id.btnApplyDateStart:
                openApplyDateStartPicker();
                break;
            case R.id.btnApplyDateEnd:
                openApplyDateEndPicker();
                break;
            case R.id.btnWorkState:
                startActivityForResult(new Intent(this, SelectDataDictionaryActivity.class)
                        .putExtra("type", "store_place"), REQUEST_CODE_WORK_STATE);
                break;
            case R.id.btnProvince:
                AreaUtil.getProvince(ADGoodsDecorateFilterActivity.this, new AreaUtil.LoadCallback<Province>() {
                    @Override
                    public void callback(List<Province> data) {
                        if (data == null || data.size() == 0) {
                            Toast.makeText(ADGoodsDecorateFilterActivity.this, "没有数据", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        openProvinceSelect(data);
                    }
                });
                break;
            case R.id.btnCity:
                // Checks the local province field, not query.province0, so a province restored
                // from an earlier visit must be picked again before cities can load.
                if (province == null) {
                    Toast.makeText(ADGoodsDecorateFilterActivity.this, "请选择省", Toast.LENGTH_SHORT).show();
                    return;
                }
                List<String> list = new ArrayList<>();
                list.add("重庆市");list.add("上海市");list.add("天津市");list.add("北京市");
                // When the province name is one of the four names in the list, no request is made;
                // a single City with the province's own id and name is offered, and that id then
                // becomes the parent for the town fetch.
                if (list.contains(province.getName())){
                    City city = new City();
                    city.setId(province.getId());
                    city.setName(province.getName());
                    List<City> d = new ArrayList<>();
                    d.add(city);
                    openCitySelect(d);
                }else {
                    // Other provinces load their cities from AreaUtil under the province id, and
                    // an empty or null result shows a Toast and opens no picker.
                    AreaUtil.getCityTown(ADGoodsDecorateFilterActivity.this, province.getId(), new AreaUtil.LoadCallback<City>() {
                        @Override
                        public void callback(List<City> data) {
                            if (data == null || data.size() == 0) {
                                Toast.makeText(ADGoodsDecorateFilterActivity.this, "没有数据", Toast.LENGTH_SHORT).show();
                                return;
                            }

                            openCitySelect(data);
                        }
                    });
                }
                break;
            case R.id.btnTown:
                if (city == null) {
                    Toast.makeText(ADGoodsDecorateFilterActivity.this, "请选择市", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Towns are loaded with the same getCityTown call as cities, keyed by the chosen
                // city's id.
                AreaUtil.getCityTown(ADGoodsDecorateFilterActivity.this, city.getId(), new AreaUtil.LoadCallback<City>() {
                    @Override
                    public void callback(List<City> data) {
                        if (data == null || data.size() == 0) {
                            Toast.makeText(ADGoodsDecorateFilterActivity.this, "没有数据", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        openTownSelect(data);
                    }
                });
                break;
        }
    }

    /**
     * Clears every filter value in query together with its label, plus the local region fields and
     * org parent ids, but stays on the screen; the caller only gets a result once OK is pressed.
     */
    private void resetQuery() {
        query.startTime = null;
        btnGetDateStart.setText("");
        query.endTime = null;
        btnGetDateEnd.setText("");
        query.applyStartTime = null;
        btnApplyDateStart.setText("");
        query.applyEndTime = null;
        btnApplyDateEnd.setText("");

        query.org0 = null;
        txtSalesCompany.setText("不限");
        query.org1 = null;
        txtSalesBranchCompany.setText("不限");
        query.org2 = null;
        txtDepartment.setText("不限");
        query.org3 = null;
        txtSalesman.setText("不限");
        query.org4 = null;
        txtDistributorName.setText("不限");

        query.status = null;
        txtOrderState.setText("不限");
        query.workplace = null;
        txtWorkState.setText("不限");
        query.province0 = null;
        txtProvince.setText("不限");
        query.city0 = null;
        txtCity.setText("不限");
        query.town0 = null;
        txtTown.setText("不限");
        // These local fields must be cleared too, or the city and town rows would still accept
        // picks under the old province and city.
        province = null;
        city = null;
        town = null;
        businessMasterID = null;
        businessMasterID1 = null;

        // Marks the query as not applied, the counterpart of queryKey 1 on OK.
        query.queryKey = 0;
    }

    /**
     * Converts a yyyy-MM-dd label to yyyyMMdd and returns null on any failure, including the empty
     * text that resetQuery leaves in the labels.
     */
    private String DateFormat(String time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);//英文
        Date date = null;
        try {
            date = sdf.parse(time);
            // The output formatter uses the default locale while the parser uses Locale.ENGLISH;
            // both patterns are purely numeric.
            return new SimpleDateFormat("yyyyMMdd").format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Org level the next openOrgSelect choice applies to: 0 company, 1 branch, 2 department, 3
     * salesman. It is read when the user confirms a row, not when the picker is built.
     */
    private int type_org = 0;


    /**
     * One picker serves all four org levels; type_org selects the branch below, and each branch
     * skips the update when the same id is chosen again.
     */
    private void openOrgSelect(final List<OrgModel> data) {
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this,new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                OrgModel model = data.get(options1);
                if (type_org == 0) {
                    // A new company clears the branch, department and salesman in query and on
                    // screen, along with both lower parent ids, so later fetches cannot use ids
                    // from the old company.
                    if (query.org0 == null || !query.org0.getId().equals(model.getId())) {
                        query.org0 = model;
                        departmentID = query.org0.getId();
                        businessMasterID = null;
                        businessMasterID1 = null;
                        txtSalesCompany.setText(model.getName() + "");
                        query.org1 = null;
                        txtSalesBranchCompany.setText("不限");
                        query.org2 = null;
                        txtDepartment.setText("不限");
                        query.org3 = null;
                        txtSalesman.setText("不限");
                    }
                } else if (type_org == 1) {
                    // A new branch becomes the parent for department fetches, and the department,
                    // salesman and department id are cleared.
                    if (query.org1 == null || !query.org1.getId().equals(model.getId())) {
                        query.org1 = model;
                        businessMasterID = query.org1.getId();
                        businessMasterID1 = null;
                        txtSalesBranchCompany.setText(model.getName() + "");
                        query.org2 = null;
                        txtDepartment.setText("不限");
                        query.org3 = null;
                        txtSalesman.setText("不限");
                    }

                } else if (type_org == 2) {
                    // A new department becomes the parent for salesman fetches and clears only the
                    // salesman.
                    if (query.org2 == null || !query.org2.getId().equals(model.getId())) {
                        query.org2 = model;
                        businessMasterID1 = query.org2.getId();//当前所选部门的ID
                        txtDepartment.setText(model.getName() + "");
                        query.org3 = null;
                        txtSalesman.setText("不限");
                    }

                }else if (type_org==3){
                    // The salesman is the lowest org level, so nothing below it is cleared.
                    if (query.org3 == null || !query.org3.getId().equals(model.getId())) {
                        query.org3 = model;
                        businessMasterID2 = query.org3.getId();
                        txtSalesman.setText(model.getName() + "");
                    }

                }
            }
        }).build();
        pvOptions.setPicker(data);
        pvOptions.show();
    }


    /**
     * 初始化日期的选择器 ---开始日期
     */
    private void openGetStartDatePicker() {
        // The listener dismisses through the pvTime field, so the field must be assigned before
        // the picker can fire, which holds because show is called only after build returns.
        pvTime = new TimePickerBuilder(ADGoodsDecorateFilterActivity.this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                pvTime.dismiss();
                String dateFormat = StringUtil.getDateFormat(date,"yyyy-MM-dd");
                // Only the label changes here; query.startTime is written when OK converts this
                // text.
                btnGetDateStart.setText(dateFormat);
            }
            }).build();
        pvTime.show();
    }

    /**
     * 初始化日期的选择器 ---结束日期
     */
    private void openGetEndDatePicker() {
        // Same as the start picker, but for the end-date label, which OK converts into
        // query.endTime.
        pvTime1 = new TimePickerBuilder(ADGoodsDecorateFilterActivity.this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                pvTime1.dismiss();
                String dateFormat = StringUtil.getDateFormat(date,"yyyy-MM-dd");
                btnGetDateEnd.setText(dateFormat);
            }
            }).build();
        pvTime1.show();
    }

    /**
     * 初始化日期的选择器 ---申请时间 -----申请开始日期
     */
    private void openApplyDateStartPicker() {
        // Fills the apply-start label, which OK converts into query.applyStartTime.
        pvTime2 = new TimePickerBuilder(ADGoodsDecorateFilterActivity.this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                pvTime2.dismiss();
                String dateFormat = StringUtil.getDateFormat(date,"yyyy-MM-dd");
                btnApplyDateStart.setText(dateFormat);
            }
            }).build();
        pvTime2.show();
    }

    /**
     * 初始化日期的选择器 ---申请时间 -----申请结束日期
     */
    private void openApplyDateEndPicker() {
        // Fills the apply-end label, which OK converts into query.applyEndTime.
        pvTime3 = new TimePickerBuilder(ADGoodsDecorateFilterActivity.this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                pvTime3.dismiss();
                String dateFormat = StringUtil.getDateFormat(date,"yyyy-MM-dd");
                btnApplyDateEnd.setText(dateFormat);
            }
            }).build();
        pvTime3.show();
    }
}
