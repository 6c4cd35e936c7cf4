/*
 * Shows a paged list of one terminal's matched sales figures, for either the current quarter or
 * the current year, as chosen by the "type" extra. onCreate reads the terminal id and type, builds
 * the list and starts an automatic refresh, which runs load(false). Pull-to-refresh and load-more
 * both go through load, which posts the terminal id, page number and page size and then fills the
 * shared data list behind the adapter. The page field is shared by all requests and steps back
 * when a load-more fails, so the next attempt asks for the same page again.
 */
package com.norlania.dealer.terminal_dealer;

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
import com.norlania.dealer.models.BaseResponse;
import com.norlania.dealer.models.SaleYearYangModel;
import com.norlania.dealer.models.SaleYearYangModelListResponse;
import com.norlania.dealer.net.DataManager;
import com.norlania.dealer.net.HttpSubscriber;
import com.norlania.dealer.util.MyHttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckProportioningSalesActivity extends BaseAppActivity implements View.OnClickListener {

    /**
     * Any value other than 1 is requested as quarterly data, because load adds the "type" key only
     * when type equals 1.
     */
    private int type = 0;
    RefreshLayout refreshLayout;
    private ListView listView;
    private TextView title,txtBrand, txtTechnology,
            txtFormulaRate,txtBalance,txtTotalBalance,
            txtLastYearSalesVolume,txtThisYearSalesVolume,txtLastYearTotal,txtThisYearTotal;
    private String id;
    private CommonAdapter<SaleYearYangModel> commonAdapter;
    /**
     * Passed by reference to the adapter, so rows change only by editing this list in place and
     * then calling notifyDataSetChanged.
     */
    private List<SaleYearYangModel> data = new ArrayList<>();
    /**
     * One-based number of the last page asked for. Refresh resets it to 1, and load-more raises it
     * by one before the request is built.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_proportioning_sales);
        id= getIntent().getStringExtra("id");
        // Read before initList runs, because initList starts the first load and the request body
        // depends on type.
        type=getIntent().getIntExtra("type",0);//0本季度，1本年度
        initBase();
        initList();
        title= findViewById(R.id.title);
        // Only the title and two column headings differ per type. A value other than 0 or 1 keeps
        // the layout's own texts.
        if(type==0){
            title.setText("查看本季度配比销量");
            ((TextView)findViewById(R.id.label3)).setText("去年本季销量");
            ((TextView)findViewById(R.id.label4)).setText("本季销量");
        }else if(type==1){
            title.setText("查看本年度配比销量");
            ((TextView)findViewById(R.id.label3)).setText("去年销量");
            ((TextView)findViewById(R.id.label4)).setText("本年销量");
        }

    }


    private void initList() {
        initRefreshLayout();
        listView = (ListView) findViewById(R.id.list);

        // Each row maps six model fields onto text0 to text5 of item_sale_year, in this order:
        // technology, matchEq, brandId, last year's season sales, current season sales and the
        // difference.
        commonAdapter = new CommonAdapter<SaleYearYangModel>(this, data, R.layout.item_sale_year) {
            @Override
            public void convert(ViewHolder viewHolder, SaleYearYangModel saleYearYangModel) {

                viewHolder.setText(R.id.text0,saleYearYangModel.getTechnology());
                viewHolder.setText(R.id.text1,saleYearYangModel.getMatchEq());
                viewHolder.setText(R.id.text2,saleYearYangModel.getBrandId());
                viewHolder.setText(R.id.text3,saleYearYangModel.getLastYearCurrentSeasonSales());
                viewHolder.setText(R.id.text4,saleYearYangModel.getCurrentSeasonSales());
                viewHolder.setText(R.id.text5,saleYearYangModel.getDifferences());
            }
        };
        listView.setAdapter(commonAdapter);
        // Fires the refresh listener set in initRefreshLayout, so the first page is fetched
        // through load(false) once the adapter is attached.
        refreshLayout.autoRefresh();
    }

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
     * 加载
     *
     * @param isLoadMore 是否加载下一页
     */
    private void load(final boolean isLoadMore) {
        if (isLoadMore) {
            page = page + 1;
        } else {
            page = 1;
        }
        // Captured so the reply can tell whether page still belongs to this request. A refresh or
        // another load-more made while this one is in flight changes page.
        final int requestedPage = page;
        JSONObject object = new JSONObject();
        try {
            object.put("terminalId", id);
            object.put("page.pageNo", page);
            object.put("page.pageSize", Constant.LIMIT);
            // The quarterly case sends no type key at all.
            if(type==1) {
                object.put("type", "1");//0本季度，1本年度

            }
            // MyHttpUtil adds the login data to the parameters before they are posted.
            JSONObject postObj = MyHttpUtil.getJsonObjWithLogin(this, object);
            DataManager manager = new DataManager(this);
            manager.loadPostJsonInfoWithJson("https://dealer-api.example/prod-api/appdealer/api/terminal/visit/portal/current_sale", postObj.toString())
                    .subscribe(new HttpSubscriber<String>() {
                        @Override
                        public void onNext(String result) {
                            // Both finish calls run on every reply, so whichever indicator started
                            // this load is stopped.
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();
                            // The reply is parsed first as BaseResponse only to read the status.
                            // Only status 0 is parsed again into the list response.
                            BaseResponse response = new Gson().fromJson(result, BaseResponse.class);
                            if (response.getStatus() == 0) {
                                SaleYearYangModelListResponse listResponse = new Gson().fromJson(result, SaleYearYangModelListResponse.class);
                                // Load-more appends the reply for the page still current, and a
                                // reply that echoes another page steps it back. Refresh replaces
                                // the rows.
                                if (isLoadMore) {
                                    // For example, after page 1, load-more sets page and
                                    // requestedPage to 2. A reply that echoes pageNo 2 is
                                    // appended, and one that echoes 1 sets page back to 1. A reply
                                    // that arrives after a refresh has reset page to 1 is dropped
                                    // and leaves page alone.
                                    if (page == requestedPage && (listResponse.getPage() == null || listResponse.getPage().getPageNo() == requestedPage)) {
                                        data.addAll(listResponse.getData());
                                    } else if (page == requestedPage) {
                                        page--;
                                    }
                                } else {
                                    // The same list object is cleared in place, because the
                                    // adapter holds that reference.
                                    data.clear();
                                    data.addAll(listResponse.getData());
                                }
                                commonAdapter.notifyDataSetChanged();
                            } else {
                                if (isLoadMore) {
                                    // Undoes the increment made at the top of load, so a retried
                                    // load-more asks for the same page. A failed refresh leaves
                                    // page at 1.
                                    page--;
                                }
                                // Joining with an empty string makes a null message show as the
                                // text "null" instead of reaching makeText as null.
                                Toast.makeText(CheckProportioningSalesActivity.this, "" + response.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // HttpSubscriber's own error handling runs first. This screen then
                            // stops the indicators and rolls the page back, as it does for a
                            // non-zero status.
                            super.onError(e);
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();
                            if (isLoadMore) {
                                page--;
                            }
                            Toast.makeText(CheckProportioningSalesActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
    }

}
