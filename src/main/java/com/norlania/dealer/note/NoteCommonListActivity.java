/*
 * Shows a paged list of SMS batches, filtered by approval status and a creation date range taken
 * from intent extras, and opens NoteCheckActivity for a tapped row. Pull-to-refresh calls
 * getSmsList(false), which resets page to 1 and replaces data. Load-more calls getSmsList(true),
 * which advances page and appends. Overlapping requests share the page field, so each callback
 * checks its captured requestedPage before stepping page back after a failure. initList finishes
 * its listener setup before autoRefresh starts the first load.
 */
package com.norlania.dealer.note;

import android.content.Intent;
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
import com.norlania.dealer.Constant;
import com.norlania.dealer.R;
import com.norlania.dealer.models.BaseResponse;
import com.norlania.dealer.models.SmsListResponse;
import com.norlania.dealer.net.DataManager;
import com.norlania.dealer.net.HttpSubscriber;
import com.norlania.dealer.util.MyHttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NoteCommonListActivity extends BaseAppActivity {
    private RefreshLayout refreshLayout;
    /**
     * Number of the last page requested, counted from 1. It moves ahead before a load-more request
     * goes out, not after its reply.
     */
    private int page = 1;
    private ListView listView;
    private CommonAdapter<SmsListResponse.DataBean> commonAdapter;
    /**
     * The status and the two dates come from the intent and go unchanged into every list request;
     * sTitle only labels the screen.
     */
    private String approveStatus, sTitle, firstDay, lastDay;
    private List<SmsListResponse.DataBean> data = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note_template);
        initBase();
        initView();
        initList();

    }

    public void initView() {
        approveStatus = getIntent().getStringExtra("approveStatus");
        sTitle = getIntent().getStringExtra("title");
        firstDay = getIntent().getStringExtra("firstDay");
        lastDay = getIntent().getStringExtra("lastDay");
        TextView title = findViewById(R.id.title);
        title.setText(sTitle);
    }

    private void initList() {
        initRefreshLayout();

        listView = findViewById(R.id.list);
        commonAdapter = new CommonAdapter<SmsListResponse.DataBean>(this, data, R.layout.item_note_list) {


            @Override
            public void convert(ViewHolder holder, SmsListResponse.DataBean item) {
                holder.setText(R.id.sms_status, "审核状态:" + item.getApproveStatusName());
                holder.setText(R.id.sent_num, "发送" + item.getSendNumber() + "条");
                holder.setText(R.id.sms_content, item.getSmsContent());
            }
        };
        listView.setAdapter(commonAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // isInfo true keeps the detail screen's approve and reject buttons hidden for rows
                // opened from here.
                startActivity(new Intent(NoteCommonListActivity.this, NoteCheckActivity.class)
                        .putExtra("sendBatch", data.get(position).getSendBatch())
                        .putExtra("title", "短信详情")
                        .putExtra("isInfo", true)
                );
            }
        });
        // Triggers the first page load through the refresh listener, i.e. getSmsList(false).
        refreshLayout.autoRefresh();

    }

    /**
     * With isMore false, page goes back to 1 and data is replaced. With isMore true, page goes up
     * by one and the reply is appended.
     */
    private void getSmsList(boolean isMore) {
        if (isMore) {
            page++;

        } else {
            page = 1;
        }
        // Snapshot of the page this call asked for, which callbacks compare with the live page
        // field that a later request may have changed. Example: load-more from page 2 sets both to
        // 3. If it fails and no other request has run, page returns to 2; if a refresh already set
        // page to 1, page stays at 1.
        final int requestedPage = page;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("approveStatus", approveStatus);
            jsonObject.put("createDate1", firstDay);
            jsonObject.put("createDate2", lastDay);
            // Page size comes from Constant.LIMIT; pageNo is the value just chosen above.
            jsonObject.put("page.pageSize", Constant.LIMIT);
            jsonObject.put("page.pageNo", page);

            JSONObject json = MyHttpUtil.getJsonObjWithLogin(this, jsonObject);
            DataManager loader = new DataManager(this);
            loader.loadPostJsonInfoWithJson("https://dealer-api.example/prod-api/appdealer/api/sms/list", json.toString())
                    .subscribe(new HttpSubscriber<String>() {
                        @Override
                        public void onNext(String s) {
                            // Both spinners stop on every reply, whichever gesture started the
                            // request.
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();
                            BaseResponse response = new Gson().fromJson(s, BaseResponse.class);
                            if (response.getStatus() == 0) {
                                SmsListResponse smsListResponse = new Gson().fromJson(s, SmsListResponse.class);
                                // only append a page if it is still the one last requested
                                if (isMore) {
                                    // A load-more response is dropped when its pageNo is no longer
                                    // the current page. This happens, for example, when a refresh
                                    // reset page to 1 while page 3 was still in flight. Any other
                                    // mismatched reply is dropped too, and the page steps back.
                                    if (smsListResponse.getPage().getPageNo() == page) {
                                        data.addAll(smsListResponse.getData());
                                    } else if (page == requestedPage) {
                                        page--;
                                    }

                                } else {
                                    // A refresh reply replaces the whole list and drops earlier
                                    // pages.
                                    data.clear();
                                    data.addAll(smsListResponse.getData());
                                }
                                commonAdapter.notifyDataSetChanged();
                            } else {
                                // A load-more with a non-zero status gives its page back, so the
                                // next load-more asks for the same page again. This is skipped
                                // when another request has moved page since.
                                if (isMore && page == requestedPage) {
                                    page--;
                                }
                                Toast.makeText(NoteCommonListActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
                            }

                        }

                        @Override
                        public void onError(Throwable t) {
                            super.onError(t);
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();
                            // Same step-back as for a non-zero status, so a failed request for
                            // page 4 returns page to 3.
                            if (isMore && page == requestedPage) {
                                page--;
                            }
                            Toast.makeText(NoteCommonListActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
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
                getSmsList(false);
            }
        });
        // Without this listener the load-more gesture would fetch nothing; the refresh listener
        // above covers reloading from page 1.
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                getSmsList(true);
            }
        });

    }
}
