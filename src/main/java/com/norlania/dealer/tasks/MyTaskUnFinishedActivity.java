/*
 * Lists unfinished tasks from the server in pages: pull to refresh reloads the first page, and
 * pull-up appends the next one. Both gestures call load, which sets page and posts the filter and
 * page number. On a status-0 reply, load replaces or extends data and then notifies the adapter.
 * The page counter rolls back after failed or mismatched load-more replies, so the next pull
 * retries the same page. Tapping a row opens TaskInfoActivity for that task, and a RESULT_OK from
 * it triggers a fresh refresh.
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyTaskUnFinishedActivity extends BaseAppActivity {

    private ListView list;
    private CommonAdapter<Task> commonAdapter;
    /**
     * Backing list for commonAdapter; load changes it in place and then calls
     * notifyDataSetChanged.
     */
    private List<Task> data = new ArrayList<>();
    /**
     * The 1-based page number of the most recent request that has not failed.
     */
    private int page = 1;

    /**
     * Request code for the task screen; onActivityResult checks it before refreshing.
     */
    public final static int REQUEST_CODE_REPLY = 3006;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_task_un_finished);
        initBase();
        initList();
    }

    private void initList() {
        initRefreshLayout();
        list = findViewById(R.id.list);
        commonAdapter = new CommonAdapter<Task>(this, data, R.layout.item_my_put_task_unfinished) {
                    @Override
                    public void convert(ViewHolder holder, Task task) {
                        holder.setText(R.id.txtTaskType, task.getTaskTypeName());
                        // A read state of "0" shows the unread marker and hides the state text;
                        // any other value shows the read label instead.
                        if(task.getReadState().equals("0"))
                        {
                            holder.setVisible(R.id.txtTaskState, false);
                            holder.setVisible(R.id.unread, true);
                        }
                        else
                        {
                            holder.setText(R.id.txtTaskState, "已读");
                            holder.setVisible(R.id.txtTaskState, true);
                            holder.setVisible(R.id.unread, false);
                        }
                        holder.setText(R.id.txtTaskName, task.getTaskName());
                        // The issuer's name shows only when createBy is set; otherwise "-" is
                        // shown, even if a name is present.
                        if(task.getCreateBy() != null)
                        {
                            holder.setText(R.id.txtIssuePerson, task.getCreateByName());
                        }
                        else
                        {
                            holder.setText(R.id.txtIssuePerson, "-");
                        }
                        holder.setText(R.id.txtExecutePerson, task.getTaskReceiveName());
                        holder.setText(R.id.txtTaskDate, task.getCreateTime());
                    }
                };
        list.setAdapter(commonAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter is built on data, so the click reads data at the clicked position.
                Task task = data.get(position);
                startActivityForResult(new Intent(MyTaskUnFinishedActivity.this, TaskInfoActivity.class)
                        .putExtra("id", task.getId()), REQUEST_CODE_REPLY);
            }
        });
        // autoRefresh fires onRefresh, which makes the first load(false) call.
        refreshLayout.autoRefresh();
    }

    // 获取数据
    private void load(final boolean more) {
        // Example: after pages 1 and 2 have loaded, page is 2. A load-more sets it to 3, and
        // requestedPage keeps 3 for the callbacks to compare against.
        if (more) {
            page = page + 1;
        } else {
            page = 1;
        }
        final int requestedPage = page;
        JSONObject jsonObj = new JSONObject();
        try {
            // These filter fields go with every request, and pageNo with pageSize selects one page
            // of Constant.LIMIT rows.
            jsonObj.put("taskSource", "0,1");
            jsonObj.put("taskReceiveType", "0");
            jsonObj.put("taskState", 0);
            jsonObj.put("page.pageNo", page);
            jsonObj.put("page.pageSize", Constant.LIMIT);

            jsonObj = MyHttpUtil.getJsonObjWithLogin(this, jsonObj);

            DataManager dataManager = new DataManager(this);
            dataManager.loadPostJsonInfoWithJson("https://api.example/prod-api/appdealer/api/taskrecord/getGetTaskRecordList", (jsonObj.toString())).subscribe(new HttpSubscriber<String>() {
                @Override
                public void onNext(String value) {
                    // Both spinners are stopped, whichever gesture started the load.
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    BaseResponse baseResponse = new Gson().fromJson(value, BaseResponse.class);
                    if (baseResponse.getStatus() == 0) {
                        TaskListResponse taskListResponse = new Gson().fromJson(value, TaskListResponse.class);
                        if (more) {
                            // Appended only if the server echoes the requested page. A page-2
                            // reply that arrives after a refresh has reset page to 1 is dropped.
                            // Any other mismatched reply is dropped too, and the page steps back.
                            if (taskListResponse.getPage().getPageNo() == page) {
                                data.addAll(taskListResponse.getData());
                            } else if (page == requestedPage) {
                                page--;
                            }
                        } else {
                            // A refresh replaces the whole list with the rows of page 1.
                            data.clear();
                            data.addAll(taskListResponse.getData());
                        }
                        commonAdapter.notifyDataSetChanged();
                    } else {
                        // A load-more the server rejected steps back, so page 3 becomes 2, unless
                        // another load has changed page since this request.
                        if (more && page == requestedPage) page = requestedPage - 1;
                        if (MyTaskUnFinishedActivity.this != null) {
                            Toast.makeText(MyTaskUnFinishedActivity.this, baseResponse.getMsg() + "", Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    // The same rollback applies to a network failure: if page 3 fails, page
                    // returns to 2, and the next pull-up asks for 3 again.
                    if (more && page == requestedPage) page = requestedPage - 1;
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    Toast.makeText(MyTaskUnFinishedActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /* 刷新数据 */
    RefreshLayout refreshLayout;
    private void initRefreshLayout() {

        // This must run before the list is built, because initList calls autoRefresh on this
        // field.
        refreshLayout = findViewById(R.id.refreshLayout);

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

        // Only a RESULT_OK from the task screen reloads the list, starting again from page 1.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_REPLY) {
            refreshLayout.autoRefresh();
        }
    }

}
