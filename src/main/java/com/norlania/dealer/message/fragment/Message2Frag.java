/*
 * Shows a paged list of notices with pull-to-refresh and load-more, following the same flow as the
 * message list. Each onResume rebuilds the adapter and auto-refreshes; refresh loads page 1 and
 * load-more appends the next page. Tapping a notice posts its id to the message read-state
 * endpoint and opens a web detail screen whose URL carries the notice id. Each row shows only the
 * title and the creation time, with blank content and a hidden unread marker.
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
import android.widget.TextView;
import android.widget.Toast;

import com.bigtotoro.adapter.CommonAdapter;
import com.bigtotoro.adapter.ViewHolder;
import com.bigtotoro.util.ProgressUtil;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.norlania.dealer.Constant;
import com.norlania.dealer.R;
import com.norlania.dealer.book.BookInfoActivity;
import com.norlania.dealer.models.BaseResponse;
import com.norlania.dealer.models.HeadNoticeResponse;
import com.norlania.dealer.net.DataManager;
import com.norlania.dealer.net.HttpSubscriber;
import com.norlania.dealer.util.MyHttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息-公告
 */
public class Message2Frag extends Fragment {
    private View rootView;
    private TextView txtTitle,txtContent,txtDate;
    String content,date,loginName,title,token;
    private ListView listView;
    private CommonAdapter<HeadNoticeResponse.NoticeData> commonAdapter;
    private String tag = getClass().getName();
    /**
     * Backing list shared by the adapter, load() and the click handler, which reads it by row
     * position.
     */
    private List<HeadNoticeResponse.NoticeData> data = new ArrayList<>();
    /**
     * One-based page last requested. It is reset to 1 on refresh and advanced before each
     * load-more is sent.
     */
    private int page = 1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.d(tag,"onCreateView");
        // The view is inflated once and cached, so later onCreateView calls return the same
        // hierarchy.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_message2,null);
        }
        // Detaches a cached view from any earlier parent, because a View cannot be added to two
        // parents.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent!=null){
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so each return rebuilds the adapter, re-binds the listeners and
        // reloads page 1.
        initList();
    }

    private void initList() {
        // Must precede autoRefresh below, because it assigns refreshLayout and installs the
        // refresh listener.
        initRefreshLayout();
        listView = rootView.findViewById(R.id.list);
        commonAdapter = new CommonAdapter<HeadNoticeResponse.NoticeData>(getActivity(),data,R.layout.item_notice) {
            @Override
            public void convert(ViewHolder holder, HeadNoticeResponse.NoticeData item) {
                holder.setText(R.id.txtTitle,item.getNoticeTitle());
                // Content is cleared explicitly because recycled item_notice rows could otherwise
                // show text from an earlier item. createTime is shown as received, without
                // reformatting.
                holder.setText(R.id.txtContent,"");
                holder.setText(R.id.txtDate,item.getCreateTime());
                // The unread marker is hidden for every notice row.
                holder.setVisible(R.id.read,false);
            }
        };
        listView.setAdapter(commonAdapter);
        refreshLayout.autoRefresh();
        //点击跳转
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HeadNoticeResponse.NoticeData item = data.get(position);
                // The read-state request is sent for the notice id and the detail screen starts at
                // once, without waiting for the reply.
                readMessage(item.getNoticeId());
                // The detail page loads from a URL made by appending the notice id as a query
                // parameter. The id is also passed as a separate extra.
                startActivity(new Intent(getActivity(), BookInfoActivity.class)
                        .putExtra("title","详情")
                        .putExtra("url", "https://dealer-portal.example/outNoticeDetail?id="+item.getNoticeId()).putExtra("id",item.getNoticeId()));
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
     * Same paging as the message list, but against the notice endpoint and without a message-type
     * field. A non-zero status keeps page as advanced; only onError steps it back. requestPage
     * lets a late load-more reply detect that a refresh has reset page.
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
            JSONObject josnWithLogin = MyHttpUtil.getJsonObjWithLogin(getActivity(), jsonObject);
            DataManager dataManager = new DataManager(getContext());
            dataManager.loadPostJsonInfoWithJson("https://dealer-portal.example/prod-api/appdealer/api/notice/getNotice", josnWithLogin.toString())
                    .subscribe(new HttpSubscriber<String>() {
                @Override
                public void onNext(String s) {
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    // Status is read from a BaseResponse parse first; the full HeadNoticeResponse
                    // is parsed only for status 0.
                    BaseResponse base = new Gson().fromJson(s, BaseResponse.class);
                    if (base.getStatus()==0){
                        HeadNoticeResponse noticeResponse = new Gson().fromJson(s, HeadNoticeResponse.class);
                        if (isMore){
                            // Append only when a page object is returned and its number matches
                            // the requested page. Otherwise the result is ignored and the page is
                            // stepped back, unless a refresh has reset it meanwhile.
                            if (noticeResponse.getPage()!=null&&noticeResponse.getPage().getPageNo()==page){
                                data.addAll(noticeResponse.getData());
                            }else if (page==requestPage){
                                page--;
                            }
                        }else {
                            // A refresh replaces the whole list with the rows of page 1.
                            data.clear();
                            data.addAll(noticeResponse.getData());
                        }
                        commonAdapter.notifyDataSetChanged();
                    }else {
                        // Skips the toast when the fragment is no longer attached to an activity.
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), ""+base.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onError(Throwable t) {
                    super.onError(t);
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    // A failed load-more undoes its increment, so the next attempt requests the
                    // same page.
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
     * Set on every resume by initRefreshLayout, and used by the load callbacks to stop the
     * indicators.
     */
    RefreshLayout refreshLayout;
    /**
     * Refresh calls load(false) and load-more calls load(true); the two listeners differ only in
     * that flag.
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

}}
