/*
 * Shows a paged, pull-to-refresh list of farm tech meetings in one of two segments, "1" (left tab)
 * and "2" (right tab), each with its own list endpoint and permission keys. The type field holds
 * the segment and is read by row binding, the request body, the endpoint choice and every intent
 * started. Filters live in query, the search text in search and the order clause in sort, and each
 * change to them ends in refreshLayout.autoRefresh(), which calls load(false). Adding order data
 * first fetches the server time (checkAddOrder), then checks a 48-hour window (checkOrder) before
 * the form opens.
 */
package com.norlania.dealer.farmtechmeeting;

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
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.norlania.dealer.BaseAppActivity;
import com.norlania.dealer.Constant;
import com.norlania.dealer.R;
import com.norlania.dealer.models.BaseQueryModel;
import com.norlania.dealer.models.BaseResponse;
import com.norlania.dealer.models.FarmTechMeeting;
import com.norlania.dealer.models.FarmTechMeetingListResponse;
import com.norlania.dealer.models.ModelSingle;
import com.norlania.dealer.models.SimpleStringResponse;
import com.norlania.dealer.models.UserSingle;
import com.norlania.dealer.net.DataManager;
import com.norlania.dealer.net.HttpSubscriber;
import com.norlania.dealer.util.MyHttpUtil;
import com.norlania.dealer.util.MyStringUtils;
import com.norlania.dealer.util.RoleUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

public class MyFarmTechMeetingActivity extends BaseAppActivity implements View.OnClickListener {
    private TextView txtFarmTechMeetingName;
    private TextView txtFarmTechMeetingType;
    private TextView txtMeetingDate;
    private TextView txtNumberOfPeople;
    private TextView txtOrderQuantity;
    private TextView btn_search;
    private EditText content;
    private TextView leftTv;
    private TextView rightTv;
    private ListView listView;
    private CommonAdapter<FarmTechMeeting> commonAdapter;
    RefreshLayout refreshLayout;

    /**
     * Segment selector: "1" for the left tab, "2" for the right. It starts at "1", matching leftTv
     * being selected in initView.
     */
    private String type = "1";

