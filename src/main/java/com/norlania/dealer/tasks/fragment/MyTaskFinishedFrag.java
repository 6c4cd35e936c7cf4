/*
 * Shows a paged list of finished tasks (taskState 1) for the receiver named by the host activity,
 * with a badge on rows whose taskState is "1". When the view is first built, initView copies
 * taskReceive from the host, initList wires the adapter and refresh listeners, and a single
 * autoRefresh loads page 1. After that, pulling down calls load(false) to replace the rows, and
 * pulling up calls load(true) to append the next page. The page counter, the data list and
 * taskReceive are shared by every request and its callbacks. Tapping a row opens TaskInfoActivity
 * with the task id.
 */
package com.norlania.dealer.tasks.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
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
 * 我收到且已完成的任务
 */

public class MyTaskFinishedFrag extends Fragment {
    private View rootView;
    private ListView list;
    private CommonAdapter<Task> commonAdapter;
    /**
     * The list given to the adapter; it is changed in place, so the adapter always draws the
     * current rows after notifyDataSetChanged.
     */
    private List<Task> data = new ArrayList<>();
    RefreshLayout refreshLayout;
    /**
     * Page number last requested, starting at 1; load-more adds 1 before sending and takes it back
     * when that request fails and no refresh has intervened.
     */
    private int page = 1;
    private TextView txtTaskName;
    private TextView txtIssuePerson;
    private TextView txtExecutePerson;
    private TextView txtTaskType;
    private TextView txtTaskDate;
    /**
     * Receiver filter sent with every request; it stays empty until initView copies it from the
     * host activity.
     */
    private String taskReceive = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The first call inflates and initialises everything, including the first load; later
        // calls only reuse rootView.
        if (rootView == null){
            rootView = inflater.inflate(R.layout.fragment_mytask_finished,null);
            initView();
        }
        // A view may have only one parent, so a reused rootView is detached from its old container
        // before being returned.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void initView() {
        // getLocalClassName gives the class name relative to the app package, so this matches only
        // when the host is MemberInfoActivity. Any other host is cast to MyTaskListActivity, which
        // throws if the host is neither. requireNonNull throws if the fragment has no activity.
        if ("team.MemberInfoActivity".equals(Objects.requireNonNull(getActivity()).getLocalClassName())){
            taskReceive = ((MemberInfoActivity)getActivity()).taskReceive;
        }else {
            taskReceive = ((MyTaskListActivity)getActivity()).taskReceive;
        }

        initList();
    }

    private void initList() {
        // Sets refreshLayout and its listeners first; the autoRefresh at the end of this method
        // depends on both.
        initRefreshLayout();
        list = (ListView)rootView.findViewById(R.id.list);

        // Each row shows the unread marker or a "已读" label, the task name, issuer, receiver and
        // creation time, and the finish badge only when taskState equals "1".
        commonAdapter = new CommonAdapter<Task>(getActivity(),data,R.layout.item_my_put_task_finished) {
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
                //任务名称
                viewHolder.setText(R.id.txtTaskName,task.getTaskName());
                //任务发布人
                viewHolder.setText(R.id.txtIssuePerson,task.getCreateByName());
                //接收人
                viewHolder.setText(R.id.txtExecutePerson,task.getTaskReceiveName());
                //任务创建时间
                viewHolder.setText(R.id.txtTaskDate,task.getCreateTime());
                //是否显示已完成标识
                viewHolder.setVisible(R.id.finish,task.getTaskState().equals("1"));
            }
        };
        list.setAdapter(commonAdapter);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes data, the same list the adapter draws, so the opened task
                // is the tapped one.
                Task task = data.get(position);
                startActivity(new Intent(getActivity(), TaskInfoActivity.class).putExtra("id",task.getId()));
            }
        });

        // Loads page 1 once, when the view is first built. Unlike a resume-driven refresh,
        // returning from TaskInfoActivity does not reload here.
        refreshLayout.autoRefresh();
    }

    //获取任务列表
    private void load(final boolean more){
        // Example: page is 1 after a refresh. A pull-up sets page to 2 and requestPage to 2. A
        // matching reply appends page 2. A failed reply puts page back to 1, so the next pull-up
        // retries page 2.
        if (more){
            page++;
        }else {
            page = 1;
        }
        // The page this call asked for. If a refresh resets page before the reply arrives, page
        // and requestPage differ, and the callbacks then leave page unchanged.
        final int requestPage = page;

        JSONObject jsonObject = new JSONObject();
        try {
            // Filters: task types "0,1", receive type "0", taskState as the number 1, the receiver
            // from the host, and a page size from Constant.LIMIT.
            jsonObject.put("taskType","0,1");
            jsonObject.put("taskReceiveType","0");
            jsonObject.put("taskState",1);
            jsonObject.put("page.pageNo",page);
            jsonObject.put("taskReceive",taskReceive);
            jsonObject.put("page.pageSize",Constant.LIMIT);
            //添加登录信息
            jsonObject = MyHttpUtil.getJsonObjWithLogin(getActivity(),jsonObject);

            // Sending happens inside the try, so a JSONException while building the body means no
            // request goes out.
            DataManager dataManager = new DataManager(getActivity());
            dataManager.loadPostJsonInfoWithJson("https://api.example/prod-api/appdealer/api/taskrecord/getGetTaskRecordList",jsonObject.toString())
                    .subscribe(new HttpSubscriber<String>() {
                        @Override
                        public void onNext(String json) {
                            // Both indicators are finished whatever started the load, so one
                            // callback handles refresh and load-more alike.
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();

                            // Parsed first as BaseResponse to check status and msg. Only status 0
                            // leads to a second parse into TaskListResponse for the rows and page
                            // number.
                            BaseResponse base = new Gson().fromJson(json,BaseResponse.class);
                            if (base.getStatus()==0){
                                //成功
                                TaskListResponse response = new Gson().fromJson(json,TaskListResponse.class);
                                if (more){
                                    // A load-more reply is kept only when its page number is the
                                    // page last requested. A reply for another page is ignored so
                                    // rows do not repeat, and the page steps back unless a refresh
                                    // has reset it meanwhile.
                                    if (response.getPage().getPageNo() == page){
                                        data.addAll(response.getData());
                                    }else if (page == requestPage){
                                        page--;
                                    }
                                }else {
                                    // A refresh reply replaces every row with the first page.
                                    data.clear();
                                    data.addAll(response.getData());
                                }
                                commonAdapter.notifyDataSetChanged();
                            }else {
                                //失败
                                if (more && page == requestPage) page--;
                                // The page rollback matches the success branch's rule. The
                                // activity is checked because the reply can arrive after the
                                // fragment has detached.
                                if (getActivity()!=null)Toast.makeText(getActivity(),""+base.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);

                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();

                            // A transport error rolls the page back under the same condition, then
                            // shows the generic error_500 message.
                            if (more && page == requestPage) page--;
                            if (getActivity()!=null)Toast.makeText(getActivity(),R.string.error_500,Toast.LENGTH_SHORT).show();
                        }
                    });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //加载上拉刷新下加载更多组件
    private void initRefreshLayout() {
        // Apart from the autoRefresh in initList, these listeners are the only way load is called.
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
}
