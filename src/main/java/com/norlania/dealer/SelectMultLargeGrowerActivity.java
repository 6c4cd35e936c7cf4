/*
 * Lets the user pick several LargeGrower entries from one dealer's list and hands the picks back
 * as a list. load fetches up to 1000 entries in one page from one of two endpoints, chosen by the
 * intent's type extra. It stores them in data and copies them into query, which is what the
 * adapter shows. The search button filters data into query locally by matching text within the
 * person name, with no new request. Tapping a row toggles it in selectList. The submit button puts
 * selectList into the ModelSingle instance, sets RESULT_OK and finishes, while back finishes
 * without a result.
 */
package com.norlania.dealer;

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
import com.norlania.dealer.models.BaseResponse;
import com.norlania.dealer.models.LargeGrower;
import com.norlania.dealer.models.LargeGrowerListResponse;
import com.norlania.dealer.models.ModelSingle;
import com.norlania.dealer.net.DataManager;
import com.norlania.dealer.net.HttpSubscriber;
import com.norlania.dealer.util.MyHttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectMultLargeGrowerActivity extends BaseAppActivity implements View.OnClickListener {


    /**
     * Full result of the last load. Search never changes it; it only rebuilds query from it.
     */
    private List<LargeGrower> data = new ArrayList<>();
    // 查询的数务
    private List<LargeGrower> query = new ArrayList<>();
    private ListView listView;
    /**
     * Bound to query, not data, so search and load both change the rows by rewriting query and
     * calling notifyDataSetChanged.
     */
    private CommonAdapter<LargeGrower> commonAdapter;
    RefreshLayout refreshLayout;
    private int page = 1;
    private EditText editName;
    private TextView btnSubmit;
    /**
     * Entries the user has ticked. Membership is tested with contains and remove, so matching
     * follows LargeGrower's equals. Neither search nor reload clears it.
     */
    private List<LargeGrower>selectList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mult_select_large_grower);
        initBase();
        // initView runs before initList so editName exists when the first refresh reads it in
        // load.
        initView();
        initList();

    }

    private void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        btnSubmit = findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(this);
        initSearch();
    }

    /**
     * 设置查询
     */
    private void initSearch() {
        editName = findViewById(R.id.edit_name);
        findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceUtil.hideKeyBoard(editName, SelectMultLargeGrowerActivity.this);
                String txt = editName.getText().toString().trim();
                // Empty or all-blank text restores the whole of data into query.
                if (StringUtil.isEmpty(txt)) {
                    query.clear();
                    query.addAll(data);
                    commonAdapter.notifyDataSetChanged();
                } else {
                    query.clear();
                    for (LargeGrower bean : data) {
                        // Matching is a case-sensitive substring test on the person name, and
                        // entries with a null name never match.
                        if (bean.getBigfarmersPerson() != null && bean.getBigfarmersPerson().contains(txt)) {
                            query.add(bean);
                        }
                    }
                    commonAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void initList() {
        initRefreshLayout();
        listView = (ListView) findViewById(R.id.list);

        commonAdapter = new CommonAdapter<LargeGrower>(this, query, R.layout.item_mult_lager_grower) {
            @Override
            public void convert(ViewHolder holder, LargeGrower largeGrower) {
                holder.setText(R.id.contact, largeGrower.getBigfarmersPerson());
                // The check view's selected state is set in both branches because row views are
                // recycled.
                if(selectList.contains(largeGrower)){
                    holder.getView(R.id.check).setSelected(true);
                }else {
                    holder.getView(R.id.check).setSelected(false);
                }
            }
        };
        listView.setAdapter(commonAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes query, the list on screen, which may be a filtered subset of
                // data.
                LargeGrower largeGrower = query.get(position);
                if(selectList.contains(largeGrower)){
                    selectList.remove(largeGrower);
                }else {
                    selectList.add(largeGrower);
                }
                // Redraws so the tapped row's check mark follows the new selection state.
                commonAdapter.notifyDataSetChanged();
            }
        });
        refreshLayout.autoRefresh();
    }

    private void load(boolean isPullUp) {
        String dealerId=getIntent().getStringExtra("dealerId");
        String type=getIntent().getStringExtra("type");
        if (isPullUp) {
            page++;
        } else {
            page = 1;
        }

        JSONObject jsonObject = new JSONObject();
        try {
            // The dealer id goes under the key kjDealer, and no type field is sent in the body.
            // The type extra only picks the endpoint.
            jsonObject.put("kjDealer", dealerId);
            jsonObject.put("page.pageNo", page);
            // A fixed page size of 1000 asks for the whole list in one page, and load-more is
            // switched off in initRefreshLayout.
            jsonObject.put("page.pageSize", 1000);
            jsonObject.put("searchTotal", editName.getText().toString());
            jsonObject.put("coordinate", "");
            jsonObject = MyHttpUtil.getJsonObjWithLogin(this, jsonObject);
            DataManager dataManager = new DataManager(this);
            (type!=null&&"1".equals(type)
                    ? dataManager.loadPostJsonInfoWithJson("https://api.dealer.example/prod-api/appdealer/api/bigfarmers/get_bigFarmersList", jsonObject.toString())
                    : dataManager.loadPostJsonInfoWithJson("https://api.dealer.example/prod-api/appdealer/api/dist/bigfarmers/list", jsonObject.toString()))
                    .subscribe(new HttpSubscriber<String>() {
                @Override
                public void onNext(String s) {
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    BaseResponse response = new Gson().fromJson(s, BaseResponse.class);
                    if (response.getStatus() == 0) {
                        LargeGrowerListResponse largeGrowerListResponse = new Gson().fromJson(s, LargeGrowerListResponse.class);

                        if (isPullUp) {
                            // On a load-more, rows are added only when the server echoes the
                            // requested page number. A mismatch is dropped, and page keeps its
                            // raised value.
                            if (largeGrowerListResponse.getPage().getPageNo() == page) {
                                data.addAll(largeGrowerListResponse.getData());
                            }
                        } else {
                            data.clear();
                            data.addAll(largeGrowerListResponse.getData());
                        }

                        // After every successful load, query is reset to the full data, so an
                        // earlier local filter no longer applies. The box text was sent to the
                        // server as searchTotal.
                        query.clear();
                        query.addAll(data);
                        commonAdapter.notifyDataSetChanged();
                    } else {
                        // A non-zero status keeps the current rows and shows the server's message.
                        Toast.makeText(SelectMultLargeGrowerActivity.this, response.getMsg() + "", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    // Spinners are stopped on failure too, and the current rows stay on screen.
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    Toast.makeText(SelectMultLargeGrowerActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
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
        // Pull-up loading is turned off, so the list comes from pull-down refresh only.
        refreshLayout.setEnableLoadMore(false);
    }

    @Override
    public void onClick(View v) {
        // back leaves without setting a result. btnSubmit hands over selectList itself, which may
        // be empty.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.btnSubmit:
                ModelSingle.getInstance().setModel(selectList);
                setResult(RESULT_OK);
                finish();
                break;
        }
    }
}
