/*
 * Shows the towns a dealer covers, lets the user filter them by name, and opens the village screen
 * for a tapped town. The refresh layout's pull and load-more callbacks call load(), which posts
 * the dealer id and page number and, on success, rebuilds data. query is the filtered copy that
 * backs the adapter, so both the search button and load() must refill query and then notify the
 * adapter. The activity registers with EventBus in onCreate, unregisters in onDestroy, and
 * finishes when a message with code 1 arrives.
 */
package com.norlania.dealer.terminal_dealer;

import android.content.Intent;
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
import com.norlania.dealer.BaseAppActivity;
import com.norlania.dealer.R;
import com.norlania.dealer.eventbus.MessageEvent;
import com.norlania.dealer.models.BaseResponse;
import com.norlania.dealer.models.TownCover;
import com.norlania.dealer.models.TownCoverResponse;
import com.norlania.dealer.net.DataManager;
import com.norlania.dealer.net.HttpSubscriber;
import com.norlania.dealer.util.MyHttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectTownActivity extends BaseAppActivity implements View.OnClickListener {
    RefreshLayout refreshLayout;
    private ListView listView;
    private CommonAdapter<TownCover> commonAdapter;
    /**
     * data holds every town loaded so far; query holds the subset currently shown.
     */
    private List<TownCover> data = new ArrayList<>();
    private List<TownCover> query = new ArrayList<>();
    private List<TownCover> selectTownCovers = new ArrayList<>();
    private EditText editName;
    /**
     * Page number of the last request, reset to 1 on a full refresh.
     */
    private int page = 1;

    /**
     * Read from the "dearId" extra and sent as the request's "id".
     */
    private String dearId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_town);
        initBase();
        initView();
        initList();
        // Pairs with the unregister in onDestroy; onMessageEvent only receives events between the
        // two.
        EventBus.getDefault().register(this);
    }

    private void initView() {
        dearId=getIntent().getStringExtra("dearId");
        findViewById(R.id.back).setOnClickListener(this);
        initSearch();
    }

    private void initSearch() {
        editName = findViewById(R.id.edit_name);
        findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceUtil.hideKeyBoard(editName, SelectTownActivity.this);
                String name = editName.getText().toString().trim();
                // An empty box restores the full list; otherwise a town is kept when its name
                // contains the typed text as a case-sensitive substring.
                if (StringUtil.isEmpty(name)) {
                    query.clear();
                    query.addAll(data);
                    commonAdapter.notifyDataSetChanged();
                } else {
                    query.clear();
                    for (TownCover itemNew : data
                    ) {
                        if (itemNew.getTownName().contains(name)) {
                            query.add(itemNew);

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
        // The adapter keeps a reference to the query list, so query is changed in place with clear
        // and addAll and never reassigned.
        commonAdapter = new CommonAdapter<TownCover>(this, query, R.layout.item_select_town) {
            @Override
            public void convert(ViewHolder holder, TownCover item) {
                holder.setText(R.id.txtTown, item.getTownName());

            }
        };
        listView.setAdapter(commonAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes query, not data, because the adapter shows the filtered list.
                TownCover itemNew = query.get(position);

                startActivity(
                        new Intent(
                                SelectTownActivity.this, TerminalCoverVillageActivity.class)
                                .putExtra("selectTown", new Gson().toJson(itemNew)));
            }
        });
        // Triggers onRefresh, so the first load(false) runs only after the adapter exists.
        refreshLayout.autoRefresh();
    }

    /**
     * A load-more request asks for the next page and a refresh asks for page 1. A failed load-more
     * steps page back, so the next attempt asks for the same page again.
     */
    private void load(final boolean isLoadMore) {
        if (isLoadMore) {
            page++;
        } else {
            page = 1;
        }
        JSONObject json = new JSONObject();

        try {
            json.put("id", dearId);
            json.put("page.pageNo", page);
            // Up to 500 towns are requested per page.
            json.put("page.pageSize", 500);
            JSONObject tokenJson = MyHttpUtil.getJsonObjWithLogin(SelectTownActivity.this, json);
            new DataManager(SelectTownActivity.this).loadPostJsonInfoWithJson("https://dealer.example/prod-api/appdealer/api/area/dealer_cover_town/list", tokenJson.toString()).subscribe(new HttpSubscriber<String>() {
                @Override
                public void onNext(final String s) {
                    // Both are finished whichever kind of load started the request.
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    BaseResponse tokenResponse = new Gson().fromJson(s, BaseResponse.class);
                    // The reply is parsed twice: first only for its status, where 0 means success,
                    // then in full for the town list.
                    if (tokenResponse.getStatus() == 0) {
                        TownCoverResponse homeResponse = new Gson().fromJson(s, TownCoverResponse.class);
                        if (isLoadMore) {
                            // Rows are appended only while the server's total exceeds what is
                            // held. With total 500 and 500 held, nothing is appended.
                            if (homeResponse.getPage().getTotalSize() > data.size()) {
                                data.addAll(homeResponse.getData());
                            }
                        } else {
                            data.clear();
                            data.addAll(homeResponse.getData());
                        }
                        // The list shown is reset to every town, so any active search filter is
                        // dropped after each load.
                        query.clear();
                        query.addAll(data);
                        commonAdapter.notifyDataSetChanged();

                    } else {
                        if (isLoadMore) {
                            page--;
                        }
                        Toast.makeText(SelectTownActivity.this, "" + tokenResponse.getMsg(), Toast.LENGTH_SHORT).show();
                    }

                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    if (isLoadMore) {
                        page--;
                    }
                    Toast.makeText(SelectTownActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                }
            });
        } catch (JSONException e) {
            // put fails only while building the body, and in that case no request is sent.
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
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;

        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // Only message code 1 closes this screen; other codes are ignored.
        if (event.getMsg() == 1) {
            finish();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
