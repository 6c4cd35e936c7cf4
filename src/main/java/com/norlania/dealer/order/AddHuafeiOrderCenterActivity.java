/*
 * Lets a salesman build a new order for a dealer or amend an existing one, chosen by the "state"
 * extra ("0" adds, "1" amends), with the material rows kept in data and shown through
 * commonAdapter. At start it loads the dealer's account figures and then the promotion prices
 * price1/price2, and reads the addresses and, when amending, the existing rows from ModelSingle.
 * Every row edit ends in calPrice, which re-derives the quantities of the two promotional pack
 * codes 1000000000000 and 1000000000001 from the summed quantity of rows whose boundFlag is "0",
 * and reprices the whole list. A new order goes through checkOrder and then either addOrder,
 * getPromotion and submitOrder, or nextPub for the publicity step; both paths fill the shared
 * request field. An amendment is sent by editOrder as JSON instead, with each original row in
 * duibiData flagged as kept or deleted.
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
import com.norlania.dealer.models.DataDictionary;
import com.norlania.dealer.models.DataDictionaryResponse;
import com.norlania.dealer.models.ListDetail;
import com.norlania.dealer.models.MaterialUnitPriceResponse;
import com.norlania.dealer.models.ModelSingle;
import com.norlania.dealer.models.OrderMaterial;
import com.norlania.dealer.models.OrderMaterialResponse;
import com.norlania.dealer.models.OrderPost;
import com.norlania.dealer.models.OrderPostRequest;
import com.norlania.dealer.models.OrderSingle;
import com.norlania.dealer.models.OrderTotalInfoResponse;
import com.norlania.dealer.models.PromotionList;
import com.norlania.dealer.models.PublicityList;
import com.norlania.dealer.models.User;
import com.norlania.dealer.models.UserSingle;
import com.norlania.dealer.net.DataManager;
import com.norlania.dealer.net.HttpSubscriber;
import com.norlania.dealer.util.MathsUtils;
import com.norlania.dealer.util.MyHttpUtil;
import com.norlania.dealer.util.MyStringUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the screen's buttons through onClick. Nearly every handler
 * branches on state, so a change to the rules of one mode should be checked against the other mode
 * as well.
 */
public class AddHuafeiOrderCenterActivity extends BaseAppActivity implements View.OnClickListener {
    /**
     * Tick image for the publicity-bundling toggle; onClick flips its selected state together with
     * suicheState and the visibility of the next and submit buttons.
     */
    private ImageView check;
    private TextView btnCancle;
    private TextView btnNext;
    private TextView btnSubmit;
    private View btn_add_material, btn_add_combo, btnXuanchuanpin;
    private ListView listView;
    private TextView title;
    private Dialog dialog;
    private LinearLayout LayoutUpdateReason0, LayoutUpdateReason1;
    private EditText editUpdateReason;
    private EditText editContent;
    private TextView txtBrandName, txtMaterialCode, txtBagWeight, txtMaterialName, txtUnitPrice, txtWeight, txtProductNumber, txtMaterialUnit,
            txtMatchRate, txtMatchEq, txtTotalMoney, txtRebateUnitPrice, txtRebateTotalMoney, txtCount, txtTransportExpense, txtHuafeiName;

    /**
     * Request code for AddHuafeiMaterialActivity. On RESULT_OK, onActivityResult reads the picked
     * rows from ModelSingle's model slot rather than from the returned Intent.
     */
    private static final int REQUEST_CODE_ADD_MATERIAL = 1001;
    /**
     * Shared by OrderConfirmActivity (opened from submitOrder) and AddPublicityActivity (opened
     * from nextPub). RESULT_OK from either screen finishes this one with RESULT_OK, and
     * RESULT_CANCELED clears the chosen promotions.
     */
    private static final int REQUEST_CODE_GUANGXUANPIN = 1002;
    /**
     * Request code for SelectComboActivity. Its result carries the setmealId and num extras, which
     * loadComboInfo passes on to the server.
     */
    private static final int REQUEST_CODE_ADD_COMBO = 1003;
    private CommonAdapter<OrderMaterial> commonAdapter;
    /**
     * The promotion choice dialog is kept in a field because its own button handlers are written
     * before builder.create() runs and still need to dismiss it.
     */
    private AlertDialog finalAlertDialog;
    /**
     * Account figures filled in by getFanliMoney and copied into every order request. They stay
     * null if that request fails or has not answered yet.
     */
    private String mTranAllPrice;
    private String mYfkPrice,mBackprice;
    private String creditNum;
    /**
     * Publicity rows taken from ModelSingle's fourth slot. An empty list makes addOrder and
     * editOrder send isPublicity "0"; any rows make them send "1".
     */
    private List<PublicityList> publist = new ArrayList<>();
    private String rowID;
    private String dealerId;
    private String dealerName;
    private String transType;
    private String factoryID;
    private LinearLayout LayoutPublicty, LayoutcreditNum;
    private String delayFlag;
    private String delayDate;
    private String ovat;
    /**
     * Screen mode from the "state" extra: "0" builds a new order and "1" edits an existing one. It
     * defaults to "0" when the extra is absent.
     */
    private String state = "0";
    private String tranId;
    private String keepPrice;
    private String totalTransType;
    /**
     * Written to the total label only once, in initView, while it is still 0.0. Later totals come
     * from calPrice or from the modify-mode row loader.
     */
    private double mTotalMoney;
    private String remark;
    private String transUintPrice;
    private String referencePrice;
    private String delayDay;
    /**
     * Order receiving address from ModelSingle's first slot. addOrder, nextPub and editOrder call
     * its getters without a null check, so the caller must put an address there before starting
     * this screen.
     */
    private AddrList receiveAdderss;
    /**
     * Starts at "0" and is replaced from the account response only when transType is "10". It is
     * sent as tranPrice in every request.
     */
    private String tranPrice = "0";
    /**
     * Unloading addresses for a new order (ModelSingle's second slot when state is "0"). addOrder
     * and nextPub turn each one into a TranIdDelivery entry.
     */
    private List<AddrList> rowIdList = new ArrayList<>();
    /**
     * Unloading addresses for an amended order (the same slot when state is "1"). Only editOrder
     * reads them, and it sends them as the deliverys array.
     */
    private List<AddrList> modifyUnloadAddress = new ArrayList<>();
    /**
     * Rows shown by commonAdapter and sent with the order. The adapter wraps this same list, so
     * handlers change it in place and then call notifyDataSetChanged. The add paths and checkOrder
     * keep it to at most seven rows.
     */
    private List<OrderMaterial> data = new ArrayList<>();
    /**
     * Rows as they were loaded for an amendment. This list holds the same OrderMaterial instances
     * as data, so quantity changes made through data show here too. editOrder walks this list to
     * flag each original row as kept (U) or removed (D).
     */
    private List<OrderMaterial> duibiData = new ArrayList<>();
    private String salesmanName, salesmanId, token, userType;
    private OrderSingle orderSingle;
    private TextView txtcreditNum, txtbackPrice, txttranClosePriceCal;
    /**
     * keYongYuE is the usable prepayment minus the outstanding amount, and backPrice is the parsed
     * rebate. Both are set when getFanliMoney's response arrives.
     */
    private double keYongYuE, backPrice;

