/*
 * Shows a paged, pull-to-refresh list of check records for the record whose id comes in the
 * launching Intent's "id" extra, and opens a detail screen when a row is tapped. onCreate sets up
 * the refresh layout, the adapter and the list in that order, then starts an automatic refresh
 * that runs load(false). Later pull gestures run load(false) or load(true). load posts one page
 * request, and its reply handler either replaces or extends the shared data list and then redraws
 * the adapter. The page field is the only paging state: it moves before each request and steps
 * back when a load-more does not land.
 */
package com.norlania.dealer.empty_area;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.norlania.dealer.models.BaseResponse;
import com.norlania.dealer.models.EmptyVillageCheck;
import com.norlania.dealer.models.EmptyVillageCheckListResponse;
import com.norlania.dealer.net.DataManager;
import com.norlania.dealer.net.HttpSubscriber;
import com.norlania.dealer.util.MyHttpUtil;
import com.norlania.dealer.util.MyStringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 空白村验访列表
 */
public class EmptyVillageCheckListActivity extends BaseAppActivity {

    private ListView list;
    private CommonAdapter<EmptyVillageCheck> commonAdapter;
    RefreshLayout refreshLayout;
    /**
     * Number of the last page requested. A refresh resets it to 1 and a load-more adds one. It is
     * stepped back when a load-more fails and page still holds the page that was asked for.
     */
    private int page = 1;

