/*
 * Lists the finished tasks the user has received, with pull-to-refresh and load-more paging. The
 * refresh layout's two listeners call load(false) and load(true). load resets the page to 1 or
 * advances it, posts fixed filter fields together with the page number and size, and on success
 * either replaces or appends the shared data list before notifying the adapter. Tapping a row
 * opens TaskInfoActivity for a result, and a RESULT_OK return reloads the list from the first
 * page.
 */
package com.norlania.dealer.tasks;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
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
import com.norlania.dealer.models.BaseResponse;
import com.norlania.dealer.models.Task;
import com.norlania.dealer.models.TaskListResponse;
import com.norlania.dealer.net.DataManager;
import com.norlania.dealer.net.HttpSubscriber;
import com.norlania.dealer.util.MyHttpUtil;
import com.norlania.dealer.util.MyStringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc 我收到的任务已完成列表
 */
public class MyTaskFinishedActivity extends BaseAppActivity {

    private List<Task> data=new ArrayList<>();
    private CommonAdapter<Task> commonAdapter;
    private ListView list;
    RefreshLayout refreshLayout;
    /**
     * A 1-based number for the page most recently requested. It is changed both by load and by the
     * reply callbacks when they step back after a failed load-more.
     */
    private int page=1;

    /**
     * Tags the detail launch so that its RESULT_OK triggers a full refresh.
     */
    public static final int REQUEST_CODE_REPLY=3006;//回复任务

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_task_finished);
        initBase();
        initList();
    }

    /**
     * 初始化列表
     */
    private void initList() {
        // This must run first, because the autoRefresh at the end of initList uses refreshLayout.
        initRefreshLayout();
        list = (ListView) findViewById(R.id.list);
        commonAdapter=new CommonAdapter<Task>(this,data,R.layout.item_my_put_task_unfinished) {
            @Override
            public void convert(ViewHolder holder, Task task) {
                holder.setText(R.id.txtTaskType,task.getTaskTypeName());
                // A read state of "0" hides the state label and shows the unread marker; any other
                // value shows the label and hides the marker.
                if (task.getReadState().equals("0")){
                    holder.setVisible(R.id.txtTaskState,false);
                    holder.setVisible(R.id.unread,true);
                } else {
                    holder.setText(R.id.txtTaskState,"已读");
                    holder.setVisible(R.id.txtTaskState,true);
                    holder.setVisible(R.id.unread,false);
                }
                holder.setText(R.id.txtTaskName,task.getTaskName());
                holder.setText(R.id.txtIssuePerson, MyStringUtils.isNull(task.getCreateByName(),""));
                holder.setText(R.id.txtExecutePerson,task.getTaskReceiveName());
                holder.setText(R.id.txtTaskDate,task.getCreateTime());
            }
        };
        list.setAdapter(commonAdapter);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position indexes data directly, because the adapter is built over the
                // same list and the list view has no header rows.
                Task task=data.get(position);
                MyTaskFinishedActivity.this.startActivityForResult(
                        new Intent(MyTaskFinishedActivity.this,TaskInfoActivity.class)
                                .putExtra("id",task.getId()),REQUEST_CODE_REPLY);
            }
        });

        // autoRefresh fires onRefresh, which calls load(false), so the first page loads as soon as
        // the list is ready.
        refreshLayout.autoRefresh();
    }

    private void load(final boolean loadMore){
        if(loadMore){
            page++;
        } else {
            page=1;
        }
        // Records which page this call asked for, because the page field may change before the
        // reply arrives. For example, a load-more moves page from 1 to 2, so requestPage is 2. If
        // a refresh resets page to 1 in the meantime, page no longer equals requestPage and the
        // step back is skipped.
        final int requestPage=page;
        JSONObject jo=new JSONObject();

        try {
            // These filter values are sent unchanged with every page. Only the page number changes
            // between calls.
            jo.put("taskSource","0,1");
            jo.put("taskReceiveType","0");
            jo.put("taskState",1);

            jo.put("page.pageNo",page);
            jo.put("page.pageSize",Constant.LIMIT);
            jo= MyHttpUtil.getJsonObjWithLogin(this,jo);
            new DataManager(this).loadPostJsonInfoWithJson("https://tasks.example/prod-api/appdealer/api/taskrecord/getGetTaskRecordList",jo.toString())
                    .subscribe(new HttpSubscriber<String>() {
                        @Override
                        public void onNext(String json) {
                            // Both spinners are stopped whatever the outcome, since the same
                            // callback serves refresh and load-more.
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();
                            BaseResponse baseResponse= new Gson().fromJson(json, BaseResponse.class);
                            if (baseResponse.getStatus()==0){
                                TaskListResponse taskListResponse= new Gson().fromJson(json, TaskListResponse.class);
                                if (loadMore){
                                    // A page is appended only when the server echoes the page just
                                    // requested. Any other page number is dropped, and the page
                                    // steps back unless a refresh has reset it meanwhile.
                                    if(taskListResponse.getPage().getPageNo()==page){
                                        MyTaskFinishedActivity.this.data.addAll(taskListResponse.getData());
                                    } else if(page==requestPage){
                                        page--;
                                    }
                                } else {
                                    // A refresh replaces the list instead of appending, so rows
                                    // that are no longer returned disappear.
                                    MyTaskFinishedActivity.this.data.clear();
                                    MyTaskFinishedActivity.this.data.addAll(taskListResponse.getData());
                                }
                                commonAdapter.notifyDataSetChanged();
                            } else {
                                // A failed load-more steps the page back so that the next attempt
                                // requests the same page again. For example, if page 3 fails, page
                                // returns to 2 and the next load-more asks for 3.
                                if (loadMore){
                                    page--;
                                }
                                Toast.makeText(MyTaskFinishedActivity.this,""+baseResponse.getMsg(),Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(Throwable t) {
                            super.onError(t);
                            // As with a failure status, a network error during load-more undoes
                            // the page step; the existing rows stay as they are.
                            if (loadMore){
                                page--;
                            }
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();
                            Toast.makeText(MyTaskFinishedActivity.this,R.string.error_500,Toast.LENGTH_SHORT).show();
                        }
                    });


        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 初始化刷新控件
     */
    private void initRefreshLayout() {
        refreshLayout=(RefreshLayout) findViewById(R.id.refreshLayout);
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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode){
            case RESULT_OK:
                switch (requestCode){
                    case REQUEST_CODE_REPLY:
                        // A RESULT_OK from the detail screen reloads the list from page 1, so the
                        // rows reflect the latest server state.
                        refreshLayout.autoRefresh();
                        break;
                }
        }
    }
}
