/*
 * Shows a paged list of business directors (OrgModel) for the dealer and office department passed
 * as extras, with an optional name search. A refresh calls load(false) to fetch page 1 and replace
 * the list. A load-more calls load(true), which asks for the next page and appends it only when
 * the response's page number matches the page counter. The counter is rolled back when a load-more
 * fails. Tapping a row puts its OrgModel into ModelSingle and returns RESULT_OK with no extras.
 */
package com.norlania.dealer;

import android.app.Activity;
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
import com.norlania.dealer.models.ModelSingle;
import com.norlania.dealer.models.OrgModel;
import com.norlania.dealer.models.OrgModelListResponse;
import com.norlania.dealer.net.DataManager;
import com.norlania.dealer.net.HttpSubscriber;
import com.norlania.dealer.util.MyHttpUtil;
import com.norlania.dealer.util.MyStringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择所属主任
 */
public class SelectBusinessDirectorActivity extends BaseAppActivity {

    private CommonAdapter<OrgModel> commonAdapter;
    private ListView listView;
    RefreshLayout refreshLayout;
    /**
     * Immediately overwritten by intent extras, which may be null; load turns null back into ""
     * before sending.
     */
    private String org = "";
    private String dealer = "";
    private List<OrgModel> data = new ArrayList<>();
    /**
     * Page number of the latest request: refresh resets it to 1, and load-more increments it
     * before sending.
     */
    private int page = 1;

    /**
     * Null until the first search tap; org.json's put with null then omits "businessMasterName"
     * from the request.
     */
    private String searchContent;
    private EditText editName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_bussiness);

        org = getIntent().getStringExtra("org");
        dealer = getIntent().getStringExtra("dealer");

        initBase();
        initList();

        editName = findViewById(R.id.edit_name);
        findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed so surrounding spaces do not change the search, which then restarts from
                // page 1 through the refresh.
                searchContent = editName.getText().toString().trim();
                DeviceUtil.hideKeyBoard(editName, SelectBusinessDirectorActivity.this);
                refreshLayout.autoRefresh();
            }
        });

    }

    private void initList() {
        initRefreshLayout();

        listView = findViewById(R.id.list);
        commonAdapter = new CommonAdapter<OrgModel>(this, data, R.layout.item_business_director) {
            @Override
            public void convert(ViewHolder holder, OrgModel orgModel) {
                holder.setText(R.id.name, orgModel.getName() + "");
                holder.setText(R.id.office, MyStringUtils.isNull(orgModel.getOfficeName(), ""));
            }
        };
        listView.setAdapter(commonAdapter);


        refreshLayout.autoRefresh();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Indexes data directly; the adapter shows data unfiltered, so list positions
                // match.
                OrgModel item = data.get(position);

                ModelSingle.getInstance().setModel(item);
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
    }

    private void load(boolean b) {
        if (b) {
            page++;
        } else {
            page = 1;
        }
        // Snapshot of the page this call asked for, so callbacks can tell whether a later load has
        // since changed page before rolling it back.
        final int requestPage = page;

        try {
            JSONObject jsonParam = new JSONObject();

            // Ensures the dealer and searchOfficeDepartment keys are always sent, as empty strings
            // when the extras were missing.
            if (dealer == null) {
                dealer = "";
            }

            if(org == null){
                org = "";
            }

            jsonParam.put("dealer", dealer);

            jsonParam.put("searchOfficeDepartment", org);

            jsonParam.put("businessMasterName", searchContent);

            // Paging fields use dotted key names; page size comes from Constant.LIMIT.
            jsonParam.put("page.pageNo", page);
            jsonParam.put("page.pageSize", Constant.LIMIT);

            jsonParam = MyHttpUtil.getJsonObjWithLogin(this, jsonParam);

            DataManager manager = new DataManager(this);
            manager.loadPostJsonInfoWithJson("https://dealer-api.example/prod-api/appdealer/api/area/get_businessMasterByLoginName", jsonParam.toString())
                    .subscribe(new HttpSubscriber<String>() {
                @Override
                public void onNext(String s) {
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();

                    BaseResponse baseResponse = new Gson().fromJson(s, BaseResponse.class);

                    if (baseResponse.getStatus() == 0) {
                        OrgModelListResponse response = new Gson().fromJson(s, OrgModelListResponse.class);
                        // b is the flag passed to load, so the response handling follows the
                        // gesture that sent the request.
                        if (b) {
                            // Example: load-more asks for page 3; a response with pageNo 3 is
                            // appended. Any other pageNo appends nothing and, if page is still 3,
                            // sets it back to 2 so the next load-more asks for page 3 again.
                            if (response.getPage().getPageNo() == page) {
                                data.addAll(response.getData());
                            } else if (page == requestPage) {
                                page--;
                            }
                        } else {
                            // A refresh replaces the list, dropping rows from earlier pages.
                            data.clear();
                            data.addAll(response.getData());
                        }
                        commonAdapter.notifyDataSetChanged();
                    } else {
                        // A failed load-more gives back its page number; a refresh needs no
                        // rollback because it always resets the counter to 1.
                        if (b && page == requestPage) {
                            page--;
                        }
                        Toast.makeText(SelectBusinessDirectorActivity.this, "" + baseResponse.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    // If a refresh ran in the meantime, page no longer equals requestPage and is
                    // left alone.
                    if (b && page == requestPage) {
                        page--;
                    }
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    Toast.makeText(SelectBusinessDirectorActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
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
}
