/*
 * Shows a pull-to-refresh, paginated list of server message records of one message type, and opens
 * a detail screen when a row is tapped. Each onResume wires the refresh layout, builds the list
 * adapter and starts an automatic refresh, which calls load(false) for page 1; a load-more gesture
 * calls load(true) for the next page. Both load paths share the data list behind the adapter and
 * the page counter. A tap first posts a read-state update, then uses the row's source value to
 * start an activity directly or to send a further request whose reply opens one.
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
import com.norlania.dealer.models.Complaint;
import com.norlania.dealer.models.ComplaintListResponse;
import com.norlania.dealer.models.HomeMessageRecord;
import com.norlania.dealer.models.NormalMessageResponse;
import com.norlania.dealer.net.DataManager;
import com.norlania.dealer.net.HttpSubscriber;
import com.norlania.dealer.tasks.MyPutTaskWaitResponseActivity;
import com.norlania.dealer.terminal_dealer.ComplaintInfoActivity;
import com.norlania.dealer.util.MyHttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Message4Frag extends Fragment {
    private String tag = this.getClass().getName();
    /**
     * Inflated only once and kept across onCreateView calls, so the same view tree and its list
     * state return when the fragment's view is recreated.
     */
    private View rootView;
    private ListView listView;
    private CommonAdapter<HomeMessageRecord.DataBean> commonAdapter;
    /**
     * Rows shown by the list; the adapter is built over this list, and load changes it in place
     * before calling notifyDataSetChanged.
     */
    private List<HomeMessageRecord.DataBean> data = new ArrayList<>();
    /**
     * One-based number of the last page asked for; load(true) raises it, load(false) resets it to
     * 1, and failed load-more replies step it back.
     */
    private int page = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(tag, "onCreateView");
        if (rootView == null) {
            // A null parent means the view is not attached at inflation; attachment is left to the
            // fragment machinery.
            rootView = inflater.inflate(R.layout.fragment_message4, null);
        }
        // A cached view may still sit in the container of an earlier view creation, and Android
        // refuses to add a view that already has a parent, so it is detached before being
        // returned.
        ViewGroup vp = (ViewGroup) rootView.getParent();
        if (vp != null) {
            vp.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so page 1 is fetched again each time the fragment comes back to
        // the foreground.
        initList();
    }

    private void initView() {
        this.initList();
    }

    /**
     * Set by initRefreshLayout; it must be assigned before autoRefresh and before any load
     * callback calls its finish methods.
     */
    RefreshLayout refreshLayout;

    private void initList() {
        // Must run before autoRefresh below, because on the first resume refreshLayout is still
        // null until this call assigns it.
        this.initRefreshLayout();
        listView = rootView.findViewById(R.id.list);
        commonAdapter = new CommonAdapter<HomeMessageRecord.DataBean>(getActivity(), data
                , R.layout.item_notice) {
            @Override
            public void convert(ViewHolder helper, HomeMessageRecord.DataBean item) {
                helper.setText(R.id.txtTitle, item.getMessName());
                helper.setText(R.id.txtContent, item.getMessContent());
                // The server time is reformatted to minute precision, so a value with seconds is
                // shown without them.
                helper.setText(R.id.txtDate, StringUtil.getDate(item.getCreateTime(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm"));
                // The unread marker is shown only when readState is exactly the string "0"; any
                // other value hides it, and since both branches set visibility, each bind decides
                // from this item alone.
                if(item.getReadState().equals("0")){
                    helper.setVisible(R.id.read,true);
                }else{
                    helper.setVisible(R.id.read,false);
                }
            }
        };
        listView.setAdapter(commonAdapter);
        // Triggers the refresh listener, which calls load(false), so the list starts from page 1.
        refreshLayout.autoRefresh();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long d) {
                // position indexes data directly, which lines up with the rows because the adapter
                // was built over this same list.
                String messageSource = data.get(position).getMessSource();
                String modleId = data.get(position).getModelId();
                // The read-state update is sent for every tapped row whatever its source, without
                // waiting for the reply; the local row is not changed, so the unread marker
                // reflects the server state only after the next load.
                readMessage(data.get(position).getId());
                // 按消息来源跳转到对应页面
                if ("10".equals(messageSource)) {
                    // Sources "10", "11" and "12" pass the model id under the key "modleId", while
                    // the task and salesman branches below pass it under "id"; each target
                    // activity reads its own key.
                    Intent intent = new Intent(getActivity(), ADGoodsInfoActivity.class);
                    intent.putExtra("modleId", modleId);
                    startActivity(intent);
                } else if ("11".equals(messageSource)) {
                    Intent intent = new Intent(getActivity(), ADGoodsBagInfoActivity.class);
                    intent.putExtra("modleId", modleId);
                    startActivity(intent);
                } else if ("12".equals(messageSource)) {
                    Intent intent = new Intent(getActivity(), ADGoodsDecorateInfoActivity.class);
                    intent.putExtra("modleId", modleId);
                    startActivity(intent);
                } else if ("1".equals(messageSource) || "2".equals(messageSource)
                        || "3".equals(messageSource) || "4".equals(messageSource) || "5".equals(messageSource) || "9".equals(messageSource)) {
                    Intent intent = new Intent(getActivity(), MyPutTaskWaitResponseActivity.class);
                    intent.putExtra("id", modleId);
                    startActivity(intent);
                } else if ("6".equals(messageSource)) {
                    Intent intent = new Intent(getActivity(), BelongSalesmanInfoActivity.class);
                    intent.putExtra("id", modleId);
                    startActivity(intent);
                } else if ("8".equals(messageSource)) {
                    // This branch passes the message's own id rather than its model id, whereas
                    // the "13" branch passes the model id; a source not matched here only gets the
                    // read-state update.
                    loadItemInfo(data.get(position).getId());
                } else if ("13".equals(messageSource)) {
                    loadItem(data.get(position).getModelId());
                }

            }
        });


    }

    /**
     * Posts the message id to the read-state endpoint and shows a progress dialog until either
     * callback closes it.
     */
    private void readMessage(String messId) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", messId);
            // The request body is whatever MyHttpUtil.getJsonObjWithLogin returns for the object
            // holding the id, so the local variable is reassigned.
            jsonObject = MyHttpUtil.getJsonObjWithLogin(getActivity(), jsonObject);
            Dialog myDlg = ProgressUtil.createDialog(getActivity(), "正在连接");
            myDlg.show();
            DataManager dataManager = new DataManager(getContext());
            dataManager.loadPostJsonInfoWithJson("https://dealer-api.example/prod-api/appdealer/api/messagerecord/updateMessageReadState", jsonObject.toString())
                    .subscribe(new HttpSubscriber<String>() {
                        @Override
                        public void onNext(String response) {
                            // The reply body is not inspected; any reply that reaches onNext only
                            // closes the dialog.
                            myDlg.dismiss();
                        }

                        @Override
                        public void onError(Throwable t) {
                            super.onError(t);
                            myDlg.dismiss();
                            // Transport failures show the generic server-error message; the tap
                            // has already started its navigation.
                            Toast.makeText(getActivity(), R.string.error_500, Toast.LENGTH_SHORT).show();
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * needLoading true means load-more (next page appended), false means refresh (page 1 replaces
     * the list).
     */
    private void load(boolean needLoading) {
        if (needLoading) {
            // For example, with page at 2 a load-more asks for page 3, while a refresh asks for
            // page 1 whatever page was before.
            this.page += 1;
        } else {
            this.page = 1;
        }
        // Captures the page this request asked for, so the callbacks can tell whether another load
        // has changed page in the meantime.
        int requestedPage = page;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("page.pageNo", page);
            jsonObject.put("page.pageSize", Constant.LIMIT);
            // Only records with messType "5" are requested, so this list holds one kind of
            // message.
            jsonObject.put("messType", "5");
            jsonObject = MyHttpUtil.getJsonObjWithLogin(getActivity(), jsonObject);
            DataManager dataManager = new DataManager(getContext());
            dataManager.loadPostJsonInfoWithJson("https://dealer-api.example/prod-api/appdealer/api/messagerecord/getMessageRecord", jsonObject.toString())
                    .subscribe(new HttpSubscriber<String>() {
                        @Override
                        public void onNext(String response) {
                            // Both finish calls are made because the callback does not know which
                            // gesture started the request; stopping the idle one has no visible
                            // effect.
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();
                            // The reply is parsed twice: first as BaseResponse for status and
                            // message, then, only on status 0, as HomeMessageRecord for the page
                            // and rows.
                            BaseResponse baseResponse = new Gson().fromJson(response, BaseResponse.class);
                            if (baseResponse.getStatus() == 0) {
                                HomeMessageRecord noticeListResult = new Gson().fromJson(response, HomeMessageRecord.class);
                                // A load-more response is appended only if its pageNo still equals
                                // the current page. For example, if page was 3 and a
                                // pull-to-refresh reset it to 1 before the page-3 reply arrived,
                                // then 3 != 1 and the stale rows are dropped. Any other mismatched
                                // reply is dropped too, and the page steps back.
                                if (needLoading) {
                                    if (noticeListResult.getPage().getPageNo() == page)
                                        data.addAll(noticeListResult.getData());
                                    else if (page == requestedPage)
                                        page -= 1;
                                } else {
                                    // A refresh replaces all rows with page 1, dropping any pages
                                    // loaded before.
                                    data.clear();
                                    data.addAll(noticeListResult.getData());
                                }
                                // Called on both branches of the success path so the list redraws
                                // from the updated data.
                                commonAdapter.notifyDataSetChanged();
                            } else {
                                // Rolls back a failed load-more so the same page is asked for
                                // again: page 3 requested and rejected leaves page at 2, and the
                                // next load-more asks for 3 again; if another load changed page
                                // meanwhile, it is left alone.
                                if (needLoading && page == requestedPage) {
                                    page -= 1;
                                }
                                // The reply can arrive after the fragment has left its activity,
                                // when getActivity returns null and no toast can be shown.
                                if (getActivity() != null) {
                                    Toast.makeText(getActivity(), "" + baseResponse.getMsg(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable t) {
                            super.onError(t);
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();
                            // Same rollback as the non-zero-status case, applied to transport
                            // failures.
                            if (needLoading && page == requestedPage) {
                                page -= 1;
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
     * Binds refresh to load(false) and load-more to load(true); since initList calls this on each
     * resume, each call replaces the earlier listeners.
     */
    private void initRefreshLayout() {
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

    /**
     * 按ID加载消息并打开详情
     */

    private void loadItemInfo(String messId) {

        // Fetches a single message record by its id; on status 0 with non-null data it opens
        // NoticeInfoActivity with the title, content and a minute-precision date.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", messId);
            jsonObject = MyHttpUtil.getJsonObjWithLogin(getActivity(), jsonObject);
            // The progress dialog covers the request and is closed first in both callbacks, before
            // any result handling.
            Dialog myDlg = ProgressUtil.createDialog(getActivity(), "正在连接");
            myDlg.show();
            DataManager dataManager = new DataManager(getContext());
            dataManager.loadPostJsonInfoWithJson("https://dealer-api.example/prod-api/appdealer/api/messageRecord/get_messageRecordById", jsonObject.toString())
                    .subscribe(new HttpSubscriber<String>() {
                        @Override
                        public void onNext(String response) {
                            myDlg.dismiss();
                            BaseResponse baseResponse = new Gson().fromJson(response, BaseResponse.class);
                            // A non-zero status shows the server's message; a success reply with
                            // null data opens nothing.
                            if (baseResponse.getStatus() == 0) {
                                NormalMessageResponse noticeResponse = new Gson().fromJson(response, NormalMessageResponse.class);
                                if (noticeResponse.getData() != null && getActivity() != null) {
                                    startActivity(new Intent(getActivity(), NoticeInfoActivity.class)
                                            .putExtra("title", noticeResponse.getData().getMessName())
                                            .putExtra("content", noticeResponse.getData().getMessContent())
                                            .putExtra("date", StringUtil.getDate(noticeResponse.getData().getCreateDate(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm"))
                                    );
                                }
                            } else {
                                Toast.makeText(getActivity(), "" + baseResponse.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(Throwable t) {
                            super.onError(t);
                            myDlg.dismiss();
                            Toast.makeText(getActivity(), R.string.error_500, Toast.LENGTH_SHORT).show();
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 终端投诉  ---信息处理
     */
    private void loadItem(String messId) {
        // Sends the row's model id as the terminal node id to the complaint list endpoint and
        // opens the first complaint returned; no progress dialog is shown here.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("kjTerminalNodeId", messId);
            jsonObject = MyHttpUtil.getJsonObjWithLogin(getActivity(), jsonObject);
            DataManager dataManager = new DataManager(getContext());
            dataManager.loadPostJsonInfoWithJson("https://dealer-api.example/prod-api/appdealer/api/terminal/visit/complaint/list", jsonObject.toString())
                    .subscribe(new HttpSubscriber<String>() {
                        @Override
                        public void onNext(String response) {
                            BaseResponse baseResponse = new Gson().fromJson(response, BaseResponse.class);
                            if (baseResponse.getStatus() == 0) {
                                ComplaintListResponse complaintListResponse = new Gson().fromJson(response, ComplaintListResponse.class);
                                // A null response, null list or empty list opens nothing and shows
                                // no message.
                                if (complaintListResponse != null && complaintListResponse.getData() != null && complaintListResponse.getData().size() > 0) {

                                    Complaint complaint;
                                    // Only the first complaint in the list is shown; any further
                                    // entries are ignored.
                                    complaint = complaintListResponse.getData().get(0);
                                    // Stays empty when the complaint has no terminal node, so
                                    // terContacts is then an empty string instead of the node's
                                    // contact person.
                                    String contacts = "";
                                    if (complaint.getKjTerminalNode() != null) {
                                        contacts = complaint.getTerminalNodeContactPerson();
                                    }
                                    if (getActivity() != null) {
                                        // The "" + prefix turns a null time, name or type into the
                                        // text "null", whereas the remaining extras are passed as
                                        // they are and may be null.
                                        startActivity(new Intent(getActivity(), ComplaintInfoActivity.class)
                                                .putExtra("time", "" + complaint.getCreateTime())
                                                .putExtra("name", "" + complaint.getContactPerson())
                                                .putExtra("type", "" + complaint.getCompType())
                                                .putExtra("content", complaint.getCompContext())
                                                .putExtra("photos", complaint.getCompPhotos())
                                                .putExtra("matchEq", complaint.getMatchEq())
                                                .putExtra("certificateNo", complaint.getCertificateNo())
                                                .putExtra("barCode", complaint.getBarCode())
                                                .putExtra("terContacts", contacts));
                                    }
                                }
                            } else {
                                if (getActivity() != null) {
                                    Toast.makeText(getActivity(), "" + baseResponse.getMsg(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable t) {
                            super.onError(t);
                            if (getActivity() != null) {
                                Toast.makeText(getActivity(), R.string.error_500, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
