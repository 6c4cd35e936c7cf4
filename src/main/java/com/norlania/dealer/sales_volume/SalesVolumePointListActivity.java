/*
 * Lists the terminals of one dealer, given by the "dealerId" extra, in a paged pull-to-refresh
 * list with search, showing each terminal's contact, location and latest delivery date. onCreate
 * reads the extras and finds the views, then initList attaches the adapter and calls autoRefresh.
 * The refresh and load-more listeners call load, which builds its request from page and name and
 * rewrites dataBeans for the adapter. Tapping a row's check button opens SalesVolumeListActivity
 * for that terminal, forwarding the dealer and brand extras.
 */
package com.norlania.dealer.sales_volume;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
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
import com.norlania.dealer.models.SalesModel;
import com.norlania.dealer.models.UserSingle;
import com.norlania.dealer.net.DataManager;
import com.norlania.dealer.net.HttpSubscriber;
import com.norlania.dealer.util.MyHttpUtil;
import com.norlania.dealer.util.MyStringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 销量终端列表
 */

public class SalesVolumePointListActivity extends BaseAppActivity implements View.OnClickListener {

    private CommonAdapter<SalesModel.DataBean> commonAdapter;
    private ListView mlist;
    private SmartRefreshLayout mrefreshLayout;
    /**
     * The adapter is built over this list instance, so it is cleared and refilled in place.
     */
    private List<SalesModel.DataBean> dataBeans = new ArrayList<>();
    private int page = 1;
    /**
     * Search text sent as "searchTotal"; it is set only by the search icon and kept for later
     * loads.
     */
    private String name = "";
    /**
     * Progress dialog shown during every list load.
     */
    private Dialog dialog;
    private EditText et_name;
    private String dealerId;
    private String brand;
    private String brandId;
    private String dealerName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sales_volume_point_list);
        // The extras are read before initList, because the first load it triggers sends dealerId.
        dealerId = getIntent().getStringExtra("dealerId");
        dealerName = getIntent().getStringExtra("dealerName");
        brand = getIntent().getStringExtra("brand");
        brandId = getIntent().getStringExtra("brandId");
        initBase();
        initView();
        initList();
        findViewById(R.id.back).setOnClickListener(this);
    }

    private void initList() {
        initMRefreshLayout();
        commonAdapter = new CommonAdapter<SalesModel.DataBean>(this, dataBeans, R.layout.activity_sales_volume_point_list_item) {
            @Override
            public void convert(ViewHolder holder, final SalesModel.DataBean dataBean) {
                // Keeps only the text before the first space of the delivery date, so a value
                // holding a date and a time shows just its first part. A missing date leaves an
                // empty string, which is passed to MyStringUtils.isNull along with " -".
                String lastDeliveryDate = "";
                if (!TextUtils.isEmpty(dataBean.getDeliveryDate())){
                    lastDeliveryDate = dataBean.getDeliveryDate().split(" ")[0];
                }
                holder.setText(R.id.txtName, dataBean.getContactPerson())//联系人
                        .setText(R.id.txtAddress, dataBean.getLocation())//地址
                        .setText(R.id.txtLatestDeliveryDate,MyStringUtils.isNull(lastDeliveryDate," -"));//最近一次销量时间

                holder.setOnClickListener(R.id.btn_check, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The terminal's id becomes "id" and its contact person becomes "name" in
                        // the sales-volume list; it is started without a result.
                        Intent intent = new Intent(SalesVolumePointListActivity.this, SalesVolumeListActivity.class);
                        intent.putExtra("id", dataBean.getId());
                        intent.putExtra("dealerId", dealerId);
                        intent.putExtra("name",dataBean.getContactPerson());
                        intent.putExtra("dealerName",dealerName);
                        intent.putExtra("brand",brand).putExtra("brandId",brandId);
                        startActivity(intent);
                    }
                });

            }

        };
        mlist.setAdapter(commonAdapter);
        mrefreshLayout.autoRefresh();
    }

    private void initView() {
        mlist = (ListView) findViewById(R.id.mlist);
        et_name = (EditText) findViewById(R.id.et_name);
        findViewById(R.id.iv_search).setOnClickListener(this);
    }

    /**
     * Fetches one page of the dealer's terminals. A refresh resets page to 1 and replaces
     * dataBeans; a load-more advances page and appends the reply only if it is still for the
     * current page.
     */
    private void load(final boolean isLoadMore) {
        if (isLoadMore)
            page++;
        else
            page = 1;
        // Snapshot used to tell whether a newer load has moved page before this reply arrived;
        // only then is the step-back skipped.
        final int requestPage = page;
        String url = "https://api.dealer.example/prod-api/appdealer/api/terminal/list";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("page.pageNo", page);
            jsonObject.put("page.pageSize", Constant.LIMIT);
            jsonObject.put("searchTotal", name);
            jsonObject.put("dealerId", dealerId);
            jsonObject.put("coordinate",UserSingle.getInstance().getLonLat());

            jsonObject = MyHttpUtil.getJsonObjWithLogin(this, jsonObject);
            Log.e("json", jsonObject.toString());
            // Shown on every load, including pull-to-refresh and load-more.
            dialog = ProgressUtil.createDialog(this, "正在连接");
            dialog.show();
            new DataManager(this).loadPostJsonInfoWithJson(url, jsonObject.toString())
                    .subscribe(new HttpSubscriber<String>() {
                        @Override
                        public void onNext(String s) {
                            mrefreshLayout.finishRefresh();
                            mrefreshLayout.finishLoadMore();
                            // Dismissed only while still showing; the field may already point to a
                            // dialog from a later load.
                            if (dialog!=null&&dialog.isShowing())
                            dialog.dismiss();
                            BaseResponse baseResponse = new Gson().fromJson(s, BaseResponse.class);
                            if (baseResponse != null && baseResponse.getStatus() == 0) {
                                SalesModel salesModel = new Gson().fromJson(s, SalesModel.class);
                                // A load-more reply with no page or no data counts as a mismatch,
                                // so it is ignored and page steps back.
                                if (isLoadMore) {
                                    // ignore pages that arrive after a newer request; any other
                                    // mismatched page is ignored too and the page steps back
                                    if (salesModel.getPage()!=null&&salesModel.getPage().getPageNo() == page&&salesModel.getData()!=null)
                                        dataBeans.addAll(salesModel.getData());
                                    else if (page == requestPage)
                                        page--;
                                } else {
                                    dataBeans.clear();
                                    // A successful refresh with no data leaves the list empty.
                                    if (salesModel.getData()!=null)
                                    dataBeans.addAll(salesModel.getData());
                                }
                                commonAdapter.notifyDataSetChanged();
                            } else {
                                // A failed load-more undoes its page++ unless a newer load has
                                // already changed page.
                                if (isLoadMore && page == requestPage)
                                    page--;
                                Toast.makeText(SalesVolumePointListActivity.this, baseResponse != null ? baseResponse.getMsg() : "", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            mrefreshLayout.finishRefresh();
                            mrefreshLayout.finishLoadMore();
                            if (isLoadMore && page == requestPage)
                                page--;
                            dialog.dismiss();
                            Toast.makeText(SalesVolumePointListActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initMRefreshLayout() {
        mrefreshLayout = (SmartRefreshLayout) findViewById(R.id.mrefreshLayout);

        mrefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                load(false);
            }
        });

        mrefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                load(true);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_search:
                // Search calls load(false) directly, so the progress dialog shows but the refresh
                // animation does not run.
                name = et_name.getText().toString();
                load(false);
                break;
            case R.id.back:
                finish();
                break;
        }
    }

}
