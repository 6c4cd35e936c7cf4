/*
 * Shows the sales-volume records of one terminal node, identified by the "id" extra, in a paged
 * pull-to-refresh list, and lets the user search, add, edit or delete records according to their
 * role rights. onCreate reads the intent extras, then initList wires the refresh layout and
 * adapter and calls autoRefresh. The refresh listener then calls load(false) for page 1, and
 * pulling up calls load(true) for the next page. The fields page, name and dataBeans are shared
 * state: load reads page and name to build the request and rewrites dataBeans, which the adapter
 * renders. The add and edit screens are opened for result, and a RESULT_OK return reloads page 1.
 */
package com.norlania.dealer.sales_volume;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigtotoro.adapter.CommonAdapter;
import com.bigtotoro.adapter.ViewHolder;
import com.bigtotoro.util.ProgressUtil;
import com.bigtotoro.util.ToastUtil;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.norlania.dealer.BaseAppActivity;
import com.norlania.dealer.Constant;
import com.norlania.dealer.R;
import com.norlania.dealer.models.BaseResponse;
import com.norlania.dealer.models.SalesVolumeModel;
import com.norlania.dealer.models.UserSingle;
import com.norlania.dealer.net.DataManager;
import com.norlania.dealer.net.HttpSubscriber;
import com.norlania.dealer.util.MyHttpUtil;
import com.norlania.dealer.util.RoleUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 销量列表
 */

public class SalesVolumeListActivity extends BaseAppActivity implements View.OnClickListener {

