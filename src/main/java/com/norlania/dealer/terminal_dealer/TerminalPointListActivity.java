/*
 * Shows a paged, pull-to-refresh list of terminal records for one of two segments, held in type as
 * "1" (left tab) or "2" (right tab), with search, sort, filter and per-row visit, check and detail
 * actions. A refresh never loads directly: it restarts the location client, and load(false) then
 * runs from onLocationUpdate, while load-more calls load(true) at once. load builds a JSON request
 * from the shared filter model, search text, sort and page, posts it to the segment's list
 * endpoint and merges the rows into data, which the adapter renders. Row buttons call loadItem,
 * which fetches the full record and opens a visit, check or detail screen.
 */
package com.norlania.dealer.terminal_dealer;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigtotoro.adapter.CommonAdapter;
import com.bigtotoro.adapter.ViewHolder;
import com.bigtotoro.util.DeviceUtil;
import com.bigtotoro.util.ProgressUtil;
import com.bigtotoro.util.StringUtil;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.norlania.dealer.BaseAppActivity;
import com.norlania.dealer.Constant;
import com.norlania.dealer.R;
import com.norlania.dealer.map.MapMainActivity;
import com.norlania.dealer.models.BaseQueryModel;
import com.norlania.dealer.models.BaseResponse;
import com.norlania.dealer.models.ModelSingle;
import com.norlania.dealer.models.Terminal;
import com.norlania.dealer.models.TerminalInfoResponse;
import com.norlania.dealer.models.TerminalResponse;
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

import rx.Observable;

public class TerminalPointListActivity extends BaseAppActivity implements View.OnClickListener {

    /**
     * Request codes for startActivityForResult; onActivityResult refreshes the list when any of
     * them returns RESULT_OK.
     */
    public static final int REQUEST_CODE_FILTER = 1001;
    public static final int REQUEST_CODE_ADD = 1002;
    public static final int REQUEST_VISIT_OK = 1003;

    /**
     * Segment tabs; exactly one is selected at a time, and the selected one matches type.
     */
    private TextView leftTv, rightTv;
    private ListView listView;
    private CommonAdapter<Terminal> commonAdapter;

    private User user;
    /**
     * Progress dialog for loadItem; it is replaced on each call and dismissed in onDestroy if
     * still showing.
     */
    private Dialog dialog;
    /**
     * Filter model read field by field on every load; it is handed to the filter screen through
     * ModelSingle before that screen opens.
     */
    private BaseQueryModel query = new BaseQueryModel();
    /**
     * "1" selects the left segment, its list and get endpoints and the plain rights; "2" selects
     * the right segment and the dl: prefixed rights.
     */
    private String type = "1";
    private EditText editContent;
    private TextView btnSearch;
    /**
     * Search text last applied; only search() sets it, and it is sent as searchTotal on every
     * load, even when empty.
     */
    private String search = "";
    /**
     * Backing list of the adapter; load clears or appends to it, and the row buttons index into it
     * by the position stored in their tag.
     */
    private List<Terminal> data = new ArrayList<>();
    /**
     * One-based page number; load sets it before each request and steps it back when a load-more
     * fails.
     */
    private int page = 1;
    RefreshLayout refreshLayout;
    /**
     * Each row bind overwrites these three, so they hold the values of the most recently drawn
     * row.
     */
    public String terminalId;
    public String dealerId;
    public String dealerName;
    /**
     * Sort menu labels; each entry names the order the next tap on it applies, and the sort
     * handler flips the label after each use.
     */
    String[] sorts = new String[]{"距离 升序", "增量机会 升序", "上次拜访时间 升序",};
    /**
     * Value sent as page.orderBy; while it is empty load sends "distance" instead.
     */
    private String sort = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initList ends with autoRefresh, whose handler restarts mLocationClient, so the base and
        // location setup run before the views and list are built.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terminal_point_list);

