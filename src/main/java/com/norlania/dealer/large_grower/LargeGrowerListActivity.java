/*
 * Shows a paged, pull-to-refresh list of large growers in one of two modes, held in type as "1" or
 * "2". The two segment tabs switch between them, and each mode posts to its own endpoint and
 * checks its own permission keys. load builds one JSON request from the chosen sort, the filter
 * query, the search text, the page number and the stored coordinate, then fills the shared data
 * list behind the adapter. A pull-to-refresh first restarts location, and onLocationUpdate then
 * reloads page one, while load-more calls load directly. Returning with RESULT_OK from the filter,
 * add or visit screens starts a new refresh.
 */
package com.norlania.dealer.large_grower;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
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
import com.norlania.dealer.map.MapMainActivity;
import com.norlania.dealer.models.BaseQueryModel;
import com.norlania.dealer.models.BaseResponse;
import com.norlania.dealer.models.LargeGrower;
import com.norlania.dealer.models.LargeGrowerListResponse;
import com.norlania.dealer.models.ModelSingle;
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

/**
 * 大户列表
 */
public class LargeGrowerListActivity extends BaseAppActivity implements View.OnClickListener{
    /**
     * Request codes for child screens; onActivityResult refreshes the list when any of the three
     * returns RESULT_OK.
     */
    private static final int REQUEST_CODE_FILTER = 1001;
    private static final int REQUEST_CODE_ADD = 1002;
    private static final int REQUEST_VISIT_OK = 1003;
    private ImageView btn_map;
    private ListView listView;
    private TextView btn_search;
    private EditText content;
    /**
     * Current mode, "1" for the left tab and "2" for the right; it picks the endpoint, the
     * permission prefix and the type extra passed to child screens.
     */
    private String type = "1";
    private TextView leftTv;
    private TextView rightTv;
    /**
     * Backing list the adapter reads directly, so it is changed in place (clear or addAll) and
     * never replaced.
     */
    private List<LargeGrower> data = new ArrayList<>();
    private CommonAdapter<LargeGrower> commonAdapter;
    /**
     * Last page requested; load raises or resets it before sending and lowers it again when a
     * load-more fails.
     */
    private int page = 1;
    RefreshLayout refreshLayout;
    /**
     * Dialog labels, changed in place by showSortDialog so each one names the direction the next
     * tap on it will apply.
     */
    String[] sorts = new String[]{"距离 升序", "亩数 升序", "订货率 升序", "上次拜访时间 升序"};
    /**
     * orderBy expression sent to the server; while empty, load sends "distance".
     */
    private String sort = "";
    private User user;
    private AlertDialog sortDialog;
    private TextView txtDistributorName;
    private TextView txtGrowerQuantity;
    private TextView txtOrderQuantity;
    private TextView txtDistributorNumber;
    private TextView txtPhone;
    private TextView txtAddress;
    /**
     * Filter criteria shared with the filter screen through ModelSingle; each non-null field
     * becomes one request key.
     */
    private BaseQueryModel query;
    /**
     * Trimmed search text, null until the search button is first pressed.
     */
    private String search;
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_large_grower_list);
        // initView must run before initList, because it creates query, and load reads query once
        // initList starts the first refresh.
        initBase();
        _initLocation();
        initView();
        initList();
    }

    private void initView() {
        query = new BaseQueryModel();
        user = UserSingle.getInstance().getUser(this);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.btn_add).setOnClickListener(this);
        findViewById(R.id.btn_sort).setOnClickListener(this);
        findViewById(R.id.btn_map).setOnClickListener(this);
        findViewById(R.id.btn_filter).setOnClickListener(this);
        findViewById(R.id.btn_search).setOnClickListener(this);
        btn_map = (ImageView) findViewById(R.id.btn_map);
        content = (EditText) findViewById(R.id.content);
        btn_search = (TextView) findViewById(R.id.btn_search);
        btn_map.setOnClickListener(this);
        leftTv = (TextView) findViewById(R.id.tv_seg_left);
        rightTv = (TextView) findViewById(R.id.tv_seg_right);
        leftTv.setOnClickListener(this);
        rightTv.setOnClickListener(this);
        leftTv.setSelected(true);
        // The add button starts hidden and is shown only after switching to the right tab with the
        // dl:bigfarmers:add permission.
        findViewById(R.id.btn_add).setVisibility(View.GONE);

    }


    private void initList() {
        initRefreshLayout();
        listView = (ListView) findViewById(R.id.list);
        // Each row shows one grower and carries its own visit, check, phone and detail actions,
        // all tied to the grower captured by convert.
        commonAdapter = new CommonAdapter<LargeGrower>(this, data, R.layout.item_large_grower_list) {
            @Override
            public void convert(ViewHolder holder, final LargeGrower largeGrower) {
                // Each text field passes "--" to MyStringUtils.isNull as the value to show in
                // place of a missing one.
                holder.setText(R.id.txtGrowerName, "" + MyStringUtils.isNull(largeGrower.getBigfarmersPerson(), "--"));
                holder.setText(R.id.txtPhone, "" + MyStringUtils.isNull(largeGrower.getBigfarmersTel(), "--"));
                holder.setText(R.id.txtDistributorNumber, "" + MyStringUtils.isNull(largeGrower.getKjDealerId(), "--"));
                holder.setText(R.id.txtDistributorName, "" + MyStringUtils.isNull(largeGrower.getKjDealerName(), "--"));
                holder.setText(R.id.txtFundPool, "" +MyStringUtils.isNull(largeGrower.getFundPool(), "--"));
                holder.setText(R.id.tv_bussinessManName, "" + MyStringUtils.isNull(largeGrower.getBussinessManName(), "--"));
                holder.setText(R.id.txtAddress, "" + MyStringUtils.isNull(largeGrower.getBigFarmersPosition(), "--"));
                holder.setText(R.id.visitTimes, "" + MyStringUtils.isNull(largeGrower.getVisitTimes(), "--"));
                // Acreage gets the 亩 unit only when present, so an empty value shows a bare "--"
                // rather than "--亩".
                if (!TextUtils.isEmpty(largeGrower.getPlantNum())) {
                    holder.setText(R.id.tv_plant_num, largeGrower.getPlantNum() + "亩");
                } else {
                    holder.setText(R.id.tv_plant_num, "--");
                }
                if (!TextUtils.isEmpty(largeGrower.getOrderRate())) {
                    holder.setText(R.id.tv_order_rate, largeGrower.getOrderRate());
                } else {
                    holder.setText(R.id.tv_order_rate, "--");
                }

                // Last visit time and distance show "--" when null or empty; the else-if always
                // holds when the first test fails, so one of the two branches runs.
                if (largeGrower.getLastTime() != null && ! largeGrower.getLastTime().equals("")){
                    holder.setText(R.id.txtLatestVisitDate, "" + largeGrower.getLastTime());
                }else if (largeGrower.getLastTime() == null || largeGrower.getLastTime().equals("")){
                    holder.setText(R.id.txtLatestVisitDate, "--");
                }

                if (largeGrower.getDistance() != null && ! largeGrower.getDistance().equals("")){
                    holder.setText(R.id.txtDistance, "" + largeGrower.getDistance());
                }else if (largeGrower.getDistance() == null || largeGrower.getDistance().equals("")){
                    holder.setText(R.id.txtDistance, "--");
                }
                holder.setOnClickListener(R.id.btn_large_visit, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Started for result so that a RESULT_OK from the visit screen reloads the
                        // list; the whole grower goes along as Gson JSON, together with its id,
                        // dealer name, dealer id and the current mode.
                        startActivityForResult(new Intent(LargeGrowerListActivity.this, LargeGrowerVisitActivity.class).putExtra("type",type).putExtra("json",new Gson().toJson(largeGrower)).putExtra("id",largeGrower.getId()).putExtra("kjDealerName",largeGrower.getKjDealerName()).putExtra("kjDealerID",largeGrower.getKjDealerId()), REQUEST_VISIT_OK);
                    }
                });
                holder.setTag(R.id.btn_large_visit, holder.getPosition());
                holder.setOnClickListener(R.id.btn_large_check, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startActivity(new Intent(LargeGrowerListActivity.this, LargeGrowerCheckActivity.class).putExtra("type", type).putExtra("id", largeGrower.getId()));
                    }
                });
                // Permission key gets the "dl:" prefix in mode 2, so type "2" checks
                // "dl:bigfarmers:check" and type "1" checks "bigfarmers:check".
                holder.setVisible(R.id.btn_large_check, RoleUtil.haveRight(LargeGrowerListActivity.this, ("2".equals(type) ? "dl:" : "") + "bigfarmers:check"));
                holder.setOnClickListener(R.id.phone, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DeviceUtil.call(LargeGrowerListActivity.this, largeGrower.getBigfarmersTel());
                    }
                });
                holder.setOnClickListener(R.id.item, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The detail screen receives the grower id under the extra name "id1", not
                        // "id".
                        startActivity((new Intent(LargeGrowerListActivity.this, LargeGrowerBasicInfoActivity.class).putExtra("type",type).putExtra("id1", largeGrower.getId())));
                    }
                });
                holder.setTag(R.id.item, holder.getPosition());
                // Rows are recycled by the ListView, so each branch sets the visit button and the
                // action row to visible or gone every time, leaving nothing over from a row of the
                // other mode. The action row hides only when the user has neither the visit nor
                // the check permission.
                if (type .equals("2")){

                    if(!RoleUtil.haveRight(LargeGrowerListActivity.this,"dl:bigfarmers:visit")){
                        holder.setVisible(R.id.btn_large_visit,false);
                    }else{
                        holder.setVisible(R.id.btn_large_visit,true);
                    }
                    if(!RoleUtil.haveRight(LargeGrowerListActivity.this,"dl:bigfarmers:visit") && !RoleUtil.haveRight(LargeGrowerListActivity.this,"dl:bigfarmers:check")){
                        holder.setVisible(R.id.layout_do,false);
                    }else{
                        holder.setVisible(R.id.layout_do,true);
                    }
                }else  if(type .equals("1")){
                    if(!RoleUtil.haveRight(LargeGrowerListActivity.this,"bigfarmers:visit")){
                        holder.setVisible(R.id.btn_large_visit,false);
                    }else{
                        holder.setVisible(R.id.btn_large_visit,true);
                    }
                    if(!RoleUtil.haveRight(LargeGrowerListActivity.this,"bigfarmers:visit") && !RoleUtil.haveRight(LargeGrowerListActivity.this,"bigfarmers:check")){
                        holder.setVisible(R.id.layout_do,false);
                    }else{
                        holder.setVisible(R.id.layout_do,true);
                    }

                }
            }
        };
        listView.setAdapter(commonAdapter);
        // autoRefresh fires the refresh listener, which restarts location, so the first data
        // arrives through onLocationUpdate.
        refreshLayout.autoRefresh();
    }

    /**
     * more=true fetches the next page and appends it; more=false resets to page one and replaces
     * the list.
     */
    private void load(final boolean more) {
        if (more) {
            page++;
        } else {
            page = 1;
        }
        // Captures the page this call asked for, so the response handler can tell whether another
        // load has moved page in the meantime.
        final int requestPage = page;
        JSONObject jsonObject = new JSONObject();

        try {
            if(!sort.equals("")){
                jsonObject.put("page.orderBy", sort);
            }else {
                jsonObject.put("page.orderBy", "distance");
            }

            // org0 to org4 map, in order, to the head office, branch, department, business master
            // and dealer keys, each sent as the chosen item's id.
            if (query.org0 != null) {
                jsonObject.put("searchOfficeHead", query.org0.getId());
            }
            if (query.org1 != null) {
                jsonObject.put("searchOfficeBranch", query.org1.getId());
            }
            if (query.org2 != null) {
                jsonObject.put("searchOfficeDepartment", query.org2.getId());
            }
            if (query.org3 != null) {
                jsonObject.put("businessMaster", query.org3.getId());
            }
            if (query.org4 != null) {
                jsonObject.put("kjDealer", query.org4.getId());
            }

            if (query.province != null) {
                jsonObject.put("searchProvince", query.province.getId());
            }
            if (query.city != null) {

                jsonObject.put("searchCity", query.city.getId());
            }
            if (query.Region != null) {

                jsonObject.put("searchRegion", query.Region.getId());
            }
            if (query.town != null) {

                jsonObject.put("kjTowninfo", query.town.getId());
            }
            // Plant type and grower type send the chosen item's value rather than an id.
            if (query.plantType != null) {

                jsonObject.put("plantType", query.plantType.getValue());
            }
            if (query.bigfarmersType != null) {

                jsonObject.put("bigfarmersType", query.bigfarmersType.getValue());
            }
            // Each numeric range is sent as a pair of optional bounds, suffix 1 and 2, and either
            // bound may be left out.
            if (query.orderNum1 != null) {

                jsonObject.put("orderNum1", query.orderNum1);
            }
            if (query.orderNum2 != null) {
                jsonObject.put("orderNum2", query.orderNum2);
            }
            if (query.requirementNum1 != null) {

                jsonObject.put("requirementNum1", query.requirementNum1);
            }
            if (query.requirementNum2 != null) {

                jsonObject.put("requirementNum2", query.requirementNum2);
            }
            if (query.plantNum1 != null) {

                jsonObject.put("plantNum1", query.plantNum1);
            }
            if (query.plantNum2 != null) {

                jsonObject.put("plantNum2", query.plantNum2);
            }
            if (query.orderRate1 != null) {

                jsonObject.put("orderRate1", query.orderRate1);
            }
            if (query.orderRate2 != null) {

                jsonObject.put("orderRate2", query.orderRate2);
            }
            if (query.plantCover != null) {

                // Plant cover sends the plant's name, not an id.
                jsonObject.put("plantCover", query.plantCover.getPlantName());
            }
            if (query.fundPool1 != null) {

                jsonObject.put("fundPool1", query.fundPool1);
            }
            if (query.fundPool2 != null) {

                jsonObject.put("fundPool2", query.fundPool2);
            }
            if (query.bussinessMan != null) {

                jsonObject.put("bussinessManId", query.bussinessMan);
            }

            // Until a search is submitted, search is null, and org.json's put with a null value
            // stores no key, so the server then gets no searchTotal.
            jsonObject.put("searchTotal", search);

            jsonObject.put("page.pageNo", page);
            jsonObject.put("page.pageSize", Constant.LIMIT);
            // Coordinate comes from UserSingle at send time, so a load-more reuses whatever
            // position the last location update left there.
            jsonObject.put("coordinate", UserSingle.getInstance().getLonLat());


            // The request object is replaced by the one MyHttpUtil.getJsonObjWithLogin returns,
            // and that one is what gets sent.
            jsonObject = MyHttpUtil.getJsonObjWithLogin(this, jsonObject);

            String url="";
            DataManager dataManager = new DataManager(this);
            Observable<String> observable = null;
            // Mode picks the endpoint; both post the same JSON body.
            if(type .equals("1")){
                url = "https://api.dealer.example/prod-api/appdealer/api/bigfarmers/get_bigFarmersList";
                observable = dataManager.loadPostJsonInfoWithJson(url, jsonObject.toString());
            }else if(type .equals("2")){
                url = "https://api.dealer.example/prod-api/appdealer/api/dist/bigfarmers/list";
                observable = dataManager.loadPostJsonInfoWithJson(url, jsonObject.toString());
            }

            observable.subscribe(new HttpSubscriber<String>() {
                @Override
                public void onNext(String s) {
                    // Both indicators are stopped on every response, since the same handler serves
                    // a refresh and a load-more.
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    // Parsed first as BaseResponse only to read status; the full list type is
                    // parsed only when status is 0.
                    BaseResponse response = new Gson().fromJson(s, BaseResponse.class);
                    if (response.getStatus() == 0) {
                        LargeGrowerListResponse findDistTransferResponse = new Gson().fromJson(s, LargeGrowerListResponse.class);
                        if (more) {
                            // Appends only when the server echoes the page that was asked for.
                            // Example: page was 2 and load-more asked for 3; if the server answers
                            // pageNo 2 while page is still 3, page drops back to 2 and nothing is
                            // appended, so the next load-more asks for 3 again.
                            if (findDistTransferResponse.getPage().getPageNo() == page) {
                                data.addAll(findDistTransferResponse.getData());
                            } else if (page == requestPage) {
                                page--;
                            }
                        } else {
                            data.clear();
                            data.addAll(findDistTransferResponse.getData());
                            // A refresh scrolls back to the top, since the list contents were
                            // replaced.
                            listView.setSelection(0);
                        }
                        commonAdapter.notifyDataSetChanged();
                        if (!more) {
                            if (LargeGrowerListActivity.this != null) {
                                // The total-count toast shows only on a refresh, not on each
                                // appended page.
                                Toast.makeText(LargeGrowerListActivity.this, "共" + findDistTransferResponse.getPage().getTotalSize() + "条", Toast.LENGTH_LONG).show();
                            }
                        }
                    } else {
                        // A non-zero status undoes the page increment of a load-more, so the same
                        // page is asked for next time; a refresh keeps page at 1.
                        if (more) {
                            page--;
                        }
                        if (LargeGrowerListActivity.this != null) {
                            Toast.makeText(LargeGrowerListActivity.this, "" + response.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    e.printStackTrace();
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    // Network failure rolls back a load-more page in the same way before showing
                    // the generic error text.
                    if (more) {
                        page--;
                    }
                    Toast.makeText(LargeGrowerListActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                }
            });


        } catch (JSONException e) {
            // A JSONException while building the body means no request is sent for this call.
            e.printStackTrace();
        }
    }

    /**
     * Refresh and load-more take different paths: refresh waits for a new location fix, and
     * load-more loads at once.
     */
    private void initRefreshLayout() {
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                //重新定位，定位回调后刷新列表
                if (!need_location) {
                    // Sets need_location before restarting the location client, as the base class
                    // reads it to decide whether to report the next fix.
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

    /**
     * The position arguments are unused here; load reads the coordinate from UserSingle.
     */
    @Override
    public void onLocationUpdate(String lat, String lon, String address) {
        load(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed return from any child screen leaves the list as it is.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_FILTER) {
                refreshLayout.autoRefresh();
            }
            if (requestCode == REQUEST_CODE_ADD) {
                refreshLayout.autoRefresh();
            }
            if (requestCode == REQUEST_VISIT_OK){
                refreshLayout.autoRefresh();
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.btn_add:
                startActivityForResult(new Intent(this, AddLargeGrowerActivity.class), REQUEST_CODE_ADD);
                break;
            case R.id.btn_sort:
                showSortDialog();
                break;
            case R.id.btn_map:
                // The map screen opens in the current mode with tab 1 selected.
                startActivity((new Intent(this, MapMainActivity.class)).putExtra("type", type).putExtra("tab",1));
                break;
            case R.id.btn_filter:
                // Hands query to the filter screen through ModelSingle; the refresh after a
                // RESULT_OK return sends whatever the fields of query then hold.
                ModelSingle.getInstance().setModel(query);
                startActivityForResult(new Intent(this, LargeGrowerListFilterActivity.class).putExtra("type",type), REQUEST_CODE_FILTER);
                break;
            case R.id.btn_search:
                // The text is trimmed, and a blank box sends an empty searchTotal rather than
                // leaving the key out.
                search = content.getText().toString().trim();
                DeviceUtil.hideKeyBoard(content,this);
                refreshLayout.autoRefresh();
                break;
            case R.id.tv_seg_left:
                // Tapping the tab that is already selected returns early, so it triggers no
                // reload.
                if ("1".equals(type)) {
                    return;
                }
                type = "1";
                leftTv.setSelected(true);
                rightTv.setSelected(false);
                // With the add permission, going back to mode 1 hides the add button again;
                // without it the button was never shown.
                if(RoleUtil.haveRight(this,"dl:bigfarmers:add")){
                    findViewById(R.id.btn_add).setVisibility(View.GONE);
                }
                refreshLayout.autoRefresh();
                break;
            case R.id.tv_seg_right:
                if ("2".equals(type)) {
                    return;
                }
                type = "2";
                leftTv.setSelected(false);
                rightTv.setSelected(true);
                // The add button appears only in mode 2, and only for users with
                // dl:bigfarmers:add.
                if(RoleUtil.haveRight(this,"dl:bigfarmers:add")){
                    findViewById(R.id.btn_add).setVisibility(View.VISIBLE);
                }
                refreshLayout.autoRefresh();
                break;
        }
    }
    /**
     * Each option toggles: picking it applies the direction its label shows, then flips the label.
     * Example: the first pick of "距离 升序" sets sort to "distance" and relabels it "距离 降序", and
     * picking it again sets "distance DESC". Acreage and order rate sort by the column plus 0, so
     * they are ordered as numbers.
     */
    private void showSortDialog() {

        showSelectDialog("排序", sorts, new CallBack() {
            @Override
            public void onCall(int position, String data) {
                if (position == 0) {
                    if ("距离 升序".equals(sorts[0])) {
                        sort = "distance";
                        sorts[0] = "距离 降序";
                    } else {
                        sort = "distance DESC";
                        sorts[0] = "距离 升序";
                    }
                } else  if (position == 1) {
                    if ("亩数 升序".equals(sorts[1])) {
                        sort = "(plantNum + 0)";
                        sorts[1] = "亩数 降序";
                    } else {
                        sort = "(plantNum + 0) DESC";
                        sorts[1] = "亩数 升序";
                    }
                }else  if (position == 2) {
                    if ("订货率 升序".equals(sorts[2])) {
                        sort = "(orderRate + 0)";
                        sorts[2] = "订货率 降序";
                    } else {
                        sort = "(orderRate + 0) DESC";
                        sorts[2] = "订货率 升序";
                    }
                }else  if (position == 3) {
                    if ("上次拜访时间 升序".equals(sorts[3])) {
                        sort = "lastTime";
                        sorts[3] = "上次拜访时间 降序";
                    } else {
                        sort = "lastTime DESC";
                        sorts[3] = "上次拜访时间 升序";
                    }
                }
                // Any sort choice reloads from page one through the same refresh and location
                // path.
                refreshLayout.autoRefresh();
            }
        });

    }
}
