/*
 * Shows a paged list of orders loaded from a server, filtered by a BaseQueryModel that this screen
 * owns. Pull-to-refresh reloads page 1 and replaces the rows, while load-more fetches the next
 * page and appends it. Both paths go through load, which turns the query into a JSON request. The
 * filter button passes the query to OrderFilterActivity through ModelSingle, and a RESULT_OK reply
 * triggers a refresh that uses the edited query. Row actions check role rights and the order's
 * status text before opening the detail, edit or delete screens.
 */
package com.norlania.dealer.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigtotoro.adapter.CommonAdapter;
import com.bigtotoro.adapter.ViewHolder;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.norlania.dealer.BaseAppActivity;
import com.norlania.dealer.Constant;
import com.norlania.dealer.DeleteOrderMGActivity;
import com.norlania.dealer.R;
import com.norlania.dealer.models.BaseQueryModel;
import com.norlania.dealer.models.BaseResponse;
import com.norlania.dealer.models.ModelSingle;
import com.norlania.dealer.models.Order;
import com.norlania.dealer.models.OrderList;
import com.norlania.dealer.models.OrderListResponse;
import com.norlania.dealer.models.OrderSingle;
import com.norlania.dealer.net.DataManager;
import com.norlania.dealer.net.HttpSubscriber;
import com.norlania.dealer.util.MyHttpUtil;
import com.norlania.dealer.util.RoleUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderListActivity extends BaseAppActivity implements View.OnClickListener {

    private ListView listView;

    private CommonAdapter<OrderList> commonAdapter;
    /**
     * The adapter is built over this same list, so load changes it in place and then calls
     * notifyDataSetChanged.
     */
    private List<OrderList> data = new ArrayList<>();
    private Intent intent;
    private TextView txtOrderNumber,txtDistributorNumber,txtSalesman,txtDistributorName;
    private Order nongziOrder;
    private OrderSingle orderSingle;
    RefreshLayout refreshLayout;
    /**
     * The 1-based number of the last page requested; load moves it before each request and steps
     * it back when a load-more fails.
     */
    private int page=1;
    public BaseQueryModel query;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list);
        // A fresh query is made on each creation, so filters do not outlive a recreated screen.
        query = new BaseQueryModel();
        initView();
        initBase();
        initList();
    }
    /**
     * The reverse of the filter screen's conversion: turns the server's yyyyMMdd addDate into
     * yyyy-MM-dd, or returns null if it does not parse.
     */
    private String DateFormat(String str){
        SimpleDateFormat simpleDateFormat =new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH);
        try {
            Date date = simpleDateFormat.parse(str);
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            return format.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reloads page 1 each time the screen returns to the foreground, so changes made on the add,
     * edit or delete screens show up.
     */
    @Override
    protected void onResume() {
        super.onResume();
        refreshLayout.autoRefresh();
    }

    private void initList() {
        initRefreshLayout();
        listView = findViewById(R.id.list);


        commonAdapter = new CommonAdapter<OrderList>(this, data, R.layout.item_order_list) {

            @Override
            public void convert(ViewHolder holder,final OrderList item) {
                // The three action buttons are hidden on every row. Their handlers are still bound
                // below, and each reads its row position from a view tag set at bind time, because
                // row views are recycled.
                holder.setVisible(R.id.btn_modify_order, false);
                holder.setVisible(R.id.btn_del_order, false);
                holder.setVisible(R.id.btn_info, false);


                holder.setText(R.id.txtOrderNumber, item.getSapOrderCode() + "");
                holder.setText(R.id.txtSPAState, item.getOrderStatus() + "");
                holder.setText(R.id.txtDistributorNumber, item.getDealerId() + "");
                holder.setText(R.id.txtSalesman, item.getSalesmanName() + "");
                holder.setText(R.id.txtDistributorName, item.getDealerName() + "");
                holder.setText(R.id.txtOrderDate, DateFormat(item.getAddDate())+"");


                holder.setOnClickListener(R.id.btn_info, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = (int) v.getTag();
                        OrderList orderList = data.get(position);
                        startActivity(new Intent(OrderListActivity.this, OrderInfoActivity.class)
                                .putExtra("id", orderList.getRowId()));
                    }
                });
                holder.setTag(R.id.btn_info, holder.getPosition());

                holder.setOnClickListener(R.id.btn_modify_order, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The right is checked before the status, so a user without it sees the
                        // no-right message whatever the order's state.
                        if (!RoleUtil.haveRight(OrderListActivity.this,"agorder:edit")){
                            Toast.makeText(OrderListActivity.this, R.string.no_right, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        int position = (int) v.getTag();
                        OrderList orderList = data.get(position);
                        // Editing is allowed only when the status text exactly equals one of four
                        // fixed labels; getOrderStatus must be non-null here, or equals throws.
                        Boolean b1 = orderList.getOrderStatus().equals("已上传SAP");
                        Boolean b2 = orderList.getOrderStatus().equals("待发货");
                        Boolean b3 = orderList.getOrderStatus().equals("已部分发货");
                        // The non-short-circuit | unboxes the Booleans; all four comparisons have
                        // already run by this point anyway.
                        Boolean b4= b1|b2|b3;
                        Boolean b5 = orderList.getOrderStatus().equals("撤销修改");
                        Boolean b6=b4|b5;
                        if (b6) {
                            startActivity(new Intent(OrderListActivity.this, AddOrderActivity.class)
                                    .putExtra("id", data.get(holder.getPosition()).getRowId()).putExtra("type","1")
                                    .putExtra("modify","modify").putExtra("state","1"));
                        } else {
                            Toast.makeText(mContext, "该订单不能修改", Toast.LENGTH_SHORT).show();
                        }

                    }
                });
                holder.setTag(R.id.btn_modify_order, holder.getPosition());
                holder.setOnClickListener(R.id.btn_del_order, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (!RoleUtil.haveRight(OrderListActivity.this,"agorder:delete")){
                            Toast.makeText(OrderListActivity.this, R.string.no_right, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        int position = (int) v.getTag();
                        OrderList orderList = data.get(position);
                        // Deleting accepts only two of the four statuses that editing accepts. The
                        // SAP order code is sent as "id" and the row id as "rowID".
                        Boolean b1 = orderList.getOrderStatus().equals("已上传SAP");
                        Boolean b2 = orderList.getOrderStatus().equals("待发货");
                        Boolean b4= b1|b2;
                        if (b4) {
                            startActivity(new Intent(OrderListActivity.this, DeleteOrderMGActivity.class)
                                    .putExtra("id", data.get(holder.getPosition()).getSapOrderCode())
                            .putExtra("rowID", data.get(holder.getPosition()).getRowId()));
                        } else {
                            Toast.makeText(mContext, "该订单不能删除", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                holder.setTag(R.id.btn_del_order, holder.getPosition());

            }

        };
        listView.setAdapter(commonAdapter);
        // Starts the first page-1 load through the refresh listener registered in
        // initRefreshLayout.
        refreshLayout.autoRefresh();
        // Tapping a row opens the same detail screen as the hidden info button, keyed by the row
        // id.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                OrderList orderList = data.get(position);
                startActivity(new Intent(OrderListActivity.this, OrderInfoActivity.class)
                        .putExtra("id", orderList.getRowId()));
            }
        });
    }

    /**
     * When flag is true the next page is appended, otherwise page 1 replaces the rows. The page
     * counter moves before the request, so a failed load-more must undo it: from page 3 it becomes
     * 4 and then goes back to 3, and the next attempt asks for page 4 again.
     */
    private void load(boolean flag) {
        if (flag) {
            page++;
        } else {
            page = 1;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            // deptId takes the first set level in the order org0, org1, org2, which is the reverse
            // of the filter screen's pickers, where the most specific level wins.
            if (query.org0 != null)
                jsonObject.put("deptId", query.org0.getId());
            else if (query.org1 != null)
                jsonObject.put("deptId", query.org1.getId());
            else if (query.org2 != null)
                jsonObject.put("deptId", query.org2.getId());
            else jsonObject.put("deptId", "");
            // org3 is sent through getCode, not getId, and is preferred over salesmanNumber.
            if (query.org3 != null)
                jsonObject.put("salesmanId", query.org3.getCode());
            else if (query.salesmanNumber != null)
                jsonObject.put("salesmanId", query.salesmanNumber);
            else
                jsonObject.put("salesmanId", "");
            // org4 wins over the dealerNumber that the filter screen's distributor pick sets.
            if (query.org4 != null)
                jsonObject.put("dealerId", query.org4.getId());
            else if (query.dealerNumber != null)
                jsonObject.put("dealerId", query.dealerNumber);
            else
                jsonObject.put("dealerId", "");
            // Every unset filter is sent as "", so the request always carries every key.
            if (query.sapNumber != null) {
                jsonObject.put("sapOrderCode", query.sapNumber);
            } else {
                jsonObject.put("sapOrderCode", "");
            }
            if (query.status != null) {
                jsonObject.put("orderStatus", query.status.getValue());
            } else {
                jsonObject.put("orderStatus", "");
            }
            if (query.mFactory != null) {
                jsonObject.put("factory", query.mFactory.getValue());
            } else {
                jsonObject.put("factory", "");
            }
            // startTime and endTime are already yyyyMMdd strings, as the filter screen stores
            // them, and are sent unchanged.
            if (query.startTime != null) {
                jsonObject.put("addDateStart", query.startTime);
            } else {
                jsonObject.put("addDateStart", "");
            }
            if (query.endTime != null) {
                jsonObject.put("addDateEnd", query.endTime);
            } else {
                jsonObject.put("addDateEnd", "");
            }
            jsonObject.put("page.pageSize", Constant.LIMIT);
            // Sends the page number after the increment or reset above, together with
            // Constant.LIMIT rows per page.
            jsonObject.put("page.pageNo", page);

            // The filter object is wrapped by MyHttpUtil.getJsonObjWithLogin before it is sent as
            // the request body.
            JSONObject jsonObject1 = MyHttpUtil.getJsonObjWithLogin(this, jsonObject);
            DataManager dataManager = new DataManager(this);
            dataManager.loadPostJsonInfoWithJson("https://orders.example/prod-api/appdealer/api/eb/order/getorderlist", jsonObject1.toString())
                    .subscribe(new HttpSubscriber<String>() {
                        @Override
                        public void onNext(String s) {
                            // Both indicators are stopped because the same callback serves refresh
                            // and load-more, and either one may be running.
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();
                            // The body is parsed twice: first as BaseResponse to read the status,
                            // where 0 means success, and then as OrderListResponse for the rows.
                            BaseResponse baseResponse = new Gson().fromJson(s, BaseResponse.class);
                            if (baseResponse.getStatus()==0) {
                                OrderListResponse orderListResponse = new Gson().fromJson(s, OrderListResponse.class);
                                if (flag) {
                                    data.addAll(orderListResponse.getData());
                                } else {
                                    data.clear();
                                    data.addAll(orderListResponse.getData());
                                }
                                commonAdapter.notifyDataSetChanged();
                            } else {
                                // On a non-zero status the server message is shown, and a
                                // load-more gives back its page so the next attempt retries the
                                // same page.
                                Toast.makeText(OrderListActivity.this, "" + baseResponse.getMsg(), Toast.LENGTH_SHORT).show();
                                if (flag) {
                                    page--;
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Network or parse failures arrive here; the page rollback and the
                            // indicator stops mirror the onNext failure path.
                            super.onError(e);
                            if (flag) {
                                page--;
                            }
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();
                            Toast.makeText(OrderListActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                        }
                    });
        } catch (JSONException e) {
            // If building the JSON fails, no request is sent.
            e.printStackTrace();
        }

    }


    private void initRefreshLayout() {
        refreshLayout = findViewById(R.id.refreshLayout);
        // Refresh always restarts from page 1; load-more asks for the next page.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refresh) {
                load(false);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refresh) {
                load(true);
            }
        });
    }

    /**
     * Must match the check in onActivityResult so a filter reply triggers a reload.
     */
    private static final int REQUEST_CODE_NONGZI_FILTER = 5112;

    private void initView() {
        findViewById(R.id.btn_add).setOnClickListener(this);
        findViewById(R.id.btn_filter).setOnClickListener(this);
        // Replaces the order held by OrderSingle with a new empty Order on every creation of this
        // screen.
        nongziOrder = new Order();
        orderSingle = OrderSingle.getInstance();
        orderSingle.setNongziOrder(nongziOrder);
        txtOrderNumber = findViewById(R.id.txtOrderNumber);

        txtDistributorNumber = findViewById(R.id.txtDistributorNumber);

        txtSalesman = findViewById(R.id.txtSalesman);

        txtDistributorName = findViewById(R.id.txtDistributorName);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK from the filter screen reloads here; onResume reloads as well on return.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_NONGZI_FILTER) {
                refreshLayout.autoRefresh();
            }
        }
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_filter:
                // The filter screen reads this query back from ModelSingle in its onCreate, and it
                // edits the same query the next load reads.
                ModelSingle.getInstance().setModel(query);
                startActivityForResult(new Intent(this, OrderFilterActivity.class), REQUEST_CODE_NONGZI_FILTER);
                break;
            case R.id.btn_add:
                // Checks the order:add right before opening the add screen with type "1".
                if (!RoleUtil.haveRight(this, "order:add")){
                    Toast.makeText(this, R.string.no_right, Toast.LENGTH_SHORT).show();
                    return;
                }
                startActivity(new Intent(this, AddOrderActivity.class)
                        .putExtra("type", "1"));
                break;
        }
    }

}
