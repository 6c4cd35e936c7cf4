/*
 * Shows a paged list of past visit records for one terminal, with pull-to-refresh and load-more
 * both driving the same load method. The id and type extras choose the request key and the
 * endpoint, and each server page is merged into the shared data list that the CommonAdapter
 * renders. The page field tracks the last page requested: refresh resets it to 1, load-more
 * advances it before sending, and a failed load-more steps it back. Tapping a row opens a detail
 * screen with that record's time, author, tip, voice and photos passed as extras.
 */
package com.norlania.dealer.terminal_dealer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.bigtotoro.adapter.CommonAdapter;
import com.bigtotoro.adapter.ViewHolder;
import com.bigtotoro.util.StringUtil;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.norlania.dealer.BaseAppActivity;
import com.norlania.dealer.Constant;
import com.norlania.dealer.R;
import com.norlania.dealer.VisitInfoSimpleActivity;
import com.norlania.dealer.models.BaseResponse;
import com.norlania.dealer.models.TerminalVisitListResponse;
import com.norlania.dealer.net.DataManager;
import com.norlania.dealer.net.HttpSubscriber;
import com.norlania.dealer.util.MyHttpUtil;
import com.norlania.dealer.util.MyStringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

public class TerminalVisitListActivity extends BaseAppActivity {

    RefreshLayout refreshLayout;
    private ListView list;

    private List<TerminalVisit> data = new ArrayList<>();
    private CommonAdapter<TerminalVisit> commonAdapter;
    /**
     * Page number of the most recent request, starting at 1; load-more increments it before the
     * request goes out.
     */
    private int page = 1;
    private String id;
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terminal_visit_list);
        initBase();
        initView();
        initList();
    }

    private void initView() {
        id = getIntent().getStringExtra("id");
        type = getIntent().getStringExtra("type");
    }

    /**
     * When isLoadMore is true, fetches the next page and appends it; when false, restarts at page
     * 1 and replaces the list.
     */
    private void load(boolean isLoadMore) {
        if (isLoadMore) {
            page++;
        } else {
            page = 1;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            // Type "1" sends the id under kjTerminalNodeId, and every other type uses
            // kjTerminalNode.
            if (type.equals("1")){
                jsonObject.put("kjTerminalNodeId", id);
            }else {
                jsonObject.put("kjTerminalNode", id);
            }
            jsonObject.put("page.pageNo", page);
            jsonObject.put("page.pageSize", Constant.LIMIT);
            // The body is passed through MyHttpUtil.getJsonObjWithLogin, and the object it returns
            // is what gets serialised and sent.
            jsonObject = MyHttpUtil.getJsonObjWithLogin(this, jsonObject);

            Observable<String> getNHistoryObservable = null;
            DataManager dataManager = new DataManager(this);

            // Type 1 and type 2 records come from different endpoints that take the same request
            // body.
            if (type.equals("1")) {
                // 品牌终端
                getNHistoryObservable = dataManager.loadPostJsonInfoWithJson("https://ebsc.dealer.example/prod-api/appdealer/api/terminal/visit/tip/get_record", jsonObject.toString());
            }
            if (type.equals("2")) {
                //自有终端
                getNHistoryObservable = dataManager.loadPostJsonInfoWithJson("https://ebsc.dealer.example/prod-api/appdealer/api/dist/terminal/visit/tip/list", jsonObject.toString());
            }
            getNHistoryObservable.subscribe(new HttpSubscriber<String>() {
                @Override
                public void onNext(String s) {
                    // Both indicators are stopped because this callback can be answering either a
                    // refresh or a load-more.
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();

                    BaseResponse baseResponse = new Gson().fromJson(s, BaseResponse.class);
                    if (baseResponse.getStatus() ==0) {
                        TerminalVisitListResponse terminalVisitListResponse = new Gson().fromJson(s, TerminalVisitListResponse.class);
                        if (isLoadMore) {
                            // Rows are appended only while the server total exceeds what is
                            // already shown; with totalSize 20 and 20 rows loaded, a further page
                            // is dropped.
                            if (terminalVisitListResponse.getPage().getTotalSize()>data.size()) {
                                data.addAll(terminalVisitListResponse.getData());
                            }
                        } else {
                            // A refresh replaces the whole list, so rows from earlier pages are
                            // discarded.
                            data.clear();
                            data.addAll(terminalVisitListResponse.getData());
                        }
                        commonAdapter.notifyDataSetChanged();
                    } else if (isLoadMore) {
                        // A non-zero status on load-more undoes the increment, so the next
                        // load-more asks for the same page again; if page 3 fails, page returns to
                        // 2.
                        page--;
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    // Network or parse failures roll back a load-more the same way, so that page
                    // is retried on the next pull.
                    if (isLoadMore) {
                        page--;
                    }
                    Toast.makeText(TerminalVisitListActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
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
            public void onRefresh(RefreshLayout refreshlayout) {
                load(false);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                load(true);
            }
        });
    }

    private void initList() {
        initRefreshLayout();
        list = findViewById(R.id.list);

        commonAdapter = new CommonAdapter<TerminalVisit>(this, data, R.layout.item_visit_simple) {
            @Override
            public void convert(ViewHolder holder, TerminalVisit item) {
                // The row shows the time from StringUtil.getStr and the name from nested
                // MyStringUtils.isNull calls; the click handler below uses the same expressions,
                // so the detail screen matches the row.
                holder.setText(R.id.time, StringUtil.getStr(item.getUpdateTime(), item.getCreateTime()));
                holder.setText(R.id.tip, MyStringUtils.isNull(item.getVisitTip(), ""));
                holder.setText(R.id.username, MyStringUtils.isNull(item.getCreateByName(), MyStringUtils.isNull(item.getCreateName(),"")));
                // The voice indicator needs both a non-empty voice value and a non-empty length,
                // while the photo indicator needs only a non-empty photo value.
                holder.setVisible(R.id.layout_voice, item.getVisitVoice() != null && item.getVisitVoice().length() > 0 && item.getVisitVoiceLength() != null && item.getVisitVoiceLength().length() > 0);
                holder.setVisible(R.id.layout_img, item.getVisitPhoto() != null && item.getVisitPhoto().length() > 0);
            }
        };

        list.setAdapter(commonAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ListView positions index data directly, since no header views are added to this
                // list.
                TerminalVisit vv = data.get(position);
                startActivity(new Intent(TerminalVisitListActivity.this, VisitInfoSimpleActivity.class)
                        .putExtra("time", StringUtil.getStr(vv.getUpdateTime(), vv.getCreateTime()))
                        .putExtra("name", MyStringUtils.isNull(vv.getCreateByName(),MyStringUtils.isNull(vv.getCreateName(),"")))
                        .putExtra("tip", vv.getVisitTip())
                        .putExtra("voice", vv.getVisitVoice())
                        .putExtra("voiceLength", vv.getVisitVoiceLength())
                        .putExtra("photos", vv.getVisitPhoto())
                );
            }
        });
        // autoRefresh fires onRefresh, which runs load(false) for the first page. It has to come
        // after initRefreshLayout and the adapter setup, because the callbacks use both.
        refreshLayout.autoRefresh();
    }

}
