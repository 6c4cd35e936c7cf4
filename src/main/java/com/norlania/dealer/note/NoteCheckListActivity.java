/*
 * Lists SMS batches waiting for approval and opens NoteCheckActivity for a tapped one. initList
 * wires the pull-to-refresh layout and builds the adapter over the shared data list. It then calls
 * autoRefresh, whose refresh listener runs getSmsUnApproveList. That request replaces data with
 * the whole reply, since load-more is off and no page is sent. Tapping a row passes its sendBatch
 * with isInfo false, so the detail screen may show the approve and reject buttons.
 */
package com.norlania.dealer.note;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigtotoro.adapter.CommonAdapter;
import com.bigtotoro.adapter.ViewHolder;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.norlania.dealer.BaseAppActivity;
import com.norlania.dealer.R;
import com.norlania.dealer.models.BaseResponse;
import com.norlania.dealer.models.SmsUnApproveResponse;
import com.norlania.dealer.net.DataManager;
import com.norlania.dealer.net.HttpSubscriber;
import com.norlania.dealer.util.MyHttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class NoteCheckListActivity extends BaseAppActivity {
    private RefreshLayout refreshLayout;
    private ListView listView;
    private CommonAdapter<SmsUnApproveResponse.DataBean> commonAdapter;
    private List<SmsUnApproveResponse.DataBean> data = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the same layout as NoteCommonListActivity: a title, a refresh layout and a list.
        setContentView(R.layout.activity_note_template);
        initBase();
        initView();
        initList();
    }
    public void initView() {
        TextView title=findViewById(R.id.title);
        title.setText("待审核");
    }
    private void initList() {
        // Must come before the autoRefresh call at the end of this method, which needs
        // refreshLayout and its listener in place.
        initRefreshLayout();

        listView=findViewById(R.id.list);
        commonAdapter=new CommonAdapter<SmsUnApproveResponse.DataBean>(this,data,R.layout.item_note_list) {


            @Override
            public void convert(ViewHolder holder, SmsUnApproveResponse.DataBean item) {
                holder.setText(R.id.sms_status,"审核状态:"+item.getApproveStatusName());
                holder.setText(R.id.sent_num,"发送"+item.getSendNumber()+"条");
                holder.setText(R.id.sms_content,item.getSmsContent());
            }
        };
        listView.setAdapter(commonAdapter);
        // position indexes data directly, the same list the adapter shows. isInfo false asks the
        // detail screen for the approval controls.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //进入审核页面
                startActivity(new Intent(NoteCheckListActivity.this,NoteCheckActivity.class)
                        .putExtra("sendBatch",data.get(position).getSendBatch())
                        .putExtra("title","短信审核")
                        .putExtra("isInfo",false)
                );
            }
        });
        // Starts the first load through the refresh listener, so the spinner shows until onNext or
        // onError calls finishRefresh.
        refreshLayout.autoRefresh();
    }

    private void getSmsUnApproveList() {
        JSONObject jsonObject=new JSONObject();
        // Only the login fields are sent; the body adds no filter or page.
        JSONObject json = MyHttpUtil.getJsonObjWithLogin(this,jsonObject);
        DataManager loader = new DataManager(this);
        loader.loadPostJsonInfoWithJson("https://dealer-api.example/prod-api/appdealer/api/sms/unApproveList",json.toString())
                .subscribe(new HttpSubscriber<String>() {
                    @Override
                    public void onNext(String s) {
                        refreshLayout.finishRefresh();
                        BaseResponse response=new Gson().fromJson(s,BaseResponse.class);
                        if(response.getStatus()==0){
                            SmsUnApproveResponse smsUnApproveResponse=new Gson().fromJson(s, SmsUnApproveResponse.class);
                            // Clearing first makes each refresh replace the list instead of adding
                            // to it.
                            data.clear();
                            data.addAll(smsUnApproveResponse.getData());
                            // Scrolls back to the top so the new list is seen from its first row.
                            listView.setSelection(0);
                            commonAdapter.notifyDataSetChanged();
                        }else {
                            Toast.makeText(NoteCheckListActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        refreshLayout.finishRefresh();
                        Toast.makeText(NoteCheckListActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                    }
                });

    }
    private void initRefreshLayout() {
        refreshLayout=findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                getSmsUnApproveList();
            }
        });
        // With load-more off, refresh is the only way to reload the list.
        refreshLayout.setEnableLoadMore(false);
    }
}
