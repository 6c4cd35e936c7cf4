/*
 * Builds the header of a dealer order: dealer, shipping factory, transport mode, receive and
 * unload addresses, invoice type, delay choice, and either insured value or reference freight. The
 * "state" extra picks the setup: "0" fixes the dealer to the logged-in user's dealer, "1" locks
 * the invoice choice, and an "id" extra loads an existing order through getOrderInfo. Picker
 * screens return their choice through the shared ModelSingle singleton, and onActivityResult sorts
 * the results by request code. check_valid validates the form and starts
 * AddHuafeiOrderCenterActivity, passing scalar values as Intent extras and the address and detail
 * lists through ModelSingle. Three requests post login-wrapped JSON through DataManager and parse
 * the reply with Gson: order detail, freight unit price, and the dealer's invoice flag.
 */
package com.norlania.dealer.order;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.bigtotoro.util.ProgressUtil;
import com.bigtotoro.util.StringUtil;
import com.blankj.utilcode.util.KeyboardUtils;
import com.google.gson.Gson;
import com.luck.picture.lib.rxbus2.RxBus;
import com.norlania.dealer.BaseAppActivity;
import com.norlania.dealer.R;
import com.norlania.dealer.SelectBelongDistributorActivity;
import com.norlania.dealer.SelectDataDictionaryActivity;
import com.norlania.dealer.eventbus.HomeTabEvent;
import com.norlania.dealer.models.AddrList;
import com.norlania.dealer.models.BaseResponse;
import com.norlania.dealer.models.DataDictionary;
import com.norlania.dealer.models.Distributor;
import com.norlania.dealer.models.DistributorInfoResponse;
import com.norlania.dealer.models.ListDelivery;
import com.norlania.dealer.models.ListDetail;
import com.norlania.dealer.models.ModelSingle;
import com.norlania.dealer.models.OrderInfo;
import com.norlania.dealer.models.OrderInfoResponse;
import com.norlania.dealer.models.OrderSingle;
import com.norlania.dealer.models.OrderTotalInfoResponse;
import com.norlania.dealer.models.PublicityList;
import com.norlania.dealer.models.UserSingle;
import com.norlania.dealer.net.DataManager;
import com.norlania.dealer.net.HttpSubscriber;
import com.norlania.dealer.util.MyHttpUtil;
import com.norlania.dealer.util.MyStringUtils;
import com.norlania.dealer.widget.MyRadioButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for every button it registers, so each click is routed through the
 * id switch in onClick.
 */
