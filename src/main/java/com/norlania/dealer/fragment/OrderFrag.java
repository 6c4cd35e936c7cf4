/*
 * Order list tab that shows orders page by page, filtered by one BaseQueryModel held in `query`.
 * Pull-to-refresh loads page 1 and replaces the list; load-more requests the next page and appends
 * it, and a failed load-more steps the page counter back. The filter button hands `query` to
 * ModelSingle and opens the filter screen for a result, where RESULT_OK triggers a refresh and
 * load reads `query` afresh each time. Each row can open the order's details, and its modify and
 * delete handlers check a permission and then the order status before opening their screens. On
 * first creation, a new Order is registered as the huafei order in the OrderSingle singleton.
 */
package com.norlania.dealer.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigtotoro.adapter.CommonAdapter;
import com.bigtotoro.adapter.ViewHolder;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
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
import com.norlania.dealer.order.AddOrderActivity;
import com.norlania.dealer.order.OrderFilterActivity;
import com.norlania.dealer.order.OrderInfoActivity;
import com.norlania.dealer.util.MyHttpUtil;
import com.norlania.dealer.util.RoleUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderFrag extends BaseFragment implements View.OnClickListener
{
    private View rootView;

    private CommonAdapter<OrderList> commonAdapter;
    private TextView txtDistributorNumber;
    private TextView txtSalesman;
    private TextView txtDistributorName;
    private TextView txtOrderNumber;
    private ListView listView;
    private TextView txtUploadState;

    private String tag = getClass().getName();
    private OrderSingle orderSingle;
    private Order huafeiOrder;

    /**
     * Backing list for the adapter. It is changed in place and the adapter is notified afterwards,
     * so the adapter keeps using this same list object.
     */
    private List<OrderList> data = new ArrayList<>();
    /**
     * Created once on first inflation and then kept, so filter choices survive view re-creation.
     */
    private BaseQueryModel query;

    /**
     * Request code for the filter screen; only this code triggers a refresh in onActivityResult.
     */
    private static final int REQUEST_CODE_HUAFEI_FILTER = 5201;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        Log.d(tag, "onCreateView");

        // `query` must exist before initList runs, because initList starts an automatic refresh
        // whose load reads `query`.
        if (rootView == null)
        {
            rootView = inflater.inflate(R.layout.fragment_order, null);
            initView();
            query = new BaseQueryModel();
            initList();
        }

        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null)
        {
            parent.removeView(rootView);
        }
        return rootView;
    }

    /**
     * Nothing reloads on resume. The list changes only on refresh, load-more or a filter result.
     */
    @Override
    public void onResume()
    {
        super.onResume();
    }

    private void initView()
    {
        // On first inflation, a fresh Order replaces whatever the OrderSingle singleton held as
        // huafei order.
        huafeiOrder = new Order();
        orderSingle = OrderSingle.getInstance();
        orderSingle.setHuafeiOrder(huafeiOrder);

        rootView.findViewById(R.id.btn_add).setOnClickListener(this);
        rootView.findViewById(R.id.btn_filter).setOnClickListener(this);
    }


    /**
     * Converts the server's yyyyMMdd text into yyyy-MM-dd. On a parse failure it prints the trace
     * and returns null, which the row then shows as the text null.
     */
    private String DateFormat(String dateUse){
        SimpleDateFormat format =   new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH);
        String dateForm = "yyyy-MM-dd";
        Date date = null;
        try {
            date = format.parse(dateUse);
             format = new SimpleDateFormat(dateForm);
            return format.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private void initList()
    {
        initRefreshLayout();
        listView = (ListView) rootView.findViewById(R.id.list);
        commonAdapter = new CommonAdapter<OrderList>(getActivity(), data, R.layout.item_order_list) {
            @Override
            public void convert(ViewHolder holder, OrderList item)
            {

                // 暂不显示 修改 和 删除 按钮
                holder.setVisible(R.id.btn_modify_order, false);
                holder.setVisible(R.id.btn_del_order, false);

                holder.setText(R.id.txtOrderNumber, item.getSapOrderCode() + "");
                holder.setText(R.id.txtSPAState, item.getOrderStatus() + "");
                holder.setText(R.id.txtDistributorNumber, item.getDealerId() + "");
                holder.setText(R.id.txtSalesman, item.getSalesmanName() + "");
                holder.setText(R.id.txtDistributorName, item.getDealerName() + "");
                holder.setText(R.id.txtOrderDate, DateFormat(item.getAddDate()) + "");

                holder.setOnClickListener(R.id.btn_info, new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        // The tag holds the row index set by setTag below, so the click looks up
                        // the current item in `data` even when list views are reused.
                        int position = (int) v.getTag();
                        OrderList list = data.get(position);
                        startActivity(new Intent(getActivity(), OrderInfoActivity.class).putExtra("id", list.getRowId()));
                    }
                });
                // The tag is set on every convert call, so a reused row view carries the index of
                // the row it now shows.
                holder.setTag(R.id.btn_info, holder.getPosition());
                holder.setOnClickListener(R.id.btn_modify_order, new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        // Permission is checked before status, so a user without order:edit gets
                        // the no-right toast whatever the status is.
                        if (!RoleUtil.haveRight(getActivity(),"order:edit")){
                            Toast.makeText(getActivity(),R.string.no_right,Toast.LENGTH_SHORT).show();
                            return;
                        }

                      int position = (int) v.getTag();
                      OrderList list1 = data.get(position);

                      // Modify is allowed for four status strings: the three combined in `f` plus
                      // the one in `b`. Any other status shows the cannot-modify toast.
                      boolean b1 = list1.getOrderStatus().equals("已上传SAP");
                      boolean b2 = list1.getOrderStatus().equals("待发货");
                      boolean b3 = list1.getOrderStatus().equals("已部分发货");
                      boolean f = b1|b2|b3;
                      boolean b = list1.getOrderStatus().equals("撤销修改");

                       if (b||f){
                           // Opens the add-order screen in modify mode with the row id. Type "0"
                           // matches the intent sent by the add button.
                           startActivity(new Intent(getActivity(),AddOrderActivity.class)
                                   .putExtra("id",data.get(holder.getPosition()).getRowId())
                                   .putExtra("type","0")
                                   .putExtra("modify","modify")
                                   .putExtra("state","1"));
                       }else{
                           Toast.makeText(mContext, "该订单不能修改", Toast.LENGTH_SHORT).show();
                       }



                    }
                });
                holder.setTag(R.id.btn_modify_order, holder.getPosition());
                holder.setOnClickListener(R.id.btn_del_order, new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        // Same pattern as modify: the order:delete right is checked first, then
                        // the status.
                        if (!RoleUtil.haveRight(getActivity(),"order:delete")){
                            Toast.makeText(getActivity(),R.string.no_right,Toast.LENGTH_SHORT).show();
                            return;
                        }
                        int position = (int) v.getTag();
                        OrderList item = data.get(position);
                        // Delete is allowed for only two of the statuses that modify accepts. The
                        // SAP order code goes as "id" and the row id as "rowID".
                        boolean b1 = item.getOrderStatus().equals("已上传SAP");
                        boolean b0 = item.getOrderStatus().equals("待发货");

                        boolean b = b0|b1;
                        if (b){
                            startActivity(new Intent(getActivity(),DeleteOrderMGActivity.class)
                                    .putExtra("id", data.get(holder.getPosition()).getSapOrderCode())
                                    .putExtra("rowID", data.get(holder.getPosition()).getRowId()));
                        }else{
                            Toast.makeText(mContext, "该订单不能删除", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                holder.setTag(R.id.btn_del_order, holder.getPosition());
            }
        };

        listView.setAdapter(commonAdapter);

        // Starts the first load: autoRefresh fires onRefresh, which calls load(false).
        refreshLayout.autoRefresh();

    }

    /**
     * One-based number of the last requested page, shared by refresh and load-more.
     */
    private int page = 1;

    /**
     * With more=true, it requests the next page and appends the rows. With false, it resets to
     * page 1 and replaces `data`.
     */
    private void load(final boolean more)
    {
        if (more)
        {
            page++;
        } else
        {
            page = 1;
        }
        // Snapshot of the page this call requested. On failure, the counter is stepped back only
        // if no later call moved it. For example, from page 2 a load-more requests 3, and a
        // failure brings the counter back to 2; if a refresh had reset it to 1 in the meantime, it
        // is left alone.
        final int requestedPage = page;

        JSONObject json = new JSONObject();
        try
        {
            // The department id comes from the first non-null of org0, org1 and org2, in that
            // order. When none is set, an empty string is sent.
            if (query.org0 != null)
            {
                json.put("deptId", query.org0.getId());
            } else if (query.org1 != null)
            {
                json.put("deptId", query.org1.getId());
            } else if (query.org2 != null)
            {
                json.put("deptId", query.org2.getId());
            } else
            {
                json.put("deptId", "");
            }

            // A typed salesman number takes precedence over the code of the org3 selection.
            if (query.salesmanNumber != null)
            {
                json.put("salesmanId", query.salesmanNumber);
            } else if (query.org3 != null)
            {
                json.put("salesmanId", query.org3.getCode());
            } else
            {
                json.put("salesmanId", "");
            }

            // For dealers the precedence is reversed: the org4 selection takes precedence over a
            // typed dealer number.
            if (query.org4 != null)
            {
                json.put("dealerId", query.org4.getId());
            } else if (query.dealerNumber != null)
            {
                json.put("dealerId", query.dealerNumber);
            } else
            {
                json.put("dealerId", "");
            }

            // Every filter key is always sent, as an empty string when unset.
            if (query.sapNumber != null)
            {
                json.put("sapOrderCode", query.sapNumber);
            } else
            {
                json.put("sapOrderCode", "");
            }

            if (query.status != null)
            {
                json.put("orderStatus", query.status.getValue());
            } else
            {
                json.put("orderStatus", "");
            }

            if (query.mFactory != null)
            {
                json.put("factory", query.mFactory.getValue());
            } else
            {
                json.put("factory", "");
            }

            if (query.startTime != null)
            {
                json.put("addDateStart", query.startTime);
            } else
            {
                json.put("addDateStart", "");
            }

            if (query.endTime != null)
            {
                json.put("addDateEnd", query.endTime);
            } else
            {
                json.put("addDateEnd", "");
            }

            // The dotted names are sent as literal keys, and the page size comes from
            // Constant.LIMIT.
            json.put("page.pageSize", Constant.LIMIT);
            json.put("page.pageNo", page);

            // The filter body is wrapped with login data before posting.
            JSONObject jsonObj = MyHttpUtil.getJsonObjWithLogin(getActivity(), json);

            DataManager manager = new DataManager(getActivity());
            manager.loadPostJsonInfoWithJson("https://dealer-api.example/prod-api/appdealer/api/eb/order/getorderlist",
                    jsonObj.toString()).subscribe(new HttpSubscriber<String>() {
                @Override
                public void onNext(String s)
                {
                    // Both indicators are ended whichever kind of load this was, so neither one
                    // stays running.
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    Gson gson = new Gson();
                    BaseResponse response = gson.fromJson(s, BaseResponse.class);
                    // Status 0 means success. The same body is then parsed again as
                    // OrderListResponse to get the rows.
                    if (response.getStatus() == 0)
                    {
                        OrderListResponse response1 = gson.fromJson(s, OrderListResponse.class);
                        // Load-more appends its page, while refresh clears first, so a reloaded
                        // first page never sits beside old rows.
                        if (more)
                        {
                            data.addAll(response1.getData());
                        } else
                        {
                            data.clear();
                            data.addAll(response1.getData());
                        }

                        commonAdapter.notifyDataSetChanged();
                    } else
                    {
                        // A rejected load-more gives its page number back, so the next load-more
                        // requests the same page again.
                        if (more && page == requestedPage)
                        {
                            page--;
                        }
                        if (getActivity() != null)
                        {
                            Toast.makeText(getActivity(), response.getMsg() + "", Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onError(Throwable e)
                {
                    super.onError(e);
                    // Same rollback as for a nonzero status, here when the request itself fails.
                    if (more && page == requestedPage)
                    {
                        page--;
                    }
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    if (getActivity() != null)
                    {
                        Toast.makeText(getActivity(), R.string.error_500, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } catch (JSONException e)
        {
            e.printStackTrace();
        }

    }

    RefreshLayout refreshLayout;

    private void initRefreshLayout()
    {
        refreshLayout = (RefreshLayout) rootView.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout)
            {
                load(false);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout)
            {
                load(true);
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a RESULT_OK return counts; leaving the filter screen any other way keeps the list
        // as it was.
        if (resultCode == getActivity().RESULT_OK)
        {
            switch (requestCode)
            {
                case REQUEST_CODE_HUAFEI_FILTER:
                    refreshLayout.autoRefresh();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btn_add:
                // Adding needs the order:add right; without it, only a toast shows.
                if (!RoleUtil.haveRight(getActivity(),"order:add")){
                    Toast.makeText(getActivity(),R.string.no_right,Toast.LENGTH_SHORT).show();
                    return;
                }
                startActivity(new Intent(getActivity(), AddOrderActivity.class).putExtra("type","0"));
                break;
            case R.id.btn_filter:
                // The filter screen receives `query` through ModelSingle. After RESULT_OK, the
                // refresh rebuilds the request from `query`.
                ModelSingle.getInstance().setModel(query);
                startActivityForResult(new Intent(getActivity(), OrderFilterActivity.class), REQUEST_CODE_HUAFEI_FILTER);
                break;
        }
    }
}
