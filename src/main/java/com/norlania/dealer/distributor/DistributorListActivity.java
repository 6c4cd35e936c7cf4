/*
 * Shows a paged, sortable and filterable list of distributors, and opens the visit, check or
 * detail screens for one row. A pull-to-refresh does not fetch directly: the refresh listener
 * restarts the location client, and onLocationUpdate then calls load(false) for page 1, while
 * load-more calls load(true) for the next page. load builds one request from the shared query
 * model, the sort expression, the search text and the page counters, then replaces or appends rows
 * in the list that backs the adapter. Sort, search and filter changes all end in autoRefresh, so
 * every change of criteria reloads from page 1.
 */
package com.norlania.dealer.distributor;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigtotoro.adapter.CommonAdapter;
import com.bigtotoro.adapter.ViewHolder;
import com.bigtotoro.util.DeviceUtil;
import com.bigtotoro.util.ProgressUtil;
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
import com.norlania.dealer.models.Distributor;
import com.norlania.dealer.models.DistributorInfoResponse;
import com.norlania.dealer.models.DistributorListResponse;
import com.norlania.dealer.models.ModelSingle;
import com.norlania.dealer.models.UserSingle;
import com.norlania.dealer.net.DataManager;
import com.norlania.dealer.net.HttpSubscriber;
import com.norlania.dealer.util.MyHttpUtil;
import com.norlania.dealer.util.MyStringUtils;
import com.norlania.dealer.util.RoleUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 经销商
 */
public class DistributorListActivity extends BaseAppActivity implements View.OnClickListener {


    /**
     * Request code for the filter screen; onActivityResult refreshes only when a result comes back
     * under this code with RESULT_OK.
     */
    public static final int REQUEST_CODE_FILTER = 1001;

    /**
     * Rows shown by the adapter; load clears or appends to this same list instance, and the row
     * click handlers index into it by the position stored in each button's tag.
     */
    private List<Distributor> data = new ArrayList<>();
    private CommonAdapter<Distributor> adapter;
    private ListView listView;

    private TextView btnSearch;
    private EditText editContent;
    /**
     * Filter criteria read by load on every request; it is handed to the filter screen through
     * ModelSingle before that screen opens.
     */
    private BaseQueryModel query;


    /**
     * Sort menu labels; the dialog callback rewrites an entry after each pick, so a label names
     * the direction the next pick of that entry will apply.
     */
    String[] sorts = {"距离 升序", "本年来款 升序", "来款同比 升序", "本年销量 升序", "销量同比 升序", "核心产品销量 升序", "核心产品同比 升序"};

    /**
     * Order expression sent as page.orderBy; while it stays empty, load leaves that key out of the
     * request.
     */
    private String sort = "";

    /**
     * Current page number, 1-based; a refresh resets it to 1 and load-more increments it before
     * the request is sent.
     */
    private int page = 1;

    RefreshLayout refreshLayout;

    /**
     * Progress dialog of the latest detail request; one field shared by all requests, so each
     * callback dismisses whichever dialog was created last.
     */
    private Dialog dialog;