public class AddOrderActivity extends BaseAppActivity implements View.OnClickListener{
    private View btnSelectDistributor;
    private String dealerName;
    private String dealerId;
    private Distributor distributor;
    /**
     * Each REQUEST_CODE_* value matches exactly one branch in onActivityResult. The codes 1001 to
     * 1007 must stay distinct or two pickers' results would be handled by the same branch.
     */
    public static final int REQUEST_CODE_SELECT_DISTRIBUTOR = 1001;
    private View btnDeliveryCompany;
    private TextView btnCancel;
    private TextView txtDeliveryCompany;
    private View btnUnloadAddress;
    private String userType;
    private OrderSingle orderSingle;
    /**
     * Holds the delay day count as the raw trimmed text of editDelayDay when delay is "yes", and
     * "" when delay is "no".
     */
    private String delayDay;
    private ImageView btnCalendar;
    private TextView txtDelayDate;
    /**
     * Holds "1" for delay and "0" for no delay. It is set only in check_valid and sent as the
     * "delayFlag" extra.
     */
    private String delayFlag;
    private EditText editDelayDay;
    private View btnBill;
    /**
     * Holds the receive address that is currently chosen. It starts as an empty AddrList so it is
     * never null, is filled from the loaded order or from an address picker, and is handed to the
     * next screen through ModelSingle.setModel.
     */
    private AddrList receiveAdderss;
    private String nromalAddress;
    /**
     * Defaults to "0" when the Intent carries no "state" extra. Values other than "0" and "1"
     * enable neither state branch in initView, onClick or check_valid.
     */
    private String state = "0";
    /**
     * When true, a successful order creation also posts a HomeTabEvent after this screen finishes.
     */
    private boolean fromHome = false;
    private String ovatText = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_order);
        // Missing extras give false, so only callers that pass "fromHome" trigger the home tab
        // event.
        fromHome = getIntent().getBooleanExtra("fromHome",false);
        // A null extra keeps the default "0" instead of overwriting state with null, which would
        // later break the state.equals calls.
        if(getIntent().getStringExtra("state") != null){
            state = getIntent().getStringExtra("state");
        }
        userType = UserSingle.getInstance().getUser(this).getSysUser().getUserType();
        initBase();

        // initView must run before getDistributorInfo, because that request's callback writes to
        // txtReceiptType, btnBill and LayoutOvat, which are bound here.
        initView();



        // Looks up the logged-in user's dealer record only to decide which invoice types may be
        // chosen. The dealer shown on the form comes from initView or getOrderInfo instead.
        getDistributorInfo();

    }

    /**
     * Holds the invoice-type row. getDistributorInfo shows or hides it from the dealer's zinvoice
     * flag.
     */
    private View LayoutOvat;

    /**
     * Binds every view, wires the click and radio listeners, applies the state rules, and finally
     * starts loading an existing order if an id was passed. The load runs asynchronously, so the
     * form first shows its defaults.
     */
    private void initView() {
        btnSelectDistributor = findViewById(R.id.btnSelectDistributor);
        LayoutOvat = findViewById(R.id.LayoutOvat);
        btnSelectDistributor.setOnClickListener(this);
        // The fresh AddrList keeps receiveAdderss non-null for the state "1" address pickers, even
        // before any address exists.
        receiveAdderss = new AddrList();
        btnDeliveryCompany = findViewById(R.id.btnDeliveryCompany);
        title = findViewById(R.id.title);
        // Any non-null "modify" extra switches the title. Its value is not read.
        if (getIntent().getStringExtra("modify")!=null){
            title.setText("修改订单");
        }

        btnCancel = (TextView) findViewById(R.id.btnCancel);
        txtDeliveryCompany = (TextView) findViewById(R.id.txtDeliveryCompany);
        btnUnloadAddress = findViewById(R.id.btnUnloadAddress);
        orderSingle = OrderSingle.getInstance();
        btnCalendar = (ImageView) findViewById(R.id.btnCalendar);
        txtDelayDate = (TextView) findViewById(R.id.txtDelayDate);
        editDelayDay = (EditText) findViewById(R.id.editDelayDay);
        LayoutDelayDate = findViewById(R.id.LayoutDelayDate);
        LayoutDelayDay = findViewById(R.id.LayoutDelayDay);
        txtUnloadAddress = (TextView) findViewById(R.id.txtUnloadAddress);
        btnBill = findViewById(R.id.btnBill);
        radiogroupDelay = (RadioGroup) findViewById(R.id.radiogroupDelay);
        txtReceiveAddress = (TextView) findViewById(R.id.txtReceiveAddress);
        btnReceiveAddress = findViewById(R.id.btnReceiveAddress);
        txtBelongDistributor = findViewById(R.id.txtBelongDistributor);

        LayoutUnloadAddress = findViewById(R.id.LayoutUnloadAddress);
        LayoutKeepPrice = findViewById(R.id.LayoutKeepPrice);
        LayoutTotalTrans = findViewById(R.id.LayoutTotalTrans);
        LayoutReferenceTransExpense = findViewById(R.id.LayoutReferenceTransExpense);
        LayoutTransUintPrice = findViewById(R.id.LayoutTransUintPrice);
        btnSelectType = findViewById(R.id.btnSelectType);
        btn_next = (TextView) findViewById(R.id.btn_next);
        radioNo = (MyRadioButton) findViewById(R.id.radioNo);
        radioYes = (MyRadioButton) findViewById(R.id.radioYes);
        radioDelayYes = (MyRadioButton) findViewById(R.id.radioDelayYes);
        radioDelayNo = (MyRadioButton) findViewById(R.id.radioDelayNo);
        radiogroupTotalTrans = (RadioGroup) findViewById(R.id.radiogroupTotalTrans);
        btnCancel.setOnClickListener(this);
        btnDeliveryCompany.setOnClickListener(this);
        btnUnloadAddress.setOnClickListener(this);
        btnBill.setOnClickListener(this);

        btnReceiveAddress.setOnClickListener(this);
        btnSelectType.setOnClickListener(this);
        LayoutUnloadAddress.setOnClickListener(this);
        LayoutUnloadAddress.setOnClickListener(this);

        btn_next.setOnClickListener(this);
        txtTranstype = (TextView) findViewById(R.id.txtTranstype);
        txtDelay = (TextView) findViewById(R.id.txtDelay);
        txtReceiptType = (TextView) findViewById(R.id.txtReceiptType);
        txtTransUintPrice = (TextView) findViewById(R.id.txtTransUintPrice);
        editReferenceTransExpense = (EditText) findViewById(R.id.editReferenceTransExpense);
        editKeepPrice = (EditText) findViewById(R.id.editKeepPrice);
        editRemark = (EditText) findViewById(R.id.editRemark);
        // Checking "yes" reveals the day field. Checking "no" also empties it, so switching back
        // to "yes" starts blank instead of reusing an old count. check_valid reads the field only
        // when "yes" is checked.
        radiogroupDelay.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (R.id.radioDelayYes == i) {
                    LayoutDelayDay.setVisibility(View.VISIBLE);
                } else if (R.id.radioDelayNo == i) {
                    editDelayDay.setText("");
                    LayoutDelayDay.setVisibility(View.GONE);
                }
            }
        });
        // In state "0" the dealer is the user's own dealer and cannot be changed, so dealerId is
        // set up front and passes the dealer check in check_valid. In state "1" only the invoice
        // button is locked, and the dealer comes from the loaded order.
        if (state.equals("0")) {
            btnSelectDistributor.setEnabled(false);
            dealerName = UserSingle.getInstance().getUser(this).getSysUser().getDealerName();
            txtBelongDistributor.setText(dealerName);
            dealerId = UserSingle.getInstance().getUser(this).getSysUser().getDealer();
        } else if (state.equals("1")) {
            btnBill.setEnabled(false);
        }

        // rowID stays null for a form without an "id" extra and is still sent as the "rowID"
        // extra. With an id, the order detail fills the form when the response arrives.
        if (getIntent().getStringExtra("id") != null){
            rowID = getIntent().getStringExtra("id");
            getOrderInfo(rowID);
        }
    }

    /**
     * Posts {"id": id} plus the login fields added by MyHttpUtil, then parses the reply twice:
     * first as BaseResponse to read the status, then as OrderInfoResponse for the data. Status 0
     * fills every section of the form. Any other status only shows the server message.
     */
    private void getOrderInfo(String id) {
        JSONObject paramJson = new JSONObject();
        try {
            paramJson.put("id", id);
            paramJson = MyHttpUtil.getJsonObjWithLogin(this, paramJson);
            DataManager dataManager = new DataManager(this);
            dataManager.loadPostJsonInfoWithJson("https://dealer-api.example/prod-api/appdealer/api/eb/order/getorderdetail", paramJson.toString()).subscribe(new HttpSubscriber<String>() {
                @Override
                public void onNext(String json) {
                    BaseResponse response = new Gson().fromJson(json, BaseResponse.class);
                    if (response.getStatus() == 0) {
                        OrderInfoResponse orderInfoResponse = new Gson().fromJson(json, OrderInfoResponse.class);
                        if (orderInfoResponse.getData() != null) {
                            OrderInfo orderInfo = orderInfoResponse.getData();
                            dealerName = orderInfo.getDealerName();
                            dealerId = orderInfo.getDealerId();
                            txtBelongDistributor.setText(orderInfo.getDealerName());

                            factoryName = orderInfo.getFactoryName();
                            factoryID = orderInfo.getFactory();
                            txtDeliveryCompany.setText(orderInfo.getFactoryName());
                            // An order that already exists keeps its dealer, factory and transport
                            // mode, so all three pickers are disabled once its data is applied.
                            btnSelectDistributor.setEnabled(false);
                            btnDeliveryCompany.setEnabled(false);
                            btnSelectType.setEnabled(false);


                            // Collects the receive address label. Its parts depend on the
                            // transport mode and are joined with no separator.
                            String receiveText = "";

                            // Each mode code sets transType, TotalTransVisible and the row
                            // visibility itself. An unmatched code leaves them as they were and
                            // leaves receiveText empty. checkState below then re-derives them from
                            // the label text, which an unmatched code also leaves unchanged.
                            switch ((orderInfo.getTranMode())) {
                                // Road mode ("20") shows the full-truck radios, the reference
                                // freight and the unload row. The label is province, city and area
                                // run together, e.g. "P", "C" and "A" give "PCA". Null or empty
                                // parts are skipped.
                                case "20":

                                    txtTranstype.setText("汽运");
                                    TotalTransVisible = 1;
                                    LayoutTransUintPrice.setVisibility(View.GONE);
                                    LayoutKeepPrice.setVisibility(View.GONE);
                                    LayoutTotalTrans.setVisibility(View.VISIBLE);
                                    LayoutReferenceTransExpense.setVisibility(View.VISIBLE);
                                    LayoutUnloadAddress.setVisibility(View.VISIBLE);
                                    transType = "20";
                                    if (orderInfo.getFhMode() != null) {
                                        if (orderInfo.getFhMode().equals("Y")) {
                                            radioYes.setChecked(true);
                                        } else if (orderInfo.getFhMode().equals("N")) {
                                            radioNo.setChecked(true);
                                        }
                                    }

                                    if (orderInfo.getCankFee() != null) {
                                        editReferenceTransExpense.setText("" + orderInfo.getCankFee());
                                    }
                                    if (orderInfo.getProvinceName() != null && !orderInfo.getProvinceName().equals("")) {
                                        receiveText += orderInfo.getProvinceName();

                                    }
                                    if (orderInfo.getCityName() != null && !orderInfo.getCityName().equals("")) {
                                        receiveText += orderInfo.getCityName();

                                    }
                                    if (orderInfo.getAreaName() != null && !orderInfo.getAreaName().equals("")) {
                                        receiveText += orderInfo.getAreaName();
                                    }

                                    break;

                                // Ship mode ("30") is laid out like road mode except that the
                                // unload row stays hidden, so check_valid never asks for an unload
                                // address.
                                case "30":


                                    txtTranstype.setText("船运");
                                    transType = "30";
                                    TotalTransVisible = 1;
                                    LayoutTransUintPrice.setVisibility(View.GONE);
                                    LayoutKeepPrice.setVisibility(View.GONE);
                                    LayoutTotalTrans.setVisibility(View.VISIBLE);
                                    LayoutReferenceTransExpense.setVisibility(View.VISIBLE);
                                    LayoutUnloadAddress.setVisibility(View.GONE);

                                    if (orderInfo.getFhMode() != null) {
                                        if (orderInfo.getFhMode().equals("Y")) {
                                            radioYes.setChecked(true);
                                        } else if (orderInfo.getFhMode().equals("N")) {
                                            radioNo.setChecked(true);
                                        }
                                    }

                                    if (orderInfo.getCankFee() != null) {
                                        editReferenceTransExpense.setText("" + orderInfo.getCankFee());
                                    }
                                    if (orderInfo.getProvinceName() != null && !orderInfo.getProvinceName().equals("")) {
                                        receiveText += orderInfo.getProvinceName();

                                    }
                                    if (orderInfo.getCityName() != null && !orderInfo.getCityName().equals("")) {
                                        receiveText += orderInfo.getCityName();

                                    }
                                    if (orderInfo.getAreaName() != null && !orderInfo.getAreaName().equals("")) {
                                        receiveText += orderInfo.getAreaName();
                                    }
                                    break;

                                // Rail mode ("10") shows the unit price and insured value rows
                                // instead of full-truck and reference freight. The label joins the
                                // railway address, consignee and phone rather than the province,
                                // city and area.
                                case "10":
                                    transType = "10";

                                    txtTranstype.setText("铁运");
                                    TotalTransVisible = 0;
                                    LayoutTransUintPrice.setVisibility(View.VISIBLE);
                                    LayoutKeepPrice.setVisibility(View.VISIBLE);
                                    LayoutTotalTrans.setVisibility(View.GONE);
                                    LayoutReferenceTransExpense.setVisibility(View.GONE);
                                    LayoutUnloadAddress.setVisibility(View.GONE);
                                    if (orderInfo.getTranPrice() != null) {
                                        txtTransUintPrice.setText(orderInfo.getTranPrice() + "");
                                    }
                                    if (orderInfo.getBaoJia() != null) {
                                        editKeepPrice.setText(orderInfo.getBaoJia()+"");
                                    }
                                    if (orderInfo.getTranAddress()!=null&&!orderInfo.getTranAddress().equals("")){
                                        receiveText += orderInfo.getTranAddress();
                                    }

                                    if (orderInfo.getTranConsignee()!=null&&!orderInfo.getTranConsignee().equals("")){
                                        receiveText += orderInfo.getTranConsignee();

                                    }
                                    if (orderInfo.getTranTel()!=null&&!orderInfo.getTranTel().equals("")){
                                        receiveText += orderInfo.getTranTel();

                                    }
                                    break;
                            }
                            // If every part was missing, the label becomes "" rather than the
                            // "请选择" placeholder, so the receive-address check in check_valid
                            // passes.
                            txtReceiveAddress.setText(receiveText);
                            // Re-applies the layout for the label just set. For the three known
                            // codes this gives the same result as the switch above.
                            checkState();
                            // Unlike the per-mode branches, any non-null fhMode other than "Y"
                            // checks "no" here. Rail orders also get a radio checked, but
                            // check_valid ignores it while TotalTransVisible is 0.
                            if (orderInfo.getFhMode() != null) {
                                if (orderInfo.getFhMode().equals("Y")) {
                                    radioYes.setChecked(true);
                                } else {
                                    radioNo.setChecked(true);
                                }
                            }

                            if (orderInfo.getCankFee() != null) {
                                editReferenceTransExpense.setText(orderInfo.getCankFee() + "");
                            }
                            // "X" shows the special invoice label and any other non-null value
                            // shows the ordinary label. check_valid later sets ovat from whichever
                            // of these two labels is showing, replacing the value assigned here.
                            if (orderInfo.getOvat() != null) {
                                txtReceiptType.setText(orderInfo.getOvat().equals("X") ? "专用发票" : "普通发票");
                                ovat = orderInfo.getVersion();
                            }


                            // Appends to the lists, which start empty. They are forwarded
                            // unchanged to the next screen through ModelSingle.setMode3 and
                            // setMode4.
                            if (orderInfo.getListDetail()!=null&&orderInfo.getListDetail().size()>0){
                                listDetail.addAll(orderInfo.getListDetail());
                            }

                            if (orderInfo.getListPublicity()!=null&&orderInfo.getListPublicity().size()>0){
                                listPublicity.addAll(orderInfo.getListPublicity());

                            }

                            // Only "0" and "1" set delayKey, so any other flag leaves it 0 and
                            // check_valid asks for a delay choice. Checking radioDelayYes also
                            // fires the group listener, which shows the empty day field next to
                            // the loaded date.
                            if (orderInfo.getDelayFlag() != null) {
                                switch (orderInfo.getDelayFlag()) {
                                    case "0":
                                        delayKey = 0;
                                        radioDelayNo.setChecked(true);
                                        break;
                                    case "1":
                                        delayKey = 1;
                                        LayoutDelayDate.setVisibility(View.VISIBLE);
                                        radioDelayYes.setChecked(true);
                                        txtDelayDate.setText(orderInfo.getDelayDate());
                                        break;
                                }
                            }
                            // Copies the order's address fields into receiveAdderss. The state "1"
                            // address pickers receive it as their starting model, and check_valid
                            // forwards it to the next screen.
                            receiveAdderss.setAreaCode(orderInfo.getAreaCode());
                            receiveAdderss.setAreaName(orderInfo.getAreaName());
                            receiveAdderss.setCityCode(orderInfo.getCityCode());
                            receiveAdderss.setCityName(orderInfo.getCityName());
                            receiveAdderss.setProvinceName(orderInfo.getProvinceName());
                            receiveAdderss.setProvinceCode(orderInfo.getProvinceCode());
                            receiveAdderss.setTranAddress(orderInfo.getTranAddress());
                            receiveAdderss.setTranConsignee(orderInfo.getTranConsignee());
                            receiveAdderss.setTranTel(orderInfo.getTranTel());
                            receiveAdderss.setRowId(orderInfo.getRowId());
                            receiveAdderss.setTranAdvent(orderInfo.getTranAdvent());
                            receiveAdderss.setTranArrival(orderInfo.getTranArrival());
                            receiveAdderss.setTranBillAddress(orderInfo.getTranBillAddress());
                            receiveAdderss.setTranBillConsignee(orderInfo.getTranBillConsignee());
                            receiveAdderss.setPostCode(orderInfo.getPostCode());

                            // Appends the order's unload addresses, which the state "1" unload
                            // picker requires. The label joins each entry's province, city and
                            // area with commas, e.g. "AB" and "CD" give "AB,CD," and then "AB,CD".
                            // Only null name parts are skipped.
                            if (orderInfo.getListDelivery()!=null&&orderInfo.getListDelivery().size()!=0){
                                modifyOrderAddList.addAll(orderInfo.getListDelivery());
                                String unloadAddress = "";
                                for (int i = 0; i < modifyOrderAddList.size(); i++) {
                                    String area = "";
                                    AddrList model = modifyOrderAddList.get(i);
                                    if (model.getProvinceName() != null) {
                                        area += model.getProvinceName();
                                    }
                                    if (model.getCityName() != null) {
                                        area += model.getCityName();
                                    }
                                    if (model.getAreaName() != null) {
                                        area += model.getAreaName();
                                    }
                                    unloadAddress += area + ",";
                                }
                                // This is safe here because the list is non-empty, so the text
                                // ends with at least one comma to remove.
                                unloadAddress = unloadAddress.substring(0, unloadAddress.length() - 1);
                                txtUnloadAddress.setText(unloadAddress);
                            }
                        }

                    } else {
                        Toast.makeText(AddOrderActivity.this, "" + response.getMsg(), Toast.LENGTH_SHORT).show();


                    }
                }

                // Lets the base HttpSubscriber handle the error first, then shows the generic
                // error_500 message. The form keeps its defaults.
                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    Toast.makeText(AddOrderActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the radios into totalTransType, Totalkey, delayFlag and delayDay, then checks the
     * fields in a fixed order and stops with a toast at the first failure. Values assigned before
     * a failure stay in the fields. Only when every check passes does it start the next screen.
     */
    private void check_valid() {
        // Only road and ship use the full-truck choice. If neither radio is checked,
        // totalTransType keeps its earlier value and Totalkey stays 0, which fails the later
        // check.
        if (TotalTransVisible == 1) {
            if (radioYes.isChecked()) {
                totalTransType = "Y";
                Totalkey = 1;
            } else if (radioNo.isChecked()) {
                totalTransType = "N";
                Totalkey = 1;

            }
        }
        // The delay count must parse to 1 through 30 inclusive, e.g. "0" and "31" are rejected and
        // "1" and "30" pass. An empty field is rejected before parsing.
        if (radioDelayYes.isChecked()) {
            delayFlag = "1";
            delayKey = 1;
            delayDay = editDelayDay.getText().toString().trim();
            if (delayDay.length() == 0) {
                Toast.makeText(this, "请输入缓发天数", Toast.LENGTH_SHORT).show();
                return;
            }
            if (Integer.parseInt(delayDay) <= 0 || Integer.parseInt(delayDay) > 30) {
                Toast.makeText(this, "缓发天数不能小于1或大于30天", Toast.LENGTH_SHORT).show();
                return;
            }

        } else if (radioDelayNo.isChecked()) {
            delayFlag = "0";
            delayDay = "";
            delayKey = 1;
        }
        // Dealer, factory and transport mode are required. Each is rejected when null or empty.
        if (dealerId == null || dealerId.equals("")) {
            Toast.makeText(this, "请选择经销商", Toast.LENGTH_SHORT).show();
            return;
        }
        if (factoryID == null || factoryID.equals("")) {
            Toast.makeText(this, "请选择发货工厂", Toast.LENGTH_SHORT).show();
            return;
        }
        if (transType == null || transType.equals("")) {
            Toast.makeText(this, "请选择运输方式", Toast.LENGTH_SHORT).show();
            return;
        }

        // Rail mode takes its unit price from the label that getTransPrice filled. A "0" label
        // stops here without a toast, because getTransPrice already warned and disabled Next. A
        // longer label loses its last character, e.g. a label of n characters keeps the first n−1,
        // while a one-character label is kept whole.
        if (transType.equals("10")) {
            keepPrice = editKeepPrice.getText().toString().trim();
            transUintPrice = txtTransUintPrice.getText().toString().trim();
            if (transUintPrice.equals("0")) {
                return;
            }
            if (transUintPrice.length() > 1) {
                transUintPrice = transUintPrice.substring(0, transUintPrice.length() - 1);
            }

            if (keepPrice.equals("")) {
                Toast.makeText(this, "请输入保价金额", Toast.LENGTH_SHORT).show();
                return;
            }
        } else {
            referencePrice = editReferenceTransExpense.getText().toString().trim();
            transUintPrice = "0";
            if (Totalkey == 0) {
                Toast.makeText(this, "请选择整车运输状态", Toast.LENGTH_SHORT).show();

                return;
            }

            if (referencePrice.equals("")) {
                Toast.makeText(this, "请输入参考运费", Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // delayKey stays 0 only while neither delay radio has been checked and no delay flag has
        // been loaded.
        if (delayKey == 0) {
            Toast.makeText(this, "请选择缓发状态", Toast.LENGTH_SHORT).show();
            return;
        }
        remark = editRemark.getText().toString();
        String address = txtReceiveAddress.getText().toString().trim();
        // Maps the invoice label to the code sent as "ovat": the ordinary label gives "0" and the
        // special label gives "1". The "请选择" placeholder, left by getDistributorInfo for dealers
        // who may choose, is rejected just below.
        ovatText = txtReceiptType.getText().toString().trim();
        if (ovatText.equals("普通发票")) {
            ovat = "0";

        } else if (ovatText.equals("专用发票")) {

            ovat = "1";
        }
        if (ovatText.equals("请选择")) {
            Toast.makeText(this, "请选择发票类型", Toast.LENGTH_SHORT).show();
            return;
        }
        // The placeholder reappears whenever the dealer, factory or transport mode changes, which
        // forces the address to be picked again.
        if (address.equals("请选择")) {
            Toast.makeText(this, "请选择收货信息", Toast.LENGTH_SHORT).show();
            return;
        }
        // An unload address is required only while its row is visible, which checkState allows
        // only for road mode.
        if (txtUnloadAddress.getText().toString().trim().equals("请选择") && LayoutUnloadAddress.getVisibility() == View.VISIBLE) {
            Toast.makeText(this, "请选择卸货信息", Toast.LENGTH_SHORT).show();
            return;
        }

        // New-order path: scalar fields go out as extras, while the receive address, the unload
        // list (rowIdList), the details and the publicity list go through ModelSingle slots.
        if (state.equals("0")) {
            Intent intent = new Intent(this, AddHuafeiOrderCenterActivity.class);
            intent.putExtra("dealerId", dealerId).putExtra("dealerName", dealerName)
                    .putExtra("transType", transType).putExtra("factory", factoryID).putExtra("keepPrice", keepPrice)
                    .putExtra("referencePrice", referencePrice).putExtra("totalTransType", totalTransType).putExtra("tranId", tranId)
                    .putExtra("remark", remark).putExtra("delayFlag", delayFlag).putExtra("delayDay", delayDay).putExtra("delayDate", delayDay).putExtra("rowID", rowID)
                    .putExtra("transUintPrice", transUintPrice).putExtra("ovat", ovat);
            // The new screen's onCreate runs only after this click handler returns on the main
            // thread, so the ModelSingle values set just below are already in place when it reads
            // them.
            startActivityForResult(intent, REQUEST_CODE_ADD_HUAFEI_ORDER);
            ModelSingle.getInstance().setModel(receiveAdderss);
            ModelSingle.getInstance().setMode2(rowIdList);
            ModelSingle.getInstance().setMode3(listDetail);
            ModelSingle.getInstance().setMode4(listPublicity);
        } else if (state.equals("1")) {

            Intent intent = new Intent(this, AddHuafeiOrderCenterActivity.class);
            intent.putExtra("dealerId", dealerId).putExtra("dealerName", dealerName)
                    .putExtra("transType", transType).putExtra("factory", factoryID).putExtra("keepPrice", keepPrice)
                    .putExtra("referencePrice", referencePrice).putExtra("totalTransType", totalTransType).putExtra("tranId", tranId)
                    .putExtra("remark", remark).putExtra("delayFlag", delayFlag).putExtra("delayDay", delayDay).putExtra("delayDate", delayDay).putExtra("rowID", rowID)
                    .putExtra("state", state).putExtra("transUintPrice", transUintPrice).putExtra("ovat", ovat);
            startActivityForResult(intent, REQUEST_CODE_ADD_HUAFEI_ORDER);
            ModelSingle.getInstance().setModel(receiveAdderss);
            // On this path the unload list sent is the one last returned by the unload picker
            // (selectAddress), else the order's own unload addresses.
            ModelSingle.getInstance().setMode2(selectAddress != null ? selectAddress : modifyOrderAddList);
            ModelSingle.getInstance().setMode3(listDetail);
            ModelSingle.getInstance().setMode4(listPublicity);
        }

    }

    /**
     * 根据运输方式切换各栏的显示
     */
    private void checkState() {
        // Drives the layout from the transport label text, not from transType, so the label must
        // be set before this call. Placeholder or unknown text matches no branch and changes
        // nothing.
        if (txtTranstype.getText().toString().equals("铁运")) {
            TotalTransVisible = 0;
            transType = "10";
            LayoutTransUintPrice.setVisibility(View.VISIBLE);
            LayoutKeepPrice.setVisibility(View.VISIBLE);
            LayoutTotalTrans.setVisibility(View.GONE);
            LayoutReferenceTransExpense.setVisibility(View.GONE);
            LayoutUnloadAddress.setVisibility(View.GONE);
        } else if (txtTranstype.getText().toString().equals("汽运")) {
            transType = "20";
            TotalTransVisible = 1;

            LayoutTransUintPrice.setVisibility(View.GONE);
            LayoutKeepPrice.setVisibility(View.GONE);
            LayoutTotalTrans.setVisibility(View.VISIBLE);
            LayoutReferenceTransExpense.setVisibility(View.VISIBLE);
            LayoutUnloadAddress.setVisibility(View.VISIBLE);
        } else if (txtTranstype.getText().toString().equals("船运")) {
            transType = "30";

            TotalTransVisible = 1;
            LayoutTransUintPrice.setVisibility(View.GONE);
            LayoutKeepPrice.setVisibility(View.GONE);
            LayoutTotalTrans.setVisibility(View.VISIBLE);
            LayoutReferenceTransExpense.setVisibility(View.VISIBLE);
            LayoutUnloadAddress.setVisibility(View.GONE);


        }


    }


    /**
     * Shows the transport mode picker over the types array. The chosen index selects the label,
     * and the label drives checkState.
     */
    private void openFilterType() {
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // The chosen index is stored in the Filtertype field, which the invoice picker
                // also writes. Only its current value is read right after.
                Filtertype = options1;

                String text = txtTranstype.getText().toString().trim();
                // Switching from one real mode to a different one resets the receive address,
                // since addresses depend on the mode. Switching to road also clears the unload
                // label and the picked unload list. Re-picking the same mode, or picking from the
                // placeholder, resets nothing.
                if (!text.equals("请选择") && !text.equals(types[Filtertype])) {
                    txtReceiveAddress.setText("请选择");
                    if (types[Filtertype].equals("汽运")) {
                        txtUnloadAddress.setText("请选择");
                        rowIdList.clear();
                    }

                }
                txtTranstype.setText(types[Filtertype] + "");

                // transType must be set before getTransPrice, because the request sends the
                // transType field as "tranMode".
                if (types[Filtertype].equals("铁运")) {
                    transType = "10";
                    getTransPrice(factoryID);

                }

                // Sets transType for road and ship and updates every row's visibility for the new
                // label.
                checkState();
            }
        }).build();

        pvOptions.setPicker(Arrays.asList(types));
        pvOptions.show();


    }

    /**
     * Sets only the invoice label. check_valid converts the label to the ovat code when Next is
     * pressed.
     */
    private void openFilterBill() {
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                Filtertype = options1;
                txtReceiptType.setText(billTypes[Filtertype] + "");
            }
        }).build();

        pvOptions.setPicker(Arrays.asList(billTypes));
        pvOptions.show();


    }


    /**
     * The result codes for the unload and address pickers. Codes 1006 and 1007 mark the
     * order-entry screen, after which this screen closes.
     */
    public static final int REQUEST_CODE_SELECT_UNLOAD_ADDRESS = 1002;

    public static final int REQUEST_CODE_SELECT_RECEIVE_REILWAY_ADDRESS = 1003;

    public static final int REQUEST_CODE_SELECT_RECEIVE_NORMAL_ADDRESS = 1004;

    public static final int REQUEST_CODE_SELECT_FACTORY = 1005;

    public static final int REQUEST_CODE_ADD_NONGZI_ORDER = 1006;

    public static final int REQUEST_CODE_ADD_HUAFEI_ORDER = 1007;

    /**
     * Holds the order id from the "id" extra. It stays null for a new order and is forwarded as
     * "rowID".
     */
    private String rowID;
    private String railwayAddress;
    private String cankFee;
    private String mFactory;
    private String mTranMode;
    private EditText editReferenceTransExpense;
    private TextView txtTransUintPrice;
    private TextView txtUnloadAddress;
    private TextView txtReceiptType;
    private EditText editKeepPrice;
    private View LayoutUnloadAddress;
    private View LayoutKeepPrice;
    private View LayoutTotalTrans;
    private EditText editRemark;
    private View LayoutReferenceTransExpense;
    private View LayoutTransUintPrice;
    private View LayoutDelayDate;
    private View LayoutDelayDay;
    private View btnSelectType;
    private TextView btn_next;
    private TextView title;
    private TextView txtTranstype;
    private MyRadioButton radioNo;
    private MyRadioButton radioYes;
    private MyRadioButton radioDelayYes;
    private MyRadioButton radioDelayNo;
    private TextView txtDelay;
    private RadioGroup radiogroupDelay;
    private RadioGroup radiogroupTotalTrans;
    /**
     * Holds the unit price as sent: the trimmed rail label, or "0" for road and ship.
     */
    private String transUintPrice;
    private String remark;
    private String ovat;
    private TextView txtBelongDistributor;
    private AddrList mSelectAddress;
    /**
     * "0" means no mode has been picked yet. The picker sets "10" for rail, "20" for road and "30"
     * for ship.
     */
    private String transType = "0";
    private TextView txtReceiveAddress;
    private View btnReceiveAddress;
    /**
     * Stays 0 until a delay radio is read in check_valid or a delay flag is loaded, and then
     * becomes 1.
     */
    private int delayKey = 0;
    private String keepPrice;
    private String referencePrice;
    private String totalTransType;
    /**
     * Holds the rowId of the receive address last returned by either address picker. It is sent as
     * the "tranId" extra.
     */
    private String tranId;

    /**
     * Handles only RESULT_OK. Each branch reads the picker's result from ModelSingle.getModel()
     * and casts it to the type that picker stores, so a wrong request code would cast the wrong
     * object.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {

            if (requestCode == REQUEST_CODE_SELECT_DISTRIBUTOR) {//选择经销商
                // The distributor picker leaves a Distributor in ModelSingle.
                distributor = (Distributor) ModelSingle.getInstance().getModel();
                dealerName = distributor.getDealerName();
                String newDealerId = distributor.getDealerId();
                //经销商变化时清空收货地址
                if (!newDealerId.equals(dealerId)) {
                    dealerId = newDealerId;
                    txtReceiveAddress.setText("请选择");
                    // The rail unit price depends on the dealer, so a dealer change while in rail
                    // mode fetches it again.
                    if (transType != null && transType.equals("10")) {

                        getTransPrice(factoryID);
                    }
                    if (transType != null && transType.equals("20")) {
                        txtUnloadAddress.setText("请选择");

                    }
                }
                dealerId = newDealerId;
                txtBelongDistributor.setText(dealerName);


            }
            // Builds the railway receive label from the address, consignee and phone of the
            // returned address, with no separator.
            if (requestCode == REQUEST_CODE_SELECT_RECEIVE_REILWAY_ADDRESS) {//铁运地址
                receiveAdderss = (AddrList) ModelSingle.getInstance().getModel();
                railwayAddress = "";
                railwayAddress += MyStringUtils.isNull(receiveAdderss.getTranAddress(), "") +
                        MyStringUtils.isNull(receiveAdderss.getTranConsignee(), "") +
                        MyStringUtils.isNull(receiveAdderss.getTranTel(), "");
                tranId = receiveAdderss.getRowId(); //铁运的话把tranID放收货地址的rowID
                txtReceiveAddress.setText(railwayAddress);

            }
            // tranId is updated from the returned address even when it has no tranAddress. The
            // label is only rewritten when tranAddress is non-null.
            if (requestCode == REQUEST_CODE_SELECT_RECEIVE_NORMAL_ADDRESS) {//其他运输方式地址
                receiveAdderss = (AddrList) ModelSingle.getInstance().getModel();
                tranId = receiveAdderss.getRowId();
                if (receiveAdderss.getTranAddress() != null) {
                    nromalAddress = "";
                    nromalAddress += MyStringUtils.isNull(receiveAdderss.getProvinceName(), "") +
                            MyStringUtils.isNull(receiveAdderss.getCityName(), "") +
                            MyStringUtils.isNull(receiveAdderss.getAreaName(), "");


                    txtReceiveAddress.setText(nromalAddress);
                }

            }
            // The returned list replaces rowIdList, which the state "0" path forwards, and stays
            // in selectAddress, which the state "1" path forwards. The label joins the entries
            // with commas and drops the final one, e.g. "AB" and "CD" give "AB,CD".
            if (requestCode == REQUEST_CODE_SELECT_UNLOAD_ADDRESS) {
                selectAddress = (List<AddrList>) ModelSingle.getInstance().getModel();
                loadaddress = "";//每次重新选择，需要重新置空再去弄
                rowIdList.clear();
                rowIdList.addAll(selectAddress);
                for (int i = 0; i < selectAddress.size(); i++) {

                    AddrList model = selectAddress.get(i);
                    loadaddress += MyStringUtils.isNull(model.getProvinceName(), "") +
                            MyStringUtils.isNull(model.getCityName(), "") +
                            MyStringUtils.isNull(model.getAreaName(), "");
                    loadaddress += ",";
                }

                loadaddress = loadaddress.substring(0, loadaddress.length() - 1);

                txtUnloadAddress.setText(loadaddress);
            }
            // The factory picker returns a DataDictionary whose value is the factory id and whose
            // key is its display name. A null factoryID counts as changed, so the first pick also
            // resets the receive label.
            if (requestCode == REQUEST_CODE_SELECT_FACTORY) {
                DataDictionary model = (DataDictionary) ModelSingle.getInstance().getModel();
                String newFactoryID = model.getValue();
                boolean factoryChanged = !newFactoryID.equals(factoryID);
                if (factoryChanged) {
                    factoryID = newFactoryID;
                    txtReceiveAddress.setText("请选择");
                    if (transType != null && transType.equals("20")) {
                        txtUnloadAddress.setText("请选择");

                    }
                }

                // The rail unit price depends on the factory, so it is fetched again only when the
                // factory actually changed.
                if (transType != null && transType.equals("10")) {
                    if (factoryChanged) {
                        getTransPrice(newFactoryID);
                    }

                }

                factoryID = newFactoryID;
                factoryName = model.getKey();
                txtDeliveryCompany.setText(factoryName);

            }
            // Both order-entry codes mean the order was submitted, so this screen closes.
            if (requestCode == REQUEST_CODE_ADD_NONGZI_ORDER) {
                finish();
            }
            if (requestCode == REQUEST_CODE_ADD_HUAFEI_ORDER) {
                finish();
                // Posts a HomeTabEvent built with 2 on the RxBus only when this screen was opened
                // with "fromHome".
                if(fromHome){
                    RxBus.getDefault().post(new HomeTabEvent(2));
                }
            }


        }
    }

    /**
     * Starts at 0 and is set to 1 once a full-truck radio is checked for "20" or "30".
     */
    private int Totalkey = 0;
    /**
     * Holds the comma-joined unload label, rebuilt from scratch on each unload pick.
     */
    private String loadaddress;
    private int Filtertype;
    private String factoryName;
    private String factoryID;
    /**
     * Holds the date picker built by openDatePicker.
     */
    TimePickerView pvTime;

    /**
     * Routes every registered click by view id. Branches that return early skip the picker they
     * would open.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnCancel:
                finish();
                break;
            case R.id.btnSelectDistributor:
                // Opens the distributor picker with the "eb" flag. The choice comes back under
                // REQUEST_CODE_SELECT_DISTRIBUTOR.
                startActivityForResult(new Intent(this, SelectBelongDistributorActivity.class).putExtra("eb", true), REQUEST_CODE_SELECT_DISTRIBUTOR);
                break;
            case R.id.btnDeliveryCompany:
                Intent intent = new Intent(this, SelectDataDictionaryActivity.class);
                // Asks the dictionary picker for the "eb_factory" list. The returned entry becomes
                // the factory.
                intent.putExtra("type", "eb_factory");
                startActivityForResult(intent, REQUEST_CODE_SELECT_FACTORY);


                break;
            case R.id.btnSelectType:
                KeyboardUtils.hideSoftInput(this);
                // The transport picker needs a dealer and a factory, because picking rail
                // immediately requests a price for them. Only null is rejected, so empty strings
                // pass.
                if (dealerId == null | factoryID == null) {
                    Toast.makeText(this, "请先选择所属经销商和发货公司", Toast.LENGTH_SHORT).show();
                    return;
                }
                openFilterType();
                break;
            case R.id.btnUnloadAddress:

                // When modifying, only the order's existing unload addresses may be chosen. They
                // are handed over through ModelSingle, and an empty list blocks the picker.
                if (state.equals("1")) {
                    if (modifyOrderAddList.size() == 0) {
                        Toast.makeText(this, "收货地址为空,且修改订单时不能新增地址", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    ModelSingle.getInstance().setModel(modifyOrderAddList);

                    startActivityForResult(new Intent(this, UnloadAddressActivity.class).
                            putExtra("transType", transType).putExtra("dealerId", dealerId).putExtra("factoryID", factoryID)
                            .putExtra("state",state), REQUEST_CODE_SELECT_UNLOAD_ADDRESS);

                } else if (state.equals("0")) {


                    // A new order opens the unload picker with no preset list.
                    startActivityForResult(new Intent(this, UnloadAddressActivity.class).
                            putExtra("transType", transType).putExtra("dealerId", dealerId).putExtra("factoryID", factoryID), REQUEST_CODE_SELECT_UNLOAD_ADDRESS);

                }

                break;
            case R.id.btn_next:
                check_valid();
                break;

            case R.id.btnBill:
                KeyboardUtils.hideSoftInput(this);
                openFilterBill();


                break;

            case R.id.btnReceiveAddress:
                // When modifying, the current receive address is handed over through ModelSingle
                // before the picker opens. A transType that is not "10", "20" or "30" opens
                // nothing and shows no message.
                if (state.equals("1")) {
                    if (transType.equals("10")) {
                        ModelSingle.getInstance().setModel(receiveAdderss);
                        startActivityForResult(new Intent(this, ReceiveAddressRailwayActivity.class).putExtra("transType", transType)
                                .putExtra("dealerId", dealerId).putExtra("factoryID", factoryID).putExtra("state", state), REQUEST_CODE_SELECT_RECEIVE_REILWAY_ADDRESS);
                    } else if (transType.equals("20") | transType.equals("30")) {
                        ModelSingle.getInstance().setModel(receiveAdderss);
                        startActivityForResult(new Intent(this, ReceiveAddressActivity.class).putExtra("transType", transType)
                                .putExtra("dealerId", dealerId).putExtra("factoryID", factoryID).putExtra("state", state), REQUEST_CODE_SELECT_RECEIVE_NORMAL_ADDRESS);
                    }
                } else if (state.equals("0")) {
                    // A new order must have a transport mode first, because it chooses between the
                    // railway picker and the general address picker.
                    if (transType.equals("10")) {
                        startActivityForResult(new Intent(this, ReceiveAddressRailwayActivity.class).putExtra("transType", transType)
                                .putExtra("dealerId", dealerId).putExtra("factoryID", factoryID), REQUEST_CODE_SELECT_RECEIVE_REILWAY_ADDRESS);
                    } else if (transType.equals("20") | transType.equals("30")) {
                        startActivityForResult(new Intent(this, ReceiveAddressActivity.class).putExtra("transType", transType)
                                .putExtra("dealerId", dealerId).putExtra("factoryID", factoryID), REQUEST_CODE_SELECT_RECEIVE_NORMAL_ADDRESS);
                    } else {
                        Toast.makeText(this, "请先选择运输方式", Toast.LENGTH_SHORT).show();
                        return;
                    }

                }

                break;
        }
    }


    /**
     * Offers dates from today through ten days ahead, showing year, month and day only. The dialog
     * cannot be dismissed by tapping outside it. The pick is written to txtDelayDate as
     * yyyy-MM-dd.
     */
    private void openDatePicker() {
        Date date = Calendar.getInstance().getTime();
        Calendar startDate = Calendar.getInstance();
        startDate.add(Calendar.DATE, 0);
        Calendar endDate = Calendar.getInstance();
        endDate.add(Calendar.DATE, 10);

        pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {

            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                txtDelayDate.setText(StringUtil.getDateFormat(date, "yyyy-MM-dd"));
            }
        })
                .setType(new boolean[]{true, true, true, false, false, false})
                .setOutSideCancelable(false).setRangDate(startDate, endDate)
                .build();
        pvTime.show();
    }

    /**
     * Stays null until the unload picker returns. The modify path in check_valid then falls back
     * to modifyOrderAddList.
     */
    private List<AddrList> selectAddress;

    /**
     * Holds the most recent progress dialog. Each request's callback dismisses whichever dialog
     * this field holds at that moment.
     */
    private Dialog dialog;

    /**
     * Posts the dealer, the current transType and the given factory for the freight unit price,
     * with a progress dialog shown. On status 0 the price becomes the unit price label. Any other
     * status shows the server message, and an error shows error_500.
     */
    private void getTransPrice(String factoryID) {
        JSONObject paramJson = new JSONObject();
        try {
            paramJson.put("sellerId", dealerId);
            paramJson.put("tranMode", transType);
            paramJson.put("factory", factoryID);


            dialog = ProgressUtil.createDialog(this, "正在获取运费信息");
            dialog.show();
            paramJson = MyHttpUtil.getJsonObjWithLogin(this, paramJson);

            DataManager dataManager = new DataManager(this);
            dataManager.loadPostJsonInfoWithJson("https://dealer-api.example/prod-api/appdealer/api/eb/order/getDealerAccount", paramJson.toString()).subscribe(new HttpSubscriber<String>() {
                @Override
                public void onNext(String json) {
                    dialog.dismiss();
                    BaseResponse response = new Gson().fromJson(json, BaseResponse.class);
                    if (response.getStatus() == 0) {
                        OrderTotalInfoResponse orderTotalInfoResponse = new Gson().fromJson(json, OrderTotalInfoResponse.class);
                        if (orderTotalInfoResponse.getData() != null) {
                            String tranPrice = orderTotalInfoResponse.getData().getTranPrice();
                            txtTransUintPrice.setText(tranPrice);
                            // A "0" price disables Next so the order cannot proceed. Any other
                            // price enables it again, which undoes an earlier "0".
                            if (tranPrice.equals("0")){
                                Toast.makeText(AddOrderActivity.this, "运费单价为0时不能进行下一步操作", Toast.LENGTH_SHORT).show();
                                btn_next.setEnabled(false);
                            }else {
                                btn_next.setEnabled(true);
                            }
                        }

                    } else {
                        Toast.makeText(AddOrderActivity.this, "" + response.getMsg(), Toast.LENGTH_SHORT).show();

                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    dialog.dismiss();
                    Toast.makeText(AddOrderActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * These are filled only from a loaded order and are otherwise forwarded empty.
     */
    private List<ListDetail> listDetail = new ArrayList<>();
    private List<PublicityList> listPublicity = new ArrayList<>();

    /**
     * Set to 1 for road and ship and 0 for rail. check_valid reads the full-truck radios only when
     * it is 1.
     */
    private int TotalTransVisible = 0;

    private List<ListDelivery> loadAddressList = new ArrayList<>();
    /**
     * For state "1" this list is both the unload picker's input and the fallback unload list
     * passed on by check_valid.
     */
    private List<AddrList> modifyOrderAddList = new ArrayList<>();//修改订单时的选择的收货地址 没有新增选项 只能在下单时新增收货地址
    /**
     * Holds the unload addresses picked for a new order. Switching the mode to road empties it.
     */
    private List<AddrList> rowIdList = new ArrayList<>();
    private int page = 1;

    /**
     * The picker index is used directly into these arrays, so the entry order defines what each
     * index means. The labels must match the strings tested in checkState, getOrderInfo and
     * check_valid.
     */
    private String[] types = {"汽运", "铁运", "船运"};
    private String[] billTypes = {"普通发票", "专用发票"};


    /**
     * Fetches the logged-in user's dealer by id and reads its zinvoice flag. In state "0", "X"
     * leaves the invoice to the user, with the placeholder shown, the button enabled and the row
     * visible. Any other flag fixes the ordinary invoice and hides the row. In state "1", "X"
     * forces the ordinary label and hides the row, and the button ends up disabled in every case.
     */
    private void getDistributorInfo() {

        JSONObject paramJson = new JSONObject();
        try {
            paramJson.put("id", UserSingle.getInstance().getUser(this).getSysUser().getDealer());
            dialog = ProgressUtil.createDialog(this, "正在连接");
            dialog.show();
            paramJson = MyHttpUtil.getJsonObjWithLogin(this, paramJson);

            DataManager dataManager = new DataManager(this);
            dataManager.loadPostJsonInfoWithJson("https://dealer-api.example/prod-api/appdealer/api/dealer/get_dealerById", paramJson.toString()).subscribe(new HttpSubscriber<String>() {
                @Override
                public void onNext(String json) {
                    dialog.dismiss();
                    BaseResponse response = new Gson().fromJson(json, BaseResponse.class);
                    // A non-zero status changes nothing on the form and shows no message.
                    if (response.getStatus() == 0) {
                        DistributorInfoResponse response1 = new Gson().fromJson(json, DistributorInfoResponse.class);
                        String zinvoice = response1.getData().getZinvoice();
                        if ("0".equals(state)) {
                            if ("X".equals(zinvoice)) {
                                txtReceiptType.setText("请选择");
                                btnBill.setEnabled(true);
                                LayoutOvat.setVisibility(View.VISIBLE);
                            } else {
                                txtReceiptType.setText("普通发票");
                                btnBill.setEnabled(false);
                                LayoutOvat.setVisibility(View.GONE);
                            }

                        } else if ("1".equals(state)) {
                            if ("X".equals(zinvoice)) {
                                txtReceiptType.setText("普通发票");
                                btnBill.setEnabled(false);
                                LayoutOvat.setVisibility(View.GONE);
                            }
                            btnBill.setEnabled(false);


                        }

                    }
                }

                // On error only the progress dialog is closed, so the invoice row keeps its layout
                // defaults.
                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    dialog.dismiss();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
