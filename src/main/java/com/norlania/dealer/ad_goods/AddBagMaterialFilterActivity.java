/*
 * Edits the four dictionary filters of the BaseQueryModel taken from ModelSingle for the bag
 * material list screen: brand, bag weight, contents weight and material class. Each filter row
 * opens SelectDataDictionaryActivity with a dictionary type and its own request code. On RESULT_OK
 * the picked DataDictionary is read back from ModelSingle, stored on the query and its key shown
 * as the label. Reset sets all four to null, which the list screen sends as empty strings. OK
 * finishes with RESULT_OK, and the list screen then reloads.
 */
package com.norlania.dealer.ad_goods;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlania.dealer.BaseAppActivity;
import com.norlania.dealer.R;
import com.norlania.dealer.SelectDataDictionaryActivity;
import com.norlania.dealer.models.BaseQueryModel;
import com.norlania.dealer.models.DataDictionary;
import com.norlania.dealer.models.ModelSingle;

public class AddBagMaterialFilterActivity extends BaseAppActivity implements View.OnClickListener {

    private TextView btn_ok;
    /**
     * Its brand, bagWeight, contains and materialClass fields are what the list screen's load
     * turns into um_brand, um_bag, um_weight and um_class.
     */
    private BaseQueryModel query;
    private TextView btn_reset;
    private String brandName;
    private String brandID;
    private String bagWeightName;
    private String bagWeightID;
    private String containsName;
    private String containsID;
    private String materialClassName;
    private String materialClassID;
    private TextView txtBrand;
    private TextView txtBagWeight;
    private TextView txtContains;
    private TextView txtMaterialClass;
    private LinearLayout btnFenlei;
    private LinearLayout btnBrand;
    private LinearLayout btnBagWeight;
    private LinearLayout btnContains;
    /**
     * These codes only need to be distinct within this activity, so 1001 may coincide with a code
     * used by another screen.
     */
    private static final int REQUEST_CODE_STORE_BRAND = 1001;
    private static final int REQUEST_CODE_SELECT_BAG_WEIGHT = 1002;
    private static final int REQUEST_CODE_SELECT_CONTAINS = 1003;
    private static final int REQUEST_CODE_SELECT_MATERIAL_CLASS = 1004;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_bag_material_filter);
        // Must run before initView, since initQuery reads it. After a pick, ModelSingle holds a
        // DataDictionary, so a recreated activity reuses the query it was first given.
        query = ModelSingle.getInstance().query(getClass());
        initView();
        initBase();
    }

    private void initView() {
        findViewById(R.id.btn_ok).setOnClickListener(this);
        findViewById(R.id.btn_reset).setOnClickListener(this);
        txtBrand = findViewById(R.id.txtBrand);
        txtBagWeight = findViewById(R.id.txtBagWeight);
        txtContains = findViewById(R.id.txtContains);
        txtMaterialClass = findViewById(R.id.txtMaterialClass);
        btnFenlei = findViewById(R.id.btnFenlei);
        btnFenlei.setOnClickListener(this);
        btnBrand = findViewById(R.id.btnBrand);
        btnBrand.setOnClickListener(this);
        btnBagWeight = findViewById(R.id.btnBagWeight);
        btnBagWeight.setOnClickListener(this);
        btnContains = findViewById(R.id.btnContains);
        btnContains.setOnClickListener(this);
        findViewById(R.id.btn_reset).setOnClickListener(this);
        findViewById(R.id.btn_reset).setOnClickListener(this);
        initQuery();
    }

    /**
     * Shows the labels of filters already chosen; unset ones keep the text the layout gives those
     * views.
     */
    private void initQuery() {
        if (query.brand != null) {
            txtBrand.setText(query.brand.getKey());
        }
        if (query.bagWeight != null) {
            txtBagWeight.setText(query.bagWeight.getKey());
        }
        if (query.contains != null) {
            txtContains.setText(query.contains.getKey());
        }
        if (query.materialClass != null) {
            txtMaterialClass.setText(query.materialClass.getKey());
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each branch casts the shared holder's current model to DataDictionary, so the picker
        // must leave the chosen entry there; its value is what gets sent and its key is what is
        // shown.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_STORE_BRAND) {
                DataDictionary dataDictionary = (DataDictionary) ModelSingle.getInstance().getModel();
                this.brandID = dataDictionary.getValue();
                this.brandName = dataDictionary.getKey();
                query.brand = dataDictionary;
                txtBrand.setText(brandName);
            }
            if (requestCode == REQUEST_CODE_SELECT_BAG_WEIGHT) {
                DataDictionary dataDictionary = (DataDictionary) ModelSingle.getInstance().getModel();
                this.bagWeightID = dataDictionary.getValue();
                this.bagWeightName = dataDictionary.getKey();
                query.bagWeight = dataDictionary;
                txtBagWeight.setText(bagWeightName);
            }
            if (requestCode == REQUEST_CODE_SELECT_CONTAINS) {
                DataDictionary dataDictionary = (DataDictionary) ModelSingle.getInstance().getModel();
                this.containsID = dataDictionary.getValue();
                this.containsName = dataDictionary.getKey();
                query.contains = dataDictionary;
                txtContains.setText(containsName);
            }
            if (requestCode == REQUEST_CODE_SELECT_MATERIAL_CLASS) {
                DataDictionary dataDictionary = (DataDictionary) ModelSingle.getInstance().getModel();
                this.materialClassID = dataDictionary.getValue();
                this.materialClassName = dataDictionary.getKey();
                query.materialClass = dataDictionary;
                txtMaterialClass.setText(materialClassName);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The type extra picks which dictionary the picker lists, and the request code routes
            // its answer to the matching branch of onActivityResult.
            case R.id.btnFenlei://分类
                startActivityForResult(
                        new Intent(this, SelectDataDictionaryActivity.class)
                                .putExtra("type", "material_class"),
                        REQUEST_CODE_SELECT_MATERIAL_CLASS);
                break;
            case R.id.btnBrand://品牌
                startActivityForResult(
                        new Intent(this, SelectDataDictionaryActivity.class)
                                .putExtra("type", "store_brand"),
                        REQUEST_CODE_STORE_BRAND);
                break;
            case R.id.btnBagWeight://包装容量
                startActivityForResult(
                        new Intent(this, SelectDataDictionaryActivity.class)
                                .putExtra("type", "bag_weight"),
                        REQUEST_CODE_SELECT_BAG_WEIGHT);
                break;
            case R.id.btnContains://内容物容量
                startActivityForResult(
                        new Intent(this, SelectDataDictionaryActivity.class)
                                .putExtra("type", "contents_weight"),
                        REQUEST_CODE_SELECT_CONTAINS);
                break;
            case R.id.btn_reset://重置按钮
                reset();
                break;
            case R.id.btn_ok://确认按钮
                // OK returns RESULT_OK with no Intent, and the list screen reacts by reloading
                // from its query.
                setResult(RESULT_OK);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Sets every filter to null, which load sends as an empty string, and shows 不限 on each label;
     * the list reloads only when OK is pressed afterwards.
     */
    private void reset() {
        query.brand = null;
        txtBrand.setText("不限");
        query.bagWeight = null;
        txtBagWeight.setText("不限");
        query.contains = null;
        txtContains.setText("不限");
        query.materialClass = null;
        txtMaterialClass.setText("不限");
    }
}
