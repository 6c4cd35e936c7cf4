/*
 * Edits the filter for a potential-customer list: it shows the current values of a shared
 * BaseQueryModel and lets the user change them. Changes come from cascading area pickers,
 * dictionary and salesman picker screens, distance radio buttons and four text boxes, and OK hands
 * the model back through ModelSingle. onCreate fetches the query and the user, then initView wires
 * the listeners and initQuery copies the query into the views. Area choices go through an AreaUtil
 * load followed by an OptionsPickerView dialog, while the other choices return through
 * onActivityResult, with the chosen item read from ModelSingle. Province, city, Region and town
 * form a chain in which changing a level clears every level below it.
 */
package com.norlania.dealer.hidden_customer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.norlania.dealer.BaseAppActivity;
import com.norlania.dealer.R;
import com.norlania.dealer.SelectBelongSalesmanActivity;
import com.norlania.dealer.SelectDataDictionaryActivity;
import com.norlania.dealer.models.Area;
import com.norlania.dealer.models.BaseQueryModel;
import com.norlania.dealer.models.BelongSalesman;
import com.norlania.dealer.models.DataDictionary;
import com.norlania.dealer.models.Distributor;
import com.norlania.dealer.models.ModelSingle;
import com.norlania.dealer.models.User;
import com.norlania.dealer.models.UserSingle;
import com.norlania.dealer.util.AreaUtil;

import java.util.List;

/**
 * 潜在客户列表筛选
 */
public class HiddenCustomerListFilterActivity extends BaseAppActivity implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener {
    private String type;
    private BaseQueryModel query;
    private LinearLayout btnProvince;
    private LinearLayout btnCity;
    private LinearLayout btnTown;
    private LinearLayout btnTown1;
    private TextView txtProvince;
    private TextView txtCity;
    private TextView txtTown;
    private TextView txtTown1;
    private TextView txtDistributor;
    private TextView txtVyingBrand;
    private LinearLayout btnDistributor;
    private View layoutAddress;
    private View layoutOrganize;
    private View layoutCommon;
    private User user;
    private RadioGroup radiogroupDistance;
    private RadioButton radio1KM;
    private RadioButton radio5KM;
    private RadioButton radio10KM;
    private RadioButton radio15KM;
    private RadioButton radioOtherDistance;
    private EditText editMinVolume;
    private EditText editMaxVolume;
    private EditText editMinDistance;
    private EditText editMaxDistance;
    private LinearLayout btnVyingBrand;

    private RadioGroup radiogroupBrand;
    private RadioButton radioNorlania;
    private RadioButton radioJinsu;
    private RadioButton radioDisiyuansu;
    private RadioButton radioOtherBrand;

    private LinearLayout btnSelectBrand;
    private TextView txtBrand;

