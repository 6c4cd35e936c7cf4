/*
 * Shows a paged, pull-to-refresh list of check records for the id passed in the intent, and opens
 * DistributorCheckInfoActivity for a tapped row. load builds a JSON request with the id, page
 * number and page size, passes it through MyHttpUtil.getJsonObjWithLogin and posts it. The
 * response replaces data on refresh or is appended to it on load-more, then the adapter is
 * notified. page is the one cursor both gestures move, so it is rolled back when a load-more
 * fails. initList calls initRefreshLayout first because it ends by calling autoRefresh on
 * refreshLayout.
 */
package com.norlania.dealer.distributor;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.norlania.dealer.models.BaseResponse;
import com.norlania.dealer.models.DistributorCheckInfo;
import com.norlania.dealer.models.DistributorCheckListResponse;
import com.norlania.dealer.net.DataManager;
import com.norlania.dealer.net.HttpSubscriber;
import com.norlania.dealer.util.MyHttpUtil;
import com.norlania.dealer.util.MyStringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DistributorCheckListActivity extends BaseAppActivity {

    private ListView list;
    RefreshLayout refreshLayout;
    private CommonAdapter<DistributorCheckInfo> commonAdapter;
    /**
     * 1-based page cursor: reset to 1 on refresh and advanced before each load-more request.
     */
    private int page = 1;
    /**
     * Given to commonAdapter and read by the click handler by row position; after changing it,
     * notifyDataSetChanged must be called.
     */
    private List<DistributorCheckInfo> data = new ArrayList<>();
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_distributor_check_list);
        id = getIntent().getStringExtra("id");
        initBase();
        initList();
    }

    private void load(boolean loadMore) {
        // Example: with page at 3, load-more requests page 4, while a refresh always requests page
        // 1.
        if (loadMore) {
            page++;
        } else {
            page = 1;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", id);
            jsonObject.put("page.pageNo", page);
            jsonObject.put("page.pageSize", Constant.LIMIT);
            // The request body is replaced by the object MyHttpUtil returns from the one built so
            // far, and that result is what gets sent.
            jsonObject = MyHttpUtil.getJsonObjWithLogin(this, jsonObject);

            new DataManager(this).loadPostJsonInfoWithJson("https://portal.example/prod-api/appdealer/api/dealer/get_dealerVisitCheckList", jsonObject.toString()).subscribe(new HttpSubscriber<String>() {
                @Override
                public void onNext(String s) {
                    // Both finish calls run on every response, whichever gesture started it, so
                    // neither indicator keeps spinning.
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    BaseResponse baseResponse = new Gson().fromJson(s, BaseResponse.class);
                    // Status 0 is the only success case. The body is parsed twice, first as
                    // BaseResponse for status and message, then as DistributorCheckListResponse
                    // for the rows.
                    if (baseResponse.getStatus() == 0) {
                        DistributorCheckListResponse checkListResponse = new Gson().fromJson(s, DistributorCheckListResponse.class);
                        // A refresh drops the earlier rows and load-more appends. An empty page
                        // appends nothing, but page stays advanced.
                        if (!loadMore) {
                            data.clear();
                        }
                        data.addAll(checkListResponse.getData());
                        commonAdapter.notifyDataSetChanged();
                    } else {
                        // Undo the increment so the next load-more asks for the same page again;
                        // for example, a failed request for page 4 puts the cursor back to 3.
                        if (loadMore) {
                            page--;
                        }
                        Toast.makeText(DistributorCheckListActivity.this, "" + baseResponse.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    // The same rollback applies to network errors, so a retry asks for the page
                    // that failed.
                    if (loadMore) {
                        page--;
                    }
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    Toast.makeText(DistributorCheckListActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                }
            });
        } catch (JSONException e) {
            // On JSONException no request is sent; the stack trace is printed and nothing else
            // happens.
            e.printStackTrace();
        }
    }

    private void initRefreshLayout() {
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Pulling down restarts from page 1; pulling up at the end of the list asks for
                // the next page.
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
        list = (ListView) findViewById(R.id.list);
        commonAdapter = new CommonAdapter<DistributorCheckInfo>(DistributorCheckListActivity.this, data, R.layout.item_check_simple) {
            @Override
            public void convert(ViewHolder holder, DistributorCheckInfo distributorCheckInfo) {
                holder.setText(R.id.time, StringUtil.getStr(distributorCheckInfo.getUpdateDate(), distributorCheckInfo.getCreateDate()));
                holder.setText(R.id.tip, MyStringUtils.isNull(distributorCheckInfo.getCheckTip(), ""));
                // A dataState of "0" shows 否, any other non-empty value shows 是, and null or empty
                // shows a dash.
                if (!TextUtils.isEmpty(distributorCheckInfo.getDataState())) {
                    holder.setText(R.id.tv_correct, distributorCheckInfo.getDataState().equals("0")?"否":"是");
                }else {
                    holder.setText(R.id.tv_correct, "-");
                }
                holder.setText(R.id.username, MyStringUtils.isNull(distributorCheckInfo.getCreateByName(), ""));
                // The voice block needs both a non-empty voice value and a non-empty length, while
                // the photo block needs only a non-empty photo value. Rows are recycled, so each
                // branch sets visibility both ways.
                if (distributorCheckInfo.getCheckVoice() != null && distributorCheckInfo.getCheckVoice().length() > 0 && distributorCheckInfo.getCheckVoiceLength() != null && distributorCheckInfo.getCheckVoiceLength().length() > 0) {
                    holder.setVisible(R.id.layout_voice, true);
                } else {
                    holder.setVisible(R.id.layout_voice, false);
                }
                if (distributorCheckInfo.getCheckPhoto() != null && distributorCheckInfo.getCheckPhoto().length() > 0) {
                    holder.setVisible(R.id.layout_img, true);
                } else {
                    holder.setVisible(R.id.layout_img, false);
                }
            }
        };
        list.setAdapter(commonAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The row position i is used directly as an index into data.
                DistributorCheckInfo distributorCheckInfo = data.get(i);
                // Most extras are built as "" + value, so a null field becomes the string "null";
                // voice, voiceLength and photos are passed unchanged and can be null. text0 to
                // text7 feed the detail screen's flags and remark lines.
                startActivity(new Intent(DistributorCheckListActivity.this, DistributorCheckInfoActivity.class)
                        .putExtra("time", "" + StringUtil.getStr(distributorCheckInfo.getUpdateDate(), distributorCheckInfo.getCreateDate()))
                        .putExtra("name", "" + distributorCheckInfo.getCreateByName())
                        .putExtra("tip", "" + distributorCheckInfo.getCheckTip())
                        .putExtra("voice", distributorCheckInfo.getCheckVoice())
                        .putExtra("voiceLength", distributorCheckInfo.getCheckVoiceLength())
                        .putExtra("photos", distributorCheckInfo.getCheckPhoto())
                        .putExtra("date_state", "" + distributorCheckInfo.getDataState())
                        .putExtra("text0", "" + distributorCheckInfo.getChdCheck())
                        .putExtra("text1", "" + distributorCheckInfo.getZcCheck())
                        .putExtra("text2", "" + distributorCheckInfo.getKfCheck())
                        .putExtra("text3", "" + distributorCheckInfo.getSdywyCheck())
                        .putExtra("text4", "" + distributorCheckInfo.getJxphCheck())
                        .putExtra("text5", "" + distributorCheckInfo.getXjwlCheck())
                        .putExtra("text6", "" + distributorCheckInfo.getZcRemark())
                        .putExtra("text7", "" + distributorCheckInfo.getXjwlRemark())
                );
            }
        });
        // autoRefresh fires the refresh listener, and so load(false), so the first page loads
        // without user action; refreshLayout must already be set by initRefreshLayout.
        refreshLayout.autoRefresh();
    }


}