    private String canUsePriceCal;
    private String tranQianKuan;
    /**
     * Built fresh by addOrder or nextPub and read later by submitOrder. onActivityResult
     * dereferences it on RESULT_CANCELED for request code 1002, a code that is only used after one
     * of those two builders has run.
     */
    private OrderPostRequest request;
    private TextView txtcanUsePriceCal;
    private String companyFlag;
    /**
     * List price of the 1000000000000 row, as picked in the material list or returned by
     * loadMaterialPrice. calPrice falls back to it when no bound row is present, and the default
     * "0" prices that row at zero until one of those sources sets it.
     */
    private String promotion_materoal_price = "0";
    /**
     * Plays the same role as promotion_materoal_price, but for the 1000000000001 row.
     */
    private String promotion_materoal_price_bag = "0";
    private int type = 0;
    /**
     * Sum of the quantities of rows whose boundFlag is "0", recomputed by each checkOrder run.
     * loadMaterialPrice reads it to size a pack row, so it holds the figure from the latest
     * checkOrder.
     */
    private double boundNum = 0.0;
    /**
     * Offers ticked in getPromotion's dialog. The list is emptied when that dialog is built, when
     * a ticked gift clashes with an order row, and when the confirm or publicity screen is
     * cancelled.
     */
    private List<PromotionList.DataBean> selectPromotionList = new ArrayList<>();
    private int suicheState = 0;//是否绑定随车宣0不绑定1绑定
    private CheckBox checkSuiCheXuan;
    /**
     * Unrounded grand total from the latest calPrice run; nextPub passes it to
     * AddPublicityActivity as total_price.
     */
    private double myTotalMoney = 0.0;
    /**
     * Dictionary prices for the two pack codes, loaded by getPreferentialPrice. calPrice and
     * loadMaterialPrice parse them with Double.parseDouble, so they must have arrived before a
     * pack row is priced in add mode.
     */
    private String price1;
    private String price2;
    /**
     * Three-choice dialog built once in initView and shown by checkOrder; onDestroy drops the
     * reference.
     */
    private Dialog mTipDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // state is read before initView because initView branches on it. The account request
        // started inside initView answers asynchronously, and its callback uses commonAdapter,
        // which initList creates right afterwards.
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
        title = (TextView) findViewById(R.id.title);
        LayoutUpdateReason0 = (LinearLayout) findViewById(R.id.LayoutUpdateReason0);
        LayoutUpdateReason1 = (LinearLayout) findViewById(R.id.LayoutUpdateReason1);
        editUpdateReason = (EditText) findViewById(R.id.editUpdateReason);
        // The inputs for the modify reason are shown only when amending; editOrder refuses to send
        // an amendment without a reason.
        if (state.equals("1")) {
            LayoutUpdateReason0.setVisibility(View.VISIBLE);
            LayoutUpdateReason1.setVisibility(View.VISIBLE);
        } else if (state.equals("0")) {
            LayoutUpdateReason0.setVisibility(View.GONE);
            LayoutUpdateReason1.setVisibility(View.GONE);
        }
        LayoutPublicty = (LinearLayout) findViewById(R.id.LayoutPublicty);
        txtcanUsePriceCal = (TextView) findViewById(R.id.txtcanUsePriceCal);
        LayoutcreditNum = (LinearLayout) findViewById(R.id.LayoutcreditNum);
        txtcreditNum = (TextView) findViewById(R.id.txtcreditNum);
        txtbackPrice = (TextView) findViewById(R.id.txtbackPrice);
        txtTotalMoney = (TextView) findViewById(R.id.txtTotalMoney);
        txtTotalMoney.setText(mTotalMoney + "");
        txttranClosePriceCal = (TextView) findViewById(R.id.txttranClosePriceCal);
        // When no user is stored, the salesman id, token, user type and companyFlag stay null. In
        // that case getDictValueByKey only shows a toast instead of deciding the combo button's
        // visibility.
        User user = UserSingle.getInstance().getUser(this);
        if (user != null) {
            salesmanName = user.getSysUser().getNickName();//登陆人名字
            salesmanId = user.getSysUser().getUserName();//登录人用户编码
            userType = user.getSysUser().getUserType();
            token = user.getSysUser().getToken();
            companyFlag = user.getCompanyFlag();
        }
        // Each extra below overwrites its field only when it is present, so a missing extra leaves
        // its field null or at its initial value.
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
            transType = getIntent().getStringExtra("transType");//运输方式
        }
        btnXuanchuanpin = findViewById(R.id.btnXuanchuanpin);
        btnXuanchuanpin.setOnClickListener(this);
        // The publicity toggle is offered only for new orders whose transType is "20". This line
        // calls equals on transType directly, so a new order needs that extra.
        if (state.equals("0")) {
            if (transType.equals("20")) {
                btnXuanchuanpin.setVisibility(View.VISIBLE);
            } else {
                btnXuanchuanpin.setVisibility(View.GONE);
            }
        } else if (state.equals("1")) {
            btnXuanchuanpin.setVisibility(View.GONE);
        }
        if (getIntent().getStringExtra("factory") != null) {
            factoryID = getIntent().getStringExtra("factory");//工厂
        }
        if (getIntent().getStringExtra("transUintPrice") != null) {
            transUintPrice = getIntent().getStringExtra("transUintPrice");//运费
        }
        // Called after dealerId, transType and factoryID are read, because the request sends all
        // three. The extras read below it are not needed by that request.
        getFanliMoney();//返利 和 余额
        if (getIntent().getStringExtra("keepPrice") != null) {
            keepPrice = getIntent().getStringExtra("keepPrice");
        }
        if (getIntent().getStringExtra("referencePrice") != null) {
            referencePrice = getIntent().getStringExtra("referencePrice");
        }
        if (getIntent().getStringExtra("totalTransType") != null) {
            totalTransType = getIntent().getStringExtra("totalTransType");//总运输方式
        }
        if (getIntent().getStringExtra("tranId") != null) {
            tranId = getIntent().getStringExtra("tranId");//物流
        }
        if (getIntent().getStringExtra("remark") != null) {
            remark = getIntent().getStringExtra("remark");
        }
        if (getIntent().getStringExtra("delayFlag") != null) {
            delayFlag = getIntent().getStringExtra("delayFlag");//是否延期
        }
        if (getIntent().getStringExtra("delayDate") != null) {
            delayDate = getIntent().getStringExtra("delayDate");//延期时间
        }
        if (getIntent().getStringExtra("delayDay") != null) {
            delayDay = getIntent().getStringExtra("delayDay");
        }
        if (getIntent().getStringExtra("ovat") != null) {
            ovat = getIntent().getStringExtra("ovat");
        }

        // ModelSingle's slots carry data from the previous screen: the first holds the receiving
        // address, the second the unloading addresses, the third the existing rows and the fourth
        // the publicity rows.
        if (ModelSingle.getInstance().getModel() != null) {
            receiveAdderss = (AddrList) ModelSingle.getInstance().getModel();//订单收货地址
        }
        // In add mode the unloading addresses feed addOrder and nextPub; in modify mode they go
        // into editOrder's separate list.
        if (state.equals("0")) {
            if (ModelSingle.getInstance().getMode2() != null) {
                List<AddrList> questions = (List<AddrList>) ModelSingle.getInstance().getMode2();//获取卸货地址
                rowIdList.addAll(questions);
            }
        } else if (state.equals("1")) {//从订单详情界面跳转到修改界面，卸货地址列表
            if (ModelSingle.getInstance().getMode2() != null) {
                List<AddrList> questions = (List<AddrList>) ModelSingle.getInstance().getMode2();

                modifyUnloadAddress.addAll(questions);

            }
        }
        //从订单详情界面跳转到修改界面，物料列表
        if (ModelSingle.getInstance().getMode3() != null) {
            // Turns each existing detail row into an OrderMaterial marked "U" and adds that one
            // object to both data and duibiData. It then totals the stored allPrice values; for
            // example, rows of 120.5 and 80 give 200.5, rounded to two decimals by
            // MathsUtils.reserve2decimal.
            List<ListDetail> questions = (List<ListDetail>) ModelSingle.getInstance().getMode3();
            double appyNum = 0;
            if (questions.size() != 0) {
                for (int i = 0; i < questions.size(); i++) {
                    {
                        OrderMaterial orderMaterial = new OrderMaterial();
                        orderMaterial.setMaterialCode(questions.get(i).getMaterialId());
                        orderMaterial.setMaterialName(questions.get(i).getMaterialName());
                        orderMaterial.setBagWeight(questions.get(i).getBagWeight());
                        orderMaterial.setMaterialUnit(questions.get(i).getMaterialUnit());
                        orderMaterial.setMaterialPrice(questions.get(i).getMaterialPrice());
                        orderMaterial.setMatchEq(questions.get(i).getMatchEq());
                        orderMaterial.setLoggrNum(questions.get(i).getLoggrNum());
                        orderMaterial.setLoggr(questions.get(i).getLoggr());
                        orderMaterial.setApplyNumber(questions.get(i).getApplyNumber());
                        orderMaterial.setZhPrice(questions.get(i).getZhPrice());
                        orderMaterial.setZhAllPrice(questions.get(i).getZhAllPrice());
                        orderMaterial.setAllPrice(questions.get(i).getAllPrice());
                        orderMaterial.setSapItemId(questions.get(i).getSapItemId());
                        orderMaterial.setSendNumber(questions.get(i).getSendNumber());
                        orderMaterial.setBoundFlag(questions.get(i).getBoundFlag());
                        orderMaterial.setSetmealFlag(questions.get(i).getSetmealFlag());
                        orderMaterial.setUpdateFlag("U");

                        // allPrice must hold a number here, because Double.valueOf throws on null
                        // or on text.
                        appyNum += Double.valueOf(orderMaterial.getAllPrice());
                        data.add(orderMaterial);
                        duibiData.add(orderMaterial);
                    }
                }
                txtTotalMoney.setText("" + MathsUtils.reserve2decimal(appyNum));
            }
        }
        //从订单详情界面跳转到修改界面，公共列表
        if (ModelSingle.getInstance().getMode4() != null) {
            List<PublicityList> questions = (List<PublicityList>) ModelSingle.getInstance().getMode4();
            publist.addAll(questions);
        }

        orderSingle = OrderSingle.getInstance();
        type = getIntent().getIntExtra("type", 0);
        btn_add_material = findViewById(R.id.btn_add_material);
        btn_add_combo = findViewById(R.id.btn_add_combo);
        check = (ImageView) findViewById(R.id.check);
        btnCancle = (TextView) findViewById(R.id.btnCancle);
        btnNext = (TextView) findViewById(R.id.btnNext);
        btnSubmit = (TextView) findViewById(R.id.btnSubmit);
        // Amending hides both add buttons and relabels the title and the submit button. In add
        // mode the material button is shown, and the combo button's visibility is left to
        // getDictValueByKey's response.
        if (state.equals("1")) {
            btnSubmit.setText("提交修改");
            title.setText("修改化肥订单");
            btn_add_material.setVisibility(View.GONE);
            btn_add_combo.setVisibility(View.GONE);
        } else if (state.equals("0")) {
            btnSubmit.setText("提交订单");
            title.setText("添加化肥订单");
            btn_add_material.setVisibility(View.VISIBLE);
            getDictValueByKey();
        }

        btnNext.setOnClickListener(this);
        btn_add_material.setOnClickListener(this);
        btn_add_combo.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        btnCancle.setOnClickListener(this);

        // The dialog cannot be cancelled, so the user must pick one of its three texts: add the
        // 1000000000000 pack, add the 1000000000001 pack, or continue without a pack. The first
        // two only append a row, so the user then submits again.
        mTipDialog = new Dialog(this, R.style.TipDialogStyle);
        mTipDialog.setContentView(R.layout.dialog_huafei);
        mTipDialog.setCancelable(false);
        mTipDialog.findViewById(R.id.text1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mTipDialog.dismiss();
                // Loads the pack material by its code; loadMaterial hands the match to
                // loadMaterialPrice, which appends it to the list.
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
                // Continuing without a pack follows the publicity toggle: bundled orders go to
                // nextPub and the others to addOrder. checkOrder returned before calling either
                // one, so this handler resumes the submission.
                if (suicheState == 1) {
                    nextPub();
                } else {
                    addOrder();
                }
            }
        });
    }

    /**
     * Fetches the setmeal_flag dictionary and shows the combo button only when the first entry's
     * value allows the user's companyFlag. Flag "1" accepts the values "0" or "1", flag "2"
     * accepts "0" or "2", and any other flag hides the button.
     */
    private void getDictValueByKey() {
        JSONObject jsonDict = new JSONObject();
        try {
            jsonDict.put("type", "setmeal_flag");
            JSONObject jsonObject = MyHttpUtil.getJsonObjWithLogin(AddHuafeiOrderCenterActivity.this, jsonDict);
            DataManager dataManager = new DataManager(AddHuafeiOrderCenterActivity.this);
            dataManager.loadPostJsonInfoWithJson("https://api.dealer.example/prod-api/appdealer/api/dict/get_DictList", jsonObject.toString()).subscribe(new HttpSubscriber<String>() {
                @Override
                public void onNext(String json) {
                    DataDictionaryResponse baseResponse = new Gson().fromJson(json, DataDictionaryResponse.class);
                    if (baseResponse.getStatus() == 0) {
                        // Only the first dictionary entry is looked at. An empty list or a
                        // non-zero status leaves the button's visibility unchanged.
                        if (baseResponse.getData() != null && baseResponse.getData().size() > 0) {
                            DataDictionary dataDictionary = baseResponse.getData().get(0);
                            if (companyFlag != null) {
                                if ("1".equals(companyFlag)) {
                                    if (dataDictionary != null && dataDictionary.getValue() != null) {
                                        if (dataDictionary.getValue().equals("0") || dataDictionary.getValue().equals("1")) {
                                            btn_add_combo.setVisibility(View.VISIBLE);
                                        } else {
                                            btn_add_combo.setVisibility(View.GONE);
                                        }
                                    } else {
                                        btn_add_combo.setVisibility(View.GONE);
                                    }
                                } else if ("2".equals(companyFlag)) {
                                    if (dataDictionary != null && dataDictionary.getValue() != null) {
                                        if (dataDictionary.getValue().equals("0") || dataDictionary.getValue().equals("2")) {
                                            btn_add_combo.setVisibility(View.VISIBLE);
                                        } else {
                                            btn_add_combo.setVisibility(View.GONE);
                                        }
                                    } else {
                                        btn_add_combo.setVisibility(View.GONE);
                                    }
                                } else {
                                    btn_add_combo.setVisibility(View.GONE);
                                }
                            } else {
                                // A missing companyFlag only raises a toast; the button keeps
                                // whatever visibility the layout gave it.
                                ToastUtils.showLong("角色权限为空！");
                            }
                        }
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 从接口获取可用余额
     */
    private void getFanliMoney() {
        // Asks the server for the dealer's account under the chosen transport mode and factory,
        // shows the figures, and on completion calls getPreferentialPrice so the pack prices are
        // loaded next.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("sellerId", dealerId);
            jsonObject.put("tranMode", transType);
            jsonObject.put("factory", factoryID);

            // A local progress dialog, separate from the dialog field that later requests reuse.
            // Both onNext and onError dismiss it.
            final Dialog dialog = ProgressUtil.createDialog(this, "正在获取经销商数据");
            dialog.show();
            JSONObject jsonRequest = MyHttpUtil.getJsonObjWithLogin(this, jsonObject);
            DataManager dataManager = new DataManager(this);
            dataManager.loadPostJsonInfoWithJson("https://api.dealer.example/prod-api/appdealer/api/eb/order/getDealerAccount", jsonRequest.toString()).subscribe(new HttpSubscriber<String>() {
                @Override
                public void onNext(String json) {
                    dialog.dismiss();
                    BaseResponse baseResponse = new Gson().fromJson(json, BaseResponse.class);
                    if (baseResponse.getStatus() == 0) {
                        // The body is parsed twice: first as BaseResponse to read the status, then
                        // as OrderTotalInfoResponse to read the figures.
                        OrderTotalInfoResponse orderTotalInfoResponse = new Gson().fromJson(json, OrderTotalInfoResponse.class);
                        if (orderTotalInfoResponse.getData() != null) {
                            // tranClosePrice feeds both mTranAllPrice, which is sent in requests,
                            // and tranQianKuan, which is shown. In the same way canUsePrice feeds
                            // both mYfkPrice and canUsePriceCal.
                            mTranAllPrice = orderTotalInfoResponse.getData().getTranClosePrice();//已占用额度
                            mYfkPrice = orderTotalInfoResponse.getData().getCanUsePrice();//可用预付款
                            canUsePriceCal = orderTotalInfoResponse.getData().getCanUsePrice();//可用预付款
                            creditNum = orderTotalInfoResponse.getData().getCreditNum();
                            // The credit row is hidden when creditNum is missing or is exactly the
                            // string "0". A value such as "0.00" still shows it.
                            if (creditNum != null && !creditNum.equals("0")) {
                                LayoutcreditNum.setVisibility(View.VISIBLE);
                                txtcreditNum.setText(creditNum);
                            } else {
                                LayoutcreditNum.setVisibility(View.GONE);
                            }
                            txtcanUsePriceCal.setText(canUsePriceCal);//可用预付款
                            tranQianKuan = orderTotalInfoResponse.getData().getTranClosePrice();//欠款
                            txttranClosePriceCal.setText(tranQianKuan);
                            mBackprice = orderTotalInfoResponse.getData().getBackPrice();//返利月度
                            // The rebate, the usable prepayment and the outstanding amount are
                            // parsed as doubles, so the server must return numeric strings for
                            // them.
                            backPrice = Double.parseDouble(mBackprice);
                            txtbackPrice.setText(mBackprice);//返利月度
                            // Example: a usable prepayment of 5000 and an outstanding amount of
                            // 1200 give keYongYuE = 3800.
                            keYongYuE = Double.parseDouble(canUsePriceCal) - Double.parseDouble(tranQianKuan);
                            // Only transport mode "10" takes tranPrice from the server; every
                            // other mode keeps the initial "0".
                            if (transType != null && transType.equals("10")) {
                                tranPrice = orderTotalInfoResponse.getData().getTranPrice();
                            }
                            commonAdapter.notifyDataSetChanged();
                        }
                    } else {
                        Toast.makeText(AddHuafeiOrderCenterActivity.this, "" + baseResponse.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }

                // The promotion-price lookup starts from onCompleted, not from onNext.
                // getPreferentialPrice is not called from the onError handler below.
                @Override
                public void onCompleted() {
                    super.onCompleted();
                    getPreferentialPrice();
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    dialog.dismiss();
                    Toast.makeText(AddHuafeiOrderCenterActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds data to the row layout and gives each row its reduce, add, delete and quantity
     * handlers. isEnabled returns false, so the rows do not react as list items and only these
     * inner views respond to taps.
     */
    private void initList() {
        listView = (ListView) findViewById(R.id.list);
        commonAdapter = new CommonAdapter<OrderMaterial>(this, data, R.layout.item_add_huafei_order_center_list) {
            @Override
            public void convert(final ViewHolder holder, final OrderMaterial item) {
                holder.setText(R.id.txtMaterialName, item.getMaterialName());
                holder.setText(R.id.txtMaterialCode, item.getMaterialCode());
                holder.setText(R.id.txtBagWeight, item.getBagWeight());
                holder.setText(R.id.txtMatchEq, item.getMatchEq());
                holder.setText(R.id.txtMaterialUnit, item.getMaterialUnit());
                holder.setText(R.id.txtUnitPrice, item.getMaterialPrice());//单价
                holder.setText(R.id.loggr, item.getLoggr());//物流
                holder.setText(R.id.loggrNum, item.getLoggrNum());//物流件数

                // Shows the quantity with three decimals, the transport as transUintPrice times
                // the quantity (for example "12.5" × 4 = 50.00), and the stored allPrice.
                // transUintPrice must be a numeric extra or this parse fails.
                holder.setText(R.id.TotalSum, "" + MathsUtils.reserve3decimal(data.get(holder.getPosition()).getApplyNumber()));//使用材料数
                holder.setText(R.id.txtTransPrice, "" + MathsUtils.reserve2decimal(Double.parseDouble(transUintPrice) * item.getApplyNumber()));//运费
                holder.setText(R.id.TotalMoney, MyStringUtils.isNull(item.getAllPrice(), "0.00"));//总金额 == 材料费 + 运费

                ImageView btnReduce = (ImageView) holder.getConvertView().findViewById(R.id.btn_reduce);
                btnReduce.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read from the view tag at click time, because recycled
                        // row views are bound to different rows. The tag is set just after each
                        // listener is attached.
                        int position = (int) v.getTag();
                        OrderMaterial item = data.get(position);
                        // When amending, a row whose shipped quantity sendNumber is above 1 may go
                        // down by 1 only while it stays at or above sendNumber. For example,
                        // applyNumber 3.5 with sendNumber 3 is refused because 2.5 < 3. A row with
                        // a blank sendNumber is left unchanged.
                        if (state.equals("1")) {
                            if (item.getSendNumber() == null || item.getSendNumber().equals("")) {
                            } else {
                                if (Double.parseDouble(item.getSendNumber()) > 1) {
                                    if (item.getApplyNumber() - 1 < Double.parseDouble(item.getSendNumber())) {
                                        Toast.makeText(mContext, "已发货数量为" + item.getSendNumber() + ",最小数量不能低于" + item.getSendNumber(),
                                                Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    item.setApplyNumber(item.getApplyNumber() - 1);
                                    calPrice();
                                    commonAdapter.notifyDataSetChanged();
                                } else {
                                    // When sendNumber is 1 or less, applyNumber must be above 1
                                    // and applyNumber − 1 must not fall below sendNumber. For
                                    // example, 1.5 with sendNumber 0.6 is refused because 0.5 <
                                    // 0.6.
                                    if (item.getApplyNumber() <= 1 || item.getApplyNumber() - 1 < Double.parseDouble(item.getSendNumber())) {
                                        Toast.makeText(mContext, "最小数量为1", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    item.setApplyNumber(item.getApplyNumber() - 1);
                                    calPrice();
                                    commonAdapter.notifyDataSetChanged();
                                }
                            }
                        } else {
                            // New orders decrement by 1 only while the quantity is above 1, so 1.4
                            // becomes 0.4, while a quantity of 1 or less is refused with a toast.
                            if (item.getApplyNumber() > 1) {
                                item.setApplyNumber(item.getApplyNumber() - 1);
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
                btnAdd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = (int) v.getTag();
                        OrderMaterial item = data.get(position);
                        // No path here raises a quantity when amending: rows with a shipped amount
                        // get a toast, and the other rows fall through with no change.
                        if (state.equals("1")) {
                            if (item.getSendNumber() != null && !item.getSendNumber().equals("")) {
                                Toast.makeText(mContext, "修改订单时不能新增数量", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        } else {
                            // New orders add 1. calPrice then re-derives the pack quantities when
                            // this row counts toward the bound total.
                            data.get(position).setApplyNumber(item.getApplyNumber() + 1);
                            calPrice();
                            commonAdapter.notifyDataSetChanged();
                        }
                    }
                });
                btnAdd.setTag(holder.getPosition());
                //删除材料
                ImageView btnDelete = (ImageView) holder.getConvertView().findViewById(R.id.btnDelete);
                btnDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The bound flag is read when delete is tapped, and the confirm handler
                        // reads holder's position again when the user confirms.
                        final String isBoundFlag = data.get(holder.getPosition()).getBoundFlag();//是否绑定
                        final AlertDialog.Builder builder = new AlertDialog.Builder(AddHuafeiOrderCenterActivity.this);
                        builder.setMessage("确认删除吗？").setCancelable(false)
                                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // When amending, the last remaining row cannot be removed,
                                        // and neither can a row with any shipped quantity.
                                        // sendNumber must be numeric for this check.
                                        if (state.equals("1")) {
                                            if (data.size() == 1) {
                                                Toast.makeText(mContext, "修改订单时,订单物料不能为空", Toast.LENGTH_SHORT).show();
                                                return;
                                            }
                                            if (Double.parseDouble(data.get(holder.getPosition()).getSendNumber()) > 0) {
                                                Toast.makeText(mContext, "此物料已发货，不允许删除", Toast.LENGTH_SHORT).show();
                                                return;
                                            } else {
                                                // Removing a bound row shrinks the pack allowance.
                                                // So the allowance is first recomputed from the
                                                // remaining bound rows (the deleted row is left out
                                                // by its material code) and checked against what has
                                                // already shipped of each pack.
                                                if (isBoundFlag.equals("0")) {
                                                    double acatity = 0;
                                                    double te1 = 0;
                                                    double te1l = 0;
                                                    double te2 = 0;
                                                    double te2l = 0;
                                                    for (int i = 0; i < data.size(); i++) {
                                                        if ("0".equals(data.get(i).getBoundFlag())&&!data.get(i).getMaterialCode().equals(data.get(holder.getPosition()).getMaterialCode())) {
                                                            acatity += data.get(i).getApplyNumber();
                                                        }
                                                        if ("1000000000000".equals(data.get(i).getMaterialCode())) {
                                                            te1 = data.get(i).getApplyNumber();
                                                            te1l = Double.valueOf(data.get(i).getSendNumber());
                                                        }

                                                        if ("1000000000001".equals(data.get(i).getMaterialCode())) {
                                                            te2 = data.get(i).getApplyNumber();
                                                            te2l = Double.valueOf(data.get(i).getSendNumber());
                                                        }
                                                    }

                                                    // The allowances are floor(total × 20) and
                                                    // floor(total × 2). Example: a remaining bound total
                                                    // of 1.5 gives 30 and 3; if 35 of the 1000000000000
                                                    // pack had shipped, 30 < 35 and the delete is
                                                    // refused.
                                                    int teliInt = (int) Math.floor(acatity * 20);
                                                    int teliInt2 = (int) Math.floor(acatity * 2);
                                                    if (te1 > 0 && teliInt < te1l) {
                                                        Toast.makeText(mContext, "特例功能包已发货，不允许删除", Toast.LENGTH_SHORT).show();
                                                        return;
                                                    }
                                                    if (te2 > 0 && teliInt2 < te2l) {
                                                        Toast.makeText(mContext, "特例功能盒已发货，不允许删除", Toast.LENGTH_SHORT).show();
                                                        return;
                                                    }
                                                    // Only after both checks pass is the row removed.
                                                    // Each pack row is then set to its new allowance,
                                                    // with its old quantity saved in applyNumber2.
                                                    data.remove(data.get(holder.getPosition()));

                                                    for (int i = 0; i < data.size(); i++) {
                                                        if ("1000000000000".equals(data.get(i).getMaterialCode())) {
                                                            data.get(i).setApplyNumber2(data.get(i).getApplyNumber());
                                                            data.get(i).setApplyNumber(teliInt);
                                                            // A pack whose allowance drops to 0 is removed. i--
                                                            // keeps the loop from skipping the row that slides
                                                            // into this index, and continue skips the second
                                                            // test, which would otherwise read index i after the
                                                            // decrement.
                                                            if (data.get(i).getApplyNumber() == 0) {
                                                                data.remove(i);
                                                                i--;
                                                                continue;
                                                            }

                                                        }
                                                        if ("1000000000001".equals(data.get(i).getMaterialCode())) {
                                                            data.get(i).setApplyNumber2(data.get(i).getApplyNumber());
                                                            data.get(i).setApplyNumber(teliInt2);
                                                            if (data.get(i).getApplyNumber() == 0) {
                                                                data.remove(i);
                                                                i--;
                                                            }
                                                        }
                                                    }

                                                    calPrice();
                                                    commonAdapter.notifyDataSetChanged();
                                                } else {
                                                    // An unbound row with no shipment is removed
                                                    // directly, and calPrice recomputes the totals.
                                                    data.remove(data.get(holder.getPosition()));
                                                    calPrice();
                                                    commonAdapter.notifyDataSetChanged();
                                                }
                                            }
                                        } else {
                                            // New orders delete without any checks. calPrice then
                                            // re-derives the pack quantities from the bound rows
                                            // that remain; if none remain, the pack rows keep
                                            // their quantity and go back to their list price.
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

                TextView btnNum = (TextView) holder.getConvertView().findViewById(R.id.TotalSum);
                // Combo rows (setmealFlag "0", set by loadComboInfo) have a fixed quantity and no
                // delete button. All other rows open the quantity dialog when tapped.
                if (item.getSetmealFlag() != null && item.getSetmealFlag().equals("0")) {
                    btnNum.setOnClickListener(null);
                    holder.setVisible(R.id.btnDelete, false);
                } else {
                    holder.setVisible(R.id.btnDelete, true);
                    btnNum.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int position = (int) v.getTag();
                            // On the first open only, the current quantity is saved in
                            // applyNumber2 and numModifyFlag is set. The modify-mode dialog then
                            // caps new values at this first snapshot.
                            int numModifyFlag = data.get(position).getNumModifyFlag();
                            if (numModifyFlag == 0) {
                                data.get(position).setApplyNumber2(data.get(position).getApplyNumber());
                                data.get(position).setNumModifyFlag(1);
                            }
                            boolean flag = true;
                            for (int i = 0; i < data.size(); i++) {
                                if ("0".equals(data.get(i).getBoundFlag())) {
                                    flag = false;
                                    double acot = data.get(i).getApplyNumber();

                                }
                            }
                            // While any bound row exists, calPrice derives the pack quantities, so
                            // editing them by hand is refused.
                            if (!flag && "1000000000000".equals(data.get(position).getMaterialCode())) {
                                Toast.makeText(AddHuafeiOrderCenterActivity.this, "特利功能包为促销产品不能修改数量", Toast.LENGTH_SHORT).show();
                                return;
                            } else if (!flag && "1000000000001".equals(data.get(position).getMaterialCode())) {
                                Toast.makeText(AddHuafeiOrderCenterActivity.this, "特利功能包(3瓶/盒)为促销产品不能修改数量", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            showDialogNum(position, state);
                        }
                    });
                }
                btnNum.setTag(holder.getPosition());
            }

            @Override
            public boolean areAllItemsEnabled() {
                return false;
            }

            @Override
            public boolean isEnabled(int position) {
                return false;
            }
        };

        listView.setAdapter(commonAdapter);
    }

    //编辑数量弹窗
    private void showDialogNum(final int position, final String state) {
        // Asks for a new quantity for the row at position. The state parameter hides the field of
        // the same name, and it decides whether the modify-mode limits apply.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_input_mater_num, null);
        editContent = (EditText) view.findViewById(R.id.content);
        // The positive button gets a null listener here and a real one in onShow. A button set
        // through the builder dismisses the dialog on click; replacing the button's own listener
        // keeps the dialog open when validation fails.
        final AlertDialog mDialog = new AlertDialog.Builder(this)
                .setTitle("物料数量")
                .setView(view)
                .setPositiveButton("确定", null)
                .setNegativeButton("取消", null)
                .create();
        editContent.setText("");
        editContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A blank sendNumber counts as 0 shipped. applyNumber2 is the snapshot taken when
                // the quantity view was first tapped.
                double sendNumber = data.get(position).getSendNumber() == null || data.get(position).getSendNumber().equals("") ? 0 : Double.parseDouble(data.get(position).getSendNumber());
                Double applyNumber2 = data.get(position).getApplyNumber2();

                String temp = s.toString().trim();
                if (temp.length() > 0) {
                    // Keeps at most three decimals by deleting the fourth decimal digit as soon as
                    // it is typed, so "1.2345" becomes "1.234". Text that starts with a dot
                    // (posDot 0) is not trimmed.
                    int posDot = temp.indexOf(".");
                    //最多保留三位小数
                    if (posDot > 0 && temp.length() - posDot - 1 > 3) {
                        s.delete(posDot + 4, posDot + 5);
                    }
                    temp = s.toString().trim();
                    // A lone dot cannot be parsed, so validation waits for more input.
                    if (".".equals(temp)) {
                        return;
                    }
                    Double temp11 = Double.valueOf(temp);
                    final Button button = mDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                    // Only modify mode toggles the OK button. A value above the original quantity
                    // or below the shipped quantity disables it, and a value in between enables it
                    // again; in add mode it stays enabled.
                    if (state.equals("1")) {
                        if (temp11 > applyNumber2) {
                            Toast.makeText(AddHuafeiOrderCenterActivity.this, "修改订单时,输入数量不能大于原数量", Toast.LENGTH_SHORT).show();
                            button.setEnabled(false);
                            return;
                        } else if (temp11 < sendNumber) {
                            Toast.makeText(AddHuafeiOrderCenterActivity.this, "修改订单时,输入数量不能小于已发货数量", Toast.LENGTH_SHORT).show();
                            button.setEnabled(false);
                            return;
                        } else {
                            button.setEnabled(true);
                        }
                    }
                }
            }
        });
        mDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Button btnOk = mDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                Button btnCancle = mDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                btnOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Validation runs when OK is pressed, and the dialog closes only at the
                        // end, once every check has passed.
                        OrderMaterial item = data.get(position);
                        String num = editContent.getText().toString().trim();

                        // acot is the current bound total, taken before this edit is applied.
                        boolean flag = true;
                        double acot = 0;
                        for (int i = 0; i < data.size(); i++) {
                            if ("0".equals(data.get(i).getBoundFlag())) {
                                flag = false;
                                acot += data.get(i).getApplyNumber();
                            }
                        }
                        if (num.length() == 0 || ".".equals(num)) {
                            Toast.makeText(AddHuafeiOrderCenterActivity.this, "请输入数量", Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            double applyNum = Double.parseDouble(num);
                            if (applyNum == 0) {
                                Toast.makeText(AddHuafeiOrderCenterActivity.this, "数量不能为0", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // While bound rows exist, a pack row's quantity is capped at
                            // floor(acot × 20) or floor(acot × 2). For example, acot 0.37 allows 7
                            // of 1000000000000 and 0 of 1000000000001.
                            if (!flag && "1000000000000".equals(item.getMaterialCode())) {
                                BigDecimal te1 = new BigDecimal(acot * 20);
                                double temp = te1.setScale(0, BigDecimal.ROUND_DOWN).doubleValue();
                                if (applyNum > temp) {
                                    Toast.makeText(AddHuafeiOrderCenterActivity.this, "特利功能包属于促销产品，最多可购买数量：" + temp, Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            } else if (!flag && "1000000000001".equals(item.getMaterialCode())) {
                                BigDecimal te1 = new BigDecimal(acot * 2);
                                double temp = te1.setScale(0, BigDecimal.ROUND_DOWN).doubleValue();
                                if (applyNum > temp) {
                                    Toast.makeText(AddHuafeiOrderCenterActivity.this, "特利功能包(3瓶/盒)属于促销产品，最多可购买数量：" + temp, Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }
                            // The amount must be a whole multiple of the step that checkApplyNum
                            // looks up from the row's material code.
                            boolean b = checkApplyNum(applyNum, item.getMaterialCode());
                            if (!b) {
                                Toast.makeText(AddHuafeiOrderCenterActivity.this, "输入数量不是整袋/盒数", Toast.LENGTH_SHORT).show();
                                return;
                            }

                            // Recomputes the bound total with the new amount in place of the
                            // edited row's old one. For example, bound rows of 1 and 2, with the
                            // first changed to 1.5, give 3.5 and so allowances of 70 and 7.
                            double acatity = 0;
                            double te1 = 0;
                            double te1l = 0;
                            double te2 = 0;
                            double te2l = 0;
                            boolean teli = false;
                            boolean teli2 = false;
                            for (int i = 0; i < data.size(); i++) {
                                if ("0".equals(data.get(i).getBoundFlag())) {
                                    if (data.get(i).getMaterialCode().equals(item.getMaterialCode())) {
                                        acatity += applyNum;
                                    } else {
                                        acatity += data.get(i).getApplyNumber();
                                    }
                                }
                                // The same loop also notes which pack rows exist and, when
                                // amending, how much of each has shipped; sendNumber must be
                                // numeric in that case.
                                if ("1000000000000".equals(data.get(i).getMaterialCode())) {
                                    teli = true;
                                    if (state.equals("1")) {
                                        te1l = Double.valueOf(data.get(i).getSendNumber());
                                    }
                                }

                                if ("1000000000001".equals(data.get(i).getMaterialCode())) {
                                    teli2 = true;
                                    if (state.equals("1")) {
                                        te2l = Double.valueOf(data.get(i).getSendNumber());
                                    }
                                }
                            }
                            // The pack rows are resynced only when the new bound total is positive
                            // and at least one pack row exists.
                            if (acatity > 0 && teli == true || acatity > 0 && teli2 == true) {
                                if (teli) {
                                    int teliInt = (int) Math.floor(acatity * 20);
                                    // When amending, the new allowance may not fall below the
                                    // shipped amount of either pack. A failed check returns before
                                    // anything has been changed.
                                    if (state.equals("1")) {
                                        if (teliInt < te1l) {
                                            Toast.makeText(AddHuafeiOrderCenterActivity.this, "特例功能包已部分发货，数量不满足修改", Toast.LENGTH_SHORT).show();
                                            return;
                                        }
                                        if (teli2 && (int) Math.floor(acatity * 2) < te2l) {
                                            Toast.makeText(AddHuafeiOrderCenterActivity.this, "特例功能盒已部分发货，数量不满足修改", Toast.LENGTH_SHORT).show();
                                            return;
                                        }
                                    }
                                    // Each pack row takes the new allowance, with its old amount
                                    // kept in applyNumber2, and is removed if that allowance is 0.
                                    for (int i = 0; i < data.size(); i++) {
                                        if (data.get(i).getMaterialCode().equals("1000000000000")) {
                                            data.get(i).setApplyNumber2(data.get(i).getApplyNumber());
                                            data.get(i).setApplyNumber(teliInt);
                                            if (data.get(i).getApplyNumber() == 0) {
                                                data.remove(i);
                                                i--;
                                            }
                                        }
                                    }
                                }

                                if (teli2) {
                                    int teliInt2 = (int) Math.floor(acatity * 2);
                                    if (state.equals("1")) {
                                        if (teliInt2 < te2l) {
                                            Toast.makeText(AddHuafeiOrderCenterActivity.this, "特例功能盒已部分发货，数量不满足修改", Toast.LENGTH_SHORT).show();
                                            return;
                                        }
                                    }
                                    for (int i = 0; i < data.size(); i++) {
                                        if (data.get(i).getMaterialCode().equals("1000000000001")) {
                                            data.get(i).setApplyNumber2(data.get(i).getApplyNumber());
                                            data.get(i).setApplyNumber(teliInt2);
                                            if (data.get(i).getApplyNumber() == 0) {
                                                data.remove(i);
                                                i--;
                                            }
                                        }
                                    }
                                }
                            }
                            // The edited row is set last. calPrice then prices every row and the
                            // list redraws.
                            item.setApplyNumber(applyNum);
                            calPrice();
                            commonAdapter.notifyDataSetChanged();
                            mDialog.dismiss();
                        }
                    }
                });
                btnCancle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDialog.dismiss();
                    }
                });
            }
        });
        mDialog.show();
    }

    //检验是否为整袋数
    public boolean checkApplyNum(double applyNumber, String inputText) {
        // Checks that applyNumber is a whole multiple of a step chosen by the fourth character
        // from the end of the code in inputText. An empty code passes without a check.
        if ("".equals(inputText)) {
            return true;
        }
        // substring takes the single character at index length − 4, so the code needs at least
        // four characters.
        String temp = inputText.substring(inputText.length() - 4, inputText.length() - 4 + 1);
        double num = 0.0;
        // Maps that character to a step size; a character not listed leaves the step at 0.
        switch (temp) {
            case "4":
                num = 0.02;
                break;
            case "5":
                num = 0.005;
                break;
            case "7":
                num = 0.01;
                break;
            case "K":
                num = 0.016;
                break;
            case "6":
                num = 0.002;
                break;
            case "3":
                num = 0.025;
                break;
            case "B":
                num = 9;
                break;
            case "8":
                num = 0.001;
                break;
            case "R":
                num = 0.008;
                break;
            case "1":
                num = 0.05;
                break;
            case "0":
                num = 1;
                break;
            case "S":
                num = 0.5;
                break;
            case "9":
                num = 1;
                break;
            case "A":
                num = 6;
                break;
            case "H":
                num = 0.015;
                break;
            case "2":
                num = 0.04;
                break;
            case "C":
                num = 0.012;
                break;
        }
        // Both sides are scaled by 10000, so the ratio equals applyNumber / step. Example with
        // step 1 (character "0"): 3 gives 3.0 and passes, while 2.5 gives 2.5 and fails.
        double temp1 = 10000 * applyNumber / (num * 10000);

        double temp2 = temp1 - (int) temp1;

        // Passes when the fractional part is not positive. With a step of 0, a positive amount
        // divides to Infinity, and its "fraction" is still Infinity, so it fails.
        return !(0 < temp2);
    }

    /**
     * Validates the rows and decides whether to offer pack rows before submitting. The state
     * parameter hides the field: "1" from the submit button leads to addOrder, and "" from the
     * next button leads to nextPub.
     */
    private void checkOrder(String state) {
        // boundNum is reset and summed again here, because loadMaterialPrice reads it later.
        boundNum = 0.0;
        if (data.size() == 0) {
            Toast.makeText(this, "订单必须有物料", Toast.LENGTH_SHORT).show();
            return;
        }
        // The row count must be from 1 to 7, and no quantity may be 0.
        if (data.size() > 7) {
            Toast.makeText(this, "化肥订单最多添加7条物料", Toast.LENGTH_SHORT).show();
            return;
        }
        for (OrderMaterial item : data) {
            if (item.getApplyNumber() == 0.0) {
                Toast.makeText(this, "物料数量不能为0", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // flag becomes false when a bound row exists, and teli/teli2 become false when the
        // matching pack row exists. acot and acot2 sum those pack rows' quantities.
        boolean flag = true;
        double acot = 0;
        double acot2 = 0;
        boolean teli = true;
        boolean teli2 = true;
        for (int i = 0; i < data.size(); i++) {
            if ("0".equals(data.get(i).getBoundFlag())) {
                flag = false;
                boundNum += data.get(i).getApplyNumber();
            }

            if ("1000000000000".equals(data.get(i).getMaterialCode())) {
                teli = false;
                acot += data.get(i).getApplyNumber();
            }

            if ("1000000000001".equals(data.get(i).getMaterialCode())) {
                teli2 = false;
                acot2 += data.get(i).getApplyNumber();
            }
        }
        // Bound rows are present but neither pack is, so the dialog offers the packs that the
        // bound total allows. For example, boundNum 0.3 gives floor(6) and floor(0.6), that is 6
        // and 0, so only the first choice is shown.
        if (flag == false && teli == true && teli2 == true) {
            int temp = (int) Math.floor(boundNum * 20);
            int temp2 = (int) Math.floor(boundNum * 2);
            if (temp != 0 || temp2 != 0) {
                if (temp == 0) {
                    mTipDialog.findViewById(R.id.text1).setVisibility(View.GONE);
                } else {
                    mTipDialog.findViewById(R.id.text1).setVisibility(View.VISIBLE);
                }
                if (temp2 == 0) {
                    mTipDialog.findViewById(R.id.text2).setVisibility(View.GONE);
                } else {
                    mTipDialog.findViewById(R.id.text2).setVisibility(View.VISIBLE);
                }
                // Returning here stops the submission. The dialog's buttons either add a pack,
                // after which the user submits again, or resume through nextPub or addOrder.
                mTipDialog.show();
                return;
            } else {
                // When both allowances are 0, for example boundNum 0.04 giving 0.8 and 0.08, no
                // dialog appears and addOrder runs directly.
                addOrder();
                return;
            }
        } else {
            // With a pack row present, its total may not exceed the unfloored bound total × 20 (or
            // × 2). boundNum 0.5 allows 10, so 12 is refused, while boundNum 0.37 allows up to
            // 7.4.
            if (flag == false && teli == false) {
                double temp = boundNum * 20;
                if (temp < acot) {
                    Toast.makeText(this, "特利功能包为促销产品，此订单的最大购买数量是:" + temp + ",请修改", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            if (flag == false && teli2 == false) {
                double tem2 = boundNum * 2;
                if (tem2 < acot2) {
                    Toast.makeText(this, "特利功能包(3瓶/盒)为促销产品，此订单的最大购买数量是:" + tem2 + ",请修改", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            // Only the exact string "1" leads to addOrder; any other value leads to nextPub.
            if ("1".equals(state)) {
                addOrder();
            } else {
                nextPub();
            }
        }

    }

    /**
     * Builds the order into the request field, checks the rows again and then asks for promotions.
     * The order itself is sent later, in submitOrder, after the user has chosen.
     */
    private void addOrder() {

        // The client name, account, token and user type identify the salesman. All of them come
        // from the stored user and are null when there is none.
        request = new OrderPostRequest();
        request.setClient("android");
        request.setUserAccount(salesmanId);
        request.setToken(token);
        request.setUserType(userType);

        final OrderPost param = new OrderPost();
        request.setParam(param);
        param.setLoginName(salesmanId);//登录人用户名
        param.setDealerId(dealerId);//客户ID
        param.setDealerName(dealerName);//客户名称
        // Optional text fields are sent as empty strings instead of null.
        if (referencePrice != null) {
            param.setCankFee(referencePrice);//包运价
        } else {
            param.setCankFee("");//包运价
        }
        if (keepPrice != null) {
            param.setBaoJia(keepPrice);//包干价
        } else {
            param.setBaoJia("");//包干价
        }
        if (totalTransType == null) {
            param.setFhMode("");//总体运输方式
        } else {
            param.setFhMode(totalTransType);//总体运输方式
        }
        if (tranPrice == null) {
            param.setTranPrice("");//运费(指出)
        } else {
            param.setTranPrice(tranPrice);//运费(指出)
        }
        // The account figures are copied as received; they are null if getFanliMoney has not
        // answered.
        param.setYfkPrice(mYfkPrice);//可用预付款
        param.setBackPrice(mBackprice);//返利'
        param.setTranAllPrice(mTranAllPrice);//欠款
        param.setFactory(factoryID);//工厂
        param.setTranMode(transType);
        param.setTranId(tranId);//物流
        param.setRemark(remark);//备注
        param.setDelayFlag(delayFlag);//是否延期
        param.setDelayDay(delayDay);
        param.setOvat(ovat);

        //订单收货地址
        if (receiveAdderss.getProvinceCode() == null) {
            // Every receiving-address field below follows the same rule: null becomes an empty
            // string.
            param.setProvinceCode("");
        } else {
            param.setProvinceCode(receiveAdderss.getProvinceCode());
        }
        if (receiveAdderss.getProvinceName() == null) {
            param.setProvinceName("");
        } else {
            param.setProvinceName(receiveAdderss.getProvinceName());
        }
        if (receiveAdderss.getCityCode() == null) {
            param.setCityCode("");
        } else {
            param.setCityCode(receiveAdderss.getCityCode());
        }
        if (receiveAdderss.getCityName() == null) {
            param.setCityName("");
        } else {
            param.setCityName(receiveAdderss.getCityName());
        }
        if (receiveAdderss.getAreaCode() == null) {
            param.setAreaCode("");
        } else {
            param.setAreaCode(receiveAdderss.getAreaCode());
        }
        if (receiveAdderss.getAreaName() == null) {
            param.setAreaName("");
        } else {
            param.setAreaName(receiveAdderss.getAreaName());
        }
        if (receiveAdderss.getTranAddress() == null) {
            param.setTranAddress("");
        } else {
            param.setTranAddress(receiveAdderss.getTranAddress());
        }
        if (receiveAdderss.getTranConsignee() == null) {
            param.setTranConsignee("");
        } else {
            param.setTranConsignee(receiveAdderss.getTranConsignee());
        }
        if (receiveAdderss.getTranTel() == null) {
            param.setTranTel("");
        } else {
            param.setTranTel(receiveAdderss.getTranTel());
        }
        if (receiveAdderss.getTranAdvent() != null) {
            param.setTranAdvent(receiveAdderss.getTranAdvent());
        } else {
            param.setTranAdvent("");
        }
        if (receiveAdderss.getTranArrival() != null) {
            param.setTranArrival(receiveAdderss.getTranArrival());
        } else {
            param.setTranArrival("");
        }
        if (receiveAdderss.getTranBillAddress() == null) {
            param.setTranBillAddress("");
        } else {
            param.setTranBillAddress(receiveAdderss.getTranBillAddress());
        }
        if (receiveAdderss.getTranBillConsignee() == null) {
            param.setTranBillConsignee("");
        } else {
            param.setTranBillConsignee(receiveAdderss.getTranBillConsignee());
        }
        if (receiveAdderss.getPostCode() == null) {
            param.setPostCode("");
        } else {
            param.setPostCode(receiveAdderss.getPostCode());
        }

        //卸货地址
        List<OrderPost.TranIdDelivery> request = new ArrayList<>();
        // From the declaration above onward, the name request refers to this local list and hides
        // the request field, which already holds param from earlier. nextPub uses this.request for
        // the same reason.
        OrderPost.TranIdDelivery tranIdDelivery;
        if (rowIdList != null && rowIdList.size() > 0) {
            for (AddrList question : rowIdList) {
                tranIdDelivery = new OrderPost.TranIdDelivery();
                tranIdDelivery.setAreaCode(question.getAreaCode());
                tranIdDelivery.setCityCode(question.getCityCode());
                tranIdDelivery.setProvinceCode(question.getProvinceCode());
                tranIdDelivery.setTranAddress(question.getTranAddress());
                tranIdDelivery.setTranConsignee(question.getTranConsignee());
                tranIdDelivery.setTranTel(question.getTranTel());
                request.add(tranIdDelivery);
            }
        }
        // An empty rowIdList still produces an empty delivery list, not null.
        param.setOrderDeliveryTOs(request);

        //物料列表
        if (data.size() == 0) {
            Toast.makeText(this, "订单必须有物料", Toast.LENGTH_SHORT).show();
            return;
        } else {
            // Repeats checkOrder's row checks, because the tip dialog can reach addOrder without
            // going back through checkOrder.
            double temp = 0;
            for (OrderMaterial item : data) {
                if (item.getApplyNumber() == 0.0) {
                    Toast.makeText(this, "物料数量不能为0", Toast.LENGTH_SHORT).show();
                    return;
                }
                temp += item.getApplyNumber();
            }
            if (temp == 0) {
                return;
            }
        }
        List<OrderPost.OrderDetailTO> request1 = new ArrayList<>();
        OrderPost.OrderDetailTO tranIdDelivery1;
        int maxDay = 0;
        for (int i = 0; i < data.size(); i++) {
            tranIdDelivery1 = new OrderPost.OrderDetailTO();
            tranIdDelivery1.setMaterialId(data.get(i).getMaterialCode());
            tranIdDelivery1.setMaterialName(data.get(i).getMaterialName());
            tranIdDelivery1.setBagWeight(data.get(i).getBagWeight());
            tranIdDelivery1.setMatchEq(data.get(i).getMatchEq());//配比
            tranIdDelivery1.setMaterialPrice(data.get(i).getMaterialPrice());
            tranIdDelivery1.setApplyNumber(String.valueOf(data.get(i).getApplyNumber()));
            tranIdDelivery1.setZhPrice(data.get(i).getZhPrice());//处方单价
            tranIdDelivery1.setZhAllPrice(data.get(i).getZhAllPrice());//处方总价
            tranIdDelivery1.setTranAllPrice(data.get(i).getTranAllPrice());//运费
            tranIdDelivery1.setAllPrice(data.get(i).getAllPrice());//总金额
            tranIdDelivery1.setLoggr(data.get(i).getLoggr());
            tranIdDelivery1.setBoundFlag(data.get(i).getBoundFlag());
            tranIdDelivery1.setSetmealFlag(StringUtils.isEmpty(data.get(i).getSetmealFlag()) ? "" : data.get(i).getSetmealFlag());
            int temp = 0;
            // A blank loggrNum counts as 0, and a non-blank one must be an integer string.
            // Example: rows with "3", "5" and "" give maxDay 5; with delayFlag "1" and delayDay
            // "2", the delivery day becomes 7.
            if (data.get(i).getLoggrNum() != null && data.get(i).getLoggrNum().length() != 0) {
                temp = Integer.parseInt(data.get(i).getLoggrNum());
            }

            if (temp > maxDay) {
                maxDay = temp;
            }
            request1.add(tranIdDelivery1);
        }
        param.setOrderDetailTOs(request1);
        if ("1".equals(delayFlag)) {
            if (delayDay != null && !"".equals(delayDay)) {
                maxDay += Integer.parseInt(delayDay);
            }
        }
        param.setDeliveryDay(String.valueOf(maxDay));
        if (publist.size() == 0) {
            param.setIsPublicity("0");//是否需要公共 0否1是
        } else {
            param.setIsPublicity("1");
        }
        // The submission continues asynchronously in getPromotion; nothing after this call waits
        // for the response.
        getPromotion();//多重促销赠品
    }

    /**
     * Sends the dealer and the current rows (material code and quantity) to the promotion check,
     * then lets the user tick offers before submitOrder is called.
     */
    private void getPromotion() {
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        try {
            jsonObject.put("sellerId", dealerId);
            for (int i = 0; i < data.size(); i++) {
                JSONObject jsonObject1 = new JSONObject();
                jsonObject1.put("materialId", data.get(i).getMaterialCode());
                jsonObject1.put("applyNumber", String.valueOf(data.get(i).getApplyNumber()));
                jsonArray.put(jsonObject1);
            }
            jsonObject.put("details", jsonArray);
            // Reuses the dialog field; submitOrder later overwrites it with its own spinner.
            dialog = ProgressUtil.createDialog(AddHuafeiOrderCenterActivity.this, "正在获取促销列表");
            dialog.show();
            JSONObject jsonObject2 = MyHttpUtil.getJsonObjWithLogin(this, jsonObject);
            DataManager dataManager = new DataManager(this);
            dataManager.loadPostJsonInfoWithJson("https://api.dealer.example/prod-api/appdealer/api/eb/order/checkOrderPromotion", jsonObject2.toString()).subscribe(new HttpSubscriber<String>() {
                @Override
                public void onNext(String s) {
                    dialog.dismiss();
                    PromotionList baseResponse = new Gson().fromJson(s, PromotionList.class);
                    if (baseResponse.getStatus() == 0) {
                        if (baseResponse.getData() != null) {
                            // Each offer becomes one label, with mode and remark, material, gift
                            // name and quantity on separate lines. The labels keep the server's
                            // order, so index i in the click handler maps back to
                            // getData().get(i).
                            final List<String> labels = new ArrayList<>();
                            for (PromotionList.DataBean bean : baseResponse.getData()) {
                                labels.add(bean.getMode() + "   " + bean.getRemark() + "\n" + bean.getMaterialId() + "\n" + bean.getGiftName() + "\n数量：" + bean.getPromotionNumber());
                            }
                            final AlertDialog.Builder builder = new AlertDialog.Builder(AddHuafeiOrderCenterActivity.this);
                            builder.setTitle("请选择促销方案");
                            final String[] items1 = new String[labels.size()];
                            labels.toArray(items1);
                            selectPromotionList.clear();
                            // null means that no item starts ticked.
                            builder.setMultiChoiceItems(items1, null, new DialogInterface.OnMultiChoiceClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i, boolean b) {
                                    // selectPromotionList is a field and is cleared when the
                                    // dialog is built, so only ticks from this round are in it.
                                    if (b) {
                                        selectPromotionList.add(baseResponse.getData().get(i));
                                    } else {
                                        selectPromotionList.remove(baseResponse.getData().get(i));
                                    }
                                }
                            });
                            builder.setPositiveButton("选择", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // Confirming with nothing ticked only shows a toast and
                                    // submits nothing.
                                    if (selectPromotionList == null || selectPromotionList.size() <= 0) {
                                        ToastUtils.showLong("请选择促销");
                                    } else {//判断产品明细是否有相同赠品
                                        finalAlertDialog.dismiss();
                                        // An offer whose gift is already an order row blocks the
                                        // submission, and the selection is emptied so the next
                                        // attempt starts clean.
                                        for (PromotionList.DataBean bean : selectPromotionList) {
                                            for (OrderMaterial o : data) {
                                                if (o.getMaterialCode().equals(bean.getGiftId())) {
                                                    selectPromotionList.clear();
                                                    ToastUtils.showLong("产品明细不允许包含赠品（" + o.getMaterialCode() + "）,请先删除。");
                                                    return;
                                                }
                                            }
                                        }
                                        submitOrder(selectPromotionList);
                                    }
                                }
                            });
                            builder.setNegativeButton("不选择", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    finalAlertDialog.dismiss();
                                    // Declining submits the order without any promotion.
                                    submitOrder(null);
                                }
                            });
                            finalAlertDialog = builder.create();
                            finalAlertDialog.show();
                        } else {
                            // When no offers come back at all, the order is submitted straight
                            // away without a dialog.
                            submitOrder(null);
                        }
                    } else {
                        // A failed check leaves the order unsubmitted; the progress dialog was
                        // already dismissed above.
                        Toast.makeText(AddHuafeiOrderCenterActivity.this, baseResponse.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    dialog.dismiss();
                    Toast.makeText(AddHuafeiOrderCenterActivity.this, e.toString(), Toast.LENGTH_SHORT).show();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Writes the chosen offers into the request that addOrder built, posts it, and on success
     * opens OrderConfirmActivity with the raw response.
     */
    private void submitOrder(List<PromotionList.DataBean> selectPromotionList) {
        dialog = ProgressUtil.createDialog(AddHuafeiOrderCenterActivity.this, "正在提交订单信息...");
        dialog.show();
        // Offers are joined as itemId@materialId@giftId, separated by commas, so two offers give
        // "I1@M1@G1,I2@M2@G2". The i == 0 branch only keeps a comma from coming first.
        if (selectPromotionList != null && selectPromotionList.size() > 0) {
            StringBuilder sbb = new StringBuilder();
            for (int i = 0; i < selectPromotionList.size(); i++) {
                if (i == 0) {
                    sbb.append(selectPromotionList.get(0).getItemId());
                    sbb.append("@");
                    sbb.append(selectPromotionList.get(0).getMaterialId());
                    sbb.append("@");
                    sbb.append(selectPromotionList.get(0).getGiftId());
                } else {
                    sbb.append(",");
                    sbb.append(selectPromotionList.get(i).getItemId());
                    sbb.append("@");
                    sbb.append(selectPromotionList.get(i).getMaterialId());
                    sbb.append("@");
                    sbb.append(selectPromotionList.get(i).getGiftId());
                }
            }
            request.getParam().setSelectedPromotion(sbb.toString());
        }
        // Gson serialises the whole request, including the client and token fields.
        String json = new Gson().toJson(request);
        DataManager dataManager = new DataManager(AddHuafeiOrderCenterActivity.this);
        dataManager.loadPostJsonInfoWithJson("https://api.dealer.example/prod-api/appdealer/api/eb/order/orderSure", json).subscribe(new HttpSubscriber<String>() {
            @Override
            public void onNext(String s) {
                BaseResponse baseResponse2 = new Gson().fromJson(s, BaseResponse.class);
                // creditNum and mBackprice go along to the confirm screen. Because of request code
                // 1002, a RESULT_OK from that screen finishes this one too.
                if (baseResponse2.getStatus() == 0) {
                    dialog.dismiss();
                    Intent intent = new Intent(AddHuafeiOrderCenterActivity.this, OrderConfirmActivity.class);
                    intent.putExtra("creditNum", creditNum); //授信余额
                    intent.putExtra("backPrice", mBackprice);
                    intent.putExtra("baseResponse", s); //基础信息
                    startActivityForResult(intent, REQUEST_CODE_GUANGXUANPIN);
                } else {
                    dialog.dismiss();
                    Toast.makeText(AddHuafeiOrderCenterActivity.this, "" + baseResponse2.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                dialog.dismiss();
                Toast.makeText(AddHuafeiOrderCenterActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
            }
        });
    }

    //提交修改
    private void editOrder() {
        // Sends the amended order. It does not go through checkOrder, so the row-count and
        // pack-cap checks there do not apply on this path.
        String reason = editUpdateReason.getText().toString().trim();
        if (reason.length() == 0) {
            Toast.makeText(this, "请输入修改原因", Toast.LENGTH_SHORT).show();
            return;
        }
        // A total quantity of 0 returns without any message.
        Double num = 0.0;
        for (OrderMaterial item : data) {
            num += item.getApplyNumber();
        }

        if (num == 0) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("sellerId", dealerId);
            jsonObject.put("sellerName", dealerName);
            // The key names here are the server's update fields (for example baojia, tranAllprice
            // and updReason), spelled differently from the OrderPost setters used for new orders.
            if (referencePrice != null) {
                jsonObject.put("cankFee", referencePrice);//包运价
            } else {
                jsonObject.put("cankFee", "");//包运价
            }
            if (keepPrice != null) {
                jsonObject.put("baojia", keepPrice);//包干价
            } else {
                jsonObject.put("baojia", "");//包干价
            }
            if (totalTransType == null) {
                jsonObject.put("fhMode", "");//总体运输方式
            } else {
                jsonObject.put("fhMode", totalTransType);//总体运输方式
            }
            if (tranPrice == null) {
                jsonObject.put("tranPrice", "");//运费(指出)
            } else {
                jsonObject.put("tranPrice", tranPrice);//运费(指出)
            }
            jsonObject.put("rowId", rowID);
            jsonObject.put("yfkPrice", mYfkPrice);//可用预付款
            jsonObject.put("backPrice", mBackprice);//返利'
            jsonObject.put("tranAllprice", mTranAllPrice);//欠款
            jsonObject.put("factory", factoryID);//工厂
            jsonObject.put("tranMode", transType);//运输方式
            jsonObject.put("tranId", tranId);//物流
            jsonObject.put("remark", remark);//备注
            jsonObject.put("delayFlag", delayFlag);//是否延期
            jsonObject.put("delayDate", delayDate);//延期时间
            jsonObject.put("ovat", ovat);
            jsonObject.put("updReason", reason);//订单修改原因
            //订单收货地址
            if (receiveAdderss.getProvinceCode() == null) {
                jsonObject.put("provinceCode", "");
            } else {
                jsonObject.put("provinceCode", receiveAdderss.getProvinceCode());
            }
            if (receiveAdderss.getProvinceName() == null) {
                jsonObject.put("provinceName", "");
            } else {
                jsonObject.put("provinceName", receiveAdderss.getProvinceName());
            }
            if (receiveAdderss.getCityCode() == null) {
                jsonObject.put("cityCode", "");
            } else {
                jsonObject.put("cityCode", receiveAdderss.getCityCode());
            }
            if (receiveAdderss.getCityName() == null) {
                jsonObject.put("cityName", "");
            } else {
                jsonObject.put("cityName", receiveAdderss.getCityName());
            }
            if (receiveAdderss.getAreaCode() == null) {
                jsonObject.put("areaCode", "");
            } else {
                jsonObject.put("areaCode", receiveAdderss.getAreaCode());
            }
            if (receiveAdderss.getAreaName() == null) {
                jsonObject.put("areaName", "");
            } else {
                jsonObject.put("areaName", receiveAdderss.getAreaName());
            }
            if (receiveAdderss.getTranAddress() == null) {
                jsonObject.put("tranAddress", "");
            } else {
                jsonObject.put("tranAddress", receiveAdderss.getTranAddress());
            }
            if (receiveAdderss.getTranConsignee() == null) {
                jsonObject.put("tranConsignee", "");
            } else {
                jsonObject.put("tranConsignee", receiveAdderss.getTranConsignee());
            }
            if (receiveAdderss.getTranTel() == null) {
                jsonObject.put("tranTel", "");
            } else {
                jsonObject.put("tranTel", receiveAdderss.getTranTel());
            }
            if (receiveAdderss.getTranAdvent() != null) {
                jsonObject.put("tranAdvent", receiveAdderss.getTranAdvent());
            } else {
                jsonObject.put("tranAdvent", "");
            }
            if (receiveAdderss.getTranArrival() != null) {
                jsonObject.put("tranArrival", receiveAdderss.getTranArrival());
            } else {
                jsonObject.put("tranArrival", "");
            }
            if (receiveAdderss.getTranBillAddress() == null) {
                jsonObject.put("tranBillAddress", "");
            } else {
                jsonObject.put("tranBillAddress", receiveAdderss.getTranBillAddress());
            }
            if (receiveAdderss.getTranBillConsignee() == null) {
                jsonObject.put("tranBillConsignee", "");
            } else {
                jsonObject.put("tranBillConsignee", receiveAdderss.getTranBillConsignee());
            }
            if (receiveAdderss.getPostCode() == null) {
                jsonObject.put("postCode", "");
            } else {
                jsonObject.put("postCode", receiveAdderss.getPostCode());
            }

            //卸货地址
            JSONArray jsonArray = new JSONArray();
            JSONObject jsonObject1;
            // The unloading addresses come from modifyUnloadAddress, not from rowIdList.
            for (int i = 0; i < modifyUnloadAddress.size(); i++) {
                jsonObject1 = new JSONObject();
                jsonObject1.put("provinceCode", modifyUnloadAddress.get(i).getProvinceCode());
                jsonObject1.put("cityCode", modifyUnloadAddress.get(i).getCityCode());
                jsonObject1.put("areaCode", modifyUnloadAddress.get(i).getAreaCode());
                jsonObject1.put("tranConsignee", modifyUnloadAddress.get(i).getTranConsignee());
                jsonObject1.put("tranTel", modifyUnloadAddress.get(i).getTranTel());
                jsonObject1.put("tranAddress", modifyUnloadAddress.get(i).getTranAddress());
                jsonArray.put(jsonObject1);
            }
            jsonObject.put("deliverys", jsonArray);
            //物料明细
            JSONArray jsonArray1 = new JSONArray();
            JSONObject jsonObject3;
            // Walks the original rows. A row still in data takes its current quantity and prices
            // and is flagged "U"; a row no longer in data is flagged "D" and keeps its last
            // values. Only rows in duibiData are sent.
            for (OrderMaterial mater : duibiData) {
                boolean flag = data.contains(mater);
                if (flag) {
                    mater.setApplyNumber(data.get(data.indexOf(mater)).getApplyNumber());
                    mater.setZhAllPrice(data.get(data.indexOf(mater)).getZhAllPrice());
                    mater.setZhPrice(data.get(data.indexOf(mater)).getZhPrice());
                    mater.setAllPrice(data.get(data.indexOf(mater)).getAllPrice());
                    mater.setTranAllPrice(data.get(data.indexOf(mater)).getTranAllPrice());
                    mater.setTranPrice(data.get(data.indexOf(mater)).getTranPrice());
                    mater.setUpdateFlag("U");
                } else {
                    mater.setUpdateFlag("D");
                }
            }
            // Every original row is sent with its flag, sapItemId and sendNumber, so the server
            // can match it to the stored line.
            for (int i = 0; i < duibiData.size(); i++) {
                jsonObject3 = new JSONObject();
                jsonObject3.put("materialId", duibiData.get(i).getMaterialCode());
                jsonObject3.put("materialPrice", duibiData.get(i).getMaterialPrice());
                jsonObject3.put("applyNumber", String.valueOf(duibiData.get(i).getApplyNumber()));
                jsonObject3.put("zhPrice", duibiData.get(i).getZhPrice());
                jsonObject3.put("zhAllprice", duibiData.get(i).getZhAllPrice());
                jsonObject3.put("tranAllprice", duibiData.get(i).getTranAllPrice());
                jsonObject3.put("allPrice", duibiData.get(i).getAllPrice());
                jsonObject3.put("sapItemId", duibiData.get(i).getSapItemId());
                jsonObject3.put("sendNumber", duibiData.get(i).getSendNumber());
                jsonObject3.put("updateFlag", duibiData.get(i).getUpdateFlag());
                jsonObject3.put("setmealFlag", duibiData.get(i).getSetmealFlag());
                jsonArray1.put(jsonObject3);
            }
            jsonObject.put("details", jsonArray1);

            //公共列表
            JSONArray jsonArray2 = new JSONArray();
            JSONObject jsonObject2;
            // Each publicity row sends rsnum, its material id as publicityId, and its count as
            // applyNum.
            for (int i = 0; i < publist.size(); i++) {
                jsonObject2 = new JSONObject();
                jsonObject2.put("rsnum", publist.get(i).getRsnum());
                jsonObject2.put("publicityId", publist.get(i).getMaterialId());
                jsonObject2.put("applyNum", publist.get(i).getCount());
                jsonArray2.put(jsonObject2);
            }
            jsonObject.put("publicitys", jsonArray2);
            if (publist.size() == 0) {
                jsonObject.put("isPublicity", "0");//是否需要公共 0否1是
            } else {
                jsonObject.put("isPublicity", "1");
            }
            dialog = ProgressUtil.createDialog(AddHuafeiOrderCenterActivity.this, "正在修改订单信息");
            dialog.show();
            JSONObject jsonObject4 = MyHttpUtil.getJsonObjWithLogin(AddHuafeiOrderCenterActivity.this, jsonObject);
            DataManager dataManager = new DataManager(this);
            dataManager.loadPostJsonInfoWithJson("https://api.dealer.example/prod-api/appdealer/api/eb/order/updateorder", jsonObject4.toString()).subscribe(new HttpSubscriber<String>() {
                @Override
                public void onNext(String s) {
                    dialog.dismiss();
                    BaseResponse baseResponse = new Gson().fromJson(s, BaseResponse.class);
                    // On success the screen returns RESULT_OK to its caller and closes. A non-zero
                    // status keeps it open and shows the server's message.
                    if (baseResponse.getStatus() == 0) {
                        Toast.makeText(AddHuafeiOrderCenterActivity.this, "修改申请已提交", Toast.LENGTH_SHORT).show();
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        Toast.makeText(AddHuafeiOrderCenterActivity.this, "修改申请提交" + baseResponse.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    dialog.dismiss();
                    Toast.makeText(AddHuafeiOrderCenterActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The Intent parameter is named data and hides the row list, so this method reaches the
        // rows through this.data.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_ADD_MATERIAL) {//选择物料
                // The picker hands back its rows through ModelSingle's first slot, the same slot
                // that supplied the receiving address at start-up.
                List<OrderMaterial> response = (List<OrderMaterial>) ModelSingle.getInstance().getModel();
                // The whole batch is rejected if it would push the list past seven rows.
                if (response.size() + this.data.size() > 7) {
                    ToastUtils.showShort("选择物料超过7行，无法添加");
                    return;
                }
                StringBuilder sb = new StringBuilder();

                // Picking a pack code records its list price, which calPrice uses when no bound
                // row is present.
                for (OrderMaterial material : response) {
                    if ("1000000000000".equals(material.getMaterialCode())) {
                        promotion_materoal_price = material.getMaterialPrice();
                    }
                    if ("1000000000001".equals(material.getMaterialCode())) {
                        promotion_materoal_price_bag = material.getMaterialPrice();
                    }

                }

                // Picked rows that are already present (by OrderMaterial.equals) are skipped and
                // named together in one toast. When the list starts empty, duplicates within the
                // batch are not checked.
                if (this.data.size() == 0) {
                    this.data.addAll(response);
                    commonAdapter.notifyDataSetChanged();
                } else {
                    for (OrderMaterial material : response) {
                        if (this.data.contains(material)) {
                            sb.append(material.getMaterialName());
                            sb.append(",");
                        } else {
                            this.data.add(material);
                        }
                    }

                    if (sb.length() != 0) {
                        ToastUtils.showLong("已选择过" + sb);
                    }
                }

                // checkTeLi runs before calPrice, so pack rows that conflict with bound rows are
                // gone before pricing.
                checkTeLi();
                calPrice();
                commonAdapter.notifyDataSetChanged();
            }
            if (requestCode == REQUEST_CODE_GUANGXUANPIN) {
                setResult(RESULT_OK);
                finish();
            }
            if (requestCode == REQUEST_CODE_ADD_COMBO) {//选择套餐
                loadComboInfo(data.getStringExtra("setmealId"), data.getStringExtra("num"));
            }
        }
        // Cancelling the confirm or publicity screen drops the chosen offers, so the next
        // submission asks again.
        if (resultCode == RESULT_CANCELED && requestCode == REQUEST_CODE_GUANGXUANPIN) {
            selectPromotionList.clear();
            request.getParam().setSelectedPromotion(null);
        }
    }


    /**
     * Removes every pack row when the list also holds a bound row. With bound products present, a
     * pack row can therefore only come back through the checkOrder tip dialog, which loads it with
     * its derived quantity.
     */
    private void checkTeLi() {
        if (data.size() > 0) {
            int count = 0;
            int count1 = 0;
            for (OrderMaterial item : data) {
                if ("1000000000000".equals(item.getMaterialCode()) || "1000000000001".equals(item.getMaterialCode())) {
                    count++;
                }
                if ("0".equals(item.getBoundFlag())) {
                    count1++;
                }
            }

            // count counts the pack rows and count1 the bound rows. i-- keeps the scan from
            // skipping the row that follows a removed one.
            if (count > 0 && count1 > 0) {
                for (int i = 0; i < data.size(); i++) {
                    if (data.get(i).getMaterialCode().equals("1000000000000") || data.get(i).getMaterialCode().equals("1000000000001")) {
                        data.remove(i);
                        i--;
                    }
                }
                ToastUtils.showLong("产品明细包含捆绑销售产品，不允许选择特利功能包/特利功能盒");
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnNext://下一步
                // The next button passes "", so checkOrder ends in nextPub.
                checkOrder("");
                break;
            case R.id.btnCancle://取消
                finish();
                break;
            case R.id.btn_add_material:
                if (state.equals("0")) {
                    if (data.size() >= 7) {
                        Toast.makeText(this, "化肥订单最多添加7条物料", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Intent intent = new Intent(AddHuafeiOrderCenterActivity.this, AddHuafeiMaterialActivity.class);
                    // The picker receives all of this screen's extras, so it sees the same dealer,
                    // factory and transport values.
                    intent.putExtras(getIntent().getExtras());
                    startActivityForResult(intent, REQUEST_CODE_ADD_MATERIAL);
                } else {
                    Toast.makeText(this, "修改订单时不能新增物料", Toast.LENGTH_SHORT).show();
                }
                break;
            // There is no mode check here; the button is only visible in add mode.
            case R.id.btn_add_combo:
                if (data.size() >= 7) {
                    Toast.makeText(this, "化肥订单最多添加7条物料", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent2 = new Intent(AddHuafeiOrderCenterActivity.this, SelectComboActivity.class);
                intent2.putExtra("factoryID", factoryID);
                intent2.putExtra("dealerId", dealerId);
                startActivityForResult(intent2, REQUEST_CODE_ADD_COMBO);
                break;
            case R.id.btnSubmit://提交订单 / 提交修改
                if (state.equals("0")) {
                    // Add mode validates through checkOrder("1"), while modify mode goes to
                    // editOrder directly.
                    checkOrder("1");
                } else {
                    editOrder();
                }
                break;

            case R.id.btnXuanchuanpin:
                // Turns publicity bundling on or off. When it is on, only the next button is
                // shown, so the order goes through nextPub; when it is off, only the submit button
                // is shown.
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
    }


    /**
     * Prices one ordinary row as unit price × quantity + transport, where transport is
     * transUintPrice × quantity, and rounds both to two decimals. Example: price 100, quantity 2.5
     * and a transport unit of 10 give 250 + 25 = 275.
     */
    private void calItemPrice(OrderMaterial material, int pos) {
        //以前的其他物料总价
        double allPrice = 0;
        for (int i = 0; i < data.size(); i++) {
            if (i < pos) {
                OrderMaterial noteMaterialBean2 = data.get(i);
                String item = noteMaterialBean2.getZhAllPrice();
                if (item == null || item.equals("")) {
                    item = "0";
                }
                allPrice += Double.parseDouble(item);
            }
        }
        //当前物料信息
        double applyNumber = material.getApplyNumber();//数量
        double price = Double.parseDouble(material.getMaterialPrice());//单价
        double transPrice = Float.parseFloat(transUintPrice) * applyNumber;//运费
        material.setAllPrice(MathsUtils.reserve2decimal(price * applyNumber + transPrice));//总金额=材料费+运费
        material.setTranAllPrice(MathsUtils.reserve2decimal(transPrice));//运费
    }

    //重新计算价格
    private void calPrice() {
        // Re-derives the pack rows, reprices every row and shows the total. The first pass sums
        // the bound quantities into num; flag becomes false when a bound row exists, and teli
        // becomes false when either pack row exists.
        double num = 0;
        boolean flag = true;
        boolean teli = true;
        for (OrderMaterial item : data) {
            if ("0".equals(item.getBoundFlag())) {
                flag = false;
                num += item.getApplyNumber();
            }
            if ("1000000000000".equals(item.getMaterialCode())) {
                teli = false;
            }

            if ("1000000000001".equals(item.getMaterialCode())) {
                teli = false;
            }
        }
        // Add mode with a pack row: while bound rows exist, each pack gets floor(num × 20) or
        // floor(num × 2) at the dictionary price rounded to cents. For example, num 1.25 gives 25
        // and 2, and price1 3.456 becomes 3.46, so the first pack is 86.50 before the final loop
        // adds transport.
        if (!teli && !"1".equals(state)) {

            for (OrderMaterial item : data) {
                if ("1000000000000".equals(item.getMaterialCode()) || "1000000000001".equals(item.getMaterialCode())) {
                    if (!flag) {
                        double temp = 0;
                        double prePrice = 0;
                        if ("1000000000000".equals(item.getMaterialCode())) {
                            temp = num * 20;
                            prePrice = Math.round(Double.parseDouble(price1) * 100) / (double) 100;
                        } else if ("1000000000001".equals(item.getMaterialCode())) {
                            temp = num * 2;
                            prePrice = Math.round(Double.parseDouble(price2) * 100) / (double) 100;
                        }

                        BigDecimal te1 = new BigDecimal(temp);
                        double te2 = te1.setScale(0, BigDecimal.ROUND_DOWN).doubleValue();
                        item.setApplyNumber(te2);
                        item.setMaterialPrice(String.format("%.2f", prePrice));
                        item.setAllPrice(String.format("%.2f", prePrice * te2));
                    } else  {
                        // Without bound rows, the packs keep their quantity and go back to the
                        // list price recorded from the picker or the price lookup.
                        if (item.getMaterialCode().equals("1000000000000")) {
                            item.setMaterialPrice(promotion_materoal_price);
                            item.setAllPrice(String.format("%.2f", Double.parseDouble(promotion_materoal_price) * item.getApplyNumber()));
                        } else if (item.getMaterialCode().equals("1000000000001")) {
                            item.setMaterialPrice(promotion_materoal_price_bag);
                            item.setAllPrice(String.format("%.2f", Double.parseDouble(promotion_materoal_price_bag) * item.getApplyNumber()));
                        }
                    }
                }
            }
        }
        // Modify mode re-derives the pack quantities the same way but keeps each row's stored unit
        // price.
        if (!teli && "1".equals(state)) {
            for (OrderMaterial item : data) {
                if ("1000000000000".equals(item.getMaterialCode()) || "1000000000001".equals(item.getMaterialCode())) {
                    if (!flag) {
                        double temp = 0;
                        double prePrice = Double.parseDouble(item.getMaterialPrice());
                        if ("1000000000000".equals(item.getMaterialCode())) {
                            temp = num * 20;
                        } else if ("1000000000001".equals(item.getMaterialCode())) {
                            temp = num * 2;
                        }

                        BigDecimal te1 = new BigDecimal(temp);
                        double te2 = te1.setScale(0, BigDecimal.ROUND_DOWN).doubleValue();
                        item.setApplyNumber(te2);
                        item.setAllPrice(String.format("%.2f", prePrice * te2));
                    }
                }
            }
        }

        // Final pass: in add mode, pack rows get unit price × quantity + transport and all other
        // rows go through calItemPrice. In modify mode each row's stored allPrice is summed as it
        // is. Every allPrice must parse as a number.
        double allPrice = 0;
        for (int i = 0; i < data.size(); i++) {
            if (state.equals("0")) {
                if ("1000000000000".equals(data.get(i).getMaterialCode()) || "1000000000001".equals(data.get(i).getMaterialCode())) {
                    double applyNumber = data.get(i).getApplyNumber();//数量
                    double transPrice = Float.valueOf(transUintPrice) * applyNumber;//运费
                    double totalPrice = Double.parseDouble(data.get(i).getMaterialPrice()) * applyNumber + transPrice;
                    data.get(i).setTranAllPrice(MathsUtils.reserve2decimal(transPrice));//运费
                    data.get(i).setAllPrice(MathsUtils.reserve2decimal(totalPrice));//总金额=材料费+运费
                } else {
                    calItemPrice(data.get(i), i);
                }
            }
            allPrice += Double.parseDouble(data.get(i).getAllPrice());
        }

        // myTotalMoney keeps the unrounded sum for nextPub; the label shows the sum rounded to two
        // decimals with the 元 suffix.
        myTotalMoney = allPrice;
        txtTotalMoney.setText(MathsUtils.reserve2decimal(allPrice) + "元");
    }

    /**
     * Builds the same request as addOrder but skips the promotion check. It hands the request as
     * JSON to AddPublicityActivity, together with the total, credit, rebate and dealer; a
     * RESULT_OK from that screen finishes this one.
     */
    public void nextPub() {
        if (data.size() == 0) {
            Toast.makeText(this, "订单必须有物料", Toast.LENGTH_SHORT).show();
            return;
        } else {
            double temp = 0;
            for (OrderMaterial item : data) {
                if (item.getApplyNumber() == 0.0) {
                    Toast.makeText(this, "物料数量不能为0", Toast.LENGTH_SHORT).show();
                    return;
                }
                temp += item.getApplyNumber();
            }
            if (temp == 0) {
                return;
            }
        }

        // The same row checks as in addOrder run first, because the tip dialog can call this
        // method directly.
        request = new OrderPostRequest();
        request.setClient("android");
        request.setUserAccount(salesmanId);
        request.setToken(token);
        request.setUserType(userType);

        final OrderPost param = new OrderPost();
        request.setParam(param);

        param.setDealerId(dealerId);//客户ID
        param.setDealerName(dealerName);//客户名称
        if (referencePrice != null) {
            param.setCankFee(referencePrice);//包运价
        } else {
            param.setCankFee("");//包运价
        }
        if (keepPrice != null) {
            param.setBaoJia(keepPrice);//包干价
        } else {
            param.setBaoJia("");//包干价
        }
        if (totalTransType == null) {
            param.setFhMode("");//总体运输方式
        } else {
            param.setFhMode(totalTransType);//总体运输方式
        }
        if (tranPrice == null) {
            param.setTranPrice("");//运费(指出)
        } else {
            param.setTranPrice(tranPrice);//运费(指出)
        }
        param.setYfkPrice(mYfkPrice);//可用预付款
        param.setBackPrice(mBackprice);//返利'
        param.setTranAllPrice(mTranAllPrice);//欠款
        param.setFactory(factoryID);//工厂
        param.setTranMode(transType);
        param.setTranId(tranId);//物流
        param.setRemark(remark);//备注
        param.setDelayFlag(delayFlag);//是否延期
        // On this path delayDate is sent, while addOrder sends delayDay. Both add delayDay to the
        // delivery day when delayFlag is "1".
        param.setDelayDate(delayDate);
        param.setOvat(ovat);

        //订单收货地址
        if (receiveAdderss.getProvinceCode() == null) {
            param.setProvinceCode("");
        } else {
            param.setProvinceCode(receiveAdderss.getProvinceCode());
        }
        if (receiveAdderss.getProvinceName() == null) {
            param.setProvinceName("");
        } else {
            param.setProvinceName(receiveAdderss.getProvinceName());
        }
        if (receiveAdderss.getCityCode() == null) {
            param.setCityCode("");
        } else {
            param.setCityCode(receiveAdderss.getCityCode());
        }
        if (receiveAdderss.getCityName() == null) {
            param.setCityName("");
        } else {
            param.setCityName(receiveAdderss.getCityName());
        }
        if (receiveAdderss.getAreaCode() == null) {
            param.setAreaCode("");
        } else {
            param.setAreaCode(receiveAdderss.getAreaCode());
        }
        if (receiveAdderss.getAreaName() == null) {
            param.setAreaName("");
        } else {
            param.setAreaName(receiveAdderss.getAreaName());
        }
        if (receiveAdderss.getTranAddress() == null) {
            param.setTranAddress("");
        } else {
            param.setTranAddress(receiveAdderss.getTranAddress());
        }
        if (receiveAdderss.getTranConsignee() == null) {
            param.setTranConsignee("");
        } else {
            param.setTranConsignee(receiveAdderss.getTranConsignee());
        }
        if (receiveAdderss.getTranTel() == null) {
            param.setTranTel("");
        } else {
            param.setTranTel(receiveAdderss.getTranTel());
        }
        if (receiveAdderss.getTranAdvent() != null) {
            param.setTranAdvent(receiveAdderss.getTranAdvent());
        } else {
            param.setTranAdvent("");
        }
        if (receiveAdderss.getTranArrival() != null) {
            param.setTranArrival(receiveAdderss.getTranArrival());
        } else {
            param.setTranArrival("");
        }
        if (receiveAdderss.getTranBillAddress() == null) {
            param.setTranBillAddress("");
        } else {
            param.setTranBillAddress(receiveAdderss.getTranBillAddress());
        }
        if (receiveAdderss.getTranBillConsignee() == null) {
            param.setTranBillConsignee("");
        } else {
            param.setTranBillConsignee(receiveAdderss.getTranBillConsignee());
        }
        if (receiveAdderss.getPostCode() == null) {
            param.setPostCode("");
        } else {
            param.setPostCode(receiveAdderss.getPostCode());
        }

        //卸货地址
        List<OrderPost.TranIdDelivery> request = new ArrayList<>();
        // As in addOrder, the local list named request hides the field from here on, so the intent
        // below reaches the field as this.request.
        OrderPost.TranIdDelivery tranIdDelivery;
        if (rowIdList != null && rowIdList.size() > 0) {
            for (AddrList question : rowIdList) {
                tranIdDelivery = new OrderPost.TranIdDelivery();
                tranIdDelivery.setAreaCode(question.getAreaCode());
                tranIdDelivery.setCityCode(question.getCityCode());
                tranIdDelivery.setProvinceCode(question.getProvinceCode());
                tranIdDelivery.setTranAddress(question.getTranAddress());
                tranIdDelivery.setTranConsignee(question.getTranConsignee());
                tranIdDelivery.setTranTel(question.getTranTel());
                request.add(tranIdDelivery);
            }
        }
        param.setOrderDeliveryTOs(request);

        //物料列表
        if (data.size() == 0) {
            Toast.makeText(this, "订单必须有物料", Toast.LENGTH_SHORT).show();
            return;
        }
        List<OrderPost.OrderDetailTO> request1 = new ArrayList<>();
        OrderPost.OrderDetailTO tranIdDelivery1;
        int maxDay = 0;
        for (int i = 0; i < data.size(); i++) {
            tranIdDelivery1 = new OrderPost.OrderDetailTO();
            tranIdDelivery1.setMaterialId(data.get(i).getMaterialCode());
            tranIdDelivery1.setMaterialName(data.get(i).getMaterialName());
            tranIdDelivery1.setBagWeight(data.get(i).getBagWeight());
            tranIdDelivery1.setMatchEq(data.get(i).getMatchEq());//配比
            tranIdDelivery1.setMaterialPrice(data.get(i).getMaterialPrice());
            tranIdDelivery1.setApplyNumber(String.valueOf(data.get(i).getApplyNumber()));
            tranIdDelivery1.setTranAllPrice(data.get(i).getTranAllPrice());//运费
            tranIdDelivery1.setAllPrice(data.get(i).getAllPrice());//总金额
            tranIdDelivery1.setSetmealFlag(data.get(i).getSetmealFlag());
            tranIdDelivery1.setBoundFlag(data.get(i).getBoundFlag());
            int temp = 0;
            if (data.get(i).getLoggrNum() != null && data.get(i).getLoggrNum().length() != 0) {
                temp = Integer.parseInt(data.get(i).getLoggrNum());
            }

            if (temp > maxDay) {
                maxDay = temp;
            }
            request1.add(tranIdDelivery1);
        }
        param.setOrderDetailTOs(request1);
        // On this path isPublicity is "1" whatever publist holds.
        param.setIsPublicity("1");
        if ("1".equals(delayFlag)) {
            if (delayDay != null && !"".equals(delayDay)) {
                maxDay += Integer.parseInt(delayDay);
            }
        }
        param.setDeliveryDay(String.valueOf(maxDay));
        param.setLoginName(salesmanId);
        Intent intent = new Intent(this, AddPublicityActivity.class);
        intent.putExtra("total_price", myTotalMoney);
        intent.putExtra("creditNum", creditNum);
        intent.putExtra("backPrice", mBackprice);
        intent.putExtra("dealerId", dealerId);
        intent.putExtra("json", new Gson().toJson(this.request));
        startActivityForResult(intent, REQUEST_CODE_GUANGXUANPIN);
    }

    /**
     * Looks up the pack material for materialCode with the dealer, factory and ovat flag, and
     * passes the first match to loadMaterialPrice. No match leads to a toast saying the dealer has
     * no permission for the pack.
     */
    private void loadMaterial(final String materialCode) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("materialCode", materialCode);
            jsonObject.put("um_op_type", "2");
            jsonObject.put("dealerId", dealerId);
            jsonObject.put("factory", factoryID);
            jsonObject.put("um_ovat_flag", ovat);
            JSONObject jsonObject2 = MyHttpUtil.getJsonObjWithLogin(AddHuafeiOrderCenterActivity.this, jsonObject);
            DataManager dataManager = new DataManager(this);
            dataManager.loadPostJsonInfoWithJson("https://api.dealer.example/prod-api/appdealer/api/eb/order/getmateriacorellist", jsonObject2.toString()).subscribe(new HttpSubscriber<String>() {
                @Override
                public void onNext(String s) {
                    BaseResponse baseResponse = new Gson().fromJson(s, BaseResponse.class);
                    if (baseResponse.getStatus() == 0) {
                        OrderMaterialResponse orderMaterialResponse = new Gson().fromJson(s, OrderMaterialResponse.class);
                        if (orderMaterialResponse.getData() != null && orderMaterialResponse.getData().size() > 0) {
                            OrderMaterial orderMaterial = orderMaterialResponse.getData().get(0);
                            loadMaterialPrice(orderMaterial);
                        } else {
                            Toast.makeText(AddHuafeiOrderCenterActivity.this, "没有特利功能包权限", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(AddHuafeiOrderCenterActivity.this, "" + baseResponse.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    Toast.makeText(AddHuafeiOrderCenterActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the price and logistics fields for a pack row, sizes the row from boundNum (set by
     * the checkOrder run that opened the tip dialog) and appends it. The submission does not
     * resume: the user presses the button again, and checkOrder then takes its cap-check branch.
     */
    private void loadMaterialPrice(final OrderMaterial material) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("dealerId", dealerId);
            jsonObject.put("tranMode", transType);
            jsonObject.put("factory", factoryID);
            jsonObject.put("materialCode", material.getMaterialCode());

            JSONObject jsonObject2 = MyHttpUtil.getJsonObjWithLogin(AddHuafeiOrderCenterActivity.this, jsonObject);
            DataManager dataManager = new DataManager(this);
            dataManager.loadPostJsonInfoWithJson("https://api.dealer.example/prod-api/appdealer/api/eb/order/getmaterialprice", jsonObject2.toString()).subscribe(new HttpSubscriber<String>() {
                @Override
                public void onNext(String s) {
                    BaseResponse baseResponse = new Gson().fromJson(s, BaseResponse.class);
                    if (baseResponse.getStatus() == 0) {
                        MaterialUnitPriceResponse priceResponse = new Gson().fromJson(s, MaterialUnitPriceResponse.class);
                        if (priceResponse.getData() != null) {
                            String materialPrice = priceResponse.getData().getNowPrice();
                            String loggrNum = priceResponse.getData().getLoggrNum();
                            String loggrName = priceResponse.getData().getLoggrName();
                            String loggr = priceResponse.getData().getLoggr();
                            String boundFlag = priceResponse.getData().getBoundFlag();
                            int numTemp = 0;
                            double priceTemp = 0;
                            // nowPrice becomes the list-price fallback, while the row itself uses
                            // the dictionary price. Example: boundNum 0.3 and price1 "2.5" give 6
                            // units at 2.50, for 15.00 in total.
                            if (material.getMaterialCode().equals("1000000000000")) {
                                promotion_materoal_price = materialPrice;
                                numTemp = (int) Math.floor(boundNum * 20);
                                priceTemp = Math.round(Double.parseDouble(price1) * 100) / (double) 100;
                            }
                            if (material.getMaterialCode().equals("1000000000001")) {
                                promotion_materoal_price_bag = materialPrice;
                                numTemp = (int) Math.floor(boundNum * 2);
                                priceTemp = Math.round(Double.parseDouble(price2) * 100) / (double) 100;
                            }
                            // boundFlag comes from the price response; calPrice then adds
                            // transport to this row in add mode.
                            material.setApplyNumber(numTemp);
                            material.setMaterialPrice(String.format("%.2f", priceTemp));
                            material.setAllPrice(String.format("%.2f", priceTemp * numTemp));
                            material.setLoggrNum(loggrNum);
                            material.setLoggrName(loggrName);
                            material.setLoggr(loggr);
                            material.setBoundFlag(boundFlag);
                            data.add(material);
                            calPrice();
                            commonAdapter.notifyDataSetChanged();
                        } else {
                            ToastUtils.showShort("物料价格未维护，无法添加");
                        }
                    } else {
                        Toast.makeText(AddHuafeiOrderCenterActivity.this, "" + baseResponse.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    Toast.makeText(AddHuafeiOrderCenterActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 套餐物料
     */
    private void loadComboInfo(String setmealId, String num) {
        // Loads the products of the chosen set with its multiplier, and adds them as combo rows
        // whose quantity is fixed.
        dialog = ProgressUtil.createDialog(this, "正在获取套餐信息");
        dialog.show();

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("setmealId", setmealId);
            jsonObject.put("applyNumber", num);
            jsonObject.put("factory", factoryID);
            jsonObject.put("tranMode", transType);
            jsonObject.put("sellerId", dealerId);
            JSONObject jsonObject2 = MyHttpUtil.getJsonObjWithLogin(AddHuafeiOrderCenterActivity.this, jsonObject);
            DataManager dataManager = new DataManager(this);
            dataManager.loadPostJsonInfoWithJson("https://api.dealer.example/prod-api/appdealer/api/eb/order/getsetmealproducts", jsonObject2.toString()).subscribe(new HttpSubscriber<String>() {
                @Override
                public void onNext(String s) {
                    BaseResponse baseResponse = new Gson().fromJson(s, BaseResponse.class);
                    if (baseResponse.getStatus() == 0) {
                        OrderMaterialResponse orderMaterialResponse = new Gson().fromJson(s, OrderMaterialResponse.class);
                        if (orderMaterialResponse.getData() != null) {
                            List<OrderMaterial> materialList = orderMaterialResponse.getData();
                            // The whole set is refused if it would push the list past seven rows
                            // or if it repeats a material already listed. The repeated names are
                            // joined with commas and the trailing comma is trimmed, so "A,B,"
                            // becomes "A,B".
                            if (materialList.size() + data.size() > 7) {
                                dialog.dismiss();
                                ToastUtils.showShort("选择物料超过7行，无法添加");
                                return;
                            }
                            StringBuilder sb = new StringBuilder();
                            for (OrderMaterial m1 : data) {
                                for (OrderMaterial m2 : materialList) {
                                    if (m2.getMaterialId().equals(m1.getMaterialCode())) {
                                        sb.append(m1.getMaterialName());
                                        sb.append(",");
                                    }
                                }
                            }
                            if (sb.length() > 0) {
                                dialog.dismiss();
                                ToastUtils.showShort(sb.substring(0, sb.length() - 1) + "物料重复，无法添加");
                                return;
                            }
                            // Server rows carry materialId; copying it into materialCode lets the
                            // rest of the screen, which looks rows up by materialCode, find them.
                            // setmealFlag "0" makes the adapter lock the quantity and hide delete.
                            for (OrderMaterial m2 : materialList) {
                                m2.setSetmealFlag("0");
                                m2.setMaterialCode(m2.getMaterialId());
                            }
                            data.addAll(materialList);
                            // checkTeLi runs before calPrice, so a set containing bound products
                            // removes any pack rows before pricing.
                            checkTeLi();
                            calPrice();
                            dialog.dismiss();
                            commonAdapter.notifyDataSetChanged();
                        } else {
                            dialog.dismiss();
                            Toast.makeText(AddHuafeiOrderCenterActivity.this, "" + baseResponse.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        dialog.dismiss();
                        Toast.makeText(AddHuafeiOrderCenterActivity.this, "" + baseResponse.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    Toast.makeText(AddHuafeiOrderCenterActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Loads the eb_promotion_price dictionary and keeps the values whose keys match the two pack
     * codes in price1 and price2. Other keys are ignored, and a failed call leaves both null.
     */
    private void getPreferentialPrice() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", "eb_promotion_price");
            JSONObject jsonObject2 = MyHttpUtil.getJsonObjWithLogin(AddHuafeiOrderCenterActivity.this, jsonObject);
            DataManager dataManager = new DataManager(this);
            dataManager.loadPostJsonInfoWithJson("https://api.dealer.example/prod-api/appdealer/api/dict/get_DictList", jsonObject2.toString()).subscribe(new HttpSubscriber<String>() {
                @Override
                public void onNext(String s) {
                    DataDictionaryResponse baseResponse = new Gson().fromJson(s, DataDictionaryResponse.class);
                    if (baseResponse.getStatus() == 0) {
                        for (DataDictionary dd : baseResponse.getData()) {
                            if (dd.getKey().equals("1000000000000")) {
                                price1 = dd.getValue();
                            }
                            if (dd.getKey().equals("1000000000001")) {
                                price2 = dd.getValue();
                            }
                        }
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
        // Releases the tip dialog reference that initView created once.
        mTipDialog = null;
    }
}
