/*
 * Lists a potential customer's check records in pages, with pull to refresh and load more, and
 * opens a tapped record in HiddenCheckInfoActivity. The "type" extra chooses the endpoint and the
 * row labels, and the "id" extra names the customer in each request. load(false) restarts at page
 * 1 and replaces the list, while load(true) advances page and appends. The shared page counter
 * moves before each request and steps back when a load more fails, so the next load more asks for
 * the same page again.
 */
package com.norlania.dealer.hidden_customer;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.norlania.dealer.BaseAppActivity;
import com.norlania.dealer.Constant;
import com.norlania.dealer.R;
import com.norlania.dealer.models.BaseResponse;
import com.norlania.dealer.models.HiddenCustomerCheckItem;
import com.norlania.dealer.models.HiddenCustomerCheckListResponse;
import com.norlania.dealer.net.DataManager;
import com.norlania.dealer.net.HttpSubscriber;
import com.norlania.dealer.util.MyHttpUtil;
import com.norlania.dealer.util.MyStringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

public class HiddenCustomerCheckListActivity extends BaseAppActivity {
    RefreshLayout refreshLayout;
    private ListView list;
    /**
     * Last page requested, starting at 1. load changes it before sending, and the callbacks may
     * step it back.
     */
    private int page = 1;
    /**
     * Backing list for the adapter. load only clears it and adds to it, never reassigns it, and
     * then notifies the adapter.
     */
    private List<HiddenCustomerCheckItem> data = new ArrayList<>();
    private String type;
    private String id;
    private CommonAdapter<HiddenCustomerCheckItem> commonAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terminal_check_list);

        initBase();
        initView();
        initList();
    }

    private void initView() {
        if (getIntent().getStringExtra("id") != null) {
            id = getIntent().getStringExtra("id");
        }
        type = getIntent().getStringExtra("type");


    }

    /**
     * flag true means load more; flag false means refresh.
     */
    private void load(final boolean flag) {

        if (flag) {
            page++;
        } else {
            page = 1;
        }
        // Records the page this call asked for, so the reply can tell whether a later load has
        // moved page since then.
        final int requestPage = page;
        JSONObject object = new JSONObject();
        try {
            // Request keys are the customer id, the page number, and Constant.LIMIT as the page
            // size.
            object.put("kjPotentialCustomers.id", id);
            object.put("page.pageNo", page);
            object.put("page.pageSize", Constant.LIMIT);
            JSONObject jsonObjWithLogin = MyHttpUtil.getJsonObjWithLogin(this, object);
            DataManager dataManager = new DataManager(this);
            Observable<String> loadPostJsonInfo = null;
            // Only "1" and "2" have an endpoint: "1" posts to the check record endpoint and "2" to
            // the dist check list endpoint.
            if (type.equals("1")) {
                loadPostJsonInfo = dataManager.loadPostJsonInfoWithJson("https://api.example/prod-api/appdealer/api/potential/check/get_record", jsonObjWithLogin.toString());
            } else if (type.equals("2")) {
                loadPostJsonInfo = dataManager.loadPostJsonInfoWithJson("https://api.example/prod-api/appdealer/api/dist/potential/check/list", jsonObjWithLogin.toString());
            }

            loadPostJsonInfo.subscribe(new HttpSubscriber<String>() {
                @Override
                public void onNext(String s) {
                    // Both indicators are stopped, whichever one started the load.
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();

                    BaseResponse baseResponse = new Gson().fromJson(s, BaseResponse.class);
                    if (baseResponse.getStatus() == 0) {
                        HiddenCustomerCheckListResponse hiddenCustomerCheckListResponse = new Gson().fromJson(s, HiddenCustomerCheckListResponse.class);
                        // The step back is taken only while page still equals requestPage, so a
                        // reply that arrives after another load has moved page leaves that newer
                        // value alone.
                        if (flag) {
                            // An appended page is kept only if the reply's pageNo equals the page
                            // just requested. For example, if page 3 is requested and the reply
                            // says 2, the reply is dropped and page is stepped back to 2.
                            if (hiddenCustomerCheckListResponse.getPage().getPageNo() == page)
                                data.addAll(hiddenCustomerCheckListResponse.getData());
                            else if (page == requestPage)
                                page--;
                        } else {
                            // Refresh replaces all rows with page 1's data.
                            data.clear();
                            data.addAll(hiddenCustomerCheckListResponse.getData());
                        }

                        // Notifies in both branches, including a load more whose reply was
                        // dropped.
                        commonAdapter.notifyDataSetChanged();
                    } else {
                        // A failed load more undoes its increment. For example, with page 2 shown,
                        // load more sets page to 3 and a non-zero status sets it back to 2, so the
                        // next load more asks for 3 again. A failed refresh leaves page at 1.
                        if (flag) {
                            page--;
                        }
                        Toast.makeText(HiddenCustomerCheckListActivity.this, "" + baseResponse.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    e.printStackTrace();
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    // The same undo as for a non-zero status, applied here as well without the
                    // requestPage check.
                    if (flag) {
                        page--;
                    }
                    Toast.makeText(HiddenCustomerCheckListActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Both gestures call load, which moves page itself, so each listener passes only the
     * direction.
     */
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

    private void initList() {
        initRefreshLayout();
        list = findViewById(R.id.list);
        // Each row is drawn from the same data list that the load callbacks fill.
        commonAdapter = new CommonAdapter<HiddenCustomerCheckItem>(HiddenCustomerCheckListActivity.this, data, R.layout.item_check_simple) {
            @Override
            public void convert(ViewHolder holder, HiddenCustomerCheckItem hiddenCustomerCheckItem) {
                // Row labels follow this screen's type, the same rule HiddenCheckInfoActivity
                // applies to the type extra it is given.
                if (type.equals("1")) {
                    holder.setVisible(R.id.llTrue, true);
                    holder.setText(R.id.checkRecord, "交办事项：");
                } else if (type.equals("2")) {
                    holder.setVisible(R.id.llTrue, false);
                    holder.setText(R.id.checkRecord, "检核小结：");
                }
                holder.setText(R.id.time, hiddenCustomerCheckItem.getCreateTime());
                holder.setText(R.id.tip, MyStringUtils.isNull(hiddenCustomerCheckItem.getCheckTip(), ""));

                // dataState "0" shows no, any other non-empty value shows yes, and empty or null
                // shows a dash.
                if (!TextUtils.isEmpty(hiddenCustomerCheckItem.getDataState())) {
                    holder.setText(R.id.tv_correct, hiddenCustomerCheckItem.getDataState().equals("0") ? "否" : "是");
                } else {
                    holder.setText(R.id.tv_correct, "-");
                }

                holder.setText(R.id.username, MyStringUtils.isNull(hiddenCustomerCheckItem.getCreateByName(), ""));
                // The voice block shows only when both the voice text and its length are
                // non-empty; the photo block needs only non-empty photo text.
                if (hiddenCustomerCheckItem.getCheckVoice() != null && hiddenCustomerCheckItem.getCheckVoice().length() > 0 && !TextUtils.isEmpty(hiddenCustomerCheckItem.getCheckVoiceLength())) {
                    holder.setVisible(R.id.layout_voice, true);
                } else {
                    holder.setVisible(R.id.layout_voice, false);
                }
                if (hiddenCustomerCheckItem.getCheckPhoto() != null && hiddenCustomerCheckItem.getCheckPhoto().length() > 0) {
                    holder.setVisible(R.id.layout_img, true);
                } else {
                    holder.setVisible(R.id.layout_img, false);
                }
            }
        };

        list.setAdapter(commonAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Passes the row's fields and this screen's type to the detail screen, where type
                // picks the label as it does in convert.
                HiddenCustomerCheckItem visitItem = data.get(position);
                startActivity(new Intent(HiddenCustomerCheckListActivity.this, HiddenCheckInfoActivity.class)
                        .putExtra("time", visitItem.getCreateTime())
                        .putExtra("name", visitItem.getCreateByName())
                        .putExtra("tip", visitItem.getCheckTip())
                        .putExtra("voice", visitItem.getCheckVoice())
                        .putExtra("voiceLength", visitItem.getCheckVoiceLength())
                        .putExtra("photos", visitItem.getCheckPhoto())
                        .putExtra("date_state", visitItem.getDataState())
                        .putExtra("type", type)
                );
            }
        });
        // Fires the refresh listener, so the first page is fetched through load(false). This needs
        // initRefreshLayout to have run and initView to have set type and id, which the order in
        // onCreate ensures.
        refreshLayout.autoRefresh();


    }
}
