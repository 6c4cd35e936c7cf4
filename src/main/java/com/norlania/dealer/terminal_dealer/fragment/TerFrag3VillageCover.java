/*
 * Shows the villages covered by the terminal in TerminalVisitFragActivity.terminal as a paged
 * pull-to-refresh list, and lets the user remove a village or flip its weak-village flag. Rows
 * come from load, which posts to the list endpoint and either replaces data (refresh, page 1) or
 * appends to it (load more). Villages chosen elsewhere arrive as an EventBus MessageEvent with msg
 * 1, and saveVillageCover posts them one at a time to the cover endpoint. editVillageCover posts
 * deletes and flag changes to that same endpoint. After each write the server accepts, page 1 is
 * reloaded so the list matches the server.
 */
package com.norlania.dealer.terminal_dealer.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.norlania.dealer.Constant;
import com.norlania.dealer.R;
import com.norlania.dealer.eventbus.MessageEvent;
import com.norlania.dealer.models.Area;
import com.norlania.dealer.models.BaseResponse;
import com.norlania.dealer.models.TerminalCoverVillage;
import com.norlania.dealer.models.TerminalCoverVillageResponse;
import com.norlania.dealer.net.DataManager;
import com.norlania.dealer.net.HttpSubscriber;
import com.norlania.dealer.terminal_dealer.SelectTownActivity;
import com.norlania.dealer.terminal_dealer.TerminalVisitFragActivity;
import com.norlania.dealer.util.MyHttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class TerFrag3VillageCover extends Fragment implements View.OnClickListener {
    private View rootView;
    private TerminalVisitFragActivity parentActivity;
    private ListView listView;
    RefreshLayout refreshLayout;
    private CommonAdapter<TerminalCoverVillage> commonAdapter;
    /**
     * Backing list shared with commonAdapter; load changes it in place and then notifies the
     * adapter, so this reference must never be replaced.
     */
    private List<TerminalCoverVillage> data = new ArrayList<>();
    /**
     * 1-based number of the page most recently requested; load and both of its callbacks read and
     * adjust it.
     */
    private int page = 1;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept as the Context for the adapter, toasts and progress dialogs; the cast assumes the
        // fragment is hosted by TerminalVisitFragActivity.
        parentActivity = (TerminalVisitFragActivity) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView survives view destruction, so inflating, adapter setup and the first
        // auto-refresh happen only once per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_terminal_visit_village_cover, null);
            initView();
            initList();
        }
        // A cached rootView may still be attached to the container of an earlier view, and Android
        // refuses to add a view that already has a parent.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        // On first creation initView has already registered, so this only registers again after
        // onDestroyView unregistered; a second register on a subscriber that is already registered
        // makes EventBus throw.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return rootView;
    }

    private void initView() {
        rootView.findViewById(R.id.btnSubmit).setOnClickListener(this);
        rootView.findViewById(R.id.btn_add).setOnClickListener(this);
        EventBus.getDefault().register(this);
    }

    private void initList() {
        initRefreshLayout();
        listView = rootView.findViewById(R.id.list);
        commonAdapter = new CommonAdapter<TerminalCoverVillage>(parentActivity, data, R.layout.item_terminal_cover_village_select) {
            @Override
            public void convert(ViewHolder holder, TerminalCoverVillage item) {
                holder.setText(R.id.txtTownName, StringUtil.isNull(item.getTownName(), ""));
                holder.setText(R.id.txtVillageName, StringUtil.isNull(item.getVillageName(), ""));
                // Every row in the list is a covered village, so its cover box is shown checked.
                holder.getView(R.id.check_villagecover).setSelected(true);
                // isBoruocun "1" marks the village as weak; any other value clears the weak box.
                if (item.getIsBoruocun().equals("1")) {
                    holder.getView(R.id.check_isweakVillage).setSelected(true);
                } else {
                    holder.getView(R.id.check_isweakVillage).setSelected(false);
                }

                View viewVillage = holder.getConvertView().findViewById(R.id.villagecover);
                viewVillage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The row position is read from the tag at click time because ListView
                        // recycles row views, and the tag is reset on each bind.
                        int position = (int) v.getTag();
                        TerminalCoverVillage item = data.get(position);
                        // A delete sends the cover record's id, while the weak-flag toggle below
                        // sends the village id.
                        editVillageCover(item.getId(), false, true);
                    }
                });
                viewVillage.setTag(holder.getPosition());

                View viewisWeak = holder.getConvertView().findViewById(R.id.isWeakVillage);
                viewisWeak.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = (int) v.getTag();
                        TerminalCoverVillage item = data.get(position);
                        // Sends the opposite of the current flag: a row with "1" is posted with
                        // "0", and any other value is posted with "1".
                        if (item.getIsBoruocun().equals("1")) {
                            editVillageCover(item.getVillageId(), false, false);
                        } else {
                            editVillageCover(item.getVillageId(), true, false);
                        }
                    }
                });
                viewisWeak.setTag(holder.getPosition());

            }
        };
        listView.setAdapter(commonAdapter);
        refreshLayout.autoRefresh();//第一次进入触发自动刷新
    }

    private void initRefreshLayout() {
        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A pull-down refresh and autoRefresh both land here and restart from page 1.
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
     * isAdd true fetches the next page and appends it, while false resets to page 1 and replaces
     * all rows; failures undo the page step only for load-more.
     */
    private void load(final boolean isAdd) {
        if (isAdd) {
            page++;
        } else {
            page = 1;
        }
        // Captures the page this request is for, so the reply can tell whether a later refresh or
        // load-more has moved page since it was sent.
        final int requestPage = page;

        JSONObject object = new JSONObject();
        try {
            object.put("terminalId", TerminalVisitFragActivity.terminal.getId());
            object.put("page.pageNo", page);
            object.put("page.pageSize", Constant.LIMIT);

            JSONObject jsonObject = MyHttpUtil.getJsonObjWithLogin(parentActivity, object);
            DataManager manager = new DataManager(getActivity());
            manager.loadPostJsonInfoWithJson("https://ebsc.dealer.example/prod-api/appdealer/api/terminal/cover_village/list", jsonObject.toString())
                    .subscribe(new HttpSubscriber<String>() {
                        @Override
                        public void onNext(String s) {
                            // The same callback serves both gestures, so both indicators are
                            // stopped whichever one started the request.
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();
                            BaseResponse baseResponse = new Gson().fromJson(s, BaseResponse.class);
                            // Status 0 is the success case; only then is the body parsed again
                            // into the typed response that carries the rows and page info.
                            if (baseResponse.getStatus() == 0) {
                                TerminalCoverVillageResponse response = new Gson().fromJson(s, TerminalCoverVillageResponse.class);
                                // A null data list leaves both the rows and page unchanged.
                                if (response.getData() != null) {
                                    if (isAdd) {
                                        // A load-more reply is appended only if the server echoes
                                        // the page that is current now. For example, if a refresh
                                        // reset page to 1 while page 3 was loading, the page 3
                                        // rows are dropped. Any other mismatched reply is
                                        // dropped too, and the page steps back.
                                        if (response.getPage().getPageNo() == page) {
                                            data.addAll(response.getData());
                                        } else if (page == requestPage) {
                                            page--;
                                        }
                                    } else {
                                        // A refresh replaces all rows, so rows from earlier pages
                                        // do not linger.
                                        data.clear();
                                        data.addAll(response.getData());
                                    }
                                    commonAdapter.notifyDataSetChanged();
                                }
                            } else {
                                // A failed load-more undoes its page step so that retrying
                                // requests the same page; a refresh is already at 1.
                                if (isAdd) {
                                    page--;
                                }
                                Toast.makeText(parentActivity, "" + baseResponse.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(Throwable t) {
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();
                            // Same rollback as a rejected reply: only load-more moved page
                            // forward, so only it steps back.
                            if (isAdd) {
                                page--;
                            }
                            super.onError(t);
                            Toast.makeText(parentActivity, R.string.error_500, Toast.LENGTH_SHORT).show();
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only shows a confirmation; each add, delete or flag change has already been sent to
            // the server when it was made.
            case R.id.btnSubmit://保存
                Toast.makeText(parentActivity, "已保存", Toast.LENGTH_SHORT).show();
                break;
            case R.id.btn_add://添加村庄

                // Choosing towns needs the dealer id, which is passed under the extra key
                // "dearId"; without a dealer the user is only told to set one first.
                if (TerminalVisitFragActivity.terminal.getDealerId() != null) {
                    startActivity(new Intent(parentActivity, SelectTownActivity.class).putExtra("dearId", TerminalVisitFragActivity.terminal.getDealerId()));
                } else {
                    Toast.makeText(parentActivity, "请先设置经销商", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }


    /**
     * Adds one covered village with the weak flag "0"; onMessageEvent calls it once per selected
     * Area, so N areas mean N posts, N dialogs and up to N reloads.
     */
    private void saveVillageCover(String villageId) {
        JSONObject object = new JSONObject();
        try {
            object.put("terminalId", TerminalVisitFragActivity.terminal.getId());
            object.put("isBoruocun", "0");
            object.put("villageId", villageId);
            JSONObject jsonObject = MyHttpUtil.getJsonObjWithLogin(parentActivity, object);
            DataManager manager = new DataManager(getActivity());

            // Each call shows its own progress dialog, and both callbacks dismiss it.
            Dialog dialog = ProgressUtil.createDialogCancle(parentActivity, "正在连接");
            dialog.show();

            manager.loadPostJsonInfoWithJson("https://ebsc.dealer.example/prod-api/appdealer/api/terminal/cover_village/cover", jsonObject.toString())
                    .subscribe(new HttpSubscriber<String>() {
                        @Override
                        public void onNext(String s) {
                            dialog.dismiss();
                            BaseResponse baseResponse = new Gson().fromJson(s, BaseResponse.class);
                            if (baseResponse.getStatus() == 0) {
                                load(false);
                            } else {
                                Toast.makeText(parentActivity, "" + baseResponse.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                            // Runs on success and on a rejected reply alike; on success the
                            // adapter is notified again when the reload finishes.
                            commonAdapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onError(Throwable t) {
                            dialog.dismiss();
                            super.onError(t);
                            Toast.makeText(parentActivity, R.string.error_500, Toast.LENGTH_SHORT).show();
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * With isDel true, sends delFlag "1" and the cover record id; otherwise sends the weak flag as
     * "1" or "0" with id taken as the village id, and both cases go to the cover endpoint.
     */
    private void editVillageCover(String id, boolean isBoruocun, boolean isDel) {
        JSONObject object = new JSONObject();
        try {
            object.put("terminalId", TerminalVisitFragActivity.terminal.getId());
            if (isDel) {
                object.put("delFlag", "1");//只删除
                object.put("id", id);
            } else {
                if (isBoruocun) {//修改
                    object.put("isBoruocun", "1");
                } else {
                    object.put("isBoruocun", "0");
                }
                object.put("villageId", id);
            }

            JSONObject jsonObject = MyHttpUtil.getJsonObjWithLogin(parentActivity, object);
            DataManager manager = new DataManager(getActivity());

            Dialog dialog = ProgressUtil.createDialogCancle(parentActivity, "正在连接");
            dialog.show();
            manager.loadPostJsonInfoWithJson("https://ebsc.dealer.example/prod-api/appdealer/api/terminal/cover_village/cover", jsonObject.toString())
                    .subscribe(new HttpSubscriber<String>() {
                        @Override
                        public void onNext(String s) {
                            dialog.dismiss();
                            BaseResponse baseResponse = new Gson().fromJson(s, BaseResponse.class);
                            if (baseResponse.getStatus() == 0) {
                                // Reloading page 1 drops any pages appended by load-more and shows
                                // the rows as the server now holds them.
                                load(false);
                            } else {
                                Toast.makeText(parentActivity, "" + baseResponse.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                            commonAdapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onError(Throwable t) {
                            dialog.dismiss();
                            super.onError(t);
                            Toast.makeText(parentActivity, R.string.error_500, Toast.LENGTH_SHORT).show();
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Delivered on the main thread, so the dialogs and list updates started from here touch views
     * safely.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent messageEvent) {
        // Only msg 1 is handled here, and its payload is taken to be a List of Area; other
        // messages are ignored.
        if (messageEvent.getMsg() == 1) {
            List<Area> temp = (List<Area>) messageEvent.getObj();
            // Each area is posted separately, with no batching and no check for villages that are
            // already covered.
            for (Area area : temp) {
                saveVillageCover(area.getId());
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This matches the register call made for each view in onCreateView, so events stop once the view is gone.
        EventBus.getDefault().unregister(this);
    }
}
