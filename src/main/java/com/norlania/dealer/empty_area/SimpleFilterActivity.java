/*
 * Lets the user set a single brand filter on a shared query object, then confirm it, reset it or
 * leave. The query is taken from ModelSingle for this class, so edits made here are seen by
 * whoever holds that same object. Confirming only sets RESULT_OK and finishes, with no data in the
 * result. Picking a brand opens the dictionary picker for type "crm_brand", and the picked entry
 * is read back from ModelSingle.
 */
package com.norlania.dealer.empty_area;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norlania.dealer.BaseAppActivity;
import com.norlania.dealer.R;
import com.norlania.dealer.SelectDataDictionaryActivity;
import com.norlania.dealer.models.BaseQueryModel;
import com.norlania.dealer.models.DataDictionary;
import com.norlania.dealer.models.ModelSingle;

/**
 * 空白村查询界面
 */
public class SimpleFilterActivity extends BaseAppActivity implements View.OnClickListener {

    public static final int REQUEST_CODE_BRANDS = 1001;//选择品牌

    /**
     * Edited in place. Leaving with back therefore keeps any brand that was picked or reset here.
     */
    private BaseQueryModel query;

    private TextView txtBrand;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_simple_filter);
        // The caller puts a BaseQueryModel into ModelSingle before starting this screen; a
        // recreated screen reuses it after a pick has replaced it there.
        query = ModelSingle.getInstance().query(getClass());
        initBase();
        initView();
    }

    private void initView() {


        txtBrand = findViewById(R.id.txtBrand);

        findViewById(R.id.item_brand).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.btn_ok).setOnClickListener(this);
        findViewById(R.id.btn_reset).setOnClickListener(this);

        initQuery();
    }

    private void initQuery() {

        // A null brand leaves the label as the layout sets it.
        if (query.brand != null) {
            txtBrand.setText("" + query.brand.getKey());
        }
    }

    private void reset() {

        // Clears only the brand, in the shared query itself, and the screen stays open.
        query.brand = null;
        txtBrand.setText("请选择");
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.item_brand:
                startActivityForResult(new Intent(this, SelectDataDictionaryActivity.class).putExtra("type", "crm_brand"), REQUEST_CODE_BRANDS);
                break;
            case R.id.back:
                finish();
                break;
            // Only the result code tells the caller to use the query. The filter values stay in
            // the shared query object.
            case R.id.btn_ok:
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.btn_reset:
                reset();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick changes nothing. A confirmed pick is read from ModelSingle's model
        // rather than from the result Intent, and cast to DataDictionary.
        if (resultCode == RESULT_OK) {

            switch (requestCode) {
                case REQUEST_CODE_BRANDS: {
                    query.brand = (DataDictionary) ModelSingle.getInstance().getModel();
                    txtBrand.setText("" + query.brand.getKey());
                }
                break;
            }
        }
    }
}
