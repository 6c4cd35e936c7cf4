/*
 * Lets the user pick several competing brands from the "crm_compete_brand" dictionary, where the
 * entry keyed "无" excludes all others. The "selected" extra, comma-separated keys, is turned into
 * preselected rows each time the list loads. Row taps toggle entries in the select list, and the
 * search button filters the loaded list locally by key substring. Submit hands the select list to
 * the caller through ModelSingle and returns RESULT_OK with no extras.
 */
package com.norlania.dealer;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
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

/**
 * 选择品牌
 */
public class SelectBrandActivity extends BaseAppActivity implements View.OnClickListener {

    private EditText nameEt;
    private ListView listView;
    private CommonAdapter<DataDictionary> commonAdapter;
    private List<DataDictionary> data = new ArrayList<>();
    /**
     * After a load this becomes the same list object as data, and it is used only to look up
     * entries by key.
     */
    private List<DataDictionary> dataSelected = new ArrayList<>();
    /**
     * Current choice, matched with contains and remove, so membership depends on DataDictionary's
     * equals; the checkbox images are drawn from it.
     */
    private List<DataDictionary> select = new ArrayList<>();
    RefreshLayout refreshLayout;

    /**
     * Comma-separated keys from the launching intent; may be null, in which case a load leaves
     * select unchanged.
     */
    private String selected;
    private TextView btnSubmit;
    /**
     * The "无" entry, looked up on each successful load; stays null if the list has no such key.
     */
    private DataDictionary noneItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_brand);
        // Read before initList, whose autoRefresh leads to load, which uses it to preselect rows.
        selected = getIntent().getStringExtra("selected");
        nameEt = findViewById(R.id.edit_name);
        findViewById(R.id.btn_search).setOnClickListener(this);
        initBase();
        initList();
        initView();

    }

    private void initView() {
        btnSubmit = findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No result intent is set; the caller reads the selection from ModelSingle.
                setResult(Activity.RESULT_OK);

                ModelSingle.getInstance().setModel(select);
                finish();
            }
        });
    }

    private void initList() {
        initRefreshLayout();

        listView = findViewById(R.id.list);
        commonAdapter = new CommonAdapter<DataDictionary>(this, data, R.layout.item_vying_brank_select) {

            @Override
            public void convert(ViewHolder holder, DataDictionary belongArea) {
                holder.setText(R.id.name, belongArea.getKey() + "");


                // Redrawn on every notifyDataSetChanged, so toggling select and notifying is
                // enough to update the checkboxes.
                if (select.contains(belongArea)) {
                    holder.setImageResource(R.id.check, R.drawable.checkbox_red);
                } else {
                    holder.setImageResource(R.id.check, R.drawable.checkbox_white);
                }
            }
        };
        listView.setAdapter(commonAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Asks the AdapterView for the row's item, so the tap follows the list last given
                // to the adapter, including a search filter.
                DataDictionary item = (DataDictionary) parent.getItemAtPosition(position);

                // Example: with [A] selected, tapping 无 clears and gives [无], tapping B then
                // removes 无 and gives [B], and tapping B again gives an empty selection.
                if (select.contains(item)) {
                    select.remove(item);
                } else {

                    if ("无".equals(item.getKey())) {
                        select.clear();
                    } else {
                        if (noneItem != null) {
                            if (select.contains(noneItem)) {
                                select.remove(noneItem);
                            }
                        }
                    }

                    select.add(item);
                }
                commonAdapter.notifyDataSetChanged();
            }
        });

        refreshLayout.autoRefresh();
    }

    private void load() {
        JSONObject jsonParam = new JSONObject();
        try {
            jsonParam.put("type", "crm_compete_brand");

            jsonParam = MyHttpUtil.getJsonObjWithLogin(this, jsonParam);

            DataManager manager = new DataManager(this);
            manager.loadPostJsonInfoWithJson("https://dealer-api.example/prod-api/appdealer/api/dict/get_DictList", jsonParam.toString())
                    .subscribe(new HttpSubscriber<String>() {
                @Override
                public void onNext(String s) {
                    // There is no paging; load-more is disabled at the end of initRefreshLayout,
                    // and its listener would only repeat this same full request.
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();

                    BaseResponse baseResponse = new Gson().fromJson(s, BaseResponse.class);

                    if (baseResponse.getStatus() == 0) {
                        DataDictionaryResponse response = new Gson().fromJson(s, DataDictionaryResponse.class);

                        // A null data field leaves both the list and the selection as they were.
                        if (response.getData() != null) {
                            data.clear();
                            data.addAll(response.getData());
                            dataSelected = data;
                            if (dataSelected != null) {
                                for (DataDictionary item : dataSelected) {
                                    if ("无".equals(item.getKey())) {
                                        noneItem = item;
                                        break;
                                    }
                                }
                            }
                            // The selection is rebuilt from the extra on every load, so taps made
                            // before a refresh are dropped.
                            if (selected != null) {
                                select.clear();
                                String[] arr = selected.split(",");
                                // Example: "A,无,B" adds A, then meets 无, clears, keeps only the 无
                                // entry and stops; "A,B" gives [A,B]. Keys with no matching entry
                                // are skipped.
                                for (String itemStr : arr) {

                                    // When noneItem is null, no entry has the key 无, so the inner
                                    // loop below finds nothing for it.
                                    if("无".equals(itemStr)){
                                        if(noneItem != null){
                                            select.clear();
                                            select.add(noneItem);
                                            break;
                                        }
                                    }

                                    for (DataDictionary item : dataSelected) {
                                        if (itemStr.equals(item.getKey())) {
                                            select.add(item);
                                            break;
                                        }
                                    }
                                }
                            }
                            commonAdapter.notifyDataSetChanged();
                        }
                    } else {
                        Toast.makeText(SelectBrandActivity.this, "" + baseResponse.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    Toast.makeText(SelectBrandActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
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
                load();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                load();
            }
        });
        // The whole dictionary comes back in one response, so only pull-to-refresh stays enabled.
        refreshLayout.setEnableLoadMore(false);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_search) {
            search(nameEt.getText().toString());
        }
    }

    /**
     * Filters only what the adapter shows; data and select are untouched, so selections survive a
     * search and an empty key restores the full list.
     */
    private void search(String key) {
        if (TextUtils.isEmpty(key)) {
            commonAdapter.setData(data);
            return;
        }

        List<DataDictionary> filter = new ArrayList<>();
        if (data != null) {
            for (DataDictionary item : data) {

                // Matches a substring of the key, which the rows display.
                if (item.getKey().contains(key)) {
                    filter.add(item);
                }
            }
            // Hands the adapter a separate list, leaving data intact for later searches and
            // reloads.
            commonAdapter.setData(filter);
        }
    }
}
