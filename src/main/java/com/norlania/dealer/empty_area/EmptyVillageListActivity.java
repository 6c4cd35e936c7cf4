/*
 * Lists villages for the signed-in user's dealer, page by page with pull-to-refresh and load-more,
 * filtered by an optional search text. Each row has buttons that open a visit screen or a check
 * screen for that village. initView reads the dealer from the stored user and hooks up the search
 * button; initList then sets up refresh handling and the adapter and starts the first refresh.
 * load posts the dealer, page and search text and merges the reply into the shared data list. A
 * search click stores the text and starts a new refresh, and the row buttons are shown or hidden
 * by the user's rights.
 */
package com.norlania.dealer.empty_area;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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
import com.norlania.dealer.BaseAppActivity;
import com.norlania.dealer.Constant;
import com.norlania.dealer.R;
import com.norlania.dealer.models.BaseResponse;
import com.norlania.dealer.models.EmptyVillage;
import com.norlania.dealer.models.EmptyVillageListResponse;
import com.norlania.dealer.models.User;
import com.norlania.dealer.models.UserSingle;
import com.norlania.dealer.net.DataManager;
import com.norlania.dealer.net.HttpSubscriber;
import com.norlania.dealer.util.MyHttpUtil;
import com.norlania.dealer.util.MyStringUtils;
import com.norlania.dealer.util.RoleUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EmptyVillageListActivity extends BaseAppActivity implements View.OnClickListener {
    RefreshLayout refreshLayout;
    private EditText searchEt;//search edit
    private User user;

    /**
     * 空白村列表
     */
    private ListView listView;
    /**
     * Dealer sent as kjDealer in every list request. It is read once in initView from the stored
     * user's system user.
     */
    private String kjDealer;//客户经销商
    private String townID;
    private CommonAdapter<EmptyVillage> commonAdapter;

    private List<EmptyVillage> data = new ArrayList<>();

    /**
     * Last page requested. A refresh resets it to 1, a load-more adds one first, and a failed
     * load-more steps it back while it still equals the page asked for.
     */
    private int page = 1;

    /**
     * Text from the last search click. It is null until the first click, and every refresh and
     * load-more reuses it until the next click.
     */
    private String searchText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_empty_village_list);
        // initView runs before initList so that kjDealer is set before the automatic refresh sends
        // it.
        initView();
        initBase();
        initList();
    }

    /**
     * 初始化view
     */
    private void initView() {
        searchEt = findViewById(R.id.edit_name);
        findViewById(R.id.btn_search).setOnClickListener(this);
        // Expects a stored user that has a system user. kjDealer is read only here, so a later
        // change to the stored user is not seen by this screen.
        user = UserSingle.getInstance().getUser(this);
        kjDealer = user.getSysUser().getDealer();
    }
    /**
     * 初始化列表数据
     */
    private void initList() {

        initRefreshLayout();

        listView = findViewById(R.id.list);

        commonAdapter = new CommonAdapter<EmptyVillage>(this, data, R.layout.item_empty_village_list) {
            @Override
            public void convert(ViewHolder viewHolder, EmptyVillage emptyVillage) {
                // A missing last visit time or visit count shows "--", and a null dealer name
                // shows "-".
                if (emptyVillage.getLastTime() != null) {
                    viewHolder.setText(R.id.txtLatestVisitDate, "" + emptyVillage.getLastTime());
                } else {
                    viewHolder.setText(R.id.txtLatestVisitDate, "--");
                }
                viewHolder.setText(R.id.txtDealer, MyStringUtils.isNull(emptyVillage.getKjDealerName(),"-"));
                viewHolder.setText(R.id.txtVillageName, MyStringUtils.isNull(emptyVillage.getKjVillageName(), "--"));


                // Region and town are joined with a dot, each replaced by "--" when null. For
                // example, region R with no town gives "R.--".
                viewHolder.setText(R.id.txtRegionPath, MyStringUtils.isNull(emptyVillage.getKjRegionName(), "--") + "." + MyStringUtils.isNull(emptyVillage.getKjTowninfoName(), "--"));

                if (emptyVillage.getVisitNum() != null) {
                    viewHolder.setText(R.id.txtVisitCount, "" + emptyVillage.getVisitNum());
                } else {
                    viewHolder.setText(R.id.txtVisitCount, "--");
                }
                // The listener reads the row index from the button's tag at click time, so a
                // reused view opens the village it currently shows. The tag is set just below from
                // this binding's position.
                viewHolder.setOnClickListener(R.id.btn_visit, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = (int) v.getTag();
                        EmptyVillage emptyVillage = data.get(position);
                        // The visit screen gets the village id and the row's own dealer id, not
                        // kjDealer.
                        startActivity(new Intent(EmptyVillageListActivity.this, EmptyAreaVisitFragActivity.class)
                                .putExtra("villageID", emptyVillage.getKjVillage())
                                .putExtra("dealer", emptyVillage.getKjDealerId())
                        );
                    }
                });
                viewHolder.setTag(R.id.btn_visit, viewHolder.getPosition());
                viewHolder.setOnClickListener(R.id.btn_check, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = (int) v.getTag();
                        EmptyVillage emptyVillage = data.get(position);
                        startActivity(new Intent(EmptyVillageListActivity.this, EmptyAreaCheckFragActivity.class).putExtra("villageID", emptyVillage.getKjVillage()).putExtra("dealer", emptyVillage.getKjDealerId()));
                    }
                });
                viewHolder.setTag(R.id.btn_check, viewHolder.getPosition());
                // Each button is shown only if the user holds its right. Visibility is set either
                // way because row views are reused.
                if (!RoleUtil.haveRight(EmptyVillageListActivity.this, "blank:village:list:visit")) {
                    viewHolder.setVisible(R.id.btn_visit, false);
                }else{
                    viewHolder.setVisible(R.id.btn_visit, true);
                }
                if (!RoleUtil.haveRight(EmptyVillageListActivity.this, "blank:village:list:check")) {
                    viewHolder.setVisible(R.id.btn_check, false);
                }else {
                    viewHolder.setVisible(R.id.btn_check, true);
                }
                // When the user has neither right, the whole action area is hidden as well.
                if ((!RoleUtil.haveRight(EmptyVillageListActivity.this, "blank:village:list:visit")) && (!RoleUtil.haveRight(EmptyVillageListActivity.this, "blank:village:list:check"))) {
                    viewHolder.setVisible(R.id.layout_do, false);
                }
            }
        };

        listView.setAdapter(commonAdapter);

        refreshLayout.autoRefresh();
    }
    /**
     * 加载数据
     *
     * @param isMore 是否为加载更多，否则为刷新
     */
    private void load(boolean isMore) {

        // Refresh resets to page 1. Load-more advances first, so page already names the page being
        // requested.
        if (isMore) {
            page++;
        } else {
            page = 1;
        }
        // Copy of the page this call asks for. The handlers roll page back only while it still
        // equals this value. For example, if a refresh resets page to 1 before a page-4 load-more
        // fails, page stays 1.
        final int requestedPage = page;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("kjDealer", kjDealer);
            jsonObject.put("page.pageNo", page);
            jsonObject.put("page.pageSize", Constant.LIMIT);
            // On Android's JSONObject a null value removes the key, so the search field is not
            // sent at all before the first search.
            jsonObject.put("searchTotal", searchText);

            JSONObject jsonObject1 = MyHttpUtil.getJsonObjWithLogin(this, jsonObject);
            // The body that is posted is the object returned by MyHttpUtil.getJsonObjWithLogin for
            // these fields, not jsonObject itself.
            new DataManager(this).loadPostJsonInfoWithJson("https://app.example/prod-api/appdealer/api/blankVillage/get_blankVillageList3", jsonObject1.toString())
                    .subscribe(new HttpSubscriber<String>() {
                        @Override
                        public void onNext(String s) {
                            // Both spinners are stopped on every reply, so whichever gesture
                            // started the load ends cleanly.
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();
                            // The body is first read only for its status and message. The typed
                            // list is parsed from the same string only when the status is 0.
                            BaseResponse baseResponse = new Gson().fromJson(s, BaseResponse.class);
                            if (baseResponse.getStatus() == 0) {

                                EmptyVillageListResponse villageListResponse = new Gson().fromJson(s, EmptyVillageListResponse.class);
                                if (isMore) {
                                    // A reply whose page number differs from the current one is
                                    // discarded. This keeps a late load-more reply from appending
                                    // to a list that a refresh has just replaced. If page still
                                    // holds the page asked for, it is stepped back.
                                    if (villageListResponse.getPage().getPageNo() == page) {
                                        data.addAll(villageListResponse.getData());
                                    } else if (page == requestedPage) {
                                        page--;
                                    }
                                } else {
                                    // A refresh replaces the list: old rows are cleared and then
                                    // page 1 is appended, so a new search never shows rows from
                                    // the last one.
                                    if (data != null) {
                                        if (data.size() > 0) {
                                            data.clear();
                                        }

                                    }
                                    data.addAll(villageListResponse.getData());

                                }
                                commonAdapter.notifyDataSetChanged();
                            } else {
                                // A non-zero status counts as a failed load-more, so page steps
                                // back and the next load-more repeats it. The server's message is
                                // shown.
                                if (isMore && page == requestedPage) {
                                    page--;
                                }

                                Toast.makeText(EmptyVillageListActivity.this, "" + baseResponse.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(Throwable t) {
                            super.onError(t);
                            // A network or parse failure stops the spinners, rolls page back under
                            // the same condition as onNext, and shows a fixed error string
                            // resource.
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();
                            if (isMore && page == requestedPage) {
                                page--;
                            }
                            Toast.makeText(EmptyVillageListActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化刷新和加载更多
     */
    private void initRefreshLayout() {
        refreshLayout = findViewById(R.id.refreshLayout);
        // Pulling down runs load(false) and pulling up runs load(true). Both share the page field.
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
        switch (v.getId()) {
            case R.id.btn_search:
                // Hides the keyboard before the search text is read.
                DeviceUtil.hideKeyBoard(searchEt, this);
                searchText = searchEt.getText().toString();
                // Starts a refresh rather than calling load directly, so the spinner shows and
                // load(false) runs from the refresh listener with page reset to 1. An empty field
                // sends an empty search text rather than leaving the key out.
                refreshLayout.autoRefresh();
                break;
        }
    }
}
