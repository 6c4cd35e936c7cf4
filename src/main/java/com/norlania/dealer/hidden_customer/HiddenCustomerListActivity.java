/*
 * Shows a paged, pull-to-refresh list of customer records that a single JSON POST fetches, with a
 * two-segment toggle, a filter screen, a search box and a sort dialog all feeding into that one
 * request. The toggle value dealerFlag chooses the endpoint, the permission names checked for row
 * buttons and the "type" extra passed to every child screen. Pull-to-refresh restarts the location
 * client, and the first page is fetched from onLocationUpdate through load(false); load-more calls
 * load(true) to append the next page. Row buttons carry their list position as a tag, and onClick
 * uses it to pick the record from data.
 */
package com.norlania.dealer.hidden_customer;

import android.app.AlertDialog;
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
import com.norlania.dealer.models.HiddenCustomer;
import com.norlania.dealer.models.HiddenCustomerListResponse;
import com.norlania.dealer.models.ModelSingle;
import com.norlania.dealer.models.UserSingle;
import com.norlania.dealer.net.DataManager;
import com.norlania.dealer.net.HttpSubscriber;
import com.norlania.dealer.util.MyHttpUtil;
import com.norlania.dealer.util.RoleUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

public class HiddenCustomerListActivity extends BaseAppActivity implements View.OnClickListener {
    TextView txtHiddenCustomerName, txtAddress, txtPhone, txtLatestVisitDate, txtDistance, txtVisitCount;
    RefreshLayout refreshLayout;
    private ListView listView;
    /**
     * Either "1" or "2"; it starts at "1", matching leftTv being selected in initView. onClick
     * changes it and then triggers a refresh.
     */
    private String dealerFlag = "1";
    private CommonAdapter<HiddenCustomer> commonAdapter;
    /**
     * Backing list shared with the adapter: a page-1 load replaces its contents, a load-more
     * appends to it, and onClick indexes it with the row position stored in each button's tag.
     */
    private List<HiddenCustomer> data = new ArrayList<>();
    private TextView leftTv, rightTv;
    private EditText content;
    private TextView btn_search;
    private HiddenCustomer hiddenCustomer;
    /**
     * One-based page number. load increments it before a load-more request and onError decrements
     * it again, so a failed load-more asks for the same page next time.
     */
    private int page = 1;
    private final static int REQUEST_CODE_FILTER = 1001;
    private final static int REQUEST_CODE_VISIT = 1002;
    /**
     * Index of the row whose button was last tapped, read from that button's tag.
     */
    private int position = -1;
    private BaseQueryModel query;
    private String search = "";

