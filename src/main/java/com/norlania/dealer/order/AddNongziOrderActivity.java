/*
 * Lets a user create a material order for a dealer or, when the intent's state extra is "1", edit
 * an existing one, and submits it as JSON to the server. onCreate reads the mode first. initView
 * then copies intent extras and the shared ModelSingle slots (address, delivery rows or unload
 * addresses, existing order lines) into fields and requests the dealer's balance figures. initList
 * binds the data list to the row adapter. Every quantity change, deletion or picker result runs
 * calPrice, which reprices rows in list order through calItemPrice, because each row's rebate
 * depends on the rebate already taken by earlier rows. Submit goes to saveOrder in create mode or
 * editOrder otherwise; editOrder also compares the current rows with the order's existing lines in
 * duibiData and flags each of them as updated or deleted.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigtotoro.adapter.CommonAdapter;
import com.bigtotoro.adapter.ViewHolder;
import com.bigtotoro.util.ProgressUtil;
import com.google.gson.Gson;
import com.norlania.dealer.BaseAppActivity;
import com.norlania.dealer.R;
import com.norlania.dealer.models.AddrList;
import com.norlania.dealer.models.BaseResponse;
import com.norlania.dealer.models.ListDetail;
import com.norlania.dealer.models.ListPublicity;
import com.norlania.dealer.models.ModelSingle;
import com.norlania.dealer.models.OrderMaterial;
import com.norlania.dealer.models.OrderSingle;
import com.norlania.dealer.models.OrderTotalInfoResponse;
import com.norlania.dealer.models.User;
import com.norlania.dealer.models.UserSingle;
import com.norlania.dealer.net.DataManager;
import com.norlania.dealer.net.HttpSubscriber;
import com.norlania.dealer.util.MathsUtils;
import com.norlania.dealer.util.MyHttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps all order state in fields shared by view setup, list callbacks and the two submit paths.
 * State "0" means a new order and "1" an edit, and most handlers branch on that string.
 */
public class AddNongziOrderActivity extends BaseAppActivity implements View.OnClickListener{

    /**
     * Request code used when starting the material picker; onActivityResult merges a selection
     * only when this code comes back together with RESULT_OK.
     */
    private static final int REQUEST_CODE_ADD_MATERIAL = 1001;
    private TextView txtNongziName, txtProductNumber, txtBrandName, txtUnitPrice,txtMaterialName, txtCount;

    private TextView txtBagWeight, txtMaterialUnit, txtMaterialCode, txtMatchEq, txtTransportExpense, txtTotalMoney, txtRebateUnitPrice, txtRebateTotalMoney,txt_backPrice;

    private Float TotalMoney, fanliUnitPrice, fanliMoney, xinyongMoney;
    private ListView listView;
    private CommonAdapter<OrderMaterial> commonAdapter;

    private OrderSingle orderSingle;

    private TextView btnSubmit, btnCancle;
    private String bagWeight, materialUnit, materialCode, matchEq, materialPic, unitPrice;
    private Dialog dialog;
    private String salesmanId;
    private String salesmanName;
    private String dealerId;
    private String dealerName;
    private String referencePrice;
    private String keepPrice;
    private String tranPrice;
    /**
     * mTranAllPrice, mYfkPrice and mBackprice keep the raw strings from the balance response and
     * are sent unchanged by both submit paths. They stay null until a response arrives whose
     * canUsePriceCal is non-null.
     */
    private String mTranAllPrice;
    private String mYfkPrice;
    private String mBackprice;
    private String remark;
    private String delayFlag;
    private String delayDate;
    private String ovat;
    private String xcpPrice;
    private String yfkPrice;
    private LinearLayout LayoutUpdateReason0;
    private LinearLayout LayoutUpdateReason1;
    private String userType;
    private  float mTotalMoney;
    private String factoryID;
    private String transType;
    private String totalTransType;
    private String tranId;
    private String brandName;
    private String rowID;
    /**
     * Delivery row ids taken from ModelSingle's second slot in create mode; saveOrder sends each
     * one as a tranIdDelivery entry.
     */
    private List<String> rowIdList = new ArrayList<>();
    /**
     * Receiving address from ModelSingle's first slot. Both submit paths read every address field
     * from it and replace null fields with empty strings, so it must be set before submitting.
     */
    private AddrList receiveAdderss;
    private String MaterialName;
    private String materialName;
    /**
     * Mode flag from the intent: "0", the default, creates an order and "1" edits one. Any other
     * value leaves the reason rows, button text and title as laid out, while submit still routes
     * to editOrder.
     */
    private String state ="0";
    private TextView title;
    private EditText editUpdateReason;

    private EditText editContent;
    /**
     * Unload addresses from ModelSingle's second slot in edit mode. editOrder sends the province,
     * city and area codes, the consignee and the phone of each one.
     */
    private List<AddrList> modifyUnloadAddress = new ArrayList<>();

    private List<ListDetail> listDetail = new ArrayList<>();
    private List<ListPublicity> listPublicity = new ArrayList<>();
    /**
     * Rows shown in the list and repriced by calPrice. The adapter is bound to this same list, so
     * changes here appear after notifyDataSetChanged.
     */
    private List<OrderMaterial> data = new ArrayList<>();
    /**
     * The order's existing lines in edit mode. They are the same objects as the initial entries of
     * data, so quantity and price changes made through data show here too. Rows deleted from data
     * stay in this list, and editOrder marks them "D".
     */
    private List<OrderMaterial> duibiData = new ArrayList<>();

    private int page = 1;
    private List<OrderMaterial> nongziMaterialData = new ArrayList<>();
    private int TotalSum ;
    /**
     * Sum of every row's allPrice from the last calPrice run; it is compared with keYongYuE before
     * submitting.
     */
    private double myTotalMoney = 0;
    private TextView txtYfkCal;
    private LinearLayout  LayoutcreditNum;
    private TextView txt_creditNum;
    private String canUsePriceCal;
    /**
     * Rebate pool parsed from the balance response. calItemPrice spends it across rows in list
     * order and switches to its negative branch when the pool is below 0.
     */
    private float backPrice;
    private String tranAllPrice;
    private String creditNum;
    private String tranClosePriceCal;
    private TextView txt_tranQianKuan;
    /**
     * Available balance: canUsePriceCal minus tranClosePriceCal from the balance response, e.g.
     * 5000 − 1200 = 3800. It stays 0 until a response sets it.
     */
    private float keYongYuE;
    private String tranQianKuan;
    /**
     * Per-unit transport price, first from the intent, then replaced by the response's tranPrice,
     * with "0" when that is null or empty. The row binding and calItemPrice parse it and multiply
     * it by the quantity.
     */
    private String transUintPrice;
    private  Dialog dialog1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // The mode must be known before initView, which uses it to pick the title, the button text
        // and the type read from ModelSingle's second slot.
        if (getIntent().getStringExtra("state") !=null){

            state   =  getIntent().getStringExtra("state");

        }
        setContentView(R.layout.activity_add_nongzi_order);

