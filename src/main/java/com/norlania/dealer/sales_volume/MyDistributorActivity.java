/*
 * Shows a paged, searchable list of dealers fetched from the server and opens the sales-volume
 * point list for the dealer the user taps. The refresh layout drives loading: autoRefresh and
 * pull-down call load(false) to fetch page one and replace the list, pull-up calls load(true) to
 * append the next page, and the search icon stores the typed text in name and reloads from page
 * one. The page counter, list, adapter and progress dialog are shared by every request, and load
 * steps page back when a load-more request fails so the next attempt asks for the same page again.
 */
package com.norlania.dealer.sales_volume;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigtotoro.adapter.CommonAdapter;
import com.bigtotoro.adapter.ViewHolder;
import com.bigtotoro.util.ProgressUtil;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.norlania.dealer.BaseAppActivity;
import com.norlania.dealer.Constant;
import com.norlania.dealer.R;
import com.norlania.dealer.models.BaseResponse;
import com.norlania.dealer.models.CustomerList;
import com.norlania.dealer.net.DataManager;
import com.norlania.dealer.net.HttpSubscriber;
import com.norlania.dealer.util.MyHttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的经销商
 */
public class MyDistributorActivity extends BaseAppActivity implements View.OnClickListener {
    private TextView txtDistributorName, txtDistributorNumber;
    private ListView mlist;
    /**
     * Backing list held by the adapter; it is cleared and refilled on refresh and extended on load
     * more, each time followed by notifyDataSetChanged.
     */
    private List<CustomerList.DataBean> dataBeans = new ArrayList<>();
    private CommonAdapter<CustomerList.DataBean> commonAdapter;
    private SmartRefreshLayout mrefreshLayout;
    private Dialog dialog;
    /**
     * Page number of the last page requested, starting at 1.
     */
    private int page = 1;
    private EditText et_name;
    /**
     * Search text sent as searchTotal; empty until the search icon is tapped, then kept for later
     * refreshes and load-more requests.
     */
    private String name ="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_distributor);

        initBase();
        initView();
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.chose).setOnClickListener(this);
        initList();
    }

    private void initView() {
        txtDistributorName = findViewById(R.id.txtDistributorName);
        txtDistributorNumber = findViewById(R.id.txtDistributorNumber);
        mlist = (ListView) findViewById(R.id.mlist);
        et_name = (EditText) findViewById(R.id.et_name);

        findViewById(R.id.iv_search).setOnClickListener(this);

    }

    private void initList() {
        // The refresh layout is set up first because autoRefresh below triggers its refresh
        // listener.
        initMRefreshLayout();
        commonAdapter = new CommonAdapter<CustomerList.DataBean>(this, dataBeans, R.layout.activity_my_distributor_item) {
            @Override
            public void convert(ViewHolder holder, CustomerList.DataBean item) {
                holder.setText(R.id.txtDistributorName, item.getDealerName())
                        .setText(R.id.txtDistributorNumber, item.getDealerId())
                ;
                // Each row passes the dealer id and name, plus the dealer type and type value as
                // brand and brandId, under the same keys ModifySalesVolumePointActivity reads from
                // its intent.
                holder.setOnClickListener(R.id.llyt_click, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent it = new Intent(MyDistributorActivity.this, SalesVolumePointListActivity.class);
                        it.putExtra("dealerId", item.getDealerId());
                        it.putExtra("dealerName", item.getDealerName());
                        it.putExtra("brand", item.getDealerType());
                        it.putExtra("brandId", item.getDealerTypeValue());
                        startActivity(it);
                    }
                });
            }
        };


        mlist.setAdapter(commonAdapter);
        // Starts the first load through onRefresh, which calls load(false).
        mrefreshLayout.autoRefresh();  //向下刷新

    }


    /**
     * 列表 - 加载经销商
     *
     * @param isLoadMore - 是否加载更多
     */
    private void load(final boolean isLoadMore) {
        if (isLoadMore) {
            page++;
        } else {
            page = 1;
        }
        // The page this request asks for is captured so the callback can tell whether a refresh
        // reset page while this load-more was in flight.
        final int requestPage = page;
        JSONObject json = new JSONObject();
        try {
            json.put("page.pageNo", page);
            json.put("page.pageSize", Constant.LIMIT);
            // searchTotal carries the current search text, and Constant.LIMIT fixes the page size.
            json.put("searchTotal", name);

            JSONObject JsonReq = MyHttpUtil.getJsonObjWithLogin(MyDistributorActivity.this, json);

            dialog = ProgressUtil.createDialog(MyDistributorActivity.this, "正在连接");
            dialog.show();
            DataManager manager = new DataManager(MyDistributorActivity.this);
            manager.loadPostJsonInfoWithJson("https://api.dealer.example/prod-api/appdealer/api/dealer/get_dealerList", JsonReq.toString()).subscribe(new HttpSubscriber<String>() {
                @Override
                public void onNext(String response) {
                    // Both spinners are stopped whichever gesture started the load, since this
                    // callback serves refresh and load more alike.
                    mrefreshLayout.finishRefresh();
                    mrefreshLayout.finishLoadMore();
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }

                    BaseResponse baseResponse = new Gson().fromJson(response, BaseResponse.class);

                    if (baseResponse.getStatus() == 0) {
                        CustomerList customerList = new Gson().fromJson(response, CustomerList.class);
                        if (isLoadMore) {
                            // Appends only when the server echoes the page just requested, for
                            // example page 3 answered as pageNo 3. A response for any other page
                            // is dropped, and the page steps back unless a refresh has reset it.
                            if (customerList.getPage().getPageNo() == page) {
                                dataBeans.addAll(customerList.getData());
                            } else if (page == requestPage) {
                                page--;
                            }
                        } else {
                            dataBeans.clear();
                            dataBeans.addAll(customerList.getData());
                        }
                        commonAdapter.notifyDataSetChanged();
                    } else {
                        // A rejected load-more undoes the page increment; for example after a
                        // request for page 3 fails, page returns to 2 and the next pull-up asks
                        // for 3 again.
                        if (isLoadMore) {
                            page--;
                        }
                        Toast.makeText(MyDistributorActivity.this, "" + baseResponse.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    mrefreshLayout.finishRefresh();
                    mrefreshLayout.finishLoadMore();
                    // A network failure undoes the load-more increment in the same way.
                    if (isLoadMore) {
                        page--;
                    }
                    dialog.dismiss();
                    Toast.makeText(MyDistributorActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes a progress dialog still showing so it is not left attached to the destroyed
        // activity.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * 初始化刷新控件
     */
    private void initMRefreshLayout() {
        mrefreshLayout = (SmartRefreshLayout) findViewById(R.id.mrefreshLayout);
        mrefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                load(false);
            }
        });
        mrefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                load(true);
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.chose:
                // Opens the point list without any dealer extras.
                startActivity(new Intent(this, SalesVolumePointListActivity.class));
                break;
            case R.id.iv_search:  //搜索
                // The text is taken untrimmed, and the list reloads from page one with it.
                name = et_name.getText().toString();
                load(false);
                break;
        }
    }


}
