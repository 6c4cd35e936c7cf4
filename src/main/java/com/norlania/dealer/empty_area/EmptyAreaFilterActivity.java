/*
 * Lets the user build a query filter and hands it back to the caller. The BaseQueryModel read from
 * ModelSingle in onCreate is the one state every handler shares: pickers, child screens and the
 * reset button write into it and into the matching labels together. The OK button copies the count
 * fields in, stores the model back into ModelSingle and finishes with RESULT_OK. query.type picks
 * a mode: 0 shows no extra sections, 1 shows the organization chain plus the common fields, and 2
 * shows the address chain plus the common fields. Both chains are ordered: a level needs its
 * parent picked first, and picking a new parent clears its children.
 */
package com.norlania.dealer.empty_area;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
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
import com.norlania.dealer.models.Area;
import com.norlania.dealer.models.BaseQueryModel;
import com.norlania.dealer.models.Distributor;
import com.norlania.dealer.models.ModelSingle;
import com.norlania.dealer.models.OrgModel;
import com.norlania.dealer.util.AreaUtil;

import java.util.Date;
import java.util.List;

/**
 * One click listener serves every row and button, dispatching on view id; data lists arrive
 * through AreaUtil callbacks and are shown in one-column option pickers.
 */
public class EmptyAreaFilterActivity extends BaseAppActivity implements View.OnClickListener {

    /**
     * Address, organization and common filter sections; updateFilterLayout shows or hides them
     * from query.type.
     */
    private View layoutAddress;
    private View layoutOrganize;
    private View layoutCommon;

    /**
     * Labels for org0 to org3 (head office, branch, department, business director); each shows the
     * placeholder text until its level is picked.
     */
    private TextView txtOrg0,txtOrg1,txtOrg2,txtOrg3;
    /**
     * Mind the mapping: txtTown shows query.Region and txtTown1 shows query.town, matching the
     * btnTown and btnTown1 rows.
     */
    private TextView txtProvince, txtCity, txtDistributor,txtTown,txtTown1;
    private TextView txtStartTime, txtEndTime, txtBrand;
    /**
     * The count fields are not tied to query while editing; they are read only when OK is pressed.
     */
    private EditText editMinCount, editMaxCount;
    private LinearLayout btnProvince, btnCity, btnDistributor, btnStartTime, btnEndTime,btnTown,btnTown1;

    /**
     * Kept in fields so each select listener can dismiss its own picker; a new picker replaces the
     * field on every open.
     */
    TimePickerView pvTime1,pvTime2;
    /**
     * Which org level (0, 1 or 2) the next openOrgSelect result is written to; each load callback
     * sets it just before opening the picker, so it matches the list shown.
     */
    private int type_org=0;

    private BaseQueryModel query;

