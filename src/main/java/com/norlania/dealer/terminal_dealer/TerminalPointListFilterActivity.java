/*
 * Lets the user build the filter for a terminal point list and hand it back to the screen that
 * opened it. onCreate loads a shared BaseQueryModel from ModelSingle, keyed by this class, and
 * initQuery copies its non-null fields into the views so earlier choices reappear. Choices come
 * from two sources. Option pickers are fed by AreaUtil lookups, region first and then town. Child
 * selection activities leave their pick in ModelSingle, which onActivityResult reads back. Both
 * paths write straight into query. The btn_ok branch copies the typed ranges into query, stores it
 * with ModelSingle.setModel and finishes with RESULT_OK; reset clears query fields and views
 * together.
 */
package com.norlania.dealer.terminal_dealer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigtotoro.util.DeviceUtil;
import com.norlania.dealer.BaseAppActivity;
import com.norlania.dealer.R;
import com.norlania.dealer.SelectBelongSalesmanActivity;
import com.norlania.dealer.SelectDataDictionaryActivity;
import com.norlania.dealer.models.Area;
import com.norlania.dealer.models.BaseQueryModel;
import com.norlania.dealer.models.BelongSalesman;
import com.norlania.dealer.models.DataDictionary;
import com.norlania.dealer.models.DepartmentCoverCrop;
import com.norlania.dealer.models.Distributor;
import com.norlania.dealer.models.ModelSingle;
import com.norlania.dealer.models.User;
import com.norlania.dealer.models.UserSingle;
import com.norlania.dealer.util.AreaUtil;
import com.norlania.dealer.util.RoleUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener: every button wired in onCreate and initView is routed to
 * onClick, which branches on the view id.
 */
public class TerminalPointListFilterActivity extends BaseAppActivity implements View.OnClickListener {

    /**
     * Request codes passed to startActivityForResult. onActivityResult compares the returned code
     * against them to know what type of model ModelSingle now holds and which field of query to
     * fill. The values 1001 to 1009 are all distinct, so no two branches can match the same
     * result.
     */
    public static final int REQUEST_CODE_BRANDS = 1001; //品牌

    public static final int REQUEST_CODE_BUSINESS_DIRECTOR = 1002; //业务经理

    public static final int REQUEST_CODE_SELECT_DISTRIBUTOR = 1003; //经销商

    public static final int REQUEST_CODE_TERMINAL_TYPE = 1004; //终端类型
    /**
     * Competing-brand picker code; its result is stored in query.com_brand and shown in
     * compBrandTv.
     */
    private static final int REQUEST_CODE_SELECT_VYING_BRAND = 1005;
    private static final int REQUEST_CODE_SELECT_PLANT = 1006; //植物
    private static final int REQUEST_CODE_TERMINAL_STATUS = 1007; //终端状态
    private static final int REQUEST_CODE_TERMINAL_STAR = 1008; //终端星级
    private static final int REQUEST_CODE_SELECT_BELONG_SALESMAN = 1009; //业务员

    /**
     * Raw "type" extra from the launching intent; updateFilterLayout only checks it against "1".
     * It is separate from the int query.type that the type1 to type3 branches set.
     */
    private String type;

    private View layoutAddress;
    private View layoutCommon;
    private View layoutOrganize;

    private TextView txtTown;
    private TextView txtTown1;
    private TextView txtProvince;
    private TextView txtCity;

    private TextView txtDistributor;
    private TextView txtBrand;
    private TextView txtType;

    private EditText editMinSalesVolume;
    private EditText editMaxSalesVolume;
    private EditText editMinRate;
    private EditText editMaxRate;
    private EditText editMinSize;
    private EditText editMaxSize;

