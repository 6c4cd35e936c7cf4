/*
 * Lets a user edit one existing sales-volume record: the intent supplies the record id, dealer and
 * terminal names and brand, the screen fetches the record's details from the server to fill the
 * form, and the submit button posts the edited values back. Product, technology and formula rate
 * come either from the fetched record or from the material selection screen, whose pick is read
 * through ModelSingle in onActivityResult. The delivery date comes from a date picker that refuses
 * dates after today. Both network calls share one progress dialog field, and a successful save
 * returns RESULT_OK to the caller and closes the screen.
 */
package com.norlania.dealer.sales_volume;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.norlania.dealer.models.ModifySalesVolumeData;
import com.norlania.dealer.models.OrderMaterial;
import com.norlania.dealer.net.DataManager;
import com.norlania.dealer.net.HttpSubscriber;
import com.norlania.dealer.util.MyHttpUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 销量点修改
 */
public class ModifySalesVolumePointActivity extends BaseAppActivity implements View.OnClickListener {

    private TextView txtDistributorName, txtTerminalName, txtBrand, txtTechnology,
            txtDate, txtFormulaRate, txtMaterialCode, txtMaterialName;
    private EditText editTotalShipment;
    private LinearLayout btnBrand, btnTechnology;
    private ImageView btnCalendar;

    /**
     * Request code that identifies the return from the material selection screen in
     * onActivityResult.
     */
    private static final int REQUEST_CODE_ADD_MATERIAL = 1001;

    /**
     * Last material picked on the selection screen; its name, code, class and formula rate
     * overwrite the form fields.
     */
    private OrderMaterial material;

    /**
     * Chooses which field openFilterType updates when an option is picked; any value other than 0
     * or 1 makes the pick do nothing.
     */
    private int type_org = 0;   //0品牌   1工艺
    /**
     * Most recent brand and technology Dict chosen in openFilterType; a new pick only applies when
     * its id differs from the stored one, so choosing the same entry again leaves the fields
     * untouched.
     */
    private Dict org0, org1;

    TimePickerView pvTime1;

    /**
     * Id of the record being edited, read from the intent; it keys both the detail fetch and the
     * save request, so the save targets this same record.
     */
    private String salesVolumeId;

