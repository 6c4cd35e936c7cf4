/*
 * Shows a paged list of message records from the server, with pull-to-refresh and load-more
 * through a SmartRefresh layout. Each onResume rebuilds the adapter over the shared data list and
 * calls autoRefresh. Its refresh listener calls load(false); load-more calls load(true). Both
 * paths update the page counter and the data list from the response callbacks. Tapping a row first
 * posts a read-state update for that record, then opens a detail screen chosen by its messSource
 * code and passes its modelId. loadItem fetches a task by id and opens a notice screen with its
 * content and formatted date.
 */
package com.norlania.dealer.message.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.bigtotoro.adapter.CommonAdapter;
import com.bigtotoro.adapter.ViewHolder;
import com.bigtotoro.util.ProgressUtil;
import com.bigtotoro.util.StringUtil;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.norlania.dealer.BelongSalesman.BelongSalesmanInfoActivity;
import com.norlania.dealer.Constant;
import com.norlania.dealer.NoticeInfoActivity;
import com.norlania.dealer.R;
import com.norlania.dealer.ad_goods.ADGoodsBagInfoActivity;
import com.norlania.dealer.ad_goods.ADGoodsDecorateInfoActivity;
import com.norlania.dealer.ad_goods.ADGoodsInfoActivity;
import com.norlania.dealer.models.BaseResponse;
import com.norlania.dealer.models.HomeMessageRecord;
import com.norlania.dealer.models.TaskInfoResponse;
import com.norlania.dealer.net.DataManager;
import com.norlania.dealer.net.HttpSubscriber;
import com.norlania.dealer.tasks.TaskInfoActivity;
import com.norlania.dealer.util.MyHttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息列表
 */
