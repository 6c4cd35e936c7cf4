/*
 * Lets the user narrow a list query by date range, a chain of organization levels, a distributor
 * and four dictionary-coded attributes, writing each choice into a shared BaseQueryModel.
 * Organization levels are loaded through AreaUtil and chosen in a wheel picker; picking a
 * different level clears the organization levels below it, but never the distributor. Distributor
 * and dictionary choices come back from child screens through onActivityResult, which reads the
 * chosen object from ModelSingle rather than from the result Intent. Dates stay as text in the two
 * date fields until OK converts them to yyyyMMdd, sets queryKey to 1 and finishes with RESULT_OK.
 * Reset clears every part and sets queryKey to 0 without leaving the screen.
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
import com.norlania.dealer.models.DataDictionary;
import com.norlania.dealer.models.Distributor;
import com.norlania.dealer.models.FilterData;
import com.norlania.dealer.models.ModelSingle;
import com.norlania.dealer.models.OrgModel;
import com.norlania.dealer.util.AreaUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Handles every clickable row itself: each row registers this activity as its listener, and
 * onClick switches on the view id.
 */
public class ADGoodsFilterActivity extends BaseAppActivity implements android.view.View.OnClickListener {

    // 筛选数据
    private FilterData fd = new FilterData();
    /**
     * Assigned in onCreate before initView runs, because initView ends in initQuery, which reads
     * it to fill the labels; with a null query that step would fail.
     */
    private BaseQueryModel query;

    // 当前选择的组织层级:0 销售单位,1 营业本部,2 营业部,3 业务员
    private int type_org = 0;

    // 订单状态
    private LinearLayout btnOrderState;
    private TextView txtOrderState;
    /**
     * Request codes 1001 to 1005 tell onActivityResult which child screen returned, so each must
     * stay distinct from the others.
     */
    private final static int REQUEST_CODE_ORDER_STATE = 1001;
    private String orderstateName;   //存放筛选订单的名字
    private String orderstateID;     //存放筛选订单的值


    // 领取账户
    private LinearLayout btnGetAddress;
    private TextView txtGetAddress;
    private final static int REQUEST_CODE_GET_ADDRESS = 1002;
    private String getAddressName;   //存放筛选领取账户的名字
    private String getAddressID;     //存放筛选领取账户的值


    // 使用方式
    private LinearLayout btnUseType;
    private TextView txtUseType;
    private final static int REQUEST_CODE_USER_TYPE = 1003;
    private String useTypeName;   //存放筛选使用方式的名字
    private String useTypeID;     //存放筛选使用方式的值


    // 负担方
    private LinearLayout btnPayer;
    private TextView txtPayer;
    private final static int REQUEST_CODE_PAYER = 1004;
    private String payerName;   //存放筛选负担方的名字
    private String payerID;     //存放筛选负担方的值


    // 经销商名称
    private LinearLayout btnDistributor;
    private TextView txtDistributorName;
    private final static int REQUEST_CODE_SELECT_DISTRIBUTOR = 1005;
    /**
     * The last distributor picked here; query.org4 is set to the same object in the same step.
     */
    private Distributor distributor;
    private String dealerId;


    private TextView btnStartDate;
    private TextView btnEndDate;

    private LinearLayout btnSalesCompany;          //销售单位
    private LinearLayout btnSalesBranchCompany;    //营业本部
    private LinearLayout btnDepartment;            //营业部
    private LinearLayout btnSalesman;              //业务员

    private TextView txtSalesCompany;              //销售单位
    private TextView txtSalesBranchCompany;        //营业本部
    private TextView txtDepartment;                //营业部
    private TextView txtSalesman;                  //业务员

    private String businessMasterID;    //营业本部:分公司
    private String departmentID;
    private String businessMasterID1;
    private String businessMasterID2;

    private TextView btn_ok;
    private TextView btn_reset;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, whose findViewById calls need the views to
        // exist.
        setContentView(R.layout.activity_adgoods_filter);

        // This is the same object the caller put in ModelSingle; a recreated screen reuses it after
        // a pick has replaced it there. Every pick is written into it at once, so picks stay in
        // the query even if the screen is left without pressing OK.
        query = ModelSingle.getInstance().query(getClass());

