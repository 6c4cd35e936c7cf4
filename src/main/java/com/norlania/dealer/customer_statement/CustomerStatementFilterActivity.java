/*
 * Lets the user pick a four-level organisation filter (company, region, department, salesman) and
 * returns it to the caller. Each level's button fetches its options through AreaUtil, passing the
 * id chosen at the level above (none for the company level). It then records the level in type_org
 * and opens a single-column picker. The picker's handler stores the chosen id and name for that
 * level and clears every level below it. OK copies the four ids into fd, stores fd in the
 * ModelSingle singleton and finishes with RESULT_OK.
 */
package com.norlania.dealer.customer_statement;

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
import com.norlania.dealer.models.CustomerFilterData;
import com.norlania.dealer.models.ModelSingle;
import com.norlania.dealer.models.OrgModel;
import com.norlania.dealer.util.AreaUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CustomerStatementFilterActivity extends BaseAppActivity implements View.OnClickListener {


    private EditText editEndDate;
    private EditText editStartDate;
    private EditText editSummary;
    private TextView txtSalesman;
    private TextView txtSalesDepartment;
    private TextView txtSalesRegion;
    private TextView txtSalesCompany;
    private LinearLayout btnSalesCompany;
    private LinearLayout btnSalesRegion;
    private LinearLayout btnSalesDepartment;
    private LinearLayout btnSalesman;


    private int type = 0;
    /**
     * Level whose options are currently in the picker, from 0 for company to 3 for salesman; it is
     * set just before the picker opens and read when a choice is made.
     */
    private int type_org = 0;
    /**
     * Result object handed back through ModelSingle; its four ids are set only in getFormData.
     */
    private CustomerFilterData fd = new CustomerFilterData();

    /**
     * Current choice per level, org0 for company through org3 for salesman; null means nothing is
     * chosen, and the picker compares against these to ignore re-picking the same id.
     */
    private OrgModel org0, org1, org2, org3;

    /**
     * Chosen ids per level, null until picked; each one scopes the option request for the level
     * below and is copied into fd on OK.
     */
    private String departmentID;//总公司
    private String businessMasterID;//大区
    private String businessMasterID1;//部
    private String businessMasterID2;//业务
    private View layoutOrganize;
    private View layoutCommon;
    private View layoutAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_statement_filter);
        findViewById(R.id.btn_ok).setOnClickListener(this);
        findViewById(R.id.btn_reset).setOnClickListener(this);
        layoutOrganize = findViewById(R.id.layout_organize);
        layoutOrganize.setVisibility(View.VISIBLE);


        initBase();
        initView();
    }

    private void initView() {
        editEndDate = findViewById(R.id.editEndDate);
        editStartDate = findViewById(R.id.editStartDate);
        editSummary = findViewById(R.id.editSummary);
        txtSalesman = findViewById(R.id.txtSalesman);
        txtSalesDepartment = findViewById(R.id.txtSalesDepartment);
        txtSalesRegion = findViewById(R.id.txtSalesRegion);
        txtSalesCompany = findViewById(R.id.txtSalesCompany);

        btnSalesCompany = findViewById(R.id.btnSalesCompany);
        btnSalesRegion = findViewById(R.id.btnSalesRegion);
        btnSalesDepartment = findViewById(R.id.btnSalesDepartment);
        btnSalesman = findViewById(R.id.btnSalesman);

        btnSalesCompany.setOnClickListener(this);
        btnSalesRegion.setOnClickListener(this);
        btnSalesDepartment.setOnClickListener(this);
        btnSalesman.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // OK and reset both end the screen with RESULT_OK; they differ only in whether fd receives
        // the current picks first.
        if (v.getId() == R.id.btn_ok) {
            getFormData();
        } else if (v.getId() == R.id.btn_reset) {
            // Reset hands back fd without copying the picks into it, so none of the ids chosen on
            // this screen reach the caller.
            setResult(RESULT_OK);
            ModelSingle.getInstance().setModel(fd);
            finish();
        } else if (v.getId() == R.id.btnSalesCompany) {

            // The company level has no parent, so null is passed as the parent id; a null or empty
            // list shows a short toast and opens no picker.
            AreaUtil.getOrgWithRight(CustomerStatementFilterActivity.this, "/area/get_officeHeadByLoginName", null, new AreaUtil.LoadCallback<OrgModel>() {
                @Override
                public void callback(List<OrgModel> data) {
                    if (data == null || data.size() == 0) {
                        Toast.makeText(CustomerStatementFilterActivity.this, "\u6ca1\u6709\u6570\u636e", Toast.LENGTH_SHORT).show();
                    } else {
                        type_org = 0;
                        openFilterType(data);
                    }
                }
            });
        } else if (v.getId() == R.id.btnSalesRegion) {

            // Region options are scoped by departmentID, the chosen company; before a company is
            // picked this passes null.
            AreaUtil.getOrgWithRight(CustomerStatementFilterActivity.this, "/area/get_officeBranchByLoginName", departmentID, new AreaUtil.LoadCallback<OrgModel>() {
                @Override
                public void callback(List<OrgModel> data) {
                    if (data == null || data.size() == 0) {
                        Toast.makeText(CustomerStatementFilterActivity.this, "\u6ca1\u6709\u6570\u636e", Toast.LENGTH_SHORT).show();
                    } else {
                        type_org = 1;
                        openFilterType(data);
                    }
                }
            });
        } else if (v.getId() == R.id.btnSalesDepartment) {


            // Department options are scoped by businessMasterID, the chosen region.
            AreaUtil.getOrgWithRight(CustomerStatementFilterActivity.this, "/area/get_officeDepartmentByLoginName", businessMasterID, new AreaUtil.LoadCallback<OrgModel>() {
                @Override
                public void callback(List<OrgModel> data) {
                    if (data == null || data.size() == 0) {
                        Toast.makeText(CustomerStatementFilterActivity.this, "\u6ca1\u6709\u6570\u636e", Toast.LENGTH_SHORT).show();
                    } else {
                        type_org = 2;
                        openFilterType(data);
                    }
                }
            });
        } else if (v.getId() == R.id.btnSalesman) {
            // Salesman options come from getOrgWithRight1 and are scoped by businessMasterID1, the
            // chosen department.
            AreaUtil.getOrgWithRight1(CustomerStatementFilterActivity.this, "/area/get_businessMasterByLoginName", businessMasterID1, new AreaUtil.LoadCallback<OrgModel>() {
                @Override
                public void callback(List<OrgModel> data) {
                    if (data == null || data.size() == 0) {
                        Toast.makeText(CustomerStatementFilterActivity.this, "\u6ca1\u6709\u6570\u636e", Toast.LENGTH_SHORT).show();
                    } else {
                        type_org = 3;
                        openFilterType(data);
                    }
                }
            });
        }
    }


    /**
     * Copies the four level ids into fd, with null for any level not picked, then hands fd back
     * through ModelSingle before finishing; the caller reads it in onActivityResult.
     */
    private void getFormData() {

        fd.setXsgsId(departmentID);//总公司
        fd.setXsdqId(businessMasterID);//大区
        fd.setXsksId(businessMasterID1);//部
        fd.setXszrId(businessMasterID2);//业务

        setResult(RESULT_OK);
        ModelSingle.getInstance().setModel(fd);
        finish();
    }


    /**
     * Parses yyyy-MM-dd text and rewrites it as yyyyMMdd; a parse failure prints the stack trace
     * and returns null.
     */
    private String DateFormat(String date) {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

        try {
            Date d = sdf.parse(date);
            SimpleDateFormat formattedDate = new SimpleDateFormat("yyyyMMdd");

            return formattedDate.format(d);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Shows data in a one-column picker; only options1 is read, and type_org decides which level
     * the choice updates.
     */
    private void openFilterType(final List<OrgModel> data) {
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // options1 indexes into the same list that was passed to setPicker, so it yields
                // the OrgModel shown at that position.
                OrgModel org_out = data.get(options1);

                // Each branch ignores a pick whose id equals the current choice, so choosing the
                // same entry again keeps the levels below it.
                if (type_org == 0) {
                    // A new company invalidates the region, department and salesman picks below it,
                    // so those are cleared and their labels reset.
                    if (org0 == null || !org0.getId().equals(org_out.getId())) {
                        org0 = org_out;

                        departmentID = org0.getId();//总公司

                        txtSalesCompany.setText("" + org_out.getName());

                        org1 = null;
                        businessMasterID = null;
                        txtSalesRegion.setText("\u4e0d\u9650");

                        org2 = null;
                        businessMasterID1 = null;
                        txtSalesDepartment.setText("\u4e0d\u9650");

                        org3 = null;
                        businessMasterID2 = null;
                        txtSalesman.setText("\u4e0d\u9650");
                    }

                } else if (type_org == 1) {
                    // A new region clears the department and salesman levels.
                    if (org1 == null || !org1.getId().equals(org_out.getId())) {
                        org1 = org_out;

                        businessMasterID = org1.getId();//大区

                        txtSalesRegion.setText("" + org_out.getName());

                        org2 = null;
                        businessMasterID1 = null;
                        txtSalesDepartment.setText("\u4e0d\u9650");

                        org3 = null;
                        businessMasterID2 = null;
                        txtSalesman.setText("\u4e0d\u9650");
                    }

                } else if (type_org == 2) {
                    // A new department clears only the salesman level below it.
                    if (org2 == null || !org2.getId().equals(org_out.getId())) {
                        org2 = org_out;
                        businessMasterID1 = org2.getId() ;//部
                        txtSalesDepartment.setText("" + org_out.getName());

                        org3 = null;
                        businessMasterID2 = null;
                        txtSalesman.setText("\u4e0d\u9650");

                    }

                } else if (type_org == 3) {
                    // Salesman is the last level, so a new pick here clears nothing.
                    if (org3 == null || !org3.getId().equals(org_out.getId())) {
                        org3 = org_out;

                        businessMasterID2 = org3.getId();//业务

                        txtSalesman.setText("" + org_out.getName());
                    }
                }
            }
        }).build();
        pvOptions.setPicker(data);
        pvOptions.show();
    }

}
