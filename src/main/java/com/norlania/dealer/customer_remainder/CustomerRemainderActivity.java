/*
 * Shows a paged, searchable list of dealers fetched from the server, with pull-to-refresh and
 * pull-up load-more. onCreate wires the views, then initList attaches the adapter and calls
 * autoRefresh, whose refresh listener runs load(false); a pull-up runs load(true). load builds a
 * JSON body from the shared page counter, the search text and four filter ids, posts it, and
 * merges the parsed rows into dataBeans before notifying the adapter. The search icon and the
 * filter screen's result both update those fields and restart at page one, and each row's button
 * opens a detail screen for that dealer.
 */
package com.norlania.dealer.customer_remainder;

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

public class CustomerRemainderActivity extends BaseAppActivity implements View.OnClickListener {

    private TextView txtDistributorName;
    private TextView txtDistributorNumber;
    private TextView txtDepartment;

    private ListView mlist;
    private CommonAdapter<CustomerList.DataBean> commonAdapter;
    /**
     * Backing list handed to the adapter; load clears or appends to it in place and then notifies
     * the adapter, so it is mutated rather than reassigned.
     */
    private List<CustomerList.DataBean> dataBeans=new ArrayList<>();
    private SmartRefreshLayout mrefreshLayout;
    /**
     * One-based page of the latest request; load moves it before sending, and rollBackPage undoes
     * a failed load-more step.
     */
    private int page=1;
    /**
     * Search text sent as searchTotal on every request, load-more included, until the search icon
     * is tapped again.
     */
    private String name="";
    private EditText et_name;
    /**
     * Filter ids from the filter screen; they stay null until it returns, and org.json's put
     * removes a key whose value is null, so unset filters are left out of the request body.
     */
    private String searchOfficeHead;
    private String searchOfficeBranch;
    private String searchOfficeDepartment;
    private String businessMaster;

    private static final int REQUEST_CODE_FILTER = 1001; //过滤