public class Message1Frag extends Fragment {
    private View rootView;
    private ListView listView;
    private CommonAdapter<HomeMessageRecord.DataBean> commonAdapter;
    /**
     * Uses the runtime class name, so the onCreateView log line is tagged with this fragment's
     * full class name.
     */
    private String tag = getClass().getName();
    /**
     * Backing list shared by the adapter, load() and the click handler. It is cleared and refilled
     * on refresh, and appended to on load-more, before the adapter is notified. Clicks index into
     * it by position, so it must stay in step with what the ListView shows.
     */
    private List<HomeMessageRecord.DataBean> data = new ArrayList<>();
    /**
     * One-based number of the page last requested. load(false) resets it to 1, load(true)
     * increments it before sending, and the callbacks step it back when a load-more yields no
     * rows.
     */
    private int page = 1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.d(tag,"onCreateView");
        // The inflated view is cached in rootView, so re-creating the fragment's view reuses the
        // same hierarchy. Inflating with a null parent means the XML root's layout params are not
        // resolved against container.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_message1,null);
        }
        // A cached view may still be attached to the container from an earlier creation. Detaching
        // it first avoids the exception a View throws when it is added to a second parent.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent!=null){
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning to the fragment rebuilds the adapter, re-binds the
        // listeners and starts a new first-page load.
        initView();
    }

    private void initView() {
        initList();
    }

    private void initList() {
        // Must run before autoRefresh below, because it assigns refreshLayout and installs the
        // listener that the auto refresh invokes.
        initRefreshLayout();
        listView = rootView.findViewById(R.id.list);
        commonAdapter = new CommonAdapter<HomeMessageRecord.DataBean>(getActivity(),data,R.layout.item_notice) {
            @Override
            public void convert(ViewHolder holder, HomeMessageRecord.DataBean item) {
                holder.setText(R.id.txtTitle,item.getMessName());
                holder.setText(R.id.txtContent,item.getMessContent());
                // Reparses the server timestamp with the first pattern and prints it with the
                // second, which drops the seconds.
                holder.setText(R.id.txtDate, StringUtil.getDate(item.getCreateTime(),"yyyy-MM-dd HH:mm:ss","yyyy-MM-dd HH:mm"));
                // readState "0" shows the unread marker and any other value hides it. Both
                // branches set visibility because ListView recycles row views, and a reused row
                // could otherwise keep the previous item's marker.
                if (item.getReadState().equals("0")){
                    holder.setVisible(R.id.read,true);
                }else {
                    holder.setVisible(R.id.read,false);
                }

            }
        };
        listView.setAdapter(commonAdapter);
        // Shows the refresh header and fires the OnRefreshListener, which calls load(false) to
        // fetch page 1.
        refreshLayout.autoRefresh();
        //点击跳转
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The read-state request is not awaited, so the detail screen opens while it is
                // still in flight. The row's unread marker is not changed locally and only updates
                // after a later refresh brings back a new readState.
                readMessage(data.get(position).getId());
                String messSource = data.get(position).getMessSource();
                String modelId = data.get(position).getModelId();
                // messSource selects the target screen. The constant-first equals tolerates a null
                // source, which, like any unlisted code, opens nothing.
                if ("10".equals(messSource)){
                    //广告商品消息
                    Intent intent = new Intent(getActivity(),ADGoodsInfoActivity.class);
                    // The ad detail screens receive modelId under the key "modleId", while the
                    // task and salesman screens below receive it under "id". Each key must match
                    // what the target activity reads.
                    intent.putExtra("modleId",modelId);
                    startActivity(intent);
                }else if ("11".equals(messSource)){
                    //广告套餐消息
                    Intent intent = new Intent(getActivity(),ADGoodsBagInfoActivity.class);
                    intent.putExtra("modleId",modelId);
                    startActivity(intent);
                }else if ("12".equals(messSource)){
                    //广告陈列消息
                    Intent intent = new Intent(getActivity(),ADGoodsDecorateInfoActivity.class);
                    intent.putExtra("modleId",modelId);
                    startActivity(intent);
                }else if ("1".equals(messSource)||"2".equals(messSource)||"3".equals(messSource)||"4".equals(messSource)||"5".equals(messSource)||"9".equals(messSource)){
                    Intent intent = new Intent(getActivity(),TaskInfoActivity.class);
                    intent.putExtra("id",modelId);
                    startActivity(intent);
                }else if ("6".equals(messSource)){
                    //所属业务员信息
                    Intent intent = new Intent(getActivity(),BelongSalesmanInfoActivity.class);
                    intent.putExtra("id",modelId);
                    startActivity(intent);
                }
            }
        });
    }
    /**
     * 设置消息为已读
     */
    private void readMessage(String id) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id",id);
            JSONObject josnWithLogin = MyHttpUtil.getJsonObjWithLogin(getActivity(), jsonObject);
            Dialog dialog = ProgressUtil.createDialog(getActivity(), "正在连接");
            dialog.show();
            DataManager dataManager = new DataManager(getContext());
            //设置消息为已读
            dataManager.loadPostJsonInfoWithJson("https://dealer-portal.example/prod-api/appdealer/api/messagerecord/updateMessageReadState", josnWithLogin.toString())
                    .subscribe(new HttpSubscriber<String>() {
                @Override
                public void onNext(String s) {
                    dialog.dismiss();
                }

                @Override
                public void onError(Throwable t) {
                    super.onError(t);
                    dialog.dismiss();
                    Toast.makeText(getActivity(), R.string.error_500, Toast.LENGTH_SHORT).show();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds a paged request with pageSize Constant.LIMIT and messType "2": page 1 on refresh, the
     * next page on load-more. It then applies the response to data. requestPage captures the page
     * this call asked for, so a late callback can tell whether a refresh has since reset page.
     * Example: with page at 3, load(true) sends 4. If the reply reports page 3, the rows are
     * dropped and page returns to 3.
     */
    private void load(boolean isMore){
        if (isMore){
            page++;
        }else {
            page = 1;
        }
        final int requestPage = page;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("page.pageNo",page);
            jsonObject.put("page.pageSize",Constant.LIMIT);
            jsonObject.put("messType","2");
            JSONObject josnWithLogin = MyHttpUtil.getJsonObjWithLogin(getActivity(), jsonObject);
            DataManager dataManager = new DataManager(getContext());
            //获取消息
            dataManager.loadPostJsonInfoWithJson("https://dealer-portal.example/prod-api/appdealer/api/messagerecord/getMessageRecord", josnWithLogin.toString())
                    .subscribe(new HttpSubscriber<String>() {
                @Override
                public void onNext(String s) {
                    // Both finish calls run whichever gesture started the request, so whichever
                    // indicator is active stops.
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    // The body is parsed twice. The first parse reads status as BaseResponse; only
                    // for status 0 is it parsed again as HomeMessageRecord for the page and the
                    // rows.
                    BaseResponse base = new Gson().fromJson(s, BaseResponse.class);
                    if (base.getStatus()==0){
                        HomeMessageRecord homeMessageRecord = new Gson().fromJson(s, HomeMessageRecord.class);
                        if (isMore){
                            // A load-more result is appended only when the server echoes the
                            // requested page number. A response for any other page is dropped, so
                            // rows from that page are not added a second time, and the page steps
                            // back unless a refresh has reset it meanwhile.
                            if (homeMessageRecord.getPage().getPageNo()==page) {
                                data.addAll(homeMessageRecord.getData());
                            }else if (page==requestPage){
                                page--;
                            }
                            }else {
                            // A refresh replaces the whole list with the rows of page 1.
                            data.clear();
                            data.addAll(homeMessageRecord.getData());
                        }
                        commonAdapter.notifyDataSetChanged();
                    }else {
                        // On a non-zero status, a load-more gives back the page it took, so the
                        // next load-more asks for the same page again.
                        if (isMore){
                            page--;
                        }
                        // getActivity() is null once the fragment is detached, so the toast is
                        // skipped if the reply arrives after that.
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), "" + base.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onError(Throwable t) {
                    super.onError(t);
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    // A failed load-more undoes its increment. A failed refresh leaves page at 1.
                    if (isMore){
                        page--;
                    }
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), R.string.error_500, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Assigned in initRefreshLayout on every resume, and used by the load callbacks to stop the
     * indicators.
     */
    RefreshLayout refreshLayout;
    /**
     * The refresh and load-more gestures both lead into load and differ only in the isMore flag.
     */
    private void initRefreshLayout() {
        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                load(false);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                load(true);
            }
        });

    }

    /**
     * Fetches a task by id under a progress dialog that is dismissed on both outcomes. For status
     * 0 with non-null data, it opens NoticeInfoActivity with the fixed title, the task content and
     * the creation date reformatted to minutes.
     */
    private void loadItem(String id){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id",id);
            JSONObject josnWithLogin = MyHttpUtil.getJsonObjWithLogin(getActivity(), jsonObject);
            Dialog dialog = ProgressUtil.createDialog(getActivity(), "正在连接");
            dialog.show();
            DataManager dataManager = new DataManager(getContext());
            dataManager.loadPostJsonInfoWithJson("https://dealer-portal.example/prod-api/appdealer/api/taskManager/get_taskManagerById", josnWithLogin.toString())
                    .subscribe(new HttpSubscriber<String>() {
                @Override
                public void onNext(String s) {
                    dialog.dismiss();
                    BaseResponse base = new Gson().fromJson(s, BaseResponse.class);
                    if (base.getStatus()==0){
                        TaskInfoResponse taskInfoResponse = new Gson().fromJson(s, TaskInfoResponse.class);
                        if (taskInfoResponse.getData()!=null && getActivity() != null) {
                            startActivity(new Intent(getActivity(), NoticeInfoActivity.class)
                                    .putExtra("title", "检核")
                                    .putExtra("content", taskInfoResponse.getData().getTaskContent())
                                    .putExtra("date", StringUtil.getDate(taskInfoResponse.getData().getCreateDate(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm")))
                            ;
                        }
                    }else {
                        Toast.makeText(getActivity(), ""+base.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(Throwable t) {
                    super.onError(t);
                    dialog.dismiss();
                    Toast.makeText(getActivity(), R.string.error_500, Toast.LENGTH_SHORT).show();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
