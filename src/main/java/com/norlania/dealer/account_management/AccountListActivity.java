/*
 * Shows a dealer's accounts in a paged, pull-to-refresh list that switches between terminal and
 * big-farmer kinds through two segment tabs, with a search box and a sort toggle. Tab switches,
 * searches and sort picks only update a field and call autoRefresh, whose refresh listener runs
 * load(false); the load-more gesture runs load(true). load builds a JSON query from dealerId,
 * page, sort and search, posts it to an endpoint chosen by type, and merges the reply into data,
 * which the adapter renders. Each row's two buttons open AddAccountInfoActivity or
 * AccountRecordActivity with extras chosen by dataType, the kind of rows last loaded.
 */
package com.norlania.dealer.account_management;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigtotoro.adapter.CommonAdapter;
import com.bigtotoro.adapter.ViewHolder;
import com.bigtotoro.util.DeviceUtil;
import com.bigtotoro.util.StringUtil;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.norlania.dealer.BaseAppActivity;
import com.norlania.dealer.Constant;
import com.norlania.dealer.R;
import com.norlania.dealer.models.AccountList;
import com.norlania.dealer.models.BaseResponse;
import com.norlania.dealer.models.CommonResponse;
import com.norlania.dealer.models.User;
import com.norlania.dealer.models.UserSingle;
import com.norlania.dealer.net.DataManager;
import com.norlania.dealer.net.HttpSubscriber;
import com.norlania.dealer.util.MyHttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

public class AccountListActivity extends BaseAppActivity implements View.OnClickListener {

