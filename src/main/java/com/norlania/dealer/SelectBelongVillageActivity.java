/*
 * Lets the user pick a village under the town given by the "townId" extra, with an optional name
 * filter typed into nameEt. initList sets up the refresh listeners and the adapter, then calls
 * autoRefresh. That runs load, which posts the town id and filter text and, on status 0, replaces
 * the contents of the data list the adapter renders. Tapping a row returns its name and areaId as
 * result extras, puts the whole BelongArea into ModelSingle, and finishes.
 */
package com.norlania.dealer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.bigtotoro.adapter.CommonAdapter;
import com.bigtotoro.adapter.ViewHolder;
import com.bigtotoro.util.DeviceUtil;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.norlania.dealer.models.BaseResponse;
import com.norlania.dealer.models.BelongArea;
import com.norlania.dealer.models.BelongAreaResponse;
import com.norlania.dealer.models.ModelSingle;
import com.norlania.dealer.net.DataManager;
import com.norlania.dealer.net.HttpSubscriber;
import com.norlania.dealer.util.MyHttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择所属乡村
 */
public class SelectBelongVillageActivity extends BaseAppActivity implements View.OnClickListener {

    /**
     * Filter text, read again on every load, so both refresh and load-more send the current input.
     */
    private EditText nameEt;
    private ListView listView;
    private CommonAdapter<BelongArea> commonAdapter;
    /**
     * The adapter is built over this same list instance, and load changes it in place before
     * notifying, so the list must never be reassigned.
     */
    private List<BelongArea> data = new ArrayList<>();
    RefreshLayout refreshLayout;
    private int page = 1;

    /**
     * Set only when a row is tapped, then copied into the result intent.
     */
    private String areaId;
    private String area;

    private String DealerName;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_belong_village2);
        nameEt = findViewById(R.id.edit_name);
        findViewById(R.id.btn_search).setOnClickListener(this);
        initBase();
        initList();
    }

    private void initList() {
        // Must run before the autoRefresh call below, because refreshLayout is only assigned in
        // initRefreshLayout.
        initRefreshLayout();

        listView = findViewById(R.id.list);
        commonAdapter = new CommonAdapter<BelongArea>(this, data, R.layout.item_belong_village_list) {

            @Override
            public void convert(ViewHolder holder, BelongArea belongArea) {
                // Concatenating "" turns a null name into the text "null" instead of passing null
                // to setText.
                holder.setText(R.id.txtVillage, belongArea.getName()+"");
                holder.setOnClickListener(R.id.item, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Looks the item up in data by the holder's position at the moment of the
                        // tap.
                        BelongArea item = data.get(holder.getPosition());
                        area = item.getName();
                        areaId = item.getAreaId();
                        Intent intent = new Intent();
                        intent.putExtra("area", area);
                        intent.putExtra("areaId", areaId);
                        // Callers get the full BelongArea object through ModelSingle, beyond the
                        // two string extras.
                        ModelSingle.getInstance().setModel(item);

                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                });
            }
        };
        listView.setAdapter(commonAdapter);

        // Fires the refresh listener, which calls load(false), for the first fetch.
        refreshLayout.autoRefresh();
    }

    private void load(boolean b) {
        if (b) {
            page++;
        } else {
            page = 1;
        }

        // Read from the launching intent on each call; if the extra is missing, org.json's put
        // with a null value leaves the "id" key out.
        String townId = getIntent().getStringExtra("townId");

        JSONObject jsonParam = new JSONObject();
        try {
            jsonParam.put("id", townId);

            jsonParam.put("name", nameEt.getText().toString());


            // The login helper returns the object that is actually sent, so jsonParam is
            // reassigned.
            jsonParam = MyHttpUtil.getJsonObjWithLogin(this, jsonParam);

            DataManager manager = new DataManager(this);
            manager.loadPostJsonInfoWithJson("https://dealer-api.example/prod-api/appdealer/api/area/get_village", jsonParam.toString())
                    .subscribe(new HttpSubscriber<String>() {
                @Override
                public void onNext(String s) {
                    // Both gestures are finished here and in onError, because either a refresh or
                    // a load-more may have started this request.
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();

                    // Parsed first as the generic envelope for status and message, and parsed into
                    // the typed response only on success.
                    BaseResponse baseResponse = new Gson().fromJson(s, BaseResponse.class);

                    if (baseResponse.getStatus() == 0) {
                        BelongAreaResponse response = new Gson().fromJson(s, BelongAreaResponse.class);
                        // Each successful response replaces the whole list rather than appending
                        // to it.
                        data.clear();
                        data.addAll(response.getData());
                        commonAdapter.notifyDataSetChanged();
                    } else {
                        // The "" prefix turns a null message into the text "null".
                        Toast.makeText(SelectBelongVillageActivity.this, "" + baseResponse.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    Toast.makeText(SelectBelongVillageActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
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

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_search) {
            // Hides the keyboard, then refreshes, which reruns load(false) with the current filter
            // text.
            DeviceUtil.hideKeyBoard(nameEt, this);
            refreshLayout.autoRefresh();
        }
    }
}