    private Dialog dialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_remainder);

        findViewById(R.id.btn_filter).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);

        // initView must run before initList, because initList uses the mlist found there.
        initBase();
        initView();

        initList();
    }

    private void initList(){

        initMRefreshLayout();
        // Each row shows the dealer's name, dealer id and office id; the check button passes the
        // dealer id as the dealerId extra to the detail screen.
        commonAdapter = new CommonAdapter<CustomerList.DataBean>(this, dataBeans, R.layout.iteam_customer_remainder) {
            @Override
            public void convert(ViewHolder holder, final CustomerList.DataBean dataBean) {
                holder.setText(R.id.txtDistributorName,dataBean.getDealerName());
                holder.setText(R.id.txtDistributorNumber,dataBean.getDealerId());
                holder.setText(R.id.txtDepartment,dataBean.getOfficeId());

                holder.setOnClickListener(R.id.btn_check, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(CustomerRemainderActivity.this,CustomerRemainderInfoActivity.class);
                        intent.putExtra("dealerId",dataBean.getDealerId());
                        startActivity(intent);
                    }
                });
            }
        };

        mlist.setAdapter(commonAdapter);

        // Fires the refresh listener set in initMRefreshLayout, so the first page is fetched
        // through load(false) once the adapter is attached.
        mrefreshLayout.autoRefresh();
    }

    private void initView() {

        txtDistributorName=findViewById(R.id.txtDistributorName);
        txtDistributorNumber=findViewById(R.id.txtDistributorNumber);
        txtDepartment=findViewById(R.id.txtDepartment);
        mlist=findViewById(R.id.mlist);
        et_name=findViewById(R.id.et_name);

        findViewById(R.id.iv_search).setOnClickListener(this);
    }

    /**
     * isMore true asks for the next page and appends its rows; false restarts at page one and
     * replaces the list.
     */
    private void load(final boolean isMore){
        if (isMore){
            page++;
        }else {
            page=1;
        }
        // Snapshot of the page this call asks for, so its callbacks roll back only their own step
        // even if another load has moved page in the meantime.
        final int requestPage=page;

        JSONObject object = new JSONObject();
        try {
            object.put("page.pageNo",page);
            object.put("page.pageSize",Constant.LIMIT);
            object.put("searchTotal",name);
            object.put("searchOfficeHead",searchOfficeHead);
            object.put("searchOfficeBranch",searchOfficeBranch);
            object.put("searchOfficeDepartment",searchOfficeDepartment);
            object.put("businessMaster",businessMaster);
            // Wraps the query in the logged-in request envelope built by MyHttpUtil.
            JSONObject json = MyHttpUtil.getJsonObjWithLogin(this, object);
            dialog = ProgressUtil.createDialog(CustomerRemainderActivity.this, "正在连接");
            dialog.show();

            DataManager dataManager = new DataManager(this);
            dataManager.loadPostJsonInfoWithJson("https://api.dealer.example/prod-api/appdealer/api/dealer/get_dealerList",json.toString()).subscribe(new HttpSubscriber<String>() {
                @Override
                public void onNext(String s) {

                    // Both indicators are finished whichever gesture started the load, so neither
                    // spinner is left running.
                    mrefreshLayout.finishRefresh();
                    mrefreshLayout.finishLoadMore();
                    dialog.dismiss();
                    BaseResponse baseResponse = new Gson().fromJson(s, BaseResponse.class);
                    // A status of 0 marks success; the same body is then parsed a second time as
                    // CustomerList to get the rows.
                    if (baseResponse.getStatus() == 0) {
                        CustomerList customerList = new Gson().fromJson(s, CustomerList.class);
                        if (isMore){
                            // Rows are appended only if the server echoes the current page; for
                            // example, after page moves from 3 to 4, a reply with pageNo 3 is
                            // dropped and rollBackPage(4) returns page to 3.
                            if (customerList.getPage().getPageNo()==page)
                            dataBeans.addAll(customerList.getData());
                            else rollBackPage(requestPage);
                        }else {
                            dataBeans.clear();
                            dataBeans.addAll(customerList.getData());
                        }

                        commonAdapter.notifyDataSetChanged();
                    }else{
                        // A failed load-more steps the counter back so the next pull-up asks for
                        // the same page again; a refresh needs no rollback because page is already
                        // 1.
                        if (isMore) rollBackPage(requestPage);
                        Toast.makeText(CustomerRemainderActivity.this, ""+baseResponse.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);

                    mrefreshLayout.finishRefresh();
                    mrefreshLayout.finishLoadMore();
                    dialog.dismiss();
                    if (isMore) rollBackPage(requestPage);
                    Toast.makeText(CustomerRemainderActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Decrements page only while it still equals the page the failed call asked for and is above
     * 1; if a later load has already changed page, or it is page 1, nothing changes.
     */
    private void rollBackPage(int requested) {
        if (page==requested && page>1) {
            page--;
        }
    }

    private void initMRefreshLayout() {
        mrefreshLayout = (SmartRefreshLayout) findViewById(R.id.mrefreshLayout);
        //下拉刷新
        mrefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                load(false);
            }
        });
        //上拉加载
        mrefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                load(true);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK &&(requestCode == REQUEST_CODE_FILTER )) {

            // The filter screen passes its CustomerFilterData through the ModelSingle holder,
            // storing it just before it finishes with RESULT_OK, so it is read here rather than
            // from the Intent.
            CustomerFilterData data1=(CustomerFilterData) ModelSingle.getInstance().getModel();

            searchOfficeHead =data1.getXsgsId();;
            searchOfficeBranch =data1.getXsdqId();
            searchOfficeDepartment =data1.getXsksId();
            businessMaster=data1.getXszrId();

            // New filters restart the list from page one.
            load(false);

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.btn_filter:
                startActivityForResult(new Intent(CustomerRemainderActivity.this, CustomerRemainderFilterActivity.class), REQUEST_CODE_FILTER);
                break;
            case R.id.iv_search:
                // The typed text is kept in name so that later load-more calls use the same
                // search.
                name = et_name.getText().toString();
                load(false);
                break;
        }
    }

}
