/*
 * Lists dealers page by page with pull-to-refresh and load-more, filtered by a free-text search
 * and by four organisation ids returned from CustomerStatementFilterActivity. The list view's
 * adapter is bound to dataBeans. load either replaces that list with page 1 or appends the next
 * page, then notifies the adapter. The filter screen hands its result back through the ModelSingle
 * singleton, and onActivityResult reads it before reloading page 1. Tapping a row's button opens
 * CustomerStatementInfoActivity for that row's dealerId.
 */
package com.norlania.dealer.customer_statement;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.norlania.dealer.models.CustomerFilterData;
import com.norlania.dealer.models.CustomerList;
import com.norlania.dealer.models.ModelSingle;
import com.norlania.dealer.net.DataManager;
import com.norlania.dealer.net.HttpSubscriber;
import com.norlania.dealer.util.MyHttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomerStatementActivity extends BaseAppActivity implements View.OnClickListener {


    /**
     * Request code that marks a result in onActivityResult as coming from the filter screen.
     */
    private static final int REQUEST_CODE_FILTER = 1001;
    private TextView txtDepartment;
    private TextView txtDistributorNumber;
    private TextView txtDistributorName;
    private ImageView btn_back;
    private TextView btn_check;
    private ListView mlist;
    private SmartRefreshLayout mrefreshLayout;

    /**
     * Backing list shared with commonAdapter; load only ever clears and refills this same list
     * before notifying the adapter that was built on it.
     */
    private List<CustomerList.DataBean> dataBeans = new ArrayList<>();
    private CommonAdapter<CustomerList.DataBean> commonAdapter;

    private Dialog dialog;
    /**
     * Last page requested, starting at 1; load-more raises it before the request and lowers it
     * again when the page is not accepted.
     */
    private int page = 1;//页数
    /**
     * Free-text term sent as searchTotal; only the search button sets it, and it is kept across
     * refreshes, load-more and filter changes.
     */
    private String name = "";


    private EditText et_name;


    /**
     * 更多查询条件
     */
    private String searchOfficeHead;
    /**
     * These four ids stay null until a filter result arrives, and they persist across refresh,
     * search and load-more.
     */
    private String searchOfficeBranch;
    private String searchOfficeDepartment;
    private String businessMaster;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_customer_statement);

        findViewById(R.id.btn_filter).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);

        // initView must run before initList, because initList sets the adapter on the mlist view
        // that initView finds.
        initBase();
        initView();//初始化控件
        initList();//数据请求
    }


    private void initList() {

        // The refresh layout and its listeners must be set up before autoRefresh below, which
        // fires onRefresh and so the first load(false).
        initMRefreshLayout();

        commonAdapter = new CommonAdapter<CustomerList.DataBean>(this, dataBeans, R.layout.iteam_customer_remainder) {
            @Override
            public void convert(ViewHolder holder, CustomerList.DataBean msg) {

                // Each row shows the dealer name, the dealer id and the office id; the setText
                // calls chain on the same holder.
                holder.setText(R.id.txtDistributorName, msg.getDealerName())
                        .setText(R.id.txtDistributorNumber, msg.getDealerId())
                        .setText(R.id.txtDepartment, msg.getOfficeId());

                holder.setOnClickListener(R.id.btn_check, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // msg is this row's own item, so the button opens the detail screen for
                        // that dealer's id.
                        startActivity(new Intent(CustomerStatementActivity.this, CustomerStatementInfoActivity.class)
                                .putExtra("dealerId",msg.getDealerId()));
                    }
                });
            }
        };
        mlist.setAdapter(commonAdapter);


        mrefreshLayout.autoRefresh();
    }


    private void initView() {
        txtDepartment = findViewById(R.id.txtDepartment);
        txtDistributorNumber = findViewById(R.id.txtDistributorNumber);
        txtDistributorName = findViewById(R.id.txtDistributorName);
        mlist = findViewById(R.id.mlist);
        et_name = findViewById(R.id.et_name);
        findViewById(R.id.iv_search).setOnClickListener(this);
    }


    /**
     * 数据加载
     *
     * @param isSearch true 加载下一页，false 重新加载第一页
     */
    private void load(boolean isSearch) {
        // isSearch true means load-more: from page 2 it requests page 3. false always restarts at
        // page 1.
        if (isSearch) {

            page += 1;

        } else {

            page = 1;

        }
        // Records the page this call asked for, so the reply can tell whether another load has
        // changed page in the meantime.
        final int requestPage = page;
        JSONObject json = new JSONObject();
        try {
            json.put("page.pageNo", page);//页数
            json.put("page.pageSize", Constant.LIMIT);//每页条数
            json.put("searchTotal", name);//客户综合
            // A null filter id makes put remove the key, so unset filters are left out of the
            // body.
            json.put("searchOfficeHead", searchOfficeHead);
            json.put("searchOfficeBranch", searchOfficeBranch);
            json.put("searchOfficeDepartment", searchOfficeDepartment);
            json.put("businessMaster", businessMaster);
            json = MyHttpUtil.getJsonObjWithLogin(this, json);
            dialog = ProgressUtil.createDialog(this, "\u6b63\u5728\u8fde\u63a5");
            dialog.show();


            DataManager dataManager = new DataManager(CustomerStatementActivity.this);
            dataManager.loadPostJsonInfoWithJson(
                    "https://ebsc.dealer.example/prod-api/appdealer/api/dealer/get_dealerList",
                    json.toString())
                    .subscribe(new HttpSubscriber<String>() {

                        @Override
                        public void onNext(String o) {
                            // Both indicators are stopped whatever started the load, since this
                            // handler does not know which one is active.
                            mrefreshLayout.finishRefresh();
                            mrefreshLayout.finishLoadMore();
                            dialog.dismiss();

                            BaseResponse baseResponse = new Gson().fromJson(o, BaseResponse.class);
                            if (baseResponse.getStatus() == 0) {
                                CustomerList customerList = new Gson().fromJson(o, CustomerList.class);

                                // Worked case: page is 4 and the server answers pageNo 4, so its
                                // rows are appended. If it answers 3 instead and page is still 4,
                                // page drops back to 3 so the next load-more asks for 4 again; if
                                // another load has already moved page, page is left alone.
                                if(isSearch){

                                    //请求回来的page页数 与 我传输的page页数一致，所以可以显示出来
                                    if(customerList.getPage().getPageNo() == page){

                                        dataBeans.addAll(customerList.getData());

                                    }else if(page == requestPage){
                                        page -= 1;
                                    }
                                }else{

                                    // Refresh, search and filter results replace the list, so rows
                                    // from earlier pages or filters disappear.
                                    dataBeans.clear();
                                    dataBeans.addAll(customerList.getData());
                                }


                                commonAdapter.notifyDataSetChanged();


                            } else {
                                // A rejected load-more lowers page again so the same page is
                                // retried; a rejected refresh leaves page at 1.
                                if (isSearch) {
                                    page -= 1;
                                }
                                Toast.makeText(CustomerStatementActivity.this, "" + baseResponse.getMsg(), Toast.LENGTH_SHORT).show();

                            }
                        }

                        @Override
                        public void onError(Throwable t) {
                            super.onError(t);
                            // Network errors undo the load-more increment in the same way before
                            // the indicators and dialog are closed.
                            if (isSearch) {
                                page -= 1;
                            }
                            mrefreshLayout.finishRefresh();
                            mrefreshLayout.finishLoadMore();
                            dialog.dismiss();
                            Toast.makeText(CustomerStatementActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();

                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK from the filter screen is handled; a plain back press from there leaves
        // the current filters and list unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_FILTER) {
                // The filter result is read from the ModelSingle singleton, not from the Intent,
                // and it must be a CustomerFilterData or the cast throws.
                CustomerFilterData filterData = (CustomerFilterData) ModelSingle.getInstance().getModel();
                searchOfficeHead = filterData.getXsgsId();//总公司
                searchOfficeBranch = filterData.getXsdqId();//大区
                searchOfficeDepartment = filterData.getXsksId();//部
                businessMaster = filterData.getXszrId();//业务

                // All four ids are overwritten, including with null, and the list restarts at page
                // 1.
                load(false);//请求数据，人为筛选

            }
        }
    }

    private void initMRefreshLayout() {
        mrefreshLayout = findViewById(R.id.mrefreshLayout);
        mrefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {


                //刷新重新请求
                load(false);
            }
        });
        mrefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {


                //分页继续请求
                load(true);
            }
        });
    }

    /**
     * Dismisses a dialog that is still showing when the screen closes before a reply arrives.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:

                finish();
                break;
            case R.id.btn_filter:

                Intent intent = new Intent(CustomerStatementActivity.this, CustomerStatementFilterActivity.class);
                startActivityForResult(intent, REQUEST_CODE_FILTER);
                break;
            case R.id.iv_search://查询按钮

                // The search term is captured only here, so text typed without pressing search is
                // not sent by refresh or load-more.
                name = et_name.getText().toString();

                load(false);//加载数据


                break;
        }
    }
}
