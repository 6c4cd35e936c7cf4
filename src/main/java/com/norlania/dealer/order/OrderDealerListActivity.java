/*
 * Shows a paged list of orders for one dealer, whose id arrives as an intent extra, inside a
 * pull-to-refresh layout. A refresh calls load(false), which resets to page 1 and replaces the
 * rows, and a load-more calls load(true), which moves to the next page and appends. load builds
 * the JSON request, wraps it through MyHttpUtil.getEBApi with the order-list path and posts it to
 * the transfer endpoint. On failure the page counter is rolled back. Tapping a row opens
 * OrderInfoActivity with that order's row id.
 */
package com.norlania.dealer.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.bigtotoro.adapter.CommonAdapter;
import com.bigtotoro.adapter.ViewHolder;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.norlania.dealer.BaseAppActivity;
import com.norlania.dealer.Constant;
import com.norlania.dealer.R;
import com.norlania.dealer.models.BaseResponse;
import com.norlania.dealer.models.OrderList;
import com.norlania.dealer.models.OrderListResponse;
import com.norlania.dealer.models.UserSingle;
import com.norlania.dealer.net.DataManager;
import com.norlania.dealer.net.HttpSubscriber;
import com.norlania.dealer.util.MyHttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderDealerListActivity extends BaseAppActivity {

    private CommonAdapter<OrderList> commonAdapter;
    private List<OrderList> data = new ArrayList<>();
    private ListView listView;
    /**
     * 1-based number of the last page requested; load changes it before sending and rolls it back
     * on failure.
     */
    private int page = 1;
    private String dealerId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_dealer_list);

        // Sent as the dealerId filter, the only non-empty filter in the request.
        dealerId = getIntent().getStringExtra("dealerId");

        initBase();
        initList();
    }

    private void initList() {
        // The refresh layout must be set up first, because autoRefresh at the end of initList
        // calls its listener.
        initRefreshLayout();
        listView = findViewById(R.id.list);
        listView.setAdapter(commonAdapter = new CommonAdapter<OrderList>(this,data,R.layout.item_order_dealer_list) {
            @Override
            public void convert(ViewHolder holder, OrderList orderList) {
                holder.setText(R.id.txtOrderNumber,orderList.getSapOrderCode()+"");
                holder.setText(R.id.txtSPAState,orderList.getOrderStatus()+"");
                holder.setText(R.id.txtDistributorNumber,orderList.getDealerId()+"");
                holder.setText(R.id.txtSalesman,orderList.getSalesmanName()+"");
                holder.setText(R.id.txtDistributorName,orderList.getDealerName()+"");

            }
        });
        //设置的条目点击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes data directly, which matches the adapter because both use
                // the same list.
                OrderList bean = data.get(position);
                Intent intent = new Intent(OrderDealerListActivity.this,OrderInfoActivity.class)
                        .putExtra("id", bean.getRowId());
                startActivity(intent);
            }
        });
        // Starts the first load through onRefresh, that is load(false) for page 1.
        refreshLayout.autoRefresh();
    }
    RefreshLayout refreshLayout ;
    private void initRefreshLayout() {
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                load(false);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                load(true);
            }
        });
    }

    /**
     * yes is true for load-more and false for a refresh.
     */
    private void load(final boolean yes) {
        // Reads the logged-in user again on each call to get the account and the user type.
        String userAcount = UserSingle.getInstance().getUser(OrderDealerListActivity.this).getSysUser().getUserName();
        String type = UserSingle.getInstance().getUser(OrderDealerListActivity.this).getSysUser().getUserType();

        // For example, when page is 2 a load-more requests page 3, and a failure sets it back to
        // 2; a refresh always requests page 1.
        if (yes){
            page++;
        }else {
            page = 1;
        }
        JSONObject jsonObject = new JSONObject();
        JSONObject paramJson = new JSONObject();
        JSONObject pageBean = new JSONObject();
        try {
            jsonObject.put("client", "android");
            jsonObject.put("userAccount",userAcount );
            // A null user type is sent as "1".
            if (type !=null){
                jsonObject.put("userType", type);
            }else {
                jsonObject.put("userType", "1");
            }
            pageBean.put("pageSize", Constant.LIMIT);
            pageBean.put("pageNum",page);//页码，从1开始
            jsonObject.put("pageBean", pageBean);
            // All filters except dealerId are sent as empty strings.
            paramJson.put("deptId", "");
            paramJson.put("salesmanId", "");
            paramJson.put("dealerId",dealerId);//客户id
            paramJson.put("sapOrderCode", "");
            paramJson.put("orderStatus", "");//订单状态
            paramJson.put("factory", "");//工厂代码
            paramJson.put("addDateStart", "");//开始时间
            paramJson.put("addDateEnd", "");//结束时间
            jsonObject.put("param", paramJson);
            // The inner request and the order-list path are passed to getEBApi, and its result is
            // what gets posted.
            JSONObject jsonObject1 = MyHttpUtil.getEBApi(OrderDealerListActivity.this,jsonObject,"/sdlapi/api/eb/order/getorderlist");
            new DataManager(OrderDealerListActivity.this)
                .loadPostJsonInfoWithJson("https://api.example/prod-api/appdealer/api/transfer/invoke", jsonObject1.toString())
                    .subscribe(new HttpSubscriber<String>() {
                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    // Undoes the increment so that the next load-more asks for the same page
                    // again.
                    if (yes) {
                        page--;
                    }
                    // Both finish calls run because either a refresh or a load-more may be in
                    // progress.
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    Toast.makeText(OrderDealerListActivity.this,R.string.error_500,Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onNext(String s) {
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    BaseResponse baseResponse = new Gson().fromJson(s,BaseResponse.class);
                    // On status 0 the body is parsed a second time as OrderListResponse to get the
                    // rows.
                    if (baseResponse.getStatus()==0){
                        OrderListResponse orderListResponse = new Gson().fromJson(s,OrderListResponse.class);

                        // loading more appends to the list, refreshing replaces it
                        if (!yes) {
                            data.clear();
                        }
                        data.addAll(orderListResponse.getData());
                        commonAdapter.notifyDataSetChanged();
                    }else {
                        // A non-zero status rolls back the page counter like a network error does,
                        // and then shows the server message.
                        if (yes) {
                            page--;
                        }
                        Toast.makeText(OrderDealerListActivity.this,""+baseResponse.getMsg(),Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } catch (JSONException e) {
            // If building the JSON fails, the error is only printed and no request is sent.
            e.printStackTrace();
        }
    }
}
