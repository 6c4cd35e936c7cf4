/*
 * Lets the user pick a village under the town whose id comes in the "id" Intent extra, optionally
 * filtered by the name typed in the search box. onCreate finds the views, wires the refresh layout
 * and list, then triggers an automatic refresh. Every pull, load-more or search tap ends in load,
 * which posts the town id and the name filter. On success load fills the shared data list that the
 * adapter renders. Tapping a row passes the chosen Area to ModelSingle.setModel and closes the
 * activity with RESULT_OK.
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
import com.norlania.dealer.models.Area;
import com.norlania.dealer.models.AreaListResponse;
import com.norlania.dealer.models.BaseResponse;
import com.norlania.dealer.models.ModelSingle;
import com.norlania.dealer.net.DataManager;
import com.norlania.dealer.net.HttpSubscriber;
import com.norlania.dealer.util.MyHttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectDealerVillageActivity extends BaseAppActivity implements View.OnClickListener{

    private EditText nameEt;

    private ListView listView;

    private List<Area> data = new ArrayList<>();
    private CommonAdapter<Area> commonAdapter;

    private String areaId;
    private String area;

    /**
     * Town id read once in initView from the launching Intent and sent as the "id" field of every
     * village request.
     */
    private String mTownId;

    private int      page = 1;
    RefreshLayout    refreshLayout;
    private String txtCityName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_belong_village2);
        initBase();
        // initView must run before initList, because initList ends with autoRefresh and the load
        // it starts reads both nameEt and mTownId.
        initView();
        initList();
    }

    private void initView() {
        mTownId = getIntent().getStringExtra("id");
        nameEt = findViewById(R.id.edit_name);

        findViewById(R.id.btn_search).setOnClickListener(this);
    }

    private void initList() {
        initRefreshLayout();
        listView = findViewById(R.id.list);
        commonAdapter = new CommonAdapter<Area>(this, data, R.layout.item_data_dict) {
            @Override
            public void convert(ViewHolder holder, Area pick) {
                holder.setText(R.id.name, pick.getName() + "");
                // The item layout's check view is hidden on every bind, so no row ever shows a
                // check mark.
                holder.getConvertView().findViewById(R.id.check).setVisibility(View.GONE);

            }
        };

        listView.setAdapter(commonAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Area pick = data.get(position);
                // The tapped Area is handed over only through ModelSingle.setModel, because
                // setResult below attaches no Intent data, just RESULT_OK.
                ModelSingle.getInstance().setModel(pick);

                setResult(RESULT_OK);
                finish();
            }
        });
        // autoRefresh fires the refresh listener set in initRefreshLayout, which calls
        // load(false), so the list fills on open using whatever the name box holds.
        refreshLayout.autoRefresh();
    }

    private void load(final boolean more) {


        if (more) {
            page = page + 1;
        } else {
            page = 1;
        }

        // The request body holds the town id and the current search text, which may be an empty
        // string.
        JSONObject json = new JSONObject();
        try {
            json.put("id", mTownId);
            json.put("name", nameEt.getText().toString());



            // MyHttpUtil.getJsonObjWithLogin wraps these fields into the object whose string form
            // is posted below.
            JSONObject post = MyHttpUtil.getJsonObjWithLogin(this, json);

            DataManager dataManager = new DataManager(this);
            dataManager.loadPostJsonInfoWithJson("https://api.dealer.example/prod-api/appdealer/api/area/get_village", post.toString())
                    .subscribe(new HttpSubscriber<String>() {
                @Override
                public void onNext(String s) {
                    // Both finish calls run because this one callback serves refreshes and
                    // load-mores alike, and only the active indicator needs stopping.
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    Gson gson = new Gson();
                    // The reply is parsed first as BaseResponse only to read its status. Only
                    // status 0 leads to a second parse of the same string as AreaListResponse.
                    BaseResponse baseResponse = gson.fromJson(s, BaseResponse.class);
                    if (baseResponse.getStatus() == 0) {
                        AreaListResponse listResponse = gson.fromJson(s, AreaListResponse.class);
                        // Every successful reply, in either mode, clears the list and replaces it
                        // rather than appending.
                        data.clear();
                        data.addAll(listResponse.getData());
                        commonAdapter.notifyDataSetChanged();
                    } else {
                        // A non-zero status shows the server's message, and the list keeps its
                        // previous rows.
                        Toast.makeText(SelectDealerVillageActivity.this, baseResponse.getMsg()+"", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    Toast.makeText(SelectDealerVillageActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                }
            });
        } catch (JSONException e) {
            // On JSONException the stack trace is printed and no request is sent.
            e.printStackTrace();
        }



    }

    private void initRefreshLayout() {
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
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
    public void onClick(View v){
        if(v.getId() == R.id.btn_search){
            // The keyboard is hidden first; autoRefresh then reruns load(false) with the edited
            // name.
            DeviceUtil.hideKeyBoard(nameEt,this);
            refreshLayout.autoRefresh();
        }

    }
}
