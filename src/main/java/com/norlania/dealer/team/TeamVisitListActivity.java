/*
 * Shows a paged list of visit records created by one person, whose id arrives as the "id" intent
 * extra, and opens a detail screen for a tapped record. onCreate reads the id, then initList wires
 * the refresh layout, builds the adapter over the shared data list, adds the click handler and
 * finally starts an automatic refresh. Refresh and load-more gestures both go through load, which
 * sets the page counter, posts a JSON query with the login fields added, and on success replaces
 * or extends data before notifying the adapter. The page field is shared by both gestures and is
 * moved back one step when a load-more request fails.
 */
package com.norlania.dealer.team;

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
import com.norlania.dealer.terminal_dealer.TerminalVisit;
import com.norlania.dealer.util.MyHttpUtil;
import com.norlania.dealer.util.MyStringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TeamVisitListActivity extends BaseAppActivity {

    /**
     * Page number sent as page.pageNo; starts at 1 and is reset to 1 by every refresh.
     */
    private int page = 1;
    /**
     * Creator id from the launching intent, sent as createBy so that only this person's visits are
     * listed; it is null if the extra is absent.
     */
    private String id;
    private ListView list;
    RefreshLayout refreshLayout;
    private CommonAdapter<TerminalVisit> commonAdapter;
    /**
     * Backing list shared by the adapter and the click handler; it is cleared and refilled in
     * place because the adapter holds this same reference.
     */
    private List<TerminalVisit> data = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terminal_visit_list);
        initBase();

        // initView must run before initList, because initList ends with autoRefresh, whose load
        // call sends id.
        initView();
        initList();
    }

    private void initView() {
        id = getIntent().getStringExtra("id");
    }

    /**
     * loadMore true advances the page and false resets it. Example: after two load-mores page is
     * 3; a pull-to-refresh sets it back to 1, and data is cleared when that reply arrives.
     */
    private void load(final boolean loadMore) {
        if(loadMore) {
            page++;
        } else {
            page = 1;
        }

        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("createBy",id);
            jsonObject.put("page.pageNo",page);
            jsonObject.put("page.pageSize",Constant.LIMIT);

            // The login fields are merged into the query before it is serialized, and the returned
            // object replaces the local one.
            jsonObject = MyHttpUtil.getJsonObjWithLogin(this,jsonObject);
            new DataManager(this).loadPostJsonInfoWithJson("https://dealer-api.example/prod-api/appdealer/api/saleman/visitList",jsonObject.toString())
                    .subscribe(new HttpSubscriber<String>() {
                        @Override
                        public void onNext(String json) {
                            // Both spinners are stopped whichever gesture started the request,
                            // since only one of them is running.
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();

                            // The reply is parsed twice: first as BaseResponse to read the status,
                            // then as the full list response only when the status is 0.
                            BaseResponse baseResponse=new Gson().fromJson(json, BaseResponse.class);
                            if(baseResponse.getStatus()==0){
                                TerminalVisitListResponse response=new Gson().fromJson(json, TerminalVisitListResponse.class);

                                if(loadMore){
                                    // Rows are appended only while the server's total exceeds what
                                    // is already held. Example: totalSize 25 with 20 rows held
                                    // appends the new page; totalSize 20 with 20 rows held appends
                                    // nothing.
                                    if(response.getPage().getTotalSize()>data.size()) {
                                       data.addAll(response.getData());
                                    }
                                } else {
                                    data.clear();
                                    data.addAll(response.getData());
                                }

                                commonAdapter.notifyDataSetChanged();
                            } else if (loadMore) {
                                page--;
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();
                            // A transport failure during a load-more rolls the page back the same
                            // way, so the failed page is requested again next time.
                            if (loadMore) {
                                page--;
                            }
                            Toast.makeText(TeamVisitListActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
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

    private void initList() {
        initRefreshLayout();

        list = findViewById(R.id.list);
        commonAdapter = new CommonAdapter<TerminalVisit>(this, data, R.layout.item_visit_simple) {
            @Override
            public void convert(ViewHolder holder, TerminalVisit terminalDealer) {
                // The time text is built by StringUtil.getStr from the update and create times;
                // the click handler passes the same pair to the detail screen.
                holder.setText(R.id.time, StringUtil.getStr(terminalDealer.getUpdateTime(),terminalDealer.getCreateTime()));
                holder.setText(R.id.tip, MyStringUtils.isNull(terminalDealer.getVisitTip(), ""));

                // The creator name is shown only when createBy is set, otherwise a dash.
                if(terminalDealer.getCreateBy()!=null) {
                    holder.setText(R.id.username,terminalDealer.getCreateByName());
                } else {
                    holder.setText(R.id.username,"-");
                }

                // The voice row is shown only when both the voice value and its length are
                // non-empty strings; a voice value without a length stays hidden.
                if(terminalDealer.getVisitVoice()!=null&&terminalDealer.getVisitVoice().length()>0
                        &&terminalDealer.getVisitVoiceLength()!=null&&terminalDealer.getVisitVoiceLength().length()>0) {
                    holder.setVisible(R.id.layout_voice,true);
                } else {
                    holder.setVisible(R.id.layout_voice,false);
                }

                // The photo row is shown only when the photo string is non-empty.
                if(terminalDealer.getVisitPhoto()!=null&&terminalDealer.getVisitPhoto().length()>0) {
                    holder.setVisible(R.id.layout_img,true);
                } else {
                    holder.setVisible(R.id.layout_img,false);
                }
            }
        };
        list.setAdapter(commonAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes data, the same list the adapter draws from.
                TerminalVisit terminalVisit=data.get(i);
                startActivity(new Intent(TeamVisitListActivity.this, VisitInfoSimpleActivity.class)
                        .putExtra("time", StringUtil.getStr(terminalVisit.getUpdateTime(),terminalVisit.getCreateTime()))
                        .putExtra("name", terminalVisit.getCreateByName())
                        .putExtra("tip", terminalVisit.getVisitTip())
                        .putExtra("voice", terminalVisit.getVisitVoice())
                        .putExtra("voiceLength", terminalVisit.getVisitVoiceLength())
                        .putExtra("photos", terminalVisit.getVisitPhoto())
                );
            }
        });

        // autoRefresh fires the refresh listener, which runs load(false) for page 1; it comes last
        // because the reply handler notifies commonAdapter, which must exist by then.
        refreshLayout.autoRefresh();
    }
}
