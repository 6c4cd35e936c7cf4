/*
 * Shows a paged list of unfinished tasks (taskState 0) for the receiver taken from the host
 * activity. A row tap opens TaskInfoActivity for a result, and an OK result reloads the list. When
 * the view is first built, initView reads taskReceive, initList wires the adapter and refresh
 * listeners, and one autoRefresh loads page 1. Pulling down calls load(false) to replace the rows,
 * and pulling up calls load(true) to append the next page; both share the page counter and the
 * data list. onActivityResult checks REQUEST_CODE_REPLY together with RESULT_OK before refreshing.
 */
package com.norlania.dealer.tasks.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.bigtotoro.adapter.CommonAdapter;
import com.bigtotoro.adapter.ViewHolder;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.norlania.dealer.Constant;
import com.norlania.dealer.R;
import com.norlania.dealer.models.BaseResponse;
import com.norlania.dealer.models.Task;
import com.norlania.dealer.models.TaskListResponse;
import com.norlania.dealer.net.DataManager;
import com.norlania.dealer.net.HttpSubscriber;
import com.norlania.dealer.tasks.MyTaskListActivity;
import com.norlania.dealer.tasks.TaskInfoActivity;
import com.norlania.dealer.team.MemberInfoActivity;
import com.norlania.dealer.util.MyHttpUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我收到且未完成的任务
 */

public class MyTaskUnfinishedFrag extends Fragment {
    private View rootView;
    private ListView list;
    private CommonAdapter<Task> commonAdapter;
    /**
     * Handed to the adapter and changed in place by load, never replaced, so notifyDataSetChanged
     * is enough to redraw.
     */
    private List<Task> data = new ArrayList<>();
    private RefreshLayout refreshLayout;
    /**
     * Page number last requested, starting at 1; refresh sets it to 1, and load-more adds 1 and
     * takes it back on failure unless a refresh has reset it.
     */
    private int page = 1;
    /**
     * Receiver filter for every request, copied from the host activity in initView; empty until
     * then.
     */
    private String taskReceive = "";

