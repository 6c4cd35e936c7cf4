/*
 * Lists salesmen from the server in a pull-to-refresh list and ends with the tapped one. Every
 * load goes through load, whether it comes from opening the screen, pulling down, the search
 * button or scrolling to the end. A refresh asks for page 1 and replaces the rows, while a
 * load-more asks for the next page and appends to them. The page counter moves before the request
 * and steps back when a load-more fails. The search text and the dealer id are read anew for each
 * request.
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
import com.norlania.dealer.models.BelongSalesman;
import com.norlania.dealer.models.BelongSalesmanListResponse;
import com.norlania.dealer.net.DataManager;
import com.norlania.dealer.net.HttpSubscriber;
import com.norlania.dealer.util.MyHttpUtil;
import com.norlania.dealer.util.MyStringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Picks a salesman from saleman/list: of the dealer in the "id" extra, or of the user's dealer when
 * there is none, searched by name. Returns RESULT_OK with the BelongSalesman in ModelSingle.
 */
public class SelectBelongSalesmanActivity extends BaseAppActivity {
    private CommonAdapter<BelongSalesman> commonAdapter;
    private RefreshLayout refreshLayout;
    /**
     * Backs both the adapter and the click handler, so a list position is also the index into this
     * list.
     */
    private final List<BelongSalesman> data = new ArrayList<>();
    /**
     * Number of the last page asked for, starting at 1.
     */
    private int page = 1;
    private EditText editName;
    /**
     * Null when the caller gave no "id" extra.
     */
    private String dealerId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_belong_salesman);
        dealerId = getIntent().getStringExtra("id");
        initBase();

        editName = findViewById(R.id.edit_name);
        findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceUtil.hideKeyBoard(editName, SelectBelongSalesmanActivity.this);
                // refreshLayout is only assigned further down, but a click cannot arrive before
                // onCreate returns, so the field is set by then. autoRefresh runs onRefresh, so a
                // search always starts again at page 1.
                refreshLayout.autoRefresh();
            }
        });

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
        commonAdapter = new CommonAdapter<BelongSalesman>(this, data, R.layout.item_business_director) {
            @Override
            public void convert(ViewHolder holder, BelongSalesman item) {
                holder.setText(R.id.name, MyStringUtils.isNull(item.getName(), ""));
                // Only the name is filled in; the office field of the row layout is set to empty
                // text.
                holder.setText(R.id.office, "");
            }
        };
        listView.setAdapter(commonAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ModelSingle.getInstance().setModel(data.get(position));
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
        // Starts the first load through the refresh listener, so the list fills on opening.
        refreshLayout.autoRefresh();
    }

    private void load(final boolean more) {
        // For example, opening gives 1, two load-mores then give 2 and 3, and any refresh goes
        // back to 1.
        page = more ? page + 1 : 1;
        try {
            JSONObject param = new JSONObject();
            // A missing dealer id is sent as an empty string.
            param.put("dealerId", dealerId == null ? "" : dealerId);
            // Read at each call, so a load-more uses whatever is in the box now, even if the text
            // changed since page 1.
            param.put("searchTotal", editName.getText().toString().trim());
            param.put("page.pageNo", page);
            param.put("page.pageSize", Constant.LIMIT);
            param = MyHttpUtil.getJsonObjWithLogin(this, param);
            new DataManager(this).loadPostJsonInfoWithJson(Constant.API + "/saleman/list", param.toString())
                    .subscribe(new HttpSubscriber<String>() {
                @Override
                public void onNext(String s) {
                    // Both indicators are ended because this callback serves refreshes and
                    // load-mores alike.
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    // The reply is parsed once for its status and, only when that status is 0, a
                    // second time as the salesman list.
                    BaseResponse baseResponse = new Gson().fromJson(s, BaseResponse.class);
                    if (baseResponse.getStatus() == 0) {
                        BelongSalesmanListResponse response = new Gson().fromJson(s, BelongSalesmanListResponse.class);
                        // Only a refresh drops the old rows; a load-more appends to them.
                        if (!more) {
                            data.clear();
                        }
                        if (response.getData() != null) {
                            data.addAll(response.getData());
                        }
                        commonAdapter.notifyDataSetChanged();
                    } else {
                        if (more) {
                            // Undoes the step made before the request: if page 3 failed, page goes
                            // back to 2 and the next load-more asks for 3 again.
                            page--;
                        }
                        // A null message shows as the text "null".
                        Toast.makeText(SelectBelongSalesmanActivity.this, "" + baseResponse.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    if (more) {
                        page--;
                    }
                    Toast.makeText(SelectBelongSalesmanActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