    /**
     * Used for the filter screen, the add screen and the order form. A RESULT_OK from any of them
     * reloads the list.
     */
    private static final int REQUEST_CODE_FARMTECHMEETING_FILTER = 1001;
    /**
     * Returned from the detail screen; a RESULT_OK reloads the list.
     */
    private static final int REQUEST_CODE_INFO = 1002;
    //筛选数据
    private BaseQueryModel query;
    /**
     * Backing list shared with the adapter. Row click handlers index into it by the position
     * stored in the button tag, so it is only replaced or extended just before
     * notifyDataSetChanged.
     */
    private List<FarmTechMeeting> data = new ArrayList<>();
    /**
     * 1-based page number. It is raised before a load-more request and lowered again when that
     * request fails, so the next load-more retries the same page.
     */
    private int page = 1;
    /**
     * Server time from the last checkAddOrder response; it is passed on to checkOrder.
     */
    private Date currentDate;
    private String search = "";//搜索内容
    /**
     * Labels shown in the sort dialog. They are rewritten in place to toggle direction, so each
     * label names the direction the next pick will apply.
     */
    String[] sorts = new String[]{"参会人数 升序", "订肥量 升序"};
    /**
     * Order clause sent as page.orderBy; an empty string sends no ordering.
     */
    private String sort = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_farm_tech_meeting);
        // Must exist before initList, because initList ends with autoRefresh, which leads to
        // load() reading the query fields.
        query = new BaseQueryModel();

        initBase();
        // Runs before initList so the segment tabs and the add button are set up before the first
        // automatic load.
        initView();
        initList();
    }

    private void initList() {
        initRefreshLayout();
        listView = (ListView) findViewById(R.id.list);
        // Binds each FarmTechMeeting in data to one row; it is called again whenever rows are
        // recycled.
        commonAdapter = new CommonAdapter<FarmTechMeeting>(this, data, R.layout.item_farmtechmeeting_list) {
            @Override
            public void convert(ViewHolder holder, FarmTechMeeting item) {
                holder.setText(R.id.txtFarmTechMeetingName, item.getTechconferenceName() + "");
                // The owner label depends on the meeting type value. "3" shows the model field
                // name, and "6" or "1" show the big farmer name in segment "1" or the dealer name
                // otherwise. Any other value shows the terminal node name.
                switch (item.getTechconferenceTypeValue()) {
                    default:
                        holder.setText(R.id.txtCreateByName, "所属终端商：" + MyStringUtils.isNull(item.getKjTerminalNodeName(), ""));
                        break;
                    case "3":
                        holder.setText(R.id.txtCreateByName, "所属示范田：" + MyStringUtils.isNull(item.getKjModelFieldName(), ""));
                        break;
                    case "6":
                    case "1":
                        if ("1".equals(type)) {
                            holder.setText(R.id.txtCreateByName, "所属种植大户：" + MyStringUtils.isNull(item.getKjBigfarmersName(), ""));
                        } else {
                            holder.setText(R.id.txtCreateByName, "所属经销商：" + MyStringUtils.isNull(item.getKjDealerName(), ""));
                        }
                        break;
                }
                holder.setText(R.id.txtFarmTechMeetingType, item.getTechconferenceType() + "");
                holder.setText(R.id.txtMeetingDate, item.getHoldTime() + "");
                holder.setText(R.id.txtNumberOfPeople, MyStringUtils.isNull(item.getPersonNum(), "-") + "人");
                holder.setText(R.id.txtOrderQuantity, MyStringUtils.isNull(item.getOrderNum(), "-") + "吨");
                holder.setOnClickListener(R.id.btn_check, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position comes from the tag set after this listener. The item is
                        // looked up in data at click time, so a recycled view opens the row it
                        // currently shows.
                        int tag = (int) v.getTag();
                        FarmTechMeeting item = data.get(tag);
                        Intent intent = new Intent(MyFarmTechMeetingActivity.this, FarmTechMeetingInfoActivity.class);
                        intent.putExtra("type", type);
                        intent.putExtra("id", item.getId());
                        startActivityForResult(intent, REQUEST_CODE_INFO);
                    }
                });
                // Set on every bind because recycled views carry the tag of their previous row.
                holder.setTag(R.id.btn_check, holder.getPosition());
                // Visibility is set in both branches so a recycled row never keeps the order
                // button state of another row. Segment "1" checks "meeting:order", and segment "2"
                // checks "dl:meeting:order".
                if (type.equals("1")) {
                    if (!RoleUtil.haveRight(MyFarmTechMeetingActivity.this, "meeting:order")) {
                        holder.setVisible(R.id.btn_addorder, false);
                    } else {
                        holder.setVisible(R.id.btn_addorder, true);
                        holder.setOnClickListener(R.id.btn_addorder, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                int tag = (int) v.getTag();
                                FarmTechMeeting item = data.get(tag);
                                // Logs the current user id and the meeting creator, for comparison
                                // with the check below.
                                if (UserSingle.getInstance().getUser(mContext) != null) {
                                    Log.e("mftma", UserSingle.getInstance().getUser(mContext).getSysUser().getUserId());
                                }
                                Log.e("mftma", String.valueOf(item.getCreateBy()));

                                // Blocks only when a user is present, the meeting has a creator,
                                // and the two ids differ. With no user, or a null creator, the
                                // flow continues to checkAddOrder.
                                if (UserSingle.getInstance().getUser(mContext) != null) {
                                    if (item.getCreateBy() != null && !UserSingle.getInstance().getUser(mContext).getSysUser().getUserId().equals(item.getCreateBy())) {
                                        Toast.makeText(mContext, "只能由创建人添加订肥数据", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                }
                                checkAddOrder(item);
                            }
                        });
                        holder.setTag(R.id.btn_addorder, holder.getPosition());
                    }
                } else if (type.equals("2")) {
                    // The right segment uses the "dl:" permission keys but otherwise mirrors the
                    // segment "1" branch, without the logging.
                    if (!RoleUtil.haveRight(MyFarmTechMeetingActivity.this, "dl:meeting:order")) {
                        holder.setVisible(R.id.btn_addorder, false);
                    } else {
                        holder.setVisible(R.id.btn_addorder, true);
                        holder.setOnClickListener(R.id.btn_addorder, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                int tag = (int) v.getTag();
                                FarmTechMeeting item = data.get(tag);

                                if (UserSingle.getInstance().getUser(mContext) != null) {
                                    if (item.getCreateBy() != null && !UserSingle.getInstance().getUser(mContext).getSysUser().getUserId().equals(item.getCreateBy())) {
                                        Toast.makeText(mContext, "只能由创建人添加订肥数据", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                }
                                checkAddOrder(item);
                            }
                        });
                        holder.setTag(R.id.btn_addorder, holder.getPosition());
                    }
                }
            }
        };
        listView.setAdapter(commonAdapter);
        refreshLayout.autoRefresh();
    }

    /**
     * 加载数据
     *
     * @param isLoadMore 是否加载更多
     */
    private void load(final boolean isLoadMore) {
        // A refresh always restarts at page 1; a load-more asks for the next page.
        if (isLoadMore) {
            page++;
        } else {
            page = 1;
        }

        JSONObject object = new JSONObject();
        try {
            // Each filter key is added only when its field is set, so unset filters are left out
            // of the request entirely.
            if (query.org0 != null) {
                object.put("searchOfficeHead", query.org0.getId());
            }
            if (query.org1 != null) {
                object.put("searchOfficeBranch", query.org1.getId());
            }
            if (query.org2 != null) {
                object.put("searchOfficeDepartment", query.org2.getId());
            }
            if (query.org3 != null) {
                object.put("businessMaster", query.org3.getId());
            }
            if (query.org4 != null) {
                object.put("kjDealer", query.org4.getId());
            }
            if (query.orderNum1 != null) {
                object.put("orderNum1", query.orderNum1);
            }
            if (query.orderNum2 != null) {
                object.put("orderNum2", query.orderNum2);
            }
            if (query.minPeople != null) {
                object.put("personNum1", query.minPeople);
            }
            if (query.maxPeople != null) {
                object.put("personNum2", query.maxPeople);
            }
            if (query.startTime != null) {
                object.put("holdTime1", query.startTime);
            }
            if (query.endTime != null) {
                object.put("holdTime2", query.endTime);
            }
            if (query.province != null) {
                object.put("searchProvince", query.province.getId());
            }
            if (query.city != null) {
                object.put("searchCity", query.city.getId());
            }
            if (query.town != null) {
                object.put("searchRegion", query.town.getId());
            }
            // Tells the server which segment is being listed; the endpoint below is chosen by the
            // same value.
            object.put("dealer_tech_type", type);
            object.put("kjTowninfo", "");
            object.put("searchTotal", search);
            // Paging keys use the current page and the page size from Constant.LIMIT.
            object.put("page.pageNo", page);
            object.put("page.pageSize", Constant.LIMIT);
            if (!sort.equals("")) {
                object.put("page.orderBy", sort);
            } else {
                object.put("page.orderBy", "");
            }
            // Wraps the request body with login data before it is serialized for the POST.
            final JSONObject object1 = MyHttpUtil.getJsonObjWithLogin(this, object);
            DataManager dm = new DataManager(this);
            Observable<String> ob = null;
            // Segment "1" and segment "2" call different list endpoints with the same body.
            if (type.equals("1")) {
                ob = dm.loadPostJsonInfoWithJson("https://dealer-api.example/prod-api/appdealer/api/techconference/get_techconferenceList", object1.toString());
            } else if (type.equals("2")) {
                ob = dm.loadPostJsonInfoWithJson("https://dealer-api.example/prod-api/appdealer/api/dist/techconference/get_techconferenceList", object1.toString());
            }

            HttpSubscriber hs = new HttpSubscriber<String>() {

                @Override
                public void onNext(String json) {
                    // Both indicators are stopped whichever one started this load.
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    Gson g = new Gson();
                    // The JSON is parsed twice: first as BaseResponse to read the status, then as
                    // the typed list response only when the status is 0.
                    BaseResponse bs = g.fromJson(json, BaseResponse.class);
                    if (bs.getStatus() == 0) {
                        FarmTechMeetingListResponse fs = g.fromJson(json, FarmTechMeetingListResponse.class);
                        if (isLoadMore) {
                            // Appends only while the server total exceeds the rows held. With a
                            // total of 25 and 20 loaded, the next page is appended; once 25 are
                            // loaded, later pages are not.
                            if (fs.getPage().getTotalSize() > data.size()) {
                                data.addAll(fs.getData());
                            }
                        } else {
                            // A refresh replaces all rows, scrolls back to the top and shows the
                            // server's total count in a toast.
                            data.clear();
                            data.addAll(fs.getData());
                            listView.setSelection(0);
                            if (MyFarmTechMeetingActivity.this != null) {
                                Toast.makeText(MyFarmTechMeetingActivity.this, "共" + fs.getPage().getTotalSize() + "条", Toast.LENGTH_LONG).show();
                            }
                        }
                        commonAdapter.notifyDataSetChanged();
                    } else {
                        // A non-zero status undoes the page increment so a later load-more asks
                        // for the same page again.
                        if (isLoadMore) {
                            page--;
                        }
                        if (MyFarmTechMeetingActivity.this != null) {
                            Toast.makeText(MyFarmTechMeetingActivity.this, "" + bs.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    e.printStackTrace();
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    // A network or parse error likewise rolls back the page and stops both
                    // indicators.
                    if (isLoadMore) {
                        page--;
                    }
                    Toast.makeText(MyFarmTechMeetingActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                }
            };
            // Subscribing starts the request; results arrive through onNext or onError above.
            ob.subscribe(hs);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Pull-down maps to load(false) and pull-up to load(true); these are the only callers of load.
     */
    private void initRefreshLayout() {
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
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

    private void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.btn_add).setOnClickListener(this);
        findViewById(R.id.btn_sort).setOnClickListener(this);
        findViewById(R.id.btn_filter).setOnClickListener(this);
        btn_search = (TextView) findViewById(R.id.btn_search);
        content = (EditText) findViewById(R.id.content);
        btn_search.setOnClickListener(this);
        leftTv = (TextView) findViewById(R.id.tv_seg_left);
        rightTv = (TextView) findViewById(R.id.tv_seg_right);
        leftTv.setOnClickListener(this);
        rightTv.setOnClickListener(this);

        // The add button starts hidden when the user lacks the segment "1" add permission, since
        // type starts as "1".
        if (!RoleUtil.haveRight(this, "meeting:add")) {
            findViewById(R.id.btn_add).setVisibility(View.GONE);
        }

        leftTv.setSelected(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK triggers a reload; cancelled child screens leave the list as it is.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_INFO:
                case REQUEST_CODE_FARMTECHMEETING_FILTER:
                    refreshLayout.autoRefresh();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back: {
                finish();
                break;
            }
            case R.id.btn_add: {
                // The add screen receives the segment and shares the filter request code, so a
                // successful add reloads the list.
                startActivityForResult(new Intent(this, AddFarmTechMeetingActivity.class).putExtra("type", type), REQUEST_CODE_FARMTECHMEETING_FILTER);
                break;
            }
            case R.id.btn_filter: {
                // Hands the current query object to ModelSingle before opening the filter screen.
                // On RESULT_OK the reload reads query again.
                ModelSingle.getInstance().setModel(query);
                startActivityForResult(new Intent(this, FarmTechMeetingFilterActivity.class), REQUEST_CODE_FARMTECHMEETING_FILTER);
                break;
            }
            case R.id.btn_search:
                // The trimmed text is kept in search and sent as searchTotal on every later load
                // until the next search.
                search = content.getText().toString().trim();
                DeviceUtil.hideKeyBoard(content, MyFarmTechMeetingActivity.this);
                refreshLayout.autoRefresh();
                break;
            case R.id.btn_sort: {
                showSortDialog();
                break;
            }
            case R.id.tv_seg_left:
                // Tapping the already active tab does nothing, so no reload is triggered.
                if (type.equals("1")) {
                    return;
                }
                type = "1";
                leftTv.setSelected(true);
                rightTv.setSelected(false);
                // The add button's visibility is recomputed for the new segment's permission key.
                if (!RoleUtil.haveRight(this, "meeting:add")) {
                    findViewById(R.id.btn_add).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.btn_add).setVisibility(View.VISIBLE);
                }
                refreshLayout.autoRefresh();
                break;
            case R.id.tv_seg_right:
                if (type.equals("2")) {
                    return;
                }
                // Switching to the right tab needs "dl:meeting:list". Without it a toast is shown
                // and type, the tabs and the list stay unchanged.
                if (!RoleUtil.haveRight(this, "dl:meeting:list")) {
                    Toast.makeText(this, R.string.no_right, Toast.LENGTH_SHORT).show();
                    return;
                }
                type = "2";
                leftTv.setSelected(false);
                rightTv.setSelected(true);
                if (RoleUtil.haveRight(this, "dl:meeting:add")) {
                    findViewById(R.id.btn_add).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.btn_add).setVisibility(View.GONE);
                }
                refreshLayout.autoRefresh();
                break;
        }
    }

    private void showSortDialog() {
        showSelectDialog("排序", sorts, new CallBack() {
            @Override
            public void onCall(int position, String msg) {
                // Each pick flips its label. For example, the first pick at position 0 sorts by
                // people count ascending and relabels it to descending, so the second pick sorts
                // descending. The other option's label is left as it was.
                if (position == 0) {
                    if ("参会人数 升序".equals(sorts[0])) {
                        sort = "(personNum+0)";
                        sorts[0] = "参会人数 降序";
                    } else {
                        sort = "(personNum+0) DESC";
                        sorts[0] = "参会人数 升序";
                    }
                } else if (position == 1) {
                    if ("订肥量 升序".equals(sorts[1])) {
                        sort = "(orderNum + 0)";
                        sorts[1] = "订肥量 降序";
                    } else {
                        sort = "(orderNum + 0) DESC";
                        sorts[1] = "订肥量 升序";
                    }
                }
                // Reloads from page 1 with the new order clause.
                refreshLayout.autoRefresh();
            }
        });
    }

    //获取系统时间
    private void checkAddOrder(FarmTechMeeting item) {

        // An empty body, wrapped with login data, is enough to request the server time.
        JSONObject object = new JSONObject();
        final JSONObject object1 = MyHttpUtil.getJsonObjWithLogin(this, object);
        DataManager dm = new DataManager(this);
        Observable<String> ob = dm.loadPostJsonInfoWithJson("https://dealer-api.example/prod-api/appdealer/api/utils/get_current_time", object1.toString());
        HttpSubscriber hs = new HttpSubscriber<String>() {

            @Override
            public void onNext(String json) {
                Gson g = new Gson();
                BaseResponse bs = g.fromJson(json, BaseResponse.class);
                if (bs.getStatus() == 0) {
                    SimpleStringResponse mr = g.fromJson(json, SimpleStringResponse.class);
                    // The data is read as epoch milliseconds. A null value silently does nothing,
                    // so the order form does not open.
                    if (mr.getData() != null) {
                        currentDate = new Date(Long.parseLong(mr.getData()));
                        checkOrder(item, currentDate);
                    }
                } else {
                    Toast.makeText(MyFarmTechMeetingActivity.this, "" + bs.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                Toast.makeText(MyFarmTechMeetingActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
            }
        };
        ob.subscribe(hs);
    }

    //判断权限和时间，跳转页面

    /**
     * 超过48小时，不允许添加订肥数据
     *
     * @param currentTime
     */
    private void checkOrder(FarmTechMeeting item, Date currentTime) {
        // Parses the meeting hold time with this pattern. A hold time in another format throws
        // ParseException, which is only printed, so nothing opens.
        SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date d = s.parse(item.getHoldTime());

            long diff = currentTime.getTime() - d.getTime();

            // Whole hours, truncated toward zero. For example, 49h30m gives 49, which is over 48
            // and rejected, while 48h59m gives 48, which is allowed. A hold time later than the
            // server time gives a negative value and passes.
            long hours = (int) (diff / (1000 * 60 * 60));
            if (hours > 48) {
                Toast.makeText(this, "超过48小时，不允许添加订肥信息", Toast.LENGTH_SHORT).show();
                return;
            }
            // The permission is checked again against the current segment before the form opens.
            if (type.equals("1")) {
                if (!RoleUtil.haveRight(this, "meeting:order")) {
                    ToastUtils.showShort(R.string.no_right);
                } else {
                    // Passes the segment, meeting type, update date and id to the order form,
                    // using the filter request code so a saved order reloads the list.
                    startActivityForResult(new Intent(this, FarmTechMeetingAddFertilizerFormActivity.class).putExtra("type", type).putExtra("meetingType", item.getTechconferenceType()).putExtra("updateDate", item.getUpdateDate()).putExtra("id", item.getId()), REQUEST_CODE_FARMTECHMEETING_FILTER);
                }
            } else if (type.equals("2")) {
                if (!RoleUtil.haveRight(this, "dl:meeting:order")) {
                    ToastUtils.showShort(R.string.no_right);
                } else {
                    startActivityForResult(new Intent(this, FarmTechMeetingAddFertilizerFormActivity.class).putExtra("type", type).putExtra("meetingType", item.getTechconferenceType()).putExtra("updateDate", item.getUpdateDate()).putExtra("id", item.getId()), REQUEST_CODE_FARMTECHMEETING_FILTER);
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }
}
