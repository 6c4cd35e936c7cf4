/*
 * Shows a paged, pull-to-refresh list of model field records for one of two scopes, fetched with
 * the current filters, search text, sort order and location. Each refresh restarts location, and
 * the location callback then calls load(false), which resets to page one and replaces the rows.
 * Load-more calls load(true), which appends the next page. State is shared across the screen:
 * filters live in query, which is handed to the filter screen through ModelSingle, while sort
 * holds the order key, search the text, and type the scope, which picks the endpoint and
 * permission names. Returning RESULT_OK from the filter, add or visit screens triggers a new
 * refresh.
 */
package com.norlania.dealer.model_field;

import android.app.AlertDialog;
import android.app.Dialog;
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
import com.norlania.dealer.models.ModelField;
import com.norlania.dealer.models.ModelFieldListResponse;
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

public class ModelFieldListActivity extends BaseAppActivity implements View.OnClickListener {
    /**
     * Sent as searchTotal. It stays null until the search button is first pressed, and putting a
     * null value into an org.json JSONObject leaves that key out of the request.
     */
    private String search;
    private Dialog dialog;

    // "1" or "2": selects the list endpoint and the permission set
    private String type = "1";
    private ListView listView;
    /**
     * Backing list shared with commonAdapter. load mutates this same instance in place and then
     * calls notifyDataSetChanged, so it must never be replaced with a new list.
     */
    private List<ModelField> data = new ArrayList<>();
    /**
     * Page number most recently requested. load(false) resets it to 1, load(true) advances it by
     * one, and a failed load-more steps it back.
     */
    private int page = 1;
    private CommonAdapter<ModelField> commonAdapter;
    RefreshLayout refreshLayout;
    private ImageView btn_map;
    private String id;
    /**
     * Filter criteria. Each non-null member becomes one request key in load. It is created in
     * initView and shared with the filter screen through ModelSingle.
     */
    private BaseQueryModel query;
    /**
     * A RESULT_OK return for either code triggers a refresh in onActivityResult. The visit screen
     * is also started with REQUEST_CODE_ADD, so a successful visit reloads the list too.
     */
    private static final int REQUEST_CODE_FILTER = 1001;
    public static final int REQUEST_CODE_ADD = 1002;
    private AlertDialog sortDialog;
    /**
     * Sort dialog labels. showSortDialog rewrites an entry each time it is picked, so the array
     * also stores the next direction for each entry.
     */
    String[] sorts = {"距离 升序", "亩数 升序", "上次拜访时间 升序"};
    /**
     * Server order key. While it is empty, load sends "distance".
     */
    private String sort = "";
    private TextView leftTv;
    private TextView rightTv;
    private EditText content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_model_field_list);
        // Base and location setup run before initList, because initList ends with autoRefresh and
        // the refresh listener calls mLocationClient.restart.
        initBase();
        _initLocation();
        initView();
        initList();

    }

    private void initView() {
        // A fresh query has no members set, so the first load sends no filter keys.
        query = new BaseQueryModel();

        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.btn_add).setOnClickListener(this);
        findViewById(R.id.btn_sort).setOnClickListener(this);
        findViewById(R.id.btn_map).setOnClickListener(this);
        findViewById(R.id.btn_filter).setOnClickListener(this);
        findViewById(R.id.btn_search).setOnClickListener(this);
        leftTv = (TextView) findViewById(R.id.tv_seg_left);
        rightTv = (TextView) findViewById(R.id.tv_seg_right);
        leftTv.setOnClickListener(this);
        rightTv.setOnClickListener(this);
        leftTv.setSelected(true);
        content = (EditText) findViewById(R.id.content);

        // The add button starts hidden because type starts at "1". Only switching to the right
        // segment can show it.
        findViewById(R.id.btn_add).setVisibility(View.GONE);
    }

    private void initList() {
        // The refresh layout is wired before the adapter because initList finishes by calling
        // autoRefresh on it.
        initRefreshLayout();
        listView = (ListView) findViewById(R.id.list);

        // Missing text fields fall back to "--", and the visit and meeting counts fall back to
        // "0".
        commonAdapter = new CommonAdapter<ModelField>(this, data, R.layout.item_model_field_list) {
            @Override
            public void convert(ViewHolder holder, ModelField modelField) {
                if (!TextUtils.isEmpty(modelField.getModelFieldName())) {
                    holder.setText(R.id.txtModelFieldName, modelField.getModelFieldName());
                } else {
                    holder.setText(R.id.txtModelFieldName, "--");
                }
                if (modelField.getKjDealer() != null && modelField.getKjDealer().getDealerId() != null) {
                    holder.setText(R.id.txtDistributorCode, modelField.getKjDealer().getDealerId());
                } else {
                    holder.setText(R.id.txtDistributorCode, "--");
                }
                if (modelField.getKjDealer() != null && !TextUtils.isEmpty(modelField.getKjDealer().getDealerName())) {
                    holder.setText(R.id.txtDistributorName,  modelField.getKjDealer().getDealerName());
                } else {
                    holder.setText(R.id.txtDistributorName, "--");
                }
                if (!TextUtils.isEmpty(modelField.getModelFieldTypeName())) {
                    holder.setText(R.id.txtModelFieldTypeName,  modelField.getModelFieldTypeName());
                } else {
                    holder.setText(R.id.txtModelFieldTypeName, "--");
                }
                if (!TextUtils.isEmpty(modelField.getBrand())) {
                    holder.setText(R.id.txtBrand, modelField.getBrand());
                } else {
                    holder.setText(R.id.txtBrand, "--");
                }
                if (!TextUtils.isEmpty(modelField.getMobile())) {
                    holder.setText(R.id.txtPhone, modelField.getMobile());
                } else {
                    holder.setText(R.id.txtPhone, "--");
                }
                if (!TextUtils.isEmpty(modelField.getPlantNum())) {
                    holder.setText(R.id.txtPlantNum, modelField.getPlantNum() + "亩");
                } else {
                    holder.setText(R.id.txtPlantNum, "--");
                }
                if (!TextUtils.isEmpty(modelField.getPlantCover())) {
                    holder.setText(R.id.txtPlantCover, modelField.getPlantCover());
                } else {
                    holder.setText(R.id.txtPlantCover, "--");
                }
                if (modelField.getLastTime() != null && !modelField.getLastTime().equals("")) {
                    holder.setText(R.id.txtLatestVisitDate, "" + modelField.getLastTime());
                }else if (modelField.getLastTime()== null || modelField.getLastTime().equals("")) {

                    holder.setText(R.id.txtLatestVisitDate,  "--" );
                }
                if (!TextUtils.isEmpty(modelField.getVisitTimes())) {
                    holder.setText(R.id.txtVisitTimes, modelField.getVisitTimes());
                } else {
                    holder.setText(R.id.txtVisitTimes, "0");
                }
                if (!TextUtils.isEmpty(modelField.getMeetingNum())) {
                    holder.setText(R.id.txtMeetingTimes, modelField.getMeetingNum());
                } else {
                    holder.setText(R.id.txtMeetingTimes, "0");
                }
                if (modelField.getDistance() != null && !modelField.getDistance().equals("")) {
                    holder.setText(R.id.txtDistance, "" + modelField.getDistance());
                } else if (modelField.getDistance() == null || modelField.getDistance().equals("")) {

                    holder.setText(R.id.txtDistance,  "--" );
                }
                if (modelField.getModelFieldStatus() != null && !modelField.getModelFieldStatus().equals("")) {
                    // A status of "0" shows the first label, and any other non-empty value shows
                    // the second.
                    holder.setText(R.id.txtModelFieldStatus,modelField.getModelFieldStatus().equals("0")?"示范中":"结束");
                } else if (modelField.getModelFieldStatus() == null || modelField.getModelFieldStatus().equals("")) {
                    holder.setText(R.id.txtModelFieldStatus,  "--" );
                }
                if (modelField.getCreateTime() != null && !modelField.getCreateTime().equals("")) {
                    holder.setText(R.id.txtCreateTime, "" + modelField.getCreateTime());
                }else if (modelField.getCreateTime()== null || modelField.getCreateTime().equals("")) {

                    holder.setText(R.id.txtCreateTime,  "--" );
                }
                holder.setOnClickListener(R.id.btn_model_visit, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the whole record as Gson JSON, plus its id and its dealer name
                        // and id, which are null when there is no dealer. Because it starts for
                        // REQUEST_CODE_ADD, an OK return refreshes the list.
                        startActivityForResult(new Intent(ModelFieldListActivity.this, ModelFieldVisitActivity.class)
                                .putExtra("type", type)
                                .putExtra("json", new Gson().toJson(modelField))
                                .putExtra("id", modelField.getId())
                                .putExtra("kjDealerName",modelField.getKjDealer() == null ? null : modelField.getKjDealer().getDealerName())
                                .putExtra("kjDealerID",modelField.getKjDealer() == null ? null : modelField.getKjDealer().getDealerId())
                                , REQUEST_CODE_ADD);
                    }
                });
                holder.setTag(R.id.btn_model_visit, holder.getPosition());
                holder.setOnClickListener(R.id.btn_model_check, v -> startActivity(new Intent(ModelFieldListActivity.this, ModelFieldCheckActivity.class)
                        .putExtra("type", type).putExtra("id", modelField.getId())));
                // In scope "2" the right name gets the "dl:" prefix. For example, the check button
                // needs "modelfield:check" in scope 1 and "dl:modelfield:check" in scope 2.
                holder.setVisible(R.id.btn_model_check, RoleUtil.haveRight(ModelFieldListActivity.this, ("2".equals(type) ? "dl:" : "") + "modelfield:check"));

                holder.setOnClickListener(R.id.phone, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        DeviceUtil.call(ModelFieldListActivity.this, modelField.getMobile());
                    }
                });

                // A row tap opens the detail screen. Here the id travels under the key "id1",
                // while the visit and check screens receive it as "id".
                holder.setOnClickListener(R.id.item, v -> ModelFieldListActivity.this
                        .startActivity(new Intent(ModelFieldListActivity.this, ModelFieldBasicInfoActivity.class)
                                .putExtra("type", type).putExtra("id1", modelField.getId())));

                holder.setTag(R.id.item, holder.getPosition());
                // The visit button follows the visit right for the current scope. The whole action
                // row shows when the user holds either the visit or the check right.
                if ("1".equals(type)) {
                    holder.setVisible(R.id.btn_model_visit, RoleUtil.haveRight(ModelFieldListActivity.this, "modelfield:visit"));
                    holder.setVisible(R.id.layout_do, RoleUtil.haveRight(ModelFieldListActivity.this, "modelfield:visit") || RoleUtil.haveRight(ModelFieldListActivity.this, "modelfield:check"));
                } else if ("2".equals(type)) {
                    holder.setVisible(R.id.btn_model_visit, RoleUtil.haveRight(ModelFieldListActivity.this, "dl:modelfield:visit"));
                    holder.setVisible(R.id.layout_do, RoleUtil.haveRight(ModelFieldListActivity.this, "dl:modelfield:visit") || RoleUtil.haveRight(ModelFieldListActivity.this, "dl:modelfield:check"));
                }
            }
        };

        listView.setAdapter(commonAdapter);
        // The first load goes through the refresh listener rather than calling load directly, so
        // the first page is requested only after a location update arrives.
        refreshLayout.autoRefresh();
    }

    private void load(boolean more) {
        if (more) {
            page++;
        } else {
            page = 1;
        }
        // requested keeps the page this call asked for. The callbacks compare it with page to tell
        // whether a later refresh has already moved page.
        final int requested = page;
        JSONObject jsonObject = new JSONObject();
        try {
            // An empty sort sends "distance". After the first pick in the sort dialog, it sends
            // whatever key that dialog stored, for example "(plantNum + 0) DESC".
            if (!sort.equals("")) {
                jsonObject.put("page.orderBy", sort);
            } else {
                jsonObject.put("page.orderBy", "distance");
            }
            // Each filter member maps to its own request key. Organisation levels, region and town
            // send getId(), brand, type and status send getValue(), and crop sends getPlantName().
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
                jsonObject.put("kjDealer.id", query.org4.getId());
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
            if (query.brand != null) {
                jsonObject.put("brand", query.brand.getValue());
            }
            if (query.modelFieldType != null) {
                jsonObject.put("modelFieldType", query.modelFieldType.getValue());
            }
            if (query.modelFieldStatus != null) {
                jsonObject.put("modelFieldStatus", query.modelFieldStatus.getValue());
            }
            if (query.plantCover != null) {
                jsonObject.put("plantCover", query.plantCover.getPlantName());
            }
            if (query.plantNum1 != null) {
                jsonObject.put("plantNum1", query.plantNum1);
            }
            if (query.plantNum2 != null) {
                jsonObject.put("plantNum2", query.plantNum2);
            }
            if (query.minVisitNum != null) {
                jsonObject.put("visitTimes1", query.minVisitNum);
            }
            if (query.maxVisitNum != null) {
                jsonObject.put("visitTimes2", query.maxVisitNum);
            }
            if (query.minMeetingNum != null) {
                jsonObject.put("meetingNum1", query.minMeetingNum);
            }
            if (query.maxMeetingNum != null) {
                jsonObject.put("meetingNum2", query.maxMeetingNum);
            }
            if (query.startTime != null) {
                jsonObject.put("createTime1", query.startTime);
            }
            if (query.endTime != null) {
                jsonObject.put("createTime2", query.endTime);
            }
            // Paging uses Constant.LIMIT as the page size. The coordinate is read from UserSingle
            // at send time, not from the onLocationUpdate arguments.
            jsonObject.put("searchTotal", search);
            jsonObject.put("page.pageNo", page);
            jsonObject.put("page.pageSize", Constant.LIMIT);
            jsonObject.put("coordinate", UserSingle.getInstance().getLonLat());


            // The POST body is the object returned by MyHttpUtil.getJsonObjWithLogin, not
            // jsonObject itself.
            JSONObject jsonObjWithLogin = MyHttpUtil.getJsonObjWithLogin(this, jsonObject);

            DataManager dataManager = new DataManager(this);
            Observable<String> observable = null;
            // type chooses between the scope-1 and scope-2 list endpoints.
            if (type.equals("1")) {
                observable = dataManager.loadPostJsonInfoWithJson("https://dealer-api.example/prod-api/appdealer/api/modelfield/list", jsonObjWithLogin.toString());
            } else if (type.equals("2")) {
                observable = dataManager.loadPostJsonInfoWithJson("https://dealer-api.example/prod-api/appdealer/api/dist/modelfield/list", jsonObjWithLogin.toString());
            }
            observable.subscribe(new HttpSubscriber<String>() {
                @Override
                public void onNext(String o) {
                    // One subscriber serves both refresh and load-more, so both indicators are
                    // stopped on every reply.
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    BaseResponse response = new Gson().fromJson(o, BaseResponse.class);
                    // Example: a load-more from page 2 sets page and requested to 3. If that reply
                    // has an error status, page drops back to 2, so the next load-more asks for 3
                    // again. If a refresh has reset page to 1 in the meantime, page is left at 1.
                    if (response.getStatus() != 0 && more && page == requested) page--;
                    if (response.getStatus() == 0) {
                        ModelFieldListResponse res = new Gson().fromJson(o, ModelFieldListResponse.class);
                        if (more) {
                            // A load-more page is appended only if the server's page number still
                            // matches page. A reply that arrives after a refresh reset page to 1
                            // is dropped. Any other mismatched reply is dropped too and page is
                            // stepped back.
                            if (res.getPage().getPageNo() == page)
                                data.addAll(res.getData());
                            else if (page == requested)
                                page--;
                        } else {
                            // A refresh replaces all rows and shows the server's total record
                            // count from the page info in a toast.
                            data.clear();
                            data.addAll(res.getData());
                            Toast.makeText(ModelFieldListActivity.this, "共" + res.getPage().getTotalSize() + "条", Toast.LENGTH_LONG).show();

                        }
                        commonAdapter.notifyDataSetChanged();
                    } else if ("没有获取示范田信息".equals(response.getMsg())) {
                        data.clear();
                        commonAdapter.notifyDataSetChanged();
                        if (ModelFieldListActivity.this != null) {
                            Toast.makeText(ModelFieldListActivity.this, "共0条", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        // Any other failure status keeps the current rows and shows the server's
                        // message.
                        if (ModelFieldListActivity.this != null) {
                            Toast.makeText(ModelFieldListActivity.this, "" + response.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    e.printStackTrace();
                    // A network error uses the same rollback as an error status. For example, a
                    // failed load-more of page 3 leaves page at 2, unless a refresh has already
                    // reset it.
                    if (more && page == requested) page--;
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    Toast.makeText(ModelFieldListActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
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
                if (!need_location) {
                    need_location = true;
                }

                // the list is reloaded once the new location arrives in onLocationUpdate
                mLocationClient.restart();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Load-more does not restart location. It reuses the coordinate already stored in
                // UserSingle.
                load(true);
            }
        });
    }

    @Override
    public void onLocationUpdate(String latlng, String addr, String cityCode) {
        // Every location update reloads from page 1, whatever latlng, addr and cityCode hold. load
        // takes the position from UserSingle instead.
        load(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back: {
                finish();
                break;
            }
            case R.id.btn_add: {
                startActivityForResult(new Intent(this, AddModelFieldActivity.class)
                        .putExtra("type", type), REQUEST_CODE_ADD);
                break;
            }
            case R.id.btn_filter: {
                // No extras are sent. The same query instance is shared through ModelSingle, and
                // an OK return reloads with whatever that instance holds at that point.
                ModelSingle.getInstance().setModel(query);
                startActivityForResult(new Intent(this, ModelFieldFilterActivity.class), REQUEST_CODE_FILTER);
                break;
            }
            case R.id.btn_map: {
                // The map opens on tab 3 for the current scope. It is not started for a result, so
                // coming back does not refresh the list.
                startActivity(new Intent(this, MapMainActivity.class)
                        .putExtra("tab", 3).putExtra("type", type));
                break;
            }
            case R.id.btn_search: {
                // The text is trimmed. An empty box sends an empty searchTotal rather than leaving
                // the key out, and autoRefresh then reloads page 1.
                search = content.getText().toString().trim();
                DeviceUtil.hideKeyBoard(content, this);
                refreshLayout.autoRefresh();
                break;
            }
            case R.id.btn_sort: {
                showSortDialog();
                break;
            }
            case R.id.tv_seg_left: {
                // Tapping the segment that is already active does nothing. Otherwise the scope
                // switches, the selection and add button update, and page 1 reloads through a
                // refresh.
                if ("1".equals(type)) {
                    return;
                }
                type = "1";
                leftTv.setSelected(true);
                rightTv.setSelected(false);
                findViewById(R.id.btn_add).setVisibility(View.GONE);
                refreshLayout.autoRefresh();
                break;
            }
            case R.id.tv_seg_right: {
                if ("2".equals(type)) {
                    return;
                }
                type = "2";
                leftTv.setSelected(false);
                rightTv.setSelected(true);
                // The add button shows only in scope 2, and only when the user holds
                // "dl:modelfield:add". Without that right it stays hidden from the earlier
                // setting.
                if (RoleUtil.haveRight(this, "dl:modelfield:add"))
                    findViewById(R.id.btn_add).setVisibility(View.VISIBLE);
                refreshLayout.autoRefresh();
                break;
            }
        }
    }

    private void showSortDialog() {
        // each entry toggles between ascending and descending on repeated selection
        showSelectDialog("排序", sorts, new CallBack() {
            @Override
            public void onCall(int i, String result) {
                // Example: the first pick of entry 0 sends "distance" and relabels entry 0 as
                // descending. Picking entry 0 again sends "distance DESC" and restores the
                // ascending label.
                if (i == 0) {
                    if ("距离 升序".equals(sorts[0])) {
                        sort = "distance";
                        sorts[0] = "距离 降序";
                    } else {
                        sort = "distance DESC";
                        sorts[0] = "距离 升序";
                    }
                } else if (i == 1) {
                    if ("亩数 升序".equals(sorts[1])) {
                        sort = "(plantNum + 0)";
                        sorts[1] = "亩数 降序";
                    } else {
                        sort = "(plantNum + 0) DESC";
                        sorts[1] = "亩数 升序";
                    }
                } else if (i == 2) {
                    if ("上次拜访时间 升序".equals(sorts[2])) {
                        sort = "lastTime";
                        sorts[2] = "上次拜访时间 降序";
                    } else {
                        sort = "lastTime DESC";
                        sorts[2] = "上次拜访时间 升序";
                    }
                }
                // Any choice reloads page 1 with the new key. The other entries keep their labels,
                // so each entry remembers its own direction, while sort holds only the last
                // choice.
                refreshLayout.autoRefresh();
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other result codes are ignored. For an OK return, the filter and add/visit codes both
        // lead to the same refresh.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_FILTER) {
                refreshLayout.autoRefresh();
            } else if (requestCode == REQUEST_CODE_ADD) {
                refreshLayout.autoRefresh();
            }
        }
    }

}
