/*
 * Shows the areas returned for a city id as a tappable list and hands the chosen Area back to the
 * caller. onCreate builds the views, then initList wires the refresh layout, adapter and click
 * handler and starts an automatic refresh. The refresh listener calls load, which posts the
 * request. Each successful response replaces the shared data list that backs the adapter. A tap
 * stores the Area in the ModelSingle instance and finishes with RESULT_OK, so the caller reads the
 * choice from there and not from a result Intent.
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

public class SelectCountyByLoginNameActivity extends BaseAppActivity {

    private ListView listView;
    /**
     * Backing list given to the adapter; load clears and refills it in place, so the adapter keeps
     * the same list reference and only needs notifyDataSetChanged.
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

        setContentView(R.layout.activity_select_county_by_login_name);

        initBase();
        initView();
        initList();
    }


    private void initView() {
        mDealerId = getIntent().getStringExtra("dealerId");
    }

    private void initList() {
        // The refresh layout must be found and given its listeners before the autoRefresh call at
        // the end of this method, because that call is what triggers the first load.
        initRefreshLayout();

        listView = findViewById(R.id.list);
        commonAdapter = new CommonAdapter<Area>(this, data, R.layout.item_data_dict) {

            @Override
            public void convert(ViewHolder vh, Area model) {
                // Concatenating with "" turns a null name into the text "null" instead of passing
                // null to setText.
                vh.setText(R.id.name, "" + model.getName());
                // The row layout is shared with the dictionary picker, which uses its check image;
                // here the image is set to GONE so it takes no space.
                vh.getConvertView().findViewById(R.id.check).setVisibility(View.GONE);
            }
        };
        listView.setAdapter(commonAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Indexing data directly works because the adapter was built on this same list.
                Area selectedModel = data.get(position);
                ModelSingle.getInstance().setModel(selectedModel);
                setResult(RESULT_OK);
                finish();
            }
        });


        // Starts the refresh animation and fires the OnRefreshListener, which runs load(false) for
        // the first fetch.
        refreshLayout.autoRefresh();
    }


    private void load(boolean more) {
        // The city id is read from the "id" extra on every load and sent as the request's "id"
        // field.
        String cityId = getIntent().getStringExtra("id");
        if (more) {
            page++;
        } else {
            page = 1;
        }

        JSONObject mJsonObjectRequestParams = new JSONObject();
        try {
            mJsonObjectRequestParams.put("id", cityId);

            // The parameters pass through MyHttpUtil.getJsonObjWithLogin, and the string form of
            // the returned object becomes the POST body.
            JSONObject jsonObject = MyHttpUtil.getJsonObjWithLogin(this, mJsonObjectRequestParams);

            DataManager loginManager = new DataManager(this);
            loginManager.loadPostJsonInfoWithJson("https://dealer-api.example/prod-api/appdealer/api/area/get_regionByDealer", jsonObject.toString()).subscribe(new HttpSubscriber<String>() {
                @Override
                public void onNext(String strJson) {
                    // Both spinners are stopped because either a pull-to-refresh or a load-more
                    // may have started this request.
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();

                    // The body is parsed first as BaseResponse to read the status; only status 0
                    // leads to the second parse into AreaListResponse.
                    BaseResponse baseResponse = new Gson().fromJson(strJson, BaseResponse.class);
                    if (baseResponse.getStatus() == 0) {
                        AreaListResponse areaListResponse = new Gson().fromJson(strJson, AreaListResponse.class);

                        // Clearing before adding leaves the list holding exactly the areas in this
                        // response.
                        data.clear();
                        data.addAll(areaListResponse.getData());

                        commonAdapter.notifyDataSetChanged();
                    } else {
                        // A non-zero status shows the server's message, and the list keeps what it
                        // had.
                        Toast.makeText(SelectCountyByLoginNameActivity.this, "" + baseResponse.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(Throwable t) {
                    // After the base subscriber's handling, both spinners stop and a generic error
                    // string from resources is shown; the list keeps its previous contents.
                    super.onError(t);
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();

                    Toast.makeText(SelectCountyByLoginNameActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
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
