/*
 * Shows the details of one order. onCreate binds the views and builds three list adapters over
 * lists the activity owns. load() then posts the order id from the launching intent to the
 * order-detail endpoint. When the reply's status is 0, the callback sets the progress indicators,
 * the transport section, the delay, invoice type and remarks. It also appends the delivery,
 * product and publicity rows to the adapters' lists and notifies the adapters. The order id and
 * SAP order code kept from that exchange go to follow-up screens from onClick, and the delete
 * button first checks a role permission.
 */
package com.norlania.dealer.order;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigtotoro.adapter.CommonAdapter;
import com.bigtotoro.adapter.ViewHolder;
import com.google.gson.Gson;
import com.norlania.dealer.BaseAppActivity;
import com.norlania.dealer.DeleteMyOrderActivity;
import com.norlania.dealer.R;
import com.norlania.dealer.util.RoleUtil;
import com.norlania.dealer.models.AddrList;
import com.norlania.dealer.models.BaseResponse;
import com.norlania.dealer.models.ListDetail;
import com.norlania.dealer.models.ListInvoice;
import com.norlania.dealer.models.ListLogistics;
import com.norlania.dealer.models.OrderInfo;
import com.norlania.dealer.models.OrderInfoResponse;
import com.norlania.dealer.models.PublicityList;
import com.norlania.dealer.net.DataManager;
import com.norlania.dealer.net.HttpSubscriber;
import com.norlania.dealer.util.MyHttpUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener itself, so each of the five buttons registered in initView reaches
 * the single switch in onClick.
 */
public class OrderInfoActivity extends BaseAppActivity implements View.OnClickListener {
    private int page = 1;
    private TextView txtOrderDate;
    private ImageView submit_order, daifahuo, bufenfahuo, quanbufahuo;
    private View view1, view2, view3, view4, view5, view6, view7, view8;
    private LinearLayout LayoutOther,LayoutReilway,LayoutXuanchuanpin,LayoutUnloadAddress,btnLogistics;
    private CommonAdapter<ListDetail> commonAdapter;
    private CommonAdapter<PublicityList> commonAdapter1;
    private CommonAdapter<AddrList> commonAdapter2;
    private ListView listView,listView1,listView2;
    private Dialog dialog;
    private TextView txtTransportType, txtDelayDate, txtReceiveTel, txtRemarks, txtDriver, txtPlateNumber, txtUnloadPeople,
            txtDelay, txtCompleteTransport, txtEleInVoiceQuantity, txtTransportExpense, txtReceiptType,
            txtReceiveAddress, txtDriverPhone, txtUnloadAddress, txtReceivePerson, txtDeliveryCompany,
            txtKeepPrice, txtTransUintPrice, txtQuantity, txtStartTime, txtDelayDay;
    /**
     * factoryId and sapOrderCode are copied from the detail response. sapOrderCode becomes "" when
     * the response has none, but it stays null until the response arrives. logisticsType keeps "0"
     * unless the response carries both a logistics list and a logistics type.
     */
    private String factoryId, sapOrderCode, logisticsType = "0";
    private TextView btnCancel;
    /**
     * Order id taken from the launching intent in load(). It is the request body's "id" and is
     * passed on as the "id" extra by the logistics, bidding and delete buttons.
     */
    private String id;
    private LinearLayout btn_ele_invoice;
    private List<ListInvoice> listInvoiceList = new ArrayList<>();
    private List<ListLogistics> LogisticsList = new ArrayList<>();

    /**
     * The adapters are built over these three list objects. load() appends to these same instances
     * and then calls notifyDataSetChanged on the matching adapter, so replacing a list with a new
     * object would leave its adapter showing the old one.
     */
    private List<AddrList> loadAddressList = new ArrayList<>();
    private List<ListDetail> productList = new ArrayList<>();
    private List<PublicityList> xuanchuanpinList = new ArrayList<>();

