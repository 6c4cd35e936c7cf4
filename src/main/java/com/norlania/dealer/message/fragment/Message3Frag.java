/*
 * Shows a paged list of message records of type "4" and lets the user mark each one read and open
 * its detail screen. Every onResume rebuilds the list and adapter and triggers a pull-to-refresh,
 * which calls load(false). Pull-up calls load(true) for the next page. Both paths share the page
 * counter and the data list that the adapter displays. Tapping a row sends a mark-read request and
 * then opens an activity chosen by the row's message source.
 */
package com.norlania.dealer.message.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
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

public class Message3Frag extends Fragment {

  /**
   * Inflated once and reused, so the same view tree is returned each time the fragment's view is
   * recreated.
   */
  private View rootView;
  private String tag = getClass().getName();
  private ListView listView;
  private CommonAdapter<HomeMessageRecord.DataBean> commonAdapter;
  /**
   * Backing list that every adapter built in initList reads. load() changes it in place and then
   * notifies the adapter.
   */
  private List<HomeMessageRecord.DataBean> data = new ArrayList<>();
  /**
   * One-based page number of the last page requested. It is shared by concurrent refresh and
   * load-more replies, which compare against it to decide whether they are stale.
   */
  private int page = 1;
  RefreshLayout refreshLayout;

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
      savedInstanceState) {
    Log.d(tag, "onCreateView");
    if (rootView == null) {
      rootView = inflater.inflate(R.layout.fragment_message3, null);
    }
    // A reused rootView may still be attached to its previous container. Adding it to a new one
    // without removing it first would throw.
    ViewGroup parent = (ViewGroup) rootView.getParent();
    if (parent != null) {
      parent.removeView(rootView);
    }
    return rootView;
  }

  @Override public void onResume() {
    super.onResume();
    // Runs on every resume, not only the first. Views are looked up again, listeners are
    // re-registered and the list reloads from page 1, so read states change after the user returns
    // from a detail screen.
    initView();
  }

  private void initView() {
    initList();
  }

  /**
   * 初始化列表
   */
  private void initList() {
    initRefreshLayout();
    listView = rootView.findViewById(R.id.list);
    // The adapter wraps the shared data list rather than a copy, so load() only needs
    // notifyDataSetChanged after changing it.
    commonAdapter = new CommonAdapter<HomeMessageRecord.DataBean>(getActivity(), data,
        R.layout.item_notice) {
      @Override public void convert(ViewHolder holder, HomeMessageRecord.DataBean item) {
        holder.setText(R.id.txtTitle, item.getMessName());
        holder.setText(R.id.txtContent, item.getMessContent());
        holder.setText(R.id.txtDate, item.getActivateTime());
        // A readState of "0" shows the R.id.read marker. Any other value hides it, so recycled
        // rows never keep a stale marker.
        if (item.getReadState().equals("0")) {
          holder.setVisible(R.id.read, true);
        } else {
          holder.setVisible(R.id.read, false);
        }
      }
    };
    listView.setAdapter(commonAdapter);

    // Starts the refresh animation and fires the OnRefreshListener set in initRefreshLayout, which
    // loads page 1.
    refreshLayout.autoRefresh();

    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
//                把该条消息置为已读
        String source = data.get(position).getMessSource();
        final String modelId = data.get(position).getModelId();
        // The mark-read request is sent for every tapped row, whatever its source. That includes
        // sources that match no branch below, where the tap only marks the message read.
        readMessage(data.get(position).getId());
        // Sources "10", "11" and "12" pass the model id under the key "modleId". The task and
        // salesman screens below receive it under "id".
        if("10".equals(source)){
          Intent i = new Intent(getActivity(), ADGoodsInfoActivity.class);
          i.putExtra("modleId", modelId);
          startActivity(i);
        }else if("11".equals(source)){
          Intent i = new Intent(getActivity(), ADGoodsBagInfoActivity.class);
          i.putExtra("modleId", modelId);
          startActivity(i);
        }else if("12".equals(source)){
          Intent i = new Intent(getActivity(), ADGoodsDecorateInfoActivity.class);
          i.putExtra("modleId", modelId);
          startActivity(i);
        }         else if ("1".equals(source) ||
            "2".equals(source) ||
            "3".equals(source) ||
            "4".equals(source) ||
            "5".equals(source) ||
            "9".equals(source)) {
          // Sources "1" to "5" and "9" all open the same task detail screen.
          Intent i = new Intent(getActivity(), TaskInfoActivity.class);
          i.putExtra("id", modelId);
          startActivity(i);
        } else if ("6".equals(source)) {
          Intent i = new Intent(getActivity(), BelongSalesmanInfoActivity.class);
          i.putExtra("id", modelId);
          startActivity(i);
        }
      }
    });
  }

  /**
   * 标记消息为已读
   */
  private void readMessage(String id) {
    // Posts the message id with the login wrapper and shows a progress dialog until the call
    // finishes. The reply body is not parsed, so a nonzero status is not reported.
    JSONObject data = new JSONObject();

    try {
      data.put("id", id);

      JSONObject parmas = MyHttpUtil.getJsonObjWithLogin(getActivity(), data);
      final Dialog dialog = ProgressUtil.createDialog(getActivity(), "正在连接");
      dialog.show();

      new DataManager(getContext()).loadPostJsonInfoWithJson(
          "https://dealer-api.example/prod-api/appdealer/api/messagerecord/updateMessageReadState",
          parmas.toString()).subscribe(new HttpSubscriber<String>() {
        @Override public void onNext(String json) {
          dialog.dismiss();
        }

        @Override public void onError(Throwable ex) {
          super.onError(ex);
          dialog.dismiss();
          Toast.makeText(getActivity(), R.string.error_500, Toast.LENGTH_SHORT).show();
        }
      });
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * 加载数据
   */
  private void load(final boolean isMore) {
    // Load-more advances the page before the request. Refresh always restarts at page 1.
    if (isMore) {
      page++;
    } else {
      page = 1;
    }
    // Snapshot of the page this request asked for. The callbacks roll page back only if no later
    // load has changed it since, so a stale reply cannot undo a newer request.
    final int requested = page;

    try {
      JSONObject data = new JSONObject();
      data.put("page.pageNo", page);
      data.put("page.pageSize", Constant.LIMIT);

      // The query asks only for records whose messType is "4", LIMIT records per page.
      data.put("messType", "4");
      JSONObject parmas = MyHttpUtil.getJsonObjWithLogin(getActivity(), data);

      new DataManager(getContext()).loadPostJsonInfoWithJson(
          "https://dealer-api.example/prod-api/appdealer/api/messagerecord/getMessageRecord",
          parmas.toString()).subscribe(new HttpSubscriber<String>() {
        @Override public void onNext(String json) {
          // Both indicators are finished whatever the outcome, since one reply may belong to
          // either gesture.
          refreshLayout.finishRefresh();
          refreshLayout.finishLoadMore();
          BaseResponse response = new Gson().fromJson(json, BaseResponse.class);
          // A status of 0 is treated as success. Any other value leaves the list unchanged and
          // shows the server's message.
          if (response.getStatus() == 0) {
            HomeMessageRecord record = new Gson().fromJson(json, HomeMessageRecord.class);
            if (isMore) {
              // A load-more reply is appended only if its page number matches the current page.
              // For example, a late page-2 reply is dropped if a refresh has already reset page to
              // 1. Any other mismatched reply is dropped too, and the page steps back.
              if (record.getPage().getPageNo() == page) {
                Message3Frag.this.data.addAll(record.getData());
              } else if (page == requested) {
                page--;
              }
            } else {
              // A refresh replaces the whole list with page 1 rather than merging, so items from
              // earlier pages disappear.
              Message3Frag.this.data.clear();
              Message3Frag.this.data.addAll(record.getData());
            }
            commonAdapter.notifyDataSetChanged();
          } else {
            // Example: a load-more asks for page 3 and the server refuses it. If page is still 3,
            // it drops back to 2, so the next pull-up asks for page 3 again.
            if (isMore && page == requested) {
              page--;
            }
            if (getActivity() != null) {
              Toast.makeText(getActivity(), "" + response.getMsg(), Toast.LENGTH_SHORT).show();
            }
          }
        }

        @Override public void onError(Throwable ex) {
          super.onError(ex);
          // Same rollback for network failures. If a refresh has reset page to 1 in the meantime,
          // page != requested and nothing is decremented.
          if (isMore && page == requested) {
            page--;
          }
          refreshLayout.finishRefresh();
          refreshLayout.finishLoadMore();
          if (getActivity() != null) {
            Toast.makeText(getActivity(), R.string.error_500, Toast.LENGTH_SHORT).show();
          }
        }
      });
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void initRefreshLayout() {
    // Pull-down and pull-up both go through load(), which handles the page counter.
    refreshLayout = rootView.findViewById(R.id.refreshLayout);
    refreshLayout.setOnRefreshListener(new OnRefreshListener() {
      @Override public void onRefresh(RefreshLayout refreshlayout) {
        load(false);
      }
    });
    refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
      @Override public void onLoadMore(RefreshLayout refreshlayout) {
        load(true);
      }
    });
  }

  /**
   * Fetches one task by id and opens it as a notice titled with the string "任务消息". The dialog is
   * dismissed before the reply is parsed.
   */
  private void loadItem(String id) {
    JSONObject data = new JSONObject();
    try {
      data.put("id", id);
      JSONObject parmas = MyHttpUtil.getJsonObjWithLogin(getActivity(), data);
      final Dialog dialog = ProgressUtil.createDialog(getActivity(), "正在连接");
      dialog.show();
      new DataManager(getContext()).loadPostJsonInfoWithJson(
          "https://dealer-api.example/prod-api/appdealer/api/taskManager/get_taskManagerById",
          parmas.toString()).subscribe(new HttpSubscriber<String>() {
        @Override public void onNext(String json) {
          dialog.dismiss();
          BaseResponse response = new Gson().fromJson(json, BaseResponse.class);
          if (response.getStatus() == 0) {
            TaskInfoResponse response1 = new Gson().fromJson(json, TaskInfoResponse.class);
            // Navigation is skipped if the reply has no data or the fragment has been detached
            // while the request was in flight.
            if (response1.getData() != null && getActivity() != null) {
              // The creation date is reformatted from "yyyy-MM-dd HH:mm:ss" to "yyyy-MM-dd HH:mm",
              // dropping the seconds.
              startActivity(new Intent(getActivity(), NoticeInfoActivity.class)
                  .putExtra("title", "任务消息")
                  .putExtra("content", response1.getData().getTaskContent())
                  .putExtra("date", StringUtil.getDate(response1.getData().getCreateDate(),
                      "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm")));
            }
          } else {
            Toast.makeText(getActivity(), "" + response.getMsg(), Toast.LENGTH_SHORT).show();
          }
        }

        @Override public void onError(Throwable ex) {
          super.onError(ex);
          dialog.dismiss();
          Toast.makeText(getActivity(), R.string.error_500, Toast.LENGTH_SHORT).show();
        }
      });
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }
}
