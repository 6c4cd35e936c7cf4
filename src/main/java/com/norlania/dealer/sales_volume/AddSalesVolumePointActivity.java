/*
 * Records one sales-volume entry for a terminal node and posts it to the server. Intent extras
 * supply the terminal, dealer and brand, and a separate material activity supplies product details
 * through the ModelSingle shared model. The user also picks a delivery date and types a tonnage.
 * sumitData validates the screen's text fields in a fixed order and passes them to postFeedback.
 * postFeedback sends JSON and, when the reply status is 0, finishes with RESULT_OK so the caller
 * can refresh.
 */
package com.norlania.dealer.sales_volume;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.bigtotoro.util.DateUtil;
import com.bigtotoro.util.ProgressUtil;
import com.bigtotoro.util.StringUtil;
import com.bigtotoro.util.ToastUtil;
import com.google.gson.Gson;
import com.norlania.dealer.BaseAppActivity;
import com.norlania.dealer.R;
import com.norlania.dealer.SelectMaterialActivity;
import com.norlania.dealer.models.BaseResponse;
import com.norlania.dealer.models.Dict;
import com.norlania.dealer.models.ModelSingle;
import com.norlania.dealer.models.OrderMaterial;
import com.norlania.dealer.net.DataManager;
import com.norlania.dealer.net.HttpSubscriber;
import com.norlania.dealer.util.MyHttpUtil;

