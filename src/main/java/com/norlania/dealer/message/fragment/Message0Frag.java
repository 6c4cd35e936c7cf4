/*
 * Shows type "1" message records a page at a time and reloads them every time the fragment
 * resumes. The view and list are built only once and kept in rootView. load moves page to the page
 * it asks for before sending, and steps it back when a load-more fails. A tap sends a read-state
 * update without waiting for it, then opens the order screen matching the message's source. post
 * is where the login is added and requests go to the messagerecord routes.
 */
package com.norlania.dealer.message.fragment;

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
import com.bigtotoro.util.StringUtil;
import com.google.gson.Gson;
import com.norlania.dealer.Constant;
import com.norlania.dealer.R;
import com.norlania.dealer.ad_goods.ADGoodsBagInfoActivity;
import com.norlania.dealer.ad_goods.ADGoodsDecorateInfoActivity;
import com.norlania.dealer.ad_goods.ADGoodsInfoActivity;
import com.norlania.dealer.models.BaseResponse;
import com.norlania.dealer.models.HomeMessageRecord;
import com.norlania.dealer.net.DataManager;
import com.norlania.dealer.net.HttpSubscriber;
import com.norlania.dealer.util.MyHttpUtil;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单消息: the messages of type "1", which the AD goods screens send to the next auditor or the
 * applicant (messSource 10 publicity goods, 11 packaging bags, 12 store signs; modelId the order).
 * A tap marks the message read and opens its order.
 */
public class Message0Frag extends Fragment {
    private View rootView;
    private RefreshLayout refreshLayout;
    private CommonAdapter<HomeMessageRecord.DataBean> commonAdapter;
    /**
     * Bound to the adapter, so it stays the same list object; load's onNext only clears it or
     * appends to it.
     */
    private final List<HomeMessageRecord.DataBean> data = new ArrayList<>();
    /**
     * Unlike MapListFrag, this is the page being requested, set before sending and stepped back on
     * failure.
     */
    private int page = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A recreated view reuses the first one, so initList, with its adapter and listeners, runs
        // only once.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_message0, container, false);
            initList();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from page 1 every time the fragment resumes, for example after returning from an
        // order screen.
        refreshLayout.autoRefresh();
    }

    private void initList() {
        ListView listView = rootView.findViewById(R.id.list);
        commonAdapter = new CommonAdapter<HomeMessageRecord.DataBean>(getActivity(), data, R.layout.item_notice) {
            @Override
            public void convert(ViewHolder holder, HomeMessageRecord.DataBean item) {
                holder.setText(R.id.txtTitle, item.getMessName());
                holder.setText(R.id.txtContent, item.getMessContent());
                // The two patterns are the server's time format and the shown one, which drops the
                // seconds.
                holder.setText(R.id.txtDate, StringUtil.getDate(item.getCreateTime(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm"));
                // The unread mark shows only when readState is exactly "0"; null or any other
                // value hides it.
                holder.setVisible(R.id.read, "0".equals(item.getReadState()));
            }
        };
        listView.setAdapter(commonAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HomeMessageRecord.DataBean item = data.get(position);
                try {
                    // The reply is ignored, so the row keeps its unread mark until the list
                    // reloads.
                    post("updateMessageReadState", new JSONObject().put("id", item.getId()), new HttpSubscriber<String>() {
                        @Override
                        public void onNext(String s) {
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Sources 10, 11 and 12 each open their order screen; any other source is only
                // marked read. The extra key is "modleId" as written, which the opened screens
                // must read.
                Class<?> screen = "10".equals(item.getMessSource()) ? ADGoodsInfoActivity.class
                        : "11".equals(item.getMessSource()) ? ADGoodsBagInfoActivity.class
                        : "12".equals(item.getMessSource()) ? ADGoodsDecorateInfoActivity.class : null;
                if (screen != null) {
                    startActivity(new Intent(getActivity(), screen).putExtra("modleId", item.getModelId()));
                }
            }
        });
        refreshLayout = rootView.findViewById(R.id.refreshLayout);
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

    private void load(final boolean isMore) {
        // For example on page 2 a load-more sets page to 3 before sending; a failure puts it back
        // to 2.
        page = isMore ? page + 1 : 1;
        // Remembers which page this call asked for, to tell later whether another load has since
        // moved page.
        final int requestPage = page;
        JSONObject param = new JSONObject();
        try {
            // A JSONException here is only printed, and the request is still sent with whatever
            // was put.
            param.put("page.pageNo", page).put("page.pageSize", Constant.LIMIT).put("messType", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        post("getMessageRecord", param, new HttpSubscriber<String>() {
            @Override
            public void onNext(String s) {
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                BaseResponse base = new Gson().fromJson(s, BaseResponse.class);
                // On a non-zero status the list is left unchanged; a load-more undoes its page
                // step.
                if (base.getStatus() != 0) {
                    if (isMore) {
                        page--;
                    }
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), "" + base.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                    return;
                }
                HomeMessageRecord record = new Gson().fromJson(s, HomeMessageRecord.class);
                if (!isMore) {
                    data.clear();
                }
                // A refresh always takes the data; a load-more appends only if the reply's pageNo
                // equals page. Asked for 3 and answered as 2, page is stepped back to 2, but only
                // if it is still 3.
                if (!isMore || record.getPage().getPageNo() == page) {
                    data.addAll(record.getData());
                } else if (page == requestPage) {
                    page--;
                }
                commonAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                // The error path undoes a load-more's page step the same way.
                if (isMore) {
                    page--;
                }
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), R.string.error_500, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /** Posts param (with the login) to messagerecord/route. */
    private void post(String route, JSONObject param, HttpSubscriber<String> subscriber) {
        // A new DataManager per call; route is appended to the messagerecord path, and MyHttpUtil
        // wraps param with the login.
        new DataManager(getContext())
                .loadPostJsonInfoWithJson("https://dealer-portal.example/prod-api/appdealer/api/messagerecord/" + route,
                        MyHttpUtil.getJsonObjWithLogin(getActivity(), param).toString())
                .subscribe(subscriber);
    }
}