    /**
     * Renders dataBeans; it must be sent notifyDataSetChanged after every change to that list.
     */
    private CommonAdapter<SalesVolumeModel.DataBean> commonAdapter;
    private ListView mlist;
    private SmartRefreshLayout mrefreshLayout;
    /**
     * The adapter is built over this same list instance, so it is cleared and refilled in place
     * and never replaced.
     */
    private List<SalesVolumeModel.DataBean> dataBeans = new ArrayList<>();
    /**
     * Current 1-based page number: refresh resets it to 1, load-more increments it, and a failed
     * or mismatched load-more steps it back.
     */
    private int page = 1;
    /**
     * Search text sent as "searchTotal"; it stays empty until the search icon is tapped and is
     * then kept for later refreshes and load-more calls.
     */
    private String name = "";
    /**
     * Progress dialog shown while a delete request is running.
     */
    private Dialog dialog;
    private EditText et_name;
    private TextView txtProductName;
    private TextView txtDeliveryDate;
    private TextView txtWeight;
    private TextView txtBrand;
    private TextView txtTechnology;
    private TextView txtFormulaRate;
    /**
     * Terminal node id from the "id" extra; it is sent as "kjTerminalNodeId" to filter the list.
     */
    private String id;
    /**
     * These extras are not used in requests; they are forwarded unchanged to the add screen.
     */
    private String dealerId;
    private String brand;
    private String brandId;
    private String dealerName;
    private String contactName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sales_volume_list);
        initBase();
        // initView must come before initList, because initList sets the adapter on mlist, which
        // initView looks up.
        initView();
        id = getIntent().getStringExtra("id");
        dealerId = getIntent().getStringExtra("dealerId");
        dealerName = getIntent().getStringExtra("dealerName");
        brand = getIntent().getStringExtra("brand");
        brandId = getIntent().getStringExtra("brandId");
        contactName = getIntent().getStringExtra("name");
        // Without the "terminal:sales:add" right the add button is hidden; its click listener is
        // still registered below.
        if (!RoleUtil.haveRight(this, "terminal:sales:add")){
            findViewById(R.id.btn_add).setVisibility(View.GONE);
        }else {
            findViewById(R.id.btn_add).setVisibility(View.VISIBLE);
        }
        findViewById(R.id.btn_add).setOnClickListener(this);
        // Runs after the extras are read, because the refresh it starts sends id in the request
        // body.
        initList();
        findViewById(R.id.back).setOnClickListener(this);
    }

    private void initList() {
        initMRefreshLayout();
        commonAdapter = new CommonAdapter<SalesVolumeModel.DataBean>(this, dataBeans, R.layout.activity_sales_volume_list_item) {
            @Override
            public void convert(ViewHolder holder, final SalesVolumeModel.DataBean dataBean) {
                // Rights are checked on every row bind, so each row shows edit and delete only for
                // users holding the matching right.
                if (!RoleUtil.haveRight(SalesVolumeListActivity.this, "terminal:sales:edit")){
                    holder.setVisible(R.id.btn_modity,false);
                }else {
                    holder.setVisible(R.id.btn_modity,true);
                }
                if (!RoleUtil.haveRight(SalesVolumeListActivity.this, "terminal:sales:delete")){
                    holder.setVisible(R.id.btn_delete,false);
                }else {
                    holder.setVisible(R.id.btn_delete,true);
                }

                holder.setText(R.id.txtProductName, "终端联系人: "+dataBean.getContactPerson())
                        .setText(R.id.txtDeliveryDate, dataBean.getDeliveryTime())
                        .setText(R.id.txtCreateData, dataBean.getCreateTime())
                        .setText(R.id.txtBrand, dataBean.getBrandName())
                        .setText(R.id.txtTechnology, dataBean.getTechnologyName())
                        .setText(R.id.txtFormulaRate, dataBean.getMatchEq())
                        .setText(R.id.txtWeight, dataBean.getSalesVolume());
                // Edit opens the modify screen with this screen's own extras plus the record id as
                // "salesVolumeId". It is opened for result, so a RESULT_OK return reloads the
                // list.
                holder.setOnClickListener(R.id.btn_modity, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(SalesVolumeListActivity.this, ModifySalesVolumePointActivity.class);
                        intent.putExtra("id",getIntent().getStringExtra("id"));
                        intent.putExtra("dealerId",getIntent().getStringExtra("dealerId"));
                        intent.putExtra("name",getIntent().getStringExtra("name"));
                        intent.putExtra("dealerName",getIntent().getStringExtra("dealerName"));
                        intent.putExtra("salesVolumeId", dataBean.getId());
                        intent.putExtra("brand",getIntent().getStringExtra("brand"));
                        intent.putExtra("brandId",getIntent().getStringExtra("brandId"));
                        startActivityForResult(intent,REQUEST_CODE_FILTER);
                    }
                });
                holder.setOnClickListener(R.id.btn_delete, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Delete asks for confirmation first; only the positive button sends the
                        // request.
                        new AlertDialog.Builder(SalesVolumeListActivity.this)
                                .setTitle("温馨提示")
                                .setMessage("确定删除吗")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The row's adapter position is captured so the entry can
                                        // later be removed from dataBeans without a reload.
                                        postFeedback(dataBean.getId(),holder.getPosition());
                                    }
                                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create().show();
                    }
                });
            }

        };

        mlist.setAdapter(commonAdapter);
        // autoRefresh fires the refresh listener, which loads page 1.
        mrefreshLayout.autoRefresh();
    }

    private void initView() {
        mlist = (ListView) findViewById(R.id.mlist);
        et_name = (EditText) findViewById(R.id.et_name);
        findViewById(R.id.iv_search).setOnClickListener(this);
    }

    /**
     * Fetches one page of this terminal's records. With isLoadMore false it resets page to 1 and
     * replaces dataBeans; with true it advances page and appends the reply, provided the reply is
     * still for the current page.
     */
    private void load(final boolean isLoadMore) {
        if (isLoadMore)
            page++;
        else
            page = 1;
        // Snapshot of the page this request asks for. Example: a load-more sets page and
        // requestPage to 2; if a refresh resets page to 1 before the reply arrives, the page-2
        // reply fails the pageNo check, and because page (1) no longer equals requestPage (2),
        // page is not stepped back.
        final int requestPage = page;
        String url = "https://api.dealer.example/prod-api/appdealer/api/terminal/sales/list";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("page.pageNo", page);
            jsonObject.put("page.pageSize", Constant.LIMIT);
            jsonObject.put("searchTotal", name);
            jsonObject.put("kjTerminalNodeId", id);
            jsonObject.put("coordinate", UserSingle.getInstance().getLonLat());
            // MyHttpUtil adds login data to the body, and its result replaces jsonObject.
            jsonObject = MyHttpUtil.getJsonObjWithLogin(this, jsonObject);
            Log.e("json", jsonObject.toString());
            new DataManager(this).loadPostJsonInfoWithJson(url, jsonObject.toString())
                    .subscribe(new HttpSubscriber<String>() {
                        @Override
                        public void onNext(String s) {
                            // Both indicators are stopped, because either one may have started
                            // this request.
                            mrefreshLayout.finishRefresh();
                            mrefreshLayout.finishLoadMore();
                            BaseResponse baseResponse = new Gson().fromJson(s, BaseResponse.class);
                            // Status 0 means success; any other status, or a null parse, shows the
                            // server message or an empty toast instead.
                            if (baseResponse != null && baseResponse.getStatus() == 0) {
                                SalesVolumeModel salesModel = new Gson().fromJson(s, SalesVolumeModel.class);
                                if (isLoadMore) {
                                    // ignore pages that arrive after a newer request; any other
                                    // mismatched page is ignored too and the page steps back
                                    if (salesModel.getPage().getPageNo() == page)
                                        dataBeans.addAll(salesModel.getData());
                                    else if (page == requestPage)
                                        page--;
                                } else {
                                    // A refresh replaces the whole list in place.
                                    dataBeans.clear();
                                    dataBeans.addAll(salesModel.getData());
                                }
                                commonAdapter.notifyDataSetChanged();
                            } else {
                                // A failed load-more undoes its page++ so the next pull-up asks
                                // for the same page again, unless a newer load has already moved
                                // page.
                                if (isLoadMore && page == requestPage)
                                    page--;
                                Toast.makeText(SalesVolumeListActivity.this, baseResponse != null ? baseResponse.getMsg() : "", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            mrefreshLayout.finishRefresh();
                            mrefreshLayout.finishLoadMore();
                            if (isLoadMore && page == requestPage)
                                page--;
                            Toast.makeText(SalesVolumeListActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a delete request for the record id and, on status 0, removes the entry at position
     * from dataBeans. A progress dialog covers the request and is dismissed on both success and
     * error.
     */
    private void postFeedback(final String id, final int position) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", id);
            jsonObject = MyHttpUtil.getJsonObjWithLogin(this, jsonObject);
            dialog = ProgressUtil.createDialog(this, "正在连接");
            dialog.show();
            new DataManager(this).loadPostJsonInfoWithJson("https://api.dealer.example/prod-api/appdealer/api/terminal/sales/delete", jsonObject.toString())
                    .subscribe(new HttpSubscriber<String>() {
                        @Override
                        public void onNext(String s) {
                            dialog.dismiss();
                            BaseResponse baseResponse = new Gson().fromJson(s, BaseResponse.class);
                            if (baseResponse.getStatus() == 0) {
                                ToastUtil.showOnUi(SalesVolumeListActivity.this, "删除成功");
                                dataBeans.remove(position);
                                commonAdapter.notifyDataSetChanged();
                            } else {
                                Toast.makeText(SalesVolumeListActivity.this, baseResponse.getMsg() + "", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            dialog.dismiss();
                            Toast.makeText(SalesVolumeListActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                        }
                    });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds pull-down to load(false) and pull-up to load(true).
     */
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

    /**
     * Shared by the add and modify screens, so a RESULT_OK from either one reloads the list.
     */
    private static final int REQUEST_CODE_FILTER = 1001;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent Main) {
        super.onActivityResult(requestCode, resultCode, Main);
        // Cancelled or other returns leave the list as it is.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_FILTER) {
            load(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_search:
                // The text is stored before the refresh, so load(false) sends it and later
                // load-more pages use the same filter.
                name = et_name.getText().toString();
                mrefreshLayout.autoRefresh();
                break;
            case R.id.btn_add:
                // The add screen gets the terminal, contact, dealer and brand extras, and is
                // opened for result so an OK return reloads the list.
                Intent intent = new Intent(this, AddSalesVolumePointActivity.class);
                intent.putExtra("id",id);
                intent.putExtra("dealerId",dealerId);
                intent.putExtra("name",contactName);
                intent.putExtra("dealerName",dealerName);
                intent.putExtra("brand",brand).putExtra("brandId",brandId);
                startActivityForResult(intent,REQUEST_CODE_FILTER);
                break;
            case R.id.back:
                finish();
                break;
        }
    }

}
