/*
 * Shows a paged, searchable and filterable list of salesmen inside a SmartRefreshLayout.
 * Pull-to-refresh reloads page 1 and replaces the rows, and load-more fetches the next page and
 * appends it. Filter values come back from the filter screen through ModelSingle, the search text
 * is read from the edit box on every request, and tapping a row opens the detail screen for that
 * record's id. OK results from the add and detail screens start a fresh refresh.
 */
package com.norlania.dealer.BelongSalesman;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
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
import com.norlania.dealer.models.BelongDistriButorFilter;
import com.norlania.dealer.models.BelongSalesInfo;
import com.norlania.dealer.models.ModelSingle;
import com.norlania.dealer.net.DataManager;
import com.norlania.dealer.net.HttpSubscriber;
import com.norlania.dealer.util.MyHttpUtil;
import com.norlania.dealer.util.RoleUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BelongSalesmanListActivity extends BaseAppActivity implements View.OnClickListener {

    private TextView txtBelongDistributor, txtPhone, txtName, txtGender, txtState;
    private ListView mlist;
    /**
     * These codes tell results apart in onActivityResult: a filter result reloads with the new
     * filter, and add and detail results auto-refresh.
     */
    private static final int REQUEST_CODE_FILTER = 1001;
    private static final int REQUEST_CODE_1002 = 1002;
    private static final int REQUEST_CODE_INFO = 1003;
    private CommonAdapter<BelongSalesInfo.DataBean> commonAdapter;
    /**
     * dataBeans is both the list the adapter shows and the list that row taps index into. It is
     * changed only in load's reply handler, and each change is followed by notifyDataSetChanged.
     */
    private List<BelongSalesInfo.DataBean> dataBeans = new ArrayList<>();
    private SmartRefreshLayout mrefreshLayout;
    /**
     * page is the 1-based page last requested. load increments it before a load-more request and
     * steps it back when that request fails or the reply is for another page.
     */
    private int page = 1;
    private Dialog dialog;
    /**
     * These stay null until a filter result arrives. org.json's put with null omits the key, so an
     * unfiltered request sends none of them.
     */
    private String dealerId, status, audit;
    private EditText et_name;
    private String name = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_belong_salesman_list);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.btn_add).setOnClickListener(this);
        findViewById(R.id.btn_filter).setOnClickListener(this);
        initBase();
        // initView must run before initList, since initList sets the adapter on mlist and load
        // reads et_name.
        initView();
        initList();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initList() {
        // The refresh layout is set up first because the autoRefresh at the end of initList goes
        // through its onRefresh listener, and that first load(false) fills the list.
        initMRefreshLayout();
        commonAdapter = new CommonAdapter<BelongSalesInfo.DataBean>(this, this.dataBeans, R.layout.activity_belong_salesman_list_item) {
            @Override
            public void convert(ViewHolder holder, BelongSalesInfo.DataBean bean) {
                // A null field is written as empty text, so a recycled row keeps nothing of another.
                holder.setText(R.id.txtName, bean.getName() != null ? bean.getName() : "");
                holder.setText(R.id.txtState, "");
                holder.setText(R.id.txtGender, "");
                // A null status leaves the state text empty. Otherwise the label follows the same
                // order as the detail screen: status "1" first, then audit "-1", then any audit
                // other than "0", and audit "0" last.
                if (bean.getStatus() != null) {
                    if ("1".equals(bean.getStatus())) {
                        holder.setText(R.id.txtState, "(启用)");
                    } else {
                        if ("-1".equals(bean.getAudit())) {
                            holder.setText(R.id.txtState, "(驳回)");
                        } else {
                            if (!"0".equals(bean.getAudit())) {
                                holder.setText(R.id.txtState, "(审批中)");
                            } else {
                                holder.setText(R.id.txtState, "(停用)");
                            }
                        }
                    }
                }
                if (bean.getSex() != null) {
                    // Here only sex "0" picks the first label; any other non-null code picks the
                    // second, and null stays empty.
                    holder.setText(R.id.txtGender, "0".equals(bean.getSex()) ? "女" : "男");
                }
                holder.setText(R.id.txtPhone, bean.getMobile() != null ? bean.getMobile() : "");
                holder.setText(R.id.txtBelongDistributor, bean.getDealer() != null && bean.getDealer().getDealerName() != null
                        ? bean.getDealer().getDealerName() : "");

            }

        };
        mlist.setAdapter(commonAdapter);
        mlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(BelongSalesmanListActivity.this, BelongSalesmanInfoActivity.class);
                // position is used directly as an index into dataBeans. The detail screen is
                // started for a result so that an OK from it refreshes this list.
                intent.putExtra("id", dataBeans.get(position).getId());
                startActivityForResult(intent, REQUEST_CODE_INFO);
            }
        });
        mrefreshLayout.autoRefresh();
    }

    private void initView() {
        txtBelongDistributor = findViewById(R.id.txtBelongDistributor);
        txtPhone = findViewById(R.id.txtPhone);
        txtName = findViewById(R.id.txtName);
        txtGender = findViewById(R.id.txtGender);
        txtState = findViewById(R.id.txtState);
        mlist = findViewById(R.id.mlist);
        et_name = (EditText) findViewById(R.id.et_name);
        findViewById(R.id.iv_search).setOnClickListener(this);
    }

    /**
     * b true means load more; false means refresh or search. Example: after two pages have loaded,
     * page is 2, and load(true) makes it 3 with requestPage 3. If the reply's pageNo is 3, the
     * rows are appended. If it is 2, nothing is added and page returns to 2, unless another load
     * has changed page in the meantime.
     */
    private void load(boolean b) {
        if (b) {
            page++;
        } else {
            page = 1;
        }
        // requestPage keeps the page this request asked for, so the reply handler can tell whether
        // another load has since moved page before stepping it back.
        final int requestPage = page;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("page.pageNo", page);
            jsonObject.put("page.pageSize", Constant.LIMIT);
            // The search text is read from et_name at request time, so a refresh or load-more
            // after typing uses the new text even without pressing search.
            jsonObject.put("searchTotal", et_name.getText().toString());
            jsonObject.put("dealerId", dealerId);
            jsonObject.put("status", status);
            jsonObject.put("audit", audit);
            JSONObject json = MyHttpUtil.getJsonObjWithLogin(this, jsonObject);
            Log.e("json", json.toString());
            dialog = ProgressUtil.createDialog(this, "正在连接");
            dialog.show();
            DataManager dataManager = new DataManager(this);
            dataManager.loadPostJsonInfoWithJson("https://api.dealer.example/prod-api/appdealer/api/saleman/list", json.toString()).subscribe(new HttpSubscriber<String>() {
                @Override
                public void onNext(String response) {

                    // Both the refresh and load-more indicators are finished on every reply,
                    // whichever one started the request.
                    mrefreshLayout.finishRefresh();
                    mrefreshLayout.finishLoadMore();
                    dialog.dismiss();
                    BaseResponse baseResponse = new Gson().fromJson(response, BaseResponse.class);
                    // Gson returns null for empty input, so an empty reply counts as a failure and
                    // shows no toast.
                    if (baseResponse != null && 0 == baseResponse.getStatus()) {
                        BelongSalesInfo belongSalesInfo = new Gson().fromJson(response, BelongSalesInfo.class);
                        // With status 0 but null data, neither the rows nor page change.
                        if (belongSalesInfo.getData() != null) {
                            if (b) {
                                // Rows are appended only when the server echoes the requested page
                                // number, so a reply for a different page is dropped and the page
                                // is stepped back. A refresh replaces all rows.
                                if (belongSalesInfo.getPage().getPageNo() == page) {
                                    dataBeans.addAll(belongSalesInfo.getData());
                                } else if (page == requestPage) {
                                    page--;
                                }
                            } else {
                                dataBeans.clear();
                                dataBeans.addAll(belongSalesInfo.getData());
                            }
                            commonAdapter.notifyDataSetChanged();
                        }

                    } else {
                        // On a failed status, a load-more steps page back so the next attempt asks
                        // for the same page again; a refresh leaves page at 1. The rows are kept
                        // as they were.
                        if (b) {
                            page--;
                        }
                        if (null != baseResponse) {
                            dialog.dismiss();
                            Toast.makeText(BelongSalesmanListActivity.this, "" + baseResponse.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onError(Throwable t) {
                    super.onError(t);
                    // Same rollback as the failed-status branch: a load-more returns page to the
                    // last loaded page, then the indicators and the dialog are closed.
                    if (b) {
                        page--;
                    }
                    mrefreshLayout.finishRefresh();
                    mrefreshLayout.finishLoadMore();
                    dialog.dismiss();
                    Toast.makeText(BelongSalesmanListActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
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
        Intent intent = null;
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.btn_add:
                if (!RoleUtil.haveRight(this, "local:add")) {
                    Toast.makeText(this, R.string.no_right, Toast.LENGTH_SHORT).show();
                    break;
                }
                intent = new Intent(BelongSalesmanListActivity.this, AddBelongSalesmanActivity.class);
                startActivityForResult(intent, REQUEST_CODE_1002);
                break;
            case R.id.btn_filter:
                intent = new Intent(BelongSalesmanListActivity.this, BelongSalesmanListFilterActivity.class);
                startActivityForResult(intent, REQUEST_CODE_FILTER);
                break;
            case R.id.iv_search:
                // The search button reloads page 1 directly rather than through autoRefresh, so
                // only the progress dialog shows, not the pull indicator.
                name = et_name.getText().toString();
                load(false);
                break;
            default:
                break;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_FILTER:
                    // The filter screen must have stored a BelongDistriButorFilter in ModelSingle
                    // before returning OK; a model of another type makes this cast throw
                    // ClassCastException. The new filter then reloads from page 1.
                    BelongDistriButorFilter distributor = (BelongDistriButorFilter) ModelSingle.getInstance().getModel();
                    dealerId = distributor.getDealerId();
                    status = distributor.getStateId();
                    audit = distributor.getCheckStateId();
                    load(false);
                    break;
                case REQUEST_CODE_1002:
                    // After a salesman is added, autoRefresh reloads page 1 so the new row appears
                    // in the order the server returns.
                    mrefreshLayout.autoRefresh();
                    break;
                default:
                    break;
            }
            // The detail screen's OK result, sent after an approval or a modification, is handled
            // here outside the switch and also reloads page 1.
            if (requestCode == REQUEST_CODE_INFO) {
                mrefreshLayout.autoRefresh();
            }
        }
    }
}