    /**
     * initList ends with autoRefresh, which starts the first load, so query must exist and
     * _initLocation must run before it; the refresh listener restarts mLocationClient.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_distributor_list);
        query = new BaseQueryModel();
        initBase();
        _initLocation();
        initView();
        initList();
    }


    private void initView() {

        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.btn_filter).setOnClickListener(this);
        findViewById(R.id.btn_search).setOnClickListener(this);
        findViewById(R.id.btn_sort).setOnClickListener(this);
        findViewById(R.id.btn_map).setOnClickListener(this);
        editContent = (EditText) findViewById(R.id.content);
    }

    /**
     * The refresh layout is set up before the adapter, because the last step of this method calls
     * refreshLayout.autoRefresh.
     */
    private void initList() {

        initRefreshLayout();

        listView = (ListView) findViewById(R.id.list);
        adapter = new CommonAdapter<Distributor>(this, data, R.layout.item_distributor_list) {
            @Override
            public void convert(ViewHolder helper, Distributor item) {
                // Null fields show "--" or an empty string through MyStringUtils.isNull; the
                // three-argument calls put a label in front of the value.
                helper.setText(R.id.txtDistributorNumber, MyStringUtils.isNull(item.getDealerId(), "--"));
                helper.setText(R.id.txtDistributorName, MyStringUtils.isNull(item.getDealerName(), "--"));
                helper.setText(R.id.txtDistributorType, MyStringUtils.isNull(item.getDealerLevel(), "--"));
                helper.setText(R.id.txtAddress, MyStringUtils.isNull("所属区县: ", item.getArea(), "--"));
                helper.setText(R.id.txtDepartment, MyStringUtils.isNull(item.getOfficeId(), "--"));
                helper.setText(R.id.txtSalesman, MyStringUtils.isNull(item.getBusinessMaster(), ""));

                helper.setText(R.id.distance, "距离:" + item.getDistance() + "km");

                // The unit suffix is appended outside isNull, so a row whose money is missing
                // still shows the bare unit after the fallback text.
                helper.setText(R.id.total0, MyStringUtils.isNull("今年来款: ", item.getMoney(), "") + "万");
                helper.setText(R.id.total1, MyStringUtils.isNull("来款同比: ", item.getMoneyRate(), "") + "%");

                helper.setText(R.id.total3, MyStringUtils.isNull("今年销量: ", item.getSalesVolume(), "") + "吨");
                helper.setText(R.id.total4, MyStringUtils.isNull("销量同比: ", item.getSalesRate(), "") + "%");

                helper.setText(R.id.total5, MyStringUtils.isNull("核心产品销量: ", item.getProductSales(), "") + "吨");
                helper.setText(R.id.total2, MyStringUtils.isNull("核心产品同比: ", item.getProductRate(), "") + "%");


                helper.setText(R.id.total, MyStringUtils.isNull("拜访次数： ", item.getVisitTimes(), ""));

                // Keeps only the first 10 characters of a longer timestamp; for example, a
                // 19-character value keeps its first 10 characters, and shorter or null values
                // pass through unchanged.
                String time=item.getLastTime();
                if(time!=null&&time.length()>10){
                    time=time.substring(0,10);
                }

                helper.setText(R.id.total7, MyStringUtils.isNull("最后拜访时间: ",time, "--"));

                // Views are recycled, so the handler does not capture item; it reads the position
                // from the tag set just below and looks the row up in data at click time.
                helper.setOnClickListener(R.id.btn_visit, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int position = (int) view.getTag();
                        Distributor distributor = data.get(position);

                        // Type 1 makes loadDistributorInfo open the visit screen once the full
                        // record arrives.
                        loadDistributorInfo(distributor.getId(),1);
                    }
                });
                helper.setTag(R.id.btn_visit, helper.getPosition());

                helper.setOnClickListener(R.id.btn_check, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int position = (int) view.getTag();
                        Distributor distributor = data.get(position);

                        // Type 2 makes loadDistributorInfo open the check screen instead.
                        loadDistributorInfo(distributor.getId(),2);
                    }
                });
                helper.setTag(R.id.btn_check, helper.getPosition());

                helper.setOnClickListener(R.id.btn_item, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int position = (int) view.getTag();
                        Distributor distributor = data.get(position);

                        // Opens the detail screen directly from the row's own fields, with no
                        // extra request.
                        startActivity(new Intent(DistributorListActivity.this, DistributorBasicInfoActivity.class)
                                .putExtra("id1", distributor.getId())
                                .putExtra("code", distributor.getDealerId())
                        );
                    }
                });
                helper.setTag(R.id.btn_item, helper.getPosition());


                // Each action button is shown or hidden per row from the user's rights, so every
                // row gets an explicit visibility for both buttons.
                if (!RoleUtil.haveRight(DistributorListActivity.this, "dealer:visit")) {
                    helper.setVisible(R.id.btn_visit, false);
                } else {
                    helper.setVisible(R.id.btn_visit, true);
                }

                if (!RoleUtil.haveRight(DistributorListActivity.this, "dealer:check")) {
                    helper.setVisible(R.id.btn_check, false);
                } else {
                    helper.setVisible(R.id.btn_check, true);
                }

                // With neither right, the whole action area is hidden as well.
                if ((!RoleUtil.haveRight(DistributorListActivity.this, "dealer:visit")) && (!RoleUtil.haveRight(DistributorListActivity.this, "dealer:check"))) {
                    helper.setVisible(R.id.layout_do, false);
                }

            }
        };
        listView.setAdapter(adapter);

        refreshLayout.autoRefresh();

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.btn_filter:

                // Passes the same query object the list reads, so load uses whatever criteria it
                // holds after the filter screen returns.
                ModelSingle.getInstance().setModel(query);

                startActivityForResult(new Intent(DistributorListActivity.this, DistributorListFilterActivity.class), REQUEST_CODE_FILTER);
                break;
            case R.id.btn_search:
                search();
                break;
            case R.id.btn_sort:

                // Each position maps to one field; if the entry's label still says ascending, the
                // ascending expression is sent and the label flips to descending, and the next
                // pick does the opposite. For example, the first pick of position 0 sends
                // "distance" and relabels it "距离 降序", and a second pick sends "distance DESC" and
                // restores "距离 升序". Money, sales and product fields are sent as "(field + 0)",
                // while distance and moneyRate are sent as bare names.
                showSelectDialog("排序", sorts, new CallBack() {
                    @Override
                    public void onCall(int position, String name) {
                        if (position == 3) {
                            if ("本年销量 升序".equals(sorts[3])) {
                                sort = "(salesVolume + 0)";
                                sorts[3] = "本年销量 降序";
                            } else {
                                sort = "(salesVolume + 0) DESC";
                                sorts[3] = "本年销量 升序";
                            }
                        } else if (position == 6) {
                            if ("核心产品同比 升序".equals(sorts[6])) {
                                sort = "(productRate + 0)";
                                sorts[6] = "核心产品同比 降序";
                            } else {
                                sort = "(productRate + 0) DESC";
                                sorts[6] = "核心产品同比 升序";
                            }
                        } else if (position == 5) {
                            if ("核心产品销量 升序".equals(sorts[5])) {
                                sort = "(productSales + 0)";
                                sorts[5] = "核心产品销量 降序";
                            } else {
                                sort = "(productSales + 0) DESC";
                                sorts[5] = "核心产品销量 升序";
                            }
                        } else if (position == 4) {
                            if ("销量同比 升序".equals(sorts[4])) {
                                sort = "(salesRate + 0)";
                                sorts[4] = "销量同比 降序";
                            } else {
                                sort = "(salesRate + 0) DESC";
                                sorts[4] = "销量同比 升序";
                            }
                        } else if (position == 0) {
                            if ("距离 升序".equals(sorts[0])) {
                                sort = "distance";
                                sorts[0] = "距离 降序";
                            } else {
                                sort = "distance DESC";
                                sorts[0] = "距离 升序";
                            }
                        } else if (position == 1) {
                            if ("本年来款 升序".equals(sorts[1])) {
                                sort = "(money + 0)";
                                sorts[1] = "本年来款 降序";
                            } else {
                                sort = "(money + 0) DESC";
                                sorts[1] = "本年来款 升序";
                            }
                        } else if (position == 2) {
                            if ("来款同比 升序".equals(sorts[2])) {
                                sort = "moneyRate";
                                sorts[2] = "来款同比 降序";
                            } else {
                                sort = "moneyRate DESC";
                                sorts[2] = "来款同比 升序";
                            }
                        }

                        // Any pick, even an unmatched position, reloads from page 1 with the
                        // current sort.
                        refreshLayout.autoRefresh();
                    }
                });
                break;
            case R.id.btn_map:
                startActivity(new Intent(DistributorListActivity.this, MapMainActivity.class).putExtra("tab", 3));
                break;
        }
    }

    /**
     * Search text sent as searchTotal; it stays null until the search button is first pressed, and
     * org.json's put drops a key whose value is null, so the request then carries no searchTotal.
     */
    private String search;

    /**
     * The search text is stored first, then autoRefresh reloads from page 1, so load reads the new
     * text.
     */
    private void search() {

        search = editContent.getText().toString().trim();
        DeviceUtil.hideKeyBoard(editContent, DistributorListActivity.this);

        refreshLayout.autoRefresh();
    }


    /**
     * more true requests the next page and appends it; more false resets to page 1 and replaces
     * the list. requestPage remembers the page this call asked for, so the callbacks can tell
     * whether a later refresh has changed page in the meantime.
     */
    private void  load(final boolean more){

        if(more){
            page++;
        }else{
            page=1;
        }
        final int requestPage=page;

        JSONObject json1=new JSONObject();
        try {

            // Each filter key is added only when its criterion is set, so an empty query sends
            // just the coordinate, search, paging and optional sort keys.
            if(!sort.equals("")){
                json1.put("page.orderBy",sort);
            }

            if(query.org0!=null){
                json1.put("searchOfficeHead",query.org0.getId());
            }

            if(query.org1!=null){
                json1.put("searchOfficeBranch",query.org1.getId());
            }

            if(query.org2!=null){
                json1.put("searchOfficeDepartment",query.org2.getId());
            }

            if(query.org3!=null){
                json1.put("businessMaster",query.org3.getId());
            }


            if(query.province!=null){
                json1.put("searchProvince",query.province.getId());
            }

            if(query.city!=null){
                json1.put("searchCity",query.city.getId());
            }
            if(query.town!=null){
                json1.put("searchRegion",query.town.getId());
            }

            if(query.brand!=null){
                json1.put("dealerType",query.brand.getValue());
            }
            if(query.minSalesVolume!=null){
                json1.put("salesVolume1",query.minSalesVolume);
            }

            if(query.maxSalesVolume!=null){
                json1.put("salesVolume2",query.maxSalesVolume);
            }

            if(query.minProductRate!=null){
                json1.put("productRate1",query.minProductRate);
            }

            if(query.maxProductRate!=null){
                json1.put("productRate2",query.maxProductRate);
            }

            // The user's coordinate goes with every request; the refresh path fetches a new
            // location before load(false) runs.
            json1.put("coordinate", UserSingle.getInstance().getLonLat());
            json1.put("searchTotal", search);



            json1.put("page.pageNo", page);
            json1.put("page.pageSize", Constant.LIMIT);



            new SimpleDateFormat("yyyy-MMM-dd HH:mm:ss:SSS").format(new Date());

            // MyHttpUtil.getJsonObjWithLogin wraps the criteria with login data, and the result's
            // string form is the POST body.
            JSONObject jsonObject= MyHttpUtil.getJsonObjWithLogin(this,json1);


            DataManager dataManager=new DataManager(DistributorListActivity.this);
            dataManager.loadPostJsonInfoWithJson("https://app.example/prod-api/appdealer/api/dealer/get_dealerList",jsonObject.toString())
                    .subscribe(new HttpSubscriber<String>() {
                        @Override
                        public void onNext(String t) {

                            // Both spinners are stopped on every reply, so neither stays active
                            // whichever kind of load this was.
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();


                            // The reply is parsed twice: first for the status alone, then, only on
                            // status 0, as the full list response.
                            BaseResponse response=new Gson().fromJson(t,BaseResponse.class);
                            if(response.getStatus()==0){

                                DistributorListResponse response1=new Gson().fromJson(t,DistributorListResponse.class);
                                if(more){

                                    // A load-more response is appended only if it is for the
                                    // current page. If a refresh reset page to 1 while this call
                                    // was running, its rows are dropped instead of being mixed
                                    // into the new list. Any other mismatched reply is dropped
                                    // too and page is stepped back.
                                    if(response1.getPage().getPageNo()==page){

                                        data.addAll(response1.getData());

                                    }else if(page==requestPage){
                                        page--;
                                    }



                                }else{

                                    // A refresh replaces the rows, scrolls back to the top and
                                    // shows the server's total count in a toast.
                                    data.clear();
                                    data.addAll(response1.getData());

                                    listView.setSelection(0);

                                    Toast.makeText(DistributorListActivity.this,"共"+response1.getPage().getTotalSize()+"条",Toast.LENGTH_LONG).show();

                                }

                                // The adapter is told about the change only on status 0; other
                                // replies leave the shown rows untouched.
                                adapter.notifyDataSetChanged();

                            }else{
                                // A failed load-more returns page to its previous value so the
                                // next load-more asks for the same page again; for example, a
                                // request for page 3 that fails sets page back to 2. The page ==
                                // requestPage check stops this from undoing a refresh that has
                                // already reset page to 1.
                                if(more&&page==requestPage){
                                    page--;
                                }
                                Toast.makeText(DistributorListActivity.this, "" + response.getMsg(), Toast.LENGTH_SHORT).show();
                            }

                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);

                            e.printStackTrace();

                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();

                            // Network failures use the same rollback rule as a non-zero status.
                            if(more&&page==requestPage){
                                page--;
                            }

                            Toast.makeText(DistributorListActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                        }
                    });




        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a confirmed filter result reloads; a cancelled filter screen leaves the list as it
        // is.
        if(resultCode==RESULT_OK&&requestCode==REQUEST_CODE_FILTER){

            refreshLayout.autoRefresh();
        }
    }

    /**
     * Fetches the full record for one distributor before any action screen opens. type selects the
     * target: 1 opens the visit screen and 2 the check screen; 0 or any other value fetches and
     * does nothing. The record is passed as its id plus a Gson JSON string.
     */
    private void loadDistributorInfo(String id, final int type) {
        JSONObject json1=new JSONObject();
        try {

            json1.put("id", id);

            JSONObject jsonObject= MyHttpUtil.getJsonObjWithLogin(this,json1);

            dialog = ProgressUtil.createDialog(DistributorListActivity.this,"正在连接");
            dialog.show();

            DataManager dataManager=new DataManager(DistributorListActivity.this);
            dataManager.loadPostJsonInfoWithJson("https://app.example/prod-api/appdealer/api/dealer/get_dealerById",jsonObject.toString())
                    .subscribe(new HttpSubscriber<String>() {
                        @Override
                        public void onNext(String t) {

                            dialog.dismiss();

                            BaseResponse response=new Gson().fromJson(t,BaseResponse.class);
                            // A non-zero status or a null record ends here without a message; only
                            // a network error shows a toast.
                            if(response.getStatus()==0){

                                DistributorInfoResponse response1=new Gson().fromJson(t,DistributorInfoResponse.class);
                                if(response1.getData()!=null){

                                    switch (type){
                                        case 0:

                                            break;
                                        case 1:

                                            startActivity(new Intent(DistributorListActivity.this, DistributorVisitFragActivity.class)
                                                    .putExtra("id",response1.getData().getId())
                                                    .putExtra("json",new Gson().toJson(response1.getData())));
                                            break;
                                        case 2:

                                            startActivity(new Intent(DistributorListActivity.this, DistributorCheckFragActivity.class)
                                                    .putExtra("id",response1.getData().getId())
                                                    .putExtra("json",new Gson().toJson(response1.getData())));
                                            break;
                                    }

                                }


                            }

                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            dialog.dismiss();

                            Toast.makeText(DistributorListActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                        }
                    });




        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Pull-to-refresh does not call load itself: it sets need_location and restarts
     * mLocationClient, and the first page is loaded from onLocationUpdate. Load-more calls
     * load(true) directly with the current coordinate.
     */
    private void initRefreshLayout(){

        refreshLayout = (com.scwang.smartrefresh.layout.api.RefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {

                //刷新逻辑
                if(!need_location){
                    need_location = true;
                }
                mLocationClient.restart();

            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {

                load(true);

            }
        });

    }

    /**
     * Each location update reloads from page 1, so a refresh shows rows for the newly reported
     * position.
     */
    @Override
    public void onLocationUpdate(String latitude, String longitude, String altitude) {
        load(false);
    }


}
