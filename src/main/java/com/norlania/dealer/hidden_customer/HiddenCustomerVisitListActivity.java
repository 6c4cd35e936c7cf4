/*
 * Shows a paged, pull-to-refresh list of visit records for one record id, fetched from one of two
 * endpoints chosen by the type extra. onCreate reads the id and type from the launching intent.
 * initList then wires the refresh layout and adapter and calls autoRefresh, which triggers the
 * first load. load posts the page request, and its callback either replaces the shared data list
 * on refresh or appends to it on load more, then notifies the adapter. Tapping a row copies that
 * visit's fields into extras and opens a detail screen.
 */
package com.norlania.dealer.hidden_customer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.bigtotoro.adapter.CommonAdapter;
import com.bigtotoro.adapter.ViewHolder;
import com.bigtotoro.util.StringUtil;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.norlania.dealer.BaseAppActivity;
import com.norlania.dealer.Constant;
import com.norlania.dealer.R;
import com.norlania.dealer.VisitInfoSimpleActivity;
import com.norlania.dealer.models.BaseResponse;
import com.norlania.dealer.models.TerminalVisitListResponse;
import com.norlania.dealer.net.DataManager;
import com.norlania.dealer.net.HttpSubscriber;
import com.norlania.dealer.terminal_dealer.TerminalVisit;
import com.norlania.dealer.util.MyHttpUtil;
import com.norlania.dealer.util.MyStringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

public class HiddenCustomerVisitListActivity extends BaseAppActivity {
    /**
     * Record id sent as the request's kjPotentialCustomers value; it stays null if the intent
     * carries no id extra.
     */
    private String id;
    /**
     * Selects the endpoint in load: "1" and "2" each map to a different list request.
     */
    private String type;
    /**
     * Last page requested; load resets it to 1 on refresh, advances it on load more, and steps it
     * back when a load more fails or returns a different page.
     */
    private int page=1;
    private ListView list;
    private CommonAdapter<TerminalVisit> commonAdapter;
    RefreshLayout refreshLayout;
    /**
     * Backing list shared with commonAdapter and the click handler, so rows are changed in place
     * and the adapter is then notified.
     */
    private List<TerminalVisit> data=new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terminal_visit_list);
        // Extras must be read before initList, because its autoRefresh starts a load that sends id
        // and branches on type.
        initView();
        initBase();
        initList();
    }

    private void initView() {
        if (getIntent().getStringExtra("id")!=null){
            id =getIntent().getStringExtra("id");
        }
        type=getIntent().getStringExtra("type");

    }

    /**
     * Page is advanced or reset before the request is built, so the body always carries the new
     * page number with Constant.LIMIT as the page size.
     */
    private void load(final boolean isLoadMore) {
        if (isLoadMore){
            page++;
        }else {
            page=1;
        }
        // Snapshot of the page this call asked for, so the callback can tell whether a later load
        // has moved page since.
        final int requestPage=page;
        JSONObject obj=new JSONObject();
        try {
            obj.put("kjPotentialCustomers",id);
            obj.put("page.pageNo",page);
            obj.put("page.pageSize",Constant.LIMIT);
            // The object returned here, not obj itself, is what gets posted.
            JSONObject jsonObj = MyHttpUtil.getJsonObjWithLogin(this,obj);
            DataManager dataManager=new DataManager(this);
            Observable<String> observable=null;
            if (type.equals("1")){
                observable = dataManager.loadPostJsonInfoWithJson("https://dealer-api.example/prod-api/appdealer/api/potential/visit/get_record", jsonObj.toString());
            }else  if (type.equals("2")){
                observable = dataManager.loadPostJsonInfoWithJson("https://dealer-api.example/prod-api/appdealer/api/dist/potential/visit/list", jsonObj.toString());
            }
            observable.subscribe(new HttpSubscriber<String>() {
                @Override
                public void onNext(String string) {
                    // Both spinners are stopped first, so they end whatever the reply's status
                    // turns out to be.
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    BaseResponse baseResponse = new Gson().fromJson(string, BaseResponse.class);
                    if (baseResponse.getStatus() == 0) {
                        TerminalVisitListResponse response = new Gson().fromJson(string, TerminalVisitListResponse.class);
                        if (isLoadMore){
                            // Appends only if the server's page number equals page; e.g. load more
                            // moves page from 2 to 3 and the reply says 2, so nothing is added and
                            // page drops back to 2 and the next load more asks for 3 again, unless
                            // another load has already changed page.
                            if (response.getPage().getPageNo()==page){
                                data.addAll(response.getData());
                            }else if (page==requestPage){
                                page--;
                            }
                        }else {
                            // A refresh replaces the whole list with the rows of page 1.
                            data.clear();
                            data.addAll(response.getData());
                        }
                        commonAdapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(HiddenCustomerVisitListActivity.this, "" + baseResponse.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    e.printStackTrace();
                    // Undoes the increment so the next load more asks for the same page again; a
                    // refresh has already reset page to 1.
                    if (isLoadMore){
                        page--;
                    }
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    Toast.makeText(HiddenCustomerVisitListActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    private void initRefreshLayout(){
        refreshLayout=(RefreshLayout)findViewById(R.id.refreshLayout);
        // Pulling down reloads from page 1; pulling up fetches the next page.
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
    private void initList() {
        initRefreshLayout();
        list=(ListView)findViewById(R.id.list);
        commonAdapter = new CommonAdapter<TerminalVisit>(this,data, R.layout.item_visit_simple) {
            @Override
            public void convert(ViewHolder helper, TerminalVisit item) {
                // Shows a dash only when both timestamps are null; otherwise StringUtil.getStr
                // receives the update time and then the create time.
                if (item.getUpdateTime()==null&&item.getCreateTime()==null){
                    helper.setText(R.id.time,"-");
                }else {
                    helper.setText(R.id.time, StringUtil.getStr(item.getUpdateTime(),item.getCreateTime()));
                }
                helper.setText(R.id.tip, MyStringUtils.isNull(item.getVisitTip(),""));
                helper.setText(R.id.username, MyStringUtils.isNull(item.getCreateByName(),""));
                // The voice block is shown only when both the voice and its length are non-empty
                // strings.
                if (item.getVisitVoice()!=null&&item.getVisitVoice().length()>0&&item.getVisitVoiceLength()!=null&&item.getVisitVoiceLength().length()>0){
                    helper.setVisible(R.id.layout_voice,true);
                }else {
                    helper.setVisible(R.id.layout_voice,false);
                }
                if (item.getVisitPhoto()!=null&&item.getVisitPhoto().length()>0){
                    helper.setVisible(R.id.layout_img,true);
                }else {
                    helper.setVisible(R.id.layout_img,false);
                }
            }
        };
        list.setAdapter(commonAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The clicked position is used directly as an index into data.
                TerminalVisit visit = data.get(i);
                String time = StringUtil.getStr(visit.getUpdateTime(), visit.getCreateTime());
                startActivity(new Intent(HiddenCustomerVisitListActivity.this, VisitInfoSimpleActivity.class)
                        .putExtra("time",time)
                        .putExtra("name",visit.getCreateByName())
                        .putExtra("tip",visit.getVisitTip())
                        .putExtra("voice",visit.getVisitVoice())
                        .putExtra("voiceLength",visit.getVisitVoiceLength())
                        .putExtra("photos",visit.getVisitPhoto())
                );
            }
        });
        // Called last, after the adapter exists, because the first load's callback notifies
        // commonAdapter.
        refreshLayout.autoRefresh();
    }
}
