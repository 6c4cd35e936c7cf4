/*
 * Edits a shared query object that filters package records. The object is loaded for this class
 * from ModelSingle, shown in the labels, and most choices are written straight back into it; dates
 * are written only on confirm. Company, branch, department and salesman are picked from lists
 * loaded through AreaUtil, and each level uses the id of the level above it. Distributor and the
 * four dictionary fields are chosen in other activities, whose answer is read back from
 * ModelSingle in onActivityResult. Confirm converts the shown dates to yyyyMMdd, sets queryKey to
 * 1 and finishes with RESULT_OK; reset clears everything but keeps the screen open.
 */
package com.norlania.dealer.ad_goods;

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
 * Every clickable row uses this activity as its listener, and onClick dispatches on the view id.
 */
public class ADGoodsBagFilterActivity extends BaseAppActivity
        implements View.OnClickListener {

    /**
     * Each selector activity is started with its own code, so onActivityResult can tell which
     * field the model in ModelSingle belongs to.
     */
    private static final int REQUEST_CODE_ORDER_TYPE = 1001; // 订单类型请求
    private static final int REQUEST_CODE_GET_ADDRESS = 1002; // 订单领取
    private static final int REQUEST_CODE_STANDARD = 1003; // 包标准
    private static final int REQUEST_CODE_PAYER = 1004; // 承担方
    private static final int REQUEST_CODE_SELECT_DISTRIBUTOR = 1005; // 选择经销商
    /**
     * Hold the dates as yyyy-MM-dd text; until confirm, this text is the only place the chosen
     * dates are kept.
     */
    private TextView btnStartDate,btnEndDate;
    /**
     * Kept in fields so that the selection callback can dismiss its own picker; pvTime is for the
     * start date and pvTime1 for the end date.
     */
    TimePickerView pvTime;
    TimePickerView pvTime1;
    private LinearLayout btnDistributor;
    private Distributor distributor;
    private String dealerId;//经销商ID
    private LinearLayout btnPayer; // 承担方
    private TextView txtPayer; // 承担方
    /**
     * Key and value of the chosen dictionary entry, set in onActivityResult; the key is the text
     * shown in the label.
     */
    private String payerName, payerID;

    private LinearLayout btnGetAddress; // 领取方式
    private TextView txtGetAddress; // 领取方式
    private String getAddressName, getAddressID;

    private LinearLayout btnOrderState; // 订单状态
    private TextView txtOrderState; // 订单状态
    private String orderstateName, orderstateID;

    private LinearLayout btnStandard; // 标准
    private TextView txtStandard; // 标准
    private String standardName, standardID;

    private LinearLayout btnSalesCompany; // 公司
    private TextView txtSalesCompany; // 公司

    private LinearLayout btnSalesBranchCompany; // 分公司
    private TextView txtSalesBranchCompany; // 分公司

    private LinearLayout btnDepartment; // 部门
    private TextView txtDepartment; // 部门

    private LinearLayout btnSalesman; // 业务员
    private TextView txtSalesman; // 业务员

    private TextView txtUseType; // 使用分类
    /**
     * departmentID holds the chosen company's id and scopes the branch request, while
     * businessMasterID holds the branch id and scopes the department request.
     */
    private String businessMasterID, businessMasterID1, businessMasterID2, departmentID;

    private EditText editDepartment;
    private TextView txtDistributorName;

    private TextView btn_reset, btn_ok; // 重置,确认
    private FilterData fd = new FilterData(); // 过滤信息
    /**
     * The same object that ModelSingle returns for this class; it is changed in place, and the
     * result Intent carries no data.
     */
    private BaseQueryModel query;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adgoods_bag_filter);
        // Must run before initView, because initView ends in initQuery, which reads this object.
        query = ModelSingle.getInstance().query(getClass());

        initView();
        initBase();
    }

    /**
     * Finds the views and points them at onClick; the salesman, distributor and dictionary fields
     * are clicked through their LinearLayout rows, not through their text views.
     */
    private void initView() {
        // 重置、确认
        btn_reset = findViewById(R.id.btn_reset);
        btn_ok = findViewById(R.id.btn_ok);

        // 公司
        txtSalesCompany = findViewById(R.id.txtSalesCompany);
        btnSalesCompany = findViewById(R.id.btnSalesCompany);

        // 分公司
        txtSalesBranchCompany = findViewById(R.id.txtSalesBranchCompany);
        btnSalesBranchCompany = findViewById(R.id.btnSalesBranchCompany);

        // 部门
        btnDepartment = findViewById(R.id.btnDepartment);
        txtDepartment = findViewById(R.id.txtDepartment);

        // 业务员
        txtSalesman = findViewById(R.id.txtSalesman);

        //经销商
        txtDistributorName = findViewById(R.id.txtDistributorName);
        // 承担方
        txtPayer = findViewById(R.id.txtPayer);

        // 标准
        txtStandard = findViewById(R.id.txtStandard);

        // 领取方式
        txtGetAddress = findViewById(R.id.txtGetAddress);

        // 订单状态
        txtOrderState = findViewById(R.id.txtOrderState);

        // 开始时间 结束时间
        btnStartDate = findViewById(R.id.btnStartDate);
        btnEndDate = findViewById(R.id.btnEndDate);

        btnStandard = findViewById(R.id.btnStandard);
        btnGetAddress = findViewById(R.id.btnGetAddress);
        btnPayer = findViewById(R.id.btnPayer);
        btnDistributor = findViewById(R.id.btnDistributor);
        btnSalesman = findViewById(R.id.btnSalesman);
        btnOrderState = findViewById(R.id.btnOrderState);

        // 监听器
        btnSalesCompany.setOnClickListener(this);
        btnSalesBranchCompany.setOnClickListener(this);
        btnDepartment.setOnClickListener(this);
        btnStartDate.setOnClickListener(this);
        btnEndDate.setOnClickListener(this);
        btnGetAddress.setOnClickListener(this);
        btnStandard.setOnClickListener(this);
        btnPayer.setOnClickListener(this);
        btnDistributor.setOnClickListener(this);
        btnSalesman.setOnClickListener(this);
        btnOrderState.setOnClickListener(this);
        btn_ok.setOnClickListener(this);
        btn_reset.setOnClickListener(this);

        // Called only after every view is found, because it writes into the labels.
        initQuery();
    }

    /**
     * Restores labels and parent ids from a query that already holds values, so a reopened filter
     * shows its earlier choices and scopes its requests the same way. Stored times are yyyyMMdd
     * and are shown as yyyy-MM-dd, the form that DateFormat turns back on confirm.
     */
    private void initQuery() {
        if (query.org0 != null) { txtSalesCompany.setText(query.org0.getName()); departmentID = query.org0.getId(); }
        if (query.org1 != null) { txtSalesBranchCompany.setText(query.org1.getName()); businessMasterID = query.org1.getId(); }
        if (query.org2 != null) { txtDepartment.setText(query.org2.getName()); businessMasterID1 = query.org2.getId(); }
        // The salesman restores only its label; the distributor request reads its id from
        // query.org3 directly.
        if (query.org3 != null) txtSalesman.setText(query.org3.getName());
        // The distributor label uses the dealer name, not the organisation name used for the
        // levels above.
        if (query.org4 != null) txtDistributorName.setText(query.org4.getDealerName());
        if (query.bearer != null) txtPayer.setText(query.bearer.getKey());
        if (query.status != null) txtOrderState.setText(query.status.getKey());
        if (query.storage != null) txtGetAddress.setText(query.storage.getKey());
        if (query.standard != null) txtStandard.setText(query.standard.getKey());
        if (query.startTime != null) btnStartDate.setText(StringUtil.getDate(query.startTime, "yyyyMMdd", "yyyy-MM-dd"));
        if (query.endTime != null) btnEndDate.setText(StringUtil.getDate(query.endTime, "yyyyMMdd", "yyyy-MM-dd"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled selector leaves the query and the labels untouched.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_ORDER_TYPE) {
                // The selector hands back its choice through the ModelSingle singleton, not
                // through the Intent, so this cast depends on the request code matching the
                // activity that was started. The key is displayed, the model is stored in the
                // query, and the value is kept in the matching ID field.
                DataDictionary model = (DataDictionary) ModelSingle.getInstance().getModel();
                orderstateName = model.getKey();
                orderstateID = model.getValue();
                query.status = model;
                txtOrderState.setText(orderstateName);
            }
            if (requestCode == REQUEST_CODE_GET_ADDRESS) {
                DataDictionary model = (DataDictionary) ModelSingle.getInstance().getModel();
                getAddressName = model.getKey();
                getAddressID = model.getValue();
                query.storage = model;
                txtGetAddress.setText(getAddressName);
            }
            if (requestCode == REQUEST_CODE_STANDARD) {
                DataDictionary model = (DataDictionary) ModelSingle.getInstance().getModel();
                standardName = model.getKey();
                standardID = model.getValue();
                query.standard = model;
                txtStandard.setText(standardName);
            }
            if (requestCode == REQUEST_CODE_PAYER) {
                DataDictionary model = (DataDictionary) ModelSingle.getInstance().getModel();
                payerName = model.getKey();
                payerID = model.getValue();
                query.bearer = model;
                txtPayer.setText(payerName);
            }
            // A distributor choice replaces only org4; the organisation levels stay as they are.
            if (requestCode == REQUEST_CODE_SELECT_DISTRIBUTOR) {
                distributor = (Distributor) ModelSingle.getInstance().getModel();
                dealerId = distributor.getDealerId();
                query.org4 = distributor;
                txtDistributorName.setText(distributor.getDealerName());
            }
        }
    }

    /**
     * Which organisation level the next picker selection applies to: 0 is company, 1 branch, 2
     * department and 3 salesman. Each load callback sets it just before opening its picker, so it
     * follows the list most recently shown.
     */
    private int type_org = 0;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSalesCompany: { // 公司
                // The company list needs no parent id. A null or empty result shows a toast
                // instead of an empty picker; each level below handles it the same way.
                AreaUtil.getOrgWithRight(this, "/area/get_officeHeadByLoginName", null, new AreaUtil.LoadCallback<OrgModel>() {
                    @Override
                    public void callback(List<OrgModel> data) {
                        if (data != null && data.size() != 0) {
                            type_org = 0;
                            openOrgSelect(data);
                        } else {
                            Toast.makeText(ADGoodsBagFilterActivity.this, "没有数据", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                break;
            }

            case R.id.btnSalesBranchCompany: { // 分公司
                // Branches are scoped by the company id held in departmentID, so the request is
                // not sent while no company is chosen.
                if (query.org0 == null) {
                    Toast.makeText(this, "请选择公司", Toast.LENGTH_SHORT).show();
                    return;
                }
                AreaUtil.getOrgWithRight(this, "/area/get_officeBranchByLoginName", departmentID, new AreaUtil.LoadCallback<OrgModel>() {
                    @Override
                    public void callback(List<OrgModel> data) {
                        if (data != null && data.size() != 0) {
                            type_org = 1;
                            openOrgSelect(data);
                        } else {
                            Toast.makeText(ADGoodsBagFilterActivity.this, "没有数据", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                break;
            }

            case R.id.btnDepartment: { // 部门
                // Departments are scoped by the branch id in businessMasterID, so a branch must be
                // chosen first.
                if (query.org1 == null) {
                    Toast.makeText(this, "请选择分公司", Toast.LENGTH_SHORT).show();
                    return;
                }
                AreaUtil.getOrgWithRight(this, "/area/get_officeDepartmentByLoginName", businessMasterID, new AreaUtil.LoadCallback<OrgModel>() {
                    @Override
                    public void callback(List<OrgModel> data) {
                        if (data != null && data.size() != 0) {
                            type_org = 2;
                            openOrgSelect(data);
                        } else {
                            Toast.makeText(ADGoodsBagFilterActivity.this, "没有数据", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                break;
            }

            case R.id.btnSalesman: { // 业务员
                // Uses getOrgWithRight1 with the id of the department held in the query, or null.
                AreaUtil.getOrgWithRight1(this, "/area/get_businessMasterByLoginName", query.org2 == null ? null : query.org2.getId(), new AreaUtil.LoadCallback<OrgModel>() {
                    @Override
                    public void callback(List<OrgModel> data) {
                        if (data != null && data.size() != 0) {
                            type_org = 3;
                            openOrgSelect(data);
                        } else {
                            Toast.makeText(ADGoodsBagFilterActivity.this, "没有数据", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                break;
            }

            case R.id.btnDistributor: { //经销商
                // Only the most specific chosen level is passed on; the others stay empty strings.
                // For example, with company, branch and department chosen but no salesman, only
                // searchOfficeDepartment carries an id, the department's.
                String officeHead = "";
                String officeBranch = "";
                String officeDepartment = "";
                String businessMaster = "";

                if (query.org3 != null) {
                    officeHead = "";
                    officeBranch = "";
                    officeDepartment = "";
                    businessMaster = query.org3.getId();
                } else if (query.org2 != null) {
                    officeHead = "";
                    officeBranch = "";
                    officeDepartment = query.org2.getId();
                    businessMaster = "";
                } else if (query.org1 != null) {
                    officeHead = "";
                    officeBranch = query.org1.getId();
                    officeDepartment = "";
                    businessMaster = "";
                } else if (query.org0 != null) {
                    officeHead = query.org0.getId();
                    officeBranch = "";
                    officeDepartment = "";
                    businessMaster = "";
                }

                // All four extras are always sent, empty when not the chosen level; the answer
                // returns under REQUEST_CODE_SELECT_DISTRIBUTOR.
                startActivityForResult(
                        new Intent(ADGoodsBagFilterActivity.this, SelectBelongDistributorActivity.class)
                                .putExtra("searchOfficeHead", officeHead)
                                .putExtra("searchOfficeBranch", officeBranch)
                                .putExtra("searchOfficeDepartment", officeDepartment)
                                .putExtra("businessMaster", businessMaster), REQUEST_CODE_SELECT_DISTRIBUTOR);
                break;
            }

            case R.id.btnOrderState: { // 订单状态

                // Each dictionary row follows this pattern: the type extra names the group the
                // selector lists, and the row's own request code routes the answer back to its
                // field.
                startActivityForResult(new Intent(this, SelectDataDictionaryActivity.class)
                        .putExtra("type", "eb_package_status"), REQUEST_CODE_ORDER_TYPE);
                break;
            }

            case R.id.btnStartDate: { // 开始时间
                openDatePicker();
                break;
            }

            case R.id.btnEndDate: { // 结束时间
                openDatePicker1();
                break;
            }

            case R.id.btnGetAddress: { // 领取方式/提货网点
                startActivityForResult(new Intent(this, SelectDataDictionaryActivity.class)
                        .putExtra("type", "eb_package_storage"), REQUEST_CODE_GET_ADDRESS);
                break;
            }

            case R.id.btnStandard: { // 标准

                startActivityForResult(new Intent(this, SelectDataDictionaryActivity.class)
                        .putExtra("type", "eb_package_standard"), REQUEST_CODE_STANDARD);
                break;
            }

            case R.id.btnPayer: { // 承担方

                startActivityForResult(new Intent(this, SelectDataDictionaryActivity.class)
                        .putExtra("type", "eb_package_bearer"), REQUEST_CODE_PAYER);
                break;
            }



            case R.id.btn_ok: { // 确认
                // Dates are read back from the labels. An empty label fails to parse and becomes
                // null, so a date left unset clears the stored time.
                String startDate = DateFormat(btnStartDate.getText().toString().trim());
                String endDate = DateFormat(btnEndDate.getText().toString().trim());
                query.startTime = startDate;
                query.endTime = endDate;
                // The result is set before finish so that the caller receives RESULT_OK.
                setResult(RESULT_OK);
                // queryKey 1 marks the query as holding a confirmed filter; reset puts it back to
                // 0.
                query.queryKey = 1;
                finish();
                break;
            }

            case R.id.btn_reset: { //重置
                resetQuery();
                break;
            }
        }
    }

    /**
     * Clears every filter field in the shared query and shows 不限 in each label, but leaves the
     * screen open. Because the object is shared, the cleared values are already in place before
     * confirm is pressed.
     */
    private void resetQuery() {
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

        query.bearer = null;
        txtPayer.setText("不限");

        query.status = null;
        txtOrderState.setText("不限");

        query.storage = null;
        txtGetAddress.setText("不限");

        query.standard = null;
        txtStandard.setText("不限");

        query.startTime = null;
        // Empty date text makes DateFormat return null on confirm, which matches the nulls set
        // here.
        btnStartDate.setText("");

        query.endTime = null;
        btnEndDate.setText("");

        query.queryKey = 0;
    }

    /**
     * Turns yyyy-MM-dd text into yyyyMMdd by parsing it and formatting it again. Any parse
     * failure, including empty text, is printed and returns null.
     */
    private String DateFormat(String str) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        Date dt = null;
        try {
            dt = format.parse(str);
            return new SimpleDateFormat("yyyyMMdd").format(dt);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // 组织架构选择
    private void openOrgSelect(final List<OrgModel> data) {
        // The picker has one column, so only options1 is used, as an index into the list that was
        // shown.
        OptionsPickerView pickerView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                OrgModel model = data.get(options1);

                if (type_org == 0) {
                    // Picking the company already held returns early, so the lower levels keep
                    // their values. A different company is stored, and branch, department and
                    // salesman are reset to unlimited.
                    if (query.org0 != null && query.org0.getId().equals(model.getId())) return;
                    query.org0 = model;
                    // departmentID is set by a company picked here, or by initQuery for a company
                    // restored from the shared model, and is used by the branch request.
                    departmentID = query.org0.getId();
                    txtSalesCompany.setText("" + model.getName());
                    query.org1 = null;
                    txtSalesBranchCompany.setText("不限");

                    query.org2 = null;
                    txtDepartment.setText("不限");

                    query.org3 = null;
                    txtSalesman.setText("不限");
                } else if (type_org == 1) {
                    // A new branch clears the department and salesman, and its id becomes
                    // businessMasterID for the next department request.
                    if (query.org1 != null && query.org1.getId().equals(model.getId())) return;
                    query.org1 = model;
                    businessMasterID = query.org1.getId();
                    txtSalesBranchCompany.setText("" + model.getName());

                    query.org2 = null;
                    txtDepartment.setText("不限");

                    query.org3 = null;
                    txtSalesman.setText("不限");
                } else if (type_org == 2) {
                    // A new department clears the salesman, and its id scopes the next salesman
                    // request through query.org2.
                    if (query.org2 != null && query.org2.getId().equals(model.getId())) return;
                    query.org2 = model;
                    businessMasterID1 = query.org2.getId();
                    txtDepartment.setText("" + model.getName());

                    query.org3 = null;
                    txtSalesman.setText("不限");
                } else if (type_org == 3) {
                    // The salesman is the lowest level, so nothing below it is cleared.
                    if (query.org3 != null && query.org3.getId().equals(model.getId())) return;
                    query.org3 = model;
                    businessMasterID2 = query.org3.getId();
                    txtSalesman.setText("" + model.getName());
                }
            }
        }).build();
        pickerView.setPicker(data);
        pickerView.show();
    }


    //时间选择器
    private void openDatePicker() {
        // The listener refers to pvTime, which is assigned before show, so it is set by the time a
        // date is chosen. The choice only updates the label, and the query receives it on confirm.
        pvTime = new TimePickerBuilder(ADGoodsBagFilterActivity.this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View view) {//选中事件回调
                pvTime.dismiss();
                String time = StringUtil.getDateFormat(date, "yyyy-MM-dd");
                btnStartDate.setText(time);
            }
        }).build();
        pvTime.show();
    }

    /**
     * Works the same way as openDatePicker, but for the end-date label and its own picker field.
     */
    private void openDatePicker1() {
        pvTime1 = new TimePickerBuilder(ADGoodsBagFilterActivity.this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View view) {//选中事件回调
                pvTime1.dismiss();
                String time = StringUtil.getDateFormat(date, "yyyy-MM-dd");
                btnEndDate.setText(time);
            }
        }).build();
        pvTime1.show();
    }
}
