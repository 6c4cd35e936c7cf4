/*
 * Fetches the whole town list of one county in a single request and shows it for picking.
 * Load-more is turned off, so each pull-to-refresh reloads and replaces all rows, including the
 * automatic one on opening. A failed reload keeps the rows already shown.
 */
package com.norlania.dealer;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.bigtotoro.adapter.CommonAdapter;
import com.bigtotoro.adapter.ViewHolder;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.norlania.dealer.models.BaseResponse;
import com.norlania.dealer.models.BelongTown;
import com.norlania.dealer.models.BelongTownResponse;
import com.norlania.dealer.models.ModelSingle;
import com.norlania.dealer.net.DataManager;
import com.norlania.dealer.net.HttpSubscriber;
import com.norlania.dealer.util.MyHttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Picks a town of the county in the "areaId" extra (area/get_town). Returns RESULT_OK with the
 * BelongTown in ModelSingle.
 */
public class SelectBelongTownActivity extends BaseAppActivity {
    private CommonAdapter<BelongTown> commonAdapter;
    private RefreshLayout refreshLayout;
    private final List<BelongTown> data = new ArrayList<>();
    /**
     * Null when no "areaId" extra was passed; it is then sent as an empty string.
     */
    private String areaId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the activity_belong_city layout, which must hold refreshLayout and list.
        setContentView(R.layout.activity_belong_city);
        areaId = getIntent().getStringExtra("areaId");
        initBase();

        refreshLayout = findViewById(R.id.refreshLayout);
        // No paging parameters are sent, so there is never a next page to ask for.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                load();
            }
        });

        ListView listView = findViewById(R.id.list);
        commonAdapter = new CommonAdapter<BelongTown>(this, data, R.layout.item_data_dict) {
            @Override
            public void convert(ViewHolder holder, BelongTown item) {
                // A null name shows as the text "null" through the + "".
                holder.setText(R.id.name, item.getName() + "");
                // The check mark of the dictionary row layout is hidden for every town.
                holder.setVisible(R.id.check, false);
            }
        };
        listView.setAdapter(commonAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // data is the adapter's own list, so position maps straight to the tapped town.
                ModelSingle.getInstance().setModel(data.get(position));
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
        refreshLayout.autoRefresh();
    }

    private void load() {
        try {
            JSONObject param = new JSONObject();
            // The county id travels under the key "id".
            param.put("id", areaId == null ? "" : areaId);
            param = MyHttpUtil.getJsonObjWithLogin(this, param);
            new DataManager(this).loadPostJsonInfoWithJson(Constant.API + "/area/get_town", param.toString())
                    .subscribe(new HttpSubscriber<String>() {
                @Override
                public void onNext(String s) {
                    refreshLayout.finishRefresh();
                    BaseResponse baseResponse = new Gson().fromJson(s, BaseResponse.class);
                    if (baseResponse.getStatus() == 0) {
                        BelongTownResponse response = new Gson().fromJson(s, BelongTownResponse.class);
                        // Cleared on every successful reply, since each reply carries the full
                        // list.
                        data.clear();
                        // A null list leaves the view empty rather than failing.
                        if (response.getData() != null) {
                            data.addAll(response.getData());
                        }
                        commonAdapter.notifyDataSetChanged();
                    } else {
                        // On a non-zero status the previous rows stay and the server's message is
                        // shown.
                        Toast.makeText(SelectBelongTownActivity.this, "" + baseResponse.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    // Network failures end the refresh and show the generic error text.
                    refreshLayout.finishRefresh();
                    Toast.makeText(SelectBelongTownActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
