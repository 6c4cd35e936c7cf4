/*
 * Edits a shared BaseQueryModel as a filter with four dictionary-backed fields: material class,
 * contains, brand and bag weight. Each row opens SelectDataDictionaryActivity with its own
 * dictionary type and request code. The chosen DataDictionary comes back through ModelSingle, is
 * stored on the query, and its key is shown as the row label. Reset clears all four fields in
 * place. OK returns only RESULT_OK, so the selections travel in the same query object, which must
 * be in place before the labels are filled.
 */
package com.norlania.dealer.order;

import android.app.Activity;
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

public class AddHuafeiMaterialFilterActivity extends BaseAppActivity implements View.OnClickListener {

    private LinearLayout btnMaterialClass;
    private TextView txtMaterialClass;
    private String materialClassID;
    private String materialClassName;

    /**
     * Each row has its own request code so onActivityResult can tell which field a returned
     * DataDictionary belongs to. The four values 1001 to 1004 must stay distinct.
     */
    private static final int REQUEST_CODE_SELECT_MATERIAL_CLASS = 1001;

    private LinearLayout btnContains;
    private TextView txtContains;
    private String containsID;
    private String containsName;

    private static final int REQUEST_CODE_SELECT_CONTAINS = 1002;

    private LinearLayout btnBrand;
    private TextView txtBrand;
    private String brandID;
    private String brandName;
    private static final int REQUEST_CODE_SELECT_BRAND = 1003;

    private LinearLayout btnBagWeight;
    private TextView txtBagWeight;
    private String bagWeightID;
    private String bagWeightName;
    private static final int REQUEST_CODE_SELECT_BAG_WEIGHT = 1004;

    /**
     * The filter being edited; every change is written straight into this object rather than into
     * a copy.
     */
    private BaseQueryModel query;

    /**
     * Static so it outlives a recreated instance. Once a picker has replaced the ModelSingle
     * content with a DataDictionary, this is the only remaining reference to the query. It is
     * shared by every instance of this screen.
     */
    private static BaseQueryModel lastQuery;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_huafei_material_filter);
        // This must run before initData, because initQuery reads these fields to prefill the
        // labels. On first creation ModelSingle must already hold a BaseQueryModel, or the cast
        // throws. On recreation, when a picker entry may be held there, the earlier query is reused.
        Object model = ModelSingle.getInstance().getModel();
        // The instanceof test covers a recreation where ModelSingle still holds the query. Only a
        // recreated screen whose model is no longer a BaseQueryModel falls back to lastQuery.
        if (savedInstanceState == null || model instanceof BaseQueryModel) {
            query = (BaseQueryModel) model;
            lastQuery = query;
        } else {
            query = lastQuery;
        }
        initBase();
        findViewById(R.id.btn_reset).setOnClickListener(this);
        findViewById(R.id.btn_ok).setOnClickListener(this);
        initData();
    }

    private void initData() {
        btnMaterialClass = (LinearLayout) findViewById(R.id.btnMaterialClass);
        btnContains = (LinearLayout) findViewById(R.id.btnContains);
        btnBrand = (LinearLayout) findViewById(R.id.btnBrand);
        btnBagWeight = (LinearLayout) findViewById(R.id.btnBagWeight);

        txtMaterialClass = (TextView) findViewById(R.id.txtMaterialClass);
        txtContains = (TextView) findViewById(R.id.txtContains);
        txtBrand = (TextView) findViewById(R.id.txtBrand);
        txtBagWeight = (TextView) findViewById(R.id.txtBagWeight);

        btnMaterialClass.setOnClickListener(this);
        btnContains.setOnClickListener(this);
        btnBrand.setOnClickListener(this);
        btnBagWeight.setOnClickListener(this);

        initQuery();
    }

    /**
     * Copies the keys of entries already chosen into the labels, so reopening the filter shows the
     * current state. A null field leaves its label with the layout's text.
     */
    private void initQuery() {
        if (query.materialClass != null) {
            txtMaterialClass.setText(query.materialClass.getKey());
        }
        if (query.brand != null) {
            txtBrand.setText(query.brand.getKey());
        }
        if (query.contains != null) {
            txtContains.setText(query.contains.getKey());
        }
        if (query.bagWeight != null) {
            txtBagWeight.setText(query.bagWeight.getKey());
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves the query and the labels unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_SELECT_MATERIAL_CLASS) {
                // The picker is expected to have left a DataDictionary in ModelSingle; its value
                // is the ID and its key is the display label. For example, a brand pick under code
                // 1003 sets query.brand and shows the brand's key in txtBrand.
                DataDictionary materialClass = (DataDictionary) ModelSingle.getInstance().getModel();
                materialClassID = materialClass.getValue();
                materialClassName = materialClass.getKey();
                query.materialClass=materialClass;
                txtMaterialClass.setText(materialClassName);
            }
            if (requestCode == REQUEST_CODE_SELECT_CONTAINS) {
                DataDictionary contains = (DataDictionary) ModelSingle.getInstance().getModel();
                containsID = contains.getValue();
                containsName = contains.getKey();
                query.contains=contains;
                txtContains.setText(containsName);
            }
            if (requestCode == REQUEST_CODE_SELECT_BRAND) {
                DataDictionary brand = (DataDictionary) ModelSingle.getInstance().getModel();
                brandID = brand.getValue();
                brandName = brand.getKey();
                query.brand=brand;
                txtBrand.setText(brandName);
            }
            if (requestCode == REQUEST_CODE_SELECT_BAG_WEIGHT) {
                DataDictionary bagWeight = (DataDictionary) ModelSingle.getInstance().getModel();
                bagWeightID = bagWeight.getValue();
                bagWeightName = bagWeight.getKey();
                query.bagWeight=bagWeight;
                txtBagWeight.setText(bagWeightName);
            }
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Each row button opens the same picker with a different dictionary type string, while
        // reset and OK act on this screen only.
        switch (v.getId()) {
            case R.id.btnMaterialClass:
                intent = new Intent(this, SelectDataDictionaryActivity.class).
                        putExtra("type", "eb_material_class");
                startActivityForResult(intent, REQUEST_CODE_SELECT_MATERIAL_CLASS);

                break;
            case R.id.btnContains:
                intent = new Intent(this, SelectDataDictionaryActivity.class).
                        putExtra("type", "eb_contents_weight");
                startActivityForResult(intent, REQUEST_CODE_SELECT_CONTAINS);

                break;
            case R.id.btnBrand:
                intent = new Intent(this, SelectDataDictionaryActivity.class).
                        putExtra("type", "eb_brand");
                startActivityForResult(intent, REQUEST_CODE_SELECT_BRAND);

                break;
            case R.id.btnBagWeight:
                intent = new Intent(this, SelectDataDictionaryActivity.class).
                        putExtra("type", "eb_package_weight");
                startActivityForResult(intent, REQUEST_CODE_SELECT_BAG_WEIGHT);
                break;
            case R.id.btn_reset:
                resetQuery();
                break;
            case R.id.btn_ok:
                // Nothing else is attached to the result; the caller gets the edits only through
                // the query object changed above.
                setResult(Activity.RESULT_OK);
                finish();
                break;
        }
    }

    /**
     * Nulls all four fields and sets each label to the same placeholder text. The screen stays
     * open, so the cleared filter reaches the caller only after OK is pressed.
     */
    private void resetQuery() {
        query.brand=null;
        this.txtBrand.setText("不限");
        query.contains=null;
        this.txtContains.setText("不限");
        query.bagWeight=null;
        this.txtBagWeight.setText("不限");
        query.materialClass=null;
        this.txtMaterialClass.setText("不限");
    }
}