        initView();
        initBase();
    }

    private void initView() {

        txtSalesCompany = (TextView) findViewById(R.id.txtSalesCompany);
        btnSalesCompany = (LinearLayout) findViewById(R.id.btnSalesCompany);
        txtSalesBranchCompany = (TextView) findViewById(R.id.txtSalesBranchCompany);
        btnSalesBranchCompany = (LinearLayout) findViewById(R.id.btnSalesBranchCompany);
        txtDepartment = (TextView) findViewById(R.id.txtDepartment);
        btnDepartment = (LinearLayout) findViewById(R.id.btnDepartment);

        btn_ok = (TextView) findViewById(R.id.btn_ok);
        btn_reset = (TextView) findViewById(R.id.btn_reset);


        // 开始日期
        btnStartDate = (TextView) findViewById(R.id.btnStartDate);

        // 结束日期
        btnEndDate = (TextView) findViewById(R.id.btnEndDate);

        // 业务员
        txtSalesman = (TextView) findViewById(R.id.txtSalesman);

        // 经销商名称
        txtDistributorName = (TextView) findViewById(R.id.txtDistributorName);

        // 负担方
        txtPayer = (TextView) findViewById(R.id.txtPayer);

        // 使用方式
        txtUseType = (TextView) findViewById(R.id.txtUseType);

        // 领取账户
        txtGetAddress = (TextView) findViewById(R.id.txtGetAddress);

        // 订单状态
        txtOrderState = (TextView) findViewById(R.id.txtOrderState);

        // 领取账户
        btnGetAddress = (LinearLayout) findViewById(R.id.btnGetAddress);

        // 使用方式
        btnUseType = (LinearLayout) findViewById(R.id.btnUseType);

        // 负担方
        btnPayer = (LinearLayout) findViewById(R.id.btnPayer);

        // 经销商名称
        btnDistributor = (LinearLayout) findViewById(R.id.btnDistributor);

        // 业务员
        btnSalesman = (LinearLayout) findViewById(R.id.btnSalesman);

        // 订单状态
        btnOrderState = (LinearLayout) findViewById(R.id.btnOrderState);

        // Every row routes its taps to onClick below; a row not registered here would do nothing
        // when tapped.
        btnSalesCompany.setOnClickListener(this);
        btnSalesBranchCompany.setOnClickListener(this);
        btnDepartment.setOnClickListener(this);
        btnStartDate.setOnClickListener(this);
        btnEndDate.setOnClickListener(this);
        btnGetAddress.setOnClickListener(this);
        btnUseType.setOnClickListener(this);
        btnPayer.setOnClickListener(this);
        btnDistributor.setOnClickListener(this);
        btnSalesman.setOnClickListener(this);
        btnOrderState.setOnClickListener(this);
        btn_reset.setOnClickListener(this);
        btn_ok.setOnClickListener(this);

        initQuery();
    }

    /**
     * Only non-null parts are shown; a null part leaves whatever text the layout gives that field.
     * Organization levels show getName, the distributor getDealerName and the four dictionary
     * parts their key, the same text the pick handlers write.
     */
    private void initQuery() {
        if (query.org0 != null) {
            txtSalesCompany.setText(query.org0.getName());
        }
        if (query.org1 != null) {
            txtSalesBranchCompany.setText(query.org1.getName());
        }
        if (query.org2 != null) {
            txtDepartment.setText(query.org2.getName());
        }
        if (query.org3 != null) {
            txtSalesman.setText(query.org3.getName());
        }
        if (query.org4 != null) {
            txtDistributorName.setText(query.org4.getDealerName());
        }
        if (query.bearer != null) {
            txtPayer.setText(query.bearer.getKey());
        }
        if (query.status != null) {
            txtOrderState.setText(query.status.getKey());
        }
        if (query.storage != null) {
            txtGetAddress.setText(query.storage.getKey());
        }
        if (query.usage != null) {
            txtUseType.setText(query.usage.getKey());
        }
        // startTime and endTime hold yyyyMMdd (getFormData); the date fields show yyyy-MM-dd.
        if (query.startTime != null) {
            btnStartDate.setText(StringUtil.getDate(query.startTime, "yyyyMMdd", "yyyy-MM-dd"));
        }
        if (query.endTime != null) {
            btnEndDate.setText(StringUtil.getDate(query.endTime, "yyyyMMdd", "yyyy-MM-dd"));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled child screen leaves both the query and the labels as they were.
        if (resultCode == RESULT_OK) {

            // 订单状态
            if (requestCode == REQUEST_CODE_ORDER_STATE) {

                // The child screen hands its choice back through ModelSingle.getModel, not the
                // Intent, and the cast expects a DataDictionary there. The key is the text shown
                // on the row; the value is the code kept beside it.
                DataDictionary param = (DataDictionary) ModelSingle.getInstance().getModel();

                orderstateName = param.getKey();     // 存放名字
                orderstateID = param.getValue();     // 存放值
                query.status = param;
                txtOrderState.setText(orderstateName);
            }

            // 领取账户
            if (requestCode == REQUEST_CODE_GET_ADDRESS) {

                DataDictionary param = (DataDictionary) ModelSingle.getInstance().getModel();

                getAddressName = param.getKey();     // 存放名字
                getAddressID = param.getValue();     // 存放值
                query.storage = param;
                txtGetAddress.setText(getAddressName);
            }

            // 使用方式
            if (requestCode == REQUEST_CODE_USER_TYPE) {

                DataDictionary param = (DataDictionary) ModelSingle.getInstance().getModel();
                useTypeName = param.getKey();     // 存放名字
                useTypeID = param.getValue();     // 存放值
                query.usage = param;
                txtUseType.setText(useTypeName);
            }

            // 负担方
            if (requestCode == REQUEST_CODE_PAYER) {

                DataDictionary param = (DataDictionary) ModelSingle.getInstance().getModel();

                payerName = param.getKey();     // 存放名字
                payerID = param.getValue();     // 存放值
                query.bearer = param;
                txtPayer.setText(payerName);
            }
            if (requestCode == REQUEST_CODE_SELECT_DISTRIBUTOR) {
                // Same hand-off as the dictionary picks, here carrying a Distributor; it replaces
                // org4 without touching any organization level.
                distributor = (Distributor) ModelSingle.getInstance().getModel();
                dealerId = distributor.getDealerId();
                query.org4 = distributor;
                txtDistributorName.setText(distributor.getDealerName());
            }
        }
    }


    @Override
    public void onClick(View v) {
        // Shared by the four dictionary cases, which differ only in the type extra and the request
        // code.
        Intent intent;
        switch (v.getId()) {
            case R.id.btnEndDate: //结束日期
                openDatePicker1();
                break;
            case R.id.btn_ok:
                this.getFormData();
                break;
            case R.id.btnStartDate: //开始日期
                openDatePicker();
                break;
            case R.id.btnDepartment: //营业部:办事处
                // A department list needs a branch first. The request uses the id of the branch
                // held in the query.
                if (query.org1 == null) {
                    Toast.makeText(this, "请选择分公司", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Loading is asynchronous; the picker opens from the callback once the list has
                // arrived.
                AreaUtil.getOrgWithRight(this, "/area/get_officeDepartmentByLoginName", query.org1.getId(), new AreaUtil.LoadCallback<OrgModel>() {
                    @Override
                    public void callback(List<OrgModel> model) {
                        // A null or empty list opens no picker and leaves type_org at whatever
                        // level it last held.
                        if (model == null || model.size() == 0) {
                            Toast.makeText(ADGoodsFilterActivity.this, "没有数据", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // type_org is set only after data has arrived, just before the picker
                        // opens; the picker's listener reads it when the user picks, so it writes
                        // into the level that was loaded.
                        type_org = 2;
                        openOrgSelect(model);
                    }
                });


                break;
            case R.id.btnSalesBranchCompany:    //营业本部:分公司
                // A branch list needs a company first. Its parent id is the company held in the query.
                if (query.org0 == null) {
                    Toast.makeText(this, "请选择公司", Toast.LENGTH_SHORT).show();
                    return;
                }
                AreaUtil.getOrgWithRight(this, "/area/get_officeBranchByLoginName", query.org0.getId(), new AreaUtil.LoadCallback<OrgModel>() {
                    @Override
                    public void callback(List<OrgModel> model) {
                        if (model == null || model.size() == 0) {
                            Toast.makeText(ADGoodsFilterActivity.this, "没有数据", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        type_org = 1;
                        openOrgSelect(model);
                    }
                });

                break;
            case R.id.btnSalesCompany:    //营销总公司
                // The top level has no parent, so no parent id is passed.
                AreaUtil.getOrgWithRight(this, "/area/get_officeHeadByLoginName", null, new AreaUtil.LoadCallback<OrgModel>() {
                    @Override
                    public void callback(List<OrgModel> model) {
                        if (model == null || model.size() == 0) {
                            Toast.makeText(ADGoodsFilterActivity.this, "没有数据", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        type_org = 0;
                        openOrgSelect(model);
                    }
                });

                break;
            case R.id.btnSalesman: //业务员:业务组

                // Unlike the other levels, this one does no check of the level above. It passes
                // the id of the department held in the query, or null, to getOrgWithRight1.
                AreaUtil.getOrgWithRight1(this, "/area/get_businessMasterByLoginName", query.org2 == null ? null : query.org2.getId(), new AreaUtil.LoadCallback<OrgModel>() {
                    @Override
                    public void callback(List<OrgModel> model) {
                        if (model == null || model.size() == 0) {
                            Toast.makeText(ADGoodsFilterActivity.this, "没有数据", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        type_org = 3;
                        openOrgSelect(model);
                    }
                });

                break;
            case R.id.btnDistributor://经销商

                // Sends only the most specific organization level chosen, and leaves the other
                // three extras as empty strings. With no salesman but a department chosen,
                // searchOfficeDepartment gets the department id and the rest stay empty; with
                // nothing chosen, all four are empty.
                OrgModel businessMasterModel = query.org3;
                String searchOfficeHead = "";
                String searchOfficeBranch = "";
                String searchOfficeDepartment = "";
                String businessMaster = "";
                if (businessMasterModel != null) {
                    businessMaster = query.org3.getId();
                } else {
                    OrgModel departmentModel = query.org2;
                    if (departmentModel != null) {
                        searchOfficeDepartment = query.org2.getId();
                    } else {
                        OrgModel branchModel = query.org1;
                        if (branchModel != null) {
                            searchOfficeBranch = query.org1.getId();
                        } else {
                            OrgModel headModel = query.org0;
                            if (headModel != null) {
                                searchOfficeHead = query.org0.getId();
                            }
                        }
                    }
                }
                // The picked distributor returns under REQUEST_CODE_SELECT_DISTRIBUTOR and is read
                // in onActivityResult.
                startActivityForResult(new Intent(this, SelectBelongDistributorActivity.class).putExtra("searchOfficeHead", searchOfficeHead).putExtra("searchOfficeBranch",
                        searchOfficeBranch).putExtra("searchOfficeDepartment", searchOfficeDepartment)
                        .putExtra("businessMaster", businessMaster), REQUEST_CODE_SELECT_DISTRIBUTOR);

                break;

            case R.id.btnOrderState: //订单状态

                // The type extra picks which dictionary SelectDataDictionaryActivity lists; each
                // of the four rows pairs its own type with its own request code, so the result
                // lands in the matching query part.
                intent = new Intent(ADGoodsFilterActivity.this, SelectDataDictionaryActivity.class);
                intent.putExtra("type", "eb_publicity_status");
                startActivityForResult(intent, REQUEST_CODE_ORDER_STATE);
                break;


            case R.id.btnGetAddress: //领取账户

                intent = new Intent(ADGoodsFilterActivity.this, SelectDataDictionaryActivity.class);
                intent.putExtra("type", "eb_publicity_storage");
                startActivityForResult(intent, REQUEST_CODE_GET_ADDRESS);
                break;

            case R.id.btnUseType:  //使用方式

                intent = new Intent(ADGoodsFilterActivity.this, SelectDataDictionaryActivity.class);
                intent.putExtra("type", "eb_publicity_usage");
                startActivityForResult(intent, REQUEST_CODE_USER_TYPE);
                break;

            case R.id.btnPayer:   //负担方

                intent = new Intent(ADGoodsFilterActivity.this, SelectDataDictionaryActivity.class);
                intent.putExtra("type", "eb_publicity_bearer");
                startActivityForResult(intent, REQUEST_CODE_PAYER);
                break;
            case R.id.btn_reset:
                // Reset does not finish the screen; the user stays here and may pick again or
                // press OK.
                resetQuery();
                break;
            default:
                break;
        }
    }

    /**
     * 重置
     */
    private void resetFormData() {
    }


    /**
     * Clears every filter part in the shared query together with its label. The date fields are
     * emptied rather than set to 不限, and an empty field later yields null through DateFormat.
     */
    private void resetQuery() {
        query.startTime = null;
        this.btnStartDate.setText("");
        query.endTime = null;
        this.btnEndDate.setText("");

        query.org0 = null;
        this.txtSalesCompany.setText("不限");
        query.org1 = null;
        this.txtSalesBranchCompany.setText("不限");
        query.org2 = null;
        this.txtDepartment.setText("不限");
        query.org3 = null;
        this.txtSalesman.setText("不限");
        query.org4 = null;
        this.txtDistributorName.setText("不限");

        query.bearer = null;
        this.txtPayer.setText("不限");
        query.usage = null;
        this.txtUseType.setText("不限");
        query.status = null;
        this.txtOrderState.setText("不限");
        query.storage = null;
        this.txtGetAddress.setText("不限");

        // 0 here and 1 in getFormData are the only values this screen writes to queryKey.
        query.queryKey = 0;

    }

    /**
     * The dates are the only parts written here, because the date pickers change only the text of
     * the two fields.
     */
    private void getFormData() {

        String startDate = this.btnStartDate.getText().toString().trim();
        String endDate = this.btnEndDate.getText().toString().trim();
        // An empty date field becomes null: parsing empty text throws, and DateFormat then returns
        // null.
        query.startTime = DateFormat(startDate);
        query.endTime = DateFormat(endDate);
        query.queryKey = 1;
        // No data Intent is attached; the caller gets the filters through the shared query object,
        // and RESULT_OK only signals that OK was pressed.
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Converts yyyy-MM-dd text to yyyyMMdd, the form initQuery turns back into display text. Any
     * text that does not parse, including empty text, prints a stack trace and returns null
     * instead of throwing.
     */
    private String DateFormat(String time) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        Date date = null;
        try {
            date = simpleDateFormat.parse(time);
            SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyyMMdd");
            return simpleDateFormat1.format(date);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Shows one wheel listing the loaded organizations. The listener writes into the level named
     * by type_org as it stands at the moment of the pick.
     */
    private void openOrgSelect(final List<OrgModel> data) {
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {//点击view的回调
                // options1 is the index in data of the chosen row; only one wheel is set, so
                // option2 and options3 are ignored.
                OrgModel model = data.get(options1);

                if (type_org == 0) {
                    // Re-picking the level already held changes nothing, so the lower levels
                    // survive. Picking another company replaces org0 and resets branch, department
                    // and salesman to 不限, while org4, the distributor, is kept.
                    if (query.org0 == null || !query.org0.getId().equals(model.getId())) {
                        query.org0 = model;
                        // departmentID holds the company id.
                        departmentID = query.org0.getId();
                        txtSalesCompany.setText("" + model.getName());

                        query.org1 = null;
                        txtSalesBranchCompany.setText("不限");

                        query.org2 = null;
                        txtDepartment.setText("不限");

                        query.org3 = null;
                        txtSalesman.setText("不限");
                    }
                } else if (type_org == 1) {
                    // Same rule one level down: a different branch clears the department and the
                    // salesman, but keeps the company.
                    if (query.org1 == null || !query.org1.getId().equals(model.getId())) {
                        query.org1 = model;
                        // businessMasterID holds the branch id.
                        businessMasterID = query.org1.getId();
                        txtSalesBranchCompany.setText("" + model.getName());

                        query.org2 = null;
                        txtDepartment.setText("不限");

                        query.org3 = null;
                        txtSalesman.setText("不限");

                    }
                } else if (type_org == 2) {
                    // A different department clears only the salesman.
                    if (query.org2 == null || !query.org2.getId().equals(model.getId())) {
                        query.org2 = model;
                        // businessMasterID1 holds the department id.
                        businessMasterID1 = query.org2.getId();
                        txtDepartment.setText("" + model.getName());
                        query.org3 = null;
                        txtSalesman.setText("不限");

                    }
                } else if (type_org == 3) {
                    // The lowest level clears nothing below it.
                    if (query.org3 == null || !query.org3.getId().equals(model.getId())) {
                        query.org3 = model;
                        businessMasterID2 = query.org3.getId();
                        txtSalesman.setText("" + model.getName());

                    }
                }
            }
        }).build();
        // The wheel lists the same List that options1 indexes into, so the order shown matches the
        // index used.
        pvOptions.setPicker(data);
        pvOptions.show();
    }

    /**
     * Kept in fields so each listener can dismiss the picker that called it; every tap builds a
     * fresh picker and replaces the field.
     */
    TimePickerView pvTime;
    TimePickerView pvTime1;

    /**
     * Writes the chosen start date as yyyy-MM-dd text only; the query receives it when OK is
     * pressed.
     */
    private void openDatePicker() {
        pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调

                pvTime.dismiss();
                String startDate = StringUtil.getDateFormat(date, "yyyy-MM-dd");
                btnStartDate.setText(startDate);
            }
        }).build();
        pvTime.show();
    }

    /**
     * The end-date counterpart of openDatePicker, with its own field so that the two pickers never
     * share a reference.
     */
    private void openDatePicker1() {
        pvTime1 = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调

                pvTime1.dismiss();
                String endDate = StringUtil.getDateFormat(date, "yyyy-MM-dd");
                btnEndDate.setText(endDate);
            }
        }).build();
        pvTime1.show();
    }


}