import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AddSalesVolumePointActivity extends BaseAppActivity implements View.OnClickListener{
    /**
     * Request code that onActivityResult matches to know the result came from
     * SelectMaterialActivity.
     */
    private static final int REQUEST_CODE_ADD_MATERIAL = 1001;

    private TextView txtDistributorName, txtTerminalName,txtMaterialName,txtMaterialCode,txtBrand,txtTechnology,txtFormulaRate;
    private EditText editTotalShipment;
    private ImageView btnCalendar;
    private LinearLayout btnBrand,btnTechnology,btnMaterial;
    private TextView tv_data;

    private String crmBrandID;
    private String materialClassID;

    /**
     * Identifiers and labels copied from the launching Intent in initView; id becomes
     * kjTerminalNodeId and brandId becomes brandId in the posted JSON.
     */
    private String id;
    private String dealerId;
    private String name;
    private String dealerName;
    private String brand;
    private String brandId;
    /**
     * Material class taken from the chosen material, sent as technology; the screen shows the
     * class name instead.
     */
    private String technology;

    private Dialog dialog;
    TimePickerView pvTime1;

    private Dict org0, org1;
    /**
     * Chooses which slot openFilterType fills: 0 updates org0 and the brand text, 1 updates org1
     * and the technology text.
     */
    private int type_org = 0;
    private OrderMaterial material;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_point);

        initBase();
        initView();

        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.submit).setOnClickListener(this);
        findViewById(R.id.btnMaterial).setOnClickListener(this);

    }

    private void initView() {
        // Each extra is null if the caller did not put it, and the matching TextView then shows
        // empty text.
        id=getIntent().getStringExtra("id");
        dealerId=getIntent().getStringExtra("dealerId");
        name=getIntent().getStringExtra("name");
        dealerName=getIntent().getStringExtra("dealerName");
        brand=getIntent().getStringExtra("brand");
        brandId=getIntent().getStringExtra("brandId");

        txtDistributorName = findViewById(R.id.txtDistributorName);
        txtTerminalName = findViewById(R.id.txtTerminalName);
        txtMaterialName = findViewById(R.id.txtMaterialName);
        txtMaterialCode = findViewById(R.id.txtMaterialCode);
        txtBrand = findViewById(R.id.txtBrand);
        txtTechnology = findViewById(R.id.txtTechnology);
        txtFormulaRate = findViewById(R.id.txtFormulaRate);
        editTotalShipment = findViewById(R.id.editTotalShipment);
        btnCalendar = findViewById(R.id.btnCalendar);
        btnBrand = findViewById(R.id.btnBrand);
        tv_data = findViewById(R.id.tv_data);
        btnTechnology = findViewById(R.id.btnTechnology);


        txtDistributorName.setText(dealerName);
        txtTerminalName.setText(name);
        txtBrand.setText(brand);

        btnCalendar.setOnClickListener(this);
        btnTechnology.setOnClickListener(this);
        btnBrand.setOnClickListener(this);

        editTotalShipment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Caps the tonnage at two decimal places. With "12.345", posDot is 2 and 6-2-1 = 3 >
            // 2, so the character at index 5 is deleted, leaving "12.34".
            @Override
            public void afterTextChanged(Editable s) {
                String temp=s.toString();
                int posDot=temp.indexOf(".");
                // No dot (-1) or a leading dot (0) leaves the text untouched.
                if(posDot<=0)
                    return;
                if(temp.length()-posDot-1>2)
                {
                    // Changing the Editable here runs this watcher again, so a paste with many
                    // decimals loses one digit per pass until only two remain.
                    s.delete(posDot+3,posDot+4);
                }

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.btnCalendar:
                openDatePicker1();
                break;
            case R.id.btnMaterial://选择产品
                // Forwards all of this screen's extras so the material picker gets the same
                // context; its pick comes back in onActivityResult.
                startActivityForResult(new Intent(AddSalesVolumePointActivity.this, SelectMaterialActivity.class)
                        .putExtras(getIntent().getExtras()), REQUEST_CODE_ADD_MATERIAL);
                break;
            case R.id.submit:
                sumitData();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick (any result other than RESULT_OK) keeps the earlier material and
        // labels.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_ADD_MATERIAL://产品
                    // The picker leaves its choice in the ModelSingle shared model rather than in
                    // the result Intent, so it is read from there and cast to OrderMaterial.
                    material= (OrderMaterial) ModelSingle.getInstance().getModel();
                    txtMaterialName.setText(material.getMaterialName());
                    txtMaterialCode.setText(material.getMaterialCode());
                    txtTechnology.setText(material.getMaterialClassName());
                    // The formula rate comes from the material's matchEq, so sumitData's
                    // six-character check tests whatever value the material carried.
                    txtFormulaRate.setText(material.getMatchEq());
                    technology=material.getMaterialClass();
                    break;
            }
        }
    }

    /**
     * Reads the displayed values, not the fields, so the date, material and rate count only once
     * they are shown on screen.
     */
    private void sumitData() {
        String btn_data = tv_data.getText().toString().trim();
        String btn_product = txtMaterialName.getText().toString().trim();
        String btn_technology = txtTechnology.getText().toString().trim();
        String edit_match_th = txtFormulaRate.getText().toString().trim();
        String edit_db_sd = editTotalShipment.getText().toString().trim();

        // Checks run in this order and only the first failure is shown. For example, an empty
        // product and an empty date report just the product.
        if (TextUtils.isEmpty(btn_product)) {
            ToastUtil.showOnUi(this, "请选选择产品");
        } else if (TextUtils.isEmpty(btn_technology)) {
            ToastUtil.showOnUi(this, "请先选择工艺");
        } else if (TextUtils.isEmpty(edit_match_th)) {
            ToastUtil.showOnUi(this, "请填写配比数");
        }else if (TextUtils.isEmpty(edit_db_sd)) {
            ToastUtil.showOnUi(this, "请填写吨数");
        }else if (TextUtils.isEmpty(btn_data)) {
            ToastUtil.showOnUi(this, "请先选择日期");
        } else if (edit_match_th.length()!=6) {
            ToastUtil.showOnUi(this, "请填写正确的配比数");
        } else {
            postFeedback(btn_data,edit_match_th,edit_db_sd);
        }


    }

    /**
     * Material name and code are read again from their TextViews, and id, brandId and technology
     * come from fields set earlier.
     */
    private void postFeedback(String data,String match_th,String db_sd) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("kjTerminalNodeId", id);
            jsonObject.put("deliveryDate", data);
            jsonObject.put("salesVolume", db_sd);
            jsonObject.put("matchEq", match_th);
            jsonObject.put("brandId", brandId);
            jsonObject.put("technology",technology);
            jsonObject.put("materialName", txtMaterialName.getText().toString().trim());
            jsonObject.put("materialCode", txtMaterialCode.getText().toString().trim());

            // The object is replaced by what getJsonObjWithLogin returns, so the posted body is
            // that result, not the map built above.
            jsonObject = MyHttpUtil.getJsonObjWithLogin(this, jsonObject);
            Log.e("json", jsonObject.toString());
            // The dialog is created only after the JSON is built, so a JSONException above returns
            // with no dialog showing.
            dialog = ProgressUtil.createDialog(this, "正在连接");
            dialog.show();

            new DataManager(this)
                    .loadPostJsonInfoWithJson("https://ebsc.dealer.example/prod-api/appdealer/api/terminal/sales/save", jsonObject.toString())
                    .subscribe(new HttpSubscriber<String>() {
                        @Override
                        public void onNext(String s) {
                            dialog.dismiss();
                            BaseResponse response = new Gson().fromJson(s, BaseResponse.class);
                            // Status 0 means success: RESULT_OK tells the caller to refresh, and
                            // finish closes the screen. Any other status keeps the form and shows
                            // the server's msg.
                            if (response.getStatus() == 0) {
                                setResult(RESULT_OK);
                                finish();
                            } else {
                                Toast.makeText(AddSalesVolumePointActivity.this, "" + response.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            dialog.dismiss();
                            Toast.makeText(AddSalesVolumePointActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void openDatePicker1() {
        // Builds a new picker on each calendar tap and keeps it in pvTime1 so the callback can
        // dismiss it.
        pvTime1 = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                String data = StringUtil.getDateFormat(date, "yyyy-MM-dd");
                String curent_data = StringUtil.getDateFormat("yyyy-MM-dd");
                // Both dates use the yyyy-MM-dd format, so only the day matters. A negative
                // comparison of today with the chosen day rejects the pick, and because dismiss is
                // skipped the picker stays open for another choice.
                if (DateUtil.compareDate(curent_data, data, "yyyy-MM-dd") < 0) {
                    Toast.makeText(AddSalesVolumePointActivity.this, "发货日期不能大于当前日期", Toast.LENGTH_SHORT).show();
                } else {
                    pvTime1.dismiss();
                    tv_data.setText(data);
                }
            }
        }).build();
        pvTime1.show();
    }

    /**
     * Shows a one-column list of Dict items. options1 is the index into data, and the chosen
     * item's value is stored as crmBrandID or materialClassID depending on type_org.
     */
    private void openFilterType(final List<Dict> data) {
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                Dict org = data.get(options1);

                if (type_org == 0) {
                    // Picking the item already held (same id) changes nothing. A new id replaces
                    // the slot, its value and the label.
                    if (org0 == null || !org0.getId().equals(org.getId())) {
                        org0 = org;
                        crmBrandID = org0.getValue();
                        txtBrand.setText(org.getKey() + "");
                    }
                } else if (type_org == 1) {
                    if (org1 == null || !org1.getId().equals(org.getId())) {
                        org1 = org;
                        materialClassID = org1.getValue();
                        txtTechnology.setText(org.getKey() + "");
                    }
                }
            }
        }).build();
        pvOptions.setPicker(data);
        pvOptions.show();
    }
}
