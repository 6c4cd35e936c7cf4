/*
 * Lists the farm tech meetings for one terminal as a paged list with pull-to-refresh and
 * load-more. onCreate reads the terminalID and type extras, then initList wires the refresh layout
 * and starts an automatic refresh. Refresh calls load(false) and load-more calls load(true); both
 * fill the shared data list shown by the adapter. The type extra decides which owner name a row
 * shows, and it is also passed on when a row's check button opens FarmTechMeetingInfoActivity.
 */
package com.norlania.dealer.terminal_dealer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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
import com.norlania.dealer.farmtechmeeting.FarmTechMeetingInfoActivity;
import com.norlania.dealer.models.BaseResponse;
import com.norlania.dealer.models.FarmTechMeeting;
import com.norlania.dealer.models.FarmTechMeetingListResponse;
import com.norlania.dealer.net.DataManager;
import com.norlania.dealer.net.HttpSubscriber;
import com.norlania.dealer.util.MyHttpUtil;
import com.norlania.dealer.util.MyStringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MeetingListActivity extends BaseAppActivity implements View.OnClickListener{

    private ListView listView;

    private List<FarmTechMeeting> data = new ArrayList<>();
    private CommonAdapter<FarmTechMeeting> commonAdapter;
    RefreshLayout refreshLayout;
    private int page = 1;
    private String terminalId;
    private String search = "";
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meeting_list);
        // The extra is read under the key "terminalID" and sent to the server as kjTerminalNode.
        terminalId = getIntent().getStringExtra("terminalID");
        type = getIntent().getStringExtra("type");
        initBase();
        initView();
        initList();
    }

    private void initList() {
        initRefreshLayout();
        listView = (ListView) findViewById(R.id.list);
        commonAdapter = new CommonAdapter<FarmTechMeeting>(this, data, R.layout.item_farmtechmeeting_list) {
            @Override
            public void convert(ViewHolder holder, FarmTechMeeting item) {
                // The add-order button in the shared row layout is hidden on every row.
                holder.setVisible(R.id.btn_addorder,false);
                // String concatenation shows a null field as the text "null".
                holder.setText(R.id.txtFarmTechMeetingName,""+item.getTechconferenceName());
                holder.setText(R.id.txtFarmTechMeetingType,""+item.getTechconferenceType());
                holder.setText(R.id.txtMeetingDate,""+item.getHoldTime());
                // A missing count shows "-" instead of "null人".
                holder.setText(R.id.txtNumberOfPeople, item.getPersonNum() == null ? "-" : item.getPersonNum() + "人");
                holder.setText(R.id.txtOrderQuantity, item.getOrderNum() == null ? "-" : item.getOrderNum() + "吨");
                // Meeting types "1" and "6" show the big-farmer name when type is "1" and the
                // dealer name otherwise. Type "3" shows the model field, and any other value shows
                // the terminal node.
                switch (item.getTechconferenceTypeValue()){
                    case "1":
                    case "6":
                        // "1".equals(type) does not throw on null, so a missing type extra takes
                        // the dealer branch.
                        if("1".equals(type)){
                            holder.setText(R.id.txtCreateByName,"所属种植大户："+MyStringUtils.isNull(item.getKjBigfarmersName(),""));
                        }else {
                            holder.setText(R.id.txtCreateByName,"所属经销商："+MyStringUtils.isNull(item.getKjDealerName(),""));
                        }
                        break;
                    case "3":
                        holder.setText(R.id.txtCreateByName,"所属示范田："+MyStringUtils.isNull(item.getKjModelFieldName(),""));
                        break;
                    default: //终端商
                        holder.setText(R.id.txtCreateByName,"所属终端商："+MyStringUtils.isNull(item.getKjTerminalNodeName(),""));
                        break;
                }
                // Rows are reused, so the click reads the position from the button's tag at click
                // time to find the meeting in data. Setting the tag after the listener is fine,
                // because the tag is only read when the button is clicked.
                holder.setOnClickListener(R.id.btn_check, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = (int) v.getTag();
                        FarmTechMeeting farmTechMeeting = data.get(position);
                        startActivity(new Intent(MeetingListActivity.this, FarmTechMeetingInfoActivity.class).putExtra("id",farmTechMeeting.getId()).putExtra("type",type));
                    }
                });
                holder.setTag(R.id.btn_check,holder.getPosition());
            }
        };
        listView.setAdapter(commonAdapter);
        // Fires the refresh listener, so the first load(false) starts here, after
        // initRefreshLayout has set the listeners.
        refreshLayout.autoRefresh();
    }


    /**
     * next=true raises page and appends the reply; next=false resets to page 1, replaces the list
     * and scrolls to the top.
     */
    private void load(boolean next) {
        if (next) {
            page++;
        } else {
            page = 1;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            // The town filter and sort order are sent as empty strings, and searchTotal is sent
            // with the search field, which starts as "".
            jsonObject.put("kjTowninfo","");
            jsonObject.put("kjTerminalNode",terminalId);
            jsonObject.put("searchTotal",search);
            jsonObject.put("page.pageNo", page);
            jsonObject.put("page.orderBy", "");
            jsonObject.put("page.pageSize", Constant.LIMIT);
            jsonObject = MyHttpUtil.getJsonObjWithLogin(this, jsonObject);
            DataManager dataManager = new DataManager(this);
            dataManager.loadPostJsonInfoWithJson("https://dealer-api.example/prod-api/appdealer/api/techconference/get_techconferenceList",jsonObject.toString()).subscribe(new HttpSubscriber<String>() {
                @Override
                public void onNext(String s) {
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    BaseResponse baseResponse = new Gson().fromJson(s, BaseResponse.class);
                    if (baseResponse.getStatus() == 0) {
                        FarmTechMeetingListResponse response = new Gson().fromJson(s, FarmTechMeetingListResponse.class);
                        if (next) {
                            // Load-more appends only while the server's totalSize is above the
                            // rows already held. For example, with totalSize 25 and 20 rows held,
                            // the reply is added; with totalSize 20 and 20 rows held, it is
                            // dropped and page keeps its raised value.
                            if (response.getPage().getTotalSize()>data.size()) {
                                    data.addAll(response.getData());
                            }
                        } else {
                            data.clear();
                            data.addAll(response.getData());
                            // After a refresh replaces the rows, the list jumps back to the first
                            // item.
                            listView.setSelection(0);
                        }
                        commonAdapter.notifyDataSetChanged();
                    } else {
                        // A failed load-more steps page back so the next attempt asks for the same
                        // page again.
                        if (next) {
                            page--;
                        }
                        Toast.makeText(MeetingListActivity.this, baseResponse.getMsg() + "", Toast.LENGTH_SHORT).show();
                    }
                }
                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    if (next) {
                        page--;
                    }
                    Toast.makeText(MeetingListActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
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
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
        }
    }
}