    /**
     * This list backs the adapter directly, so the adapter shows changes only after
     * notifyDataSetChanged. The item click handler indexes into it by row position.
     */
    private List<EmptyVillageCheck> data = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_empty_village_check_list);
        initBase();
        initList();
    }
    /**
     * Builds the request for one page and posts it. isMore true asks for the next page and appends
     * it; false asks for page 1 and replaces the list. The id is read from the Intent again on
     * every call.
     */
    private void load(boolean isMore) {
        String id = getIntent().getStringExtra("id");

        if (isMore) {
            page++;
        } else {
            page = 1;
        }

        // Copy of the page this call asks for. The handlers compare it with page so that a failure
        // rolls page back only when no later call has moved it. For example, a load-more asks for
        // page 3 and fails, page returns to 2, and the next load-more asks for page 3 again.
        final int requestedPage = page;

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", id);
            jsonObject.put("page.pageNo", page);
            jsonObject.put("page.pageSize", Constant.LIMIT);

            // The body that is posted is the object returned by MyHttpUtil.getJsonObjWithLogin for
            // these fields, not jsonObject itself.
            JSONObject jsonObject1 = MyHttpUtil.getJsonObjWithLogin(this, jsonObject);
            new DataManager(this).loadPostJsonInfoWithJson("https://app.example/prod-api/appdealer/api/blankVillage/get_blankVillageVisitCheckList", jsonObject1.toString())
                    .subscribe(new HttpSubscriber<String>() {
                        @Override
                        public void onNext(String s) {
                            // Both spinners are stopped on every reply, whichever gesture started
                            // the load, so neither one is left running.
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();
                            // The body is first read only for its status and message. The typed
                            // list response is parsed from the same string only when the status is
                            // 0.
                            BaseResponse baseResponse = new Gson().fromJson(s, BaseResponse.class);
                            if (baseResponse.getStatus() == 0) {

                                EmptyVillageCheckListResponse checkListResponse = new Gson().fromJson(s, EmptyVillageCheckListResponse.class);
                                if (isMore) {
                                    // A reply for a different page is dropped. For example, a
                                    // page-2 reply arriving after a refresh has reset page to 1
                                    // would otherwise append old rows to the new list. If page
                                    // still holds the page asked for, it is stepped back.
                                    if (checkListResponse.getPage().getPageNo() == page) {
                                        data.addAll(checkListResponse.getData());
                                    } else if (page == requestedPage) {
                                        page--;
                                    }
                                } else {
                                    // A refresh drops every earlier row, so old pages never mix
                                    // with the new page 1.
                                    data.clear();
                                    data.addAll(checkListResponse.getData());
                                }

                                commonAdapter.notifyDataSetChanged();
                            } else {
                                // A non-zero status counts as a failed load-more, so page steps
                                // back and the same page is asked for next time. The server's
                                // message is then shown.
                                if (isMore && page == requestedPage) {
                                    page--;
                                }
                                Toast.makeText(EmptyVillageCheckListActivity.this, "" + baseResponse.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(Throwable t) {
                            super.onError(t);
                            // A network or parse failure stops the spinners as onNext does, rolls
                            // page back under the same condition, and shows a fixed error string
                            // resource.
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();
                            if (isMore && page == requestedPage) {
                                page--;
                            }
                            Toast.makeText(EmptyVillageCheckListActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                        }
                    });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Refresh gestures call load(false) and load-more gestures call load(true). This must run
     * before anything else uses refreshLayout.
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
        // Binds one row of item_check_simple from one record. It runs for every row shown, and
        // each branch sets its view either way because row views are reused.
        commonAdapter = new CommonAdapter<EmptyVillageCheck>(this, data, R.layout.item_check_simple) {
            @Override
            public void convert(ViewHolder viewHolder, EmptyVillageCheck emptyVillageCheck) {

                viewHolder.setText(R.id.time, emptyVillageCheck.getUpdateDate());
                viewHolder.setText(R.id.tip, MyStringUtils.isNull(emptyVillageCheck.getCheckTip(), ""));
                // A missing or empty data state shows a dash. "0" shows one label and any other
                // value shows the other.
                if (!TextUtils.isEmpty(emptyVillageCheck.getDataState())){
                    viewHolder.setText(R.id.tv_correct,emptyVillageCheck.getDataState().equals("0") ? "否" : "是");
                }else {
                    viewHolder.setText(R.id.tv_correct, "-");
                }
                viewHolder.setText(R.id.username, MyStringUtils.isNull(emptyVillageCheck.getCreateByName(), ""));
                // The voice block is shown only when both the voice reference and its length are
                // non-empty. A record that has one but not the other hides it.
                if (emptyVillageCheck.getCheckVoice() == null || emptyVillageCheck.getCheckVoice().length() <= 0 || emptyVillageCheck.getCheckVoiceLength() == null || emptyVillageCheck.getCheckVoiceLength().length() <= 0) {
                    viewHolder.setVisible(R.id.layout_voice, false);
                } else {
                    viewHolder.setVisible(R.id.layout_voice, true);
                }
                // The photo block is shown only when the photo field is non-null and non-empty.
                if (emptyVillageCheck.getCheckPhoto() == null || emptyVillageCheck.getCheckPhoto().length() <= 0) {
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
                // The row position is used directly as an index into data, the same list the
                // adapter draws.
                EmptyVillageCheck visit = data.get(position);

                // A null name or tip becomes an empty string and the create date is turned into a
                // String by concatenation. Voice length, photos and data state are passed
                // unchanged.
                startActivity(new Intent(EmptyVillageCheckListActivity.this, EmptyAreaCheckInfoActivity.class)
                        .putExtra("time", "" + visit.getCreateDate())
                        .putExtra("name", visit.getCreateByName() == null ? "" : visit.getCreateByName())
                        .putExtra("tip", visit.getCheckTip() == null ? "" : visit.getCheckTip())
                        .putExtra("voice", "" + visit.getCheckVoice())
                        .putExtra("voiceLength", visit.getCheckVoiceLength())
                        .putExtra("photos", visit.getCheckPhoto())
                        .putExtra("date_state",visit.getDataState()));
            }
        });

        // Runs last, once the adapter and listeners exist. The refresh it starts calls the refresh
        // listener, which runs load(false) for page 1.
        refreshLayout.autoRefresh();
    }
}
