/*
 * Drives one order screen that either builds a new order (state "0") or edits an existing one
 * (state "1"); its title text names it a fertilizer order. Launch extras and the ModelSingle slots
 * supply the dealer, transport, address and, when editing, the original line items. A dealer
 * account call, then a promotion price call, fill in the rebate balance and the unit prices for
 * the two promotion codes 1000000000000 and 1000000000001. The shared list data backs the ListView
 * adapter. Every quantity change, delete or addition mutates it and calls calPrice, which
 * recomputes promotion quantities from the total of bound rows (boundFlag "0") and recomputes each
 * row's rebate, freight and contract amount. Submit runs checkOrder then addOrder for a new order,
 * or editOrder for an edit; when the publicity toggle is on, nextPub is used instead.
 */
package com.norlania.dealer.order;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigtotoro.adapter.CommonAdapter;
import com.bigtotoro.adapter.ViewHolder;
import com.bigtotoro.util.ProgressUtil;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.norlania.dealer.BaseAppActivity;
import com.norlania.dealer.R;
import com.norlania.dealer.models.AddrList;
import com.norlania.dealer.models.BaseResponse;
import com.norlania.dealer.models.Dict;
import com.norlania.dealer.models.DictValueKeyResponse;
import com.norlania.dealer.models.ListDetail;
import com.norlania.dealer.models.ListPublicity;
import com.norlania.dealer.models.MaterialUnitPriceResponse;
import com.norlania.dealer.models.ModelSingle;
import com.norlania.dealer.models.OrderMaterial;
import com.norlania.dealer.models.OrderMaterialResponse;
import com.norlania.dealer.models.OrderPost;
import com.norlania.dealer.models.OrderPostRequest;
import com.norlania.dealer.models.OrderSingle;
import com.norlania.dealer.models.OrderTotalInfoResponse;
import com.norlania.dealer.models.PreferentialPrice;
import com.norlania.dealer.models.PublicityList;
import com.norlania.dealer.models.User;
import com.norlania.dealer.models.UserSingle;
import com.norlania.dealer.net.DataManager;
import com.norlania.dealer.net.HttpSubscriber;
import com.norlania.dealer.util.MathsUtils;
import com.norlania.dealer.util.MyHttpUtil;
import com.norlania.dealer.util.MyStringUtils;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the single click listener for the screen's buttons; onClick dispatches on the view id.
 * The list row buttons use their own anonymous listeners, created inside the adapter.
 */
public class AddHuafeiOrderActivity extends BaseAppActivity implements View.OnClickListener {
    /**
     * Request codes for startActivityForResult; onActivityResult handles each one. A result other
     * than RESULT_OK is ignored for all three.
     */
    private static final int REQUEST_CODE_ADD_MATERIAL = 1001;//手动添加物料
    /**
     * Result of AddPublicityActivity, which receives the prepared order JSON from nextPub. When it
     * returns RESULT_OK, this screen also finishes with RESULT_OK.
     */
    private static final int REQUEST_CODE_GUANGXUANPIN = 1002;
    private static final int REQUEST_CODE_ADD_COMBO = 1003;//添加套餐

    private View btn_add_material, btnXuanchuanpin, btn_add_combo;
    private ImageView check;
    private CheckBox checkSuiCheXuan;
    private ListView listView,publistView;

    private TextView txtUnitPrice,
            txtBrandName,
            txtMaterialCode,
            txtMaterialName,
            txtMaterialUnit,
            txtCount,
            txtProductNumber,
            txtWeight,
            txtRebateUnitPrice,
            txtTransportExpense,
            txtTotalMoney,
            txtRebateTotalMoney,
            txtHuafeiName,
            txtMatchEq,
            txtBagWeight,
            txtMatchRate,

    txtcanUsePriceCal,
            txtcreditNum,
            txtbackPrice,
            txttranClosePriceCal;

    private CommonAdapter<OrderMaterial> commonAdapter;//物料清单
    private TextView btnCancle, btnNext, btnSubmit;
    private String salesmanId, salesmanName;
    private String dealerId;
    private String token;

    private String userType;
    private String dealerName;
    private String rowID;

    private String transType;
    private String factoryID;
    private String transUintPrice;

    /**
     * Numeric copy of the rebate balance mBackprice, parsed in the account response. calItemPrice
     * reads it, so rebates stay 0 until that response has arrived.
     */
    private double backPrice;
    private String keepPrice;
    private String referencePrice;
    private String totalTransType;
    private String tranId;
    private String remark;
    private String delayFlag;//是否延迟下单
    private String delayDate;//延迟时间
    private String delayDay;
    private String ovat;
    /**
     * Screen mode, read from the "state" extra: "0" builds a new order and "1" edits an existing
     * one. Many branches test only these two values, so another value leaves those views at their
     * layout defaults.
     */
    private String state = "0";
    /**
     * Freight price sent with the order. It stays "0" unless the account response arrives with
     * transType "10".
     */
    private String tranPrice="0";
    /**
     * Unit price strings for the two promotion codes. calPrice uses them only when the order has
     * no bound rows. They are set when such a material is picked, priced or loaded in a combo, and
     * both start at "0".
     */
    private String promotion_materoal_price="0";
    private String promotion_materoal_price_bag="0";
    /**
     * Promotion unit prices from getPreferentialPrice; they stay null until that call succeeds.
     * calPrice and loadMaterialPrice parse them whenever a promotion row sits next to bound rows.
     */
    private String price1,price2;

    //修改下单界面布局隐藏显示
    private LinearLayout LayoutUpdateReason0,LayoutUpdateReason1,LayoutPublicty,LayoutcreditNum;
    private EditText editUpdateReason;
    private EditText editContent;

    private Dialog dialog;
    private Dialog mTipDialog;

    private AddrList receiveAdderss;
    /**
     * Unload addresses from ModelSingle mode2. A new order fills rowIdList and sends it as
     * orderDeliveryTOs; an edit fills modifyUnloadAddress and sends it as "deliverys".
     */
    private List<AddrList> rowIdList = new ArrayList<>();//卸货地址
    private List<AddrList> modifyUnloadAddress = new ArrayList<>();
    private List<ListDetail> listDetail = new ArrayList<>();
    private List<ListPublicity> listPublicity = new ArrayList<>();

    /**
     * Rows shown in the list and submitted with the order. The adapter is built over this same
     * list, so every mutation must be followed by notifyDataSetChanged.
     */
    private List<OrderMaterial> data = new ArrayList<>();
    /**
     * Original rows of an edited order. initView adds each OrderMaterial instance to both this
     * list and data, so quantity edits through data are visible here. editOrder compares the two
     * lists to mark rows "U" or "D".
     */
    private List<OrderMaterial> duibiData = new ArrayList<>();
    private int TotalSum = 0;
    private List<PublicityList> publist = new ArrayList<>();
    private List<OrderMaterial> huafeiMaterialData = new ArrayList<>();

    private TextView title;
    private String bagWeight,brandName,materialCode,materialName,materialUnit,materialPic,matchEq;

    private OrderSingle orderSingle;
    private OrderPostRequest request;

    /**
     * Sum of bound-row quantities, recomputed by checkOrder before each new-order submit.
     * loadMaterialPrice reads it to size a promotion row added from the tip dialog.
     */
    private double boundNum = 0;
    private List<PublicityList> publicityList=new ArrayList<>();
    int type = 0;
    private int suicheState = 0;
    /**
     * Last order total from calPrice; nextPub passes it to the publicity screen as "total_price".
     */
    private double myTotalMoney = 0;
    private String canUsePriceCal,creditNum,mBackprice,mYfkPrice,mTranAllPrice,tranQianKuan,tranClosePriceCal,tranAllPrice,xcpPrice,yfkPrice;
    /**
     * keYongYuE is set in the account response to the usable balance minus the freight balance.
     */
    private double mTotalMoney,keYongYuE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // state must be read before initView because that method branches on it. initList then
        // builds the adapter over the data that initView has filled.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_huafei_order);

        if (getIntent().getStringExtra("state") != null) {
            state = getIntent().getStringExtra("state");
        }

