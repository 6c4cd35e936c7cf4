/*
 * Shows the paged visit records of one distributor, whose id arrives in the "id" extra. A
 * pull-to-refresh layout drives load: refresh resets to page 1 and replaces the list, while
 * load-more asks for the next page and appends it. A failed load-more steps the page counter back.
 * Rows show time, tip and author plus voice and photo indicators, and a tap opens
 * VisitInfoSimpleActivity with that row's fields as extras.
 */
package com.norlania.dealer.distributor;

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
import com.norlania.dealer.models.DistributorVisitInfo;
import com.norlania.dealer.models.DistributorVisitListReponse;
import com.norlania.dealer.net.DataManager;
import com.norlania.dealer.net.HttpSubscriber;
import com.norlania.dealer.util.MyHttpUtil;
import com.norlania.dealer.util.MyStringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DistributorVisitListActivity extends BaseAppActivity {
    RefreshLayout refreshLayout;
    private ListView list;
    /**
     * Number of the last page requested; it is bumped before a load-more request is sent and
     * stepped back if that request fails.
     */
    private int page = 1;
    private CommonAdapter<DistributorVisitInfo> commonAdapter;
    private String id;//经销商ID
    /**
     * Backing list handed to the adapter; load mutates it in place and then notifies the adapter.
     */
    private List<DistributorVisitInfo> data = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_distributor_visit_list);
        id = getIntent().getStringExtra("id");

        initBase();

        initList();
    }

    private void load(final boolean isLoadMore) {
        // Example: after pages 1 to 3 are shown, load-more sends page 4, while a refresh sends
        // page 1 whatever page was reached.
        if (isLoadMore) {
            page++;
        } else
            page = 1;

        JSONObject json = new JSONObject();
        try {
            json.put("id", id);
            json.put("page.pageNo", page);
            // The body carries the distributor id and the paging fields; getJsonObjWithLogin then
            // wraps it with login data before it is posted as a string.
            json.put("page.pageSize", Constant.LIMIT);

            JSONObject dataJson = MyHttpUtil.getJsonObjWithLogin(this, json);
            new DataManager(this)
                    .loadPostJsonInfoWithJson("https://dealer-api.example/prod-api/appdealer/api/dealer/get_dealerVisitList", dataJson.toString())
                    .subscribe(new HttpSubscriber<String>() {
                        @Override
                        public void onNext(String model) {
                            // Both indicators are finished whichever gesture started the load, so
                            // neither spinner is left running.
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();
                            // The reply is parsed first as BaseResponse to read the status, and
                            // only a status of 0 is parsed again as the full list type.
                            BaseResponse o = new Gson().fromJson(model, BaseResponse.class);
                            if (o.getStatus() == 0) {
                                DistributorVisitListReponse response = new Gson().fromJson(model, DistributorVisitListReponse.class);
                                // Refresh replaces the rows, while load-more appends to them.
                                if (!isLoadMore)
                                    data.clear();
                                data.addAll(response.getData());
                                commonAdapter.notifyDataSetChanged();

                            } else {
                                // A rejected load-more undoes the page increment so the next
                                // attempt asks for the same page again, e.g. 4 goes back to 3 and
                                // the next load-more sends 4.
                                if (isLoadMore)
                                    page--;
                                Toast.makeText(DistributorVisitListActivity.this, "" + o.getMsg(), Toast.LENGTH_SHORT).show();
                            }

                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            // The same rollback applies on a network or server error; a refresh
                            // needs none since it always restarts at page 1.
                            if (isLoadMore)
                                page--;
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();
                            Toast.makeText(DistributorVisitListActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                        }
                    });
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    private void initRefreshLayout() {
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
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

        list = (ListView) findViewById(R.id.list);
        commonAdapter = new CommonAdapter<DistributorVisitInfo>(this, data, R.layout.item_visit_simple) {
            @Override
            public void convert(ViewHolder holder, final DistributorVisitInfo item) {
                holder.setText(R.id.time, StringUtil.getStr(item.getUpdateDate(), item.getCreateDate()));
                holder.setText(R.id.tip, MyStringUtils.isNull(item.getVisitTip(), ""));
                holder.setText(R.id.username, MyStringUtils.isNull(item.getCreateByName(), ""));
                // The voice indicator needs both the voice and its length to be non-empty, while
                // the photo indicator needs only the photo field.
                if (item.getVisitVoice() != null && item.getVisitVoice().length() > 0 && item.getVisitVoiceLength() != null && item.getVisitVoiceLength().length() > 0) {
                    holder.setVisible(R.id.layout_voice, true);
                } else
                    holder.setVisible(R.id.layout_voice, false);

                if (item.getVisitPhoto() != null && item.getVisitPhoto().length() > 0)
                    holder.setVisible(R.id.layout_img, true);
                else holder.setVisible(R.id.layout_img, false);
            }
        };
        list.setAdapter(commonAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes data directly, which holds because no header views are added to
                // this list.
                DistributorVisitInfo item = data.get(position);
                startActivity(new Intent(DistributorVisitListActivity.this, VisitInfoSimpleActivity.class)
                        .putExtra("time", "" + StringUtil.getStr(item.getUpdateDate(), item.getCreateDate()))
                        .putExtra("name", StringUtil.isNull(item.getCreateByName(), ""))
                        .putExtra("tip", StringUtil.isNull(item.getVisitTip(), ""))
                        .putExtra("voice", item.getVisitVoice())
                        .putExtra("voiceLength", item.getVisitVoiceLength())
                        .putExtra("photos", item.getVisitPhoto())
                );
            }
        });
        // Starts the first load through onRefresh, so it must come after the refresh listener and
        // the adapter are set up.
        refreshLayout.autoRefresh();
    }
}
