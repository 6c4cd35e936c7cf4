/*
 * Shows the dictionary entries of one category, requested in load, and returns the one the user
 * taps. The autoRefresh in initList triggers load, which posts the category name plus login
 * fields, replaces data with the returned entries and redraws the list. A tap on an item's row
 * view sends its value and id back as the intent extras name and id. It also puts the
 * DataDictionary into the ModelSingle instance, sets RESULT_OK and finishes.
 */
package com.norlania.dealer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.bigtotoro.adapter.CommonAdapter;
import com.bigtotoro.adapter.ViewHolder;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.norlania.dealer.models.BaseResponse;
import com.norlania.dealer.models.DataDictionary;
import com.norlania.dealer.models.DataDictionaryResponse;
import com.norlania.dealer.models.ModelSingle;
import com.norlania.dealer.net.DataManager;
import com.norlania.dealer.net.HttpSubscriber;
import com.norlania.dealer.util.MyHttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectPlantTypeActivity extends BaseAppActivity {
    /**
     * Replaced as a whole on every successful load and read by position at click time.
     */
    private List<DataDictionary> data = new ArrayList<>();
    private ListView listView;
    private CommonAdapter<DataDictionary> commonAdapter;
    RefreshLayout refreshLayout;
    /**
     * load raises or resets page, but never puts it in the request, so every load asks for the
     * same full list.
     */
    private int page = 1;
    /**
     * Hold the last picked value and id just before they go into the result intent.
     */
    private String name;
    private String id;
    private String DealerName;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_plant_type);
        initBase();
        initList();
    }
    private void initList() {
        initRefreshLayout();
        listView = (ListView) findViewById(R.id.list);

        // Reuses the village item layout, and the entry's value goes into its txtVillage view.
        commonAdapter = new CommonAdapter<DataDictionary>(this, data, R.layout.item_belong_village_list) {
            @Override
            public void convert(ViewHolder holder, DataDictionary dictionary) {
                holder.setText(R.id.txtVillage, dictionary.getValue() + "");
                // The click listener is set on the item view inside each bound row. The row is
                // looked up again from holder.getPosition() at click time, so a recycled row
                // reports the item it currently shows.
                holder.setOnClickListener(R.id.item, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DataDictionary  VillageBean = data.get(holder.getPosition());
                        name = VillageBean.getValue();
                        id = VillageBean.getId();
                        Intent intent = new Intent();
                        intent.putExtra("name", name);
                        intent.putExtra("id", id);
                        ModelSingle.getInstance().setModel(VillageBean);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });
            }
        };
        listView.setAdapter(commonAdapter);
        refreshLayout.autoRefresh();
    }
    private void load(boolean isPullUp) {
        if (isPullUp) {
            page++;
        } else {
            page = 1;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            // The only body field names the dictionary category. Login fields are added next by
            // MyHttpUtil.
            jsonObject.put("type", "种植类型");
            jsonObject = MyHttpUtil.getJsonObjWithLogin(this, jsonObject);
            new DataManager(this).loadPostJsonInfoWithJson("https://api.dealer.example/prod-api/appdealer/api/dict/get_DictList", jsonObject.toString()).subscribe(new HttpSubscriber<String>() {
                @Override
                public void onNext(String s) {
                    // Both spinners are stopped whether or not the status is 0.
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    BaseResponse response = new Gson().fromJson(s, BaseResponse.class);
                    if (response.getStatus() == 0) {
                        DataDictionaryResponse dataDictionaryResponse = new Gson().fromJson(s, DataDictionaryResponse.class);
                        // A null data field leaves the current list untouched, while a non-null
                        // one, even an empty one, replaces it.
                        if (dataDictionaryResponse.getData() != null) {
                            data.clear();
                            data.addAll(dataDictionaryResponse.getData());
                            commonAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // A non-zero status keeps the current entries and shows the server's
                        // message.
                        Toast.makeText(SelectPlantTypeActivity.this, response.getMsg() + "", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);

                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    Toast.makeText(SelectPlantTypeActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Both gestures call load, and because load sends no page, a pull-up reloads and replaces the
     * same list.
     */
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
}
