/*
 * Lists the areas the server returns for the dealer id in the "dealerId" extra and returns the
 * tapped Area to the caller. onCreate runs initView before initList, so mDealerId is already set
 * when the automatic refresh at the end of initList runs load. load posts the dealer id, replaces
 * the shared data list with the response and redraws the adapter. A tap stores the Area in the
 * ModelSingle instance and finishes with RESULT_OK.
 */
package com.norlania.dealer;

import android.os.Bundle;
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

/**
 * 选择所属区域
 */
public class SelectDealerCityActivity extends BaseAppActivity {

    private ListView listView;
    /**
     * Backing list given to the adapter; load empties and refills this same list, so
     * notifyDataSetChanged is enough to redraw.
     */
    private List<Area> data = new ArrayList<>();
    private CommonAdapter<Area> commonAdapter;
    private String mDealerId;
    private String areaId;
    private String txtCityName;
    private String area;
    RefreshLayout refreshLayout;
    private int page = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_belong_city);

        initBase();
        // initView must come before initList, because the refresh started there sends mDealerId.
        initView();
        initList();
    }


    private void initView() {
        mDealerId = getIntent().getStringExtra("dealerId");
    }

    private void initList() {
        // Listeners have to be attached before autoRefresh below, or the first load would never
        // run.
        initRefreshLayout();

        listView = findViewById(R.id.list);
        commonAdapter = new CommonAdapter<Area>(this, data, R.layout.item_data_dict) {

            @Override
            public void convert(ViewHolder vh, Area model) {
                // A null name shows as the text "null", because it is concatenated with "".
                vh.setText(R.id.name, "" + model.getName());
                // The shared row layout carries a check image for the dictionary picker; it is set
                // to GONE here so single-choice rows have no empty gap.
                vh.getConvertView().findViewById(R.id.check).setVisibility(View.GONE);
            }
        };
        listView.setAdapter(commonAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position maps straight into data because the adapter was built on this list.
                Area selectedModel = data.get(position);
                ModelSingle.getInstance().setModel(selectedModel);
                setResult(RESULT_OK);
                finish();
            }
        });


        // Fires the OnRefreshListener, which calls load(false) for the first fetch.
        refreshLayout.autoRefresh();
    }


    private void load(boolean more) {
        if (more) {
            page++;
        } else {
            page = 1;
        }

        JSONObject mJsonObjectRequestParams = new JSONObject();
        try {
            // The dealer id goes out as the "dealer" field; SelectCountyByLoginNameActivity posts
            // to the same area endpoint with an "id" field instead.
            mJsonObjectRequestParams.put("dealer", mDealerId);

            // The parameters pass through MyHttpUtil.getJsonObjWithLogin, and the string form of
            // the result is the POST body.
            JSONObject jsonObject = MyHttpUtil.getJsonObjWithLogin(this, mJsonObjectRequestParams);

            DataManager loginManager = new DataManager(this);
            loginManager.loadPostJsonInfoWithJson("https://dealer-api.example/prod-api/appdealer/api/area/get_regionByDealer", jsonObject.toString()).subscribe(new HttpSubscriber<String>() {
                @Override
                public void onNext(String strJson) {
                    // Both indicators are stopped since either a pull-down or a pull-up may have
                    // started this request.
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();

                    // Status is read from a BaseResponse parse first; the body is parsed again as
                    // AreaListResponse only when the status is 0.
                    BaseResponse baseResponse = new Gson().fromJson(strJson, BaseResponse.class);
                    if (baseResponse.getStatus() == 0) {
                        AreaListResponse areaListResponse = new Gson().fromJson(strJson, AreaListResponse.class);

                        // The list is emptied before the new areas are added, so it shows exactly
                        // this response.
                        data.clear();
                        data.addAll(areaListResponse.getData());

                        commonAdapter.notifyDataSetChanged();
                    } else {
                        // On a non-zero status the server message is shown and the list stays
                        // unchanged.
                        Toast.makeText(SelectDealerCityActivity.this, "" + baseResponse.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(Throwable t) {
                    // After the base subscriber's handling, the indicators stop and a generic
                    // error string is shown; the previous list remains.
                    super.onError(t);
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();

                    Toast.makeText(SelectDealerCityActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                }

            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    private void initRefreshLayout() {
        refreshLayout = findViewById(R.id.refreshLayout);
        // Pulling down calls load(false) and pulling up calls load(true).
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
