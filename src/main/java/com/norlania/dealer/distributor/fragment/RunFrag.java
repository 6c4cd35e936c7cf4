/*
 * Shows a distributor's running figures and links to its yearly sales and order list. Subclasses
 * set distributor in onCreate, which runs before onCreateView, so initView finds it already set.
 * With no distributor the layout keeps its defaults, no listeners are attached and no request is
 * made. onCreateView inflates once, and initView fills the labels. loadDealerGoodsInfo then
 * fetches account balances and writes them into four text views when the response arrives.
 */
package com.norlania.dealer.distributor.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.norlania.dealer.R;
import com.norlania.dealer.distributor.DistributorYearSaleActivity;
import com.norlania.dealer.models.BaseResponse;
import com.norlania.dealer.models.DealerMoneyResponse;
import com.norlania.dealer.models.Distributor;
import com.norlania.dealer.net.DataManager;
import com.norlania.dealer.net.HttpSubscriber;
import com.norlania.dealer.order.OrderDealerListActivity;
import com.norlania.dealer.util.MyHttpUtil;
import com.norlania.dealer.util.MyStringUtils;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

public class RunFrag extends Fragment {

    private View rootView;
    private ImageView goodsArrow;
    /**
     * Protected so RunCheckFrag and RunVisitFrag can assign it from their host activity before the
     * view is built.
     */
    protected Distributor distributor;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflation and initView happen once, and later calls reuse the cached view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_distributor_run_data, null);
            initView();
        }
        // Detaches the cached view from a previous container, since adding a view that already has
        // a parent to a second one makes the framework throw.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void initView(){
        // Each label comes from MyStringUtils.isNull, given a prefix, the distributor value and
        // "--"; the last label gets "%" appended to the result of that call.
        if (distributor != null){
            ((TextView)rootView.findViewById(R.id.txtGrowers)).setText(MyStringUtils.isNull("种植大户:",distributor.getGrower(), "--"));
            ((TextView)rootView.findViewById(R.id.txtOrderQuantity)).setText(MyStringUtils.isNull("订货量:",distributor.getOrderNum(), "--"));
            ((TextView)rootView.findViewById(R.id.txtTotalDemand)).setText(MyStringUtils.isNull("需求总量:",distributor.getTotalDemand(), "--"));
            ((TextView)rootView.findViewById(R.id.txtEmptyVillage)).setText(MyStringUtils.isNull("空白村:",distributor.getBlankVillage(),"--"));
            ((TextView)rootView.findViewById(R.id.txtVillageQuantity)).setText(MyStringUtils.isNull("村级数:",distributor.getVillageLevel(),"--"));
            ((TextView)rootView.findViewById(R.id.txtCoverage)).setText(MyStringUtils.isNull("覆盖率:",distributor.getCoverageRate(), "--"));
            ((TextView)rootView.findViewById(R.id.txtTerminalQuantity)).setText(MyStringUtils.isNull("终端网点:",distributor.getTerminalNumber(), "--"));
            ((TextView)rootView.findViewById(R.id.txtTeminalContent)).setText(MyStringUtils.isNull("终端容量:",distributor.getTerminalCapacity(), "--"));
            ((TextView)rootView.findViewById(R.id.txtTerminalVolumeRate)).setText(MyStringUtils.isNull("终端销量同比:",distributor.getTerminalSalesVolume(), "--")+"%");
            goodsArrow = (ImageView)rootView.findViewById(R.id.goods_arrow);
            rootView.findViewById(R.id.item_goods).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
            // Balances load asynchronously, and the four text views fill in only when the response
            // arrives.
            loadDealerGoodsInfo();
            rootView.findViewById(R.id.item_sale_year).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent mainIntent = new Intent(getActivity(), DistributorYearSaleActivity.class);
                    // The whole distributor passes as a Gson JSON string in the "json" extra.
                    mainIntent.putExtra("json",new Gson().toJson(distributor));
                    startActivity(mainIntent);
                }
            });
            rootView.findViewById(R.id.item_order).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent mainIntent = new Intent(getActivity(), OrderDealerListActivity.class);
                    // The order list receives only the dealer id.
                    mainIntent.putExtra("dealerId",distributor.getDealerId());
                    startActivity(mainIntent);
                }
            });
        }
    }

    /**
     * The request body is the dealerId object passed through getJsonObjWithLogin, then through
     * getEBApi with the report path, and finally posted to the transfer endpoint.
     */
    private void loadDealerGoodsInfo(){
        JSONObject obj = new JSONObject();
        try {
            obj.put("dealerId",distributor.getDealerId());
            JSONObject param =  MyHttpUtil.getJsonObjWithLogin(getActivity(),obj);
            JSONObject newObjAdd = MyHttpUtil.getEBApi(getActivity(),param,"/sdlapi/api/eb/report/getdealermoney");
            DataManager dataManager = new DataManager(getActivity());
            Observable<String> sub = dataManager.loadPostJsonInfoWithJson("https://api.example/prod-api/appdealer/api/transfer/invoke",newObjAdd.toString());
            sub.subscribe(new HttpSubscriber<String>() {
                @Override
                public void onNext(final String s) {
                    // The response is parsed twice: as BaseResponse to read the status, then as
                    // DealerMoneyResponse for the data. A nonzero status shows nothing at all.
                    BaseResponse base = new Gson().fromJson(s,BaseResponse.class);
                    if(base.getStatus() == 0){
                        DealerMoneyResponse response = new Gson().fromJson(s,DealerMoneyResponse.class);
                        // A status-0 response without data shows a failure toast instead of
                        // balances.
                        if(response.getData() != null)
                        {
                            String credit = response.getData().getCreditNum();
                            String back = response.getData().getBackPrice();
                            String canuse =response.getData().getCanUsePrice();
                            // Null amounts print as "0" rather than "null".
                            String tran =response.getData().getTranClosePrice();

                            ((TextView)rootView.findViewById(R.id.text0)).setText("可用预收总款: "+(canuse == null? "0" : canuse)+"元");
                            // The credit debt row is hidden when the value is null, empty or "0".
                            // For example, "1500" shows the row with that amount, while "0"
                            // removes the row.
                            if(TextUtils.isEmpty(credit) || "0".equals(credit)){
                                rootView.findViewById(R.id.text1).setVisibility(View.GONE);
                            }else{
                                ((TextView)rootView.findViewById(R.id.text1)).setText("授信欠款: "+(credit == null? "0" : credit)+"元");
                            }
                            ((TextView)rootView.findViewById(R.id.text2)).setText("可用返利金额: "+(back == null? "0" : back)+"元");
                            ((TextView)rootView.findViewById(R.id.text3)).setText("运费未结算总额: "+(tran == null? "0" : tran)+"元");
                        }else{
                            if (getActivity() != null){
                                Toast.makeText(getActivity(),"获取货款信息失败",Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
                @Override
                public void onError(Throwable e) {
                    // The base handler runs first, and the toast is skipped once the fragment is
                    // detached.
                    super.onError(e);
                    if (getActivity() != null){
                        Toast.makeText(getActivity(),R.string.error_500,Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } catch (JSONException e) {
            // A JSON error while building the body is only printed, and no request is sent.
            e.printStackTrace();
        }
    }
}
