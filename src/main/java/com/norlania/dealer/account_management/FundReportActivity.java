/*
 * Shows a paged list of fund report rows with a total of their amounts. The refresh layout calls
 * load(false) for the first page and load(true) for the next page. load posts the filter fields of
 * the BaseQueryModel with the page number and size, then replaces or appends rows in data and
 * recomputes the total. The filter button hands the query to ModelSingle and opens
 * FundReportFilterActivity. A RESULT_OK return calls autoRefresh, which reloads from page 1.
 */
package com.norlania.dealer.account_management;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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
import com.norlania.dealer.R;
import com.norlania.dealer.models.BaseQueryModel;
import com.norlania.dealer.models.BaseResponse;
import com.norlania.dealer.models.FundReport;
import com.norlania.dealer.models.FundReportResponse;
import com.norlania.dealer.models.ModelSingle;
import com.norlania.dealer.net.DataManager;
import com.norlania.dealer.net.HttpSubscriber;
import com.norlania.dealer.util.MyHttpUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

public class FundReportActivity extends BaseAppActivity implements View.OnClickListener {
    /**
     * Backing list shared with the adapter; it is changed only in the success callback, which then
     * calls notifyDataSetChanged.
     */
    private List<FundReport> data = new ArrayList<>();
    public static final int REQUEST_CODE_FILTER = 1001;
    private ListView listView;
    private CommonAdapter<FundReport> commonAdapter;
    private BaseQueryModel query;
    private TextView tv_conunt;
    /**
     * Total of every loaded row's amount, recomputed from scratch after each successful load.
     */
    private double counts;
    /**
     * Starts at 1; it moves up before a load-more request and is moved back when that request
     * fails or its page is not accepted.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fund_report);
        query = new BaseQueryModel();
        initBase();
        initView();
        initList();
    }

    private void initView() {
        listView = findViewById(R.id.list);
        findViewById(R.id.btnFilter).setOnClickListener(this);
        tv_conunt = findViewById(R.id.tv_conunt);
    }


    private void initList() {
        initRefreshLayout();
        // A null field skips setText, leaving that view as it was.
        commonAdapter = new CommonAdapter<FundReport>(this, data, R.layout.item_fund_report) {
            @Override
            public void convert(ViewHolder viewHolder, FundReport item) {
                if (item.getDate() != null) {
                    viewHolder.setText(R.id.txtDate, item.getDate());
                }
                if (item.getRepayment() != null) {
                    viewHolder.setText(R.id.txtRepayment, item.getRepayment());
                }
                if (item.getArrears() != null) {
                    viewHolder.setText(R.id.txtArrears, item.getArrears());
                }
                if (item.getAmount() != null) {
                    viewHolder.setText(R.id.txtAmount, item.getAmount());
                }
            }
        };
        listView.setAdapter(commonAdapter);
        // autoRefresh fires the refresh listener, which performs the first load(false).
        refreshLayout.autoRefresh();
    }

    private void load(final boolean loadMore) {
        if (loadMore) {
            page++;
        } else {
            page = 1;
        }
        // Captures the page this request asked for, so the callback can tell whether another load
        // moved page in the meantime.
        final int requestPage = page;
        JSONObject param = new JSONObject();
        try {
            if (query.id != null) {
                param.put("id", query.id);
            }
            // A type of 0 means no type filter; the filter screen's reset sets it to 0.
            if (query.type > 0) {
                param.put("type", query.type);
            }
            if (query.bussinessMan != null) {
                param.put("bussinessMan", query.bussinessMan);
            }
            param.put("page.pageNo", page);
            param.put("page.pageSize", Constant.LIMIT);
            param = MyHttpUtil.getJsonObjWithLogin(this, param);
            DataManager dataManager = new DataManager(this);
            Observable<String> observable = dataManager.loadPostJsonInfoWithJson("https://dealer-api.example/prod-api/appdealer/api/terminal/fund/report", param.toString());
            observable.subscribe(new HttpSubscriber<String>() {
                @Override
                public void onNext(String s) {
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    BaseResponse response = new Gson().fromJson(s, BaseResponse.class);
                    if (response.getStatus() == 0) {
                        FundReportResponse res = new Gson().fromJson(s, FundReportResponse.class);
                        if (loadMore) {
                            // Rows are appended only if the response's page number equals the
                            // current page. For example, after page 2 is requested, a reply for
                            // page 2 is appended. A reply for any other page is dropped, and page
                            // goes back to 1 if no other load has changed it since.
                            if (res.getPage().getPageNo() == page) {
                                data.addAll(res.getData());
                            } else if (page == requestPage) {
                                page--;
                            }
                        } else {
                            // A refresh replaces all rows and scrolls back to the top.
                            data.clear();
                            data.addAll(res.getData());
                            listView.setSelection(0);
                        }
                        //合计金额
                        counts = 0;
                        for (FundReport item:data) {
                            if (item.getAmount() != null) {
                                counts = counts + Double.parseDouble(item.getAmount());
                            }
                        }
                        commonAdapter.notifyDataSetChanged();
                        BigDecimal bigDecimal = new BigDecimal(String.format(Locale.US, "%.2f", counts));
                        tv_conunt.setText("合计："+ bigDecimal.toString());
                    } else {
                        Toast.makeText(FundReportActivity.this, "" + response.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    // Undoes the earlier increment so the next load-more asks for the same page
                    // again.
                    if (loadMore) {
                        page--;
                    }
                    // Both are finished because the callback does not know which indicator is
                    // active.
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    Toast.makeText(FundReportActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return from the filter screen reloads the list; leaving that screen any
        // other way keeps the current rows.
        if (resultCode ==Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_FILTER) {
                refreshLayout.autoRefresh();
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
                // The query is stored before the filter screen opens, so that screen can read and
                // edit the current filter.
                ModelSingle.getInstance().setModel(query);
                Intent intent = new Intent(FundReportActivity.this, FundReportFilterActivity.class);
                startActivityForResult(intent, REQUEST_CODE_FILTER);
                break;
        }
    }

    RefreshLayout refreshLayout;
    /**
     * 初始化刷新控件
     */
    private void initRefreshLayout() {
        refreshLayout = findViewById(R.id.refreshLayout);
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
}
