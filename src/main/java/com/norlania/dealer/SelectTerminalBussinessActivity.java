/*
 * Shows a searchable, pageable list of terminals for the dealer given in the launching intent, and
 * returns the one the user taps. The refresh layout's pull-to-refresh, its load-more gesture and
 * the search icon all go through load(), which posts a page request and then clears or extends the
 * shared data list behind the adapter. The intent's type picks which list endpoint is called. A
 * tap stores the chosen Terminal in ModelSingle and closes the screen with RESULT_OK.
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
import com.norlania.dealer.models.ModelSingle;
import com.norlania.dealer.models.Terminal;
import com.norlania.dealer.models.TerminalResponse;
import com.norlania.dealer.net.DataManager;
import com.norlania.dealer.net.HttpSubscriber;
import com.norlania.dealer.util.MyHttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectTerminalBussinessActivity extends BaseAppActivity implements View.OnClickListener{

    /**
     * This is the same list instance handed to the adapter, so a refresh clears and refills it in
     * place rather than replacing it; otherwise the adapter would keep showing the old list.
     */
    private List<Terminal> data = new ArrayList<>();
    private ListView listView;
    private CommonAdapter<Terminal> commonAdapter;
    private EditText nameEt;
    private String departmentID;
    private String businessMasterID;
    /**
     * One-based page counter: set to 1 on refresh, raised before a load-more request is sent, and
     * stepped back when that request fails.
     */
    private int page = 1;
    RefreshLayout refreshLayout;   //刷新布局

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_select_terminal_bussiness);

        initBase();

        initList();
    }

    private void initList() {
        nameEt = findViewById(R.id.edit_name);

        initRefreshLayout();
        listView = (ListView) findViewById(R.id.list);

        commonAdapter = new CommonAdapter<Terminal>(SelectTerminalBussinessActivity.this, data, R.layout.item_select_terminal_list) {
            @Override
            public void convert(ViewHolder holder, Terminal data) {
                // Null fields are shown as empty text, because "" + null would display the word
                // "null".
                if (data.getContactPerson() != null) {
                    holder.setText(R.id.contact, "" + data.getContactPerson() + "");
                } else {
                    holder.setText(R.id.contact, "");
                }
                if (data.getDealerName() != null) {
                    holder.setText(R.id.txtDealerName, "" + data.getDealerName() + "");
                } else {
                    holder.setText(R.id.txtDealerName, "");
                }

            }
        };
        listView.setAdapter(commonAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The result intent carries nothing but RESULT_OK, so the caller has to read the
                // chosen terminal back from ModelSingle.
                Terminal terminal = data.get(position);
                ModelSingle.getInstance().setModel(terminal);
                setResult(RESULT_OK);
                finish();
            }

        });

        // The refresh listeners and the adapter are both set before this first automatic refresh,
        // which calls onRefresh and so load(false).
        refreshLayout.autoRefresh();
        findViewById(R.id.iv_search).setOnClickListener(this);
    }

    private void load(boolean isLoadMore) {
        // dealerId and type are read from the launching intent on every call, so refresh and
        // load-more query the same dealer and endpoint.
        String dealerId=getIntent().getStringExtra("dealerId");
        String type=getIntent().getStringExtra("type");
        if (isLoadMore) {
            page++;
        } else {
            page = 1;
        }
        // The callbacks compare this snapshot with page to see whether a later load has moved the
        // counter since this request was sent. For example, a load-more for page 2 fails after a
        // refresh has reset page to 1: page is 1, not 2, so nothing is rolled back.
        final int requestedPage = page;
        JSONObject object = new JSONObject();
        try {
            object.put("page.pageNo", page);
            object.put("page.pageSize", Constant.LIMIT);
            object.put("page.orderBy","lastVisit DESC");
            object.put("dealerId",dealerId);
            // The search text is read from the edit box when the request is built, so each request
            // uses whatever is typed at that moment.
            object.put("searchTotal", nameEt.getText().toString());
            object.put("coordinate", "");
            JSONObject obj = MyHttpUtil.getJsonObjWithLogin(this, object);
            DataManager dataManager = new DataManager(this);
            // type "1" uses the terminal list, otherwise the distributor terminal list
            (type!=null&&"1".equals(type)
                    ? dataManager.loadPostJsonInfoWithJson("https://api.example/prod-api/appdealer/api/terminal/list", obj.toString())
                    : dataManager.loadPostJsonInfoWithJson("https://api.example/prod-api/appdealer/api/dist/terminal/list", obj.toString()))
                    .subscribe(new HttpSubscriber<String>() {
                @Override
                public void onNext(String s) {
                    // Both indicators are stopped because this one callback serves refresh and
                    // load-more alike.
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    BaseResponse baseResponse = new Gson().fromJson(s, BaseResponse.class);
                    // Status 0 marks success; any other status shows the server's message and adds
                    // no rows.
                    if (baseResponse.getStatus() == 0) {
                        TerminalResponse terminalResponse = new Gson().fromJson(s, TerminalResponse.class);
                        if (isLoadMore) {
                            // A load-more page is appended only if the server's page number still
                            // equals the current one. For example, if page 3 is requested and a
                            // refresh then resets page to 1, the late page-3 reply is dropped. Any
                            // other mismatched reply is dropped too and page is stepped back.
                            if (terminalResponse.getPage().getPageNo() == page) {
                                data.addAll(terminalResponse.getData());
                            } else if (page == requestedPage) {
                                page--;
                            }
                        } else {
                            // A refresh replaces the whole list with the returned first page.
                            data.clear();
                            data.addAll(terminalResponse.getData());
                        }
                        commonAdapter.notifyDataSetChanged();
                    } else  {
                        // Rolling back keeps a failed page retryable. If page 3 fails while page
                        // is still 3, page drops to 2, so the next load-more asks for page 3
                        // again.
                        if (isLoadMore && page == requestedPage) {
                            page--;
                        }
                        Toast.makeText(SelectTerminalBussinessActivity.this, "" + baseResponse.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    if (isLoadMore && page == requestedPage) {
                        page--;
                    }
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    Toast.makeText(SelectTerminalBussinessActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //初始化RefreshLayout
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
        switch (v.getId()){
            case R.id.iv_search:
                // The keyboard is hidden, and autoRefresh ends in load(false), which restarts at
                // page 1 with the current search text.
                DeviceUtil.hideKeyBoard(nameEt, this);
                refreshLayout.autoRefresh();
                break;
        }
    }
}
