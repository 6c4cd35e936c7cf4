/*
 * Edits one signboard row before handing it back to the caller. The row object stays in the
 * material field for the whole screen, because each of the four pickers it opens puts its result
 * into ModelSingle.model and replaces what the caller stored there. Submit writes the row back
 * into model just before finishing. Typed values stay in the EditTexts until submit copies them
 * over, while picker results go into material at once: a display name from the key and an ID from
 * the value.
 */
package com.norlania.dealer.ad_goods;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.norlania.dealer.BaseAppActivity;
import com.norlania.dealer.R;
import com.norlania.dealer.SelectDataDictionaryActivity;
import com.norlania.dealer.models.DataDictionary;
import com.norlania.dealer.models.DecorateMaterial;
import com.norlania.dealer.models.ModelSingle;
import com.norlania.dealer.util.MathsUtils;

/**
 * 店招明细：编辑一行店招。新增时编辑 ModelSingle.model 中的空行；修改时（extra modify）读取
 * ModelSingle.mode2 中的行，编辑其副本（保留 position）。确定后把该行放回 ModelSingle.model 并返回 RESULT_OK。
 */
public class AddDecorateMaterialActivity extends BaseAppActivity implements View.OnClickListener {

    /**
     * One request code per picker, so onActivityResult knows which pair of fields a result fills.
     */
    private static final int REQUEST_CODE_POINT_TYPE = 1001;
    private static final int REQUEST_CODE_VERSION = 1002;
    private static final int REQUEST_CODE_SALE_BRAND = 1003;
    private static final int REQUEST_CODE_STORE_TYPE = 1004;

