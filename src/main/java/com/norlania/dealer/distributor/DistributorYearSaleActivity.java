/*
 * Shows one dealer's yearly sales rows in a pull-to-refresh list. onCreate rebuilds the dealer
 * from the "json" intent extra, then initList sets up the refresh layout and adapter and starts an
 * automatic refresh. The refresh listener calls load, which posts a request built from the dealer
 * id and page number, then replaces or extends the shared data list that the adapter renders. The
 * page counter and data list carry state between load calls. Load-more is switched off in the
 * layout, so the refresh path is the one that normally runs.
 */
package com.norlania.dealer.distributor;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.bigtotoro.adapter.CommonAdapter;
import com.bigtotoro.adapter.ViewHolder;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.norlania.dealer.R;
import com.norlania.dealer.models.BaseResponse;
import com.norlania.dealer.models.Distributor;
import com.norlania.dealer.models.SaleYearModel;
import com.norlania.dealer.models.SaleYearModelListResponse;
import com.norlania.dealer.net.DataManager;
import com.norlania.dealer.net.HttpSubscriber;
import com.norlania.dealer.util.MyHttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 经销商年度销售列表
 */
public class DistributorYearSaleActivity extends AppCompatActivity implements View.OnClickListener {


    /**
     * Shared with the callbacks in load, which stop both the refresh and the load-more indicators
     * whichever one started the request.
     */
    RefreshLayout refreshLayout;

    private ListView listView;
    private Distributor distributor;


    /**
     * Backing list for the adapter; load changes this same list in place and then calls
     * notifyDataSetChanged.
     */
    private List<SaleYearModel> data = new ArrayList<>();
    private CommonAdapter<SaleYearModel> commonAdapter;

    /**
     * One-based page number: reset to 1 on refresh and incremented on load-more.
     */
    private int page = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_distributor_year_sale);
        String json = getIntent().getStringExtra("json");
        // The parsed dealer supplies the id sent by every load request.
        distributor = new Gson().fromJson(json, Distributor.class);
        findViewById(R.id.back).setOnClickListener(this);
        initList();
    }

    private void initList() {
        initRefreshLayout();
        listView = findViewById(R.id.list);
        commonAdapter = new CommonAdapter<SaleYearModel>(this, data, R.layout.item_sale_year) {
            @Override
            public void convert(ViewHolder holder, SaleYearModel item) {
                // Prefixing with "" turns each model value into text before setText; the six
                // values fill text0 to text5 in order.
                holder.setText(R.id.text0, "" + item.getGroup());
                holder.setText(R.id.text1, "" + item.getMatch());
                holder.setText(R.id.text2, "" + item.getBrand());
                holder.setText(R.id.text3, "" + item.getLast());
                holder.setText(R.id.text4, "" + item.getNow());
                holder.setText(R.id.text5, "" + item.getRate());

            }
        };
        listView.setAdapter(commonAdapter);
        // autoRefresh fires onRefresh, so the first load happens here, after refreshLayout and the
        // adapter both exist, because the callbacks use both.
        refreshLayout.autoRefresh();
    }

    private void initRefreshLayout() {
        refreshLayout = findViewById(R.id.refreshLayout);
        // With load-more off, the load(true) listener below is not reached through the pull-up
        // gesture.
        refreshLayout.setEnableLoadMore(false);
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
     * more=true fetches the next page and appends it; more=false restarts at page 1 and replaces
     * the list.
     */
    private void load(final boolean more) {
        if (more) {
            page++;
        } else {
            page = 1;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("dealerId", distributor.getId());
            jsonObject.put("page.pageNo", page);
            // A page size of 1000 means a single page usually holds every yearly row.
            jsonObject.put("page.pageSize", 1000);
            // The parameters are first combined with login data, then wrapped for the report path;
            // the wrapped object replaces jsonObject and is what gets posted to the transfer
            // endpoint.
            jsonObject = MyHttpUtil.getEBApi(this, MyHttpUtil.getJsonObjWithLogin(this, jsonObject), "/sdlapi/api/eb/report/dealeryearmatchbyid");
            new DataManager(this).loadPostJsonInfoWithJson("https://api.dealer.example/prod-api/appdealer/api/transfer/invoke", jsonObject.toString()).subscribe(new HttpSubscriber<String>() {
                @Override
                public void onNext(String o) {
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    // The body is parsed twice: first as BaseResponse to read the status, then,
                    // only on status 0, as the list response.
                    BaseResponse baseResponse = new Gson().fromJson(o, BaseResponse.class);
                    if (baseResponse.getStatus() == 0) {
                        SaleYearModelListResponse listResponse = new Gson().fromJson(o, SaleYearModelListResponse.class);
                        // Example: a refresh that returns 3 rows followed by a load-more that
                        // returns 2 rows leaves 5 rows; a second refresh clears the list back to
                        // that page's rows.
                        if (more) {
                            data.addAll(listResponse.getData());
                        } else {
                            data.clear();
                            data.addAll(listResponse.getData());
                        }
                        commonAdapter.notifyDataSetChanged();
                    } else {
                        // A non-zero status shows the server message and leaves the current rows
                        // unchanged.
                        Toast.makeText(DistributorYearSaleActivity.this, "" + baseResponse.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    // A network or parse failure shows a generic error string after both
                    // indicators are stopped.
                    Toast.makeText(DistributorYearSaleActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                }
            });
        } catch (JSONException e) {
            // If building the request fails, no request is sent and only the stack trace is
            // printed.
            e.printStackTrace();
        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // The back view simply closes this screen.
                finish();
                break;
        }
    }
}