    /**
     * Request code passed to startActivityForResult for row taps; onActivityResult refreshes only
     * when the returning result carries this code.
     */
    public static final int REQUEST_CODE_REPLY = 3006;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call inflates, reads taskReceive and starts the first load; later calls
        // reuse rootView as it is.
        if (rootView == null){
            rootView = inflater.inflate(R.layout.fragment_mytask_unfinished,null);
            initView();
        }
        // A view may have only one parent, so a reused rootView is removed from its previous
        // container before being returned.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void initView() {
        // getLocalClassName is the class name relative to the app package, so only a
        // MemberInfoActivity host matches. Every other host is cast to MyTaskListActivity, which
        // throws for any other type. requireNonNull throws if the fragment has no activity yet.
        if ("team.MemberInfoActivity".equals(Objects.requireNonNull(getActivity()).getLocalClassName())){
            taskReceive = ((MemberInfoActivity)getActivity()).taskReceive;
        }else {
            taskReceive = ((MyTaskListActivity)getActivity()).taskReceive;
        }
        initList();
    }

    private void initList() {
        // Must run before the autoRefresh at the end of this method, because it sets refreshLayout
        // and installs the listeners that call load.
        initRefreshLayout();
        list = (ListView)rootView.findViewById(R.id.list);

        // Each row shows the unread marker (readState "0") or a "已读" label, the task name, issuer,
        // receiver and creation time. The issuer shows "-" when createBy is null.
        commonAdapter = new CommonAdapter<Task>(getActivity(),data,R.layout.item_my_put_task_unfinished) {
            @Override
            public void convert(ViewHolder viewHolder, Task task) {
                //0未读 1已读
                if (task.getReadState().equals("0")){
                    viewHolder.setVisible(R.id.txtTaskState,false);
                    viewHolder.setVisible(R.id.unread,true);
                }else {
                    viewHolder.setText(R.id.txtTaskState,"已读");
                    viewHolder.setVisible(R.id.txtTaskState,true);
                    viewHolder.setVisible(R.id.unread,false);
                }

                viewHolder.setText(R.id.txtTaskName,task.getTaskName());
                if (task.getCreateBy()!=null){
                    viewHolder.setText(R.id.txtIssuePerson,task.getCreateByName());
                }else {
                    viewHolder.setText(R.id.txtIssuePerson,"-");
                }
                viewHolder.setText(R.id.txtExecutePerson,task.getTaskReceiveName());
                viewHolder.setText(R.id.txtTaskDate,task.getCreateTime());
            }
        };
        list.setAdapter(commonAdapter);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes data, the list the adapter draws. The task id goes to
                // TaskInfoActivity, and its result comes back through onActivityResult under
                // REQUEST_CODE_REPLY.
                Task task = data.get(position);
                startActivityForResult(new Intent(getActivity(), TaskInfoActivity.class).putExtra("id",task.getId()),REQUEST_CODE_REPLY);
            }
        });

        // First load, run once when the view is built; later reloads come from gestures or from
        // onActivityResult.
        refreshLayout.autoRefresh();
    }

    //获取任务列表
    private void load(final boolean more){
        // Example: page is 1 after a refresh. A pull-up sets page and requestedPage to 2. A reply
        // for page 2 is appended. A failed reply resets page to 1, so the next pull-up asks for
        // page 2 again instead of jumping to 3.
        if (more){
            page++;
        }else {
            page = 1;
        }
        // Records the page this call asked for. The callbacks roll page back only when page still
        // equals this value, that is, when no refresh has reset it to 1 in the meantime.
        final int requestedPage = page;

        JSONObject jsonObject = new JSONObject();
        try {
            // Filters: receive type "0", task types "0,1", taskState as the number 0, the receiver
            // from the host, and a page size from Constant.LIMIT.
            jsonObject.put("taskReceiveType","0");
            jsonObject.put("taskType","0,1");
            jsonObject.put("taskState",0);
            jsonObject.put("taskReceive",taskReceive);
            jsonObject.put("page.pageNo",page);
            jsonObject.put("page.pageSize",Constant.LIMIT);
            //添加登录信息
            jsonObject = MyHttpUtil.getJsonObjWithLogin(getActivity(),jsonObject);

            // Sending happens inside the try, so if building the body throws a JSONException, the
            // request is skipped.
            DataManager dataManager = new DataManager(getActivity());
            dataManager.loadPostJsonInfoWithJson("https://api.example/prod-api/appdealer/api/taskrecord/getGetTaskRecordList",jsonObject.toString())
                    .subscribe(new HttpSubscriber<String>() {
                        @Override
                        public void onNext(String json) {
                            // Both indicators are finished whichever gesture started the load, so
                            // refresh and load-more share this callback.
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();

                            // Parsed once as BaseResponse for status and msg; only status 0 leads
                            // to a second parse as TaskListResponse for the rows and page number.
                            BaseResponse base = new Gson().fromJson(json,BaseResponse.class);
                            if (base.getStatus()==0){
                                //成功
                                TaskListResponse response = new Gson().fromJson(json,TaskListResponse.class);
                                if (more){
                                    // A load-more reply is kept only if it is for the page last
                                    // requested. Any other page is ignored so rows do not repeat,
                                    // and the page steps back unless a refresh has reset it.
                                    if (response.getPage().getPageNo() == page){
                                        data.addAll(response.getData());
                                    }else if (page == requestedPage){
                                        page--;
                                    }
                                }else {
                                    // A refresh reply replaces all rows with the first page.
                                    data.clear();
                                    data.addAll(response.getData());
                                }
                                commonAdapter.notifyDataSetChanged();
                            }else {
                                //失败
                                if (more && page == requestedPage) page--;
                                // The rollback follows the same rule as the success branch. The
                                // activity is checked because the reply may arrive after the
                                // fragment has detached.
                                if (getActivity()!=null)Toast.makeText(getActivity(),""+base.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            // A transport error rolls the page back under the same condition, then
                            // shows the generic error_500 message.
                            if (more && page == requestedPage) page--;
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();
                            if (getActivity()!=null)Toast.makeText(getActivity(),R.string.error_500,Toast.LENGTH_SHORT).show();
                        }
                    });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //加载上拉刷新下加载更多组件
    private void initRefreshLayout() {
        // Apart from autoRefresh, these listeners are the only callers of load.
        refreshLayout = (RefreshLayout)rootView.findViewById(R.id.refreshLayout);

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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Refreshes only when the result is OK and carries REQUEST_CODE_REPLY. refreshLayout was
        // set in initList when the view was built, and autoRefresh reloads from page 1.
        if (resultCode == Activity.RESULT_OK && requestCode==REQUEST_CODE_REPLY){
            refreshLayout.autoRefresh();
        }
    }
}