    /**
     * onActivityResult uses these to tell which child screen returned and so which model type to
     * cast the shared result to.
     */
    private static final int REQUEST_CODE_BUSINESS_DIRECTOR = 1001;
    private static final int REQUEST_CODE_SELECT_DISTRIBUTOR = 1002;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_empty_area_filter);
        // query comes from the shared slot and must be set before initView, because initQuery and
        // updateFilterLayout both read it. The caller stores a BaseQueryModel there; a recreated
        // screen reuses it after a pick has replaced it.
        query = ModelSingle.getInstance().query(getClass());
        initBase();
        initView();
    }

    /**
     * Binds every clickable row and label first, because initQuery and updateFilterLayout both
     * write to these views and would fail on unbound fields.
     */
    private void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.btn_ok).setOnClickListener(this);
        findViewById(R.id.btn_reset).setOnClickListener(this);

        findViewById(R.id.type1).setOnClickListener(this);
        findViewById(R.id.type2).setOnClickListener(this);
        findViewById(R.id.type3).setOnClickListener(this);

        layoutAddress = findViewById(R.id.layout_address);
        layoutOrganize = findViewById(R.id.layout_organize);
        layoutCommon = findViewById(R.id.layout_common);
        findViewById(R.id.item_org0).setOnClickListener(this);
        findViewById(R.id.item_org1).setOnClickListener(this);
        findViewById(R.id.item_org2).setOnClickListener(this);
        findViewById(R.id.item_org3).setOnClickListener(this);
        txtOrg0 = findViewById(R.id.txtorg0);
        txtOrg1 = findViewById(R.id.txtorg1);
        txtOrg2 = findViewById(R.id.txtorg2);
        txtOrg3 = findViewById(R.id.txtorg3);

        txtProvince = findViewById(R.id.txtProvince);
        txtCity = findViewById(R.id.txtCity);
        txtTown = findViewById(R.id.txtTown);
        txtTown1= findViewById(R.id.txtTown1);
        btnProvince = findViewById(R.id.btnProvince);
        btnCity = findViewById(R.id.btnCity);
        btnTown = findViewById(R.id.btnTown);
        btnTown1 = findViewById(R.id.btnTown1);

        btnProvince.setOnClickListener(this);
        btnCity.setOnClickListener(this);
        btnTown.setOnClickListener(this);
        btnTown1.setOnClickListener(this);
        txtBrand = findViewById(R.id.txtBrand);

        txtEndTime = findViewById(R.id.txtEndTime);
        txtStartTime = findViewById(R.id.txtStartTime);
        txtDistributor = findViewById(R.id.txtDistributor);
        editMinCount = findViewById(R.id.editMinCount);
        editMaxCount = findViewById(R.id.editMaxCount);

        btnDistributor = findViewById(R.id.btnDistributor);
        btnStartTime = findViewById(R.id.btnStartTime);
        btnEndTime = findViewById(R.id.btnEndTime);
        btnDistributor.setOnClickListener(this);
        btnStartTime.setOnClickListener(this);
        btnEndTime.setOnClickListener(this);

        // Labels are filled from the saved query before the mode is applied; in mode 1
        // updateFilterLayout may then overwrite org0 to org2 with server defaults once its
        // requests return.
        initQuery();

        updateFilterLayout();
    }

    /**
     * Copies saved selections into the views for modes 1 and 2 only; mode 0 leaves the layout text
     * as it is. Mode 1 fills the organization labels and mode 2 the address labels, while both
     * fill distributor, date range and counts. A null field keeps the layout's own text.
     */
    private void initQuery() {
        if (query.type == 1) {
            if(query.org0!=null){
                txtOrg0.setText(""+query.org0.getName());
            }
            if(query.org1!=null){
                txtOrg1.setText(""+query.org1.getName());
            }
            if(query.org2!=null){
                txtOrg2.setText(""+query.org2.getName());
            }
            if(query.org3!=null){
                txtOrg3.setText(""+query.org3.getName());
            }
            if (query.org4 != null) {
                txtDistributor.setText(query.org4.getDealerName());
            }
            if (query.startTime != null) {
                txtStartTime.setText(query.startTime);
            }
            if (query.endTime != null) {
                txtEndTime.setText(query.endTime);
            }
            // Counts are stored as strings, so they go into the edit fields without conversion.
            if (query.minVisitNum != null) {
                editMinCount.setText(query.minVisitNum);
            }
            if (query.maxVisitNum != null) {
                editMaxCount.setText(query.maxVisitNum);
            }
        } else if (query.type == 2) {
            if (query.province != null) {
                txtProvince.setText(""+query.province.getName());
            }
            if (query.city != null) {
                txtCity.setText(""+query.city.getName());
            }
            if (query.Region != null) {
                txtTown.setText(""+query.Region.getName());
            }
            if (query.town != null) {
                txtTown1.setText(""+query.town.getName());
            }
            if (query.org4 != null) {
                txtDistributor.setText(query.org4.getDealerName());
            }
            if (query.startTime != null) {
                txtStartTime.setText(query.startTime);
            }
            if (query.endTime != null) {
                txtEndTime.setText(query.endTime);
            }
            if (query.minVisitNum != null) {
                editMinCount.setText(query.minVisitNum);
            }
            if (query.maxVisitNum != null) {
                editMaxCount.setText(query.maxVisitNum);
            }
        }
    }

    /**
     * Clears every filter in both chains whatever the mode, but leaves query.type alone, so the
     * chosen mode and visible sections stay. Counts become null here, though pressing OK
     * afterwards stores them as empty strings read from the cleared fields.
     */
    private void reset() {
        query.org0 = null;
        txtOrg0.setText("请选择");
        query.org1 = null;
        txtOrg1.setText("请选择");
        query.org2 = null;
        txtOrg2.setText("请选择");
        query.org3 = null;
        txtOrg3.setText("请选择");

        query.province = null;
        txtProvince.setText("请选择");
        query.city = null;
        txtCity.setText("请选择");
        query.Region = null;
        txtTown.setText("请选择");
        query.town = null;
        txtTown1.setText("请选择");

        query.org4 = null;
        txtDistributor.setText("请选择");


        query.startTime = null;
        txtStartTime.setText("请选择");
        query.endTime = null;
        txtEndTime.setText("请选择");

        query.minVisitNum = null;
        editMinCount.setText("");
        query.maxVisitNum = null;
        editMaxCount.setText("");
    }

    /**
     * Child screens return their pick through ModelSingle's shared model, not through the Intent.
     * Only RESULT_OK is handled, so a cancelled pick leaves query and labels unchanged. The
     * request code decides the cast: the distributor screen yields a Distributor, the director
     * screen an OrgModel.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_SELECT_DISTRIBUTOR) {
                Distributor model = (Distributor) ModelSingle.getInstance().getModel();
                query.org4 = model;
                txtDistributor.setText("" + query.org4.getDealerName());
            }else if(requestCode == REQUEST_CODE_BUSINESS_DIRECTOR){
                // Setting the director changes only org3; the distributor in org4 keeps its value.
                query.org3 = (OrgModel) ModelSingle.getInstance().getModel();
                txtOrg3.setText("" + query.org3.getName());
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.back:
                // Leaves without setResult and without storing the model back into ModelSingle.
                finish();
                break;
            case R.id.btn_ok:
                // Trimmed text is stored even when empty, so an untouched field becomes an empty
                // string rather than null.
                query.minVisitNum = editMinCount.getText().toString().trim();
                query.maxVisitNum = editMaxCount.getText().toString().trim();

                // The edited query goes back into the shared slot before RESULT_OK, so a caller
                // reading ModelSingle after the result sees this object.
                ModelSingle.getInstance().setModel(query);
                setResult(Activity.RESULT_OK);
                finish();
                break;
            case R.id.btn_reset:
                reset();
                break;
            case R.id.item_org0:
                // 公司
                AreaUtil.getOrgWithRight(this, "/area/get_officeHeadByLoginName", null, new AreaUtil.LoadCallback<OrgModel>() {
                    @Override
                    public void callback(List<OrgModel> dataOrg) {
                        if (dataOrg == null || dataOrg.size() == 0) {
                            Toast.makeText(EmptyAreaFilterActivity.this, "没有数据", Toast.LENGTH_SHORT).show();
                        } else {
                            type_org=0;
                            openOrgSelect(dataOrg);
                        }
                    }
                });
                break;

            case R.id.item_org1:
                // Each lower level requires its parent; without it a toast is shown and no request
                // is made. The parent's id is sent so the server returns that parent's children.
                if (query.org0 == null) {
                    Toast.makeText(this, "请选择公司", Toast.LENGTH_SHORT).show();
                    return;
                }
                AreaUtil.getOrgWithRight(this, "/area/get_officeBranchByLoginName", query.org0.getId(), new AreaUtil.LoadCallback<OrgModel>() {
                    @Override
                    public void callback(List<OrgModel> dataOrg) {
                        if (dataOrg == null || dataOrg.size() == 0) {
                            Toast.makeText(EmptyAreaFilterActivity.this, "没有数据", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        type_org = 1;
                        openOrgSelect(dataOrg);
                    }
                });
                break;

            case R.id.item_org2:
                if (query.org1 == null) {
                    Toast.makeText(this, "请选择分公司", Toast.LENGTH_SHORT).show();
                    return;
                }
                AreaUtil.getOrgWithRight(this, "/area/get_officeDepartmentByLoginName", query.org1.getId(), new AreaUtil.LoadCallback<OrgModel>() {
                    @Override
                    public void callback(List<OrgModel> dataOrg) {
                        if (dataOrg == null || dataOrg.size() == 0) {
                            Toast.makeText(EmptyAreaFilterActivity.this, "没有数据", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        type_org = 2;
                        openOrgSelect(dataOrg);
                    }
                });
                break;
            case R.id.item_org3:
                // Sends the deepest organization level picked so far. Example: org0 and org1 set,
                // org2 null, gives org1's id; with org2 set it wins regardless of the others.
                String id3;
                if(query!=null&&query.org2!=null){
                    id3=query.org2.getId();
                }else if(query!=null&&query.org1!=null){
                    id3=query.org1.getId();
                }else if(query!=null&&query.org0!=null){
                    id3=query.org0.getId();
                }else{
                    // With no level chosen, an empty string is sent as the extra.
                    id3="";
                }
                startActivityForResult(new Intent(this, SelectBusinessDirectorActivity.class).putExtra("org",id3), REQUEST_CODE_BUSINESS_DIRECTOR);
                break;

            case R.id.type1:
                // Changing mode keeps the selections of the other mode in query; only visibility
                // changes, plus the default fetch when mode 1 is chosen.
                query.type = 0;
                updateFilterLayout();
                break;
            case R.id.type2:
                query.type = 1;
                updateFilterLayout();
                break;
            case R.id.type3:
                query.type = 2;
                updateFilterLayout();
                break;
            case R.id.btnStartTime:
                openDatePicker1();
                break;

            case R.id.btnEndTime:
                openDatePicker2();
                break;
            //省份
            case R.id.btnProvince:
                // The province list takes no parent id; later levels pass the id of the level
                // above.
                AreaUtil.getAreaWithRight(this, "/area/get_provinceByDealer", null, new AreaUtil.LoadCallback<Area>() {
                    @Override
                    public void callback(List<Area> data) {
                        if (data == null || data.size() == 0) {
                            Toast.makeText(EmptyAreaFilterActivity.this, "没有数据", Toast.LENGTH_SHORT).show();
                        } else {
                            openProvinceSelect(data);
                        }
                    }
                });
                break;
            //城市
            case R.id.btnCity:
                // City, region and town each need the level above picked; otherwise a toast is
                // shown and no request is made.
                if (query.province == null) {
                    Toast.makeText(this, "请选择省", Toast.LENGTH_SHORT).show();
                    return;
                }
                AreaUtil.getAreaWithRight(this, "/area/get_cityByDealer", query.province.getId(), new AreaUtil.LoadCallback<Area>() {
                    @Override
                    public void callback(List<Area> data) {
                        if (data == null || data.size() == 0) {
                            Toast.makeText(EmptyAreaFilterActivity.this, "没有数据", Toast.LENGTH_SHORT).show();
                        } else {
                            openCitySelect(data);
                        }
                    }
                });
                break;
            //区县
            case R.id.btnTown:
            if (query.city == null) {
                Toast.makeText(this, "请选择市", Toast.LENGTH_SHORT).show();
                return;
                }
                AreaUtil.getAreaWithRight(this, "/area/get_regionByDealer", query.city.getId(), new AreaUtil.LoadCallback<Area>() {
                @Override
                public void callback(List<Area> data) {
                if (data == null || data.size() == 0) {
                    Toast.makeText(EmptyAreaFilterActivity.this, "没有数据", Toast.LENGTH_SHORT).show();
            } else {
                    openTownSelect(data);
                }
                }
            });
            break;
            case R.id.btnTown1:
            // The street-level list is keyed by query.Region, the district picked through btnTown.
            if (query.Region == null) {
                    Toast.makeText(this, "请选区县", Toast.LENGTH_SHORT).show();
                    return;
                }
                AreaUtil.getAreaWithRight(this, "/area/get_town", query.Region.getId(), new AreaUtil.LoadCallback<Area>() {
                @Override
                public void callback(List<Area> data) {
                if (data == null || data.size() == 0) {
                    Toast.makeText(EmptyAreaFilterActivity.this, "没有数据", Toast.LENGTH_SHORT).show();
                    } else {
                    openTownSelect1(data);
                }
                }
                });
                break;
            case R.id.btnDistributor:
                // Each picked organization id is sent under its own extra key; levels still null
                // are left out, so the distributor screen gets only the scope chosen so far.
                Intent intent = new Intent(this, SelectBelongDistributorActivity.class);
                if (query != null && (query.org0 != null) && (query.org0.getId() != null)) {
                    intent.putExtra("searchOfficeHead", query.org0.getId());
                }
                if (query != null && (query.org1 != null) && (query.org1.getId() != null)) {
                    intent.putExtra("searchOfficeBranch", query.org1.getId());
                }
                if (query != null && (query.org3 != null) && (query.org3.getId() != null)) {
                    intent.putExtra("businessMaster", query.org3.getId());
                }
                if (query != null && (query.org2 != null) && (query.org2.getId() != null)) {
                    intent.putExtra("searchOfficeDepartment", query.org2.getId());
                }
                startActivityForResult(intent, REQUEST_CODE_SELECT_DISTRIBUTOR);
                break;

        }
    }
    
    /**
     * Shows the province list in a one-column picker; options1 is the index into data. A province
     * with a different id clears city, region and town together with their labels, while picking
     * the same id again keeps them.
     */
    private void openProvinceSelect(final List<Area> data) {
        OptionsPickerView pvOptions = new OptionsPickerBuilder(EmptyAreaFilterActivity.this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                Area model = data.get(options1);
                if (query.province == null || !query.province.getId().equals(model.getId())) {
                    query.city = null;
                    txtCity.setText("请选择");
                    query.Region = null;
                    txtTown.setText("请选择");
                    query.town = null;
                    txtTown1.setText("请选择");

                    query.province = model;
                    txtProvince.setText(""+model.getName());
                }
            }
        }).setSubmitColor(getResources().getColor(R.color.theme_color))
                .setCancelColor(getResources().getColor(R.color.theme_color)).build();
        pvOptions.setPicker(data);
        pvOptions.show();
    }

    /**
     * Same pattern one level down: a new city clears region and town but keeps the province.
     */
    private void openCitySelect(final List<Area> data) {
        OptionsPickerView pvOptions = new OptionsPickerBuilder(EmptyAreaFilterActivity.this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                Area model = data.get(options1);
                if (query.city == null || !query.city.getId().equals(model.getId())) {
                    query.Region = null;
                    txtTown.setText("请选择");
                    query.town = null;
                    txtTown1.setText("请选择");

                    query.city = model;
                    txtCity.setText(""+model.getName());
                }
            }
        }).setSubmitColor(getResources().getColor(R.color.theme_color))
                .setCancelColor(getResources().getColor(R.color.theme_color)).build();
        pvOptions.setPicker(data);
        pvOptions.show();
    }

    //区县
    private void openTownSelect(final List<Area> data) {
        OptionsPickerView pvOptions = new OptionsPickerBuilder(EmptyAreaFilterActivity.this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                Area model = data.get(options1);
                if (query.Region == null || !query.Region.getId().equals(model.getId())) {
                    query.town = null;
                    txtTown1.setText("请选择");

                    query.Region = model;
                    txtTown.setText(""+model.getName());
                }
            }
        }).setSubmitColor(getResources().getColor(R.color.theme_color))
                .setCancelColor(getResources().getColor(R.color.theme_color)).build();
        pvOptions.setPicker(data);
        pvOptions.show();
    }

    //街道
    private void openTownSelect1(final List<Area> data) {
        OptionsPickerView pvOptions = new OptionsPickerBuilder(EmptyAreaFilterActivity.this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                Area model = data.get(options1);
                if (query.town == null || !query.town.getId().equals(model.getId())) {
                    query.town = model;
                    txtTown1.setText(""+model.getName());
                }
            }
        }).setSubmitColor(getResources().getColor(R.color.theme_color))
                .setCancelColor(getResources().getColor(R.color.theme_color)).build();
        pvOptions.setPicker(data);
        pvOptions.show();
    }
    /**
     * Writes the pick to the level named by type_org and clears the levels below it, all only when
     * the id differs from the current one. Example: type_org 1 with a new branch sets org1, clears
     * org2 and org3, and keeps org0. No branch touches org4.
     */
    private void openOrgSelect(final List<OrgModel> data) {
        OptionsPickerView pvOptions = new OptionsPickerBuilder(EmptyAreaFilterActivity.this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // 公司;分公司;部门;
                OrgModel model = data.get(options1);
                if(type_org==0) {
                    if (query.org0 == null || !query.org0.getId().equals(model.getId())) {
                        query.org0 = model;
                        txtOrg0.setText(""+model.getName());
                        query.org1 = null;
                        txtOrg1.setText("请选择");
                        query.org2 = null;
                        txtOrg2.setText("请选择");
                        query.org3 = null;
                        txtOrg3.setText("请选择");
                    }
                }else if(type_org==1) {
                    if (query.org1 == null || !query.org1.getId().equals(model.getId())) {
                        query.org1 = model;
                        txtOrg1.setText(""+model.getName());
                        query.org2 = null;
                        txtOrg2.setText("请选择");
                        query.org3 = null;
                        txtOrg3.setText("请选择");

                    }
                }else if(type_org==2) {
                    if (query.org2 == null || !query.org2.getId().equals(model.getId())) {
                        query.org2 = model;
                        txtOrg2.setText(""+model.getName());
                        query.org3 = null;
                        txtOrg3.setText("请选择");
                    }
                }

            }
        }).setSubmitColor(getResources().getColor(R.color.theme_color))
                .setCancelColor(getResources().getColor(R.color.theme_color)).build();
        pvOptions.setPicker(data);
        pvOptions.show();
    }

    /**
     * Checks the radio button that matches query.type and toggles the sections: mode 0 hides all
     * three, mode 1 shows organization plus common, mode 2 shows address plus common. Any other
     * value leaves the views unchanged.
     */
    private void updateFilterLayout() {
        if (query.type == 0) {
            ((RadioButton) findViewById(R.id.type1)).setChecked(true);

            layoutAddress.setVisibility(View.GONE);
            layoutOrganize.setVisibility(View.GONE);
            layoutCommon.setVisibility(View.GONE);
        } else if (query.type == 1) {
            ((RadioButton) findViewById(R.id.type2)).setChecked(true);
            layoutAddress.setVisibility(View.GONE);
            layoutOrganize.setVisibility(View.VISIBLE);
            layoutCommon.setVisibility(View.VISIBLE);
        } else if (query.type == 2) {
            ((RadioButton) findViewById(R.id.type3)).setChecked(true);
            layoutAddress.setVisibility(View.VISIBLE);
            layoutOrganize.setVisibility(View.GONE);
            layoutCommon.setVisibility(View.VISIBLE);
        }

        // In mode 1 the chain is filled with defaults, one level at a time: each request starts
        // only in the callback of the one above, and only when that level returned exactly one
        // entry. Example: one head office and two branches sets org0, leaves org1 for the user and
        // never asks for departments.
        if (query.type == 1 ) {
            // 给公司设默认值
            AreaUtil.getOrgWithRight(this, "/area/get_officeHeadByLoginName", null, new AreaUtil.LoadCallback<OrgModel>() {
                @Override
                public void callback(List<OrgModel> dataOrg) {
                    if (dataOrg == null || dataOrg.size() == 0) {
                        Toast.makeText(EmptyAreaFilterActivity.this, "没有数据", Toast.LENGTH_SHORT).show();
                    } else {
                        if(dataOrg.size()==1){
                            OrgModel model_org0 = dataOrg.get(0);
                            // The head office is copied field by field into a new OrgModel (code,
                            // dealer name, id, name, office name), while branch and department
                            // below keep the list entries themselves.
                            query.org0 = new OrgModel();
                            query.org0.setCode(model_org0.getCode());
                            query.org0.setDealerName(model_org0.getDealerName());
                            query.org0.setId(model_org0.getId());
                            query.org0.setName(model_org0.getName());
                            query.org0.setOfficeName(model_org0.getOfficeName());
                            txtOrg0.setText("" + query.org0.getName());

                            //分公司，默认值
                            AreaUtil.getOrgWithRight(EmptyAreaFilterActivity.this, "/area/get_officeBranchByLoginName", query.org0.getId(), new AreaUtil.LoadCallback<OrgModel>() {
                                @Override
                                public void callback(List<OrgModel> dataOrg1) {
                                    if (dataOrg1 == null || dataOrg1.size() == 0) {
                                        Toast.makeText(EmptyAreaFilterActivity.this, "请选择公司", Toast.LENGTH_SHORT).show();
                                    } else {
                                        if(dataOrg1.size()==1){
                                            OrgModel model_org1= dataOrg1.get(0);
                                            // The default branch replaces query.org1 without
                                            // clearing org2 or org3, unlike a manual pick in
                                            // openOrgSelect.
                                            query.org1 = model_org1;
                                            txtOrg1.setText("" + dataOrg1.get(0).getName());

                                            //部门
                                            AreaUtil.getOrgWithRight(EmptyAreaFilterActivity.this, "/area/get_officeDepartmentByLoginName", query.org1.getId(), new AreaUtil.LoadCallback<OrgModel>() {
                                                @Override
                                                public void callback(List<OrgModel> dataOrg) {
                                                    if (dataOrg == null || dataOrg.size() == 0) {
                                                        Toast.makeText(EmptyAreaFilterActivity.this, "请选择分公司", Toast.LENGTH_SHORT).show();
                                                    } else {
                                                        if(dataOrg.size()==1){
                                                            OrgModel model_org2= dataOrg.get(0);
                                                            query.org2 = model_org2;
                                                            txtOrg2.setText("" + dataOrg.get(0).getName());
                                                        }
                                                    }
                                                }
                                            });
                                        }
                                    }
                                }
                            });
                        }
                    }
                }
            });
        }
    }

    /**
     * Stores the start date as text in the yyyy-MM-dd pattern and shows the same text in the
     * label; the model keeps only the formatted string.
     */
    private void openDatePicker1() {
        //时间选择器
        pvTime1 = new TimePickerBuilder(EmptyAreaFilterActivity.this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // The listener dismisses the picker through the field, which is already assigned
                // because show runs only after build returns.
                pvTime1.dismiss();
                query.startTime = StringUtil.getDateFormat(date, "yyyy-MM-dd");
                txtStartTime.setText(query.startTime);
            }
        }).build();
        pvTime1.show();
    }
    /**
     * Mirrors openDatePicker1 for the end date, writing query.endTime and txtEndTime in the same
     * pattern.
     */
    private void openDatePicker2() {
        //时间选择器
        pvTime2 = new TimePickerBuilder(EmptyAreaFilterActivity.this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                pvTime2.dismiss();
                query.endTime = StringUtil.getDateFormat(date, "yyyy-MM-dd");
                txtEndTime.setText(query.endTime);
            }
        }).build();
        pvTime2.show();
    }
}