    /**
     * When adding, this is the very object the caller put in ModelSingle.model; when modifying, it
     * is a new object seeded from the caller's row.
     */
    private DecorateMaterial material;
    private EditText editLength, editWidth, editContent, editCount, editShopName, editDetailAddress, editShopkeeper, editPhone;
    private TextView txtAcreage, txtPointType, txtBanshi, txtSaleBrand, txtDecorateType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_decorate_material);
        // Stays null when adding; when modifying, it supplies the typed values once the views
        // exist.
        DecorateMaterial row = null;
        // Only the presence of the "modify" extra matters, not its value.
        if (getIntent().getStringExtra("modify") != null) {
            row = (DecorateMaterial) ModelSingle.getInstance().getMode2();
            // Only the position and the four picked name and ID pairs are copied here; the typed
            // values reach the new object through the EditTexts at submit.
            material = new DecorateMaterial();
            material.setPosition(row.getPosition());
            material.setUniqueStore(row.getUniqueStore());
            material.setUniqueStoreID(row.getUniqueStoreID());
            material.setVersion(row.getVersion());
            material.setVersionID(row.getVersionID());
            material.setSaleBrand(row.getSaleBrand());
            material.setSaleBrandID(row.getSaleBrandID());
            material.setStoreType(row.getStoreType());
            material.setStoreTypeID(row.getStoreTypeID());
        } else {
            material = (DecorateMaterial) ModelSingle.getInstance().getModel();
        }
        initBase();
        // initView must run first, because it looks up the EditTexts and they are null before
        // that.
        initView();
        if (row != null) {
            // The length box holds the row's height, matching setHeight in submit. Setting these
            // two texts fires the area watcher, so modified rows show their area too.
            editLength.setText(row.getHeight());
            editWidth.setText(row.getWidth());
            editContent.setText(row.getContent());
            editCount.setText(row.getStoreNum());
            editShopName.setText(row.getTerminalName());
            editDetailAddress.setText(row.getDetailAddress());
            editShopkeeper.setText(row.getStorerName());
            editPhone.setText(row.getSaleTel());
        }
    }

    private EditText findEdit(int id) {
        return (EditText) findViewById(id);
    }

    private void initView() {
        editLength = findEdit(R.id.editLength);
        editWidth = findEdit(R.id.editWidth);
        editContent = findEdit(R.id.editContent);
        editCount = findEdit(R.id.editCount);
        editShopName = findEdit(R.id.editShopName);
        editDetailAddress = findEdit(R.id.editDetailAddress);
        editShopkeeper = findEdit(R.id.editShopkeeper);
        editPhone = findEdit(R.id.editPhone);
        txtAcreage = (TextView) findViewById(R.id.txtAcreage);
        txtPointType = (TextView) findViewById(R.id.txtPointType);
        txtBanshi = (TextView) findViewById(R.id.txtBanshi);
        txtSaleBrand = (TextView) findViewById(R.id.txtSaleBrand);
        txtDecorateType = (TextView) findViewById(R.id.txtDecorateType);
        // show skips null values, so an unpicked field keeps the layout's own text.
        show(txtPointType, material.getUniqueStore());
        show(txtBanshi, material.getVersion());
        show(txtSaleBrand, material.getSaleBrand());
        show(txtDecorateType, material.getStoreType());

        // Recomputes the area after every change to length or width; both boxes share this
        // watcher.
        TextWatcher areaWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                txtAcreage.setText(area());
            }
        };
        editLength.addTextChangedListener(areaWatcher);
        editWidth.addTextChangedListener(areaWatcher);
        // When modifying, this still sees empty boxes and shows nothing; the texts set in onCreate
        // afterwards update it.
        txtAcreage.setText(area());

        findViewById(R.id.btnPointType).setOnClickListener(this);
        findViewById(R.id.btnBanshi).setOnClickListener(this);
        findViewById(R.id.btnSaleBrand).setOnClickListener(this);
        findViewById(R.id.btnDecorateType).setOnClickListener(this);
        findViewById(R.id.btnSubmit).setOnClickListener(this);
    }

    private static void show(TextView view, String text) {
        if (text != null) {
            view.setText(text);
        }
    }

    /** 面积 = 长 × 宽，两者都是数字时才有值。 */
    private String area() {
        try {
            double height = Double.parseDouble(editLength.getText().toString().trim());
            double width = Double.parseDouble(editWidth.getText().toString().trim());
            // For example, 2.5 and 4 give 10.0, which reserve2decimal then formats. Empty or
            // non-numeric text throws NumberFormatException and yields an empty area.
            return MathsUtils.reserve2decimal(height * width);
        } catch (NumberFormatException e) {
            return "";
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnPointType:
                startActivityForResult(new Intent(this, SelectDataDictionaryActivity.class).putExtra("type", "store_unique"), REQUEST_CODE_POINT_TYPE);
                break;
            case R.id.btnBanshi:
                // The format picker's result is read as a DataDictionary, like the results of the
                // other pickers.
                startActivityForResult(new Intent(this, ChoseDecorateFormatActivity.class), REQUEST_CODE_VERSION);
                break;
            case R.id.btnSaleBrand:
                startActivityForResult(new Intent(this, SelectDataDictionaryActivity.class).putExtra("type", "store_brand"), REQUEST_CODE_SALE_BRAND);
                break;
            case R.id.btnDecorateType:
                startActivityForResult(new Intent(this, SelectDataDictionaryActivity.class).putExtra("type", "门店类型"), REQUEST_CODE_STORE_TYPE);
                break;
            case R.id.btnSubmit:
                submit();
                break;
        }
    }

    private void submit() {
        String count = editCount.getText().toString().trim();
        // Checks run in this order and stop at the first failure: both dimensions numeric, a
        // format picked, a count entered. The other three pickers are optional.
        if (area().isEmpty()) {
            Toast.makeText(this, "请输入长和宽", Toast.LENGTH_SHORT).show();
            return;
        }
        if (material.getVersionID() == null) {
            Toast.makeText(this, "请选择版式", Toast.LENGTH_SHORT).show();
            return;
        }
        if (count.isEmpty()) {
            Toast.makeText(this, "请输入数量", Toast.LENGTH_SHORT).show();
            return;
        }
        material.setHeight(editLength.getText().toString().trim());
        material.setWidth(editWidth.getText().toString().trim());
        // Recomputed from the same texts, so it matches what was validated above.
        material.setArea(area());
        material.setContent(editContent.getText().toString().trim());
        material.setStoreNum(count);
        material.setTerminalName(editShopName.getText().toString().trim());
        material.setDetailAddress(editDetailAddress.getText().toString().trim());
        material.setStorerName(editShopkeeper.getText().toString().trim());
        material.setSaleTel(editPhone.getText().toString().trim());
        // The pickers may have left a DataDictionary in model, so the row is stored there again
        // for the caller to read.
        ModelSingle.getInstance().setModel(material);
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker changes nothing.
        if (resultCode != RESULT_OK) {
            return;
        }
        // Every picker launched here must leave a DataDictionary in model, since this cast assumes
        // one.
        DataDictionary picked = (DataDictionary) ModelSingle.getInstance().getModel();
        if (requestCode == REQUEST_CODE_POINT_TYPE) {
            // The key is shown and stored as the name; the value is stored as the ID.
            material.setUniqueStore(picked.getKey());
            material.setUniqueStoreID(picked.getValue());
            txtPointType.setText(picked.getKey());
        } else if (requestCode == REQUEST_CODE_VERSION) {
            material.setVersion(picked.getKey());
            material.setVersionID(picked.getValue());
            txtBanshi.setText(picked.getKey());
        } else if (requestCode == REQUEST_CODE_SALE_BRAND) {
            material.setSaleBrand(picked.getKey());
            material.setSaleBrandID(picked.getValue());
            txtSaleBrand.setText(picked.getKey());
        } else if (requestCode == REQUEST_CODE_STORE_TYPE) {
            material.setStoreType(picked.getKey());
            material.setStoreTypeID(picked.getValue());
            txtDecorateType.setText(picked.getKey());
        }
    }
}