    private String dealerId;
    private String name;
    private String dealerName;
    /**
     * Terminal node id from the intent, sent as kjTerminalNodeId when saving.
     */
    private String id;
    private String brand;
    /**
     * Brand id from the intent; the save request sends this value as brandId.
     */
    private String brandId;
    /**
     * Brand id taken from the fetched record, or from a brand picked in openFilterType.
     */
    private String crmBrandID;
    /**
     * Technology id; it starts from the fetched record, is replaced when a material or technology
     * is picked, and is what the save request sends as technology.
     */
    private String materialClassID;
    /**
     * Progress dialog shared by both requests; each request replaces it, and its callbacks dismiss
     * whichever dialog is current.
     */
    private Dialog dialog;
    private int posintion;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_sales_volume_point);

        initBase();
        // initView also reads the intent extras and starts the detail fetch, so the layout must be
        // set before it runs.
        initView();
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.submit).setOnClickListener(this);
    }

    private void initView() {
        txtDistributorName = findViewById(R.id.txtDistributorName);
        txtTerminalName = findViewById(R.id.txtTerminalName);
        txtBrand = findViewById(R.id.txtBrand);
        txtTechnology = findViewById(R.id.txtTechnology);
        txtDate = findViewById(R.id.txtDate);
        txtFormulaRate = findViewById(R.id.txtFormulaRate);
        editTotalShipment = findViewById(R.id.editTotalShipment);
        btnTechnology = findViewById(R.id.btnTechnology);
        btnBrand = findViewById(R.id.btnBrand);
        btnCalendar = findViewById(R.id.btnCalendar);
        txtMaterialCode = findViewById(R.id.txtMaterialCode);
        txtMaterialName = findViewById(R.id.txtMaterialName);
        btnCalendar.setOnClickListener(this);
        findViewById(R.id.btnMaterial).setOnClickListener(this);
        Intent intent = getIntent();
        if (intent != null) {
            salesVolumeId = intent.getStringExtra("salesVolumeId");
            dealerId = intent.getStringExtra("dealerId");
            name = intent.getStringExtra("name");
            dealerName = intent.getStringExtra("dealerName");
            id = intent.getStringExtra("id");
            brand = intent.getStringExtra("brand");
            brandId = intent.getStringExtra("brandId");
            txtDistributorName.setText(dealerName);
            txtTerminalName.setText(name);
            txtBrand.setText(brand);
            // The fetch runs only when an intent is present, after the header texts have been set
            // from its extras.
            postGetSalesVolumeData();
        }
    }

    /**
     * 获取销量详情
     */
    private void postGetSalesVolumeData() {
        JSONObject json = new JSONObject();
        try {
            json.put("id", salesVolumeId);

            // The id-only payload is wrapped by MyHttpUtil.getJsonObjWithLogin, and the wrapped
            // object, not json, is what gets posted.
            JSONObject JsonReq = MyHttpUtil.getJsonObjWithLogin(ModifySalesVolumePointActivity.this, json);

            Log.e("json", JsonReq.toString());

            dialog = ProgressUtil.createDialog(ModifySalesVolumePointActivity.this, "正在连接");
            dialog.show();
            DataManager manager = new DataManager(ModifySalesVolumePointActivity.this);
            manager.loadPostJsonInfoWithJson("https://api.dealer.example/prod-api/appdealer/api/terminal/sales/get", JsonReq.toString()).subscribe(new HttpSubscriber<String>() {
                @Override
                public void onNext(String response) {
                    dialog.dismiss();

                    // The response is parsed twice: first as BaseResponse to read status and
                    // message, then, when status is 0, as ModifySalesVolumeData for the payload. A
                    // null parse result leaves the form unchanged and shows no toast.
                    BaseResponse baseResponse = new Gson().fromJson(response, BaseResponse.class);
                    Log.e("0000000", response.toString());

                    if (baseResponse != null) {
                        if (baseResponse.getStatus() == 0) {
                            ModifySalesVolumeData detailData = new Gson().fromJson(response, ModifySalesVolumeData.class);
                            if (detailData != null) {
                                ModifySalesVolumeData.DataBean bean = detailData.getData();
                                if (bean != null) {
                                    //初始化数据
                                    crmBrandID = bean.getBrandId();
                                    materialClassID = bean.getTechnology();
                                    txtMaterialName.setText(bean.getMaterialName());
                                    txtMaterialCode.setText(bean.getMaterialCode());
                                    txtFormulaRate.setText(bean.getMatchEq());
                                    editTotalShipment.setText(bean.getSalesVolume());
                                    txtTechnology.setText(bean.getTechnologyName());
                                    txtDate.setText(bean.getDeliveryDate());
                                }
                            }
                        } else {
                            // Any non-zero status shows the server message; concatenating with an
                            // empty string turns a null message into the text null instead of
                            // failing.
                            Toast.makeText(ModifySalesVolumePointActivity.this, "" + baseResponse.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    dialog.dismiss();
                    Toast.makeText(ModifySalesVolumePointActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 保存修改后的销量信息
     */
    private void postFeedback() {
        JSONObject json = new JSONObject();
        try {
            // Values are read from the form as displayed at submit time and trimmed, so a newly
            // picked material or date replaces the fetched one.
            String txtDate1 = txtDate.getText().toString().trim();
            String txtFormulaRate1 = txtFormulaRate.getText().toString().trim();
            String txtMaterialName1 = txtMaterialName.getText().toString().trim();
            String txtMaterialCode1 = txtMaterialCode.getText().toString().trim();
            String editTotalShipment1 = editTotalShipment.getText().toString().trim();

            // The record id makes this an edit of the existing record; brandId is the intent value
            // and technology is materialClassID.
            json.put("id", salesVolumeId);
            json.put("kjTerminalNodeId", id);
            json.put("deliveryDate", txtDate1);
            json.put("salesVolume", editTotalShipment1);
            json.put("matchEq", txtFormulaRate1);
            json.put("brandId", brandId);
            json.put("materialCode", txtMaterialCode1);
            json.put("materialName", txtMaterialName1);
            json.put("technology", materialClassID);

            JSONObject JsonReq = MyHttpUtil.getJsonObjWithLogin(ModifySalesVolumePointActivity.this, json);

            Log.e("json", JsonReq.toString());

            dialog = ProgressUtil.createDialog(ModifySalesVolumePointActivity.this, "正在连接");
            dialog.show();
            DataManager manager = new DataManager(ModifySalesVolumePointActivity.this);
            manager.loadPostJsonInfoWithJson("https://api.dealer.example/prod-api/appdealer/api/terminal/sales/save", JsonReq.toString()).subscribe(new HttpSubscriber<String>() {
                @Override
                public void onNext(String response) {
                    dialog.dismiss();

                    BaseResponse baseResponse = new Gson().fromJson(response, BaseResponse.class);
                    // Status 0 hands RESULT_OK back to the caller and closes; any other status
                    // keeps the screen open with the server message so the user can retry.
                    if (baseResponse.getStatus() == 0) {
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        Toast.makeText(ModifySalesVolumePointActivity.this, "" + baseResponse.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    dialog.dismiss();
                    Toast.makeText(ModifySalesVolumePointActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;

            case R.id.btnMaterial:
                // All extras this screen was started with are forwarded to the selection screen,
                // so it receives the same dealer and brand values.
                Intent intent = new Intent(this, SelectMaterialActivity.class)
                        .putExtras(getIntent().getExtras());
                startActivityForResult(intent, REQUEST_CODE_ADD_MATERIAL);
                break;
            case R.id.btnCalendar:
                openDatePicker1();
                break;
            case R.id.submit:
                // Submit is blocked until a product name is present and the formula rate text is
                // exactly six characters long after trimming; for example a five-character rate is
                // rejected with a toast and no request is sent.
                if (TextUtils.isEmpty(txtMaterialName.getText().toString().trim())) {
                    ToastUtil.showOnUi(this, "请选选择产品");
                    return;
                }
                if (txtFormulaRate.getText().toString().trim().length() !=6) {
                    ToastUtil.showOnUi(this, "请填写正确的配比数");
                    return;
                }
                postFeedback();
                break;

            default:
                break;
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return for the material request is handled; a cancelled pick leaves the
        // form as it was.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_ADD_MATERIAL) {
                // The pick is not read from data but from ModelSingle's shared model, cast to
                // OrderMaterial; it then overwrites name, code, technology text, technology id and
                // formula rate together.
                material = (OrderMaterial) ModelSingle.getInstance().getModel();
                txtMaterialName.setText(material.getMaterialName());
                txtMaterialCode.setText(material.getMaterialCode());
                txtTechnology.setText(material.getMaterialClassName());
                materialClassID = material.getMaterialClass();
                txtFormulaRate.setText(material.getMatchEq());

            }
        }
    }

    /**
     * Reformats a date string from the yyyy-MM-dd pattern into yyyyMMdd by parsing and formatting
     * again, which drops the dashes; if parsing throws, the stack trace is printed and null is
     * returned.
     */
    private String DateFormat(String str) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);  // 输入的时间格式，比如字符串的时间“2017-7-6”
        Date date = null;
        try {
            date = simpleDateFormat.parse(str);
            SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("yyyyMMdd"); // 输出的时间格式，比如“20170706”
            return simpleDateFormat2.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    //弹出发货日期选择
    private void openDatePicker1() {
        // A new picker is built on every call and kept in pvTime1 so the selection listener can
        // dismiss it.
        pvTime1 = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                String str = StringUtil.getDateFormat(date, "yyyy-MM-dd");
                String dateTime = StringUtil.getDateFormat("yyyy-MM-dd");
                // Today's date and the chosen date are compared as yyyy-MM-dd strings; a negative
                // result keeps the picker open with a warning, otherwise the picker closes and the
                // text field takes the chosen date.
                int result = DateUtil.compareDate(dateTime, str, "yyyy-MM-dd");
                if (result < 0) {
                    Toast.makeText(ModifySalesVolumePointActivity.this, "发货日期不能大于当前日期", Toast.LENGTH_SHORT).show();
                } else {
                    pvTime1.dismiss();
                    txtDate.setText(str);
                }
            }
        }).build();
        pvTime1.show();
    }


    //选择工艺、品牌
    private void openFilterType(final List<Dict> data) {
        // options1 indexes data, so data must be the same list passed to setPicker below.
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                Dict dict = data.get(options1);
                if (type_org == 0) {
                    if (org0 == null || !org0.getId().equals(dict.getId())) {
                        org0 = dict;
                        // The Dict value becomes the stored id while its key is the shown text;
                        // appending an empty string turns the key into text.
                        crmBrandID = org0.getValue();
                        txtBrand.setText(dict.getKey()+"");
                    }
                } else if (type_org == 1) {
                    if (org1 == null || !org1.getId().equals(dict.getId())) {
                        org1 = dict;
                        materialClassID = org1.getValue();
                        txtTechnology.setText(dict.getKey()+"");
                    }
                }
            }
        }).build();
        pvOptions.setPicker(data);
        pvOptions.show();
    }
}
