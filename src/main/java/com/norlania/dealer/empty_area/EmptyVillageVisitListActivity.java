/*
 * Shows a paged, pull-to-refresh list of visit records for the id passed in the launching Intent's
 * "id" extra, and opens a simple visit detail screen for a tapped row. initList sets up the
 * refresh layout, adapter and click handler and then starts a refresh, which runs load(false);
 * load-more gestures run load(true). load posts one page, and its reply handler replaces or
 * extends the data list the adapter draws. The reply handler also keeps the page counter in step
 * with what actually arrived.
 */
package com.norlania.dealer.empty_area;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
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
import com.norlania.dealer.VisitInfoSimpleActivity;
import com.norlania.dealer.models.BaseResponse;
import com.norlania.dealer.models.EmptyVillageVisit;
import com.norlania.dealer.models.EmptyVillageVisitListResponse;
import com.norlania.dealer.net.DataManager;
import com.norlania.dealer.net.HttpSubscriber;
import com.norlania.dealer.util.MyHttpUtil;
import com.norlania.dealer.util.MyStringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EmptyVillageVisitListActivity extends BaseAppActivity {
    private ListView list;
    private CommonAdapter<EmptyVillageVisit> commonAdapter;
    RefreshLayout refreshLayout;
    /**
     * Last page requested. It is reset to 1 by a refresh, raised by a load-more, and lowered again
     * when that load-more does not land while page still equals the page asked for.
     */
    private int page = 1;

    /**
     * Backs the adapter and is indexed by row position in the click handler. Changes show only
     * after notifyDataSetChanged.
     */
    private List<EmptyVillageVisit> data = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_empty_village_visit_list);
        initBase();
        initList();

    }

    /**
     * Posts one page request for the Intent's id. isMore true appends the next page; false
     * replaces the list with page 1.
     */
    private void load(boolean isMore) {
        String id=getIntent().getStringExtra("id");

        if (isMore) {
            page++;
        } else {
            page = 1;
        }

        // Copy of the page requested, so a failure steps page back only if no later call has moved
        // it. For example, a load-more for page 2 fails and page returns to 1.
        final int requestedPage = page;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", id);
            jsonObject.put("page.pageNo", page);
            jsonObject.put("page.pageSize", Constant.LIMIT);

            // The body that is posted is the object returned by MyHttpUtil.getJsonObjWithLogin for
            // these fields.
            JSONObject jsonObject1 = MyHttpUtil.getJsonObjWithLogin(this, jsonObject);
            new DataManager(this).loadPostJsonInfoWithJson("https://app.example/prod-api/appdealer/api/blankVillage/get_blankVillageVisitList", jsonObject1.toString())
                    .subscribe(new HttpSubscriber<String>() {
                        @Override
                        public void onNext(String s) {
                            // Both spinners are stopped on every reply, whichever one was running.
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();
                            // Only the status and message are read first. The typed visit list is
                            // parsed from the same string only when the status is 0.
                            BaseResponse baseResponse = new Gson().fromJson(s, BaseResponse.class);
                            if (baseResponse.getStatus() == 0) {

                                EmptyVillageVisitListResponse visitListResponse = new Gson().fromJson(s, EmptyVillageVisitListResponse.class);
                                if (isMore) {
                                    // A reply for a page other than the current one is ignored, so
                                    // a late load-more reply cannot append after a refresh reset
                                    // page to 1. If page still holds the page asked for, it is
                                    // stepped back.
                                    if (visitListResponse.getPage().getPageNo() == page) {
                                        data.addAll(visitListResponse.getData());
                                    } else if (page == requestedPage) {
                                        page--;
                                    }
                                } else {
                                    // A refresh clears all earlier rows before page 1 is added.
                                    data.clear();
                                    data.addAll(visitListResponse.getData());
                                }

                                commonAdapter.notifyDataSetChanged();
                            } else {

                                // A non-zero status counts as a failed load-more, so page steps
                                // back and the server's message is shown.
                                if (isMore && page == requestedPage) {
                                    page--;
                                }
                                Toast.makeText(EmptyVillageVisitListActivity.this, "" + baseResponse.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(Throwable t) {
                            super.onError(t);
                            // A network or parse failure stops the spinners, rolls page back under
                            // the same rule, and shows a fixed error string resource.
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();
                            if (isMore && page == requestedPage) {
                                page--;
                            }
                            Toast.makeText(EmptyVillageVisitListActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                        }
                    });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Refresh runs load(false) and load-more runs load(true). This must run before initList uses
     * refreshLayout.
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
    private void initList() {

        initRefreshLayout();

        list = findViewById(R.id.list);
        // Binds one row of item_visit_simple. It runs for each row shown and sets every view
        // either way because row views are reused.
        commonAdapter = new CommonAdapter<EmptyVillageVisit>(this, data, R.layout.item_visit_simple) {
            @Override
            public void convert(ViewHolder viewHolder, EmptyVillageVisit visit) {

                // The row time is the update date. A null tip or user name shows as empty text.
                viewHolder.setText(R.id.time, visit.getUpdateDate());
                viewHolder.setText(R.id.tip, MyStringUtils.isNull(visit.getVisitTip(), ""));
                viewHolder.setText(R.id.username, MyStringUtils.isNull(visit.getCreateByName(), ""));
                // The voice block is shown only when both the voice reference and its length are
                // non-empty.
                if (visit.getVisitVoice() == null || visit.getVisitVoice().length() <= 0 || visit.getVisitVoiceLength() == null || visit.getVisitVoiceLength().length() <= 0) {
                    viewHolder.setVisible(R.id.layout_voice, false);
                } else {
                    viewHolder.setVisible(R.id.layout_voice, true);
                }
                // The photo block is shown only when the photo field is non-null and non-empty.
                if (visit.getVisitPhoto() == null || visit.getVisitPhoto().length() <= 0) {
                    viewHolder.setVisible(R.id.layout_img, false);
                } else {
                    viewHolder.setVisible(R.id.layout_img, true);
                }

            }
        };

        list.setAdapter(commonAdapter);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position is used directly as an index into data.
                EmptyVillageVisit visit = data.get(position);

                // The time extra is the update date made into a String by concatenation. A null
                // name or tip becomes an empty string, and voice, voice length and photos are
                // passed unchanged.
                startActivity(new Intent(EmptyVillageVisitListActivity.this, VisitInfoSimpleActivity.class)
                        .putExtra("time", "" + visit.getUpdateDate())
                        .putExtra("name", visit.getCreateByName() == null ? "" : visit.getCreateByName())
                        .putExtra("tip", visit.getVisitTip() == null ? "" : visit.getVisitTip())
                        .putExtra("voice", visit.getVisitVoice())
                        .putExtra("voiceLength", visit.getVisitVoiceLength())
                        .putExtra("photos", visit.getVisitPhoto()));
            }
        });

        // Runs after the adapter and listeners are set up. The refresh it starts calls load(false)
        // for page 1.
        refreshLayout.autoRefresh();
    }

}