        initBase();
        _initLocation();
        initView();
        initList();


    }

    private void initView() {
        user = UserSingle.getInstance().getUser(this);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.btn_add).setOnClickListener(this);
        findViewById(R.id.btn_sort).setOnClickListener(this);
        findViewById(R.id.btn_filter).setOnClickListener(this);
        findViewById(R.id.btn_map).setOnClickListener(this);
        editContent = (EditText) findViewById(R.id.content);
        btnSearch = (TextView) findViewById(R.id.btn_search);
        btnSearch.setOnClickListener(this);
        leftTv = (TextView) findViewById(R.id.tv_seg_left);
        rightTv = (TextView) findViewById(R.id.tv_seg_right);
        leftTv.setOnClickListener(this);
        rightTv.setOnClickListener(this);
        // The left segment (type "1") starts selected, matching the initial type; the add button
        // stays hidden until the right segment is chosen and the user holds the add right.
        leftTv.setSelected(true);
        findViewById(R.id.btn_add).setVisibility(View.GONE);
    }


    private void initList() {
        initRefreshLayout();
        listView = (ListView) findViewById(R.id.list);
        // Row binding fills each text view, using "--" through MyStringUtils.isNull where a value
        // is missing, then sets visibility by segment and rights.
        commonAdapter = new CommonAdapter<Terminal>(this, data, R.layout.item_terminal_list) {
            @Override
            public void convert(ViewHolder holder, final Terminal terminal) {
                holder.setText(R.id.distance, terminal.getDistance() + "km");
                if (terminal.getId() != null) {
                    terminalId = terminal.getId();
                }
                if (terminal.getDealerId() != null) {
                    dealerId = terminal.getDealerId();
                }
                if (terminal.getDealerId() != null) {
                    dealerName = terminal.getDealerName();
                    holder.setText(R.id.txtDealerName, MyStringUtils.isNull(terminal.getDealerName(), "--"));

                } else {
                    holder.setText(R.id.txtDealerName, "--");
                }

                // All three rights blocks write txtStatus, so the last that applies wins: with
                // only the status right the status shows, with only the star right the star shows,
                // and with both the combined block writes status, a space, then star. A null, ""
                // or the text "null" counts as missing and falls back to the placeholder label.
                if (RoleUtil.haveRight(TerminalPointListActivity.this, "oneAuth:terminalStatus")) {
                    if (terminal.getTerminalStatus() != null && !terminal.getTerminalStatus().equals("") && !terminal.getTerminalStatus().equals("null")) {
                        holder.setText(R.id.txtStatus, terminal.getTerminalStatus());
                    } else {
                        holder.setText(R.id.txtStatus, "未达标");
                    }
                }
                if (RoleUtil.haveRight(TerminalPointListActivity.this, "twoAuth:terminalStar")) {
                    if (terminal.getTerminalStar() != null && !terminal.getTerminalStar().equals("") && !terminal.getTerminalStar().equals("null")) {
                        holder.setText(R.id.txtStatus, terminal.getTerminalStar());
                    } else {
                        holder.setText(R.id.txtStatus, "未达标");
                    }
                }
                if (RoleUtil.haveRight(TerminalPointListActivity.this, "oneAuth:terminalStatus") && RoleUtil.haveRight(TerminalPointListActivity.this, "twoAuth:terminalStar")) {

                    String status;
                    if (terminal.getTerminalStatus() != null && !terminal.getTerminalStatus().equals("") && !terminal.getTerminalStatus().equals("null")) {
                        status = terminal.getTerminalStatus() + " ";
                    } else {
                        status = "未达标 ";
                    }
                    String star;
                    if (terminal.getTerminalStar() != null && !terminal.getTerminalStar().equals("") && !terminal.getTerminalStar().equals("null")) {
                        star = status + terminal.getTerminalStar();
                    } else {
                        star = status + "未达标";
                    }
                    holder.setText(R.id.txtStatus, star);
                }
                // A null capacity goes straight to "--"; a non-null one still passes through
                // isNull for the same fallback.
                if (terminal.getTotalCapacity() != null) {
                    holder.setText(R.id.txtTotalCapacity,  MyStringUtils.isNull(terminal.getTotalCapacity(), "--"));
                } else {
                    holder.setText(R.id.txtTotalCapacity,  "--");
                }
                holder.setText(R.id.txtSalesVolume, MyStringUtils.isNull(terminal.getSalesVolume(), "--"));
                holder.setText(R.id.contact, MyStringUtils.isNull(terminal.getContactPerson(), "--"));
                holder.setText(R.id.txtCanAddVolume, MyStringUtils.isNull(terminal.getIncrOpportunity(), "--"));
                holder.setText(R.id.txtRate, MyStringUtils.isNull(terminal.getSalesCompare(), "--") + "%");
                holder.setText(R.id.txtLastVisit, terminal.getLastVisit());
                holder.setText(R.id.visitNum, "拜访次数: " + terminal.getVisitTimes());
                holder.setText(R.id.txtBusinessMan, MyStringUtils.isNull(terminal.getBussinessManName(), "--"));
                holder.setText(R.id.txtFundPool, MyStringUtils.isNull(terminal.getFundPool(), "--"));

                // Each listener reads the row index from the view tag set just after it, so the
                // terminal is looked up in data at click time; recycled row views get a fresh tag
                // on every bind.
                View btn1 = holder.getConvertView().findViewById(R.id.btnVisit);
                btn1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = (int) v.getTag();
                        Terminal item = data.get(pos);
                        // Visit (mode 1) needs a dealer id; taps on rows without one do nothing.
                        if (item != null && item.getDealerId() != null) {
                            loadItem(item.getId(), 1,item);
                        }
                    }
                });
                btn1.setTag(holder.getPosition());

                // The whole-row button opens the detail screen (mode 0) with no dealer check.
                View btn2 = holder.getConvertView().findViewById(R.id.btn_item);
                btn2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = (int) v.getTag();
                        Terminal item = data.get(pos);
                        loadItem(item.getId(), 0,item);
                    }
                });
                btn2.setTag(holder.getPosition());

                // The check button opens the check screen (mode 2).
                View btn3 = holder.getConvertView().findViewById(R.id.btnCheck);
                btn3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Terminal item = data.get((int) v.getTag());
                        loadItem(item.getId(), 2, item);
                    }
                });
                btn3.setTag(holder.getPosition());

                // Segment "2" uses the dl: rights and hides the sales, status and TqNum views;
                // segment "1" uses the plain rights, shows them and fills txtTqNum. Both branches
                // set every toggled view, since a recycled row view keeps the visibility of its
                // previous bind.
                if (type.equals("2")) {
                    if (!RoleUtil.haveRight(TerminalPointListActivity.this, "dl:terminal:visit")) {
                        holder.setVisible(R.id.btnVisit, false);
                    } else {
                        holder.setVisible(R.id.btnVisit, true);
                    }
                    holder.setVisible(R.id.btnCheck, RoleUtil.haveRight(TerminalPointListActivity.this, "dl:terminal:check"));
                    // The action area shows only when the user has the visit or the check right
                    // for this segment.
                    holder.setVisible(R.id.layout_do, RoleUtil.haveRight(TerminalPointListActivity.this, "dl:terminal:visit") || RoleUtil.haveRight(TerminalPointListActivity.this, "dl:terminal:check"));
                    holder.setVisible(R.id.ll_sales, false);
                    holder.setVisible(R.id.txtStatusleft, false);
                    holder.setVisible(R.id.txtStatus, false);
                    holder.setVisible(R.id.v_Status, false);
                    holder.setVisible(R.id.txtTqNumLeft, false);
                    holder.setVisible(R.id.txtTqNum, false);
                } else if (type.equals("1")) {
                    if (!RoleUtil.haveRight(TerminalPointListActivity.this, "terminal:visit")) {
                        holder.setVisible(R.id.btnVisit, false);
                    } else {
                        holder.setVisible(R.id.btnVisit, true);
                    }
                    holder.setVisible(R.id.btnCheck, RoleUtil.haveRight(TerminalPointListActivity.this, "terminal:check"));
                    holder.setVisible(R.id.layout_do, RoleUtil.haveRight(TerminalPointListActivity.this, "terminal:visit") || RoleUtil.haveRight(TerminalPointListActivity.this, "terminal:check"));
                    holder.setVisible(R.id.ll_sales, true);
                    holder.setVisible(R.id.txtStatusleft, true);
                    holder.setVisible(R.id.txtStatus, true);
                    holder.setVisible(R.id.v_Status, true);
                    holder.setVisible(R.id.txtTqNumLeft, true);
                    holder.setVisible(R.id.txtTqNum, true);
                    holder.setText(R.id.txtTqNum, MyStringUtils.isNull(terminal.getTqNum(), "--"));
                }

            }
        };
        // autoRefresh starts the first load through the refresh listener and the location update
        // that follows.
        listView.setAdapter(commonAdapter);
        refreshLayout.autoRefresh();
    }

    /**
     * A refresh resets page to 1 and a load-more advances it, e.g. from 2 to 3, before the request
     * is built.
     */
    private void load(boolean loadMore) {
        if (loadMore) {
            page += 1;
        } else {
            page = 1;
        }
        JSONObject json = new JSONObject();
        try {
            // Each filter value is put into the request only when set; org0 to org4 are sent as
            // ids under the five keys below.
            if (query.org0 != null) {
                json.put("searchOfficeHead", query.org0.getId());
            }
            if (query.org1 != null) {
                json.put("searchOfficeBranch", query.org1.getId());
            }
            if (query.org2 != null) {
                json.put("searchOfficeDepartment", query.org2.getId());
            }
            if (query.org3 != null) {
                json.put("directorID", query.org3.getId());
            }
            if (query.org4 != null) {
                json.put("dealerId", query.org4.getId());
            }

            if (query.brand != null) {
                json.put("brand", query.brand.getValue());
            }
            if (query.terType != null) {
                json.put("terminalType", query.terType.getValue());
            }
	        if (query.terminalStatus != null) {
                json.put("terminalStatus", query.terminalStatus);
            }
	        if (query.terminalStar != null) {
                json.put("terminalStar", query.terminalStar);
            }
            if (query.com_brand != null) {
                json.put("compBrand", query.com_brand.getValue());
            }
            if (query.plant != null) {
                json.put("plant", query.plant.getId());
            }
            // Paired values ending in 1 and 2 go under matching numbered keys, each only when
            // non-empty.
            if (!StringUtil.isEmpty(query.saleYear1)) {
                json.put("salesVolume1", query.saleYear1);
            }
            if (!StringUtil.isEmpty(query.saleYear2)) {
                json.put("salesVolume2", query.saleYear2);
            }
            if (!StringUtil.isEmpty(query.saleRate1)) {
                json.put("salesCompare1", query.saleRate1);
            }
            if (!StringUtil.isEmpty(query.saleRate2)) {
                json.put("salesCompare2", query.saleRate2);
            }
            if (!StringUtil.isEmpty(query.size1)) {
                json.put("totalCapacity1", query.size1);
            }
            if (!StringUtil.isEmpty(query.size2)) {
                json.put("totalCapacity2", query.size2);
            }
            if (query.province != null) {
                json.put("searchProvince", query.province.getId());
            }
            if (query.city != null) {
                json.put("searchCity", query.city.getId());
            }
            if (query.Region != null) {
                json.put("searchRegion", query.Region.getId());
            }
            if (query.town != null) {
                json.put("kjTowninfo", query.town.getId());
            }
            // fundPool1, fundPool2 and bussinessMan are checked only for null, so an empty string
            // is still sent.
            if (query.fundPool1 != null) {
                json.put("fundPool1", query.fundPool1);
            }
            if (query.fundPool2 != null) {
                json.put("fundPool2", query.fundPool2);
            }
            if (query.bussinessMan != null) {
                json.put("bussinessMan.id", query.bussinessMan);
            }
            if (!StringUtil.isEmpty(sort)) {
                json.put("page.orderBy", sort);
            } else {
                json.put("page.orderBy", "distance");
            }

            // The coordinate from UserSingle goes with every request; since refresh first restarts
            // location, it reflects the latest update when a refresh loads.
            json.put("coordinate", UserSingle.getInstance().getLonLat());

            json.put("searchTotal", search);
            json.put("page.pageNo", page);
            json.put("page.pageSize", Constant.LIMIT);
            // The object returned by MyHttpUtil.getJsonObjWithLogin, not json itself, is what gets
            // posted.
            JSONObject send = MyHttpUtil.getJsonObjWithLogin(this, json);

            Observable<String> observable = null;
            DataManager dm = new DataManager(this);
            // The endpoint is chosen by segment; the same query goes to either.
            if (type.equals("1")) {
                observable = dm.loadPostJsonInfoWithJson("https://dealer-api.example/prod-api/appdealer/api/terminal/list", send.toString());
            } else if (type.equals("2")) {
                observable = dm.loadPostJsonInfoWithJson("https://dealer-api.example/prod-api/appdealer/api/dist/terminal/list", send.toString());
            }

            observable.subscribe(new HttpSubscriber<String>() {
                @Override
                public void onNext(String s) {
                    // Both finish calls run on every response, so whichever indicator is active
                    // stops.
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    BaseResponse response = new Gson().fromJson(s, BaseResponse.class);
                    // Status 0 means success; the body is parsed again as TerminalResponse to
                    // reach the rows and page info.
                    if (response.getStatus() == 0) {
                        TerminalResponse tr = new Gson().fromJson(s, TerminalResponse.class);
                        if (loadMore) {
                            // A load-more appends only while the server total exceeds the rows
                            // held: total 45 with 40 held appends, 45 with 45 held drops the page;
                            // with no page info nothing is appended. page stays advanced either
                            // way.
                            if (tr.getPage() != null && tr.getPage().getTotalSize() > data.size()) {
                                data.addAll(tr.getData());
                            }
                        } else {
                            // A refresh replaces the whole list, scrolls to the top and shows the
                            // total count, or 0 without page info.
                            data.clear();
                            data.addAll(tr.getData());
                        }
                        commonAdapter.notifyDataSetChanged();
                        if (!loadMore) {
                            listView.setSelection(0);
                            if (TerminalPointListActivity.this != null) {
                                if (tr.getPage() != null) {
                                    Toast.makeText(TerminalPointListActivity.this, "共" + tr.getPage().getTotalSize() + "条", Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(TerminalPointListActivity.this, "共0条", Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                    } else {
                        // This exact message counts as an empty result: the list is cleared and a
                        // count of 0 shown, with page left as is.
                        if ("没有获取终端网点信息".equals(response.getMsg())) {
                            data.clear();
                            commonAdapter.notifyDataSetChanged();
                            if (TerminalPointListActivity.this != null) {
                                Toast.makeText(TerminalPointListActivity.this, "共0条", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            // Any other error steps a load-more back, so the next load-more asks
                            // for the same page again.
                            if (loadMore) {
                                page -= 1;
                            }
                            if (TerminalPointListActivity.this != null) {
                                Toast.makeText(TerminalPointListActivity.this, ("" + response.getMsg()), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    // Same rollback on a network error: a failed request for page 3 leaves page at
                    // 2, so the next attempt asks for 3 again.
                    if (loadMore) {
                        page -= 1;
                    }
                    Toast.makeText(TerminalPointListActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * onRefresh forces need_location on and restarts mLocationClient; the reload happens in
     * onLocationUpdate, not here. Load-more skips location and calls load(true) directly.
     */
    private void initRefreshLayout() {
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                if (!need_location) {
                    need_location = true;
                }
                mLocationClient.restart();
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
    public void onLocationUpdate(String location, String lon, String lat) {
        // Every location update reloads from page 1; the lon and lat arguments are ignored because
        // load reads the coordinate from UserSingle.
        load(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.btn_add:
                // The add screen gets the current segment; a RESULT_OK from it refreshes the list.
                startActivityForResult(new Intent(this, AddTerminalPointActivity.class).putExtra("type", type), REQUEST_CODE_ADD);
                break;
            case R.id.btn_sort:             // 排序
                // Example: the first tap on the distance entry sets "distance" and relabels it as
                // descending; the next tap sets "distance DESC" and relabels it as ascending. Each
                // entry toggles on its own, so switching entries applies that entry's current
                // label. The handler then refreshes, so the new order loads from page 1.
                showSelectDialog("排序", sorts, new CallBack() {
                    @Override
                    public void onCall(int position, String item) {
                        if (position == 0) {
                            if ("距离 升序".equals(sorts[0])) {
                                sort = "distance";
                                sorts[0] = "距离 降序";
                            } else {
                                sort = "distance DESC";
                                sorts[0] = "距离 升序";
                            }
                        } else if (position == 1) {
                            if ("增量机会 升序".equals(sorts[1])) {
                                sort = "(incrOpportunity + 0)";
                                sorts[1] = "增量机会 降序";
                            } else {
                                sort = "(incrOpportunity + 0) DESC";
                                sorts[1] = "增量机会 升序";
                            }
                        } else if (position == 2) {
                            if ("上次拜访时间 升序".equals(sorts[2])) {
                                sort = "lastVisit";
                                sorts[2] = "上次拜访时间 降序";
                            } else {
                                sort = "lastVisit DESC";
                                sorts[2] = "上次拜访时间 升序";
                            }
                        }
                        refreshLayout.autoRefresh();
                    }
                });
                break;
            case R.id.btn_filter:       // 筛选
                // The model is recreated only if null, then shared through ModelSingle; the filter
                // result comes back in onActivityResult, which refreshes.
                if (query == null) {
                    query = new BaseQueryModel();
                }
                ModelSingle.getInstance().setModel(query);
                startActivityForResult(new Intent(this, TerminalPointListFilterActivity.class).putExtra("type", type), REQUEST_CODE_FILTER);
                break;
            case R.id.btn_map:
                startActivity(new Intent(this, MapMainActivity.class).putExtra("type", type).putExtra("tab", 0));
                break;
            case R.id.btn_search:
                search();
                break;
            case R.id.tv_seg_left:
                // Tapping the active segment does nothing; switching sets type, swaps the
                // selection, updates the add button and refreshes, which resets page to 1 and
                // replaces data.
                if ("1".equals(type)) {
                    return;
                }
                type = "1";
                leftTv.setSelected(true);
                rightTv.setSelected(false);
                findViewById(R.id.btn_add).setVisibility(View.GONE);
                refreshLayout.autoRefresh();
                break;
            case R.id.tv_seg_right:
                if ("2".equals(type)) {
                    return;
                }
                type = "2";
                leftTv.setSelected(false);
                rightTv.setSelected(true);
                // The add button appears only on the right segment and only with the add right;
                // switching back to the left hides it again.
                if (RoleUtil.haveRight(this, "dl:terminal:add")) {
                    findViewById(R.id.btn_add).setVisibility(View.VISIBLE);
                }
                refreshLayout.autoRefresh();
                break;
        }
    }

    private void search() {
        // The text is trimmed before use; an empty box clears the search on the next load.
        search = editContent.getText().toString().trim();
        DeviceUtil.hideKeyBoard(editContent, this);
        refreshLayout.autoRefresh();
    }

    /**
     * isVisit picks the action: 0 detail, 1 visit, 2 check. Any showing dialog is closed before a
     * new one opens, so quick taps do not stack dialogs. The id is posted to the segment's get
     * endpoint.
     */
    private void loadItem(String id, final int isVisit, final Terminal item) {
        JSONObject json = new JSONObject();
        try {
            json.put("id", id);

            JSONObject send = MyHttpUtil.getJsonObjWithLogin(this, json);

            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = ProgressUtil.createDialog(this, "正在连接");
            dialog.show();

            Observable<String> observable = null;
            DataManager dm = new DataManager(this);
            if (type.equals("1")) {
                observable = dm.loadPostJsonInfoWithJson("https://dealer-api.example/prod-api/appdealer/api/terminal/get", send.toString());
            } else if (type.equals("2")) {
                observable = dm.loadPostJsonInfoWithJson("https://dealer-api.example/prod-api/appdealer/api/dist/terminal/get", send.toString());
            }
            observable.subscribe(new HttpSubscriber<String>() {
                @Override
                public void onNext(String s) {
                    // The dialog closes before parsing, so every reply closes it whatever its
                    // status.
                    dialog.dismiss();
                    BaseResponse response = new Gson().fromJson(s, BaseResponse.class);
                    if (response.getStatus() == 0) {
                        TerminalInfoResponse tr = new Gson().fromJson(s, TerminalInfoResponse.class);
                        // On success with no data nothing opens and no message shows.
                        if (tr.getData() != null) {
                            // isVisit picks the screen: 1 opens the visit screen and expects a
                            // result, 2 opens the check screen, 0 opens the detail screen.
                            if (isVisit == 1) {
                                startActivityForResult(new Intent(TerminalPointListActivity.this, TerminalVisitFragActivity.class)
                                        .putExtra("json", new Gson().toJson(tr.getData()))
                                        .putExtra("increaseSpace", item.getIncreaseSpace())
                                        .putExtra("salesVolume", item.getSalesVolume())
                                        .putExtra("type", type), REQUEST_VISIT_OK);

                            } else if (isVisit == 2) {
                            	Log.e("tpla2", s);
                                startActivity(new Intent(TerminalPointListActivity.this, TerminalCheckFragActivity.class)
                                        .putExtra("json", new Gson().toJson(tr.getData()))
                                        .putExtra("increaseSpace", item.getIncreaseSpace())
                                        .putExtra("salesVolume", item.getSalesVolume())
                                        .putExtra("type", type)
                                );
                            } else if (isVisit == 0) {
                                // （isVisit == 0为点击item事件返回请求，进行终端网点详情页面加载）
                                startActivity(new Intent(TerminalPointListActivity.this, TerminalPointInfoActivity.class)
                                        .putExtra("json", new Gson().toJson(tr.getData()))
                                        .putExtra("increaseSpace", item.getIncreaseSpace())
                                        .putExtra("type", type));
                            }
                        }
                    } else {
                        // A non-zero status shows the server message; "null" appears when it is
                        // missing.
                        Toast.makeText(TerminalPointListActivity.this, ("" + response.getMsg()), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    // On a network error the dialog closes and the error_500 text is shown.
                    dialog.dismiss();
                    super.onError(e);
                    Toast.makeText(TerminalPointListActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A request still pending at destroy could leave the dialog showing, so it is closed here.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private void test() {
        startActivity(new Intent(this, CropCoverActivity.class)
                .putExtra("dearId", "fd9a145832d741d99a22c51b60844941")
                .putExtra("terminalID", "d72e031141a548aeade576736e653dfd"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK triggers a refresh; all three request codes refresh the same way,
        // resetting page to 1.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_FILTER) {
                refreshLayout.autoRefresh();
            } else if (requestCode == REQUEST_CODE_ADD || requestCode == REQUEST_VISIT_OK) {
                refreshLayout.autoRefresh();
            }
        }
    }
}
