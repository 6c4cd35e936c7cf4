/*
 * Shows a paged list of tasks loaded from the server with taskState "0", along with each task's
 * read state, issuer, executor and activation time. The refresh layout drives loading: pulling
 * down calls load(false), which resets to page 1 and replaces the rows, and pulling up calls
 * load(true), which moves to the next page and appends. Both paths share the data list with the
 * adapter and share the page counter, and each reply or error closes both refresh indicators. A
 * refresh starts on every onResume, so the list reloads whenever the fragment returns, and tapping
 * a row opens TaskInfoActivity with that task's id.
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
import com.norlania.dealer.tasks.TaskInfoActivity;
import com.norlania.dealer.util.MyHttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我发布的任务（未完成）
 */

public class MyPutTaskUnfinishedFrag extends Fragment {
    /**
     * Inflated once and kept across view recreations, so the adapter and the loaded rows survive
     * when the fragment's view is destroyed and built again.
     */
    private View rootView;
    private ListView list;
    private CommonAdapter<Task> commonAdapter;
    /**
     * The same list object is handed to the adapter; load changes it in place and never replaces
     * it, which is why notifyDataSetChanged is enough to show new rows.
     */
    private List<Task> data = new ArrayList<>();
    public RefreshLayout refreshLayout;
    /**
     * Page number last requested, starting at 1; refresh sets it to 1, and load-more adds 1 before
     * sending and takes it back if that request fails.
     */
    private int page = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call inflates and wires the views; later calls reuse rootView and skip
        // initView.
        if (rootView == null){
            rootView = inflater.inflate(R.layout.fragment_my_put_task_unfinished,null);
            initView();
        }
        // A reused rootView can still be attached to the previous container, and an Android view
        // may have only one parent, so it is detached before being returned.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void initView() {
        initList();
    }

    @Override
    public void onResume() {
        // onCreateView has already set refreshLayout by now; autoRefresh fires the refresh
        // listener, which calls load(false), so rows reload from page 1 each time the fragment
        // resumes, for example after TaskInfoActivity closes.
        refreshLayout.autoRefresh();
        super.onResume();
    }

    //初始化列表
    private void initList() {
        // Runs first so the listeners that call load are in place before the list is shown.
        initRefreshLayout();
        list = (ListView) rootView.findViewById(R.id.list);
        // A row shows either the unread marker (readState "0") or a "已读" label, never both. The
        // issuer cell is empty when createBy is null, even if a creator name exists.
        commonAdapter = new CommonAdapter<Task>(getActivity(), data, R.layout.item_my_put_task_unfinished) {
            @Override
            public void convert(ViewHolder holder, Task task) {
                //0未读1已读
                if (task.getReadState().equals("0")){
                    //未读
                    holder.setVisible(R.id.txtTaskState,false);
                    holder.setVisible(R.id.unread,true);
                }else {
                   //已读
                    holder.setText(R.id.txtTaskState,"已读");
                    holder.setVisible(R.id.txtTaskState,true);
                    holder.setVisible(R.id.unread,false);
                }
                //任务标题
                holder.setText(R.id.txtTaskName,task.getTaskName());
                //发布人
                holder.setText(R.id.txtIssuePerson,task.getCreateBy()!=null?task.getCreateByName():"");
                //执行人
                holder.setText(R.id.txtExecutePerson,task.getTaskReceiveName());
                //任务生效日期
                holder.setText(R.id.txtTaskDate,task.getActivateTime());
            }
        };
        list.setAdapter(commonAdapter);
        //列表条目点击事件
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is used as an index into data, the same list the adapter draws, so
                // the tapped row and the task passed on match.
                Task task = data.get(position);
                startActivity(new Intent(getActivity(), TaskInfoActivity.class).putExtra("id",task.getId()));
            }
        });
    }

    /**
     * more=true asks for the next page and appends; more=false asks for page 1 and replaces.
     * Example: after a refresh, page is 1. A pull-up makes page 2 and requestedPage 2. If that
     * reply fails, page drops back to 1, so the next pull-up asks for page 2 again rather than
     * skipping it.
     */
    private void load(final boolean more){
        if (more){
            page++;
        }else {
            page = 1;
        }
        // Records which page this call asked for. The callbacks compare it with page: if a refresh
        // has reset page in the meantime, they leave page as it is.
        final int requestedPage = page;

        JSONObject jsonObject = new JSONObject();
        try {
            // Filter and paging fields; taskState is sent as the string "0", and the page size
            // comes from Constant.LIMIT.
            jsonObject.put("taskState","0");
            jsonObject.put("page.pageNo",page);
            jsonObject.put("page.pageSize",Constant.LIMIT);
            //添加登录信息
            jsonObject = MyHttpUtil.getJsonObjWithLogin(getActivity(),jsonObject);

            // The request is built and sent inside the try, so if a JSONException is thrown,
            // nothing is sent.
            DataManager dataManager = new DataManager(getActivity());
            dataManager.loadPostJsonInfoWithJson("https://api.example/prod-api/appdealer/api/taskrecord/getGiveTaskRecordList",jsonObject.toString())
                    .subscribe(new HttpSubscriber<String>() {
                        @Override
                        public void onNext(String json) {
                            // Both indicators are finished whichever gesture started the load, so
                            // one callback serves both refresh and load-more.
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();

                            // The reply is parsed twice: first as BaseResponse to read status and
                            // msg, then, only when status is 0, as TaskListResponse for the rows
                            // and page data.
                            BaseResponse base = new Gson().fromJson(json,BaseResponse.class);
                            if (base.getStatus()==0){
                                //成功
                                TaskListResponse response = new Gson().fromJson(json,TaskListResponse.class);
                                if (more){
                                    // A load-more reply is appended only if its page number equals
                                    // the page last requested. A reply for an earlier page is
                                    // dropped so rows do not repeat. Any other mismatched reply
                                    // is dropped too, and the page steps back.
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
                                // The page rollback follows the same rule as above. getActivity is
                                // checked because the fragment may have detached while the request
                                // was running.
                                if (getActivity()!=null)Toast.makeText(getActivity(),""+base.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            // A transport error uses the same rollback rule as a failed status,
                            // then shows the generic error_500 message.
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
        // Apart from autoRefresh, these two listeners are the only callers of load.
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
