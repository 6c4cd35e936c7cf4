/*
 * Lets the user build a data-monitor filter from three groups: a sales organization chain
 * (company, region, department), a standalone salesman, and an address chain (province, city,
 * county). Each picker button fetches its options through AreaUtil, often scoped by the id chosen
 * one level up. It then opens a wheel picker whose selection stores an id and a label and clears
 * any dependent lower levels. The chosen ids stay in fields until OK copies them into a
 * DataMonitorFilterData, which is handed back through the ModelSingle singleton with RESULT_OK
 * rather than through the result intent.
 */
package com.norlania.dealer.data_monitor;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.norlania.dealer.BaseAppActivity;
import com.norlania.dealer.R;
import com.norlania.dealer.models.Area;
import com.norlania.dealer.models.DataMonitorFilterData;
import com.norlania.dealer.models.ModelSingle;
import com.norlania.dealer.models.OrgModel;
import com.norlania.dealer.util.AreaUtil;

import java.util.List;

/**
 * Acts as its own click listener for every button, and onClick dispatches on the view id.
 */
public class DataMonitorFilterActivity extends BaseAppActivity implements  View.OnClickListener {



    private LinearLayout btnSalesCompany;
    private LinearLayout btnSalesRegion;
    private LinearLayout btnSalesDepartment;
    private LinearLayout btnSalesman;
    private LinearLayout btnProvince;
    private LinearLayout btnRegion;
    private LinearLayout btnCity;


    private TextView txtSalesDepartment;
    private TextView txtSalesBranch;
    private TextView txtSalesCompany;
    private TextView txtProvince;
    private TextView txtCity;
    private TextView txtCounty;
    private TextView txtSalesman;

    /**
     * Filter object created once in onCreate; only getFormData writes to it, so until OK is
     * pressed it keeps whatever state its constructor gives.
     */
    private DataMonitorFilterData fd;
    private  int type=0;
    /**
     * Set by each org load callback just before the picker opens, and read by the shared picker
     * listener when the user confirms, to decide which level the chosen item belongs to.
     */
    private  int type_org=0; //0 销售公司  1销售片区  2销售科室  3销售代表



    private View layoutAddress;
    private View layoutOrganize;
    private View layoutCommon;

    private TextView txtType;

