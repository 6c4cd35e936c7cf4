/*
 * Shows a pull-to-refresh, paged list of ModelField rows for one dealer and returns the row the
 * user taps. initList builds the list, and its autoRefresh triggers load(false). Pulling up calls
 * load(true), and the search icon runs a full refresh with the text in nameEt as the search term.
 * load posts the page number, page size, dealer id and search text to one of two list endpoints,
 * chosen by the intent's type extra, and merges the parsed rows into data, which the adapter
 * shows. A tap puts the chosen ModelField into the ModelSingle instance, sets RESULT_OK and closes
 * the screen.
 */
package com.norlania.dealer;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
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
import com.norlania.dealer.models.ModelField;
import com.norlania.dealer.models.ModelFieldListResponse;
import com.norlania.dealer.models.ModelSingle;
import com.norlania.dealer.net.DataManager;
import com.norlania.dealer.net.HttpSubscriber;
import com.norlania.dealer.util.MyHttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectModelFieldActivity extends BaseAppActivity implements  View.OnClickListener{
    /**
     * Backing list shared by the adapter and the click handler. load replaces it on refresh and
     * appends to it on load-more, so a ListView position indexes straight into it.
     */
    private List<ModelField> data = new ArrayList<>();
    private ListView listView;
    private CommonAdapter<ModelField> commonAdapter;
    RefreshLayout refreshLayout;
    /**
     * Last page requested, starting at 1. load raises it before a load-more request and lowers it
     * again when that request fails or is rejected, so the next pull asks for the same page.
     */
    private int page = 1;
    /**
     * Its text is sent as the search term on every load.
     */
    private EditText nameEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_model_field);
        initBase();
        initList();
    }

    private void initList() {
        nameEt = findViewById(R.id.edit_name);
        // initRefreshLayout must run before autoRefresh below, so the refresh listener exists when
        // the first refresh fires.
        initRefreshLayout();
        listView = (ListView) findViewById(R.id.list);

        commonAdapter = new CommonAdapter<ModelField>(this, data, R.layout.item_select_model_field_list) {
            @Override
            public void convert(ViewHolder holder, ModelField carParkInfo) {
                // A missing name or dealer name is shown as an empty string, so a recycled row
                // view does not keep text from an earlier item.
                if (carParkInfo.getModelFieldName() != null) {
                    holder.setText(R.id.contact, carParkInfo.getModelFieldName() + "");
                } else {
                    holder.setText(R.id.contact, "");
                }
                if(carParkInfo.getKjDealer().getDealerName() !=null){
                    holder.setText(R.id.txtDealerName, carParkInfo.getKjDealer().getDealerName() + "");
                } else {
                    holder.setText(R.id.txtDealerName, "");
                }
            }
        };
        listView.setAdapter(commonAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position maps directly into data because the adapter was built on the same list.
                ModelField selectedModel = data.get(position);
                ModelSingle.getInstance().setModel(selectedModel);
                setResult(RESULT_OK);
                finish();
            }
        });

        // Starts the first load: the refresh listener set in initRefreshLayout calls load(false).
        refreshLayout.autoRefresh();

        findViewById(R.id.iv_search).setOnClickListener(this);
    }
    private void load(boolean isPullUp) {
        // Both extras are read on each call. dealerId goes into the request body, while type only
        // picks the endpoint below.
        String dealerId=getIntent().getStringExtra("dealerId");
        String type=getIntent().getStringExtra("type");
        if (isPullUp) {
            page++;
        } else {
            page = 1;
        }
        // Snapshot of the page this request asked for, compared in onNext with page, which a later
        // load call may have changed meanwhile.
        final int requestPage = page;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("page.pageNo",page);
            jsonObject.put("page.pageSize",Constant.LIMIT);
            jsonObject.put("kjDealer.id",dealerId);
            // The body always sends type "1", whatever the intent's type extra holds.
            jsonObject.put("type",  "1");
            // Search text is read when the request is built, so a refresh after editing the box
            // filters on the new text.
            jsonObject.put("searchTotal", nameEt.getText().toString());
            jsonObject.put("coordinate", "");
            // Login details are added through MyHttpUtil before the body is serialized.
            jsonObject = MyHttpUtil.getJsonObjWithLogin(this, jsonObject);
            DataManager dataManager = new DataManager(this);
            (type!=null&&"1".equals(type)
                    ? dataManager.loadPostJsonInfoWithJson("https://api.dealer.example/prod-api/appdealer/api/modelfield/list", jsonObject.toString())
                    : dataManager.loadPostJsonInfoWithJson("https://api.dealer.example/prod-api/appdealer/api/dist/modelfield/list", jsonObject.toString()))
                    .subscribe(new HttpSubscriber<String>() {
                @Override
                public void onNext(String s) {
                    // Both spinners are stopped first, whatever the outcome.
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    // The body is parsed twice: first as BaseResponse to read the status, and only
                    // when the status is 0 as ModelFieldListResponse for the page and rows.
                    BaseResponse response = new Gson().fromJson(s, BaseResponse.class);
                    if (response.getStatus() == 0) {
                        ModelFieldListResponse carParkListResponse = new Gson().fromJson(s, ModelFieldListResponse.class);

                        if (isPullUp) {
                            // Rows are appended only when the server echoes the page number just
                            // requested. A response for any other page is dropped and the page
                            // is stepped back.
                            if (carParkListResponse.getPage().getPageNo() == page) {
                                data.addAll(carParkListResponse.getData());
                            } else if (page == requestPage) {
                                page--;
                            }
                        } else {
                            // A full refresh discards earlier pages before adding page 1.
                            data.clear();
                            data.addAll(carParkListResponse.getData());
                        }
                        commonAdapter.notifyDataSetChanged();
                    } else {
                        // A non-zero status on a load-more gives back its page increment before
                        // the server message is shown.
                        if (isPullUp) {
                            page--;
                        }
                        Toast.makeText(SelectModelFieldActivity.this, response.getMsg() + "", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);

                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    // A network or parse error on a load-more also gives back its page increment.
                    if (isPullUp) {
                        page--;
                    }
                    Toast.makeText(SelectModelFieldActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Pull-down resets to page 1 and pull-up fetches the next page, both through load.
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
    @Override
    public void onClick(View v) {
        // Only the search icon is handled: it hides the keyboard and starts a fresh refresh, which
        // reloads from page 1 with the current search text.
        switch (v.getId()) {
            case R.id.iv_search:
                DeviceUtil.hideKeyBoard(nameEt, this);
                refreshLayout.autoRefresh();
                break;
        }
    }
}