    private TextView compBrandTv;
    private TextView terminalStatusTv;
    private TextView terminalStarTv;
    private TextView plantTv;
    private EditText editMinFundPool;
    private EditText editMaxFundPool;
    private TextView txtBussinesssMan;
    /**
     * Hold the last multi-select list returned for terminal status and star. Each result replaces
     * the list whole, and only the comma-joined keys are written into query.
     */
    private List<DataDictionary> terStatusList = new ArrayList();
    private List<DataDictionary> terStarList = new ArrayList();
    private User user;
    /**
     * Filter model shared with the caller through ModelSingle. Selection handlers write into it as
     * each choice is made, while the typed min/max ranges are copied in only when btn_ok is
     * pressed.
     */
    private BaseQueryModel query;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terminal_point_list_filter);

        // May be null when the caller sends no extra; comparing with "1".equals(type) keeps
        // updateFilterLayout from throwing in that case.
        type = getIntent().getStringExtra("type");

        // Must be loaded before initView, because initQuery, called from there, reads its fields
        // to prefill the views; user is needed first too, since initView calls user.isDealer().
        query = ModelSingle.getInstance().query(getClass());
        user = UserSingle.getInstance().getUser(this);
        initBase();
        initView();

        findViewById(R.id.btn_ok).setOnClickListener(this);
        findViewById(R.id.btn_reset).setOnClickListener(this);
    }

    /**
     * Finds the views, wires the selection rows to onClick, then prefills them from query and
     * applies role-based visibility. initQuery has to run after all the lookups because it writes
     * into these fields.
     */
    private void initView() {
        layoutAddress = findViewById(R.id.layout_address);
        layoutCommon = findViewById(R.id.layout_common);

        txtTown = (TextView) findViewById(R.id.txtTown);
        txtTown1 = (TextView) findViewById(R.id.txtTown1);
        findViewById(R.id.btnTown).setOnClickListener(this);
        findViewById(R.id.btnTown1).setOnClickListener(this);

        txtDistributor = (TextView) findViewById(R.id.txtDistributor);
        txtBrand = (TextView) findViewById(R.id.txtBrand);
        txtType = (TextView) findViewById(R.id.txtType);

        editMinSalesVolume = (EditText) findViewById(R.id.editMinSalesVolume);
        editMaxSalesVolume = (EditText) findViewById(R.id.editMaxSalesVolume);
        editMinRate = (EditText) findViewById(R.id.editMinRate);
        editMaxRate = (EditText) findViewById(R.id.editMaxRate);
        editMinSize = (EditText) findViewById(R.id.editMinSize);
        editMaxSize = (EditText) findViewById(R.id.editMaxSize);
        editMinFundPool = (EditText) findViewById(R.id.editMinFundPool);
        editMaxFundPool = (EditText) findViewById(R.id.editMaxFundPool);

        txtBussinesssMan = (TextView) findViewById(R.id.txtBussinesssMan);
        findViewById(R.id.btnBussinessMan).setOnClickListener(this);

        findViewById(R.id.btnType).setOnClickListener(this);
        findViewById(R.id.btnBrand).setOnClickListener(this);

        findViewById(R.id.ll_compBrand).setOnClickListener(this);
        findViewById(R.id.ll_terminalStatus).setOnClickListener(this);
        findViewById(R.id.ll_terminalStar).setOnClickListener(this);
        findViewById(R.id.ll_plant).setOnClickListener(this);
        compBrandTv = (TextView) findViewById(R.id.tv_compBrand);
        terminalStatusTv = (TextView) findViewById(R.id.tv_terminalStatus);
        terminalStarTv = (TextView) findViewById(R.id.tv_terminalStar);
        plantTv = (TextView) findViewById(R.id.tv_plant);
        // The salesman row is only made visible for dealer users and is never hidden here, so for
        // other users its visibility is whatever the layout declares.
        if (user.isDealer()){
            findViewById(R.id.layoutBussinessMan).setVisibility(View.VISIBLE);
        }

        initQuery();

        updateFilterLayout();
    }

    /**
     * 先前筛选示例
     */
    private void initQuery() {
        // Each field is copied only when non-null, so a view keeps its layout text when nothing
        // was chosen. The "" + prefix turns a null name into the text "null" instead of throwing.
        if (query.Region != null) {
            txtTown.setText("" + query.Region.getName());
        }

        if (query.town != null) {
            txtTown1.setText("" + query.town.getName());
        }

        if (query.org4 != null) {
            txtDistributor.setText("" + query.org4.getDealerName());
        }

        if (query.brand != null) {
            txtBrand.setText("" + query.brand.getKey());
        }

        if (query.terType != null) {
            txtType.setText("" + query.terType.getKey());
        }

        // Range values are the raw trimmed strings saved at btn_ok, so they go back into the
        // EditTexts unchanged, with no number parsing.
        if (query.saleYear1 != null) {
            editMinSalesVolume.setText(query.saleYear1);
        }

        if (query.saleYear2 != null) {
            editMaxSalesVolume.setText(query.saleYear2);
        }


        if (query.saleRate1 != null) {
            editMinRate.setText(query.saleRate1);
        }

        if (query.saleRate2 != null) {
            editMaxRate.setText(query.saleRate2);
        }

        if (query.size1 != null) {
            editMinSize.setText(query.size1);
        }

        if (query.size2 != null) {
            editMaxSize.setText(query.size2);
        }
        if (query.com_brand != null) {
            compBrandTv.setText(query.com_brand.getKey());
        }
        // terminalStatus and terminalStar already hold comma-joined keys built in
        // onActivityResult, for example "A,B", so they are shown as they are.
        if (query.terminalStatus != null) {
            terminalStatusTv.setText(query.terminalStatus);
        }
        if (query.terminalStar != null) {
            terminalStarTv.setText(query.terminalStar);
        }
        if (query.plant != null) {
            plantTv.setText(query.plant.getPlantName());
        }
        if (query.fundPool1 != null) {
            editMinFundPool.setText(query.fundPool1);
        }

        if (query.fundPool2 != null) {
            editMaxFundPool.setText(query.fundPool2);
        }
        // Only the display name is restored to the label; the salesman id stays in
        // query.bussinessMan.
        if (query.bussinessManName != null) {
            txtBussinesssMan.setText(query.bussinessManName);
        }

    }

    /**
     * Writes into query itself as well as into the views, so the cleared state does not depend on
     * pressing OK. Picker-backed fields become null and show "请选择". Typed ranges become "", which
     * is the same value btn_ok stores when a box is left empty.
     */
    private void reset() {
        query.Region = null;
        txtTown.setText("请选择");

        query.town = null;
        txtTown1.setText("请选择");

        query.brand = null;
        txtBrand.setText("请选择");

        query.terType = null;
        txtType.setText("请选择");

        query.com_brand = null;
        compBrandTv.setText("请选择");

        query.terminalStatus = null;
        terminalStatusTv.setText("请选择");

        query.terminalStar = null;
        terminalStarTv.setText("请选择");

        query.plant = null;
        plantTv.setText("请选择");

        query.saleYear1 = "";
        editMinSalesVolume.setText("");

        query.saleYear2 = "";
        editMaxSalesVolume.setText("");

        query.saleRate1 = "";
        editMinRate.setText("");

        query.saleRate2 = "";
        editMaxRate.setText("");

        query.size1 = "";
        editMinSize.setText("");

        query.size2 = "";
        editMaxSize.setText("");

        query.fundPool1 = "";
        editMinFundPool.setText("");

        query.fundPool2 = "";
        editMaxFundPool.setText("");

        // Id and name are cleared together so the filter value and its label stay in step.
        query.bussinessMan = "";
        query.bussinessManName = "";
        txtBussinesssMan.setText("请选择");

    }

    /**
     * One switch handles every wired view. Lookups that need a parent (city needs a province, town
     * needs a region) return early with a toast when the parent is missing. Every area lookup
     * shows "没有数据" on a null or empty list instead of opening an empty picker.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each type branch sets query.type to 0, 1 or 2, then clears every other filter
            // through reset before the layout is refreshed.
            case R.id.type1:
                query.type = 0;

                reset();

                updateFilterLayout();
                break;
            case R.id.type2:
                query.type = 1;

                reset();

                updateFilterLayout();
                break;
            case R.id.type3:
                query.type = 2;
                reset();
                updateFilterLayout();
                break;
            // The typed ranges are copied into query only here; picker and dictionary fields were
            // already written as each choice was made.
            case R.id.btn_ok:
                DeviceUtil.hideKeyBoard(editMinSalesVolume, this);
                // trim() turns input such as " 10 " into "10", and an empty box becomes "" rather
                // than null.
                query.saleYear1 = editMinSalesVolume.getText().toString().trim();
                query.saleYear2 = editMaxSalesVolume.getText().toString().trim();
                query.saleRate1 = editMinRate.getText().toString().trim();
                query.saleRate2 = editMaxRate.getText().toString().trim();
                query.size1 = editMinSize.getText().toString().trim();
                query.size2 = editMaxSize.getText().toString().trim();
                query.fundPool1 = editMinFundPool.getText().toString().trim();
                query.fundPool2 = editMaxFundPool.getText().toString().trim();

                // The result code is set and the query is stored in ModelSingle before finish(),
                // so the caller handling RESULT_OK can read the updated filter from ModelSingle.
                setResult(RESULT_OK);
                ModelSingle.getInstance().setModel(query);
                finish();
                break;
            // Reset neither finishes nor sets a result; the user still has to press OK to return
            // the cleared filter.
            case R.id.btn_reset:
                reset();
                break;
            case R.id.btnProvince:
                // Provinces are requested with a null parent id, and the callback opens the picker
                // only for a non-empty list.
                AreaUtil.getAreaWithRight(this, "/area/get_provinceByLoginName", null, new AreaUtil.LoadCallback<Area>() {
                    @Override
                    public void callback(List<Area> list) {
                        if (list == null || list.size() == 0) {
                            Toast.makeText(TerminalPointListFilterActivity.this, "没有数据", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        openProvinceSelect(list);
                    }
                });

                break;
            case R.id.btnCity:
                // The city lookup needs the selected province's id, so it stops with a toast until
                // a province has been picked.
                if (query.province == null) {
                    Toast.makeText(TerminalPointListFilterActivity.this, "请选择省", Toast.LENGTH_SHORT).show();
                    return;
                }

                AreaUtil.getAreaWithRight(this, "/area/get_cityByLoginName", query.province.getId(), new AreaUtil.LoadCallback<Area>() {
                    @Override
                    public void callback(List<Area> list) {
                        if (list == null || list.size() == 0) {
                            Toast.makeText(TerminalPointListFilterActivity.this, "没有数据", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        openCitySelect(list);
                    }
                });

                break;
            case R.id.btnTown:
                // Regions are requested with an empty parent id; the picker opened from the result
                // sets query.Region.
                AreaUtil.getAreaWithRight(this, "/area/get_regionByDealer", "", new AreaUtil.LoadCallback<Area>() {
                    @Override
                    public void callback(List<Area> list) {
                        if (list == null || list.size() == 0) {
                            Toast.makeText(TerminalPointListFilterActivity.this, "没有数据", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        openTownSelect(list);
                    }
                });

                break;
            case R.id.btnTown1:
                // The town lookup is keyed by the chosen region's id, so it refuses to run until
                // btnTown has set query.Region.
                if (query.Region == null) {
                    Toast.makeText(TerminalPointListFilterActivity.this, "请选区县", Toast.LENGTH_SHORT).show();
                    return;
                }

                AreaUtil.getAreaWithRight(this, "/area/get_town", query.Region.getId(), new AreaUtil.LoadCallback<Area>() {
                    @Override
                    public void callback(List<Area> list) {
                        if (list == null || list.size() == 0) {
                            Toast.makeText(TerminalPointListFilterActivity.this, "没有数据", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        openTownSelect1(list);
                    }
                });

                break;
            // Dictionary rows launch SelectDataDictionaryActivity with a dictionary "type". The
            // choice comes back through ModelSingle and is read in onActivityResult under the
            // matching request code.
            case R.id.btnBrand:
                //品牌
                startActivityForResult(new Intent(this, SelectDataDictionaryActivity.class).putExtra("type", "crm_brand"), REQUEST_CODE_BRANDS);

                break;
            case R.id.ll_compBrand:
                //竞品
                startActivityForResult(new Intent(this, SelectDataDictionaryActivity.class).putExtra("type", "crm_compete_brand"), REQUEST_CODE_SELECT_VYING_BRAND);

                break;
            // Status and star pass "muti" as true, and onActivityResult reads their result as a
            // List<DataDictionary> rather than a single entry.
            case R.id.ll_terminalStatus:
                //状态
                startActivityForResult(new Intent(this, SelectDataDictionaryActivity.class).putExtra("type", "crm_terminalState").putExtra("muti", true), REQUEST_CODE_TERMINAL_STATUS);

                break;
            case R.id.ll_terminalStar:
                //星级
                startActivityForResult(new Intent(this, SelectDataDictionaryActivity.class).putExtra("type", "crm_terminalStar").putExtra("muti", true), REQUEST_CODE_TERMINAL_STAR);

                break;
            // The plant selection reuses AddCropCoverActivity with "from" set to 1, and its result
            // is read back as a DepartmentCoverCrop.
            case R.id.ll_plant:
                //植物
                startActivityForResult(new Intent(this, AddCropCoverActivity.class).putExtra("from", 1), REQUEST_CODE_SELECT_PLANT);

                break;
            // Terminal type is drawn from the dictionary named "终端属性", and its result fills
            // query.terType.
            case R.id.btnType:
                //终端类型
                startActivityForResult(new Intent(this, SelectDataDictionaryActivity.class).putExtra("type", "终端属性"), REQUEST_CODE_TERMINAL_TYPE);

                break;

            // The salesman screen may return no model, so onActivityResult null-checks the result
            // before using it.
            case R.id.btnBussinessMan:
                //业务员
                startActivityForResult(new Intent(this, SelectBelongSalesmanActivity.class), REQUEST_CODE_SELECT_BELONG_SALESMAN);
                break;

        }
    }

    /**
     * options1 is an index into data, the same list handed to setPicker, so data.get(options1) is
     * the chosen area. A province with a different id clears the town label and replaces
     * query.province; choosing the same province again changes nothing.
     */
    private void openProvinceSelect(final List<Area> data) {
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                Area area = data.get(options1);
                if (query.province == null || !query.province.getId().equals(area.getId())) {
                    txtTown1.setText("请选择");

                    query.province = area;
                }
            }
        })
                .setSubmitColor(getResources().getColor(R.color.theme_color))
                .setCancelColor(getResources().getColor(R.color.theme_color))
                .build();

        pvOptions.setPicker(data);
        pvOptions.show();
    }

    /**
     * Built with the same single-column picker setup as the other area pickers, with the theme
     * color on both the submit and cancel buttons.
     */
    private void openCitySelect(final List<Area> data) {
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                Area area = data.get(options1);
                if (query.city == null || !query.city.getId().equals(area.getId())) {
                    txtTown1.setText("请选择");
                }
            }
        })
                .setSubmitColor(getResources().getColor(R.color.theme_color))
                .setCancelColor(getResources().getColor(R.color.theme_color))
                .build();

        pvOptions.setPicker(data);
        pvOptions.show();
    }

    /**
     * Choosing a region with a new id replaces query.Region and drops query.town, so no town from
     * the old region is kept. For example, switching from region id 5 to 7 clears a town picked
     * under 5. Choosing the same region again keeps the town.
     */
    private void openTownSelect(final List<Area> data) {
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                Area area = data.get(options1);
                if (query.Region == null || !query.Region.getId().equals(area.getId())) {
                    query.Region = area;
                    txtTown.setText("" + area.getName());

                    query.town = null;
                    txtTown1.setText("请选择");
                }
            }
        })
                .setSubmitColor(getResources().getColor(R.color.theme_color))
                .setCancelColor(getResources().getColor(R.color.theme_color))
                .build();

        pvOptions.setPicker(data);
        pvOptions.show();
    }

    /**
     * Stores the chosen town, and updates its label, only when its id differs from the current
     * one.
     */
    private void openTownSelect1(final List<Area> data) {
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                Area area = data.get(options1);
                if (query.town == null || !query.town.getId().equals(area.getId())) {
                    query.town = area;
                    txtTown1.setText("" + area.getName());
                }
            }
        })
                .setSubmitColor(getResources().getColor(R.color.theme_color))
                .setCancelColor(getResources().getColor(R.color.theme_color))
                .build();

        pvOptions.setPicker(data);
        pvOptions.show();
    }

    /**
     * For type "1", the star and status rows are shown, each only when RoleUtil grants its right
     * string. Nothing is hidden here, so a row that has been shown stays visible, including after
     * the type branches call this again.
     */
    private void updateFilterLayout() {
        if ("1".equals(type)) {
            //终端星级
            if (RoleUtil.haveRight(this, "twoAuth:terminalStar")) {
                findViewById(R.id.ll_star).setVisibility(View.VISIBLE);
            }

            //终端状态
            if (RoleUtil.haveRight(this, "oneAuth:terminalStatus")) {
                findViewById(R.id.ll_status).setVisibility(View.VISIBLE);
            }
            return;
        }

    }

    /**
     * Cancelled results are ignored. Each child activity leaves its pick in ModelSingle, and the
     * request code decides the cast: DataDictionary, Distributor, DepartmentCoverCrop, a List for
     * multi-select, or BelongSalesman. Each branch returns once it has handled its code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_BRANDS) {
                query.brand = (DataDictionary) ModelSingle.getInstance().getModel();
                txtBrand.setText("" + query.brand.getKey());
                return;
            }
            // A distributor fills two labels: its name goes to txtDistributor and its dealer type
            // goes to txtBrand. query.brand itself is not changed.
            if (requestCode == REQUEST_CODE_SELECT_DISTRIBUTOR) {
                query.org4 = (Distributor) ModelSingle.getInstance().getModel();
                txtDistributor.setText(query.org4.getDealerName());
                txtBrand.setText(query.org4.getDealerType());
                return;
            }
            if (requestCode == REQUEST_CODE_TERMINAL_TYPE) {
                query.terType = (DataDictionary) ModelSingle.getInstance().getModel();
                txtType.setText(query.terType.getKey());

                return;
            }
            if (requestCode == REQUEST_CODE_SELECT_VYING_BRAND) {
                query.com_brand = (DataDictionary) ModelSingle.getInstance().getModel();
                compBrandTv.setText(query.com_brand.getKey());

                return;
            }
            if (requestCode == REQUEST_CODE_SELECT_PLANT) {
                query.plant = (DepartmentCoverCrop) ModelSingle.getInstance().getModel();
                plantTv.setText(query.plant.getPlantName());

                return;
            }
            // Keys are joined with a trailing comma that is then cut off; for example, keys "A"
            // and "B" give "A,B," and then "A,B". An empty selection leaves s empty, so
            // query.terminalStatus and its label keep their previous values.
            if (requestCode == REQUEST_CODE_TERMINAL_STATUS) {
                terStatusList = (List<DataDictionary>) ModelSingle.getInstance().getModel();
                String s = "";
                for (DataDictionary dic : terStatusList) {
                    s += dic.getKey() + ",";
                }
                if (s.length() > 0) {
                    s = s.substring(0, s.length() - 1);
                    query.terminalStatus = s;
                    terminalStatusTv.setText(s);
                }

                return;
            }
            // Joined the same way as status, so an empty star selection also leaves
            // query.terminalStar and its label unchanged.
            if (requestCode == REQUEST_CODE_TERMINAL_STAR) {
                terStarList = (List<DataDictionary>) ModelSingle.getInstance().getModel();
                String s = "";
                for (DataDictionary dic : terStarList) {
                    s += dic.getKey() + ",";
                }
                if (s.length() > 0) {
                    s = s.substring(0, s.length() - 1);
                    query.terminalStar = s;
                    terminalStarTv.setText(s);
                }

                return;
            }

            if (requestCode == REQUEST_CODE_SELECT_BELONG_SALESMAN) {
                // The model is null-checked before the cast, so returning without a chosen
                // salesman leaves the name, id and label as they were.
                if (ModelSingle.getInstance().getModel() != null) {
                    BelongSalesman salesman = (BelongSalesman) ModelSingle.getInstance().getModel();
                    txtBussinesssMan.setText(salesman.getName());
                    query.bussinessManName = salesman.getName();
                    query.bussinessMan = salesman.getId();
                }

                return;
            }

        }
    }
}