    /**
     * Currently chosen item per org level (company, region, department, salesman); null means none
     * chosen, and comparing ids against them lets a repeat pick of the same item leave lower
     * levels alone.
     */
    private OrgModel org0,org1,org2,org3;
    /**
     * Ids of the chosen org items in the order company, region, department, salesman; departmentID
     * holds the chosen company's id and is the parent passed when loading regions, and
     * businessMasterID holds the region id used when loading departments.
     */
    private String     businessMasterID,businessMasterID1,businessMasterID2,departmentID;
    /**
     * Chosen address ids; each is null until picked and is reset to null whenever a level above it
     * changes, so a null cityId blocks the county picker.
     */
    private String     provinceId,cityId,regionId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_monitor_filter);

        fd=new DataMonitorFilterData();
        initBase();

        initView();


        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.btn_ok).setOnClickListener(this);
        findViewById(R.id.btn_reset).setOnClickListener(this);

        findViewById(R.id.type1).setOnClickListener(this);
        findViewById(R.id.type2).setOnClickListener(this);
        findViewById(R.id.type3).setOnClickListener(this);


        layoutAddress=findViewById(R.id.layout_address);
        layoutOrganize=findViewById(R.id.layout_organize);
        layoutCommon=findViewById(R.id.layout_common);

        // All three sections start hidden, matching the type1 choice.
        layoutAddress.setVisibility(View.GONE);
        layoutOrganize.setVisibility(View.GONE);
        layoutCommon.setVisibility(View.GONE);
    }


    private void initView() {

        txtSalesDepartment = (TextView) findViewById(R.id.txtSalesDepartment);
        txtSalesBranch = (TextView) findViewById(R.id.txtSalesBranch);
        txtSalesCompany = (TextView) findViewById(R.id.txtSalesCompany);

        txtProvince=(TextView)findViewById(R.id.txtProvince);
        txtCity=(TextView)findViewById(R.id.txtCity);
        txtCounty=(TextView)findViewById(R.id.txtCounty);

        txtSalesman=(TextView)findViewById(R.id.txtSalesman);



        btnSalesCompany= (LinearLayout)findViewById(R.id.btnSalesCompany);
        btnSalesRegion= (LinearLayout)findViewById(R.id.btnSalesRegion);
        btnSalesDepartment= (LinearLayout)findViewById(R.id.btnSalesDepartment);
        btnSalesman= (LinearLayout)findViewById(R.id.btnSalesman);
        btnProvince =(LinearLayout) findViewById(R.id.btnProvince);
        btnRegion =(LinearLayout) findViewById(R.id.btnRegion);
        btnCity =(LinearLayout) findViewById(R.id.btnCity);



        btnSalesCompany.setOnClickListener(this);
        btnSalesRegion.setOnClickListener(this);
        btnSalesDepartment.setOnClickListener(this);
        btnSalesman.setOnClickListener(this);
        btnProvince.setOnClickListener(this);
        btnRegion.setOnClickListener(this);
        btnCity.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            // Reset skips getFormData, so the caller gets the DataMonitorFilterData from onCreate
            // with none of the picks made on this screen applied.
            case R.id.btn_reset:
                setResult(RESULT_OK);
                ModelSingle.getInstance().setModel(fd);
                finish();
                break;
            case R.id.btn_ok:
                getFormData();
                break;
            // The type tabs only toggle visibility: type1 hides every section, type2 shows
            // organization plus common, and type3 shows address plus common; hidden selections are
            // not cleared and getFormData still sends them.
            case R.id.type1:
                layoutAddress.setVisibility(View.GONE);
                layoutOrganize.setVisibility(View.GONE);
                layoutCommon.setVisibility(View.GONE);
                break;
            case R.id.type2:
                layoutAddress.setVisibility(View.GONE);
                layoutOrganize.setVisibility(View.VISIBLE);
                layoutCommon.setVisibility(View.VISIBLE);
                break;
            case R.id.type3:
                layoutAddress.setVisibility(View.VISIBLE);
                layoutOrganize.setVisibility(View.GONE);
                layoutCommon.setVisibility(View.VISIBLE);
                break;

            case R.id.btnSalesCompany:
                // Companies load with no parent id; a null or empty list only shows a no-data
                // toast and leaves type_org and the picker untouched.
                AreaUtil.getOrgWithRight(this, "/area/get_officeHeadByLoginName",null, new AreaUtil.LoadCallback<OrgModel>() {
                    @Override
                    public void callback(List<OrgModel> data) {
                        if(data==null || data.size()==0){
                            Toast.makeText(DataMonitorFilterActivity.this,"没有数据",Toast.LENGTH_SHORT).show();

                        }else{
                            // type_org must be set before openFilterType so the shared listener
                            // files the pick under the company level.
                            type_org=0;
                            openFilterType(data);
                        }
                    }
                });

                break;
            case R.id.btnSalesRegion:
                // Regions are scoped by the chosen company id held in departmentID, which is null
                // when no company has been picked.
                AreaUtil.getOrgWithRight(this, "/area/get_officeBranchByLoginName",departmentID, new AreaUtil.LoadCallback<OrgModel>() {
                    @Override
                    public void callback(List<OrgModel> data) {
                        if(data==null || data.size()==0){
                            Toast.makeText(DataMonitorFilterActivity.this,"没有数据",Toast.LENGTH_SHORT).show();

                        }else{
                            type_org=1;
                            openFilterType(data);
                        }
                    }
                });
                break;
            case R.id.btnSalesDepartment:
                // Departments are scoped by the chosen region id held in businessMasterID.
                AreaUtil.getOrgWithRight(this, "/area/get_officeDepartmentByLoginName",businessMasterID, new AreaUtil.LoadCallback<OrgModel>() {
                    @Override
                    public void callback(List<OrgModel> data) {
                        if(data==null || data.size()==0){
                            Toast.makeText(DataMonitorFilterActivity.this,"没有数据",Toast.LENGTH_SHORT).show();

                        }else{
                            type_org=2;
                            openFilterType(data);
                        }
                    }
                });
                break;
            case R.id.btnSalesman:
                // Salesmen load with no parent, so this list does not depend on the organization
                // chain, and picking a company or region never clears it.
                AreaUtil.getOrgWithRight(this, "/area/get_businessMasterByLoginName",null, new AreaUtil.LoadCallback<OrgModel>() {
                    @Override
                    public void callback(List<OrgModel> data) {
                        if(data==null || data.size()==0){
                            Toast.makeText(DataMonitorFilterActivity.this,"没有数据",Toast.LENGTH_SHORT).show();

                        }else{
                            type_org=3;
                            openFilterType(data);
                        }
                    }
                });
                break;

            case R.id.btnProvince:
                AreaUtil.getAreaWithRight(this, "/area/get_provinceByLoginName",null, new AreaUtil.LoadCallback<Area>() {
                    @Override
                    public void callback(List<Area> data) {
                        if(data==null || data.size()==0){
                            Toast.makeText(DataMonitorFilterActivity.this,"没有数据",Toast.LENGTH_SHORT).show();

                        }else{
                            openProvinceSelect(data);
                        }
                    }
                });
                break;
            case R.id.btnCity:
                // The city picker needs a chosen province; without one it shows a prompt and
                // returns before any load.
                if(provinceId==null){
                    Toast.makeText(this,"请选择省",Toast.LENGTH_SHORT).show();
                    return;
                }
                AreaUtil.getAreaWithRight(this, "/area/get_cityByLoginName",provinceId, new AreaUtil.LoadCallback<Area>() {
                    @Override
                    public void callback(List<Area> data) {
                        if(data==null || data.size()==0){
                            Toast.makeText(DataMonitorFilterActivity.this,"没有数据",Toast.LENGTH_SHORT).show();

                        }else{
                            openCitySelect(data);
                        }
                    }
                });
                break;
            case R.id.btnRegion:
                // The county picker likewise needs a chosen city, whose id is the parent for the
                // county load.
                if(cityId==null){
                    Toast.makeText(this,"请选择市",Toast.LENGTH_SHORT).show();
                    return;
                }
                AreaUtil.getAreaWithRight(this, "/area/get_regionByDealer",cityId, new AreaUtil.LoadCallback<Area>() {
                    @Override
                    public void callback(List<Area> data) {
                        if(data==null || data.size()==0){
                            Toast.makeText(DataMonitorFilterActivity.this,"没有数据",Toast.LENGTH_SHORT).show();

                        }else{
                            openRegionSelect(data);
                        }
                    }
                });
                break;
        }
    }







    // 通用pickerView
    private void openFilterType(List<OrgModel> data) {
        // One picker serves all four org levels; only the first wheel index is used to take the
        // item from data.
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this,new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                OrgModel temp=data.get(options1);
                if(type_org==0){
                    // Picking a different company replaces its id and label and clears region and
                    // department to null and 不限, so their next loads use the new company; picking
                    // the same company again changes nothing. Example: with company A, region R
                    // and department D chosen, choosing company B leaves only B set, while any
                    // salesman choice is kept.
                    if(org0==null || !org0.getId().equals(temp.getId())){
                        org0=temp;
                        departmentID=org0.getId();
                        txtSalesCompany.setText(""+temp.getName());
                        org1=null;
                        businessMasterID=null;
                        txtSalesBranch.setText("不限");
                        org2=null;
                        businessMasterID1=null;
                        txtSalesDepartment.setText("不限");
                    }
                }else if(type_org==1){
                    // A new region clears only the department below it; the company stays.
                    if(org1==null || !org1.getId().equals(temp.getId())){
                        org1=temp;
                        businessMasterID=org1.getId();
                        txtSalesBranch.setText(""+temp.getName());
                        org2=null;
                        businessMasterID1=null;
                        txtSalesDepartment.setText("不限");
                    }
                }else if(type_org==2){
                    if(org2==null || !org2.getId().equals(temp.getId())){
                        org2=temp;
                        businessMasterID1=org2.getId();
                        txtSalesDepartment.setText(""+temp.getName());
                    }
                }else if(type_org==3){
                    // The salesman pick stands alone and clears nothing.
                    if(org3==null || !org3.getId().equals(temp.getId())){
                        {
                            org3=temp;
                            businessMasterID2=org3.getId();
                            txtSalesman.setText(""+temp.getName());
                        }
                    }
                }
            }
        }).build();
        pvOptions.setPicker(data);
        pvOptions.show();
    }






    private void openProvinceSelect(List<Area> data) {
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                Area temp=data.get(options1);
                // A new province resets the city and county ids to null and their labels to 不限, so
                // the city must be picked again before the county picker works; re-picking the
                // same province keeps them.
                if(provinceId==null || !provinceId.equals(temp.getId())){
                    cityId=null;
                    txtCity.setText("不限");
                    regionId=null;
                    txtCounty.setText("不限");
                    provinceId=temp.getId();
                    txtProvince.setText(""+temp.getName());
                }

            }
        }).setSubmitColor(getResources().getColor(R.color.theme_color))
                .setCancelColor(getResources().getColor(R.color.theme_color))
                .build();
        pvOptions.setPicker(data);
        pvOptions.show();
    }


    private void openCitySelect(List<Area> data) {
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                Area temp=data.get(options1);
                // A new city clears only the county below it.
                if(cityId==null || !cityId.equals(temp.getId())){
                    regionId=null;
                    txtCounty.setText("不限");
                    cityId=temp.getId();
                    txtCity.setText(""+temp.getName());
                }

            }
        }).setSubmitColor(getResources().getColor(R.color.theme_color))
                .setCancelColor(getResources().getColor(R.color.theme_color))
                .build();
        pvOptions.setPicker(data);
        pvOptions.show();
    }


    private void openRegionSelect(List<Area> data) {
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                Area temp=data.get(options1);
                // County is the last level, so nothing below it is cleared.
                if(regionId==null || !regionId.equals(temp.getId())){
                    regionId=temp.getId();
                    txtCounty.setText(""+temp.getName());
                }

            }
        }).setSubmitColor(getResources().getColor(R.color.theme_color))
                .setCancelColor(getResources().getColor(R.color.theme_color))
                .build();
        pvOptions.setPicker(data);
        pvOptions.show();
    }








    /**
     * Copies all seven ids into the filter whichever type tab is showing; levels never picked go
     * in as null.
     */
    private void getFormData() {
        // The company id goes to Xsgs, the region to Xsdq, the department to Xsks and the salesman
        // to Xszr.
        fd.setXsgsId(departmentID);
        fd.setXsdqId(businessMasterID);
        fd.setXsksId(businessMasterID1);
        fd.setXszrId(businessMasterID2);
        fd.setProvinceId(provinceId);
        fd.setCityId(cityId);
        fd.setRegionId(regionId);

        // Only RESULT_OK is returned; the caller must read the filter from ModelSingle, which
        // holds this same fd object.
        setResult(RESULT_OK);
        ModelSingle.getInstance().setModel(fd);
        finish();
    }
}