        initBase();
        initView();
        initList();
    }

    private void initView() {
        // Reads launch extras and shared singletons, sets up mode-dependent views, fills data from
        // an original order when present, and starts the dealer account request.
        title = (TextView) findViewById(R.id.title);
        LayoutUpdateReason0 = (LinearLayout) findViewById(R.id.LayoutUpdateReason0);
        LayoutUpdateReason1 = (LinearLayout) findViewById(R.id.LayoutUpdateReason1);
        editUpdateReason = (EditText) findViewById(R.id.editUpdateReason);


        // The modification-reason rows appear only in edit mode, where editOrder requires a
        // reason.
        if (state.equals("1")) {
            LayoutUpdateReason0.setVisibility(View.VISIBLE);
            LayoutUpdateReason1.setVisibility(View.VISIBLE);
        } else if (state.equals("0")) {
            LayoutUpdateReason0.setVisibility(View.GONE);
            LayoutUpdateReason1.setVisibility(View.GONE);
        }

        LayoutPublicty = (LinearLayout) findViewById(R.id.LayoutPublicty);

        txtcanUsePriceCal=(TextView)findViewById(R.id.txtcanUsePriceCal);
        LayoutcreditNum=(LinearLayout)findViewById(R.id.LayoutcreditNum);
        txtcreditNum=(TextView)findViewById(R.id.txtcreditNum);
        txtbackPrice=(TextView) findViewById(R.id.txtbackPrice);
        txtTotalMoney=(TextView) findViewById(R.id.txtTotalMoney);
        // mTotalMoney is still 0 here. The total text is overwritten below when original rows
        // exist, and by calPrice after any change.
        txtTotalMoney.setText(""+mTotalMoney);

        txttranClosePriceCal=(TextView)findViewById(R.id.txttranClosePriceCal);


        User user =  UserSingle.getInstance().getUser(this);
        // Login fields feed the request envelope built in addOrder and nextPub. If no user is
        // stored they stay null.
        if (user != null){
            salesmanName =  user.getSysUser().getNickName();
            salesmanId= user.getSysUser().getUserName();
            userType= user.getSysUser().getUserType();
            token=user.getSysUser().getToken();
        }
        if (getIntent().getStringExtra("rowID") != null) {
            rowID = getIntent().getStringExtra("rowID");
        }
        if (getIntent().getStringExtra("dealerId") != null) {
            dealerId = getIntent().getStringExtra("dealerId");
        }
        if (getIntent().getStringExtra("dealerName") != null) {
            dealerName = getIntent().getStringExtra("dealerName");
        }
        if (getIntent().getStringExtra("transType") != null) {
            transType = getIntent().getStringExtra("transType");
        }

        btnXuanchuanpin = findViewById(R.id.btnXuanchuanpin);
        btnXuanchuanpin.setOnClickListener(this);

        // The publicity toggle is offered only for new orders with transport mode "20". A new
        // order therefore needs a non-null transType extra, or equals() throws here.
        if (state.equals("0")){
            if (transType.equals("20")){
                btnXuanchuanpin.setVisibility(View.VISIBLE);
            }else {
                btnXuanchuanpin.setVisibility(View.GONE);
            }
        }else if (state.equals("1")){
            btnXuanchuanpin.setVisibility(View.GONE);
        }

        if (getIntent().getStringExtra("factory") != null) {
            factoryID = getIntent().getStringExtra("factory");
        }
        if (getIntent().getStringExtra("transUintPrice") != null) {
            transUintPrice = getIntent().getStringExtra("transUintPrice");
        }


        // Must stay after dealerId, transType and factoryID are read from the intent, because the
        // request sends all three. Its completion also triggers getPreferentialPrice.
        getFanliMoney();


        if (getIntent().getStringExtra("keepPrice") != null) {
            keepPrice = getIntent().getStringExtra("keepPrice");
        }
        if (getIntent().getStringExtra("referencePrice") != null) {
            referencePrice = getIntent().getStringExtra("referencePrice");
        }
        if (getIntent().getStringExtra("totalTransType") != null) {
            totalTransType = getIntent().getStringExtra("totalTransType");
        }
        if (getIntent().getStringExtra("tranId") != null) {
            tranId = getIntent().getStringExtra("tranId");
        }
        if (getIntent().getStringExtra("remark") != null) {
            remark = getIntent().getStringExtra("remark");
        }

        if (getIntent().getStringExtra("delayFlag") != null) {
            delayFlag = getIntent().getStringExtra("delayFlag");
        }
        if (getIntent().getStringExtra("delayDate") != null) {
            delayDate = getIntent().getStringExtra("delayDate");
        }
        if (getIntent().getStringExtra("delayDay") != null) {
            delayDay = getIntent().getStringExtra("delayDay");
        }
        if (getIntent().getStringExtra("ovat") != null) {
            ovat = getIntent().getStringExtra("ovat");
        }

        // Delivery address chosen on the previous screen. addOrder, editOrder and nextPub all
        // dereference it, so that screen must have stored an AddrList in this slot.
        if (ModelSingle.getInstance().getModel() != null) {
            receiveAdderss = (AddrList) ModelSingle.getInstance().getModel();
        }
        // The same mode2 slot holds unload addresses in both modes; state decides which list
        // receives them and so which request key sends them.
        if (state.equals("0")) {
            if (ModelSingle.getInstance().getMode2() != null) {
                List<AddrList> list = (List<AddrList>) ModelSingle.getInstance().getMode2();
                rowIdList.addAll(list);
            }
        } else if (state.equals("1")) {
            if (ModelSingle.getInstance().getMode2() != null) {
                List<AddrList> list = (List<AddrList>) ModelSingle.getInstance().getMode2();
                modifyUnloadAddress.addAll(list);
            }
        }

        // Original order lines, copied into OrderMaterial rows marked "U". The same instance goes
        // into both data and duibiData. Every getAllPrice must be numeric text, because it is
        // summed. Example: "100.5" and "200" show a total of 300.50.
        if (ModelSingle.getInstance().getMode3() != null) {
            List<ListDetail> list = (List<ListDetail>) ModelSingle.getInstance().getMode3();

            Double sumMoney = 0.0;

            if (list.size() != 0) {
                for (int i = 0; i < list.size(); i++) {
                    OrderMaterial material = new OrderMaterial();
                    material.setMaterialCode(list.get(i).getMaterialId());
                    material.setMaterialName(list.get(i).getMaterialName());
                    material.setBagWeight(list.get(i).getBagWeight());
                    material.setMaterialUnit(list.get(i).getMaterialUnit());

                    material.setMaterialPrice(list.get(i).getMaterialPrice());
                    material.setMatchEq(list.get(i).getMatchEq());
                    material.setLoggrNum(list.get(i).getLoggrNum());
                    material.setLoggr(list.get(i).getLoggr());


                    material.setApplyNumber(list.get(i).getApplyNumber());
                    material.setZhPrice(list.get(i).getZhPrice());
                    material.setZhAllPrice(list.get(i).getZhAllPrice());
                    material.setAllPrice(list.get(i).getAllPrice());
                    material.setSapItemId(list.get(i).getSapItemId());
                    material.setSendNumber(list.get(i).getSendNumber());
                    material.setBoundFlag(list.get(i).getBoundFlag());
                    material.setSetmealFlag(list.get(i).getSetmealFlag());
                    material.setUpdateFlag("U");

                    sumMoney = sumMoney + Double.valueOf(material.getAllPrice());
                    data.add(material);
                    duibiData.add(material);

                }

                txtTotalMoney.setText("" +MathsUtils.reserve2decimal(sumMoney));
            }
        }

        // Publicity items from ModelSingle mode4. An empty list makes isPublicity "0" in both
        // addOrder and editOrder, and any entry makes it "1".
        if (ModelSingle.getInstance().getMode4() != null) {
            List<PublicityList> list = (List<PublicityList>) ModelSingle.getInstance().getMode4();

            publist.addAll(list);

        }



        orderSingle = OrderSingle.getInstance();

        // Optional integer extra defaulting to 0; it is stored only in the type field.
        type = getIntent().getIntExtra("type", 0);
        btn_add_material = findViewById(R.id.btn_add_material);
        btn_add_combo = findViewById(R.id.btn_add_combo);

        check = (ImageView) findViewById(R.id.check);

        btnCancle = (TextView) findViewById(R.id.btnCancle);
        btnNext = (TextView) findViewById(R.id.btnNext);
        btnSubmit = (TextView) findViewById(R.id.btnSubmit);


        // Edit mode hides both add buttons, so rows can only be reduced, re-entered within limits
        // or deleted.
        if (state.equals("1")) {
            btnSubmit.setText("提交修改");
            title.setText("修改化肥订单");

            btn_add_material.setVisibility(View.GONE);
            btn_add_combo.setVisibility(View.GONE);

        } else if (state.equals("0")) {
            btnSubmit.setText("提交订单");
            title.setText("添加化肥订单");

            btn_add_material.setVisibility(View.VISIBLE);
        }

        btnNext.setOnClickListener(this);
        btn_add_material.setOnClickListener(this);
        btn_add_combo.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        btnCancle.setOnClickListener(this);

        // Tip dialog that checkOrder shows when bound rows exist but neither promotion row does.
        // text1 fetches code 1000000000000 and text2 fetches code 1000000000001, each through
        // loadMaterial. text3 goes straight to addOrder. Not cancelable, so the user must pick
        // one.
        mTipDialog = new Dialog(this, R.style.TipDialogStyle);
        mTipDialog.setContentView(R.layout.dialog_huafei);
        mTipDialog.setCancelable(false);
        mTipDialog.findViewById(R.id.text1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mTipDialog.dismiss();
                // Adding the promotion row does not submit the order. The user has to press submit
                // again once the row appears.
                loadMaterial("1000000000000");
            }
        });
        mTipDialog.findViewById(R.id.text2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mTipDialog.dismiss();
                loadMaterial("1000000000001");
            }
        });
        mTipDialog.findViewById(R.id.text3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mTipDialog.dismiss();
                addOrder();
            }
        });


    }
    //获取参数
    private void getDictValueByKey() {

        // Looks up dictionary key "setmeal_flag" and toggles the combo button by the user's dealer
        // type. Type "1" shows it for values "0" or "1", type "2" for values "0" or "2", and any
        // other type hides it. The button is untouched when status is not 0.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("key", "setmeal_flag");

            JSONObject json = MyHttpUtil.getJsonObjWithLogin(this, jsonObject);

            DataManager dataManager = new DataManager(this);
            dataManager.loadPostJsonInfoWithJson("https://portal.dealer.example/prod-api/appdealer/api/dict/getDictValueByKey", json.toString())
                    .subscribe(new HttpSubscriber<String>() {
                        @Override
                        public void onNext(String s) {
                            BaseResponse baseResponse = new Gson().fromJson(s, BaseResponse.class);
                            if (baseResponse.getStatus() == 0) {
                                DictValueKeyResponse dictValueKeyResponse = new Gson().fromJson(s, DictValueKeyResponse.class);
                                Dict dict = dictValueKeyResponse.getData();
                                // A null dealer type leaves the button as it was and only shows a
                                // toast.
                                String types= UserSingle.getInstance().getUser(AddHuafeiOrderActivity.this).getSysUser().getDealer();
                                if (types != null){
                                    if (types.equals("1")){
                                        if (dict != null && dict.getValue() != null){
                                            if (dict.getValue().equals("0") || dict.getValue().equals("1")){
                                                btn_add_combo.setVisibility(View.VISIBLE);
                                            }else {
                                                btn_add_combo.setVisibility(View.GONE);
                                            }
                                        }else {
                                            btn_add_combo.setVisibility(View.GONE);
                                        }
                                    }else if (types.equals("2")){
                                        if (dict != null && dict.getValue() != null){
                                            if (dict.getValue().equals("0") || dict.getValue().equals("2")){
                                                btn_add_combo.setVisibility(View.VISIBLE);
                                            }else {
                                                btn_add_combo.setVisibility(View.GONE);
                                            }
                                        }else {
                                            btn_add_combo.setVisibility(View.GONE);
                                        }
                                    }else {
                                        btn_add_combo.setVisibility(View.GONE);
                                    }
                                }else {
                                    ToastUtils.showLong("角色权限为空！");
                                }
                            }
                        }
                    });
        }


        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //返利金额
    private void getFanliMoney() {

        // Fetches the dealer's account for this seller, transport mode and factory, and fills the
        // payment, rebate, freight and credit fields shown above the list. Its completion chains
        // the promotion price request.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("sellerId", dealerId);
            jsonObject.put("tranMode", transType);
            jsonObject.put("factory", factoryID);
            // The loading dialog is dismissed in onNext or onError, whichever arrives.
            final Dialog loadingDialog = ProgressUtil.createDialog(this, "正在获取经销商数据");
            loadingDialog.show();

            JSONObject json = MyHttpUtil.getJsonObjWithLogin(this, jsonObject);

            DataManager dataManager = new DataManager(this);
            dataManager.loadPostJsonInfoWithJson("https://portal.dealer.example/prod-api/appdealer/api/eb/order/getDealerAccount", json.toString())
                    .subscribe(new HttpSubscriber<String>() {
                        @Override
                        public void onNext(String response) {
                            loadingDialog.dismiss();
                            BaseResponse baseResponse = new Gson().fromJson(response, BaseResponse.class);
                            if (baseResponse.getStatus() == 0) {
                                OrderTotalInfoResponse orderTotalInfoResponse = new Gson().fromJson(response, OrderTotalInfoResponse.class);
                               if (orderTotalInfoResponse.getData() != null) {
                                   // mTranAllPrice and tranQianKuan both take getTranClosePrice,
                                   // and mYfkPrice and canUsePriceCal both take getCanUsePrice.
                                   // The m-prefixed copies are the ones sent with the order.
                                   mTranAllPrice=orderTotalInfoResponse.getData().getTranClosePrice();

                                       mYfkPrice = orderTotalInfoResponse.getData().getCanUsePrice();

                                       canUsePriceCal= orderTotalInfoResponse.getData().getCanUsePrice();

                                    creditNum=orderTotalInfoResponse.getData().getCreditNum();

                                    // The credit row is shown only for a non-null credit count
                                    // other than "0".
                                    if (creditNum != null && !creditNum.equals("0")){
                                        LayoutcreditNum.setVisibility(View.VISIBLE);
                                        txtcreditNum.setText(creditNum);
                                    }else {
                                        LayoutcreditNum.setVisibility(View.GONE);

                                    }

                                    txtcanUsePriceCal.setText(canUsePriceCal);

                                    tranQianKuan= orderTotalInfoResponse.getData().getTranClosePrice();
                                    txttranClosePriceCal.setText(tranQianKuan);

                                    mBackprice= orderTotalInfoResponse.getData().getBackPrice();
                                    // Double.valueOf needs numeric back-price text; null or empty
                                    // text throws here, inside the try, before the adapter is
                                    // refreshed.
                                    backPrice=Double.valueOf(mBackprice);
                                    txtbackPrice.setText(mBackprice);

                                    // Example: can-use "5000" and close price "1200" give 3800.
                                    keYongYuE=Double.valueOf(canUsePriceCal)-Double.valueOf(tranQianKuan);

                                    // Only transport mode "10" takes a freight price from the
                                    // account; other modes keep "0".
                                    if (transType != null && transType.equals("10")){
                                        tranPrice=orderTotalInfoResponse.getData().getTranPrice();
                                    }
                                    // The adapter is created in initList, which onCreate calls
                                    // right after initView. Rows already bound are redrawn with
                                    // the new account data.
                                    commonAdapter.notifyDataSetChanged();
                                }
                            } else {
                                Toast.makeText(AddHuafeiOrderActivity.this, "" + baseResponse.getMsg(), Toast.LENGTH_SHORT).show();

                            }
                        }

                        // getPreferentialPrice is started here, so it runs only after this
                        // subscription completes and not when the account request starts.
                        @Override
                        public void onCompleted() {
                            super.onCompleted();
                            getPreferentialPrice();
                        }
                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            loadingDialog.dismiss();
                            Toast.makeText(AddHuafeiOrderActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void initList() {
        // Binds each row of data to item_add_huafei_order_list. Row buttons either change
        // quantity, delete, or open the quantity dialog, and then recompute totals.
        listView = (ListView) findViewById(R.id.list);
        commonAdapter = new CommonAdapter<OrderMaterial>(this, data, R.layout.item_add_huafei_order_list) {
            @Override
            public void convert(ViewHolder holder, OrderMaterial fatherDetail) {
                holder.setText(R.id.txtMaterialName, fatherDetail.getMaterialName());
                holder.setText(R.id.txtMaterialCode, fatherDetail.getMaterialCode());

                holder.setText(R.id.txtBagWeight, fatherDetail.getBagWeight());
                holder.setText(R.id.txtMatchEq, fatherDetail.getMatchEq());

                holder.setText(R.id.txtMaterialUnit, fatherDetail.getMaterialUnit());

                holder.setText(R.id.txtUnitPrice, fatherDetail.getMaterialPrice());
                holder.setText(R.id.loggr, fatherDetail.getLoggr());
                holder.setText(R.id.loggrNum, fatherDetail.getLoggrNum());
                // Reads quantity through holder.getPosition() rather than fatherDetail; both refer
                // to the same row. It is formatted with MathsUtils.reserve3decimal.
                holder.setText(R.id.TotalSum, ""+ MathsUtils.reserve3decimal(data.get(holder.getPosition()).getApplyNumber()));

                // Row freight is transUintPrice times quantity. Example: "30" and 2.5 give 75.00.
                // transUintPrice must be numeric text or this throws during binding.
                holder.setText(R.id.txtTransPrice, "" +MathsUtils.reserve2decimal(Double.valueOf(transUintPrice)*fatherDetail.getApplyNumber()));
                // Missing rebate and contract strings show as "0.00" instead of an empty cell.
                holder.setText(R.id.fanliUnitPrice, MyStringUtils.isNull(fatherDetail.getZhPrice(), "0.00"));//返利单价
                holder.setText(R.id.fanliMoney, MyStringUtils.isNull(fatherDetail.getZhAllPrice(), "0.00"));//返利金额
                holder.setText(R.id.TotalMoney, MyStringUtils.isNull(fatherDetail.getAllPrice(), "0.00"));//合同金额
                // Views are recycled, so the listeners are re-attached on each bind. The row index
                // lives in the view tag, set after the listener, so the click reads the current
                // position.
                ImageView btnReduce = (ImageView) holder.getConvertView().findViewById(R.id.btn_reduce);
                btnReduce.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int position = (int) view.getTag();
                        OrderMaterial material = data.get(position);


                        // In a modified order, when more than 1 has been sent, the minus button
                        // stops before the quantity would go below the sent amount. Otherwise it
                        // stops before going below 1. With no sendNumber, nothing changes.
                        if (state.equals("1")) {
                            if (material.getSendNumber() != null && !material.getSendNumber().equals("")) {
                                if (Double.valueOf(material.getSendNumber()) > 1) {

                                    // Example: sent "3" with quantity 4 steps to 3, and the next
                                    // tap would give 2, below 3, so it is refused with a toast.
                                    if (material.getApplyNumber() - 1 < Double.valueOf(material.getSendNumber())) {
                                        Toast.makeText(mContext, "已发货数量为" + material.getSendNumber() + ",最小数量不能低于" + material.getSendNumber(), Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    material.setApplyNumber(material.getApplyNumber() - 1);
                                    calPrice();
                                    commonAdapter.notifyDataSetChanged();
                                } else {//发货数量为1以下
                                    // Covers a sent amount of 1 or less, including "0": the floor
                                    // is then 1.
                                    if (material.getApplyNumber() - 1 < 1) {
                                        Toast.makeText(mContext, "最小数量为1", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    material.setApplyNumber(material.getApplyNumber() - 1);
                                    calPrice();
                                    commonAdapter.notifyDataSetChanged();
                                }
                            }
                        } else {
                            // New orders accept any quantity above 1, so fractional values can
                            // step below 1. Example: 1.5 becomes 0.5 and then refuses.
                            if (material.getApplyNumber() > 1) {
                                material.setApplyNumber(material.getApplyNumber() - 1);
                                calPrice();
                                commonAdapter.notifyDataSetChanged();
                            } else {
                                Toast.makeText(mContext, "最小数量为1", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                    }
                });
                btnReduce.setTag(holder.getPosition());

                ImageView btnAdd = (ImageView) holder.getConvertView().findViewById(R.id.btn_add);
                // In edit mode a row with a sent amount refuses to grow, and a row without one
                // also stays unchanged because no branch handles it. New orders add 1 per tap.
                btnAdd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int position = (int) view.getTag();
                        OrderMaterial material = data.get(position);

                        if (state.equals("1")) {
                            if (material.getSendNumber() != null && !material.getSendNumber().equals("")) {
                                Toast.makeText(mContext, "修改订单时不能新增数量", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        } else {
                            data.get(position).setApplyNumber(material.getApplyNumber() + 1);
                            calPrice();
                            commonAdapter.notifyDataSetChanged();
                        }
                    }
                });
                btnAdd.setTag(holder.getPosition());

                ImageView btnDelete = (ImageView) holder.getConvertView().findViewById(R.id.btnDelete);
                btnDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Read before the confirm dialog opens; the position is read again inside
                        // the confirm handler.
                        final String bundFlag = data.get(holder.getPosition()).getBoundFlag();

                        AlertDialog.Builder builder = new AlertDialog.Builder(AddHuafeiOrderActivity.this);
                        builder.setMessage("确认删除吗？")
                                .setCancelable(false)
                                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // 确认后的操作

                                        if (state.equals("1")) {
                                            // An edited order must keep at least one row.
                                            if (data.size() == 1) {
                                                Toast.makeText(mContext, "修改订单时,订单物料不能为空", Toast.LENGTH_SHORT).show();
                                                return;
                                            }

                                            // Edit mode requires numeric sendNumber text on every
                                            // row. Any shipped amount forbids deleting the row.
                                            double sendNum = Double.parseDouble(data.get(holder.getPosition()).getSendNumber());
                                            if (sendNum > 0.0) {
                                                Toast.makeText(mContext, "此物料已发货，不允许删除", Toast.LENGTH_SHORT).show();
                                                return;
                                            }

                                            // Deleting a bound row lowers the bound total, which
                                            // caps the promotion rows. The caps are recomputed
                                            // without the deleted row, and the delete is refused
                                            // if a promotion row has already shipped more than the
                                            // new cap allows.
                                            if (bundFlag.equals("0")) {
                                                double bounNumTemp = 0;
                                                double patemTemp = 0;
                                                double psendTemp = 0;
                                                double patymTemp = 0;
                                                double psendyTemp = 0;
                                                for (int k = 0; k < data.size(); k++) {
                                                    if ("0".equals(data.get(k).getBoundFlag())) {//绑销物料
                                                        // Rows are matched by code, so every bound row
                                                        // sharing the deleted row's code is left out of the
                                                        // total.
                                                        if (!data.get(k).getMaterialCode().equals(data.get(holder.getPosition()).getMaterialCode())) {//不计被删除的物料
                                                            bounNumTemp = bounNumTemp + data.get(k).getApplyNumber();
                                                        }
                                                    }
                                                    if ("1000000000000".equals(data.get(k).getMaterialCode())) {
                                                        patemTemp = data.get(k).getApplyNumber();
                                                        psendTemp = Double.valueOf(data.get(k).getSendNumber());
                                                    }
                                                    if ("1000000000001".equals(data.get(k).getMaterialCode())) {
                                                        patymTemp = data.get(k).getApplyNumber();
                                                        psendyTemp = Double.valueOf(data.get(k).getSendNumber());
                                                    }
                                                }


                                                // Caps are floored. Example: remaining bound total
                                                // 0.35 gives a pack cap of 7 (0.35×20) and a box cap
                                                // of 0 (0.35×2).
                                                int p = (int) Math.floor(bounNumTemp * 20);

                                                int py = (int) Math.floor(bounNumTemp * 2);

                                                if (patemTemp > 0 && p < psendTemp){
                                                    Toast.makeText(mContext, "特例功能包已发货，不允许删除", Toast.LENGTH_SHORT).show();
                                                    return;
                                                }

                                                if (patymTemp > 0 && py < psendyTemp){
                                                    Toast.makeText(mContext, "特例功能盒已发货，不允许删除", Toast.LENGTH_SHORT).show();
                                                    return;
                                                }

                                                // After removing the row, promotion rows are set to
                                                // the new caps. Their previous quantity is kept in
                                                // applyNumber2. A row whose cap is 0 is removed, and
                                                // i-- keeps the next element from being skipped.
                                                data.remove(data.get(holder.getPosition()));

                                                for (int i = 0; i < data.size(); i++) {
                                                    if ("1000000000000".equals(data.get(i).getMaterialCode())) {
                                                        data.get(i).setApplyNumber2(data.get(i).getApplyNumber());
                                                        data.get(i).setApplyNumber(p);
                                                        if (data.get(i).getApplyNumber() == 0){
                                                            data.remove(i);
                                                            i--;
                                                            // The removed row must not be checked against the
                                                            // second code.
                                                            continue;
                                                        }
                                                    }

                                                    if ("1000000000001".equals(data.get(i).getMaterialCode())) {
                                                        data.get(i).setApplyNumber2(data.get(i).getApplyNumber());
                                                        data.get(i).setApplyNumber(py);
                                                        if (data.get(i).getApplyNumber() == 0){
                                                            data.remove(i);
                                                            i--;
                                                        }
                                                    }
                                                }


                                                calPrice();
                                                commonAdapter.notifyDataSetChanged();
                                            } else {

                                                // A non-bound row does not affect promotion caps, so
                                                // it is simply removed.
                                                data.remove(data.get(holder.getPosition()));
                                                calPrice();
                                                commonAdapter.notifyDataSetChanged();
                                            }

                                        } else {

                                            // New orders just remove the row; calPrice then
                                            // re-derives promotion rows from the new bound total.
                                            data.remove(data.get(holder.getPosition()));
                                            calPrice();
                                            commonAdapter.notifyDataSetChanged();
                                        }
                                    }
                                })
                                .setNegativeButton("取消", null);
                        AlertDialog alert = builder.create();
                        alert.show();


                    }
                });
                btnDelete.setTag(holder.getPosition());
                final TextView sumNum = (TextView) holder.getConvertView().findViewById(R.id.TotalSum);

                // Rows flagged "0" (loadComboInfo marks combo rows this way) lose the delete
                // button and their quantity cell takes no taps. Any other value shows delete and
                // opens the quantity dialog.
                if (fatherDetail.getSetmealFlag()!=null){
                    if (fatherDetail.getSetmealFlag().equals("0")){
                        sumNum.setOnClickListener(null);
                        holder.setVisible(R.id.btnDelete, false);
                    }else {
                        holder.setVisible(R.id.btnDelete, true);
                        sumNum.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                int position = (int) view.getTag();

                                // The first tap stores the current quantity in applyNumber2 and
                                // sets numModifyFlag to 1. Later taps keep that first value, which
                                // the edit-mode dialog uses as the upper bound.
                                int flage = data.get(position).getNumModifyFlag();
                                boolean flage2 = true;
                                if (flage == 0) {
                                    data.get(position).setApplyNumber2(data.get(position).getApplyNumber());
                                    data.get(position).setNumModifyFlag(1);
                                }

                                // flage2 turns false when any bound row exists. Promotion rows are
                                // then locked because their quantities follow the bound total.
                                for (int k = 0; k < data.size(); k++) {
                                    if ("0".equals(data.get(k).getBoundFlag())) {
                                        double boundItem = data.get(k).getApplyNumber();
                                        flage2 = false;
                                    }
                                }
                                if (!flage2 && "1000000000000".equals(data.get(position).getMaterialCode())) {
                                    Toast.makeText(AddHuafeiOrderActivity.this, "特利功能包为促销产品不能修改数量", Toast.LENGTH_SHORT).show();
                                    return;
                                } else if (!flage2 && "1000000000001".equals(data.get(position).getMaterialCode())) {
                                    Toast.makeText(AddHuafeiOrderActivity.this, "特利功能包(3瓶/盒)为促销产品不能修改数量", Toast.LENGTH_SHORT).show();
                                    return;
                                } else {
                                    showDialogNum(position, state);
                                }
                            }
                        });
                    }
                }else {
                    // A null set-meal flag is treated like a non-"0" flag.
                    holder.setVisible(R.id.btnDelete, true);
                    sumNum.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            int position = (int) view.getTag();

                            int flage = data.get(position).getNumModifyFlag();
                            boolean flage2 = true;
                            if (flage == 0) {
                                data.get(position).setApplyNumber2(data.get(position).getApplyNumber());
                                data.get(position).setNumModifyFlag(1);
                            }

                            for (int k = 0; k < data.size(); k++) {
                                if ("0".equals(data.get(k).getBoundFlag())) {
                                    double boundItem = data.get(k).getApplyNumber();
                                    flage2 = false;
                                }
                            }
                            if (!flage2 && "1000000000000".equals(data.get(position).getMaterialCode())) {
                                Toast.makeText(AddHuafeiOrderActivity.this, "特利功能包为促销产品不能修改数量", Toast.LENGTH_SHORT).show();
                                return;
                            } else if (!flage2 && "1000000000001".equals(data.get(position).getMaterialCode())) {
                                Toast.makeText(AddHuafeiOrderActivity.this, "特利功能包(3瓶/盒)为促销产品不能修改数量", Toast.LENGTH_SHORT).show();
                                return;
                            } else {
                                showDialogNum(position, state);
                            }
                        }
                    });
                }

                sumNum.setTag(holder.getPosition());
            }



            // Rows are not clickable as a whole; only the buttons and quantity text inside them
            // react.
            @Override
            public boolean isEnabled(int position) {
                //item不可单击
                return false;
            }

            @Override
            public boolean areAllItemsEnabled() {
                return false;
            }
        };
        listView.setAdapter(commonAdapter);
    }



    /**
     * Opens a numeric entry dialog for one row's quantity. Live text checks enable or disable OK
     * in edit mode, and OK validates caps and step size, resizes promotion rows, then stores the
     * value and recomputes.
     */
    private void showDialogNum(final int position, final String state) {

        View view = LayoutInflater.from(this).inflate(R.layout.dialog_input_mater_num, null);
        editContent = (EditText) view.findViewById(R.id.content);
        // The positive button gets a null listener here and its real one in the OnShowListener.
        // That replaces the builder's auto-dismiss, so a failed check keeps the dialog open.
        final AlertDialog mDialog = new AlertDialog.Builder(this).setTitle("物料数量").setView(view).setPositiveButton("确定", null).setNegativeButton("取消", null).create();
        editContent.setText("");
        editContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs on each edit. Sent amount defaults to 0 when empty, and applyNum is the
                // original quantity saved by the first tap.
                double sendNum = 0;
                if (data.get(position).getSendNumber() != null && !data.get(position).getSendNumber().equals("")) {
                    sendNum = Double.valueOf(data.get(position).getSendNumber());
                }
                double applyNum = data.get(position).getApplyNumber2();

                String contentDot = editable.toString().trim();

                if (contentDot.length() > 0) {
                    int dotIndex = contentDot.indexOf(".");

                    // Only text with digits before the dot is trimmed; ".5" skips trimming and a
                    // lone "." returns early.
                    if (dotIndex > 0) {

                        // 最多保留三位小数
                        if ((contentDot.length() - dotIndex - 1) > 3) {
                            // Keeps three decimals by deleting the fourth decimal. Example: typing
                            // "1.2345" becomes "1.234". The deletion fires this watcher again with
                            // the shorter text.
                            editable.delete(dotIndex + 4, dotIndex + 5);
                        }

                        contentDot = editable.toString().trim();

                    }

                    if (".".equals(contentDot)) {
                        return;
                    }
                    double currentNum = Double.valueOf(contentDot);

                    Button button = mDialog.getButton(AlertDialog.BUTTON_POSITIVE);

                    // Edit mode keeps the value between the sent amount and the original quantity.
                    // Example: original 10, sent 4: 12 or 3 disables OK, and 6 enables it. New
                    // orders never disable OK here.
                    if (state.equals("1")) {

                        if (currentNum > applyNum) {
                            Toast.makeText(AddHuafeiOrderActivity.this, "修改订单时,输入数量不能大于原数量", Toast.LENGTH_SHORT).show();
                            button.setEnabled(false);
                            return;
                        }

                        if (currentNum < sendNum) {
                            Toast.makeText(AddHuafeiOrderActivity.this, "修改订单时,输入数量不能小于已发货数量", Toast.LENGTH_SHORT).show();
                            button.setEnabled(false);
                            return;
                        }
                        button.setEnabled(true);
                    }
                }
            }
        });
        // Buttons exist only after the dialog is shown, so their listeners are attached here.
        mDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                Button b = mDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                Button b2 = mDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View side) {

                        OrderMaterial material = data.get(position);

                        String sss = editContent.getText().toString().trim();
                        double bounNumTemp = 0;
                        boolean flage = true;
                        // Bound total before the edit, used for the caps checked below.
                        for (int m = 0; m < data.size(); m++) {
                            if ("0".equals(data.get(m).getBoundFlag())) {
                                double a = data.get(m).getApplyNumber();
                                bounNumTemp = bounNumTemp + a;
                                flage = false;
                            }
                        }

                        // An empty or "." entry keeps the dialog open.
                        if (sss.length() == 0 || ".".equals(sss)) {
                            Toast.makeText(AddHuafeiOrderActivity.this, "请输入数量", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        double etNum = Double.parseDouble(sss);

                        if (etNum == 0){
                            Toast.makeText(AddHuafeiOrderActivity.this, "数量不能为0", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // A promotion row may not exceed the floored cap. Example: bound total
                        // 1.26 allows 25 packs (25.2 floored) and 2 boxes (2.52 floored).
                        if (!flage && "1000000000000".equals(material.getMaterialCode())) {

                            BigDecimal specialBag = new BigDecimal((bounNumTemp) * 20);
                            double specialNum = specialBag.setScale(0, BigDecimal.ROUND_DOWN).doubleValue();//功能包上限：绑销产品总数*20
                            if (etNum > specialNum) {
                                Toast.makeText(AddHuafeiOrderActivity.this, "特利功能包属于促销产品，最多可购买数量：" + specialNum, Toast.LENGTH_SHORT).show();
                                return;
                            }

                        } else if (!flage && "1000000000001".equals(material.getMaterialCode())) {

                            BigDecimal specialBox = new BigDecimal((bounNumTemp) * 2);
                            double specialBoxNum = specialBox.setScale(0, BigDecimal.ROUND_DOWN).doubleValue();//功能盒上限：绑销产品总数*2
                            if (etNum > specialBoxNum) {
                                Toast.makeText(AddHuafeiOrderActivity.this, "特利功能包(3瓶/盒)属于促销产品，最多可购买数量：" + specialBoxNum, Toast.LENGTH_SHORT).show();
                                return;
                            }

                        }

                        //手动输入的数量检验

                        boolean numCheck = checkApplyNum(etNum,material.getMaterialCode());
                        // checkApplyNum requires a whole number of steps for the row's material
                        // code; a non-matching entry keeps the dialog open.
                        if (!numCheck) {
                            Toast.makeText(AddHuafeiOrderActivity.this, "输入数量不是整袋/盒数", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        boolean flagepatem = false;

                        double patymTemp = 0;
                        boolean flagepaty = false;

                        double psendTemp = 0;//功能包已发货数量
                        double bounNumTemp1 = 0;//绑销总数
                        // The bound total is recomputed with the entered value replacing the
                        // edited row's. Rows are matched by code, so every bound row with that
                        // code counts as etNum.
                        for (int k = 0; k < data.size(); k++) {
                            if ("0".equals(data.get(k).getBoundFlag())) {

                                if (data.get(k).getMaterialCode().equals(material.getMaterialCode())) {//当前修改的物料取输入数量

                                    bounNumTemp1 = bounNumTemp1 + etNum;

                                }else {
                                    bounNumTemp1 = bounNumTemp1 + data.get(k).getApplyNumber();
                                }
                            }
                            if ("1000000000000".equals(data.get(k).getMaterialCode())) {
                                flagepatem = true;
                                if (state.equals("1")) {
                                    // Shipped promotion amounts matter only in edit mode, and
                                    // there sendNumber must be numeric text.
                                    psendTemp = Double.valueOf(data.get(k).getSendNumber());

                                }
                            }
                            if ("1000000000001".equals(data.get(k).getMaterialCode())) {
                                flagepaty = true;
                                if (state.equals("1")) {
                                    patymTemp = Double.valueOf(data.get(k).getSendNumber());

                                }
                            }
                        }

                        // Promotion rows are resized only when the new bound total is positive.
                        // Example: 0.4 gives 8 packs and 0 boxes, so the box row is removed.
                        if (bounNumTemp1 > 0 && flagepatem == true || bounNumTemp1 > 0 && flagepaty == true) {

                            int divisionDaya = (int) Math.floor(bounNumTemp1 * 20);

                            int divisionDayy = (int) Math.floor(bounNumTemp1 * 2);

                            if (flagepatem == true) {

                                int p = divisionDaya;

                                // In edit mode a cap below the shipped promotion amount refuses
                                // the entry before any row is changed.
                                if (state.equals("1") && p < psendTemp){
                                    Toast.makeText(AddHuafeiOrderActivity.this, "特例功能包已部分发货，数量不满足修改", Toast.LENGTH_SHORT).show();
                                    return;
                                }

                                if (state.equals("1") && flagepaty == true && divisionDayy < patymTemp){
                                    Toast.makeText(AddHuafeiOrderActivity.this, "特例功能盒已部分发货，数量不满足修改", Toast.LENGTH_SHORT).show();
                                    return;
                                }

                                // m-- after a removal keeps the next row from being skipped.
                                // applyNumber2 keeps the quantity before resizing.
                                for (int m = 0; m < data.size(); m++) {
                                    if ("1000000000000".equals(data.get(m).getMaterialCode())) {
                                        data.get(m).setApplyNumber2(data.get(m).getApplyNumber());
                                        data.get(m).setApplyNumber(p);
                                        if (data.get(m).getApplyNumber() == 0){
                                            data.remove(m);
                                            m--;
                                        }
                                    }
                                }
                            }

                            if (flagepaty == true) {

                                int py = divisionDayy;

                                if (state.equals("1") && py < patymTemp){
                                    Toast.makeText(AddHuafeiOrderActivity.this, "特例功能盒已部分发货，数量不满足修改", Toast.LENGTH_SHORT).show();
                                    return;
                                }

                                for (int m = 0; m < data.size(); m++) {
                                    if ("1000000000001".equals(data.get(m).getMaterialCode())) {
                                        data.get(m).setApplyNumber2(data.get(m).getApplyNumber());
                                        data.get(m).setApplyNumber(py);
                                        if (data.get(m).getApplyNumber() == 0){
                                            data.remove(m);
                                            m--;
                                        }
                                    }
                                }
                            }
                        }


                        // material was captured before any removal, so the edited row still takes
                        // the entered value even if positions shifted. calPrice then recomputes
                        // amounts and the total.
                        material.setApplyNumber(etNum);
                        calPrice();
                        commonAdapter.notifyDataSetChanged();
                        mDialog.dismiss();

                    }


                });
                b2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View side) {
                        mDialog.dismiss();
                    }
                });

            }

        });
        mDialog.show();
    }

    /***
     * 化肥物料数量检验
     */
    public boolean checkApplyNum (double applyNum,String materialCode){
        // An empty code accepts any quantity. Any other code needs at least four characters,
        // because the step is read from the fourth-to-last character.
        if ("".equals(materialCode)){
            return true;
        }
        double stepSize = 0 ;

        // 物料代码倒数第4位决定数量步长
        int codeLength = materialCode.length();
        int codeLocation = 4;
        // Example: "XYZ5ABC" has length 7, so substring(3, 4) gives "5" and a step of 0.005. A
        // character matching no case leaves the step at 0.
        switch (materialCode.substring(codeLength-codeLocation,materialCode.length()-codeLocation+1)){
            case "1":stepSize = 0.05;break;
            case "C":stepSize = 0.012;break;
            case "H":stepSize = 0.015;break;
            case "R":stepSize = 0.008;break;
            case "K":stepSize = 0.016;break;
            case "5":stepSize = 0.005;break;
            case "2":stepSize = 0.04;break;
            case "6":stepSize = 0.002;break;
            case "3":stepSize = 0.025;break;
            case "7":stepSize = 0.01;break;
            case "9":stepSize = 1;break;
            case "B":stepSize = 9;break;
            case "8":stepSize = 0.001;break;
            case "S":stepSize = 0.5;break;
            case "A":stepSize = 6;break;
            case "4":stepSize = 0.02;break;
            case "0":stepSize = 1;break;
        }
        // Both sides are scaled by 10000 before dividing. Example with step "S" (0.5): 1.5 gives
        // 15000/5000 = 3.0 and is accepted; 1.2 gives 2.4 and is refused. A step of 0 makes a
        // nonzero quantity divide to infinity, which is refused.
        Double temp = (applyNum*10000) / (stepSize*10000);
        // intValue truncates, so any fractional part left after the division means the quantity is
        // not a whole number of steps.
        if (0 < temp - temp.intValue()){
            //有余数
            return false;
        }else {
            return  true;
        }
    }


    /**
     * Validates a new order before saving: it needs 1 to 7 rows, no zero quantity, and promotion
     * rows within their caps. When bound rows exist without promotion rows, it may offer them
     * through the tip dialog first.
     */
    private void checkOrder() {
        // boundNum is a field accumulated below, so it is reset on every call; loadMaterialPrice
        // later reads the value left here.
        boundNum = 0;
        if (data.size() == 0) {
            Toast.makeText(this, "订单必须有物料", Toast.LENGTH_SHORT).show();
            return;
        }

        if (data.size() > 7) {
            Toast.makeText(this, "化肥订单最多添加7条物料", Toast.LENGTH_SHORT).show();
            return;
        }
        for (OrderMaterial orderMaterial : data) {
            if (orderMaterial.getApplyNumber() == 0) {
                Toast.makeText(this, "物料数量不能为0", Toast.LENGTH_SHORT).show();
                return;
            }
        }

        double patemTemp = 0;
        double patymTemp = 0;
        boolean flage = true;
        boolean flagepatem = true;
        boolean flagepaty = true;
        // flage turns false when any bound row exists; flagepatem and flagepaty turn false when
        // code 1000000000000 or 1000000000001 is present. Their quantities are summed separately.
        for (int k = 0; k < data.size(); k++) {
            if ("0".equals(data.get(k).getBoundFlag())) {
                double a = data.get(k).getApplyNumber();
                boundNum = boundNum + a;
                flage = false;
            }
            if ("1000000000000".equals(data.get(k).getMaterialCode())){
                double x = data.get(k).getApplyNumber();
                patemTemp = patemTemp + x;
                flagepatem = false;
            }
            if ("1000000000001".equals(data.get(k).getMaterialCode())){
                double y = data.get(k).getApplyNumber();
                patymTemp = patymTemp + y;
                flagepaty = false;
            }
        }

        // Bound rows without either promotion row. Example: bound 0.04 floors both counts to 0 and
        // submits directly; bound 0.3 gives 6 and 0, so only text1 is offered.
        if (!flage && flagepatem && flagepaty ) {
            int i = (int) Math.floor(boundNum * 20);
            int j = (int) Math.floor(boundNum * 2);

            if ( i == 0 && j ==0){
                addOrder();
            }else {
                if (i == 0){
                    mTipDialog.findViewById(R.id.text1).setVisibility(View.GONE);
                }else {
                    mTipDialog.findViewById(R.id.text1).setVisibility(View.VISIBLE);
                }

                if ( j == 0){
                    mTipDialog.findViewById(R.id.text2).setVisibility(View.GONE);
                }else {
                    mTipDialog.findViewById(R.id.text2).setVisibility(View.VISIBLE);
                }
                mTipDialog.show();
            }


        }else {
            // Here the caps are not floored. Example: bound total 1.26 allows packs up to 25.2, so
            // 25 passes and 26 is refused.
            if (!flage && !flagepatem){
                double p = boundNum * 20;
                if (patemTemp > p){
                    Toast.makeText(this, "特利功能包为促销产品，此订单的最大购买数量是:"+p+",请修改",Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            if (!flage && !flagepaty){
                double p = boundNum * 2;
                if (patymTemp > p){
                    Toast.makeText(this, "特利功能包(3瓶/盒)为促销产品，此订单的最大购买数量是:"+p+",请修改",Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            addOrder();
        }

    }

    /**
     * Builds the new-order request from the fields, the address and data, computes the expected
     * ship date, and after confirmation posts it to saveorder.
     */
    private void addOrder() {

        // A new request replaces the field on every call; the confirm handler serializes this
        // field when clicked.
        request = new OrderPostRequest();
        request.setClient("android");
        request.setUserAccount(salesmanId);
        request.setToken(token);
        request.setUserType(userType);
        OrderPost orderPost = new OrderPost();
        request.setParam(orderPost);

        orderPost.setLoginName(salesmanId);


        orderPost.setDealerId(dealerId);
        orderPost.setDealerName(dealerName);
        // Null optional fields are sent as empty strings, not omitted.
        if (referencePrice != null) {
            orderPost.setCankFee(referencePrice);
        } else {
            orderPost.setCankFee(("" + ""));
        }
        if (keepPrice != null) {
            orderPost.setBaoJia(keepPrice);
        } else {
            orderPost.setBaoJia(("" + ""));
        }
        if (totalTransType == null) {
            orderPost.setFhMode(("" + ""));
        } else {
            orderPost.setFhMode(totalTransType);
        }

        if (tranPrice == null) {
            orderPost.setTranPrice(("" + ""));
        } else {
            orderPost.setTranPrice(tranPrice);
        }
        // These come from the account response and stay null if it has not arrived.
        orderPost.setYfkPrice(mYfkPrice);
        orderPost.setBackPrice(mBackprice);
        orderPost.setTranAllPrice(mTranAllPrice);
        orderPost.setFactory(factoryID);
        orderPost.setTranMode(transType);
        orderPost.setTranId(tranId);
        orderPost.setRemark(remark);
        orderPost.setDelayFlag(delayFlag);
        orderPost.setDelayDay(delayDay);
        orderPost.setOvat(ovat);

        // receiveAdderss must be set by initView; every address field falls back to "" when null.
        if (receiveAdderss.getProvinceCode() == null) {
            orderPost.setProvinceCode(("" + ""));
        } else {
            orderPost.setProvinceCode(receiveAdderss.getProvinceCode());
        }
        if (receiveAdderss.getProvinceName() == null) {
            orderPost.setProvinceName(("" + ""));
        } else {
            orderPost.setProvinceName(receiveAdderss.getProvinceName());
        }
        if (receiveAdderss.getCityCode() == null) {
            orderPost.setCityCode(("" + ""));
        } else {
            orderPost.setCityCode(receiveAdderss.getCityCode());
        }
        if (receiveAdderss.getCityName() == null) {
            orderPost.setCityName(("" + ""));
        } else {
            orderPost.setCityName(receiveAdderss.getCityName());
        }
        if (receiveAdderss.getAreaCode() == null) {
            orderPost.setAreaCode(("" + ""));
        } else {
            orderPost.setAreaCode(receiveAdderss.getAreaCode());
        }
        if (receiveAdderss.getAreaName() == null) {
            orderPost.setAreaName(("" + ""));
        } else {
            orderPost.setAreaName(receiveAdderss.getAreaName());
        }
        if (receiveAdderss.getTranAddress() == null) {
            orderPost.setTranAddress(("" + ""));
        } else {
            orderPost.setTranAddress(receiveAdderss.getTranAddress());
        }
        if (receiveAdderss.getTranConsignee() == null) {
            orderPost.setTranConsignee(("" + ""));
        } else {
            orderPost.setTranConsignee(receiveAdderss.getTranConsignee());
        }
        if (receiveAdderss.getTranTel() == null) {
            orderPost.setTranTel(("" + ""));
        } else {
            orderPost.setTranTel(receiveAdderss.getTranTel());
        }
        if (receiveAdderss.getTranAdvent() != null) {
            orderPost.setTranAdvent(receiveAdderss.getTranAdvent());
        } else {
            orderPost.setTranAdvent(("" + ""));
        }
        if (receiveAdderss.getTranArrival() != null) {
            orderPost.setTranArrival(receiveAdderss.getTranArrival());
        } else {
            orderPost.setTranArrival(("" + ""));
        }
        if (receiveAdderss.getTranBillAddress() == null) {
            orderPost.setTranBillAddress(("" + ""));
        } else {
            orderPost.setTranBillAddress(receiveAdderss.getTranBillAddress());
        }
        if (receiveAdderss.getTranBillConsignee() == null) {
            orderPost.setTranBillConsignee(("" + ""));
        } else {
            orderPost.setTranBillConsignee(receiveAdderss.getTranBillConsignee());
        }
        if (receiveAdderss.getPostCode() == null) {
            orderPost.setPostCode(("" + ""));
        } else {
            orderPost.setPostCode(receiveAdderss.getPostCode());
        }


        // Unload addresses go out as delivery entries; an empty list is still sent.
        List<OrderPost.TranIdDelivery> tranIdDeliveries = new ArrayList<>();

        if (rowIdList != null && rowIdList.size() > 0) {
            for (AddrList addrList : rowIdList) {
                OrderPost.TranIdDelivery tranIdDelivery = new OrderPost.TranIdDelivery();
                tranIdDelivery.setAreaCode(addrList.getAreaCode());
                tranIdDelivery.setCityCode(addrList.getCityCode());
                tranIdDelivery.setProvinceCode(addrList.getProvinceCode());
                tranIdDelivery.setTranAddress(addrList.getTranAddress());
                tranIdDelivery.setTranConsignee(addrList.getTranConsignee());
                tranIdDelivery.setTranTel(addrList.getTranTel());
                tranIdDeliveries.add(tranIdDelivery);
            }
        }
        orderPost.setOrderDeliveryTOs(tranIdDeliveries);


        if (data.size() == 0) {
            Toast.makeText(this, "订单必须有物料", Toast.LENGTH_SHORT).show();
            return;
        }
        Double count2;
        count2 = 0.0;
        for (OrderMaterial orderMaterial : data) {
            if (orderMaterial.getApplyNumber() == 0) {
                Toast.makeText(this, "物料数量不能为0", Toast.LENGTH_SHORT).show();
                return;
            }
            count2 = count2 + orderMaterial.getApplyNumber();
        }
        if (count2 == 0) {
            return;
        }
        List<OrderPost.OrderDetailTO> orderDetailTOs = new ArrayList<>();
        // sum becomes the largest arrival-day count among rows. Example: rows with loggrNum 3, 7
        // and 5 give 7, and delayFlag "1" with delayDay "2" makes 9. loggrNum must be integer text
        // when present.
        int t; int sum = 0;
        for (int i = 0; i < data.size(); i++) {
            OrderPost.OrderDetailTO orderDetailTO = new OrderPost.OrderDetailTO();
            orderDetailTO.setMaterialId(data.get(i).getMaterialCode());
            orderDetailTO.setMaterialPrice(data.get(i).getMaterialPrice());
            orderDetailTO.setApplyNumber(String.valueOf(data.get(i).getApplyNumber()));
            orderDetailTO.setZhPrice(data.get(i).getZhPrice());
            orderDetailTO.setZhAllPrice(data.get(i).getZhAllPrice());
            orderDetailTO.setTranAllPrice(data.get(i).getTranAllPrice());
            orderDetailTO.setAllPrice(data.get(i).getAllPrice());
            orderDetailTO.setLoggr(data.get(i).getLoggr());
            orderDetailTO.setBoundFlag(data.get(i).getBoundFlag());

            String setmealFlag = StringUtils.isEmpty(data.get(i).getSetmealFlag()) ? "" : data.get(i).getSetmealFlag();
            orderDetailTO.setSetmealFlag(setmealFlag);
            //商品到货天数
            if (data.get(i).getLoggrNum() != null && data.get(i).getLoggrNum().length() != 0){
                t = Integer.parseInt(data.get(i).getLoggrNum());
            }else {
                t = 0;
            }
            if (t > sum) {
                sum = t;
            }
            orderDetailTOs.add(orderDetailTO);
        }

        orderPost.setOrderDetailTOs(orderDetailTOs);

        if ("1".equals(delayFlag)) {
            if (delayDay != null && !"".equals(delayDay)) {
                sum = sum + Integer.parseInt(delayDay);
            }
        }
        orderPost.setDeliveryDay(String.valueOf(sum));
        // The ship date is today plus sum days, shown as yyyyMMdd in the confirm message.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");//设置日期格式
        Date dateCurrent = new Date();
        Calendar ca = Calendar.getInstance();//得到一个Calendar的实例
        ca.add(Calendar.DAY_OF_YEAR, sum);//往后推算发货天数
        Date dateResult = ca.getTime(); //结果

        if (publist.size() == 0) {
            orderPost.setIsPublicity("0");
        } else {
            orderPost.setIsPublicity("1");
        }


        // Posted as Gson JSON of the whole OrderPostRequest, with the login fields already in the
        // envelope. Cancel leaves the screen unchanged.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
         builder.setMessage("订单预计"+sdf.format(dateResult)+"以前完成发货。")
                .setCancelable(false)
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // 确认后的操作
                       final Dialog loadingDialog = ProgressUtil.createDialog(AddHuafeiOrderActivity.this, "正在保存订单信息");
                        loadingDialog.show();

                        DataManager dataManager = new DataManager(AddHuafeiOrderActivity.this);
                        dataManager.loadPostJsonInfoWithJson("https://portal.dealer.example/prod-api/appdealer/api/eb/order/saveorder", new Gson().toJson(request))
                                .subscribe(new HttpSubscriber<String>() {
                                    @Override
                                    public void onNext(String result) {
                                        loadingDialog.dismiss();

                                        BaseResponse baseResponse = new Gson().fromJson(result, BaseResponse.class);
                                        // On success the screen closes with RESULT_OK. On failure
                                        // the server message is shown and the user can retry.
                                        if (baseResponse.getStatus() == 0) {
                                            Toast.makeText(AddHuafeiOrderActivity.this, "" + baseResponse.getMsg(), Toast.LENGTH_SHORT).show();
                                            setResult(RESULT_OK);
                                            finish();
                                        } else {
                                            Toast.makeText(AddHuafeiOrderActivity.this, "" + baseResponse.getMsg(), Toast.LENGTH_SHORT).show();

                                        }
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        super.onError(e);
                                        loadingDialog.dismiss();
                                        Toast.makeText(AddHuafeiOrderActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                                    }
                                });

                    }
                })
                .setNegativeButton("取消", null);
        AlertDialog alert = builder.create();
        alert.show();



    }
    /**
     * Sends the edited order to updateorder. It needs a modification reason, then sends every
     * original row flagged as kept (U) or deleted (D), with the current address, unload addresses
     * and publicity items.
     */
    private void editOrder() {
        String updateReason = editUpdateReason.getText().toString().trim();
        int len = updateReason.length();
        if (len == 0) {
            Toast.makeText(this, "请输入修改原因", Toast.LENGTH_SHORT).show();
            return;
        }

        // Unlike addOrder, this path has no per-row zero check; it only stops silently when all
        // quantities sum to 0.
        Double count2;
        count2 = 0.0;
        for (OrderMaterial orderMaterial : data) {
            count2 = count2 + orderMaterial.getApplyNumber();
        }
        if (count2 == 0) {
            return;
        }


        // Some keys differ from the new-order body, such as "sellerId", "baojia", "tranAllprice"
        // and "delayDate". rowId identifies the order being changed.
        JSONObject map = new JSONObject();
        try {
            map.put("sellerId", dealerId);
            map.put("sellerName", dealerName);
            if (referencePrice != null) {
                map.put("cankFee", referencePrice);
            } else {
                map.put("cankFee", ("" + ""));
            }
            if (keepPrice != null) {
                map.put("baojia", keepPrice);
            } else {
                map.put("baojia", ("" + ""));
            }
            if (totalTransType == null) {
                map.put("fhMode", ("" + ""));
            } else {
                map.put("fhMode", totalTransType);
            }
            if (tranPrice == null) {
                map.put("tranPrice", ("" + ""));
            } else {
                map.put("tranPrice", tranPrice);
            }
            map.put("rowId", rowID);
            map.put("yfkPrice", mYfkPrice);
            map.put("backPrice", mBackprice);
            map.put("tranAllprice", mTranAllPrice);
            map.put("factory", factoryID);
            map.put("tranMode", transType);
            map.put("tranId", tranId);
            map.put("remark", remark);
            map.put("delayFlag", delayFlag);
            map.put("delayDate", delayDate);
            map.put("ovat", ovat);
            map.put("updReason", updateReason);

            if (receiveAdderss.getProvinceCode() == null) {
                map.put("provinceCode", ("" + ""));
            } else {
                map.put("provinceCode", receiveAdderss.getProvinceCode());
            }
            if (receiveAdderss.getProvinceName() == null) {
                map.put("provinceName", ("" + ""));
            } else {
                map.put("provinceName", receiveAdderss.getProvinceName());
            }
            if (receiveAdderss.getCityCode() == null) {
                map.put("cityCode", ("" + ""));
            } else {
                map.put("cityCode", receiveAdderss.getCityCode());
            }
            if (receiveAdderss.getCityName() == null) {
                map.put("cityName", ("" + ""));

            } else {
                map.put("cityName", receiveAdderss.getCityName());
            }
            if (receiveAdderss.getAreaCode() == null) {
                map.put("areaCode", ("" + ""));
            } else {
                map.put("areaCode", receiveAdderss.getAreaCode());
            }
            if (receiveAdderss.getAreaName() == null) {
                map.put("areaName", ("" + ""));
            } else {
                map.put("areaName", receiveAdderss.getAreaName());
            }
            if (receiveAdderss.getTranAddress() == null) {
                map.put("tranAddress", ("" + ""));
            } else {
                map.put("tranAddress", receiveAdderss.getTranAddress());
            }
            if (receiveAdderss.getTranConsignee() == null) {
                map.put("tranConsignee", ("" + ""));
            } else {
                map.put("tranConsignee", receiveAdderss.getTranConsignee());
            }
            if (receiveAdderss.getTranTel() == null) {
                map.put("tranTel", ("" + ""));
            } else {
                map.put("tranTel", receiveAdderss.getTranTel());
            }
            if (receiveAdderss.getTranAdvent() != null) {
                map.put("tranAdvent", receiveAdderss.getTranAdvent());
            } else {
                map.put("tranAdvent", ("" + ""));
            }
            if (receiveAdderss.getTranArrival() != null) {
                map.put("tranArrival", receiveAdderss.getTranArrival());
            } else {
                map.put("tranArrival", ("" + ""));
            }
            if (receiveAdderss.getTranBillAddress() == null) {
                map.put("tranBillAddress", ("" + ""));
            } else {
                map.put("tranBillAddress", receiveAdderss.getTranBillAddress());
            }
            if (receiveAdderss.getTranBillConsignee() == null) {
                map.put("tranBillConsignee", ("" + ""));
            } else {
                map.put("tranBillConsignee", receiveAdderss.getTranBillConsignee());
            }

            if (receiveAdderss.getPostCode() == null) {
                map.put("postCode", "");
            } else {
                map.put("postCode", receiveAdderss.getPostCode());
            }

            // Unload addresses for an edit come from modifyUnloadAddress, not rowIdList.
            JSONArray rowIdDelivery = new JSONArray();
            for (int k = 0; k < modifyUnloadAddress.size(); k++) {
                JSONObject jsonObject1 = new JSONObject();
                jsonObject1.put("provinceCode", modifyUnloadAddress.get(k).getProvinceCode());
                jsonObject1.put("cityCode", modifyUnloadAddress.get(k).getCityCode());
                jsonObject1.put("areaCode", modifyUnloadAddress.get(k).getAreaCode());
                jsonObject1.put("tranConsignee", modifyUnloadAddress.get(k).getTranConsignee());
                jsonObject1.put("tranTel", modifyUnloadAddress.get(k).getTranTel());
                jsonObject1.put("tranAddress", modifyUnloadAddress.get(k).getTranAddress());
                rowIdDelivery.put(jsonObject1);
            }
            map.put("deliverys", rowIdDelivery);

            // 原订单物料：仍存在的标记为修改(U)，已删除的标记为删除(D)
            JSONArray jsonArray = new JSONArray();
            // Example: original rows A, B and C with B deleted give details A(U), B(D) and C(U).
            // Rows present only in data are never sent, because details are built from duibiData
            // alone.
            for (OrderMaterial orderMaterial1 : duibiData) {
                List<OrderMaterial> orderMaterialsList = data;

                if (data.contains(orderMaterial1)) {
                    orderMaterial1.setApplyNumber(orderMaterialsList.get(orderMaterialsList.indexOf(orderMaterial1)).getApplyNumber());
                    orderMaterial1.setZhAllPrice(orderMaterialsList.get(orderMaterialsList.indexOf(orderMaterial1)).getZhAllPrice());
                    orderMaterial1.setZhPrice(orderMaterialsList.get(orderMaterialsList.indexOf(orderMaterial1)).getZhPrice());
                    orderMaterial1.setAllPrice(orderMaterialsList.get(orderMaterialsList.indexOf(orderMaterial1)).getAllPrice());
                    orderMaterial1.setTranAllPrice(orderMaterialsList.get(orderMaterialsList.indexOf(orderMaterial1)).getTranAllPrice());
                    orderMaterial1.setTranPrice(orderMaterialsList.get(orderMaterialsList.indexOf(orderMaterial1)).getTranPrice());
                    orderMaterial1.setUpdateFlag("U");
                } else {
                    orderMaterial1.setUpdateFlag("D");
                }

            }

            for (int i = 0; i < duibiData.size(); i++) {
                JSONObject jsonObject1 = new JSONObject();
                jsonObject1.put("materialId", duibiData.get(i).getMaterialCode());
                jsonObject1.put("materialPrice", duibiData.get(i).getMaterialPrice());
                jsonObject1.put("applyNumber", String.valueOf(duibiData.get(i).getApplyNumber()));
                jsonObject1.put("zhPrice", duibiData.get(i).getZhPrice());
                jsonObject1.put("zhAllPrice", duibiData.get(i).getZhAllPrice());
                jsonObject1.put("tranAllPrice", duibiData.get(i).getTranAllPrice());
                jsonObject1.put("allPrice", duibiData.get(i).getAllPrice());
                jsonObject1.put("sapItemId", duibiData.get(i).getSapItemId());
                jsonObject1.put("sendNumber", duibiData.get(i).getSendNumber());
                jsonObject1.put("updateFlag", duibiData.get(i).getUpdateFlag());
                jsonObject1.put("setmealFlag",duibiData.get(i).getSetmealFlag());
                jsonArray.put(jsonObject1);
            }

            map.put("details", jsonArray);
            JSONArray jsonArray1 = new JSONArray();
            // Each publicity item sends its rsnum, material id and count.
            for (int i = 0; i < publist.size(); i++) {
                JSONObject json = new JSONObject();
                json.put("rsnum", publist.get(i).getRsnum());
                json.put("materialId", publist.get(i).getMaterialId());
                json.put("applyNum", publist.get(i).getCount());
                jsonArray1.put(json);
            }
            map.put("publicitys", jsonArray1);

            if (publist.size() == 0) {

                map.put("isPublicity", "0");//有无广宣品
            } else {
                map.put("isPublicity", "1");//有无广宣品
            }


            //传入请求体
            dialog = ProgressUtil.createDialog(this, "正在修改订单信息");
            dialog.show();
            // The body is wrapped with login data by MyHttpUtil.getJsonObjWithLogin before
            // posting.
            JSONObject paramsMap = MyHttpUtil.getJsonObjWithLogin(this, map);
            DataManager dataManager = new DataManager(this);
            dataManager.loadPostJsonInfoWithJson("https://portal.dealer.example/prod-api/appdealer/api/eb/order/updateorder", paramsMap.toString())
                    .subscribe(new HttpSubscriber<String>() {
                        @Override
                        public void onNext(String s) {
                            dialog.dismiss();
                            BaseResponse baseResponse = new Gson().fromJson(s, BaseResponse.class);
                            // Success closes with RESULT_OK; a failure shows the server message
                            // after the submit text.
                            if (baseResponse.getStatus() == 0) {
                                Toast.makeText(AddHuafeiOrderActivity.this, "修改申请已提交", Toast.LENGTH_SHORT).show();
                                setResult(RESULT_OK);
                                finish();
                            } else {
                                Toast.makeText(AddHuafeiOrderActivity.this, "修改申请提交" + baseResponse.getMsg(), Toast.LENGTH_SHORT).show();

                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            dialog.dismiss();
                            Toast.makeText(AddHuafeiOrderActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                        }
                    });

        } catch (JSONException e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data1) {
        super.onActivityResult(requestCode, resultCode, data1);
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_ADD_MATERIAL) {

                // The model slot now holds the picker's list. receiveAdderss was copied out in
                // initView, so reusing the slot does not change it.
                List<OrderMaterial> materials = (List<OrderMaterial>) ModelSingle.getInstance().getModel();
                // The whole selection is refused if it would exceed 7 rows. Example: 5 existing
                // plus 3 picked is 8.
                if (materials.size() + data.size() > 7) {
                    ToastUtils.showShort("选择物料超过7行，无法添加");
                    return;
                }
                StringBuilder stringBuilder = new StringBuilder("");
                for (OrderMaterial orderMaterial : materials) {
                    // Remembers the picked unit prices of the promotion codes, which calPrice uses
                    // when no bound rows exist.
                    if ("1000000000000".equals(orderMaterial.getMaterialCode())) {
                        promotion_materoal_price = orderMaterial.getMaterialPrice();
                    }
                    if ("1000000000001".equals(orderMaterial.getMaterialCode())) {
                        promotion_materoal_price_bag = orderMaterial.getMaterialPrice();
                    }
                }

                if (data.size() == 0) {
                    data.addAll(materials);
                    commonAdapter.notifyDataSetChanged();
                } else {
                    for (int i = 0; i < materials.size(); i++) {
                        // Already-present rows, by contains on data, are skipped and their names
                        // listed in one toast.
                        if (data.contains(materials.get(i))) {
                            stringBuilder.append(materials.get(i).getMaterialName());
                            stringBuilder.append(",");
                        } else {
                            data.add(materials.get(i));
                        }
                    }
                    if (stringBuilder.length() != 0) {
                        ToastUtils.showLong("已选择过" + stringBuilder);
                    }
                }

                // An order may not mix bound rows with picked promotion rows; all promotion rows
                // are dropped then. Every row's boundFlag must be non-null for this check.
                if (data.size() > 0){
                    int comboCount = 0;
                    int bundFlagCount = 0;
                    for (OrderMaterial orderMaterialCount : data){

                        if ("1000000000000".equals(orderMaterialCount.getMaterialCode())
                                || "1000000000001".equals(orderMaterialCount.getMaterialCode())){
                            comboCount ++;
                        }

                        if (orderMaterialCount.getBoundFlag().equals("0")){
                            bundFlagCount ++;
                        }
                    }

                    if (comboCount > 0 && bundFlagCount > 0){
                        for (int j = 0;j < data.size();j++){
                            if (data.get(j).getMaterialCode().equals("1000000000000")
                                    || data.get(j).getMaterialCode().equals("1000000000001")){
                                // j-- after a removal keeps the next row from being skipped.
                                data.remove(j);
                                j--;
                            }
                        }
                        ToastUtils.showLong("产品明细包含捆绑销售产品，不允许选择特利功能包/特利功能盒");
                    }
                }

                calPrice();
                commonAdapter.notifyDataSetChanged();

            }
            // A saved order from the publicity screen also closes this screen.
            if (requestCode == REQUEST_CODE_GUANGXUANPIN) {
                setResult(RESULT_OK);
                finish();
            }
            // The combo picker returns a set-meal id and a count, and loadComboInfo expands them
            // into rows.
            if (requestCode == REQUEST_CODE_ADD_COMBO) {
                String setmealId = data1.getStringExtra("setmealId");
                String num = data1.getStringExtra("num");
                loadComboInfo(setmealId, num);
            }
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnNext: {
                nextPub();
                break;
            }
            case R.id.btnCancle: {
                finish();
                break;
            }
            case R.id.btnSubmit: {
                if (state.equals("0")) {
                    checkOrder();
                } else {
                    editOrder();
                }
                break;
            }
            // Toggles the publicity route: state 1 shows Next, which leads to nextPub, and state 0
            // shows Submit.
            case R.id.btnXuanchuanpin: {
                if (suicheState == 0) {
                    suicheState = 1;
                    check.setSelected(true);
                    btnNext.setVisibility(View.VISIBLE);
                    btnSubmit.setVisibility(View.GONE);
                } else if (suicheState == 1) {
                    suicheState = 0;
                    check.setSelected(false);
                    btnNext.setVisibility(View.GONE);
                    btnSubmit.setVisibility(View.VISIBLE);
                }
                break;
            }
            // Material picking is allowed only for new orders with fewer than 7 rows; the picker
            // gets this screen's launch extras.
            case R.id.btn_add_material: {
                if (state.equals("0")) {

                    if (data.size() >= 7) {
                        Toast.makeText(this, "化肥订单最多添加7条物料", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    startActivityForResult(new Intent(this, AddHuafeiMaterialActivity.class).putExtras(getIntent().getExtras()), REQUEST_CODE_ADD_MATERIAL);
                } else {
                    Toast.makeText(this, "修改订单时不能新增物料", Toast.LENGTH_SHORT).show();
                    return;
                }
                break;
            }
            case R.id.btn_add_combo: {

                // A combo picker is opened only below 7 rows; loadComboInfo checks the limit again
                // with the real row count.
                if (data.size() >= 7) {
                    Toast.makeText(this, "化肥订单最多添加7条物料", Toast.LENGTH_SHORT).show();
                    return;
                }
                startActivityForResult(new Intent(this, SelectComboActivity.class)
                        .putExtra("factoryID", factoryID)
                        .putExtra("dealerId", dealerId), REQUEST_CODE_ADD_COMBO);

            }
        }
    }
    /**
     * Computes one row's rebate, freight and contract amount. Rows before index i consume the
     * rebate balance first, so list order decides which rows get rebate.
     */
    private void calItemPrice(OrderMaterial orderMaterial, int i){
        double zhPriceDouble = 0;
        double zhAllPriceDouble = 0;

        // 前面各行物料已使用的返利金额
        double zhAllPriceTotal = 0;
        // Earlier rows' rebate totals are summed, with null or empty counted as 0. calPrice has
        // already recomputed them in the same pass.
        for (int k = 0;k<data.size();k++){
            if (k < i ){
                String zhAllPriceTemp = data.get(k).getZhAllPrice();//返利金额

                if (zhAllPriceTemp == null || zhAllPriceTemp.equals("")){
                    zhAllPriceTemp = "0";
                }
                zhAllPriceTotal = zhAllPriceTotal + Double.parseDouble(zhAllPriceTemp);
            }
        }


        double applyNumber = orderMaterial.getApplyNumber();
        // materialPrice must be numeric text. n is 80% of the unit price.
        double m = Double.parseDouble(orderMaterial.getMaterialPrice());

        double materialPriceDouble = m;//物料单价

        double n = m * 0.8;
        double backPrice = this.backPrice;

        if (backPrice >= 0) {

            // 剩余可用返利，不足时为0；单行返利超过剩余返利时按剩余返利摊到单价
            double remainBackPrice = backPrice - zhAllPriceTotal;
            if (remainBackPrice <= 0) {
                remainBackPrice = 0;
            }
            // Example: price 2000 gives n 1600, so the rebate is 400 per unit; quantity 2 gives
            // 800. With only 500 remaining, the unit rebate becomes 250.00 (500/2 truncated) and
            // the row total 500.
            if (1500.0 <= n) {
                zhPriceDouble = m * 0.2;
                zhAllPriceDouble = zhPriceDouble * applyNumber;

                if (zhAllPriceDouble > remainBackPrice) {
                    zhPriceDouble = new BigDecimal(remainBackPrice / applyNumber).setScale(2, BigDecimal.ROUND_DOWN).doubleValue();
                    zhAllPriceDouble = new BigDecimal(remainBackPrice / applyNumber).setScale(2, BigDecimal.ROUND_DOWN).doubleValue() * applyNumber;
                }
            } else if (m > 1500.0) {
                zhPriceDouble = m - 1500.0;
                zhAllPriceDouble = zhPriceDouble * applyNumber;
                if (zhAllPriceDouble > remainBackPrice) {
                    zhPriceDouble = new BigDecimal(remainBackPrice / applyNumber).setScale(2, BigDecimal.ROUND_DOWN).doubleValue();
                    zhAllPriceDouble = new BigDecimal(remainBackPrice / applyNumber).setScale(2, BigDecimal.ROUND_DOWN).doubleValue() * applyNumber;
                }
            }
        } else if (backPrice < 0) {
            // A negative balance yields a negative rebate, raising the contract amount. Example:
            // balance -100, price 1000, quantity 2: the row rebate is -400, which is below -100,
            // so it is clamped to -50.00 per unit and -100 in total.
            double remainBackPrice = backPrice - zhAllPriceTotal;
            if (!(remainBackPrice > 0)) {
                zhAllPriceDouble = remainBackPrice;
            }
            zhPriceDouble = m * (-0.2);
            double itemBackPrice = zhPriceDouble * applyNumber;
            if (itemBackPrice < zhAllPriceDouble) {
                BigDecimal unitBackPrice = new BigDecimal(zhAllPriceDouble / applyNumber);
                zhPriceDouble = unitBackPrice.setScale(2, BigDecimal.ROUND_DOWN).doubleValue();
                zhAllPriceDouble = unitBackPrice.setScale(2, BigDecimal.ROUND_DOWN).doubleValue() * applyNumber;
            } else {
                zhAllPriceDouble = itemBackPrice;
            }
        }
        // Freight is parsed with Float.valueOf and widened to double, then multiplied by quantity.
        double f = Float.valueOf(transUintPrice);//运费单价
        double r = f * applyNumber;
        // Example: price 2000, quantity 2, large balance, freight 30 gives rebate 400/800, freight
        // 60 and contract amount 4000 - 800 + 60 = 3260.
        orderMaterial.setZhPrice(MathsUtils.reserve2decimal(zhPriceDouble));
        orderMaterial.setZhAllPrice(MathsUtils.reserve2decimal(zhAllPriceDouble));

        // 合同金额 = 数量*单价 - 返利金额 + 运费
        orderMaterial.setAllPrice(MathsUtils.reserve2decimal(materialPriceDouble * applyNumber - zhAllPriceDouble+ r));

        orderMaterial.setTranAllPrice(MathsUtils.reserve2decimal(r));


    }
    /**
     * Recomputes every row and the total. It resizes promotion rows to the bound total and
     * reprices them, prices ordinary rows through calItemPrice in new orders, and shows the sum of
     * all contract amounts.
     */
    private void calPrice() {
        double allPrice = 0;
        double bounNumTemp = 0 ;
        boolean flag = true;
        boolean flage3 = true;
        // flag turns false when any bound row exists and flage3 when any promotion row exists;
        // bounNumTemp is the bound total.
        for (int k = 0; k < data.size(); k++) {
            if ("0".equals(data.get(k).getBoundFlag())) {
                double a = data.get(k).getApplyNumber();
                bounNumTemp = bounNumTemp + a;
                flag = false;
            }

            if ("1000000000000".equals(data.get(k).getMaterialCode())) {
                flage3 = false;
            }
            if ("1000000000001".equals(data.get(k).getMaterialCode())) {
                flage3 = false;
            }
        }

        // New orders with bound rows set promotion quantities from the bound total and prices from
        // price1 or price2. Without bound rows, the stored picked prices are applied to the
        // current quantity.
        if (!flage3 && !"1".equals(state)) {
            for (int k = 0; k < data.size(); k++) {
                if ("1000000000000".equals(data.get(k).getMaterialCode()) || "1000000000001".equals(data.get(k).getMaterialCode())){
                    if (!flag) {
                        double tonNum = 0;
                        double bagPrice = 0;

                        if ("1000000000000".equals(data.get(k).getMaterialCode())) {

                            tonNum = bounNumTemp * 20;//代数量

                            // Rounds to cents. Example: "12.345" gives 1234.5, which rounds to
                            // 1235, giving 12.35. price1 must already be loaded, or parseDouble
                            // throws.
                            long t1 = Math.round(Double.parseDouble(price1) * 100);//一代单价
                            bagPrice = t1/ 100.0;

                        } else if ("1000000000001".equals(data.get(k).getMaterialCode())){

                            tonNum = bounNumTemp * 2;//盒数量

                            long t2 = Math.round(Double.parseDouble(price2) * 100);//一盒单价
                            bagPrice = t2/ 100.0;

                        }

                        // ROUND_DOWN floors the count. Example: bound 1.26 gives 25.2, so 25
                        // packs.
                        BigDecimal bag = new BigDecimal(tonNum);
                        tonNum = bag.setScale(0, BigDecimal.ROUND_DOWN).doubleValue();

                        data.get(k).setApplyNumber(tonNum);
                        data.get(k).setMaterialPrice(String.format("%.2f", bagPrice));
                        data.get(k).setAllPrice(String.format("%.2f", bagPrice*tonNum));


                    }else if ("1000000000000".equals(data.get(k).getMaterialCode()) ){
                        data.get(k).setMaterialPrice(promotion_materoal_price);

                        data.get(k).setAllPrice(String.format("%.2f", Double.parseDouble(promotion_materoal_price)*data.get(k).getApplyNumber()));
                    }else if ("1000000000001".equals(data.get(k).getMaterialCode())){
                        data.get(k).setMaterialPrice(promotion_materoal_price_bag);

                        data.get(k).setAllPrice(String.format("%.2f", Double.parseDouble(promotion_materoal_price_bag)*data.get(k).getApplyNumber()));
                    }

                }
            }
        }

        // Edit mode keeps each promotion row's own unit price and only resizes its quantity and
        // total to the floored bound total.
        if (!flage3 && "1".equals(state)){
            for (int k = 0; k < data.size(); k++) {
                if (("1000000000000".equals(data.get(k).getMaterialCode()) || "1000000000001".equals(data.get(k).getMaterialCode())) && !flag) {
                    double tonNum = 0;
                    double bagPrice = 0;

                    bagPrice = Double.parseDouble(data.get(k).getMaterialPrice());

                    if ("1000000000000".equals(data.get(k).getMaterialCode())) {

                        tonNum = bounNumTemp * 20;//代数量

                    }else if ("1000000000001".equals(data.get(k).getMaterialCode())){

                        tonNum = bounNumTemp * 2;//盒数量

                    }

                    BigDecimal bag = new BigDecimal(tonNum);
                    tonNum = bag.setScale(0, BigDecimal.ROUND_DOWN).doubleValue();

                    data.get(k).setApplyNumber(tonNum);
                    data.get(k).setAllPrice(String.format("%.2f", bagPrice*tonNum));
                }

            }
        }

        for (int i = 0; i < data.size(); i++) {
            if (state.equals("0")){

                // In new orders promotion rows carry no rebate: the amount is price × quantity
                // plus freight. Edit mode keeps each row's stored amounts.
                if ("1000000000000".equals(data.get(i).getMaterialCode()) || "1000000000001".equals(data.get(i).getMaterialCode())){
                    double priceOne = data.get(i).getApplyNumber();
                    double price3 = Float.valueOf(transUintPrice);//运费单价
                    double r = price3 * priceOne;
                    double m = Double.parseDouble(data.get(i).getMaterialPrice());

                    double materialPriceDouble = m;//物料单价

                    double allPrice3 = materialPriceDouble * priceOne+ r;
                    data.get(i).setZhPrice(MathsUtils.reserve2decimal(0.0));
                    data.get(i).setZhAllPrice(MathsUtils.reserve2decimal(0.0));
                    data.get(i).setTranAllPrice(MathsUtils.reserve2decimal(r));
                    data.get(i).setAllPrice(MathsUtils.reserve2decimal(allPrice3));
                }else{
                    calItemPrice(data.get(i), i);
                }

            }

            // Every row's allPrice must be numeric text here, or the total cannot be summed.
            String allS = data.get(i).getAllPrice();
            double d = Double.parseDouble(allS);
            allPrice = allPrice + d;
        }


        myTotalMoney = allPrice ;

        txtTotalMoney.setText(MathsUtils.reserve2decimal(allPrice) + "元");
    }
    //下一步，跳转到添加广宣品页面
    public void nextPub() {
        // Prepares the same request body as addOrder, without posting it, and hands it to
        // AddPublicityActivity with the current total. That screen's RESULT_OK then closes this
        // one.
        if (data.size() == 0) {
            Toast.makeText(this, "订单必须有物料", Toast.LENGTH_SHORT).show();
            return;
        }
        Double count2;
        count2 = 0.0;
        for (OrderMaterial orderMaterial : data) {
            if (orderMaterial.getApplyNumber() == 0) {
                Toast.makeText(this, "物料数量不能为0", Toast.LENGTH_SHORT).show();
                return;
            }
            count2 = count2 + orderMaterial.getApplyNumber();
        }
        if (count2 == 0) {
            return;
        }

        // The envelope carries the login fields; the order body sends delayDate, whereas addOrder
        // sends delayDay and a computed delivery day.
        request = new OrderPostRequest();
        request.setClient("android");
        request.setUserAccount(salesmanId);
        request.setToken(token);
        request.setUserType(userType);
        OrderPost orderPost = new OrderPost();
        request.setParam(orderPost);

        orderPost.setDealerId(dealerId);
        orderPost.setDealerName(dealerName);
        if (referencePrice != null) {
            orderPost.setCankFee(referencePrice);
        } else {
            orderPost.setCankFee(("" + ""));
        }
        if (keepPrice != null) {
            orderPost.setBaoJia(keepPrice);
        } else {
            orderPost.setBaoJia(("" + ""));
        }
        if (totalTransType == null) {
            orderPost.setFhMode(("" + ""));
        } else {
            orderPost.setFhMode(totalTransType);
        }

        if (tranPrice == null) {
            orderPost.setTranPrice(("" + ""));
        } else {
            orderPost.setTranPrice(tranPrice);
        }
        orderPost.setYfkPrice(mYfkPrice);
        orderPost.setBackPrice(mBackprice);
        orderPost.setTranAllPrice(mTranAllPrice);
        orderPost.setFactory(factoryID);
        orderPost.setTranMode(transType);
        orderPost.setTranId(tranId);
        orderPost.setRemark(remark);
        orderPost.setDelayFlag(delayFlag);
        orderPost.setDelayDate(delayDate);
        orderPost.setOvat(ovat);

        if (receiveAdderss.getProvinceCode() == null) {
            orderPost.setProvinceCode(("" + ""));
        } else {
            orderPost.setProvinceCode(receiveAdderss.getProvinceCode());
        }
        if (receiveAdderss.getProvinceName() == null) {
            orderPost.setProvinceName(("" + ""));
        } else {
            orderPost.setProvinceName(receiveAdderss.getProvinceName());
        }
        if (receiveAdderss.getCityCode() == null) {
            orderPost.setCityCode(("" + ""));
        } else {
            orderPost.setCityCode(receiveAdderss.getCityCode());
        }
        if (receiveAdderss.getCityName() == null) {
            orderPost.setCityName(("" + ""));
        } else {
            orderPost.setCityName(receiveAdderss.getCityName());
        }
        if (receiveAdderss.getAreaCode() == null) {
            orderPost.setAreaCode(("" + ""));
        } else {
            orderPost.setAreaCode(receiveAdderss.getAreaCode());
        }
        if (receiveAdderss.getAreaName() == null) {
            orderPost.setAreaName(("" + ""));
        } else {
            orderPost.setAreaName(receiveAdderss.getAreaName());
        }
        if (receiveAdderss.getTranAddress() == null) {
            orderPost.setTranAddress(("" + ""));
        } else {
            orderPost.setTranAddress(receiveAdderss.getTranAddress());
        }
        if (receiveAdderss.getTranConsignee() == null) {
            orderPost.setTranConsignee(("" + ""));
        } else {
            orderPost.setTranConsignee(receiveAdderss.getTranConsignee());
        }
        if (receiveAdderss.getTranTel() == null) {
            orderPost.setTranTel(("" + ""));
        } else {
            orderPost.setTranTel(receiveAdderss.getTranTel());
        }
        if (receiveAdderss.getTranAdvent() != null) {
            orderPost.setTranAdvent(receiveAdderss.getTranAdvent());
        } else {
            orderPost.setTranAdvent(("" + ""));
        }
        if (receiveAdderss.getTranArrival() != null) {
            orderPost.setTranArrival(receiveAdderss.getTranArrival());
        } else {
            orderPost.setTranArrival(("" + ""));
        }
        if (receiveAdderss.getTranBillAddress() == null) {
            orderPost.setTranBillAddress(("" + ""));
        } else {
            orderPost.setTranBillAddress(receiveAdderss.getTranBillAddress());
        }
        if (receiveAdderss.getTranBillConsignee() == null) {
            orderPost.setTranBillConsignee(("" + ""));
        } else {
            orderPost.setTranBillConsignee(receiveAdderss.getTranBillConsignee());
        }
        if (receiveAdderss.getPostCode() == null) {
            orderPost.setPostCode(("" + ""));
        } else {
            orderPost.setPostCode(receiveAdderss.getPostCode());
        }


        List<OrderPost.TranIdDelivery> tranIdDeliveries = new ArrayList<>();

        if (rowIdList != null && rowIdList.size() > 0) {
            for (AddrList addrList : rowIdList) {
                OrderPost.TranIdDelivery tranIdDelivery = new OrderPost.TranIdDelivery();
                tranIdDelivery.setAreaCode(addrList.getAreaCode());
                tranIdDelivery.setCityCode(addrList.getCityCode());
                tranIdDelivery.setProvinceCode(addrList.getProvinceCode());
                tranIdDelivery.setTranAddress(addrList.getTranAddress());
                tranIdDelivery.setTranConsignee(addrList.getTranConsignee());
                tranIdDelivery.setTranTel(addrList.getTranTel());
                tranIdDeliveries.add(tranIdDelivery);
            }
        }
        orderPost.setOrderDeliveryTOs(tranIdDeliveries);


        if (data.size() == 0) {
            Toast.makeText(this, "订单必须有物料", Toast.LENGTH_SHORT).show();
            return;
        }
        List<OrderPost.OrderDetailTO> orderDetailTOs = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            OrderPost.OrderDetailTO orderDetailTO = new OrderPost.OrderDetailTO();
            orderDetailTO.setMaterialId(data.get(i).getMaterialCode());
            orderDetailTO.setMaterialPrice(data.get(i).getMaterialPrice());
            orderDetailTO.setApplyNumber(String.valueOf(data.get(i).getApplyNumber()));
            orderDetailTO.setZhPrice(data.get(i).getZhPrice());
            orderDetailTO.setZhAllPrice(data.get(i).getZhAllPrice());
            orderDetailTO.setTranAllPrice(data.get(i).getTranAllPrice());
            orderDetailTO.setAllPrice(data.get(i).getAllPrice());
            orderDetailTO.setSetmealFlag(data.get(i).getSetmealFlag());
            orderDetailTO.setBoundFlag(data.get(i).getBoundFlag());
            orderDetailTOs.add(orderDetailTO);
        }

        orderPost.setOrderDetailTOs(orderDetailTOs);

        // isPublicity is always "1" on this route.
        orderPost.setIsPublicity("1");

        Intent intent = new Intent(this, AddPublicityActivity.class);
        intent.putExtra("total_price", myTotalMoney);
        intent.putExtra("json", new Gson().toJson(request));
        startActivityForResult(intent, REQUEST_CODE_GUANGXUANPIN);
    }

    /**
     * Requests the material list for one promotion code under this dealer, factory and ovat flag.
     * The first result is passed to loadMaterialPrice; an empty result means the code is not
     * available to the dealer.
     */
    private void loadMaterial(String materialCode) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("materialCode", materialCode);
            jsonObject.put("um_op_type", "2");
            jsonObject.put("dealerId", dealerId);
            jsonObject.put("factory", factoryID);
            jsonObject.put("um_ovat_flag", ovat);
            JSONObject json = MyHttpUtil.getJsonObjWithLogin(this, jsonObject);

            DataManager dataManager = new DataManager(this);
            dataManager.loadPostJsonInfoWithJson("https://portal.dealer.example/prod-api/appdealer/api/eb/order/getmateriacorellist", json.toString())
                    .subscribe(new HttpSubscriber<String>() {
                        @Override
                        public void onNext(String s) {
                            BaseResponse baseResponse = new Gson().fromJson(s, BaseResponse.class);

                            if (baseResponse.getStatus() == 0) {
                                OrderMaterialResponse materialResponse = new Gson().fromJson(s, OrderMaterialResponse.class);

                                if (materialResponse.getData() != null && materialResponse.getData().size() > 0){
                                    OrderMaterial material = materialResponse.getData().get(0);

                                    loadMaterialPrice(material);
                                }else {
                                    Toast.makeText(AddHuafeiOrderActivity.this, "没有特利功能包权限", Toast.LENGTH_SHORT).show();
                                }

                            }else {
                                Toast.makeText(AddHuafeiOrderActivity.this, "" +baseResponse.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            Toast.makeText(AddHuafeiOrderActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Fetches price and logistics data for a promotion material, sizes it from boundNum, prices it
     * from price1 or price2, then appends it to data and recomputes.
     */
    private void loadMaterialPrice(OrderMaterial material) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("dealerId", dealerId);
            jsonObject.put("tranMode", transType);
            jsonObject.put("factory", factoryID);
            jsonObject.put("materialCode", material.getMaterialCode());
            JSONObject json = MyHttpUtil.getJsonObjWithLogin(this, jsonObject);

            DataManager dataManager = new DataManager(this);
            dataManager.loadPostJsonInfoWithJson("https://portal.dealer.example/prod-api/appdealer/api/eb/order/getmaterialprice", json.toString())
                    .subscribe(new HttpSubscriber<String>() {
                        @Override
                        public void onNext(String s) {
                            BaseResponse baseResponse = new Gson().fromJson(s, BaseResponse.class);
                            if (baseResponse.getStatus() == 0) {
                                MaterialUnitPriceResponse materialUnitPriceResponse = new Gson().fromJson(s, MaterialUnitPriceResponse.class);
                                if (materialUnitPriceResponse.getData() != null) {
                                    String nowPrice = materialUnitPriceResponse.getData().getNowPrice();
                                    String loggrNum = materialUnitPriceResponse.getData().getLoggrNum();
                                    String loggrName = materialUnitPriceResponse.getData().getLoggrName();
                                    String loggr = materialUnitPriceResponse.getData().getLoggr();
                                    String boundFlag = materialUnitPriceResponse.getData().getBoundFlag();
                                    double applyNumber = 0;
                                    double materialPrice = 0;

                                    // The server's nowPrice is stored only as the fallback price.
                                    // The row's own price comes from price1 rounded to cents.
                                    // Example: "8.456" gives 845.6, which rounds to 846, giving
                                    // 8.46.
                                    if (material.getMaterialCode().equals("1000000000000")){
                                        promotion_materoal_price = nowPrice;

                                        // boundNum comes from the checkOrder call that opened the
                                        // tip dialog. Example: 1.3 bound gives 26 packs or 2
                                        // boxes.
                                        applyNumber = (int) Math.floor(boundNum*20);

                                        materialPrice = Math.round(Double.parseDouble(price1)*100);
                                        materialPrice = materialPrice/100;

                                    }

                                    if (material.getMaterialCode().equals("1000000000001")){
                                        promotion_materoal_price_bag = nowPrice;

                                        applyNumber = (int) Math.floor(boundNum*2);

                                        materialPrice = Math.round(Double.parseDouble(price2)*100);
                                        materialPrice = materialPrice/100;
                                    }

                                    material.setApplyNumber(applyNumber);
                                    material.setMaterialPrice(String.format("%.2f", materialPrice));
                                    material.setAllPrice(String.format("%.2f", applyNumber*materialPrice));

                                    material.setLoggrNum(loggrNum);
                                    material.setLoggrName(loggrName);
                                    material.setLoggr(loggr);
                                    material.setBoundFlag(boundFlag);
                                    // calPrice re-derives the row's quantity and price in new mode
                                    // anyway; this is not a submit, and the user presses submit
                                    // again.
                                    data.add(material);
                                    calPrice();
                                    commonAdapter.notifyDataSetChanged();

                                } else {
                                    ToastUtils.showShort("物料价格未维护，无法添加");
                                }
                            } else {
                                Toast.makeText(AddHuafeiOrderActivity.this, "" + baseResponse.getMsg(), Toast.LENGTH_SHORT).show();

                            }

                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            Toast.makeText(AddHuafeiOrderActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Expands a chosen set meal into rows. It checks the 7-row limit and duplicates by material
     * id, marks the rows as combo rows, then appends them and recomputes.
     */
    private void loadComboInfo(String setmealId, String num) {
        dialog = ProgressUtil.createDialog(this, "正在获取套餐信息");
        dialog.show();
        JSONObject jsonObject = new JSONObject();
        JSONObject jsonObject1 = new JSONObject();
        try {
            jsonObject.put("client", "android");
            if (userType != null){
                jsonObject.put("userType", userType);
            }else {
                jsonObject.put("userType", "1");
            }

            // The posted body carries set-meal id, count, factory, transport mode and seller,
            // wrapped with login data.
            jsonObject1.put("setmealId", setmealId);
            jsonObject1.put("applyNumber", num);
            jsonObject1.put("factory", factoryID);
            jsonObject1.put("tranMode", transType);
            jsonObject1.put("sellerId", dealerId);
            JSONObject paramsMap1 = MyHttpUtil.getJsonObjWithLogin(AddHuafeiOrderActivity.this, jsonObject1);


            DataManager dataManager = new DataManager(this);
            dataManager.loadPostJsonInfoWithJson("https://portal.dealer.example/prod-api/appdealer/api/eb/order/getsetmealproducts", paramsMap1.toString())
                    .subscribe(new HttpSubscriber<String>() {

                        @Override
                        public void onNext(String s) {
                            BaseResponse baseResponse = new Gson().fromJson(s, BaseResponse.class);
                            if (baseResponse.getStatus() == 0) {
                                OrderMaterialResponse materialResponse = new Gson().fromJson(s, OrderMaterialResponse.class);
                                if (materialResponse.getData() != null) {
                                    List<OrderMaterial> datas = materialResponse.getData();
                                    // Example: 5 existing rows plus 3 combo rows is 8, so the
                                    // whole combo is refused.
                                    int count = datas.size() + data.size();

                                    dialog.dismiss();
                                    if (count > 7) {
                                        ToastUtils.showShort("选择物料超过7行，无法添加");
                                        return;
                                    }
                                    StringBuilder stringBuilder = new StringBuilder("");
                                    for (OrderMaterial orderMaterial1 : data) {
                                        for (OrderMaterial material : datas) {
                                            // Compares incoming materialId with existing
                                            // materialCode. The toast drops the trailing comma.
                                            if (material.getMaterialId().equals(orderMaterial1.getMaterialCode())) {
                                                stringBuilder.append(orderMaterial1.getMaterialName());
                                                stringBuilder.append(",");
                                            }
                                        }
                                    }

                                    if (stringBuilder.length() > 0) {
                                        ToastUtils.showShort(stringBuilder.substring(0, stringBuilder.length() - 1) + "物料重复，无法添加");
                                    } else {
                                        //标记为套餐物料
                                        for (OrderMaterial orderMaterial : datas) {
                                            // Set-meal flag "0" hides delete and locks quantity
                                            // taps in the list. The id is copied into materialCode
                                            // because the rest of the screen keys rows by code.
                                            orderMaterial.setSetmealFlag("0");
                                            orderMaterial.setMaterialCode(orderMaterial.getMaterialId());
                                        }

                                        data.addAll(datas);
                                        calPrice();
                                        dialog.dismiss();
                                        commonAdapter.notifyDataSetChanged();
                                    }

                                } else {
                                    dialog.dismiss();
                                }

                            } else {
                                dialog.dismiss();
                                Toast.makeText(AddHuafeiOrderActivity.this, "" + baseResponse.getMsg(), Toast.LENGTH_SHORT).show();

                            }

                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            Toast.makeText(AddHuafeiOrderActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                            dialog.dismiss();
                        }
                    });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 不同套餐，全部导入完成后计算回调
     * @param datas
     * @param position
     * @param num
     */
    private void loadComboPrice(List<OrderMaterial> datas, int position, String num) {
        // Prices the set-meal rows one at a time, chaining each request to the next. Quantity is
        // the combo count times the row's ratio via BigDecimal; example "3" × "0.5" gives 1.5.
        // After the last row, all rows are appended and calPrice runs.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("dealerId", dealerId);
            jsonObject.put("tranMode", transType);
            jsonObject.put("factory", factoryID);
            jsonObject.put("materialCode", datas.get(position).getMaterialCode());
            JSONObject json = MyHttpUtil.getJsonObjWithLogin(this, jsonObject);

            DataManager dataManager = new DataManager(this);
            dataManager.loadPostJsonInfoWithJson("https://portal.dealer.example/prod-api/appdealer/api/eb/order/getmaterialprice", json.toString())
                    .subscribe(new HttpSubscriber<String>() {
                        @Override
                        public void onNext(String s) {
                            BaseResponse baseResponse = new Gson().fromJson(s, BaseResponse.class);
                            if (baseResponse.getStatus() == 0) {
                                MaterialUnitPriceResponse materialUnitPriceResponse = new Gson().fromJson(s, MaterialUnitPriceResponse.class);
                                if (materialUnitPriceResponse.getData() != null) {
                                    String price = materialUnitPriceResponse.getData().getNowPrice();
                                    String loggrNum = materialUnitPriceResponse.getData().getLoggrNum();
                                    String loggrName = materialUnitPriceResponse.getData().getLoggrName();
                                    String loggr = materialUnitPriceResponse.getData().getLoggr();
                                    String boundFlag = materialUnitPriceResponse.getData().getBoundFlag();

                                    double totalNum =new BigDecimal(num)
                                            .multiply(new BigDecimal(datas.get(position).getRatio())).doubleValue();
                                    datas.get(position).setApplyNumber(totalNum);
                                    datas.get(position).setMaterialPrice(price);
                                    datas.get(position).setLoggrNum(loggrNum);
                                    datas.get(position).setLoggrName(loggrName);
                                    datas.get(position).setLoggr(loggr);
                                    datas.get(position).setBoundFlag(boundFlag);
                                    // Only the last response appends the rows, so a failure
                                    // part-way leaves data unchanged.
                                    if (datas.size() == (position + 1)) {
                                        dialog.dismiss();

                                        for (OrderMaterial orderMaterial : datas){
                                            if ("1000000000000".equals(orderMaterial.getMaterialCode())){
                                                promotion_materoal_price = orderMaterial.getMaterialPrice();
                                            }
                                            if ("1000000000001".equals(orderMaterial.getMaterialCode())){
                                                promotion_materoal_price_bag = orderMaterial.getMaterialPrice();
                                            }
                                        }



                                        data.addAll(datas);
                                        commonAdapter.notifyDataSetChanged();
                                        calPrice();

                                    } else {
                                        if (datas.size() > (position + 1)) {
                                            loadComboPrice(datas, position + 1, num);
                                        }

                                    }
                                }
                            } else {
                                dialog.dismiss();
                                Toast.makeText(AddHuafeiOrderActivity.this, "" + baseResponse.getMsg(), Toast.LENGTH_SHORT).show();

                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            Toast.makeText(AddHuafeiOrderActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                            dialog.dismiss();
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Reads the two promotion unit prices through the transfer endpoint. getEBApi wraps the
     * request with the promotion price path. Only status 0 sets price1 and price2.
     */
    private void getPreferentialPrice() {
        JSONObject jsonObject = new JSONObject();
        JSONObject jsonObject1 = new JSONObject();
        try {
            jsonObject.put("userAccount",""+UserSingle.getInstance().getUser(this).getSysUser().getUserName());
            jsonObject.put("userType",""+UserSingle.getInstance().getUser(this).getSysUser().getUserType());
            jsonObject.put("client", "android");
            jsonObject.put("param", jsonObject1);

            JSONObject json = MyHttpUtil.getEBApi(this, jsonObject, "/sdlapi/api/eb/basedata/syspara/promotionprice");
            DataManager dataManager = new DataManager(this);
            dataManager.loadPostJsonInfoWithJson("https://portal.dealer.example/prod-api/appdealer/api/transfer/invoke", json.toString())
                    .subscribe(new HttpSubscriber<String>() {
                        @Override
                        public void onNext(String s) {
                            PreferentialPrice preferentialPrice = new Gson().fromJson(s, PreferentialPrice.class);
                            // With a non-zero status both prices stay as they were, null on first
                            // load.
                            if (preferentialPrice.getStatus() == 0) {
                                price1 = preferentialPrice.getData().getPrice1();//一代
                                price2 = preferentialPrice.getData().getPrice2();//一盒
                            }
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the dialog reference when the screen is destroyed.
        mTipDialog = null;
    }

}