        // initView fills data from ModelSingle before initList binds the adapter to it, so an
        // edit's existing lines appear on the first layout.
        initBase();
        initView();
        initList();

    }

    /**
     * Binds views, copies intent extras and ModelSingle slots into fields, turns existing order
     * lines into rows, and finally starts the balance request.
     */
    private void initView() {
        title = (TextView) findViewById(R.id.title);
        LayoutUpdateReason0 = findViewById(R.id.LayoutUpdateReason0);
        LayoutUpdateReason1 = findViewById(R.id.LayoutUpdateReason1);
        editUpdateReason = findViewById(R.id.editUpdateReason);
        // The update-reason rows are shown only in edit mode, where editOrder refuses to submit
        // without a reason.
        if (state.equals("0")){
            LayoutUpdateReason0.setVisibility(View.GONE);
            LayoutUpdateReason1.setVisibility(View.GONE);
        }else if (state.equals("1")) {
            LayoutUpdateReason0.setVisibility(View.VISIBLE);
            LayoutUpdateReason1.setVisibility(View.VISIBLE);
        }

        txtYfkCal = findViewById(R.id.txtcanUsePriceCal);
        LayoutcreditNum = findViewById(R.id.LayoutcreditNum);

        txt_creditNum = findViewById(R.id.txtcreditNum);
        txt_backPrice = findViewById(R.id.txtbackPrice);
        findViewById(R.id.btn_add).setOnClickListener(this);
        btnSubmit = (TextView) findViewById(R.id.btnSubmit);
        if (state.equals("1")){

            btnSubmit.setText("提交修改");
            title.setText("修改农资订单");
        }else if (state.equals("0")){
            btnSubmit.setText("提交订单");
            title.setText("添加农资订单");
        }
        btnCancle = (TextView) findViewById(R.id.btnCancle);
        btnSubmit.setOnClickListener(this);
        btnCancle.setOnClickListener(this);

        txtTotalMoney = (TextView) findViewById(R.id.txtTotalMoney);
        // mTotalMoney is a float left at 0, so this shows 0.0 until the existing-lines total or
        // calPrice replaces it.
        txtTotalMoney.setText(""+mTotalMoney);

        txt_tranQianKuan = (TextView) findViewById(R.id.txttranClosePriceCal);


        // salesmanId, the user name, becomes userAccount in both server requests. These fields
        // stay null when no user is stored.
        User user = UserSingle.getInstance().getUser(this);
        if (user != null){
            salesmanName = user.getSysUser().getNickName();
            salesmanId = user.getSysUser().getUserName();
            userType = user.getSysUser().getUserType();
        }


        // Each extra is copied only when present, so a missing extra leaves its field null. The
        // submit paths turn some of these nulls into empty strings; the others are left out of the
        // JSON, because org.json's put removes the key for a null value.
        if (getIntent().getStringExtra("dealerId") != null){
            dealerId = getIntent().getStringExtra("dealerId");
        }

        if (getIntent().getStringExtra("rowID") != null){
            rowID = getIntent().getStringExtra("rowID");
        }

        if (getIntent().getStringExtra("dealerName") != null){
            dealerName = getIntent().getStringExtra("dealerName");
        }
        if (getIntent().getStringExtra("transType") != null){
            transType = getIntent().getStringExtra("transType");
        }
        if ( getIntent().getStringExtra("factory") != null){
            factoryID = getIntent().getStringExtra("factory");
        }
        if ( getIntent().getStringExtra("transUintPrice") != null){
            transUintPrice = getIntent().getStringExtra("transUintPrice");
        }

        if ( getIntent().getStringExtra("keepPrice") != null){
            keepPrice = getIntent().getStringExtra("keepPrice");
        }
        if ( getIntent().getStringExtra("referencePrice") != null){
            referencePrice = getIntent().getStringExtra("referencePrice");
        }

        if ( getIntent().getStringExtra("totalTransType") != null){
            totalTransType = getIntent().getStringExtra("totalTransType");
        }
        if ( getIntent().getStringExtra("tranId") != null){
            tranId = getIntent().getStringExtra("tranId");
        }

        if (getIntent().getStringExtra("remark") !=null){
            remark = getIntent().getStringExtra("remark");
        }

        if (getIntent().getStringExtra("delayFlag") !=null){
            delayFlag = getIntent().getStringExtra("delayFlag");
        }

        if (getIntent().getStringExtra("delayDate") !=null){
            delayDate = getIntent().getStringExtra("delayDate");
        }
        if (getIntent().getStringExtra("ovat") !=null){
            ovat = getIntent().getStringExtra("ovat");
        }

        // The shared model carries the receiving address in its first slot. The type in its second
        // slot depends on the mode, as the branches below cast it.
        if (ModelSingle.getInstance().getModel() != null){
            receiveAdderss= (AddrList)ModelSingle.getInstance().getModel();
        }
        // In create mode the second slot holds row id strings; in edit mode it holds a list of
        // AddrList unload addresses.
        if (state.equals("0")) {

            if (ModelSingle.getInstance().getMode2() != null) {
                List<String> mRowId_list = (List<String>) ModelSingle.getInstance().getMode2();
                rowIdList.addAll(mRowId_list);
            }
        }else if (state.equals("1")){

            if (ModelSingle.getInstance().getMode2() != null) {
                List<AddrList> addModifyList = (List<AddrList>) ModelSingle.getInstance().getMode2();
                modifyUnloadAddress.addAll(addModifyList);
            }
        }

        // Existing order lines become OrderMaterial rows with unit "TO" and flag "U". Each object
        // goes into both data and duibiData, so the two lists share instances.
        if (ModelSingle.getInstance().getMode3() != null){
            List<ListDetail> ListDetailList= (List<ListDetail>)ModelSingle.getInstance().getMode3();
            double total = 0.00;
            if (ListDetailList.size() != 0){
                for (int i = 0;i < ListDetailList.size();i++){
                    OrderMaterial orderMaterial = new OrderMaterial();
                    orderMaterial.setMaterialCode(ListDetailList.get(i).getMaterialId());
                    orderMaterial.setMaterialName(ListDetailList.get(i).getMaterialName());
                    orderMaterial.setBagWeight(ListDetailList.get(i).getBagWeight());
                    orderMaterial.setMaterialUnit("TO");
                    orderMaterial.setMaterialPrice(ListDetailList.get(i).getMaterialPrice());
                    orderMaterial.setApplyNumber(ListDetailList.get(i).getApplyNumber());
                    orderMaterial.setZhPrice(ListDetailList.get(i).getZhPrice());
                    orderMaterial.setZhAllPrice(ListDetailList.get(i).getZhAllPrice());
                    orderMaterial.setAllPrice(ListDetailList.get(i).getAllPrice());
                    orderMaterial.setSapItemId(ListDetailList.get(i).getSapItemId());
                    orderMaterial.setSendNumber(ListDetailList.get(i).getSendNumber());
                    orderMaterial.setUpdateFlag("U");
                    // allPrice is a string. The shown total sums the lines' stored totals without
                    // repricing them, e.g. lines of 3220 and 3820 show 7040, rounded to two
                    // decimals by reserve2decimal.
                    total += Double.valueOf(orderMaterial.getAllPrice());
                    data.add(orderMaterial);

                    duibiData.add(orderMaterial);
                }
            }

            txtTotalMoney.setText(""+ MathsUtils.reserve2decimal(total));
        }

        if (ModelSingle.getInstance().getMode4() != null){
            List<ListPublicity> ListPublicityList= (List<ListPublicity>)ModelSingle.getInstance().getMode4();
            listPublicity.addAll(ListPublicityList);
        }
        // The balance request runs last because it sends dealerId, transType, factoryID and
        // salesmanId, which are set above.
        getFanliMoney();
        orderSingle = OrderSingle.getInstance();
    }

    /**
     * Requests the balance figures for this dealer, transport mode and factory, then stores them
     * for display, for the balance check and for the submit payload.
     */
    private void getFanliMoney() {
        User user = UserSingle.getInstance().getUser(this);
        String userType = user.getSysUser().getUserType();
        JSONObject params = new JSONObject();
        JSONObject param =  new JSONObject();
        JSONObject param1 =  new JSONObject();

        try {
            param1.put("client", "android");
            param1.put("userAccount", salesmanId);
            // userType falls back to "1" when the stored user has none.
            if (userType != null){
                param1.put("userType", userType);
            }else{
                param1.put("userType", "1");
            }
            // The request asks for page 1 with size 10 under pageBean, and for the dealer,
            // transport mode and factory under param. MyHttpUtil.getEBApi wraps the whole object
            // with the endpoint path before it is posted to the transfer endpoint.
            param.put("pageSize","10");
            param.put("pageNum","1");

            param1.put("pageBean", param);
            params.put("dealerId", dealerId);
            params.put("tranMode", transType);
            params.put("factory", factoryID);
            param1.put("param", params);

            dialog1 = ProgressUtil.createDialog(this, "正在获取经销商信息");
            dialog1.show();
            JSONObject jsonObject =  MyHttpUtil.getEBApi(this, param1, "/sdlapi/api/eb/order/getmetaforcreateorder");
            new DataManager(this).loadPostJsonInfoWithJson("https://api.dealer-portal.example/prod-api/appdealer/api/transfer/invoke", jsonObject.toString()).subscribe(new HttpSubscriber<String>() {
                @Override
                public void onNext(String s) {
                    // The progress dialog is dismissed on both the success path and the error
                    // path.
                    dialog1.dismiss();
                    BaseResponse baseResponse = new Gson().fromJson(s, BaseResponse.class);
                    // A status of 0 is parsed again as OrderTotalInfoResponse; any other status
                    // only shows the server message.
                    if (baseResponse.getStatus() == 0) {
                        OrderTotalInfoResponse baseResponse1 = new Gson().fromJson(s, OrderTotalInfoResponse.class);
                        if (baseResponse1.getData()!=null){
                            // Fields are updated only when canUsePriceCal is present. Otherwise
                            // every balance field keeps its earlier value, and keYongYuE stays 0.
                            if (baseResponse1.getData().getCanUsePriceCal() != null){

                                mTranAllPrice = baseResponse1.getData().getTranClosePrice();
                                mYfkPrice = baseResponse1.getData().getCanUsePrice();
                               canUsePriceCal = baseResponse1.getData().getCanUsePriceCal();
                               creditNum = baseResponse1.getData().getCreditNum();
                               // The credit row is shown for a non-null creditNum other than the
                               // exact string "0", so "0.00" would still show it.
                               if (creditNum != null && !creditNum.equals("0")){
                                   LayoutcreditNum.setVisibility(View.VISIBLE);
                                   txt_creditNum.setText(creditNum);
                               }else{
                                   LayoutcreditNum.setVisibility(View.GONE);
                               }

                               txtYfkCal.setText(canUsePriceCal);
                               tranQianKuan = baseResponse1.getData().getTranClosePriceCal();
                               txt_tranQianKuan.setText(tranQianKuan);
                                mBackprice = baseResponse1.getData().getBackPrice();
                                // backPrice is parsed here because calItemPrice reads it as a
                                // number; mBackprice keeps the raw string for the submit payload.
                                backPrice = Float.valueOf(mBackprice);
                               txt_backPrice.setText(""+ MathsUtils.reserve2decimal(backPrice));
                               // Available balance, e.g. canUsePriceCal 5000 and tranClosePriceCal
                               // 1200 give 3800. An order whose total exceeds it is refused at
                               // submit.
                               keYongYuE = Float.valueOf(canUsePriceCal) - Float.valueOf(tranQianKuan);
                                transUintPrice = baseResponse1.getData().getTranPrice();

                                tranPrice = baseResponse1.getData().getTranPrice();
                                // Defaulting to "0" gives the row binding and calItemPrice a
                                // number to parse instead of an empty or null string.
                                if (transUintPrice == null || transUintPrice.equals("")){
                                    transUintPrice = "0";
                                }
                            }
                            // Redraws the rows so the transport column uses the new
                            // transUintPrice; the stored row prices are not recomputed here.
                            commonAdapter.notifyDataSetChanged();
                        }

                    } else {
                        Toast.makeText(AddNongziOrderActivity.this, ""+baseResponse.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    dialog1.dismiss();
                    Toast.makeText(AddNongziOrderActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                }
            });
        }catch (JSONException e){
            e.printStackTrace();
        }

    }

    /**
     * Builds the row adapter over data. Each row shows the stored prices and wires reduce, add,
     * delete and quantity-entry handlers, which change data, rerun calPrice and redraw.
     */
    private void initList() {
        listView = (ListView) findViewById(R.id.list);
        commonAdapter = new CommonAdapter<OrderMaterial>(this, data, R.layout.item_add_nongzi_order) {
            @Override
            public void convert(ViewHolder holder, OrderMaterial orderMaterial) {
                holder.setText(R.id.txtNongziName, orderMaterial.getMaterialName());
                holder.setText(R.id.txtProductNumber, orderMaterial.getMaterialCode());
                // The quantity is rounded to three decimals by reserve3decimal, the same number of
                // decimals the entry dialog allows.
                holder.setText(R.id.TotalSum, "" + MathsUtils.reserve3decimal(data.get(holder.getPosition()).getApplyNumber()));
                holder.setText(R.id.txtUnitPrice, orderMaterial.getMaterialPrice());
                // Row transport is the unit transport price times the quantity, e.g. 10 × 2.5 =
                // 25. It is computed at bind time from the current transUintPrice, not read from
                // the row.
                holder.setText(R.id.txtTransPrice, "" + MathsUtils.reserve2decimal(Double.valueOf(Double.valueOf(transUintPrice) * orderMaterial.getApplyNumber())));
                holder.setText(R.id.fanliUnitPrice, orderMaterial.getZhPrice());
                holder.setText(R.id.fanliMoney, orderMaterial.getZhAllPrice());
                holder.setText(R.id.TotalMoney, orderMaterial.getAllPrice());
                final ImageView btn_reduce = (ImageView) holder.getConvertView().findViewById(R.id.btn_reduce);
                btn_reduce.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // The position comes from the tag set after this listener; convert
                        // refreshes that tag each time the recycled row view is rebound.
                        int position = (int) view.getTag();
                        OrderMaterial orderMaterial2 = data.get(position);
                        // In edit mode the floor is the shipped quantity when that is above 1,
                        // else 1, and a row with no shipped quantity is left unchanged. Example:
                        // shipped 3 and quantity 4 drops to 3, and the next tap shows the minimum
                        // message.
                        if (state.equals("1")){
                            if (orderMaterial2.getSendNumber() != null && !orderMaterial2.getSendNumber().equals("")){
                                if (Float.valueOf(orderMaterial2.getSendNumber()) > 1){
                                    if (orderMaterial2.getApplyNumber() - 1 < Double.valueOf(orderMaterial2.getSendNumber())){
                                        Toast.makeText(mContext, "已发货数量为" + orderMaterial2.getSendNumber() + ",最小数量不能低于" + orderMaterial2.getSendNumber(), Toast.LENGTH_SHORT).show();
                                    }else{
                                        orderMaterial2.setApplyNumber(orderMaterial2.getApplyNumber() - 1);
                                        calPrice();
                                        commonAdapter.notifyDataSetChanged();
                                    }
                                }else{
                                    if (orderMaterial2.getApplyNumber() - 1 < 1){
                                        Toast.makeText(mContext, "最小数量为1", Toast.LENGTH_SHORT).show();
                                    }else{
                                        orderMaterial2.setApplyNumber(orderMaterial2.getApplyNumber() - 1);
                                        calPrice();
                                        commonAdapter.notifyDataSetChanged();
                                    }
                                }

                            }
                        }else{
                            // In create mode a tap lowers the quantity by 1 only while it is above
                            // 1.
                            if (orderMaterial2.getApplyNumber() > 1) {
                                orderMaterial2.setApplyNumber(orderMaterial2.getApplyNumber() - 1);
                                calPrice();
                                commonAdapter.notifyDataSetChanged();
                            } else {
                                Toast.makeText(mContext, "最小数量为1", Toast.LENGTH_SHORT).show();
                            }
                        }

                    }
                });
                btn_reduce.setTag(holder.getPosition());
                ImageView btn_add = (ImageView) holder.getConvertView().findViewById(R.id.btn_add);
                btn_add.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        int position = (int) view.getTag();
                        OrderMaterial orderMaterial2 = data.get(position);
                        // Edit mode never raises a quantity, and it shows a message only for rows
                        // that have a shipped quantity. Create mode adds 1 and reprices all rows.
                        if (state.equals("1")){
                            if (orderMaterial2.getSendNumber() != null && !orderMaterial2.getSendNumber().equals("")){
                                Toast.makeText(mContext, "修改订单时不能新增数量", Toast.LENGTH_SHORT).show();
                            }
                        }else{
                            data.get(position).setApplyNumber(orderMaterial2.getApplyNumber() + 1);
                            calPrice();
                            commonAdapter.notifyDataSetChanged();
                        }

                    }
                });
                btn_add.setTag(holder.getPosition());
                ImageView btnDelete = (ImageView) holder.getConvertView().findViewById(R.id.btnDelete);
                btnDelete.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {

                        AlertDialog.Builder builder = new AlertDialog.Builder(AddNongziOrderActivity.this);
                        // Deletion waits for confirmation, and in edit mode the last remaining row
                        // cannot be removed. The row to remove is looked up by the holder's
                        // position at confirm time.
                        builder.setMessage("确认删除吗？").setCancelable(false).setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                if (state.equals("1")) {
                                    if (data.size() == 1) {
                                        Toast.makeText(mContext, "修改订单时,订单物料不能为空", Toast.LENGTH_SHORT).show();
                                    } else {
                                        data.remove(data.get(holder.getPosition()));
                                        calPrice();
                                        commonAdapter.notifyDataSetChanged();
                                    }
                                } else {
                                    data.remove(data.get(holder.getPosition()));
                                    calPrice();
                                    commonAdapter.notifyDataSetChanged();
                                }

                            }
                        }).setNegativeButton("取消", null);
                        builder.create().show();
                    }
                });
                btnDelete.setTag(holder.getPosition());

                TextView itemNum = (TextView) holder.getConvertView().findViewById(R.id.TotalSum);
                itemNum.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int position = (int) view.getTag();
                        // On the first tap only, the current quantity is saved in applyNumber2 and
                        // the flag is set to 1. The dialog's edit-mode limits therefore compare
                        // against the quantity before any typed change.
                        if (data.get(position).getNumModifyFlag() == 0){
                            data.get(position).setApplyNumber2(data.get(position).getApplyNumber());
                            data.get(position).setNumModifyFlag(1);
                        }

                        showDialogNum(position,state);
                    }
                });
                itemNum.setTag(holder.getPosition());

            }

        };

        listView.setAdapter(commonAdapter);
    }

    /**
     * Opens a quantity dialog for one row. Typing trims extra decimals and, in edit mode, enables
     * OK only within the shipped-to-saved range; OK validates the text and stores the quantity.
     */
    private void showDialogNum(final int position, final String state) {
        View loginFormView = LayoutInflater.from(this).inflate(R.layout.dialog_input_mater_num, null);
        // editContent is a field that each new dialog replaces, and OK reads its text from there.
        editContent = (EditText) loginFormView.findViewById(R.id.content);

        final AlertDialog mDialog = new AlertDialog.Builder(this)
                .setTitle("物料数量").setView(loginFormView).setPositiveButton("确定", null)
                .setNegativeButton("取消", null).create();
        editContent.setText("");
        editContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // sendNumber defaults to 0 when the row has no shipped quantity, so then only the
                // upper limit applies.
                Double sendNumber = 0.0,applyNum=0.0;
                if (data.get(position).getSendNumber() != null && !data.get(position).getSendNumber().equals("")){
                    sendNumber = Double.valueOf(data.get(position).getSendNumber());
                }
                applyNum = data.get(position).getApplyNumber2();

                String temp = editable.toString().trim();

                if (temp.length() > 0) {
                    int posDot = temp.indexOf(".");
                    // Checks are skipped when the text starts with a dot. Only text with a dot
                    // after its first character is trimmed to three decimals.
                    if (posDot != 0) {
                        // 最多保留三位小数
                        if (posDot > 0 && temp.length() - posDot - 1 > 3) {
                            // Removes the fourth digit after the dot. Example: "1.2345" has posDot
                            // 1 and four decimals, so delete(5, 6) leaves "1.234". The deletion
                            // runs this watcher again on the shorter text.
                            editable.delete(posDot + 4, posDot + 5);
                        }

                        // Example in edit mode with a saved quantity of 10 and 4 shipped: typing
                        // 12 or 3 disables OK with a message, and 7 enables it. In create mode no
                        // range is checked here.
                        Double inputNum = Double.valueOf(editable.toString().trim());
                        Button mButton = mDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                        if (state.equals("1")){
                            if (inputNum > applyNum){
                                Toast.makeText(AddNongziOrderActivity.this,"修改订单时,输入数量不能大于原数量",Toast.LENGTH_SHORT).show();
                                mButton.setEnabled(false);
                            }else if (inputNum < sendNumber){
                                Toast.makeText(AddNongziOrderActivity.this,"修改订单时,输入数量不能小于已发货数量",Toast.LENGTH_SHORT).show();
                                mButton.setEnabled(false);
                            }else{
                                mButton.setEnabled(true);
                            }
                        }
                    }
                }
            }
        });

        // The button listeners are replaced once the dialog is shown, so a failed check returns
        // without closing it. Only a stored quantity or Cancel dismisses the dialog.
        mDialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {
                Button mButton = mDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                Button button1 = mDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                mButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        OrderMaterial orderMaterial = data.get(position);

                        String content = editContent.getText().toString().trim();

                        // Empty text or a lone dot is rejected before parsing. Zero is rejected
                        // next, and then checkApplyNum must accept the quantity for the row's
                        // material code.
                        if (content.length() == 0 || ".".equals(content)) {
                            Toast.makeText(AddNongziOrderActivity.this, "请输入数量", Toast.LENGTH_SHORT).show();
                            return;

                        }
                        double applyNumber = Double.parseDouble(content);
                        if (applyNumber == 0.0) {
                            Toast.makeText(AddNongziOrderActivity.this, "数量不能为0", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        if (!checkApplyNum(applyNumber, orderMaterial.getMaterialCode())) {
                            Toast.makeText(AddNongziOrderActivity.this, "输入数量不是整袋数", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // After the quantity is stored, all rows are repriced, because later rows'
                        // rebates depend on earlier ones.
                        orderMaterial.setApplyNumber(applyNumber);
                        calPrice();
                        commonAdapter.notifyDataSetChanged();
                        mDialog.dismiss();
                    }
                });

                button1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mDialog.dismiss();
                    }
                });
            }
        });
        mDialog.show();
    }

    /**
     * Checks that a quantity is a whole multiple of the step chosen by the material code's
     * fourth-from-last character; an empty code accepts any quantity.
     */
    public boolean checkApplyNum(double applyNumber, String materialCode) {

        if ("".equals(materialCode)) return true;
        double modelNum = 0.0;
        // 规格由物料代码倒数第四位决定
        int len = materialCode.length(); ///获取物料代码长度
        // Non-empty codes need at least four characters. Example: "12A345" has length 6, so
        // substring(2, 3) gives "A", which sets a step of 6.
        String spec = materialCode.substring(len - 4, len - 4 + 1);
        // A character missing from this table leaves the step at 0. A positive quantity divided by
        // 0 gives Infinity, whose intValue is Integer.MAX_VALUE, so the difference stays positive
        // and the check returns false.
        switch (spec) {
            case "A":
                modelNum = 6;
                break;
            case "B":
                modelNum = 9;
                break;
            case "C":
                modelNum = 0.012;
                break;
            case "H":
                modelNum = 0.015;
                break;
            case "R":
                modelNum = 0.008;
                break;
            case "K":
                modelNum = 0.016;
                break;
            case "S":
                modelNum = 0.5;
                break;
            case "0":
                modelNum = 1;
                break;
            case "1":
                modelNum = 0.05;
                break;
            case "2":
                modelNum = 0.04;
                break;
            case "3":
                modelNum = 0.025;
                break;
            case "4":
                modelNum = 0.02;
                break;
            case "5":
                modelNum = 0.005;
                break;
            case "6":
                modelNum = 0.002;
                break;
            case "7":
                modelNum = 0.01;
                break;
            case "8":
                modelNum = 0.001;
                break;
            case "9":
                modelNum = 1;
                break;

        }

        // 数量须为每袋规格的整数倍
        Double temp = (applyNumber * 10000) / (modelNum * 10000);
        // With a step of 6, quantity 12 gives 120000 / 60000 = 2.0 and returns true; 13 gives
        // about 2.167, whose fraction is above 0, so it returns false.
        return !(0 < (temp - temp.intValue()));
    }

    /**
     * Validates a new order, flattens it together with the address, delivery rows and detail lines
     * into one JSON object, and posts it. On success it returns RESULT_OK to the caller and
     * closes.
     */
    private void saveOrder() {

        if (state.equals("0")){
            // The balance check applies when state is "0"; e.g. myTotalMoney 4000 against
            // keYongYuE 3800 is refused.
            if (myTotalMoney > keYongYuE){
                Toast.makeText(this, "可用预收款总额不足，无法添加新订单", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        if (data.size() == 0) {
            Toast.makeText(this, "订单必须有物料", Toast.LENGTH_SHORT).show();
            return;
        }

        Double mTotalSum = 0.0;
        // Any row whose quantity is exactly 0 stops the save with a message.
        for (OrderMaterial orderMaterial : data) {
            if (orderMaterial.getApplyNumber() == 0) {
                Toast.makeText(this, "物料数量不能为0", Toast.LENGTH_SHORT).show();
                return;
            }

            mTotalSum += orderMaterial.getApplyNumber();
        }
        if (mTotalSum == 0)
            return;

        JSONObject params = new JSONObject();
        try {

            params.put("sellerId", dealerId);
            params.put("sellerName", dealerName);
            // The optional fees and the shipping mode code become empty strings when absent, so
            // these keys are always sent.
            if (referencePrice != null) {
                params.put("cankFee", referencePrice);
            } else {
                params.put("cankFee", "");
            }
            if (keepPrice != null) {                         //保价费
                params.put("baojia", keepPrice);
            } else {
                params.put("baojia", "");
            }
            if (tranPrice != null) {
                params.put("tranPrice", tranPrice);
            } else {
                params.put("tranPrice", "");
            }
            if (totalTransType != null) {
                params.put("fhMode", totalTransType);     //发货方式代码
            } else {
                params.put("fhMode", "");
            }
            // These values come from the balance response and the intent. A null here removes the
            // key, so null values are left out of the request.
            params.put("yfkPrice", mYfkPrice);
            params.put("backPrice", mBackprice);
            params.put("tranAllPrice", mTranAllPrice);
            params.put("factory", factoryID);
            params.put("tranMode", transType);
            params.put("tranId", tranId);
            params.put("remark", remark);
            params.put("delayFlag", delayFlag);
            params.put("delayDate", delayDate);
            params.put("ovat", ovat);
            params.put("isPublicity", "0");

            // Each address field is sent as an empty string when it is null.
            if (receiveAdderss.getProvinceCode() == null){
                params.put("provinceCode", "");
            }else{
                params.put("provinceCode", receiveAdderss.getProvinceCode());
            }
            if (receiveAdderss.getProvinceName() == null){
                params.put("provinceName", "");
            }else{
                params.put("provinceName", receiveAdderss.getProvinceName());
            }
            if (receiveAdderss.getCityCode() == null){
                params.put("cityCode", "");
            }else{
                params.put("cityCode", receiveAdderss.getCityCode());
            }
            if (receiveAdderss.getCityName() == null){
                params.put("cityName", "");
            }else{
                params.put("cityName", receiveAdderss.getCityName());
            }
            if (receiveAdderss.getAreaCode() == null){
                params.put("areaCode", "");
            }else{
                params.put("areaCode", receiveAdderss.getAreaCode());
            }
            if (receiveAdderss.getAreaName() == null){
                params.put("areaName", "");
            }else{
                params.put("areaName", receiveAdderss.getAreaName());
            }
            if (receiveAdderss.getTranAddress() == null){
                params.put("tranAddress", "");
            }else{
                params.put("tranAddress", receiveAdderss.getTranAddress());
            }
            if (receiveAdderss.getTranConsignee() == null){
                params.put("tranConsignee", "");
            }else{
                params.put("tranConsignee", receiveAdderss.getTranConsignee());
            }
            if (receiveAdderss.getTranTel() == null){
                params.put("tranTel", "");
            }else{
                params.put("tranTel", receiveAdderss.getTranTel());
            }
            if (receiveAdderss.getTranAdvent() == null){
                params.put("tranAdvent", "");
            }else{
                params.put("tranAdvent", receiveAdderss.getTranAdvent());
            }
            if (receiveAdderss.getTranArrival() == null){
                params.put("tranArrival", "");
            }else{
                params.put("tranArrival", receiveAdderss.getTranArrival());
            }
            if (receiveAdderss.getTranBillAddress() == null){
                params.put("tranBillAddress", "");
            }else{
                params.put("tranBillAddress", receiveAdderss.getTranBillAddress());
            }
            if (receiveAdderss.getTranBillConsignee() == null){
                params.put("tranBillConsignee", "");
            }else{
                params.put("tranBillConsignee", receiveAdderss.getTranBillConsignee());
            }
            if (receiveAdderss.getPostCode() == null){
                params.put("postCode", "");
            }else{
                params.put("postCode", receiveAdderss.getPostCode());
            }


            // Each create-mode row id becomes an object holding only tranIdDelivery; an empty list
            // sends an empty array.
            JSONArray deliveryArray = new JSONArray();
            if (rowIdList != null && rowIdList.size() > 0) {
                for (int i = 0; i < rowIdList.size(); i++) {
                    JSONObject deliveryObject = new JSONObject();

                    deliveryObject.put("tranIdDelivery", rowIdList.get(i));
                    deliveryArray.put(deliveryObject);
                }
            }

            params.put("orderDeliveryTOs", deliveryArray);

            if (data.size() == 0) {
                Toast.makeText(this, "订单必须有物料", Toast.LENGTH_SHORT).show();
                return;
            }
            JSONArray detailArray = new JSONArray();
            // Detail lines come from data as repriced by the last calPrice run. applyNumber is
            // sent in its string form, e.g. 2.5 as "2.5".
            for (int j = 0; j < data.size(); j++) {

                JSONObject detailObject = new JSONObject();
                detailObject.put("materialId", data.get(j).getMaterialCode());
                detailObject.put("materialPrice", data.get(j).getMaterialPrice());
                detailObject.put("applyNumber", String.valueOf(data.get(j).getApplyNumber()));
                detailObject.put("zhPrice", data.get(j).getZhPrice());
                detailObject.put("zhAllPrice", data.get(j).getZhAllPrice());
                detailObject.put("tranAllprice", data.get(j).getTranAllPrice());
                detailObject.put("allPrice", data.get(j).getAllPrice());
                detailArray.put(detailObject);

            }

            params.put("orderDetailTOs", detailArray);


            dialog = ProgressUtil.createDialog(this, "正在保存订单信息");
            dialog.show();
            // getJsonObjWithLogin wraps the flat params. editOrder instead nests them under param
            // and uses getEBApi with an endpoint path.
            JSONObject jsonObject = MyHttpUtil.getJsonObjWithLogin(this, params);
            new DataManager(this).loadPostJsonInfoWithJson("https://api.dealer-portal.example/prod-api/appdealer/api/eb/order/saveorder", jsonObject.toString()).subscribe(new HttpSubscriber<String>() {
                @Override
                public void onNext(String s) {
                    dialog.dismiss();
                    BaseResponse baseResponse = new Gson().fromJson(s, BaseResponse.class);
                    // Status 0 sets RESULT_OK and finishes so the caller can react; the server
                    // message is shown in both cases.
                    if (baseResponse.getStatus() == 0) {
                        Toast.makeText(AddNongziOrderActivity.this, ""+baseResponse.getMsg(), Toast.LENGTH_SHORT).show();
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        Toast.makeText(AddNongziOrderActivity.this, ""+baseResponse.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    dialog.dismiss();
                    Toast.makeText(AddNongziOrderActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                }
            });
        } catch(JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Validates an edit, then builds a request with user fields and a nested param holding the
     * order, the address, the unload addresses and every existing line flagged "U" or "D". It
     * posts the request through the transfer endpoint.
     */
    private void editOrder() {
        // Unlike saveOrder, this balance check runs with no mode test. A missing update reason
        // then stops the submit.
        if (myTotalMoney > keYongYuE){
            Toast.makeText(this, "可用预收款总额不足，无法添加新订单", Toast.LENGTH_SHORT).show();
           return;
        }
        String updateReason = editUpdateReason.getText().toString().trim();
        if (updateReason.length() == 0) {
            Toast.makeText(this, "请输入修改原因", Toast.LENGTH_SHORT).show();
            return;

        }
        if (data.size() == 0) {
            Toast.makeText(this, "订单必须有物料", Toast.LENGTH_SHORT).show();
            return;
        }

        Double mTotalSum = 0.0;
        for (OrderMaterial orderMaterial : data) {
            if (orderMaterial.getApplyNumber() == 0) {
                Toast.makeText(this, "物料数量不能为0", Toast.LENGTH_SHORT).show();
                return;
            }

            mTotalSum += orderMaterial.getApplyNumber();
        }
        if (mTotalSum == 0)
            return;

        JSONObject params = new JSONObject();
        JSONObject param =  new JSONObject();
        User user = UserSingle.getInstance().getUser(this);
        // As in getFanliMoney, userType falls back to "1" when it is missing.
        String userType = user.getSysUser().getUserType();
        try {
            params.put("client", "android");
            params.put("userAccount", salesmanId);
            if (userType != null){
                params.put("userType", userType);
            }else{
                params.put("userType", "1");
            }
            param.put("dealerId", dealerId);
            param.put("dealerName", dealerName);
            if (referencePrice != null) {
                param.put("cankFee", referencePrice);
            } else {
                param.put("cankFee", "");
            }
            if (keepPrice != null) {                         //保价费
                param.put("baojia", keepPrice);
            } else {
                param.put("baojia", "");
            }
            if (totalTransType != null) {
                param.put("fhMode", totalTransType);     //发货方式代码
            } else {
                param.put("fhMode", "");
            }

            // rowId comes from the intent and identifies the order being changed; updReason
            // carries the text typed into the reason field.
            param.put("rowId", rowID);
            param.put("yfkPrice", mYfkPrice);
            param.put("backPrice", mBackprice);
            param.put("tranAllPrice", mTranAllPrice);
            if (tranPrice != null) {
                param.put("tranPrice", tranPrice);
            } else {
                param.put("tranPrice", "");
            }
            param.put("factory", factoryID);
            param.put("tranMode", transType);
            param.put("tranId", tranId);
            param.put("remark", remark);
            param.put("delayFlag", delayFlag);
            param.put("delayDate", delayDate);
            param.put("ovat", ovat);
            param.put("updReason", updateReason);
            param.put("isPublicity", "0");

            if (receiveAdderss.getProvinceCode() == null){
                param.put("provinceCode", "");
            }else{
                param.put("provinceCode", receiveAdderss.getProvinceCode());
            }
            if (receiveAdderss.getProvinceName() == null){
                param.put("provinceName", "");
            }else{
                param.put("provinceName", receiveAdderss.getProvinceName());
            }
            if (receiveAdderss.getCityCode() == null){
                param.put("cityCode", "");
            }else{
                param.put("cityCode", receiveAdderss.getCityCode());
            }
            if (receiveAdderss.getCityName() == null){
                param.put("cityName", "");
            }else{
                param.put("cityName", receiveAdderss.getCityName());
            }
            if (receiveAdderss.getAreaCode() == null){
                param.put("areaCode", "");
            }else{
                param.put("areaCode", receiveAdderss.getAreaCode());
            }
            if (receiveAdderss.getAreaName() == null){
                param.put("areaName", "");
            }else{
                param.put("areaName", receiveAdderss.getAreaName());
            }
            if (receiveAdderss.getTranAddress() == null){
                param.put("tranAddress", "");
            }else{
                param.put("tranAddress", receiveAdderss.getTranAddress());
            }
            if (receiveAdderss.getTranBillAddress() == null){
                param.put("tranBillAddress", "");
            }else{
                param.put("tranBillAddress", receiveAdderss.getTranBillAddress());
            }
            if (receiveAdderss.getTranBillConsignee() == null){
                param.put("tranBillConsignee", "");
            }else{
                param.put("tranBillConsignee", receiveAdderss.getTranBillConsignee());
            }
            if (receiveAdderss.getPostCode() == null){
                param.put("postCode", "");
            }else{
                param.put("postCode", receiveAdderss.getPostCode());
            }
            if (receiveAdderss.getTranTel() != null){
                param.put("tranTel", receiveAdderss.getTranTel());
            }else{
                param.put("tranTel", "");
            }
            if (receiveAdderss.getTranAdvent() != null){
                param.put("tranAdvent", receiveAdderss.getTranAdvent());
            }else{
                param.put("tranAdvent", "");
            }
            if (receiveAdderss.getTranArrival() != null){
                param.put("tranArrival", receiveAdderss.getTranArrival());
            }else{
                param.put("tranArrival", "");
            }

            // Every unload address from ModelSingle's second slot is sent with five fields; an
            // empty list sends an empty array.
            JSONArray modifyUnloadAddressArray = new JSONArray();

                for (int i = 0; i < modifyUnloadAddress.size(); i++) {
                    JSONObject addressObject = new JSONObject();

                    addressObject.put("deliveryProvinceCode", modifyUnloadAddress.get(i).getProvinceCode());
                    addressObject.put("deliveryCityCode",modifyUnloadAddress.get(i).getCityCode());
                    addressObject.put("deliveryAreaCode", modifyUnloadAddress.get(i).getAreaCode());
                    addressObject.put("deliveryTranConsignee",modifyUnloadAddress.get(i).getTranConsignee());
                    addressObject.put("deliveryTranTel", modifyUnloadAddress.get(i).getTranTel());

                    modifyUnloadAddressArray.put(addressObject);
                }

            param.put("orderDeliveryTOs", modifyUnloadAddressArray);

            JSONArray detailArray = new JSONArray();
            // Each existing line still found in data by equals takes the current quantity and
            // prices and is flagged "U"; a line deleted from data is flagged "D". Example: three
            // lines with one deleted give three detail entries, two "U" and one "D".
            for (OrderMaterial orderMaterial: duibiData) {
                if (data.contains(orderMaterial)){
                    orderMaterial.setApplyNumber(data.get(data.indexOf(orderMaterial)).getApplyNumber());
                    orderMaterial.setZhAllPrice(data.get(data.indexOf(orderMaterial)).getZhAllPrice());
                    orderMaterial.setZhPrice(data.get(data.indexOf(orderMaterial)).getZhPrice());
                    orderMaterial.setAllPrice(data.get(data.indexOf(orderMaterial)).getAllPrice());
                    orderMaterial.setTranAllPrice(data.get(data.indexOf(orderMaterial)).getTranAllPrice());
                    orderMaterial.setTranPrice(data.get(data.indexOf(orderMaterial)).getTranPrice());
                    orderMaterial.setUpdateFlag("U");
                }else{
                    orderMaterial.setUpdateFlag("D");
                }
            }
            // The detail array is built from duibiData rather than data, so deleted lines are
            // still sent with their flag, along with sapItemId and sendNumber.
            for (int j = 0;j < duibiData.size();j++) {

                JSONObject detailObject = new JSONObject();
                detailObject.put("materialId", duibiData.get(j).getMaterialCode());
                detailObject.put("materialPrice", duibiData.get(j).getMaterialPrice());
                detailObject.put("applyNumber", String.valueOf(duibiData.get(j).getApplyNumber()));
                detailObject.put("zhPrice", duibiData.get(j).getZhPrice());
                detailObject.put("zhAllPrice", duibiData.get(j).getZhAllPrice());
                detailObject.put("tranAllPrice", duibiData.get(j).getTranAllPrice());
                detailObject.put("allPrice", duibiData.get(j).getAllPrice());
                detailObject.put("sapItemId", duibiData.get(j).getSapItemId());
                detailObject.put("sendNumber", duibiData.get(j).getSendNumber());
                detailObject.put("updateFlag", duibiData.get(j).getUpdateFlag());

                detailArray.put(detailObject);

            }
            param.put("orderDetailTOs", detailArray);
            params.put("param", param);

            Dialog dialog = ProgressUtil.createDialog(this, "正在修改订单信息");
            dialog.show();
            // getEBApi wraps the request with the update path, and it is posted to the same
            // transfer endpoint as the balance request.
            JSONObject jsonObject = MyHttpUtil.getEBApi(this, params, "/sdlapi/api/eb/order/updateorder");
            new DataManager(this).loadPostJsonInfoWithJson("https://api.dealer-portal.example/prod-api/appdealer/api/transfer/invoke", jsonObject.toString()).subscribe(new HttpSubscriber<String>() {
                @Override
                public void onNext(String s) {
                    dialog.dismiss();

                    BaseResponse baseResponse = new Gson().fromJson(s, BaseResponse.class);
                    // Status 0 shows a submitted message, returns RESULT_OK and finishes; any
                    // other status shows the server message after a fixed prefix.
                    if (baseResponse.getStatus() == 0) {

                        Toast.makeText(AddNongziOrderActivity.this, "修改申请已提交", Toast.LENGTH_SHORT).show();
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        Toast.makeText(AddNongziOrderActivity.this, "修改申请提交"+baseResponse.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    dialog.dismiss();
                    Toast.makeText(AddNongziOrderActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                }
            });
        } catch(JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_ADD_MATERIAL) {
            // The picker returns its selection through the shared model, not the Intent. Rows
            // already present by equals are skipped. All rows are repriced after adding.
            List<OrderMaterial> selectedData = (List<OrderMaterial>) ModelSingle.getInstance().getModel();
            if (this.data.size() == 0)
                this.data.addAll(selectedData);
            else {
                for (OrderMaterial orderMaterial : selectedData) {
                    if (this.data.contains(orderMaterial))
                        continue;
                    else
                        this.data.add(orderMaterial);
                }
            }
            calPrice();
            commonAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View view) {
        // Submit goes to saveOrder for state "0" and to editOrder for any other state.
        switch (view.getId()) {
            case R.id.btnCancle:
                finish();
                break;
            case R.id.btnSubmit:
                if (state.equals("0")){
                    saveOrder();
                }else{
                    editOrder();
                }
                break;


            case R.id.btn_add:
                // Adding materials is allowed only in create mode. The picker receives all of this
                // screen's intent extras, so it gets the same dealer, factory and price values.
                if (!state.equals("0")){
                    Toast.makeText(this, "修改订单时不能新增物料", Toast.LENGTH_SHORT).show();
                }else{
                    startActivityForResult(new Intent(this, AddNongziMaterialActivity.class).putExtras(getIntent().getExtras()), REQUEST_CODE_ADD_MATERIAL);
                }
                break;

        }
    }

    /**
     * Prices one row: the per-unit rebate zhPrice and total rebate zhAllPrice drawn from
     * backPrice, plus transport and the row total allPrice. It reads zhAllPrice of the rows before
     * position, so calPrice must call it in list order.
     */
    private void calItemPrice(OrderMaterial order,int position) {
        double zhAllPrice=0;
        // Sums the rebate already stored on earlier rows, with null or empty counted as 0. In
        // calPrice these rows were refreshed earlier in the same pass.
        for (int i=0;i<data.size();i++) {
            if(i<position) {
                String price = data.get(i).getZhAllPrice();
                if (price == null || price.equals("")) {
                    price = "0";
                }
                zhAllPrice +=Double.parseDouble(price);
            }
        }
        double applyNumber= order.getApplyNumber();//订单数量
        double materialPrice= Double.parseDouble(order.getMaterialPrice());
        // xypOrderPrice is the unit price times 0.8 and picks the branch below; e.g. 2000 gives
        // 1600, which is at least 1500, so the first branch applies.
        double xypOrderPrice=materialPrice*0.8;
        // xinyong 为单位返利，xinyongMoney 为本物料返利总额；可用额度为 backPrice 减去前面物料已占用的返利
        double xinyong=0;
        double xinyongMoney=0;

        // Example with backPrice 1000, unit price 2000 and quantity 2: the first row gets 400 per
        // unit and 800 in total, which fits the 1000 left. An identical second row has 200 left,
        // so its total is capped at 200 and its unit value becomes 100.
        if (backPrice >= 0){
            xinyongMoney = backPrice - zhAllPrice;
            if (xinyongMoney <= 0){
                xinyongMoney = 0;
            }
            // Both rebate branches cap the total at what is left and then set the unit value to
            // that total divided by the quantity.
            if(xypOrderPrice>=1500) {
                xinyong = materialPrice * 0.2;
                if (xinyong * applyNumber > xinyongMoney) {
                    xinyong = xinyongMoney / applyNumber;
                } else {
                    xinyongMoney = xinyong * applyNumber;
                }

            } else if(materialPrice>1500) {
                // Reached when the unit price is above 1500 but 0.8 of it is below 1500; e.g. 1700
                // gives 1360, so 200 per unit is taken. Prices up to 1500 get no rebate.
                xinyong = materialPrice - 1500;
                if (xinyong * applyNumber > xinyongMoney) {
                    xinyong = xinyongMoney / applyNumber;
                } else {
                    xinyongMoney = xinyong * applyNumber;
                }
            } else {
                xinyongMoney = 0;
            }

        }else if(backPrice < 0){
            // With a negative pool the rebate is negative. Example: backPrice −300 on the first
            // row leaves −300; unit price 1000 and quantity 2 give −200 per unit, −400 in total,
            // which is below −300, so the unit value becomes −150 and the total stays −300. A
            // second row then has 0 left, and its unit value becomes 0.
            double remaining = backPrice - zhAllPrice;
            if (!(remaining > 0)) {
                xinyongMoney = remaining;
            }
            xinyong = -materialPrice*0.2;
            if (xinyong * applyNumber < xinyongMoney) {
                xinyong = xinyongMoney / applyNumber;
            } else {
                xinyongMoney = xinyong * applyNumber;
            }
        }

        // Transport is the unit transport price times the quantity. The row total subtracts the
        // rebate, e.g. −800 + 2000 × 2 + 10 × 2 = 3220, so a negative rebate raises the total. All
        // four results are stored as strings rounded to two decimals.
        double tranAllMoney = Float.valueOf(transUintPrice) * applyNumber;
        order.setZhPrice(MathsUtils.reserve2decimal(xinyong));
        order.setZhAllPrice(MathsUtils.reserve2decimal(xinyongMoney));
        order.setAllPrice(MathsUtils.reserve2decimal(-xinyongMoney + materialPrice*applyNumber + tranAllMoney));
        order.setTranAllPrice(MathsUtils.reserve2decimal(tranAllMoney));
    }
   /**
    * Reprices every row in list order and adds their allPrice into myTotalMoney, which both submit
    * checks compare with keYongYuE. It then shows the total with a currency suffix; an empty list
    * gives 0.
    */
   private void calPrice() {
        double orderAllPrice=0;
        for (int i=0;i<data.size();i++) {
            OrderMaterial order = data.get(i);

            calItemPrice(order,i);
            orderAllPrice += Double.parseDouble(order.getAllPrice());
        }
        myTotalMoney = orderAllPrice;
        txtTotalMoney.setText( MathsUtils.reserve2decimal(orderAllPrice)+"元");
    }
}
