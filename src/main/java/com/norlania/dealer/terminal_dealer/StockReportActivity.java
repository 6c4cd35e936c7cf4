/*
 * Shows a paged stock report list fetched by POST. Pull-to-refresh reloads page 1, load-more
 * fetches the next page, and a filter screen edits the query used for both. onCreate builds the
 * query, the views and the list, and autoRefresh in initList triggers the first load(false). load
 * builds the JSON body from query and page, and its subscriber either replaces or appends rows in
 * data before calling notifyDataSetChanged on the adapter built over that list. The page field is
 * shared state: load-more raises it before the request and steps it back when the request fails or
 * returns a different page.
 */
package com.norlania.dealer.terminal_dealer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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
import com.norlania.dealer.models.BaseQueryModel;
import com.norlania.dealer.models.BaseResponse;
import com.norlania.dealer.models.ModelSingle;
import com.norlania.dealer.models.StockRecord;
import com.norlania.dealer.models.StockRecordResponse;
import com.norlania.dealer.net.DataManager;
import com.norlania.dealer.net.HttpSubscriber;
import com.norlania.dealer.util.MyHttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class StockReportActivity extends BaseAppActivity
        implements View.OnClickListener {

    /**
     * Checked in onActivityResult to know that the filter screen has returned.
     */
    private static final int REQUEST_CODE_FILTER = 1001;

    private ListView listView;
    private CommonAdapter<StockRecord> commonAdapter;
    /**
     * Rows shown by the adapter; load changes this list in place and then calls
     * notifyDataSetChanged.
     */
    private List<StockRecord> data = new ArrayList<>();
    /**
     * Filter values sent with each request; onClick hands this object to the filter screen through
     * ModelSingle.
     */
    private BaseQueryModel query;
    /**
     * One-based number of the last page requested; load(false) resets it to 1 and load(true) adds
     * 1 before sending.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stock_report);

        query = new BaseQueryModel();

        initBase();
        initView();
        initList();
    }

    private void initView() {
        listView = (ListView) findViewById(R.id.list);
        findViewById(R.id.btnFilter).setOnClickListener(this);
    }

    private void initList() {
        initRefreshLayout();

        commonAdapter = new CommonAdapter<StockRecord>(this, data, R.layout.item_stock_report) {
            @Override
            public void convert(ViewHolder helper, StockRecord item) {
                // A null value clears the text, so a recycled row does not show the value of an
                // earlier item.
                if (item.getTechnologyName() != null) {
                    helper.setText(R.id.txtTechnologyName, item.getTechnologyName());
                } else {
                    helper.setText(R.id.txtTechnologyName, "");
                }

                if (item.getMatchEq() != null) {
                    helper.setText(R.id.txtMatchEq, item.getMatchEq());
                } else {
                    helper.setText(R.id.txtMatchEq, "");
                }

                if (item.getOwnVolume() != null) {
                    helper.setText(R.id.txtOwnVolume, item.getOwnVolume());
                } else {
                    helper.setText(R.id.txtOwnVolume, "");
                }

                if (item.getCompeteVolume() != null) {
                    helper.setText(R.id.txtCompeteVolume, item.getCompeteVolume());
                } else {
                    helper.setText(R.id.txtCompeteVolume, "");
                }
            }
        };
        listView.setAdapter(commonAdapter);

        // autoRefresh fires the OnRefreshListener set in initRefreshLayout, so the first page
        // loads through load(false); initRefreshLayout must run first, as it does at the top of
        // this method.
        refreshLayout.autoRefresh();
    }

    RefreshLayout refreshLayout;

    private void initRefreshLayout() {
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                load(false);
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                load(true);
            }
        });
    }

    /**
     * more chooses load-more (next page, append) over refresh (page 1, replace).
     */
    private void load(final boolean more) {
        if (more) {
            page++;
        } else {
            page = 1;
        }
        // Captures the page this request asks for, so the reply handler can tell whether a refresh
        // changed page while the request was in flight.
        final int requestPage = page;

        JSONObject jsonObject = new JSONObject();
        try {
            // Each filter key is added only when its value is set, so a null brand or time leaves
            // the key out. reset in the filter screen stores empty strings for the times, which
            // are not null, so those keys are then sent with empty values.
            if (query.com_brand != null) {
                jsonObject.put("brandId", query.com_brand.getKey());
            }
            if (query.startTime != null) {
                jsonObject.put("createTime1", query.startTime);
            }
            if (query.endTime != null) {
                jsonObject.put("createTime2", query.endTime);
            }
            // Paging travels as dotted keys in the flat JSON body; with page 3 the body carries
            // page.pageNo 3 and page.pageSize Constant.LIMIT.
            jsonObject.put("page.pageNo", page);
            jsonObject.put("page.pageSize", Constant.LIMIT);

            jsonObject = MyHttpUtil.getJsonObjWithLogin(this, jsonObject);

            DataManager dataManager = new DataManager(this);
            dataManager.loadPostJsonInfoWithJson("https://app.example/prod-api/appdealer/api/stock/report", jsonObject.toString())
                    .subscribe(new HttpSubscriber<String>() {
                @Override
                public void onNext(String data) {
                    // Both indicators are stopped whichever action started the load, so neither
                    // spinner is left running.
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();

                    // The reply is parsed first as BaseResponse only to read status; the full
                    // StockRecordResponse parse happens only when status is 0.
                    BaseResponse response = new Gson().fromJson(data, BaseResponse.class);
                    if (response.getStatus() == 0) {
                        StockRecordResponse stockRecordResponse = new Gson().fromJson(data, StockRecordResponse.class);
                        // Example: after page 2, load-more sets page and requestPage to 3. A reply
                        // with pageNo 3 is appended. If a refresh set page to 1 first, the reply
                        // fails both tests and page stays 1. If the reply says 2 while page is
                        // still 3, page returns to 2.
                        if (more) {
                            // A reply whose pageNo differs from the current page is dropped, so a
                            // late reply cannot append its rows at the wrong point. The page
                            // steps back unless a refresh has reset it meanwhile.
                            if (stockRecordResponse.getPage().getPageNo() == page) {
                                StockReportActivity.this.data.addAll(stockRecordResponse.getData());
                            } else if (page == requestPage) {
                                page--;
                            }
                        } else {
                            // A refresh replaces all rows and scrolls back to the top.
                            StockReportActivity.this.data.clear();
                            StockReportActivity.this.data.addAll(stockRecordResponse.getData());

                            listView.setSelection(0);
                        }

                        commonAdapter.notifyDataSetChanged();
                    } else {
                        // A failed load-more steps page back, so the next load-more asks for the
                        // same page again.
                        if (more) {
                            page--;
                        }
                        Toast.makeText(StockReportActivity.this, "" + response.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(Throwable t) {
                    super.onError(t);
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    // Same step-back as for a non-zero status.
                    if (more) {
                        page--;
                    }
                    Toast.makeText(StockReportActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK from the filter screen reloads. ModelSingle is not read here, so the
        // reload uses whatever query holds at this point.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_FILTER:
                    refreshLayout.autoRefresh();
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.btnFilter:
                // The filter screen reads this query from ModelSingle in its onCreate, so it must
                // be stored before that screen starts.
                ModelSingle.getInstance().setModel(query);
                startActivityForResult(new Intent(this, StockReportFilterActivity.class), REQUEST_CODE_FILTER);
                break;
        }
    }
}
