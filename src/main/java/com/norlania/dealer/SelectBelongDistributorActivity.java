/*
 * Lists dealers page by page in a pull-to-refresh list. onCreate copies each non-empty filter
 * extra into filter, wires up search, refresh and load-more, and starts the first load with
 * autoRefresh. Each load copies filter into a new request, adds the trimmed name text, the page
 * number, the page size and the login data, and posts it. A refresh then replaces the data list
 * shown by the adapter, and a load-more appends to it. Tapping a row stores that Distributor in
 * ModelSingle and finishes with RESULT_OK.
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
import com.norlania.dealer.models.BelongDistributorListResponse;
import com.norlania.dealer.models.Distributor;
import com.norlania.dealer.net.DataManager;
import com.norlania.dealer.net.HttpSubscriber;
import com.norlania.dealer.util.MyHttpUtil;
import com.norlania.dealer.util.MyStringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Picks a distributor (dealer) from dealer/get_dealerList, searched by name and narrowed by the
 * office, salesman and area extras the caller passes (each sent under its own name). Returns
 * RESULT_OK with the Distributor in ModelSingle.
 */
public class SelectBelongDistributorActivity extends BaseAppActivity {
    private CommonAdapter<Distributor> commonAdapter;
    private RefreshLayout refreshLayout;
    private final List<Distributor> data = new ArrayList<>();
    /**
     * page numbers start at 1. A refresh resets page to 1, a load-more raises it before the
     * request, and a failed load-more lowers it again.
     */
    private int page = 1;
    private EditText editName;
    /**
     * Built once in onCreate and only read after that. Each key keeps the name of the extra it
     * came from.
     */
    private final JSONObject filter = new JSONObject();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_belong_distributor);
        // Only these eight keys are read. A missing or empty extra is left out of the request
        // instead of being sent empty.
        for (String key : new String[]{"searchOfficeHead", "searchOfficeBranch", "searchOfficeDepartment", "businessMaster", "searchProvince", "searchCity", "searchRegion", "bussinessID"}) {
            String value = getIntent().getStringExtra(key);
            if (value != null && value.length() > 0) {
                try {
                    filter.put(key, value);
                } catch (JSONException e) {
                    // Rethrown unchecked so that onCreate does not have to declare it.
                    throw new IllegalStateException(e);
                }
            }
        }
        initBase();

        editName = findViewById(R.id.edit_name);
        findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceUtil.hideKeyBoard(editName, SelectBelongDistributorActivity.this);
                // Search simply runs the refresh path again, so load reads the new name text and
                // starts at page 1.
                refreshLayout.autoRefresh();
            }
        });

        // Assigned after the search listener is created. That listener reads refreshLayout only
        // when clicked, which happens after onCreate has finished.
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

        ListView listView = findViewById(R.id.list);
        commonAdapter = new CommonAdapter<Distributor>(this, data, R.layout.item_business_director) {
            @Override
            public void convert(ViewHolder holder, Distributor item) {
                holder.setText(R.id.name, MyStringUtils.isNull(item.getDealerName(), ""));
                // The second column shows the dealer id.
                holder.setText(R.id.office, MyStringUtils.isNull(item.getDealerId(), ""));
            }
        };
        listView.setAdapter(commonAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes data directly, because the list has no header rows.
                ModelSingle.getInstance().setModel(data.get(position));
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
        // autoRefresh fires onRefresh, which calls load(false) for page 1.
        refreshLayout.autoRefresh();
    }

    private void load(final boolean more) {
        // After pages 1 and 2 have loaded, a load-more sets page to 3, and a refresh sets it back
        // to 1.
        page = more ? page + 1 : 1;
        // Records the page this request asked for, so that an error can tell whether page has
        // changed since.
        final int requestedPage = page;
        try {
            JSONObject param = new JSONObject();
            // The keys are copied into a new object so that the search text and paging keys never
            // end up in filter, and each request starts from the caller's filter alone.
            for (java.util.Iterator<String> keys = filter.keys(); keys.hasNext(); ) {
                String key = keys.next();
                param.put(key, filter.get(key));
            }
            // An empty name box sends an empty searchTotal.
            param.put("searchTotal", editName.getText().toString().trim());
            param.put("page.pageNo", page);
            param.put("page.pageSize", Constant.LIMIT);
            param = MyHttpUtil.getJsonObjWithLogin(this, param);
            new DataManager(this).loadPostJsonInfoWithJson(Constant.API + "/dealer/get_dealerList", param.toString())
                    .subscribe(new HttpSubscriber<String>() {
                @Override
                public void onNext(String s) {
                    // Both finish calls run, whichever gesture started the load.
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    BaseResponse baseResponse = new Gson().fromJson(s, BaseResponse.class);
                    if (baseResponse.getStatus() == 0) {
                        BelongDistributorListResponse response = new Gson().fromJson(s, BelongDistributorListResponse.class);
                        // A refresh clears the list before adding, so it shows only page 1; a
                        // load-more appends. A null data list adds nothing, so a refresh that
                        // returns no data leaves the list empty.
                        if (!more) {
                            data.clear();
                        }
                        if (response.getData() != null) {
                            data.addAll(response.getData());
                        }
                        commonAdapter.notifyDataSetChanged();
                    } else {
                        // A non-zero status shows the server's message and leaves the list
                        // unchanged.
                        Toast.makeText(SelectBelongDistributorActivity.this, "" + baseResponse.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    // Suppose page was 2 and a load-more set it to 3 and then failed: page goes
                    // back to 2, so the next load-more asks for 3 again. If a refresh has reset
                    // page in the meantime, page no longer equals requestedPage and is left alone.
                    if (more && page == requestedPage) {
                        page = requestedPage - 1;
                    }
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    Toast.makeText(SelectBelongDistributorActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                }
            });
        } catch (JSONException e) {
            // If the request body cannot be built, the failure is only logged and no request is
            // sent.
            e.printStackTrace();
        }
    }
}