    private TextView txtBussinesssMan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hidden_customer_list_filter);
        // The filter edits, in place, the query model that ModelSingle holds when this screen
        // opens; a recreated screen reuses it after a pick has replaced it there. Picker choices
        // and reset write into this object at once, so they stay on it even when the screen is
        // left with back. Only the four text boxes wait for OK.
        query = ModelSingle.getInstance().query(getClass());
        // The user is read before initView, which checks isDealer to decide whether the salesman
        // row is shown.
        user = UserSingle.getInstance().getUser(this);
        type = getIntent().getStringExtra("type");
        initBase();
        // initView runs last because it reads user and, through initQuery, query, so both must
        // already be set.
        initView();
    }

    /**
     * Finds the views and registers this activity as the click listener for the buttons and as the
     * checked listener for the distance group. It ends with initQuery so the views show the
     * query's current values.
     */
    private void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.btn_ok).setOnClickListener(this);
        findViewById(R.id.btn_reset).setOnClickListener(this);

        layoutAddress = findViewById(R.id.layout_address);
        layoutCommon = findViewById(R.id.layout_common);

        txtProvince = (TextView) findViewById(R.id.txtProvince);
        txtCity = (TextView) findViewById(R.id.txtCity);
        txtTown = (TextView) findViewById(R.id.txtTown);
        txtTown1 = (TextView) findViewById(R.id.txtTown1);

        btnProvince = (LinearLayout) findViewById(R.id.btnProvince);
        btnProvince.setOnClickListener(this);
        btnCity = (LinearLayout) findViewById(R.id.btnCity);
        btnCity.setOnClickListener(this);
        btnTown = (LinearLayout) findViewById(R.id.btnTown);
        btnTown.setOnClickListener(this);
        btnTown1 = (LinearLayout) findViewById(R.id.btnTown1);
        btnTown1.setOnClickListener(this);

        findViewById(R.id.btn_reset).setOnClickListener(this);
        findViewById(R.id.btn_ok).setOnClickListener(this);

        txtBrand = (TextView) findViewById(R.id.txtBrand);
        btnSelectBrand = (LinearLayout) findViewById(R.id.btnSelectBrand);
        txtDistributor = (TextView) findViewById(R.id.txtDistributor);
        txtVyingBrand = (TextView) findViewById(R.id.txtVyingBrand);
        radiogroupDistance = (RadioGroup) findViewById(R.id.radiogroupDistance);
        radio1KM = (RadioButton) findViewById(R.id.radio1KM);
        radio5KM = (RadioButton) findViewById(R.id.radio5KM);
        radio10KM = (RadioButton) findViewById(R.id.radio10KM);
        radio15KM = (RadioButton) findViewById(R.id.radio15KM);
        radioOtherDistance = (RadioButton) findViewById(R.id.radioOtherDistance);
        editMinVolume = (EditText) findViewById(R.id.editMinVolume);
        editMaxVolume = (EditText) findViewById(R.id.editMaxVolume);
        editMinDistance = (EditText) findViewById(R.id.editMinDistance);
        editMaxDistance = (EditText) findViewById(R.id.editMaxDistance);
        btnVyingBrand = (LinearLayout) findViewById(R.id.btnVyingBrand);

        radiogroupDistance.setOnCheckedChangeListener(this);
        btnSelectBrand.setOnClickListener(this);
        btnVyingBrand.setOnClickListener(this);

        txtBussinesssMan = (TextView) findViewById(R.id.txtBussinesssMan);
        findViewById(R.id.btnBussinessMan).setOnClickListener(this);
        // The salesman row is made visible only for dealer users; for anyone else it keeps the
        // visibility set in the layout.
        if (user.isDealer()) {
            findViewById(R.id.layoutBussinessMan).setVisibility(View.VISIBLE);
        }
        // initQuery must come after every view has been looked up, since it writes into them.
        initQuery();
    }

    /**
     * Copies each non-null query field into its view; a null field leaves the layout's text, so a
     * fresh query shows the layout defaults. Area and brand labels use the same fields (name, key,
     * dealer name) that the pickers write.
     */
    private void initQuery() {
        if (query.province != null) {
            txtProvince.setText(query.province.getName() + "");
        }
        if (query.city != null) {
            txtCity.setText(query.city.getName() + "");
        }
        if (query.Region != null) {
            txtTown.setText(query.Region.getName() + "");
        }
        if (query.town != null) {
            txtTown1.setText(query.town.getName() + "");
        }
        if (query.org4 != null) {
            txtDistributor.setText(query.org4.getDealerName());
        }

        if (query.brand != null) {
            txtBrand.setText(query.brand.getKey() + "");
        }
        // The text boxes get back the strings stored on the last OK, which may be "" because OK
        // stores trimmed text even from empty boxes.
        if (query.minVolume != null) {
            editMinVolume.setText(query.minVolume);
        }
        if (query.maxVolume != null) {
            editMaxVolume.setText(query.maxVolume);
        }
        if (query.vvBrand != null) {
            txtVyingBrand.setText(query.vvBrand.getKey());
        }
        if (query.minDistance != null) {
            editMinDistance.setText(query.minDistance);
        }
        if (query.maxDistance != null) {
            editMaxDistance.setText(query.maxDistance);
        }
        if (query.bussinessManName != null) {
            txtBussinesssMan.setText(query.bussinessManName);
        }
    }


    /**
     * Clears the area chain, brand, competing brand, volume and distance ranges and salesman, both
     * on query and on screen, and sets each label back to 请选择. It does not finish the screen, so
     * OK is still needed to return with RESULT_OK.
     */
    private void reset() {
        query.province = null;
        txtProvince.setText("请选择");

        query.city = null;
        txtCity.setText("请选择");

        query.Region = null;
        txtTown.setText("请选择");

        query.town = null;
        txtTown1.setText("请选择");


        query.brand = null;
        txtBrand.setText("请选择");

        query.minVolume = null;
        editMinVolume.setText("");
        query.maxVolume = null;
        editMaxVolume.setText("");


        query.minDistance = null;
        editMinDistance.setText("");
        query.maxDistance = null;
        editMaxDistance.setText("");


        query.vvBrand = null;
        txtVyingBrand.setText("请选择");

        // The salesman id and name are cleared to empty strings, not null, unlike the other fields
        // here.
        query.bussinessMan = "";
        query.bussinessManName = "";
        txtBussinesssMan.setText("请选择");

    }


    /**
     * Each request code ties a picker screen's result to the query field that onActivityResult
     * fills from it.
     */
    private static final int REQUEST_CODE_SELECT_BRAND = 1001;
    private static final int REQUEST_CODE_SELECT_VYING_BRAND = 1002;
    private static final int REQUEST_CODE_BUSINESS_DIRECTOR = 1003;
    private static final int REQUEST_CODE_SELECT_DISTRIBUTOR = 1004;
    private static final int REQUEST_CODE_SELECT_BELONG_SALESMAN = 1005;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so a cancelled picker leaves query as it was. Picker screens
        // hand back their choice as ModelSingle's current model rather than in the result Intent,
        // which is why data is never read.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_SELECT_BRAND) {
                // The cast expects the dictionary screen to have left a DataDictionary as the
                // model; the label shows its key, the same field initQuery shows.
                query.brand = (DataDictionary) ModelSingle.getInstance().getModel();
                txtBrand.setText(query.brand.getKey());
            }
            if (requestCode == REQUEST_CODE_SELECT_VYING_BRAND) {
                query.vvBrand = (DataDictionary) ModelSingle.getInstance().getModel();
                txtVyingBrand.setText(query.vvBrand.getKey());
            }
            if (requestCode == REQUEST_CODE_SELECT_DISTRIBUTOR) {
                // The distributor replaces org4, and its dealer name is the label that initQuery
                // also restores.
                Distributor oppDistributor = (Distributor) ModelSingle.getInstance().getModel();
                query.org4 = oppDistributor;
                txtDistributor.setText(query.org4.getDealerName());
            }
            if (requestCode == REQUEST_CODE_SELECT_BELONG_SALESMAN) {
                // Only the salesman result is null-checked; with no model, nothing changes. The
                // name is kept for the label when the screen is reopened, and the id is kept for
                // the query itself.
                if (ModelSingle.getInstance().getModel() != null) {
                    BelongSalesman director = (BelongSalesman) ModelSingle.getInstance().getModel();
                    txtBussinesssMan.setText(director.getName());
                    query.bussinessManName = director.getName();
                    query.bussinessMan = director.getId();
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Picker buttons start screens for a result, area buttons first load their options, OK
        // commits the text boxes, and reset clears the filter in place.
        switch (view.getId()) {
            case R.id.btnBussinessMan:
                startActivityForResult(new Intent(this, SelectBelongSalesmanActivity.class), REQUEST_CODE_SELECT_BELONG_SALESMAN);
                break;
            case R.id.btnSelectBrand:
                // Both brand buttons open the same dictionary screen; the "type" extra selects
                // which dictionary it lists, and the request code decides which field the result
                // fills.
                startActivityForResult(new Intent(this, SelectDataDictionaryActivity.class).putExtra("type", "crm_brand"), REQUEST_CODE_SELECT_BRAND);
                break;
            case R.id.btnVyingBrand:
                startActivityForResult(new Intent(this, SelectDataDictionaryActivity.class).putExtra("type", "crm_compete_brand"), REQUEST_CODE_SELECT_VYING_BRAND);
                break;
            case R.id.back:
                finish();
                break;
            case R.id.btnProvince:
                // Provinces are loaded with a null parent. The picker opens only from the callback
                // and only for a non-empty list; a null or empty list shows a "no data" toast and
                // leaves query untouched.
                AreaUtil.getAreaWithRight(this, "/area/get_provinceByLoginName", null, new AreaUtil.LoadCallback<Area>() {
                    @Override
                    public void callback(final List<Area> data) {
                        if (data == null || data.size() == 0) {
                            Toast.makeText(HiddenCustomerListFilterActivity.this, "没有数据", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        openProvinceSelect(data);
                    }
                });

                break;
            case R.id.btnCity:
                // City options are loaded by the province id, so without a province a toast asks
                // for one and nothing is loaded.
                if (query.province == null) {
                    Toast.makeText(this, "请选择省", Toast.LENGTH_SHORT).show();
                    return;
                }
                AreaUtil.getAreaWithRight(this, "/area/get_cityByLoginName", query.province.getId(), new AreaUtil.LoadCallback<Area>() {
                    @Override
                    public void callback(final List<Area> data) {
                        if (data == null || data.size() == 0) {
                            Toast.makeText(HiddenCustomerListFilterActivity.this, "没有数据", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        openCitySelect(data);
                    }
                });
                break;
            case R.id.btnTown:
                // Regions are loaded with an empty parameter rather than the chosen city's id, so
                // this button works even when no province or city is chosen.
                AreaUtil.getAreaWithRight(this, "/area/get_regionByDealer", "", new AreaUtil.LoadCallback<Area>() {
                    @Override
                    public void callback(final List<Area> data) {
                        if (data == null || data.size() == 0) {
                            Toast.makeText(HiddenCustomerListFilterActivity.this, "没有数据", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        openTownSelect(data);
                    }
                });
                break;
            case R.id.btnTown1:
                // Towns are loaded by the chosen Region's id, so a Region must be picked first;
                // otherwise a toast asks for it and nothing is loaded.
                if (query.Region == null) {
                    Toast.makeText(this, "请选区县", Toast.LENGTH_SHORT).show();
                    return;
                }

                AreaUtil.getAreaWithRight(this, "/area/get_town", query.Region.getId(), new AreaUtil.LoadCallback<Area>() {
                    @Override
                    public void callback(final List<Area> data) {
                        if (data == null || data.size() == 0) {
                            Toast.makeText(HiddenCustomerListFilterActivity.this, "没有数据", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        openTownSelect1(data);
                    }
                });
                break;
            case R.id.btn_ok:
                // The four text boxes are copied into query only here, trimmed. An empty box
                // stores "" rather than null, while every other choice was already written to
                // query when it was made.
                query.minVolume = editMinVolume.getText().toString().trim();
                query.maxVolume = editMaxVolume.getText().toString().trim();
                query.minDistance = editMinDistance.getText().toString().trim();
                query.maxDistance = editMaxDistance.getText().toString().trim();

                // setResult has to come before finish to be delivered. query is also stored as
                // ModelSingle's current model, replacing whatever item a picker screen last left
                // there.
                setResult(Activity.RESULT_OK);
                ModelSingle.getInstance().setModel(query);
                finish();
                break;
            case R.id.btn_reset:
                reset();
                break;
        }
    }

    /**
     * Shows a one-column picker over the loaded provinces, where options1 indexes data. Picking
     * the province already chosen (same id) changes nothing, so city, Region and town survive; a
     * different province clears all three first. For example, with province A and city B set,
     * picking A again keeps B, while picking C sets city, Region and town back to 请选择.
     */
    private void openProvinceSelect(final List<Area> data) {
        OptionsPickerView pickerView = new OptionsPickerBuilder(HiddenCustomerListFilterActivity.this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                Area area = data.get(options1);
                if (query.province == null || !query.province.getId().equals(area.getId())) {
                    query.city = null;
                    txtCity.setText("请选择");
                    query.Region = null;
                    txtTown.setText("请选择");
                    query.town = null;
                    txtTown1.setText("请选择");
                    query.province = area;
                    txtProvince.setText(area.getName() + "");
                }
            }
        })
                .setSubmitColor(getResources().getColor(R.color.theme_color))//确定按钮文字颜色
                .setCancelColor(getResources().getColor(R.color.theme_color))//取消按钮文字颜色
                .build();
        pickerView.setPicker(data);
        pickerView.show();
    }

    /**
     * Works like the province picker one level down: a city with a new id clears Region and town
     * before it is stored, and the same id leaves them as they are.
     */
    private void openCitySelect(final List<Area> data) {
        OptionsPickerView pickerView = new OptionsPickerBuilder(HiddenCustomerListFilterActivity.this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                Area area = data.get(options1);
                if (query.city == null || !query.city.getId().equals(area.getId())) {
                    query.Region = null;
                    txtTown.setText("请选择");
                    query.town = null;
                    txtTown1.setText("请选择");
                    query.city = area;
                    txtCity.setText(area.getName() + "");
                }
            }
        })
                .setSubmitColor(getResources().getColor(R.color.theme_color))//确定按钮文字颜色
                .setCancelColor(getResources().getColor(R.color.theme_color))//取消按钮文字颜色
                .build();
        pickerView.setPicker(data);
        pickerView.show();
    }

    /**
     * A Region with a new id clears only the town, the one level below it, before it is stored.
     */
    private void openTownSelect(final List<Area> data) {
        OptionsPickerView pickerView = new OptionsPickerBuilder(HiddenCustomerListFilterActivity.this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                Area area = data.get(options1);
                if (query.Region == null || !query.Region.getId().equals(area.getId())) {
                    query.town = null;
                    txtTown1.setText("请选择");
                    query.Region = area;
                    txtTown.setText(area.getName() + "");
                }
            }
        })
                .setSubmitColor(getResources().getColor(R.color.theme_color))//确定按钮文字颜色
                .setCancelColor(getResources().getColor(R.color.theme_color))//取消按钮文字颜色
                .build();
        pickerView.setPicker(data);
        pickerView.show();
    }

    /**
     * Town is the last level of the chain, so a new choice clears nothing; picking the same id
     * again skips the update.
     */
    private void openTownSelect1(final List<Area> data) {
        OptionsPickerView pickerView = new OptionsPickerBuilder(HiddenCustomerListFilterActivity.this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                Area area = data.get(options1);
                if (query.town == null || !query.town.getId().equals(area.getId())) {
                    query.town = area;
                    txtTown1.setText(area.getName() + "");
                }
            }
        })
                .setSubmitColor(getResources().getColor(R.color.theme_color))//确定按钮文字颜色
                .setCancelColor(getResources().getColor(R.color.theme_color))//取消按钮文字颜色
                .build();
        pickerView.setPicker(data);
        pickerView.show();
    }


    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        switch (i) {
            case R.id.radio1KM:
                query.distance = "1";
                break;
            case R.id.radio5KM:
                query.distance = "5";
                break;
            case R.id.radio10KM:
                query.distance = "10";
                break;
            case R.id.radio15KM:
                query.distance = "15";
                break;
            case R.id.radioOtherDistance:
                query.distance = "";
                break;
        }
    }
}