    /**
     * The dialog labels are not fixed: showSortDialog rewrites an entry after each pick, so the
     * next time the dialog opens the label shows the other direction.
     */
    String[] sorts = new String[]{"上次拜访时间 升序", "距离 升序"};
    /**
     * Holds the order clause sent as page.orderBy; while it is empty, load falls back to
     * ABS(distance).
     */
    private String sort = "";
    private AlertDialog sortDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hidden_customer_list);
        // query must exist before initList runs, because the refresh started there leads to load,
        // which reads every field of query.
        query = new BaseQueryModel();
        initBase();
        // Location setup runs before initList, because the refresh listener restarts
        // mLocationClient and the first page is only fetched once onLocationUpdate fires.
        _initLocation();
        initView();
        initList();
    }

    private void initList() {
        initRefreshLayout();
        listView = (ListView) findViewById(R.id.list);
        // The adapter keeps a reference to data, so later changes to that list appear after
        // notifyDataSetChanged without creating a new adapter.
        commonAdapter = new CommonAdapter<HiddenCustomer>(this, data, R.layout.item_hidden_customer_list) {
            @Override
            public void convert(ViewHolder holder, HiddenCustomer item) {

                // Appending "" turns the value into a string before it is set as row text.
                holder.setText(R.id.txtVisitCount, item.getVisitTimes() + "");
                holder.setText(R.id.txtDistance, item.getDistance() + "KM");
                // A null contact or mobile is shown as an empty string instead of being
                // concatenated into the text.
                if (item.getContactPerson() != null) {
                    holder.setText(R.id.txtHiddenCustomerName, "" + item.getContactPerson());
                } else {
                    holder.setText(R.id.txtHiddenCustomerName, "");
                }

                // The address is region, town and village joined with no separator, skipping null
                // or empty parts. For example, region "A", an empty town and village "C" give
                // "AC".
                String address = "";
                if (item.getRegion() != null && !item.getRegion().equals("")) {
                    address += "" + item.getRegion();
                }

                if (item.getTown() != null && !item.getTown().equals("")) {
                    address += "" + item.getTown();
                }

                if (item.getVillage() != null && !item.getVillage().equals("")) {
                    address += "" + item.getVillage();
                }

                //地址
                holder.setText(R.id.txtAddress, "" + address);

                //手机号
                if (item.getMobile() != null) {
                    holder.setText(R.id.txtPhone, "" + item.getMobile());
                } else {
                    holder.setText(R.id.txtPhone, "");
                }

                // Unlike the contact and mobile fields, the last-visit date and the business-man
                // name are passed through without a null check.
                holder.setText(R.id.txtLatestVisitDate, item.getLastVisit());
                holder.setText(R.id.txtBusinessMan, item.getBussinessManName());


                // Each clickable child gets the activity as its listener and the row position as
                // its tag. Row views are recycled, so tagging on every bind keeps the tag matched
                // to the row currently shown.
                holder.getConvertView().findViewById(R.id.phone).setOnClickListener(HiddenCustomerListActivity.this);
                holder.getConvertView().findViewById(R.id.phone).setTag(holder.getPosition());
                holder.getConvertView().findViewById(R.id.btn_visit).setOnClickListener(HiddenCustomerListActivity.this);
                holder.getConvertView().findViewById(R.id.btn_visit).setTag(holder.getPosition());
                holder.getConvertView().findViewById(R.id.btn_check).setOnClickListener(HiddenCustomerListActivity.this);
                holder.getConvertView().findViewById(R.id.btn_check).setTag(holder.getPosition());
                holder.getConvertView().findViewById(R.id.btn_item).setOnClickListener(HiddenCustomerListActivity.this);
                holder.getConvertView().findViewById(R.id.btn_item).setTag(holder.getPosition());

                // Tab "1" gates visit and check separately, and hides the whole action bar only
                // when both rights are missing. Tab "2" always hides check, and the action bar
                // follows the visit right alone.
                if (dealerFlag.equals("1")) {
                    holder.setVisible(R.id.btn_visit, RoleUtil.haveRight(HiddenCustomerListActivity.this, "potential:visit"));
                    holder.setVisible(R.id.btn_check, RoleUtil.haveRight(HiddenCustomerListActivity.this, "potential:check"));

                    if (!RoleUtil.haveRight(HiddenCustomerListActivity.this, "potential:visit") && !RoleUtil.haveRight(HiddenCustomerListActivity.this, "potential:check")) {
                        holder.setVisible(R.id.layout_do, false);
                    } else {
                        holder.setVisible(R.id.layout_do, true);
                    }
                } else if (dealerFlag.equals("2")) {
                    holder.setVisible(R.id.btn_visit, RoleUtil.haveRight(HiddenCustomerListActivity.this, "dl:potential:visit"));
                    holder.setVisible(R.id.btn_check, false);
                    holder.setVisible(R.id.layout_do, RoleUtil.haveRight(HiddenCustomerListActivity.this, "dl:potential:visit"));
                }
            }

        };
        listView.setAdapter(commonAdapter);
        // autoRefresh fires the refresh listener, which restarts location; the first page arrives
        // later through onLocationUpdate.
        refreshLayout.autoRefresh();
    }

    /**
     * When isFooter is true, the next page is appended to data. When it is false, page is reset to
     * 1 and the result replaces data.
     */
    private void load(final boolean isFooter) {
        if (isFooter) {
            page++;
        } else {
            page = 1;
        }

        // Only the filter fields that are set in query are put into the request, so a null field
        // leaves out that criterion entirely.
        JSONObject jsonObject=new JSONObject();
        try {
            if (query.org0 != null) {
                jsonObject.put("searchOfficeHead",query.org0.getId());
            }

            if (query.org1 != null) {
                jsonObject.put("searchOfficeBranch",query.org1.getId());
            }

            if (query.org2 != null) {
                jsonObject.put("searchOfficeDepartment",query.org2.getId());
            }

            if (query.org3 != null) {
                jsonObject.put("businessMaster",query.org3.getId());
            }

            if (query.brand != null) {
                jsonObject.put("dealerType",query.brand.getValue());
            }

            if (query.minVolume != null) {
                jsonObject.put("leftCapacity",query.minVolume);
            }

            if (query.maxVolume != null) {
                jsonObject.put("rightCapacity",query.maxVolume);
            }
            if (query.vvBrand != null) {
                jsonObject.put("runCompBrand",query.vvBrand.getValue());
            }

            if (query.minDistance != null) {
                jsonObject.put("distance1",query.minDistance);
            }
            if (query.maxDistance != null) {
                jsonObject.put("distance2",query.maxDistance);
            }

            if (query.province != null) {
                jsonObject.put("searchProvince",query.province.getId());
            }
            if (query.city != null) {
                jsonObject.put("searchCity",query.city.getId());
            }
            if (query.Region != null) {
                jsonObject.put("searchRegion",query.Region.getId());
            }
            if (query.town != null) {
                jsonObject.put("towninfoId",query.town.getId());
            }

            if (query.org4 != null) {
                jsonObject.put("dealerId",query.org4.getId());
            }

            // bussinessMan is sent as-is, while the other filter objects contribute their getId or
            // getValue.
            if (query.bussinessMan != null) {
                jsonObject.put("bussinessManId",query.bussinessMan);
            }

            // Ordering comes from the sort dialog; with no choice made, the nearest records come
            // first.
            if (!sort.equals("")) {
                jsonObject.put("page.orderBy",sort);
            } else {
                jsonObject.put("page.orderBy","ABS(distance)");
            }

            //当前用户的经纬度
            jsonObject.put("coordinate",UserSingle.getInstance().getLonLat());
            jsonObject.put("searchTotal",search);
            jsonObject.put("page.pageNo",page);
            jsonObject.put("page.pageSize",Constant.LIMIT);

            // MyHttpUtil adds the login fields to the built object before it is sent.
            jsonObject = MyHttpUtil.getJsonObjWithLogin(HiddenCustomerListActivity.this,jsonObject);

            DataManager dataManager = new DataManager(HiddenCustomerListActivity.this);
            Observable<String> observable = null;
            // The same request body goes to one of two list paths, chosen by the current tab.
            if(dealerFlag.equals("1")){
                observable=dataManager.loadPostJsonInfoWithJson("https://api.dealer.example/prod-api/appdealer/api/potential/list",jsonObject.toString());
            }
            else if(dealerFlag.equals("2")) {
                observable=dataManager.loadPostJsonInfoWithJson("https://api.dealer.example/prod-api/appdealer/api/dist/potential/list",jsonObject.toString());
            }
            observable.subscribe(new HttpSubscriber<String>() {
                @Override
                public void onNext(String s) {
                    // Both spinners are stopped whichever kind of load is running, before the body
                    // is parsed.
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    // The body is parsed twice: first as BaseResponse to read status and msg, and
                    // only when status is 0 as the full typed response.
                    BaseResponse baseResponse = new Gson().fromJson(s, BaseResponse.class);
                    if (baseResponse.getStatus() == 0) {
                        HiddenCustomerListResponse response = new Gson().fromJson(s, HiddenCustomerListResponse.class);
                        if (response.getData() != null) {
                            if (isFooter) {
                                // The new page is appended only while the server total exceeds the
                                // rows already held. For example, total 25 with 20 held appends;
                                // total 20 with 20 held drops the page, although page has already
                                // been incremented.
                                if (response.getPage() != null && response.getPage().getTotalSize() > data.size()) {
                                    data.addAll(response.getData());
                                }
                            } else {
                                data.clear();
                                data.addAll(response.getData());
                                // A fresh first page scrolls back to the top and shows the total
                                // as a toast, or 0 when the response has no page info.
                                listView.setSelection(0);
                                if (response.getPage() != null) {
                                    Toast.makeText(HiddenCustomerListActivity.this, "共" + response.getPage().getTotalSize() + "条", Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(HiddenCustomerListActivity.this, "共" + 0 + "条", Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                        commonAdapter.notifyDataSetChanged();
                    } else if ("没有获取到潜在客户信息".equals(baseResponse.getMsg())) {
                        data.clear();
                        commonAdapter.notifyDataSetChanged();
                        Toast.makeText(HiddenCustomerListActivity.this, "共" + 0 + "条", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(HiddenCustomerListActivity.this, "" + baseResponse.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    e.printStackTrace();
                    // This undoes the increment done at the start of load, so page again matches
                    // the last page received.
                    if (isFooter) {
                        page--;
                    }
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    Toast.makeText(HiddenCustomerListActivity.this,R.string.error_500,Toast.LENGTH_SHORT).show();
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
            public void onRefresh(RefreshLayout refreshlayout) {
                // The inherited location flag is forced on before the client restarts; this
                // listener does not call load itself.
                if (!need_location) {
                    need_location = true;
                }
                mLocationClient.restart();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                load(true);
            }
        });
    }

    @Override
    public void onLocationUpdate(String lat, String lon, String location) {
        // Every location update reloads page 1, which replaces any pages appended by load-more.
        load(false);
    }

    private void initView() {
        findViewById(R.id.btn_add).setOnClickListener(this);
        findViewById(R.id.sort).setOnClickListener(this);
        findViewById(R.id.btn_filter).setOnClickListener(this);
        findViewById(R.id.btn_map).setOnClickListener(this);
        content = findViewById(R.id.content);
        btn_search = findViewById(R.id.btn_search);
        btn_search.setOnClickListener(this);
        txtHiddenCustomerName = findViewById(R.id.txtHiddenCustomerName);
        txtAddress = findViewById(R.id.txtAddress);
        txtPhone = findViewById(R.id.txtPhone);
        txtDistance = findViewById(R.id.txtDistance);
        txtLatestVisitDate = findViewById(R.id.txtLatestVisitDate);
        txtVisitCount = findViewById(R.id.txtVisitCount);

        leftTv = findViewById(R.id.tv_seg_left);
        rightTv = findViewById(R.id.tv_seg_right);
        leftTv.setOnClickListener(this);
        rightTv.setOnClickListener(this);
        // The add button starts hidden because the initial tab is "1"; only tab "2" can show it,
        // and only with the dl:potential:add right.
        findViewById(R.id.btn_add).setVisibility(View.GONE);
        leftTv.setSelected(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results act, so backing out of the filter screen keeps the previous
        // query.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_FILTER) {
                // The filter screen returns its edited query through the same ModelSingle holder
                // that the btn_filter case fills before starting it.
                query = (BaseQueryModel) ModelSingle.getInstance().getModel();
                refreshLayout.autoRefresh();
            }

            if (requestCode == REQUEST_CODE_VISIT) {
                refreshLayout.autoRefresh();
            }
        }
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.btn_add:
                // Add reuses REQUEST_CODE_VISIT, so a successful add also refreshes the list.
                startActivityForResult(new Intent(this, AddHiddenCustomerActivity.class), REQUEST_CODE_VISIT);
                break;
            case R.id.btn_check:
                // The tag is the adapter position set in convert, so it indexes straight into
                // data.
                position = (int) view.getTag();
                hiddenCustomer = data.get(position);
                intent = new Intent(this, HiddenCustomerCheckActivity.class);
                intent.putExtra("type", dealerFlag);
                intent.putExtra("id", hiddenCustomer.getId());
                startActivity(intent);
                break;
            case R.id.btn_visit:
                position = (int) view.getTag();
                hiddenCustomer = data.get(position);
                // The visit screen opens only when the record has a dealer id; otherwise the tap
                // does nothing.
                if (hiddenCustomer != null && hiddenCustomer.getDealerId() != null) {
                    intent = new Intent(this, HiddenCustomerVisitActivity.class);
                    intent.putExtra("type", dealerFlag);
                    intent.putExtra("id", hiddenCustomer.getId());
                    intent.putExtra("visitTimes", hiddenCustomer.getVisitTimes());
                    startActivityForResult(intent, REQUEST_CODE_VISIT);
                }
                break;
            case R.id.btn_filter:
                // The current query is handed over through the singleton, so the filter screen can
                // start from the criteria already applied.
                ModelSingle.getInstance().setModel(query);
                startActivityForResult(new Intent(this, HiddenCustomerListFilterActivity.class).putExtra("type", dealerFlag), REQUEST_CODE_FILTER);
                break;

            case R.id.tv_seg_left:
                // Tapping the tab that is already selected returns early and does not reload.
                if (dealerFlag.equals("1")) {
                    return;
                }
                dealerFlag = "1";
                leftTv.setSelected(true);
                rightTv.setSelected(false);
                findViewById(R.id.btn_add).setVisibility(View.GONE);
                refreshLayout.autoRefresh();
                break;

            case R.id.tv_seg_right:
                if (dealerFlag.equals("2")) {
                    return;
                }
                dealerFlag = "2";
                leftTv.setSelected(false);
                rightTv.setSelected(true);
                if (RoleUtil.haveRight(this, "dl:potential:add")) {
                    findViewById(R.id.btn_add).setVisibility(View.VISIBLE);
                }
                refreshLayout.autoRefresh();
                break;
            case R.id.btn_search:
                // The trimmed text becomes searchTotal on the next load; an empty box sends an
                // empty string, which drops the search term.
                search = content.getText().toString().trim();
                DeviceUtil.hideKeyBoard(content, HiddenCustomerListActivity.this);
                refreshLayout.autoRefresh();
                break;
            case R.id.btn_item:
                position = (int) view.getTag();
                hiddenCustomer = data.get(position);
                intent = new Intent(this, HiddenCustomerBasicInfoActivity.class);
                intent.putExtra("type", dealerFlag);
                intent.putExtra("id", hiddenCustomer.getId());
                startActivity(intent);
                break;
            case R.id.btn_map:
                // The map screen receives the current tab as "type" and 2 as "tab".
                startActivity(new Intent(this, MapMainActivity.class).putExtra("type", dealerFlag).putExtra("tab", 2));
                break;
            case R.id.sort:
                showSortDialog();
                break;
            case R.id.phone:
                position = (int) view.getTag();
                hiddenCustomer = data.get(position);
                // String concatenation means a null mobile reaches DeviceUtil.call as the text
                // "null".
                DeviceUtil.call(this, "" + hiddenCustomer.getMobile());
                break;
            default:
                break;
        }
    }

    private void showSortDialog() {
        showSelectDialog("排序", sorts, new CallBack() {
            @Override
            public void onCall(int position, String item) {
                // Each item alternates between ascending and descending. The first pick of item 0
                // sets "(lastVisit)" and relabels it; the next pick sets "(lastVisit) DESC" and
                // restores the label. Item 1 works the same way with ABS(distance).
                if (position == 0) { //上次拜访时间
                    if ("上次拜访时间 升序".equals(sorts[0])) {
                        sort = "(lastVisit)";
                        sorts[0] = "上次拜访时间 降序";
                    } else {
                        sort = "(lastVisit) DESC";
                        sorts[0] = "上次拜访时间 升序";
                    }
                } else if (position == 1) { //距离
                    if ("距离 升序".equals(sorts[1])) {
                        sort = "ABS(distance)";
                        sorts[1] = "距离 降序";
                    } else {
                        sort = "ABS(distance) DESC";
                        sorts[1] = "距离 升序";
                    }
                }
                // Any pick triggers a refresh, so the new order is requested from page 1.
                refreshLayout.autoRefresh();
            }
        });
    }
}
