/*
 * Lets the user pick several MatchEq entries for the brand passed in the launching intent, then
 * hands the picks back to the caller. A pull-down refresh, started automatically on open, posts
 * the brand to the server; each successful reply fills data, which is copied into query, the list
 * that the adapter actually shows. The search button rebuilds query from data by substring match.
 * selectMatchEq holds the picks across searches and reloads, and submit publishes it through
 * ModelSingle with RESULT_OK.
 */
package com.norlania.dealer;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.bigtotoro.adapter.CommonAdapter;
import com.bigtotoro.adapter.ViewHolder;
import com.bigtotoro.util.DeviceUtil;
import com.bigtotoro.util.StringUtil;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.norlania.dealer.models.BaseResponse;
import com.norlania.dealer.models.MatchEq;
import com.norlania.dealer.models.MatchEqListResponse;
import com.norlania.dealer.models.ModelSingle;
import com.norlania.dealer.net.DataManager;
import com.norlania.dealer.net.HttpSubscriber;
import com.norlania.dealer.util.MyHttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SelectMatchEqActivity extends BaseAppActivity implements View.OnClickListener {

    /**
     * Bound to query, so adapter positions are positions in the filtered list, not in data.
     */
    private CommonAdapter<MatchEq> commonAdapter;

    /**
     * Full result of the last successful load; searches read from it but never change it.
     */
    private List<MatchEq> data = new ArrayList<>();
    private List<MatchEq> query = new ArrayList<>();
    /**
     * Membership here decides each row's check mark; it is not cleared by searching or reloading.
     */
    private List<MatchEq> selectMatchEq = new ArrayList<>();

    private String brand;

    private ListView listView;
    RefreshLayout refreshLayout;

    private EditText editName;

    /**
     * Starts at 1; load resets it to 1 on refresh and adds one per load-more.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_matcheq);
        initBase();
        initView();
        // initList runs last because it ends in autoRefresh, which calls load and needs brand,
        // refreshLayout and the adapter in place.
        initList();
    }

    private void initView() {
        // Read before the first load, which sends it as brandId; a missing extra leaves it null.
        brand = getIntent().getStringExtra("brand");
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.btnSubmit).setOnClickListener(this);
        initSearch();
    }

    private void initSearch() {
        editName = findViewById(R.id.edit_name);
        findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceUtil.hideKeyBoard(editName, SelectMatchEqActivity.this);
                String name = editName.getText().toString().trim();
                // An empty box restores every row; otherwise the match is a case-sensitive
                // substring, so "AB" keeps "XAB1" but drops "ab1", and entries with a null name
                // are skipped. Picks are untouched.
                if (StringUtil.isEmpty(name)) {
                    query.clear();
                    query.addAll(data);
                    commonAdapter.notifyDataSetChanged();
                } else {
                    query.clear();
                    for (MatchEq datum : data) {
                        if (datum.getMatchEq() != null && datum.getMatchEq().contains(name)) {
                            query.add(datum);
                        }
                    }
                    commonAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void initList() {
        initRefreshLayout();
        listView = findViewById(R.id.list);
        // convert runs for each visible row, so the check mark is recomputed from selectMatchEq on
        // every redraw.
        commonAdapter = new CommonAdapter<MatchEq>(this, query, R.layout.item_matcheq) {
            @Override
            public void convert(ViewHolder holder, MatchEq matchEq) {
                holder.setText(R.id.txtMatchEq, matchEq.getMatchEq());
                if (matchEq.getMaterialClass() != null) {
                    holder.setText(R.id.txtMaterialClass, matchEq.getMaterialClass());
                } else {
                    holder.setText(R.id.txtMaterialClass, "--");
                }

                // List.contains compares with MatchEq's equals, so whether a reloaded entry still
                // shows as picked depends on how that class defines equality.
                if (selectMatchEq.contains(matchEq)) {
                    holder.getView(R.id.check).setSelected(true);
                } else {
                    holder.getView(R.id.check).setSelected(false);
                }
            }
        };

        listView.setAdapter(commonAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Indexes query, not data, because the adapter shows query; after a search the two
                // lists differ.
                MatchEq matchEq = query.get(position);
                // Tapping a row toggles it, and the notify redraws the rows so the check mark
                // follows.
                if (selectMatchEq.contains(matchEq)) {
                    selectMatchEq.remove(matchEq);
                } else {
                    selectMatchEq.add(matchEq);
                }
                commonAdapter.notifyDataSetChanged();
            }
        });

        // Fires the refresh listener, which calls load(false) for the first page.
        refreshLayout.autoRefresh();
    }

    private void load(final boolean more) {

        if (more) {
            page++;
        } else {
            page = 1;
        }

        JSONObject object = new JSONObject();

        try {
            object.put("brandId", brand);
            JSONObject jsonObject = MyHttpUtil.getJsonObjWithLogin(this, object);
            DataManager dataManager = new DataManager(this);
            dataManager.loadPostJsonInfoWithJson("https://dealer-api.example/prod-api/appdealer/api/modelfield/getMatchEq", jsonObject.toString()).subscribe(new HttpSubscriber<String>() {
                @Override
                public void onNext(String response) {
                    // Both indicators are stopped on every reply, whether the status reports
                    // success or not.
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    // The reply is parsed twice: first for status and message, then as the typed
                    // list once status 0 shows success.
                    BaseResponse result = new Gson().fromJson(response, BaseResponse.class);
                    if (result.getStatus() == 0) {
                        MatchEqListResponse matchEqList = new Gson().fromJson(response, MatchEqListResponse.class);
                        if (more) {
                            data.addAll(matchEqList.getData());
                        } else {
                            data.clear();
                            data.addAll(matchEqList.getData());
                        }
                        // query is rebuilt from data after every successful load, so any search
                        // filter is dropped even though its text stays in the box.
                        query.clear();
                        query.addAll(data);
                        commonAdapter.notifyDataSetChanged();
                    } else {
                        // Concatenating with "" turns a null message into the text "null" instead
                        // of failing.
                        Toast.makeText(SelectMatchEqActivity.this, "" + result.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(Throwable throwable) {
                    super.onError(throwable);
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    Toast.makeText(SelectMatchEqActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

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
        // Switching load-more off means the page count is not advanced by a pull-up gesture; loads
        // come from pull-down refresh and autoRefresh.
        refreshLayout.setEnableLoadMore(false);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            finish();
        } else if (id == R.id.btnSubmit) {
            // Publishes the selection list itself; the caller reads it from ModelSingle on
            // RESULT_OK. Back finishes without a result, so the caller gets RESULT_CANCELED.
            ModelSingle.getInstance().setModel(selectMatchEq);
            setResult(RESULT_OK);
            finish();
        }

    }

}
