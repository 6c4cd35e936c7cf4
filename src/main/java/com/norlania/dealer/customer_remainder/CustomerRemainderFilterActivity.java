/*
 * Lets the user narrow the dealer list by a four-level organisation chain (company, region,
 * department, salesman) and a deadline date, then hands the choices back through the ModelSingle
 * holder. Each level's button asks AreaUtil for options under the id picked at the level above,
 * records the level in type_org and opens a one-column picker. The picker listener stores the
 * chosen item and clears every level below it. A date picker fills the deadline label, and the OK
 * button copies the ids and the converted date into filterData, publishes it and finishes with
 * RESULT_OK, which the list screen reads in onActivityResult.
 */
package com.norlania.dealer.customer_remainder;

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
import com.norlania.dealer.models.CustomerFilterData;
import com.norlania.dealer.models.ModelSingle;
import com.norlania.dealer.models.OrgModel;
import com.norlania.dealer.util.AreaUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CustomerRemainderFilterActivity extends BaseAppActivity implements View.OnClickListener {

    private LinearLayout btnDeadline;
    private LinearLayout btnSalesman;
    private LinearLayout btnSalesDepartment;
    private LinearLayout btnSalesRegion;
    private LinearLayout btnSalesCompany;


    private TextView txtDeadline;
    private TextView txtSalesman;
    private TextView txtSalesDepartment;
    private TextView txtSalesRegion;
    private TextView txtSalesCompany;

    /**
     * The item chosen at each level, from company to salesman; kept to compare ids so that
     * re-picking the same entry leaves the lower levels intact.
     */
    private OrgModel org0;
    private OrgModel org1;
    private OrgModel org2;
    private OrgModel org3;


    private TextView txtType;

    private int type=0;
    /**
     * Level the open picker belongs to, 0 for company up to 3 for salesman; set in each load
     * callback just before openFilterType, because the single picker listener branches on it.
     */
    private int type_org=0;

    private View layoutCommon;
    private View layoutAddress;
    private View layoutOrganize;

    /**
     * These ids are the parent keys for the next level's lookup and are copied into filterData;
     * each is null until its level is picked, or again after a higher level changes.
     */
    private String departmentID; //销售公司id
    private String businessMasterID;//地区账套id
    private String businessMasterID1;//科室id
    private String businessMasterID2;//责任业务员id


    TimePickerView pvTime1;

    /**
     * One instance per screen; getFormData overwrites its fields, while reset publishes it as it
     * stands without writing the current choices into it.
     */
    private CustomerFilterData filterData=new CustomerFilterData();//所有条件的实体


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_remainder_filter);

        findViewById(R.id.btn_ok).setOnClickListener(this);
        findViewById(R.id.btn_reset).setOnClickListener(this);
        layoutOrganize=findViewById(R.id.layout_organize);
        layoutOrganize.setVisibility(View.VISIBLE);

        initBase();
        initView();


    }




    private void initView() {
        btnDeadline=findViewById(R.id.btnDeadline);
        btnSalesman=findViewById(R.id.btnSalesman);
        btnSalesDepartment=findViewById(R.id.btnSalesDepartment);
        btnSalesRegion=findViewById(R.id.btnSalesRegion);
        btnSalesCompany=findViewById(R.id.btnSalesCompany);

        txtDeadline=findViewById(R.id.txtDeadline);
        txtSalesman=findViewById(R.id.txtSalesman);
        txtSalesDepartment=findViewById(R.id.txtSalesDepartment);
        txtSalesRegion=findViewById(R.id.txtSalesRegion);
        txtSalesCompany=findViewById(R.id.txtSalesCompany);





        btnSalesCompany.setOnClickListener(this);
        btnSalesRegion.setOnClickListener(this);
        btnSalesDepartment.setOnClickListener(this);
        btnSalesman.setOnClickListener(this);
        btnDeadline.setOnClickListener(this);

    }



    @Override
    public void onClick(View v) {
        if (v.getId()==R.id.btn_ok){
            getFormData();
        }else if (v.getId()==R.id.btn_reset){
            // Reset also finishes with RESULT_OK, so the list screen reloads using whatever field
            // values filterData holds at this point.
            setResult(RESULT_OK);
            ModelSingle.getInstance().setModel(filterData);
            finish();
        }else if (v.getId()==R.id.btnSalesCompany){  //销售公司
            // Companies are the top level, so they are requested with a null parent; a null or
            // empty result only shows a toast, and no picker opens.
            AreaUtil.getOrgWithRight(CustomerRemainderFilterActivity.this, "/area/get_officeHeadByLoginName",null, new AreaUtil.LoadCallback<OrgModel>() {
                @Override
                public void callback(List<OrgModel> orgModelsList) {
                    if (orgModelsList==null||orgModelsList.size()==0){
                        Toast.makeText(CustomerRemainderFilterActivity.this, "没有数据", Toast.LENGTH_SHORT).show();
                    }else {
                        type_org=0;
                        openFilterType(orgModelsList);
                    }

                }
            });
        }else if (v.getId()==R.id.btnSalesRegion){//地区账套
            // Regions are looked up under the chosen company id, which is null if no company has
            // been picked.
            AreaUtil.getOrgWithRight(CustomerRemainderFilterActivity.this, "/area/get_officeBranchByLoginName",departmentID, new AreaUtil.LoadCallback<OrgModel>() {
                @Override
                public void callback(List<OrgModel> orgModelsList) {
                    if (orgModelsList==null||orgModelsList.size()==0){
                        Toast.makeText(CustomerRemainderFilterActivity.this, "没有数据", Toast.LENGTH_SHORT).show();
                    }else {
                        type_org=1;
                        openFilterType(orgModelsList);
                    }
                }
            });
        }else if (v.getId()==R.id.btnSalesDepartment){//销售科室
            AreaUtil.getOrgWithRight(CustomerRemainderFilterActivity.this, "/area/get_officeDepartmentByLoginName",businessMasterID, new AreaUtil.LoadCallback<OrgModel>() {
                @Override
                public void callback(List<OrgModel> orgModelsList) {
                    if (orgModelsList==null||orgModelsList.size()==0){
                        Toast.makeText(CustomerRemainderFilterActivity.this, "没有数据", Toast.LENGTH_SHORT).show();
                    }else {
                        type_org=2;
                        openFilterType(orgModelsList);
                    }
                }
            });
        }else if (v.getId()==R.id.btnSalesman){//责任业务员
            // Salesmen are fetched with getOrgWithRight1 rather than getOrgWithRight, keyed by the
            // chosen department id.
            AreaUtil.getOrgWithRight1(CustomerRemainderFilterActivity.this, "/area/get_businessMasterByLoginName",businessMasterID1, new AreaUtil.LoadCallback<OrgModel>() {
                @Override
                public void callback(List<OrgModel> orgModelsList) {
                    if (orgModelsList==null||orgModelsList.size()==0){
                        Toast.makeText(CustomerRemainderFilterActivity.this, "没有数据", Toast.LENGTH_SHORT).show();
                    }else {
                        type_org=3;
                        openFilterType(orgModelsList);
                    }
                }
            });

        }else if (v.getId()==R.id.btnDeadline){//截止日期
            openDatePicker1();
        }
    }

    //收集筛选条件并返回
    private void getFormData() {

        // The deadline label holds yyyy-MM-dd text written by the date picker; DateFormat converts
        // it for the result.
        String time = txtDeadline.getText().toString().trim();


        filterData.setXsgsId(departmentID);
        filterData.setXsdqId(businessMasterID);
        filterData.setXsksId(businessMasterID1);
        filterData.setXszrId(businessMasterID2);
        filterData.setDataEnd(DateFormat(time));

        setResult(RESULT_OK);
        // The model is stored before finish so it is already in the holder when the list screen's
        // onActivityResult reads it.
        ModelSingle.getInstance().setModel(filterData);
        finish();
    }





    /**
     * Parses yyyy-MM-dd text and rewrites it as eight digits in yyyyMMdd order; if the text does
     * not parse, the exception is printed and null is returned, which then becomes dataEnd.
     */
    private String DateFormat(String time) {
        String date = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        try {
            Date date1 = sdf.parse(time);

            date = new SimpleDateFormat("yyyyMMdd").format(date1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }




    /**
     * Shows a single-column picker over data; the listener takes the chosen row by options1 and
     * updates the level named by type_org.
     */
    private void openFilterType(final List<OrgModel> data) {


        OptionsPickerView pvOptions = new OptionsPickerBuilder(CustomerRemainderFilterActivity.this, new OnOptionsSelectListener() {

            @Override

            public void onOptionsSelect(int options1, int option2, int options3, View v) {

                //返回的分别是三个级别的选中位置

                OrgModel sm = data.get(options1);

                //选择操作类型 0-3

                if (type_org==0){
                    // Nothing happens when the same company is re-picked. Picking a different
                    // company clears the region, department and salesman choices and sets their
                    // labels back to 不限, so lower levels must be chosen again under the new company.
                    if (org0==null||!org0.getId().equals(sm.getId())){
                        // The new company's id becomes the parent id for the next region lookup.
                        org0=sm;
                        departmentID=org0.getId();
                        txtSalesCompany.setText(""+sm.getName());

                        // The lower choices are reset because their ids were looked up under the
                        // previous company.
                        org1=null;
                        businessMasterID=null;
                        txtSalesRegion.setText("不限");

                        org2=null;
                        businessMasterID1=null;
                        txtSalesDepartment.setText("不限");

                        org3=null;
                        businessMasterID2=null;
                        txtSalesman.setText("不限");
                    }


                }else if (type_org==1){
                    // A new region clears the department and salesman levels below it.
                    if (org1==null||!org1.getId().equals(sm.getId())){
                        org1=sm;
                        businessMasterID=org1.getId();
                        txtSalesRegion.setText(""+sm.getName());

                        // Department and salesman both depend on the region, so both are reset.
                        org2=null;
                        businessMasterID1=null;
                        txtSalesDepartment.setText("不限");

                        org3=null;
                        businessMasterID2=null;
                        txtSalesman.setText("不限");
                    }


                }else if (type_org==2){
                    // A different department clears only the salesman choice below it.
                    if (org2==null||!org2.getId().equals(sm.getId())){
                        org2=sm;
                        businessMasterID1=org2.getId();
                        txtSalesDepartment.setText(""+sm.getName());

                        org3=null;
                        businessMasterID2=null;
                        txtSalesman.setText("不限");
                    }

                }else if(type_org==3){
                    // Salesman is the last level, so nothing below it needs clearing.
                    if (org3==null||!org3.getId().equals(sm.getId())){
                        org3=sm;
                        businessMasterID2=org3.getId();
                        txtSalesman.setText(""+sm.getName());
                    }

                }

            }

        }).build();
        // Only the first column is filled, so the listener reads just options1 and ignores option2
        // and options3.
        pvOptions.setPicker(data);//一级选择器

        pvOptions.show();

    }



    /**
     * 日期选择器
     */
    private void openDatePicker1() {



        // A new picker is built on each tap and kept in pvTime1 so that its own listener can
        // dismiss it.
        pvTime1 = new TimePickerBuilder(CustomerRemainderFilterActivity.this, new OnTimeSelectListener() {

            @Override
            public void onTimeSelect(Date date, View v) {
                pvTime1.dismiss();

                // The yyyy-MM-dd pattern matches what DateFormat parses when OK is pressed.
                String time=StringUtil.getDateFormat(date, "yyyy-MM-dd");

                txtDeadline.setText(time);

            }



        })



                .build();




        pvTime1.show();


    }
}
