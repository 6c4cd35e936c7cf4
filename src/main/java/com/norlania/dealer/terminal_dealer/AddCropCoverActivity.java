/*
 * Lists crops with a local name search and lets the user pick one or several of them, handing the
 * choice back to the caller through the ModelSingle holder and RESULT_OK. The "from" extra sets
 * the mode: 1 hides the submit button and returns the first tapped crop at once, while any other
 * value toggles crops in selectCropList until submit returns that whole list. load fills data with
 * every fetched crop and then copies it into query, which is what the adapter shows and what a
 * search filters. Load-more is switched off, so only refresh loads run, each asking for up to 1000
 * crops on page 1.
 */
package com.norlania.dealer.terminal_dealer;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigtotoro.adapter.CommonAdapter;
import com.bigtotoro.adapter.ViewHolder;
import com.bigtotoro.util.DeviceUtil;
import com.bigtotoro.util.StringUtil;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.norlania.dealer.BaseAppActivity;
import com.norlania.dealer.R;
import com.norlania.dealer.models.BaseResponse;
import com.norlania.dealer.models.DepartmentCoverCrop;
import com.norlania.dealer.models.DepartmentCoverCropListResponse;
import com.norlania.dealer.models.ModelSingle;
import com.norlania.dealer.net.DataManager;
import com.norlania.dealer.net.HttpSubscriber;
import com.norlania.dealer.util.MyHttpUtil;
import com.norlania.dealer.util.MyStringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AddCropCoverActivity extends BaseAppActivity implements View.OnClickListener{
    /**
     * Mode taken from the "from" extra: 1 means single pick, any other value means multi-pick with
     * a submit button.
     */
    private int type = 0;
    RefreshLayout refreshLayout;
    private ListView listView;
    private TextView btnSubmit;
    private CommonAdapter<DepartmentCoverCrop> commonAdapter;

    /**
     * Every crop from the last successful load; searches filter from this list and never change
     * it.
     */
    private List<DepartmentCoverCrop> data=new ArrayList<>();
    /**
     * Rows on screen, either all of data or the subset matching the last search; the adapter and
     * the click handler both index this list.
     */
    private List<DepartmentCoverCrop> query=new ArrayList<>();
    /**
     * Crops the user has ticked, matched with contains and remove, so by the crop class's equals;
     * selections survive searches and reloads.
     */
    private List<DepartmentCoverCrop> selectCropList=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_crop_cover);
        // type is read before initView because initView uses it to hide the submit button.
        type = getIntent().getIntExtra("from", 0);

        initBase();
        initView();
        initList();
    }

    private void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.btnSubmit).setOnClickListener(this);
        initSearch();
        if(type == 1) {
            findViewById(R.id.btnSubmit).setVisibility(View.GONE);
        }
    }

    private EditText editName;
    private void initSearch() {
        editName = (EditText) findViewById(R.id.edit_name);
        findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceUtil.hideKeyBoard(editName, AddCropCoverActivity.this);
                String s = editName.getText().toString().trim();
                // An empty or blank search restores the full list instead of filtering.
                if(StringUtil.isEmpty(s)) {
                    query.clear();
                    query.addAll(data);
                    commonAdapter.notifyDataSetChanged();
                } else {
                    query.clear();
                    for(DepartmentCoverCrop model:data) {
                        // Filtering is a case-sensitive substring match on the plant name, and
                        // crops with no name never match. Example: searching "corn" matches "sweet
                        // corn" but not "Corn".
                        if(model.getPlantName() != null && model.getPlantName().contains(s)) {
                             query.add(model);
                        }
                    }
                    commonAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void initList() {
        initRefreshLayout();

        listView = findViewById(R.id.list);
        // The adapter is built over query, not data, so both the rows drawn and the click
        // positions follow the filtered list.
        commonAdapter = new CommonAdapter<DepartmentCoverCrop>(this,query,R.layout.item_terminal_crop_cover) {
            @Override
            public void convert(ViewHolder holder, DepartmentCoverCrop crop) {
                holder.setText(R.id.txtPlantName, MyStringUtils.isNull(crop.getPlantName(),""));
                holder.setText(R.id.txtPlantType, MyStringUtils.isNull(crop.getPlantType(),""));
                // The check mark is recomputed from selectCropList each time a row is drawn, so
                // notifyDataSetChanged after a toggle is enough to update it.
                if(selectCropList.contains(crop)){
                    holder.getView(R.id.check).setSelected(true);
                }else {
                    holder.getView(R.id.check).setSelected(false);
                }
            }
        };
        listView.setAdapter(commonAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes query, the list currently shown, not data.
                DepartmentCoverCrop crop=query.get(i);
                if(selectCropList.contains(crop)){
                    selectCropList.remove(crop);
                }else {
                    selectCropList.add(crop);
                }

                // In single-pick mode the crop is also toggled and the list redrawn before the
                // screen closes.
                commonAdapter.notifyDataSetChanged();

                // single-pick mode: return the tapped crop right away
                if(type == 1) {
                    // Single-pick mode stores the crop object itself in the holder, whereas submit
                    // stores the whole list, so the caller reads a different type depending on the
                    // mode it launched.
                    ModelSingle.getInstance().setModel(crop);
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
        refreshLayout.autoRefresh();
    }

    /**
     * Page counter for load; with load-more switched off only refresh runs, which always resets it
     * to 1.
     */
    private int page = 1;
    private void load(final boolean loadMore) {
        if(loadMore) {
            page++;
        } else {
            page = 1;
        }
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("page.pageNo",page);
            // A page size of 1000 lets a single refresh request return the whole crop list.
            jsonObject.put("page.pageSize",1000);

            jsonObject=MyHttpUtil.getJsonObjWithLogin(this,jsonObject);
            new DataManager(this).loadPostJsonInfoWithJson("https://dealer-api.example/prod-api/appdealer/api/plant/list",jsonObject.toString())
                    .subscribe(new HttpSubscriber<String>() {
                        @Override
                        public void onNext(String json) {
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();

                            BaseResponse result= new Gson().fromJson(json, BaseResponse.class);
                            if(result.getStatus()== 0){
                                DepartmentCoverCropListResponse response= new Gson().fromJson(json, DepartmentCoverCropListResponse.class);
                                if(loadMore){
                                    // Rows are appended only when the server echoes the page
                                    // number that was asked for.
                                    if(response.getPage().getPageNo() == page) {
                                        data.addAll(response.getData());
                                    }
                                } else {
                                    data.clear();
                                    data.addAll(response.getData());
                                }
                                // After every successful load, query is reset to the full data, so
                                // an active search filter is dropped until search is pressed
                                // again; selectCropList is kept.
                                query.clear();
                                query.addAll(data);
                                commonAdapter.notifyDataSetChanged();
                            } else {
                                // A non-zero status shows the server message and leaves data and
                                // query as they were.
                                Toast.makeText(AddCropCoverActivity.this, ""+result.getMsg(),Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();
                            Toast.makeText(AddCropCoverActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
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
        // Switches the load-more gesture off, so in practice only the refresh listener triggers
        // loads.
        refreshLayout.setEnableLoadMore(false);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.btnSubmit:
                // Stores selectCropList in the holder for the caller; it is an empty list if
                // nothing was ticked.
                ModelSingle.getInstance().setModel(selectCropList);
                setResult(RESULT_OK);
                finish();
                break;
        }
    }
}
