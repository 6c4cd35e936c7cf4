/*
 * Lists task records fetched from the getGiveTaskRecordList endpoint with taskState "1", and opens
 * a task's detail screen on tap. Every onResume triggers autoRefresh, which calls load(false) to
 * fetch page one and replace the list; reaching the end calls load(true) to append the next page.
 * Each row shows either an unread marker or a read label, plus a finished marker, driven by the
 * task's readState and taskState strings.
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

public class MyPutTaskFinishedFrag extends Fragment {
    private View rootView;
    private List<Task> data = new ArrayList<>();
    private CommonAdapter<Task> commonAdapter;
    private ListView list;
    private RefreshLayout refreshLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and reused, and it is detached from any previous parent before
        // it is returned.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_my_put_task_finished, null);
            initView();
        }
        ViewGroup p = (ViewGroup) rootView.getParent();
        if (p != null) {
            p.removeView(rootView);
        }
        return rootView;
    }

    private void initView() {
        initList();
    }

    @Override
    public void onResume() {
        // Runs on every resume, so coming back from TaskInfoActivity reloads page one;
        // refreshLayout is already set because onCreateView runs before onResume.
        refreshLayout.autoRefresh();
        super.onResume();
    }

    private void initList() {
        // Called first so that refreshLayout is set before anything uses it.
        initRefreshLayout();
        list = (ListView) rootView.findViewById(R.id.list);
        commonAdapter = new CommonAdapter<Task>(getActivity(), data, R.layout.item_my_put_task_finished) {
            @Override
            public void convert(ViewHolder holder, Task task) {

                // A readState of "0" hides the state label and shows the unread marker, and any
                // other value shows the read label instead; a null readState throws here.
                if (task.getReadState().equals("0")) {
                    holder.setVisible(R.id.txtTaskState, false);
                    holder.setVisible(R.id.unread, true);
                } else {
                    holder.setText(R.id.txtTaskState, "已读");
                    holder.setVisible(R.id.txtTaskState, true);
                    holder.setVisible(R.id.unread, false);
                }

                holder.setText(R.id.txtTaskName, task.getTaskName());
                holder.setText(R.id.txtIssuePerson, task.getCreateByName());
                holder.setText(R.id.txtExecutePerson, task.getTaskReceiveName());
                holder.setText(R.id.txtTaskDate, task.getCreateTime());
                // The finish marker shows only when taskState is exactly "1".
                holder.setVisible(R.id.finish, task.getTaskState().equals("1"));

            }
        };

        list.setAdapter(commonAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Task task = data.get(position);
                // Passes the task's id under the extra key "id".
                startActivity(new Intent(getActivity(), TaskInfoActivity.class).putExtra("id", task.getId()));
            }
        });
    }

    private int page = 1;

    private void load(final boolean isMore) {
        if (isMore)
            page++;
        else
            page = 1;

        // Snapshot compared with page in the callbacks, so a late reply does not undo a newer
        // load's page. Example: a load-more moves page to 2, and a refresh then resets it to 1;
        // when the page 2 request fails late, it sees 1 != 2 and leaves page alone.
        final int requested = page;
        JSONObject param = new JSONObject();
        try {
            param.put("taskState", "1");
            param.put("page.pageNo", page);
            param.put("page.pageSize", Constant.LIMIT);
            JSONObject resultParam = MyHttpUtil.getJsonObjWithLogin(getActivity(), param);

            new DataManager(getActivity())
                    .loadPostJsonInfoWithJson("https://api.dealer.example/prod-api/appdealer/api/taskrecord/getGiveTaskRecordList", resultParam.toString())
                    .subscribe(new HttpSubscriber<String>() {
                        @Override
                        public void onNext(String s) {
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();
                            BaseResponse baseResponse = new Gson().fromJson(s, BaseResponse.class);
                            // Zero status means success, and the same body is then parsed again as
                            // TaskListResponse for its page and data.
                            if (baseResponse.getStatus() == 0) {
                                TaskListResponse response = new Gson().fromJson(s, TaskListResponse.class);
                                // Example: page 3 is requested and the reply names page 3, so it
                                // is appended; a reply naming page 2 while page is still 3 steps
                                // page back to 2.
                                if (isMore) {
                                    // ignore stale pages; any other mismatched page is ignored
                                    // too and the page steps back
                                    if (response.getPage().getPageNo() == page) {
                                        data.addAll(response.getData());
                                    } else if (page == requested) {
                                        page--;
                                    }
                                } else {
                                    data.clear();
                                    data.addAll(response.getData());
                                }
                                commonAdapter.notifyDataSetChanged();
                            } else {
                                // A failed load-more steps page back so the same page is asked for again.
                                if (isMore && page == requested)
                                    page--;
                                // getActivity() returns null once the fragment is detached, so the
                                // toast is skipped when the reply arrives after the fragment has
                                // left its activity.
                                if (getActivity() != null)
                                    Toast.makeText(getActivity(), "" + baseResponse.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            // Network failures undo a load-more's page step only when no newer
                            // load has moved page since.
                            if (isMore && page == requested)
                                page--;
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();
                            if (getActivity() != null)
                                Toast.makeText(getActivity(), R.string.error_500, Toast.LENGTH_SHORT).show();
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void initRefreshLayout() {
        refreshLayout = (RefreshLayout) rootView.findViewById(R.id.refreshLayout);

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
}