    private TextView tvTranAddress,tvTranConsignee,tvTranTel,tvTranAdvent,tvTranArrival,tvTranBillAddress,tvTranBillConsignee,tvPostCode;
    private static final int REQUEST_CODE = 0x1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_info);
        // initView must run before load(), because the response callback writes straight into the
        // view fields it fills.
        initBase();
        initView();
        // All three list setups must finish before load(), because the response callback calls
        // notifyDataSetChanged on commonAdapter, commonAdapter1 and commonAdapter2; an adapter
        // that is still null would throw there.
        initList2();
        initList1();
        initList();
        // load() runs only here, once per activity creation. Its results are appended, not
        // replaced, so a second call would show every row twice.
        load();
    }

    /**
     * Looks up the views that the response callback and the adapters write to. Registers this
     * activity as the listener for btn_ele_invoice, btn_logistic_bidding, btnCancel, btnLogistics
     * and btnDelete, which are exactly the cases handled in onClick.
     */
    private void initView(){
        txtOrderDate = (TextView) findViewById(R.id.txtOrderDate);
        txtKeepPrice = findViewById(R.id.txtKeepPrice);
        txtTransUintPrice = findViewById(R.id.txtTransUintPrice);
        LayoutOther = findViewById(R.id.LayoutOther);
        LayoutReilway = findViewById(R.id.LayoutReilway);
        submit_order = findViewById(R.id.submit_order);
        daifahuo = (ImageView) findViewById(R.id.daifahuo);
        bufenfahuo = (ImageView) findViewById(R.id.bufenfahuo);
        quanbufahuo = (ImageView) findViewById(R.id.quanbufahuo);
        view1 = findViewById(R.id.view1);
        view2 = findViewById(R.id.view2);
        view3 = findViewById(R.id.view3);
        view4 = findViewById(R.id.view4);
        view5 = findViewById(R.id.view5);
        view6 = findViewById(R.id.view6);
        view7 = findViewById(R.id.view7);
        view8 = findViewById(R.id.view8);
        LayoutXuanchuanpin = findViewById(R.id.LayoutXuanchuanpin);
        btn_ele_invoice= (LinearLayout) findViewById(R.id.btn_ele_invoice);
        btnLogistics = (LinearLayout) findViewById(R.id.btnLogistics);
        LayoutUnloadAddress = (LinearLayout) findViewById(R.id.LayoutUnloadAddress);
        txtReceiveTel = (TextView) findViewById(R.id.txtReceiveTel);
        btn_ele_invoice.setOnClickListener(this);
        findViewById(R.id.btn_logistic_bidding).setOnClickListener(this);
        txtEleInVoiceQuantity = findViewById(R.id.txtEleInVoiceQuantity);
        txtDeliveryCompany = findViewById(R.id.txtDeliveryCompany);
        txtTransportType = findViewById(R.id.txtTransportType);
        txtCompleteTransport = findViewById(R.id.txtCompleteTransport);
        txtTransportExpense = findViewById(R.id.txtTransportExpense);
        txtDelay = findViewById(R.id.txtDelay);
        txtReceiptType = findViewById(R.id.txtReceiptType);
        txtRemarks = findViewById(R.id.txtRemarks);
        txtReceiveAddress = findViewById(R.id.txtReceiveAddress);
        txtReceivePerson = findViewById(R.id.txtReceivePerson);
        txtUnloadAddress = findViewById(R.id.txtUnloadAddress);
        txtUnloadPeople = findViewById(R.id.txtUnloadPeople);
        btnCancel = findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(this);
        btnLogistics.setOnClickListener(this);
        findViewById(R.id.btnDelete).setOnClickListener(this);
        txtDelayDay = findViewById(R.id.txtDelayDay);
        txtDelayDate = findViewById(R.id.txtDelayDate);
        tvTranAddress = findViewById(R.id.tvTranAddress);
        tvTranConsignee = findViewById(R.id.tvTranConsignee);
        tvTranTel = findViewById(R.id.tvTranTel);
        tvTranAdvent = findViewById(R.id.tvTranAdvent);
        tvTranArrival = findViewById(R.id.tvTranArrival);
        tvTranBillAddress = findViewById(R.id.tvTranBillAddress);
        tvTranBillConsignee = findViewById(R.id.tvTranBillConsignee);
        tvPostCode = findViewById(R.id.tvPostCode);

    }


    /**
     * Fetches the order detail and fills the screen from it. The request is asynchronous, so the
     * fields set in the callback, sapOrderCode in particular, keep their initial values until a
     * reply with status 0 arrives. A non-zero status or a transport error only shows a toast and
     * leaves the screen as the layout defined it.
     */
    private void load() {
        // id is read before the request is built, so the buttons that forward it have it even if
        // the request later fails.
        id = getIntent().getStringExtra("id");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", id);
            // The bare {"id": ...} payload is passed through MyHttpUtil.getJsonObjWithLogin, and
            // the object that call returns is what is serialized and posted.
            JSONObject js = MyHttpUtil.getJsonObjWithLogin(this, jsonObject);
            new DataManager(this).loadPostJsonInfoWithJson("https://api.example/prod-api/appdealer/api/eb/order/getorderdetail", js.toString()).subscribe(new HttpSubscriber<String>() {
                @Override
                public void onNext(String s) {
                    // The same body is decoded twice. First it is read as BaseResponse to get the
                    // status; only when that status is 0 is it read again as OrderInfoResponse for
                    // the order data.
                    BaseResponse baseResponse = new Gson().fromJson(s, BaseResponse.class);
                    int status = baseResponse.getStatus();
                    if (status == 0) {
                        OrderInfoResponse orderInfoResponse = new Gson().fromJson(s, OrderInfoResponse.class);
                        if (orderInfoResponse.getData() != null) {
                            OrderInfo orderInfo = orderInfoResponse.getData();

                            factoryId = orderInfo.getFactory();
                            sapOrderCode = orderInfo.getSapOrderCode();
                            // Normalising a missing code to "" means the invoice button forwards
                            // an empty string rather than null once the response has been handled.
                            if (sapOrderCode == null) {
                                sapOrderCode = "";
                            }
                            // The order status drives a left-to-right progress line. Any status
                            // turns on submit_order and view1. "A" adds daifahuo with view2 and
                            // view3. "B" adds bufenfahuo with view4 and view5. "C" adds
                            // quanbufahuo with view6, view7 and view8. A null status leaves every
                            // indicator in its layout state.
                            if (orderInfo.getOrderStatus() != null) {
                                if (orderInfo.getOrderStatus().equals("A")) {
                                    submit_order.setSelected(true);
                                    daifahuo.setSelected(true);
                                    bufenfahuo.setSelected(false);
                                    quanbufahuo.setSelected(false);
                                    view1.setSelected(true);
                                    view2.setSelected(true);
                                    view3.setSelected(true);
                                    view4.setSelected(false);
                                    view5.setSelected(false);
                                    view6.setSelected(false);
                                    view7.setSelected(false);
                                    view8.setSelected(false);
                                } else if (orderInfo.getOrderStatus().equals("B")) {
                                    submit_order.setSelected(true);
                                    daifahuo.setSelected(true);
                                    bufenfahuo.setSelected(true);
                                    quanbufahuo.setSelected(false);
                                    view1.setSelected(true);
                                    view2.setSelected(true);
                                    view3.setSelected(true);
                                    view4.setSelected(true);
                                    view5.setSelected(true);
                                    view6.setSelected(false);
                                    view7.setSelected(false);
                                    view8.setSelected(false);
                                } else if (orderInfo.getOrderStatus().equals("C")) {
                                    submit_order.setSelected(true);
                                    daifahuo.setSelected(true);
                                    bufenfahuo.setSelected(true);
                                    quanbufahuo.setSelected(true);
                                    view1.setSelected(true);
                                    view2.setSelected(true);
                                    view3.setSelected(true);
                                    view4.setSelected(true);
                                    view5.setSelected(true);
                                    view6.setSelected(true);
                                    view7.setSelected(true);
                                    view8.setSelected(true);
                                } else {
                                    submit_order.setSelected(true);
                                    daifahuo.setSelected(false);
                                    bufenfahuo.setSelected(false);
                                    quanbufahuo.setSelected(false);
                                    view1.setSelected(true);
                                    view2.setSelected(false);
                                    view3.setSelected(false);
                                    view4.setSelected(false);
                                    view5.setSelected(false);
                                    view6.setSelected(false);
                                    view7.setSelected(false);
                                    view8.setSelected(false);
                                }
                            }
                            if (orderInfo.getAddDate() != null) {
                                // addDate is expected as eight digits, year, month and day.
                                // DateFormat rewrites it with hyphens, and a value it cannot parse
                                // yields null.
                                txtOrderDate.setText(DateFormat(orderInfo.getAddDate()));
                            }
                            if (orderInfo.getFactoryName() != null) {
                                txtDeliveryCompany.setText(orderInfo.getFactoryName());
                            }
                            // Transport mode: 10 railway, 20 truck, 30 ship
                            if (orderInfo.getTranMode() != null) {
                                // Only "10", "20" and "30" are handled. Any other mode sets no
                                // label and changes no visibility, so the transport section stays
                                // as the layout defines it.
                                switch (orderInfo.getTranMode()) {
                                    case "10":
                                        //铁路运输
                                        txtTransportType.setText("铁运");
                                        // Railway mode shows the railway block (LayoutReilway,
                                        // llRailway) and hides the generic transport block and the
                                        // address block. The "20" and "30" cases do the reverse.
                                        LayoutOther.setVisibility(View.GONE);
                                        LayoutReilway.setVisibility(View.VISIBLE);
                                        findViewById(R.id.llRailway).setVisibility(View.VISIBLE);
                                        findViewById(R.id.llAddress).setVisibility(View.GONE);
                                        if (orderInfo.getTranPrice() != null) {
                                            // Price strings get a currency suffix by plain
                                            // concatenation, so a price of "12.5" is shown as
                                            // "12.5元" with no reformatting of the number.
                                            txtTransUintPrice.setText(orderInfo.getTranPrice() + "元");
                                        }
                                        if (orderInfo.getBaoJia() != null) {
                                            txtKeepPrice.setText(orderInfo.getBaoJia() + "元");
                                        }
                                        //铁运单内容
                                        if (orderInfo.getTranAddress() != null) {
                                            tvTranAddress.setText(orderInfo.getTranAddress());
                                        }
                                        if (orderInfo.getTranConsignee() != null) {
                                            tvTranConsignee.setText(orderInfo.getTranConsignee());
                                        }
                                        if (orderInfo.getTranTel() != null) {
                                            tvTranTel.setText(orderInfo.getTranTel());
                                        }
                                        if (orderInfo.getTranAdvent() != null) {
                                            tvTranAdvent.setText(orderInfo.getTranAdvent());
                                        }
                                        if (orderInfo.getTranArrival() != null) {
                                            tvTranArrival.setText(orderInfo.getTranArrival());
                                        }
                                        if (orderInfo.getTranBillAddress() != null) {
                                            tvTranBillAddress.setText(orderInfo.getTranBillAddress());
                                        }
                                        if (orderInfo.getTranBillConsignee() != null) {
                                            tvTranBillConsignee.setText(orderInfo.getTranBillConsignee());
                                        }
                                        if (orderInfo.getPostCode() != null) {
                                            tvPostCode.setText(orderInfo.getPostCode());
                                        }
                                        break;
                                    case "20":
                                        txtTransportType.setText("汽运");
                                        // Only truck mode makes LayoutUnloadAddress visible. Ship
                                        // mode leaves it as the layout sets it.
                                        LayoutUnloadAddress.setVisibility(View.VISIBLE);
                                        LayoutOther.setVisibility(View.VISIBLE);
                                        LayoutReilway.setVisibility(View.GONE);
                                        findViewById(R.id.llRailway).setVisibility(View.GONE);
                                        findViewById(R.id.llAddress).setVisibility(View.VISIBLE);
                                        if (orderInfo.getFhMode() != null) {
                                            // fhMode "Y" selects the first label; any other
                                            // non-null value, including lowercase "y", selects the
                                            // second.
                                            txtCompleteTransport.setText(orderInfo.getFhMode().equals("Y") ? "是" : "否");
                                        }
                                        if (orderInfo.getCankFee() != null) {
                                            txtTransportExpense.setText(orderInfo.getCankFee() + "元");
                                        }
                                        // Province, city and area names are joined with no
                                        // separator, and missing parts are skipped. For example,
                                        // "P", null and "A" give "PA".
                                        String string = "";
                                        if (orderInfo.getProvinceName() != null) {
                                            string = string + orderInfo.getProvinceName();
                                        }
                                        if (orderInfo.getCityName() != null) {
                                            string = string + orderInfo.getCityName();
                                        }
                                        if (orderInfo.getAreaName() != null) {
                                            string = string + orderInfo.getAreaName();
                                        }
                                        if (orderInfo.getTranAddress() != null) {
                                            txtReceiveAddress.setText(string);
                                        }
                                        if (orderInfo.getTranConsignee() != null) {
                                            txtReceivePerson.setText(orderInfo.getTranConsignee());
                                        }
                                        if (orderInfo.getTranTel() != null) {
                                            txtReceiveTel.setText(orderInfo.getTranTel());
                                        }

                                        break;
                                    case "30":
                                        txtTransportType.setText("船运");
                                        LayoutOther.setVisibility(View.VISIBLE);
                                        LayoutReilway.setVisibility(View.GONE);
                                        findViewById(R.id.llRailway).setVisibility(View.GONE);
                                        findViewById(R.id.llAddress).setVisibility(View.VISIBLE);
                                        if (orderInfo.getFhMode() != null) {
                                            txtCompleteTransport.setText(orderInfo.getFhMode().equals("Y") ? "是" : "否");
                                        }
                                        if (orderInfo.getCankFee() != null) {
                                            txtTransportExpense.setText(orderInfo.getCankFee() + "元");
                                        }
                                        // Same composition as the truck case, kept in its own
                                        // variable because both cases share the switch's scope.
                                        String address = "";
                                        if (orderInfo.getProvinceName() != null) {
                                            address = address + orderInfo.getProvinceName();
                                        }
                                        if (orderInfo.getCityName() != null) {
                                            address = address + orderInfo.getCityName();
                                        }
                                        if (orderInfo.getAreaName() != null) {
                                            address = address + orderInfo.getAreaName();
                                        }
                                        if (orderInfo.getTranAddress() != null) {
                                            txtReceiveAddress.setText(address);
                                        }
                                        if (orderInfo.getTranConsignee() != null) {
                                            txtReceivePerson.setText(orderInfo.getTranConsignee());
                                        }
                                        if (orderInfo.getTranTel() != null) {
                                            txtReceiveTel.setText(orderInfo.getTranTel());
                                        }
                                        break;
                                }
                            }
                            if (orderInfo.getDelayFlag() != null) {
                                // Delay flag "1" is the only value that reveals LayoutDelayDay and
                                // fills the delay length. Values other than "0" and "1" leave
                                // txtDelay untouched.
                                switch (orderInfo.getDelayFlag()) {
                                    case "0":
                                        txtDelay.setText("否");
                                        break;
                                    case "1":
                                        txtDelay.setText("是");
                                        findViewById(R.id.LayoutDelayDay).setVisibility(View.VISIBLE);
                                        // getDelayDay() is passed to setText directly, with no
                                        // null check, unlike the other fields.
                                        txtDelayDay.setText(orderInfo.getDelayDay());//延误时长、天
                                        break;
                                }
                            } else {
                                // A missing delay flag shows the same text as flag "0".
                                txtDelay.setText("否");
                            }
                            if (orderInfo.getDelayDate() != null) {
                                txtDelayDate.setText(orderInfo.getDelayDate());//延误日期
                            }
                            if (orderInfo.getOvat() != null) {
                                // ovat "X" selects the first invoice label; any other non-null
                                // value selects the second.
                                txtReceiptType.setText(orderInfo.getOvat().equals("X") ? "专用发票" : "普通发票");
                            }
                            if (orderInfo.getRemark() != null) {
                                txtRemarks.setText(orderInfo.getRemark());
                            }
                            // The delivery, product and publicity rows are appended to the
                            // adapters' own lists, and each adapter is notified only when its list
                            // actually grew.
                            if (orderInfo.getListDelivery() != null) {
                                loadAddressList.addAll(orderInfo.getListDelivery());
                                commonAdapter2.notifyDataSetChanged();
                            }
                            if (orderInfo.getListDetail() != null) {
                                productList.addAll(orderInfo.getListDetail());
                                commonAdapter.notifyDataSetChanged();
                            }
                            // The publicity section is shown only for a non-null, non-empty list.
                            // Otherwise it is hidden explicitly, whatever the layout's default is.
                            if(orderInfo.getListPublicity()!= null&&orderInfo.getListPublicity().size()!=0) {
                                LayoutXuanchuanpin.setVisibility(View.VISIBLE);
                                xuanchuanpinList.addAll(orderInfo.getListPublicity());
                                commonAdapter1.notifyDataSetChanged();
                            }else{
                                LayoutXuanchuanpin.setVisibility(View.GONE);
                            }
                            // logisticsType is updated only inside this check, so a type sent
                            // without a logistics list is ignored and the field stays "0".
                            if (orderInfo.getListLogistics() != null) {
                                if (orderInfo.getLogisticsType() != null) {
                                    logisticsType = orderInfo.getLogisticsType();
                                }
                                LogisticsList.addAll(orderInfo.getListLogistics());
                            }
                            if(orderInfo.getListInvoice()!= null){
                                listInvoiceList.addAll(orderInfo.getListInvoice());
                            }
                        }
                    } else {
                        // Appending "" turns a null message into the text "null" instead of
                        // passing null to makeText.
                        Toast.makeText(OrderInfoActivity.this, baseResponse.getMsg()+"", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    // The superclass handler runs first, then a generic server-error toast is
                    // shown. Nothing on the screen is reset.
                    super.onError(e);
                    Toast.makeText(OrderInfoActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                }
            });
        } catch (JSONException e) {
            // A JSONException can come only from building the payload. In that case no request is
            // sent and the screen keeps its layout values.
            e.printStackTrace();
        }
    }

    /**
     * Converts a compact yyyyMMdd string into yyyy-MM-dd. The input is parsed with an
     * English-locale formatter and formatted with the default-locale one. Any parse failure is
     * caught and printed, and the method returns null.
     */
    private String DateFormat(String string) {
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH);//设置日期格式
        try {
            // parse(String) needs the eight digits at the start but ignores any text after them. A
            // string that does not start with a date pattern, or a null input, throws and reaches
            // the catch.
            Date date = df.parse(string);
            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
            String d2 = sdf2.format(date);
            return d2;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds the delivery-address list. Each row shows consignee, phone and the joined province,
     * city and area names for one AddrList entry in loadAddressList.
     */
    private void initList2() {
        listView2 = (ListView) findViewById(R.id.load_address_list);
        commonAdapter2 = new CommonAdapter<AddrList>(OrderInfoActivity.this, loadAddressList,
                R.layout.item_load_address_list){

            @Override
            public void convert(ViewHolder holder,AddrList addrList) {
                // Concatenating with "" means a null consignee or phone is shown as the text
                // "null" rather than an empty field.
                holder.setText(R.id.txtPerson,""+addrList.getTranConsignee());
                holder.setText(R.id.txtPhone,""+addrList.getTranTel());

                // Same separator-free joining as the truck and ship cases in load(); a missing
                // part is skipped.
                String s = "";
                if (addrList.getProvinceName() != null) {
                    s = s + addrList.getProvinceName();
                }
                if (addrList.getCityName() != null) {
                    s = s + addrList.getCityName();
                }
                if (addrList.getAreaName() != null) {
                    s = s + addrList.getAreaName();
                }
                holder.setText(R.id.txtUnloadAddress,s);

            }
        };
        listView2.setAdapter(commonAdapter2);
    }


    /**
     * Builds the product list over productList. Inside convert, the parameter also named
     * productList is the single ListDetail row, not the field holding the whole list.
     */
    private void initList() {
        listView = (ListView) findViewById(R.id.chanpinlist);
        commonAdapter = new CommonAdapter<ListDetail>(
                OrderInfoActivity.this,
                productList,
                R.layout.item_product_list) {
            @Override
            public void convert(ViewHolder holder,ListDetail productList) {
                holder.setText(R.id.txtApplyNum, ""+productList.getApplyNumber());
                holder.setText(R.id.txtPostNum,""+productList.getSendNumber());
                // Both null and an empty string fall back to "0.00", so the total transport price
                // column is never blank.
                if (productList.getTranAllprice() != null&&!productList.getTranAllprice().equals("")) {
                    holder.setText(R.id.txtTransAllPrice,""+productList.getTranAllprice());
                }else{
                    holder.setText(R.id.txtTransAllPrice,"0.00");
                }
                // The remaining fields are written only when non-null, so for a null value the row
                // keeps whatever text its view already holds.
                if (productList.getMaterialPrice() != null) {
                    holder.setText(R.id.txtUnitPrice,""+productList.getMaterialPrice());
                }
                if (productList.getZhPrice() != null) {
                    holder.setText(R.id.txtZhprice,""+productList.getZhPrice());
                }
                if (productList.getZhAllPrice() != null) {
                    holder.setText(R.id.txtZhAllprice,""+productList.getZhAllPrice());
                }
                if (productList.getAllPrice() != null) {
                    holder.setText(R.id.txtTotalMoney,""+productList.getAllPrice());
                }
                if (productList.getMaterialName() != null) {
                    holder.setText(R.id.txtMaterialName,""+productList.getMaterialName());
                }
                if (productList.getMaterialId() != null) {
                    holder.setText(R.id.txtMaterialCode,""+productList.getMaterialId());
                }
                if (productList.getBagWeight() != null) {
                    holder.setText(R.id.txtBagWeight,""+productList.getBagWeight());
                }
                if (productList.getMatchEq() != null) {
                    holder.setText(R.id.txtMatchEq,""+productList.getMatchEq());
                }
                if (productList.getLoggr() != null) {
                    holder.setText(R.id.txtLoggr, productList.getLoggr());
                }
                if (productList.getLoggrNum() != null) {
                    holder.setText(R.id.txtLoggrNum, productList.getLoggrNum());
                }
                if (productList.getDiscountPrice() != null) {
                    holder.setText(R.id.txtDisCount, productList.getDiscountPrice());
                }

            }
        };
        listView.setAdapter(commonAdapter);
    }

    /**
     * Builds the publicity-item list over xuanchuanpinList. Each field of a row is written only
     * when non-null, without the "" concatenation used in the other adapters.
     */
    private void initList1() {
        listView1 = (ListView) findViewById(R.id.xuanchuanpinlist);
        commonAdapter1 = new CommonAdapter<PublicityList>(
                OrderInfoActivity.this,
                xuanchuanpinList,
                R.layout.item_xuanchuanpin_list) {
            @Override
            public void convert(ViewHolder holder,PublicityList publicityList) {
                if (publicityList.getRsnum() != null) {
                    holder.setText(R.id.txtYuliuhao,publicityList.getRsnum());
                }
                if (publicityList.getMaterialId() != null) {
                    holder.setText(R.id.txtMaterialCode,publicityList.getMaterialId());
                }
                if (publicityList.getMaterialName() != null) {
                    holder.setText(R.id.txtMaterialName,publicityList.getMaterialName());
                }
                if (publicityList.getApplyNum() != null) {
                    holder.setText(R.id.suicheNumber,publicityList.getApplyNum());
                }
            }
        };
        listView1.setAdapter(commonAdapter1);
    }

    @Override
    public void onClick(View v) {
        // btnCancel just finishes the activity. The other four buttons each open one screen and
        // pass either the order id or the SAP order code.
        switch (v.getId()){
            case R.id.btnCancel:
                finish();
                break;
            case R.id.btnLogistics:
                startActivity(new Intent(OrderInfoActivity.this,LogisticsListActivity.class).putExtra("id",id));
                break;
            case R.id.btn_ele_invoice:
                // If tapped before the detail response has been handled, sapOrderCode is still
                // null and the invoice screen receives a null extra; afterwards it is never null.
                startActivity(new Intent(OrderInfoActivity.this,EleInvoiceActivity.class).putExtra("sapOrderCode",sapOrderCode));
                break;
            case R.id.btn_logistic_bidding:
                startActivity(new Intent(OrderInfoActivity.this,LogisticBiddingActivity.class).putExtra("id",id));
                break;
            case R.id.btnDelete:
                // Deletion is gated by the "order:delete" permission from RoleUtil. Without it a
                // toast is shown and the method returns before any screen is started.
                if (!RoleUtil.haveRight(this, "order:delete")) {
                    Toast.makeText(this, R.string.no_right, Toast.LENGTH_SHORT).show();
                    return;
                }
                startActivity(new Intent(OrderInfoActivity.this, DeleteMyOrderActivity.class).putExtra("id", id));
                break;
        }
    }

    /**
     * Handles only the pair of REQUEST_CODE and result code 2, for which it shows a toast. Every
     * other result is passed to the superclass and otherwise ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 2 && requestCode == REQUEST_CODE) {
            Toast.makeText(this, "从EleInvoiceActivity返回", Toast.LENGTH_SHORT).show();
        }
    }

}
