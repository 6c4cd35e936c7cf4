/*
 * Lists the check records of one terminal in a pull-to-refresh ListView, fetching pages of
 * Constant.LIMIT rows from one of two endpoints chosen by the "type" extra. A refresh resets page
 * to 1 and replaces the rows in data; a load-more advances page, appends matching rows, and steps
 * page back when the request fails or is rejected. The adapter and the click handler both read the
 * shared data list, and a tapped row's fields are passed as extras to TerminalCheckInfoActivity.
 * initView must run before initList, because the autoRefresh at the end of initList starts the
 * first load, which reads id and type.
 */
package com.norlania.dealer.terminal_dealer;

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
import com.norlania.dealer.models.TerminalCheck;
import com.norlania.dealer.models.TerminalCheckListResponse;
import com.norlania.dealer.net.DataManager;
import com.norlania.dealer.net.HttpSubscriber;
import com.norlania.dealer.util.MyHttpUtil;
import com.norlania.dealer.util.MyStringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

public class TerminalCheckListActivity extends BaseAppActivity {
    RefreshLayout refreshLayout;
    /**
     * 1-based number of the page last requested; load changes it before sending, so while a
     * request is in flight it already names the new page.
     */
    private int page = 1;
    private ListView list;
    private CommonAdapter<TerminalCheck> commonAdapter;
    /**
     * Rows shown by the adapter, which is built on this same list instance; load only clears and
     * refills it in place.
     */
    private List<TerminalCheck> data = new ArrayList<>();
    private String id;
    /**
     * Taken from the "type" extra: "1" and "2" each pick a request endpoint and a row label
     * variant, and the value is forwarded to the detail screen.
     */
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terminal_check_list);
        initBase();
        initView();
        initList();
    }

    private void initView() {
        id = getIntent().getStringExtra("id");
        type = getIntent().getStringExtra("type");
    }

    /**
     * Builds the paged request body and posts it. For example, with page at 2, load(true) requests
     * page 3 and load(false) requests page 1; a failed or rejected load-more later returns page to
     * 2.
     */
    private void load(boolean isMore) {
        if (isMore) {
            page++;
        } else {
            page = 1;
        }
        // Snapshot of the page this request asked for, so the reply handler can tell whether a
        // refresh moved page while this request was pending.
        final int requestPage = page;

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("page.pageNo", page);
            jsonObject.put("terminalId", id);
            jsonObject.put("page.pageSize", Constant.LIMIT);
            // The request sends the object returned here, not the one built above, so any later
            // field must be put on the returned object.
            jsonObject = MyHttpUtil.getJsonObjWithLogin(this, jsonObject);
            DataManager dataManager = new DataManager(this);
            Observable<String> stringObservable = null;
            // Type "1" posts to the get_record endpoint and type "2" to the dist terminal check
            // list endpoint; both receive the same body.
            if (type.equals("1")) {
                stringObservable = dataManager
                        .loadPostJsonInfoWithJson("https://api.dealer-app.example/prod-api/appdealer/api/terminal/check/get_record"
                                , jsonObject.toString());
            }
            if (type.equals("2")) {
                stringObservable = dataManager
                        .loadPostJsonInfoWithJson("https://api.dealer-app.example/prod-api/appdealer/api/dist/terminal/check/list"
                                , jsonObject.toString());
            }
            stringObservable.subscribe(new HttpSubscriber<String>() {
                @Override
                public void onNext(String s) {
                    // Both indicators are finished on every reply, since the same handler serves
                    // refresh and load-more.
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    // The reply is parsed first only for its status; the full list type is parsed
                    // only when status is 0.
                    BaseResponse baseResponse = new Gson().fromJson(s, BaseResponse.class);
                    if (baseResponse.getStatus() == 0) {
                        TerminalCheckListResponse response = new Gson().fromJson(s, TerminalCheckListResponse.class);
                        if (isMore) {
                            // A reply whose page number differs from the current page is dropped,
                            // so a late or repeated reply cannot append rows out of order. The
                            // page steps back unless a refresh has reset it meanwhile.
                            if (response.getPage().getPageNo() == page) {
                                data.addAll(response.getData());
                            } else if (page == requestPage) {
                                // For example, a load-more for page 3 answered with pageNo 2 sets
                                // page back to 2, so the next load-more asks for 3 again; if a
                                // refresh has already set page to 1, page is left at 1.
                                page--;
                            }
                        } else {
                            // A refresh drops every earlier row before adding the first page.
                            data.clear();
                            data.addAll(response.getData());
                        }
                        commonAdapter.notifyDataSetChanged();
                    } else if (isMore) {
                        // A non-zero status on a load-more undoes the increment so the same page
                        // is asked for next time; on a refresh page stays 1. No message is shown
                        // in either case.
                        page--;
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    // Same rollback as for a non-zero status, so the failed page is requested
                    // again on the next load-more.
                    if (isMore) {
                        page--;
                    }
                    Toast.makeText(TerminalCheckListActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                }
            });
        } catch (JSONException e) {
            // A JSONException while building the body means no request is sent.
            e.printStackTrace();
        }
    }

    /**
     * Both gestures go through load; only the flag differs, and it decides whether page resets or
     * advances.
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
        // Runs first so refreshLayout is assigned before autoRefresh below and before any reply
        // handler touches it.
        initRefreshLayout();
        list = (ListView) findViewById(R.id.list);
        commonAdapter = new CommonAdapter<TerminalCheck>(this, data
                , R.layout.item_check_simple) {
            @Override
            public void convert(ViewHolder holder, TerminalCheck item) {
                // String concatenation turns a null update time into the text "null".
                holder.setText(R.id.time, "" + item.getUpdateTime());
                holder.setText(R.id.tip, MyStringUtils.isNull(item.getCheckTip(), ""));

                // Both branches set visibility and label explicitly because row views are reused;
                // type "1" shows llTrue, type "2" hides it.
                if (type.equals("1")) {
                    holder.setVisible(R.id.llTrue, true);
                    holder.setText(R.id.checkRecord, "交办事项：");
                } else if (type.equals("2")) {
                    holder.setVisible(R.id.llTrue, false);
                    holder.setText(R.id.checkRecord, "检核小结：");
                }

                // A data state of "0" shows "否", any other non-empty value shows "是", and null or
                // empty shows "-".
                if (!TextUtils.isEmpty(item.getDataState())) {
                    holder.setText(R.id.tv_correct, item.getDataState().equals("0") ? "否" : "是");
                } else {
                    holder.setText(R.id.tv_correct, "-");
                }
                // The text shown is createByName, but the test that chooses between it and "-"
                // reads createBy.
                if (item.getCreateBy() != null) {
                    holder.setText(R.id.username, item.getCreateByName());
                } else {
                    holder.setText(R.id.username, "-");
                }
                // The voice layout appears only when the voice value is non-empty and its length
                // text is non-empty too.
                if (item.getCheckVoice() != null && item.getCheckVoice().length() > 0 && !TextUtils.isEmpty(item.getCheckVoiceLength())) {
                    holder.setVisible(R.id.layout_voice, true);
                } else {
                    holder.setVisible(R.id.layout_voice, false);
                }
                // The image layout appears whenever the photo value is non-empty.
                if (item.getCheckPhoto() != null && item.getCheckPhoto().length() > 0) {
                    holder.setVisible(R.id.layout_img, true);
                } else {
                    holder.setVisible(R.id.layout_img, false);
                }

            }
        };
        list.setAdapter(commonAdapter);
        // The position indexes data directly, which holds because no header views are added to the
        // list.
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TerminalCheck terminalCheck = data.get(position);
                // Appending "" turns a null time or name into the text "null", and the tip goes
                // through MyStringUtils.isNull with "-" as its second argument; voice,
                // voiceLength, photos and date_state are passed unchanged and may be null.
                startActivity(new Intent(TerminalCheckListActivity.this, TerminalCheckInfoActivity.class)
                        .putExtra("time", terminalCheck.getUpdateTime() + "")
                        .putExtra("name", terminalCheck.getCreateByName() + "")
                        .putExtra("tip", MyStringUtils.isNull(terminalCheck.getCheckTip(), "-") + "")
                        .putExtra("voice", terminalCheck.getCheckVoice())
                        .putExtra("voiceLength", terminalCheck.getCheckVoiceLength())
                        .putExtra("photos", terminalCheck.getCheckPhoto())
                        .putExtra("date_state",terminalCheck.getDataState())
                        .putExtra("type", type)
                );
            }
        });

        // Starts the first load through the refresh listener set in initRefreshLayout, so it must
        // stay after both the adapter and that listener are in place.
        refreshLayout.autoRefresh();
    }
}