    /**
     * Search box; its trimmed text is copied into search only when the search button is tapped, so
     * typing alone does not change the query.
     */
    private EditText content;
    /**
     * Segment tabs for kind "1" (left) and "2" (right); onClick keeps their selected state in step
     * with type.
     */
    private TextView leftTv;
    private TextView rightTv;
    /**
     * "1" selects the terminal list and "2" the big-farmer list. The request endpoint depends on
     * this value; the extras each row passes on follow dataType, the kind of the rows listed.
     */
    private String type = "1";
    private ListView listView;
    private RefreshLayout refreshLayout;
    /**
     * Read from the logged-in user in initView and sent with every list request.
     */
    private String dealerId;
    private User user;
    /**
     * 1-based number of the last page requested: reset to 1 on refresh, raised before a load-more,
     * and stepped back when that load-more fails or returns a different page.
     */
    private int page = 1;
    /**
     * Kind of the rows currently held in data. It lags behind type until a refresh reply arrives,
     * so rows tapped during a pending tab switch still send the extras of their own kind.
     */
    private String dataType = "1";
    /**
     * Generation counter raised on each refresh; every reply carries the value captured when it
     * was requested and is dropped in onNext if a newer refresh has started. Example: refresh A
     * runs with seq 1, a tab switch starts refresh B with seq 2, and A's late reply sees 1 != 2
     * and is ignored.
     */
    private int loadSeq;
    private CommonAdapter<AccountList> commonAdapter;
    /**
     * Backing list shared with commonAdapter; it is changed in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    private List<AccountList> data = new ArrayList<>();
    /**
     * Null until the first search, then the trimmed box text; sent as searchTotal.
     */
    private String search;
    /**
     * One-entry label array for the sort dialog; showSortDialog rewrites sorts[0] so the label
     * names the order the next pick will apply.
     */
    String[] sorts = {"账款 降序"};
    /**
     * Order clause sent as page.orderBy; an empty string requests no order.
     */
    private String sort = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_list);
        // initView runs before initList because initList ends with autoRefresh, and the load it
        // triggers needs dealerId and the views.
        initBase();
        initView();
        initList();
    }

    private void initView() {
        content = findViewById(R.id.content);
        leftTv = findViewById(R.id.tv_seg_left);
        rightTv = findViewById(R.id.tv_seg_right);
        leftTv.setOnClickListener(this);
        rightTv.setOnClickListener(this);
        leftTv.setSelected(true);
        findViewById(R.id.btn_search).setOnClickListener(this);
        findViewById(R.id.btn_sort).setOnClickListener(this);

        // dealerId comes from the stored user's sys user and must be set before initList fires the
        // first load.
        user = UserSingle.getInstance().getUser(this);
        dealerId = user.getSysUser().getDealer();
    }

    private void initList() {
        // initRefreshLayout has to run first because the autoRefresh call at the end of this
        // method uses refreshLayout.
        initRefreshLayout();
        listView = findViewById(R.id.list);
        // convert fills one row; a missing contact, phone, address or fund-pool value shows as
        // "--".
        commonAdapter = new CommonAdapter<AccountList>(this, data, R.layout.item_account_list) {
            @Override
            public void convert(ViewHolder holder, final AccountList accountList) {
                holder.setText(R.id.txtAccountName, StringUtil.isNull(accountList.getContactPerson(), "--"));
                holder.setText(R.id.txtAccountTel, StringUtil.isNull(accountList.getContactTel(), "--"));
                holder.setText(R.id.txtAccountAddress, StringUtil.isNull(accountList.getAddress(), "--"));
                holder.setText(R.id.txtAccountValue, StringUtil.isNull(accountList.getFundPool(), "--"));

                // accountList is the item bound in this convert call, so a click sends the data of
                // the row as it was last bound.
                holder.setOnClickListener(R.id.btn_add, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // type is the kind of the rows currently listed, not the selected tab. For
                        // "1" the terminalId and terminalType go out; for "2" the bigfarmersId and
                        // bigfarmersType go out.
                        String type = dataType;
                        if (type.equals("1")) {
                            startActivity(new Intent(AccountListActivity.this, AddAccountInfoActivity.class)
                                    .putExtra("type", type)
                                    .putExtra("person", accountList.getContactPerson())
                                    .putExtra("tel", accountList.getContactTel())
                                    .putExtra("id", accountList.getTerminalId())
                                    .putExtra("addr", accountList.getAddress())
                                    .putExtra("terminalType", accountList.getTerminalType())
                            );
                        } else if (type.equals("2")) {
                            startActivity(new Intent(AccountListActivity.this, AddAccountInfoActivity.class)
                                    .putExtra("type", type)
                                    .putExtra("person", accountList.getContactPerson())
                                    .putExtra("tel", accountList.getContactTel())
                                    .putExtra("id", accountList.getBigfarmersId())
                                    .putExtra("addr", accountList.getAddress())
                                    .putExtra("bigfarmersType", accountList.getBigfarmersType())
                            );
                        }
                    }
                });
                holder.setTag(R.id.btn_add, holder.getPosition());
                // Opens the record history with the same id, kind-specific type and contact extras
                // as the add button, keyed the same way by dataType, so that screen can load the
                // history and reopen the add form.
                holder.setOnClickListener(R.id.btnRecord, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String type = dataType;
                        if (type.equals("1")) {
                            startActivity(new Intent(AccountListActivity.this, AccountRecordActivity.class)
                                    .putExtra("type", type)
                                    .putExtra("id", accountList.getTerminalId())
                                    .putExtra("terminalType", accountList.getTerminalType())
                                    .putExtra("person", accountList.getContactPerson())
                                    .putExtra("tel", accountList.getContactTel())
                                    .putExtra("addr", accountList.getAddress())
                            );
                        } else if (type.equals("2")) {
                            startActivity(new Intent(AccountListActivity.this, AccountRecordActivity.class)
                                    .putExtra("type", type)
                                    .putExtra("id", accountList.getBigfarmersId())
                                    .putExtra("bigfarmersType", accountList.getBigfarmersType())
                                    .putExtra("person", accountList.getContactPerson())
                                    .putExtra("tel", accountList.getContactTel())
                                    .putExtra("addr", accountList.getAddress())
                            );
                        }
                    }
                });
                holder.setTag(R.id.btnRecord, holder.getPosition());
            }
        };
        listView.setAdapter(commonAdapter);
        // Starts the first load through the refresh listener, which calls load(false).
        refreshLayout.autoRefresh();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Pull-down runs load(false), which restarts at page 1; pull-up runs load(true), which asks
     * for the next page.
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

    /**
     * Builds and posts one page request and merges the reply into data. A refresh resets page and
     * starts a new loadSeq generation; a load-more raises page before sending and undoes that on
     * failure.
     */
    private void load(final boolean loadmore) {
        if (loadmore) {
            page++;
        } else {
            page = 1;
            loadSeq++;
        }
        // Snapshot of the generation; the reply is applied only while it still equals loadSeq.
        final int seq = loadSeq;
        // Captured so dataType becomes the kind actually requested, even if the user switches tabs
        // before the reply arrives.
        final String requestType = type;

        JSONObject json = new JSONObject();
        try {
            // page.orderBy is sent on both branches, as an empty string when no sort has been
            // chosen.
            if (!sort.equals("")) {
                json.put("page.orderBy", sort);
            }else {
                json.put("page.orderBy", "");
            }
            json.put("dealerId", dealerId);
            json.put("page.pageNo", page);
            json.put("page.pageSize", Constant.LIMIT);
            // While search is still null, org.json's put removes the key, so searchTotal is left
            // out of the body until the first search.
            json.put("searchTotal",search);

            // The object returned by MyHttpUtil replaces json and is what gets posted.
            json = MyHttpUtil.getJsonObjWithLogin(this, json);

            Observable<String> observable = null;
            DataManager dataManager = new DataManager(this);
            if (type.equals("1")) {
                 observable = dataManager.loadPostJsonInfoWithJson("https://dealer.example/prod-api/appdealer/api/terminal/fund/terminallist",
                        json.toString());
            } else if (type.equals("2")){
                 observable = dataManager.loadPostJsonInfoWithJson("https://dealer.example/prod-api/appdealer/api/bigfarmers/fund/bigfarmerslist",
                        json.toString());
            }

            observable.subscribe(new HttpSubscriber<String>() {
                @Override
                public void onNext(String s) {
                    // A newer refresh has raised loadSeq, so this result is dropped without
                    // touching the list or the refresh indicators.
                    if (seq != loadSeq) return;
                    // Both indicators are stopped whichever gesture started this load.
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();

                    // The reply is parsed first as BaseResponse to read status; on status 0 the
                    // same string is parsed again as CommonResponse for the page info and rows.
                    BaseResponse baseResponse = new Gson().fromJson(s, BaseResponse.class);
                    if (baseResponse.getStatus() == 0) {
                        CommonResponse articleDetails = new Gson().fromJson(s, CommonResponse.class);
                        if (loadmore) {
                            // Rows are appended only if the server echoes the requested page;
                            // otherwise page steps back so the next pull-up asks for the same
                            // number. Example: page goes 2 -> 3, the reply says pageNo 2, so page
                            // returns to 2 and nothing is appended.
                            if (articleDetails.getPage().getPageNo() == page) {
                                data.addAll(articleDetails.getData());
                            } else {
                                page--;
                            }
                        } else {
                            // A refresh replaces the whole list and only now adopts requestType as
                            // dataType, so the row buttons match the rows shown.
                            data.clear();
                            dataType = requestType;
                            data.addAll(articleDetails.getData());
                            listView.setSelection(0);
                        }
                        commonAdapter.notifyDataSetChanged();
                        // After a refresh only, a long toast shows the total count taken from the
                        // page info's totalSize.
                        if (!loadmore) {
                            if (AccountListActivity.this != null) {
                                Toast.makeText(AccountListActivity.this, "共" + articleDetails.getPage().getTotalSize() + "条", Toast.LENGTH_LONG).show();
                            }
                        }
                    } else {
                        // Non-zero status: the optimistic page increase is undone so a retry asks
                        // for the same page, then the server's message is shown.
                        if (loadmore) page--;
                        if (AccountListActivity.this != null) {
                            Toast.makeText(AccountListActivity.this, "" + baseResponse.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    e.printStackTrace();
                    // Only a load-more of the current generation is rolled back; after a newer
                    // refresh page is already 1, and decrementing would leave it at 0.
                    if (loadmore && seq == loadSeq) page--;
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    Toast.makeText(AccountListActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                }
            });
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // A tap on the tab already selected returns early and does not reload. Otherwise type
        // changes first and autoRefresh runs load(false) against the new endpoint, while the old
        // rows stay visible until the reply arrives.
        switch (v.getId()) {
            case R.id.tv_seg_left:
                if ("1".equals(type)) return;
                type = "1";
                leftTv.setSelected(true);
                rightTv.setSelected(false);
                refreshLayout.autoRefresh();
                break;
            case R.id.tv_seg_right:
                if ("2".equals(type)) return;
                type = "2";
                leftTv.setSelected(false);
                rightTv.setSelected(true);
                refreshLayout.autoRefresh();
                break;
            case R.id.btn_sort:
                showSortDialog();
                break;
            case R.id.btn_search:
                // The trimmed text becomes the search term and the list refreshes from page 1; an
                // empty box gives an empty search string.
                search = content.getText().toString().trim();
                DeviceUtil.hideKeyBoard(content, AccountListActivity.this);
                refreshLayout.autoRefresh();
                break;
            default:
                break;
        }
    }

    /**
     * Each pick of the single option flips sort between "fundPool DESC" and "fundPool" and
     * relabels sorts[0] with the other direction, so the label always names what the next pick
     * will do.
     */
    private void showSortDialog() {
        showSelectDialog("排序", sorts, new CallBack() {
            @Override
            public void onCall(int which, String vals) {
                // A pick other than index 0 leaves sort unchanged but still reloads.
                if (which == 0) {
                    if ("账款 降序".equals(sorts[0])) {
                        // Example: the first pick, made with the initial label, sets sort to
                        // "fundPool DESC"; the next pick sets "fundPool" and restores the initial
                        // label.
                        sort = "fundPool DESC";
                        sorts[0] = "账款 升序";
                    } else {
                        sort = "fundPool";
                        sorts[0] = "账款 降序";
                    }
                }
                refreshLayout.autoRefresh();
            }
        });
    }
}
