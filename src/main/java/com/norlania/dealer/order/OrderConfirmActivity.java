/*
 * Shows an order preview that the previous screen passes in as a JSON string, totals its line
 * prices and shows the balances, then on submit checks the limits, asks the user to confirm an
 * estimated ship date and posts the order together with the chosen publicity items. The preview's
 * data object is both displayed and reused as the request parameter, so edits made to it before
 * posting are sent to the server. The two lists, data and publicityLists, back the two adapters,
 * and initView fills them before the adapters are attached. The activity returns RESULT_OK only
 * after the success dialog is dismissed, and RESULT_CANCELED from cancel, the back view or the
 * system back key.
 */
package com.norlania.dealer.order;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigtotoro.adapter.CommonAdapter;
import com.bigtotoro.adapter.ViewHolder;
import com.bigtotoro.util.ProgressUtil;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.norlania.dealer.BaseAppActivity;
import com.norlania.dealer.R;
import com.norlania.dealer.models.BaseResponse;
import com.norlania.dealer.models.OrderPost;
import com.norlania.dealer.models.OrderPostRequest;
import com.norlania.dealer.models.OrderPostResponse;
import com.norlania.dealer.models.PublicityList;
import com.norlania.dealer.models.User;
import com.norlania.dealer.models.UserSingle;
import com.norlania.dealer.net.DataManager;
import com.norlania.dealer.net.HttpSubscriber;
import com.norlania.dealer.util.MathsUtils;
import com.norlania.dealer.util.MyStringUtils;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class OrderConfirmActivity extends BaseAppActivity {

    /**
     * Both adapters read the lists data and publicityLists directly, so clearing or adding to
     * those lists changes the rows shown.
     */
    private CommonAdapter<OrderPost.OrderDetailTO> commonAdapter;
    private CommonAdapter<PublicityList>commonAdapterGxp;
    /**
     * One request object is kept for the activity, and each confirmation fills all of its fields
     * again before it is serialized.
     */
    private OrderPostRequest request = new OrderPostRequest();
    private String salesmanId, userType, token;
    /**
     * Set once in initView as yfk price minus tranAll price; the submit check compares mTotalMoney
     * against it.
     */
    private double keYongYuE;
    private List<PublicityList> publicityLists = new ArrayList<>();

    /**
     * Kept as a decimal string so the sum of line prices avoids binary rounding; it starts at "0"
     * and grows only in initView.
     */
    private String mTotalMoney = "0";
    private List<OrderPost.OrderDetailTO> data = new ArrayList<>();//商品列表

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before initList so that data already holds the order lines when the
        // list adapter is attached.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_confirm);
        initBase();
        initView();
        initList();
    }
    private void initView() {
        User user = UserSingle.getInstance().getUser(this);
        // With no stored user, salesmanId, userType and token stay null and are sent that way.
        if (user != null) {
            salesmanId = user.getSysUser().getUserName();
            userType = user.getSysUser().getUserType();
            token = user.getSysUser().getToken();
        }
        String baseResponseJson = getIntent().getStringExtra("baseResponse");
        String backPrice = getIntent().getStringExtra("backPrice");
        String creditNum = getIntent().getStringExtra("creditNum");
        // When the extra is absent the list stays empty and the publicity section below is hidden.
        if (getIntent().getSerializableExtra("publicList")!=null){
            publicityLists.clear();
            publicityLists.addAll((List<PublicityList>) getIntent().getSerializableExtra("publicList"));
        }
        LinearLayout linearLayout  = (LinearLayout) findViewById(R.id.LayoutPublicty);
        if (publicityLists.size()>0){
            linearLayout.setVisibility(View.VISIBLE);
            initGxpList();
        }else {
            linearLayout.setVisibility(View.GONE);
        }

        OrderPostResponse response = new Gson().fromJson(baseResponseJson, OrderPostResponse.class);
        data.clear();
        data.addAll(response.getData().getOrderDetailTOs());
        // Adds each line's price as a BigDecimal, e.g. "0" + "12.50" + "3.25" gives "15.75".
        for (int i = 0; i < data.size(); i++) {
            mTotalMoney = new BigDecimal(mTotalMoney).add(new BigDecimal(data.get(i).getAllPrice())).toString();
        }

        ((TextView) findViewById(R.id.txtcanUsePriceCal)).setText(response.getData().getYfkPrice());
        TextView txtcreditNum = (TextView) findViewById(R.id.txtcreditNum);
        // The comparison is on the string, so only a missing extra or exactly "0" hides the credit
        // row; a value like "0.00" still shows it.
        if (creditNum == null || creditNum.equals("0")) {
            findViewById(R.id.LayoutcreditNum).setVisibility(View.GONE);
        } else {
            findViewById(R.id.LayoutcreditNum).setVisibility(View.VISIBLE);
            txtcreditNum.setText(creditNum);
        }
        ((TextView) findViewById(R.id.txtbackPrice)).setText(backPrice);
        ((TextView) findViewById(R.id.txtTotalMoney)).setText(mTotalMoney);
        ((TextView) findViewById(R.id.txttranClosePriceCal)).setText(response.getData().getTranAllPrice());

        // For example, a yfk price of "1000" and a tranAll price of "200" give 800.0 as the
        // spendable amount.
        keYongYuE = Double.parseDouble(response.getData().getYfkPrice()) - Double.parseDouble(response.getData().getTranAllPrice());

        // Cancel, the back view and onBackPressed all report RESULT_CANCELED, so the caller can
        // treat them the same way.
        findViewById(R.id.btnCancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With a total of 900 against 800 available, this shows a toast and returns before
                // any dialog is built.
                if(Double.parseDouble(mTotalMoney)>keYongYuE){
                    ToastUtils.showShort("可用预收款总额不足，无法添加新订单");
                    return;
                }
                // Up to 7 order lines pass; an eighth line blocks the submit.
                if (response.getData().getOrderDetailTOs().size()>7){
                    ToastUtils.showLong("化肥订单最多添加7条物料");
                    return;
                }
                // The estimated date is today plus deliveryDay days, e.g. a deliveryDay of "3"
                // shown in the year-month-day pattern for three days from now.
                SimpleDateFormat format2 = new SimpleDateFormat("yyyy年MM月dd日");
                Calendar calendar = Calendar.getInstance();
                calendar.add(Calendar.DAY_OF_YEAR, Integer.parseInt(response.getData().getDeliveryDay()));
                Date d3 = calendar.getTime();
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(OrderConfirmActivity.this);
                alertDialogBuilder.setMessage("您的订单预计于" + format2.format(d3) + "前完成发货。")
                        .setCancelable(false)
                        .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Nothing is sent until the user confirms; the progress dialog
                                // stays up until onError or onNext dismisses it.
                                final Dialog progressDialog = ProgressUtil.createDialog(OrderConfirmActivity.this, "正在保存订单信息");
                                progressDialog.show();
                                request.setClient("android");
                                request.setUserAccount(salesmanId);
                                request.setToken(token);
                                request.setUserType(userType);
                                // Setting the login name on the response data changes the same
                                // object that becomes the request parameter on the next line.
                                response.getData().setLoginName(salesmanId);
                                request.setParam(response.getData());
                                List<OrderPost.OrderPublicityTO> publicityList = new ArrayList<>();
                                for (PublicityList publicityListBean:publicityLists){
                                    // Only items with a positive count are sent, e.g. a count of 3
                                    // becomes applyNum "3", while a count of 0 is left out.
                                    if (publicityListBean.getCount()>0){
                                        OrderPost.OrderPublicityTO orderPublicity = new OrderPost.OrderPublicityTO();
                                        orderPublicity.setRsnum( publicityListBean.getRsnum());
                                        orderPublicity.setMaterialId( publicityListBean.getMaterialId());
                                        orderPublicity.setApplyNum( ""+ publicityListBean.getCount());

                                        publicityList.add(orderPublicity);
                                    }
                                }
                                request.getParam().setOrderPublicityTOs(publicityList);
                                new DataManager(OrderConfirmActivity.this)
                                        .loadPostJsonInfoWithJson("https://api.example/prod-api/appdealer/api/eb/order/saveorder", new Gson().toJson(request))
                                        .subscribe(new HttpSubscriber<String>() {
                                            @Override
                                            public void onError(Throwable t) {
                                                super.onError(t);
                                                progressDialog.dismiss();
                                                // The toast shows the throwable's own text, and the
                                                // activity stays open so the user can submit again.
                                                Toast.makeText(OrderConfirmActivity.this, t.toString(), Toast.LENGTH_SHORT).show();
                                            }

                                            @Override
                                            public void onNext(String s) {
                                                progressDialog.dismiss();
                                                BaseResponse baseResponse = new Gson().fromJson(s, BaseResponse.class);
                                                // A status of 0 means the order was saved; only the
                                                // button of the dialog that follows sets RESULT_OK
                                                // and closes the screen, while any other status just
                                                // shows the server message.
                                                if (baseResponse.getStatus() == 0) {
                                                    AlertDialog alertDialog = new AlertDialog.Builder(OrderConfirmActivity.this)
                                                            .setTitle(baseResponse.getMsg())
                                                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialog, int which) {
                                                                    setResult(RESULT_OK);
                                                                    finish();
                                                                }
                                                            }).create();
                                                    alertDialog.show();
                                                } else {
                                                    ToastUtils.showLong(baseResponse.getMsg());
                                                }
                                            }
                                        });
                            }
                        }).setNegativeButton("取消", null);
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            }
        });
    }

    private void initGxpList(){
        ListView listGxp = (ListView) findViewById(R.id.publictylist);
        // The publicity rows are read-only, and both enable overrides return false so the rows
        // cannot be tapped.
        listGxp.setAdapter(commonAdapterGxp = new CommonAdapter<PublicityList>(OrderConfirmActivity.this, publicityLists, R.layout.item_add_publicity_order_list) {
            @Override
            public boolean areAllItemsEnabled() {
                return false;
            }
            @Override
            public boolean isEnabled(int position) {
                return false;
            }
            @Override
            public void convert(ViewHolder holder, final PublicityList publicityList) {
                // A null field leaves that view's text unchanged instead of writing the word null.
                if (publicityList.getMaterialName()!=null){
                    holder.setText(R.id.txtMaterialName,publicityList.getMaterialName()+"");
                }
                if (publicityList.getMaterialId()!=null){
                    holder.setText(R.id.txtMaterialId,publicityList.getMaterialId()+"");
                }
                if (publicityList.getRsnum()!=null){
                    holder.setText(R.id.txRrsnum,publicityList.getRsnum()+"");
                }
                if (publicityList.getUnit()!=null){
                    holder.setText(R.id.txtUnit,publicityList.getUnit()+"");
                }
                // The count is always written, even when it is 0.
                holder.setText(R.id.txtSum, publicityList.getCount()+"");
                if (publicityList.getQty_show() != null && !publicityList.getQty_show().equals("")) {
                    // Values longer than two characters lose their last character, e.g. "100x"
                    // becomes "100", while a two-character value such as "5x" is shown whole.
                    if (publicityList.getQty_show().length() > 2) {
                        holder.setText(R.id.txtQtyShow, publicityList.getQty_show().substring(0, publicityList.getQty_show().length() - 1));
                    } else {
                        holder.setText(R.id.txtQtyShow, publicityList.getQty_show());
                    }
                }

            }
        });
    }

    private void initList() {
        ListView list = (ListView) findViewById(R.id.list);
        // Each order line shows its own prices, and missing price fields fall back to "0.00"
        // through MyStringUtils.isNull.
        list.setAdapter(commonAdapter = new CommonAdapter<OrderPost.OrderDetailTO>(OrderConfirmActivity.this, data, R.layout.item_order_confirm) {
            @Override
            public void convert(ViewHolder holder, final OrderPost.OrderDetailTO orderDetailTO) {
                holder.setText(R.id.txtMaterialName, orderDetailTO.getMaterialName());
                holder.setText(R.id.txtMaterialCode, orderDetailTO.getMaterialId());
                holder.setText(R.id.txtBagWeight, orderDetailTO.getBagWeight());
                holder.setText(R.id.txtMatchEq, orderDetailTO.getMatchEq());
                holder.setText(R.id.discountPrice,orderDetailTO.getDiscountPrice());
                holder.setText(R.id.txtUnitPrice, orderDetailTO.getMaterialPrice());
                holder.setText(R.id.loggr, orderDetailTO.getLoggr());
                holder.setText(R.id.loggrNum, orderDetailTO.getLoggrNum());
                // applyNumber is parsed as a double and then formatted by
                // MathsUtils.reserve3decimal.
                holder.setText(R.id.TotalSum, MathsUtils.reserve3decimal(Double.parseDouble(orderDetailTO.getApplyNumber())));
                holder.setText(R.id.txtTransPrice, MyStringUtils.isNull(orderDetailTO.getTranAllPrice(), "0.00"));
                holder.setText(R.id.fanliUnitPrice, MyStringUtils.isNull(orderDetailTO.getZhPrice(), "0.00"));
                holder.setText(R.id.fanliMoney, MyStringUtils.isNull(orderDetailTO.getZhAllPrice(), "0.00"));
                holder.setText(R.id.TotalMoney, MyStringUtils.isNull(orderDetailTO.getAllPrice(), "0.00"));
                // The delete button is hidden because lines cannot be removed on this confirmation
                // screen.
                holder.setVisible(R.id.btnDelete,false);
            }

            @Override
            public boolean areAllItemsEnabled() {
                return false;
            }

            @Override
            public boolean isEnabled(int position) {
                return false;
            }

        });
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        finish();
    }
}
