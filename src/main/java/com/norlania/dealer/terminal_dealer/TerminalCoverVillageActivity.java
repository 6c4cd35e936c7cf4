/*
 * Lets the user pick villages of one town and hands the picks back to the screen that opened it.
 * The town comes as a JSON "selectTown" extra parsed into mTownCover, whose town id is the only
 * request field; each refresh or load-more fetches the full village list and replaces data.
 * Tapping a row toggles that Area in selectVillageCover and redraws the list, and the submit
 * button posts MessageEvent(1, selection) on the default EventBus, then finishes. initView must
 * run before initList, because autoRefresh there starts a load that reads mTownCover.
 */
package com.norlania.dealer.terminal_dealer;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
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
import com.norlania.dealer.R;
import com.norlania.dealer.eventbus.MessageEvent;
import com.norlania.dealer.models.Area;
import com.norlania.dealer.models.AreaListResponse;
import com.norlania.dealer.models.BaseResponse;
import com.norlania.dealer.models.TownCover;
import com.norlania.dealer.net.DataManager;
import com.norlania.dealer.net.HttpSubscriber;
import com.norlania.dealer.util.MyHttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

public class TerminalCoverVillageActivity extends BaseAppActivity implements View.OnClickListener{
    private CommonAdapter<Area> commonAdapter;
    private List<Area> data = new ArrayList<>();
    private ListView listView;
    RefreshLayout refreshLayout;

    private TextView txtVillage;

    /**
     * Town parsed from the "selectTown" extra; load reads its town id.
     */
    private TownCover mTownCover;
    /**
     * Chosen villages, tested with contains and remove, which compare by Area's equals; the
     * selection is kept across reloads of data.
     */
    private List<Area> selectVillageCover = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terminal_cover_village);
        // Parses the town before initList starts the first load.
        initView();
        initBase();
        initList();
    }

    private void initView() {
        findViewById(R.id.btnSubmit).setOnClickListener(this);
        String selectTown = getIntent().getStringExtra("selectTown");
        Gson gson = new Gson();
        mTownCover = gson.fromJson(selectTown, TownCover.class);
    }

    private void initList() {
        initRefreshLayout();
        listView = findViewById(R.id.list);

        commonAdapter = new CommonAdapter<Area>(this, data, R.layout.item_terminal_cover_village) {
            @Override
            public void convert(ViewHolder holder, Area item) {
                holder.setText(R.id.txtVillageName, (item.getName()+""));

                // The check view's selected state is set in both branches because row views are
                // reused, so a stale state cannot carry over to another village.
                if (selectVillageCover.contains(data.get(holder.getPosition()))){
                    holder.getView(R.id.check_villagecover).setSelected(true);
                }else {
                    holder.getView(R.id.check_villagecover).setSelected(false);
                }
            }
        };

        listView.setAdapter(commonAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Area item = data.get(position);
                // A second tap on the same village removes it, so this path holds each village at
                // most once.
                if (selectVillageCover.contains(item)){
                    selectVillageCover.remove(item);
                }else {
                    selectVillageCover.add(item);
                }
                // Redraws every row so convert re-reads selectVillageCover.
                commonAdapter.notifyDataSetChanged();
            }
        });

        refreshLayout.autoRefresh();
    }

    /**
     * isMore is not used: refresh and load-more both request every village of the town and replace
     * the rows, so there is no paging state.
     */
    private void load(boolean isMore) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id",mTownCover.getTownId());
            jsonObject = MyHttpUtil.getJsonObjWithLogin(this, jsonObject);
            DataManager dataManager = new DataManager(this);
            Observable<String> stringObservable;
            stringObservable = dataManager
                    .loadPostJsonInfoWithJson("https://api.dealer-app.example/prod-api/appdealer/api/area/get_village"
                            , jsonObject.toString());

            stringObservable.subscribe(new HttpSubscriber<String>() {
                @Override
                public void onNext(String s) {
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    BaseResponse baseResponse = new Gson().fromJson(s, BaseResponse.class);
                    if (baseResponse.getStatus() == 0) {
                        AreaListResponse response = new Gson().fromJson(s, AreaListResponse.class);
                        // A status-0 reply with null data leaves the current rows as they were.
                        if(response.getData()!= null) {
                            data.clear();
                            data.addAll(response.getData());
                            commonAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // Concatenation with "" shows the text "null" when the server sends no
                        // message.
                        Toast.makeText(TerminalCoverVillageActivity.this, ""+baseResponse.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    // Network or parse failures only end the indicators and show a generic error;
                    // rows are kept.
                    Toast.makeText(TerminalCoverVillageActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                }
            });
        } catch (JSONException e) {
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
        if(v.getId()== R.id.btnSubmit){
            // The event carries the selection list itself rather than a copy, then the screen
            // closes; submitting with nothing picked sends an empty list.
            EventBus.getDefault().post(new MessageEvent(1,selectVillageCover));
            finish();
        }
    }
}
