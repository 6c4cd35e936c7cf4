/*
 * Shows the members returned by the saleman/list endpoint for takeStatus "1" in one unpaged
 * request. It refreshes on pull-down, on search and when an EventBus MessageEvent with msg 1 is
 * posted. The fragment is registered on the default EventBus from its first onCreateView until
 * onDestroy. The search bar is shown only under team.MyTeamActivity. Each row shows an initial
 * avatar, the name and the phone number, with buttons to push a task or view visit records, and
 * tapping the row opens MemberInfoActivity with the userId.
 */
package com.norlania.dealer.team;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.bigtotoro.adapter.CommonAdapter;
import com.bigtotoro.adapter.ViewHolder;
import com.bigtotoro.util.ProgressUtil;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.norlania.dealer.R;
import com.norlania.dealer.eventbus.MessageEvent;
import com.norlania.dealer.models.TaskPersonListResponse;
import com.norlania.dealer.models.User;
import com.norlania.dealer.net.DataManager;
import com.norlania.dealer.net.HttpSubscriber;
import com.norlania.dealer.tasks.AddTaskActivity;
import com.norlania.dealer.util.MyHttpUtil;
import com.norlania.dealer.widget.CircleTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class FreeMemberFragment extends Fragment {
    private EditText editText;
    private View view;
    private Dialog dialog;
    /**
     * Public field. It is set in initRefreshLayout to the current view's layout and used by
     * onMessageEvent to reload.
     */
    public RefreshLayout refreshLayout;
    private CommonAdapter<User.UserBean> commonAdapter;
    private List<User.UserBean> data = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_free_member, container, false);
        // Progress dialog that getInfo dismisses when a response arrives in onNext.
        dialog = ProgressUtil.createDialog(getActivity(), "请稍后");
        // Pairs with unregister in onDestroy. EventBus rejects a second registration of the same
        // subscriber, so registration is skipped when the view is recreated.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        editText = view.findViewById(R.id.edit_name);
        // getLocalClassName is relative to the app package, so the search controls appear only
        // under team.MyTeamActivity. Elsewhere the search text stays empty.
        if ("team.MyTeamActivity".equals(Objects.requireNonNull(getActivity()).getLocalClassName())) {
            view.findViewById(R.id.llSearch).setVisibility(View.VISIBLE);
            view.findViewById(R.id.iv_search).setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getInfo();
                }
            } );
        }
        initList();
        initRefreshLayout();

        return view;
    }

    private void initList() {
        // Four avatar colours. Each bind picks one at random, so a row's colour can change when it
        // is rebound.
        final int[] color = {getResources().getColor(R.color.colorPrimary), getResources().getColor(R.color.btn_01),
                getResources().getColor(R.color.lightgreen), getResources().getColor(R.color.pink)};
        final ListView listView = view.findViewById(R.id.list);
        commonAdapter = new CommonAdapter<User.UserBean>(getActivity(), data, R.layout.item_home_member) {
            @Override
            public void convert(ViewHolder holder, final User.UserBean dataBean) {
                // The avatar shows the first character of the nick name, or a placeholder for a
                // null or empty name. The name and phone fall back to blank.
                holder.setText(R.id.tvLastName, StringUtils.isEmpty(dataBean.getNickName()) ? "？" : dataBean.getNickName().substring(0, 1))
                        .setText(R.id.tvName, (StringUtils.isEmpty(dataBean.getNickName()) ? "" : dataBean.getNickName()))
                        .setText(R.id.tvPhone, !StringUtils.isEmpty(dataBean.getPhonenumber()) ? dataBean.getPhonenumber() : "");
                ((CircleTextView) holder.getView(R.id.tvLastName)).setBackgroundColor(color[new Random().nextInt(4)]);
                // The listeners are set again on each bind with the final dataBean.
                // AddTaskActivity gets the whole bean under "user", and TeamVisitListActivity gets
                // the user name under "id".
                holder.setOnClickListener(R.id.btnPushTask, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(getActivity(), AddTaskActivity.class).putExtra("user", dataBean));
                    }
                });
                holder.setOnClickListener(R.id.btnVisitRecord, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(getActivity(), TeamVisitListActivity.class).putExtra("id", dataBean.getUserName()));
                    }
                });
            }
        };
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position indexes data directly, since the list has no header views. Only
                // the userId is passed on.
                startActivity(new Intent(getActivity(), MemberInfoActivity.class).putExtra("userId", data.get(position).getUserId()));
            }
        });

        listView.setAdapter(commonAdapter);
    }


    /**
     * Same request as the busy-member list but with takeStatus "1". A success replaces all rows,
     * and a nonzero status keeps them and shows the server's message.
     */
    private void getInfo() {
        JSONObject object = new JSONObject();
        try {
            object.put("takeStatus", "1");
            object.put("searchTotal", editText.getText().toString());
            JSONObject jsonObjWithLogin = MyHttpUtil.getJsonObjWithLogin(getActivity(), object);

            DataManager manager = new DataManager(getContext());
            manager.loadPostJsonInfoWithJson("https://api.dealer.example/prod-api/appdealer/api/saleman/list", jsonObjWithLogin.toString()).subscribe(new HttpSubscriber<String>() {
                @Override
                public void onNext(String s) {
                    // The indicator is stopped before the status check, so it ends whether the
                    // server accepts or rejects the request.
                    refreshLayout.finishRefresh();

                    dialog.dismiss();
                    TaskPersonListResponse response = new Gson().fromJson(s, TaskPersonListResponse.class);
                    if (response.getStatus() == 0) {
                        data.clear();
                        data.addAll(response.getData());
                        commonAdapter.notifyDataSetChanged();
                    } else {
                        ToastUtils.showShort("" + response.getMsg());
                    }

                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    // On a network error the current rows stay and a generic error toast is shown.
                    refreshLayout.finishRefresh();
                    ToastUtils.showShort(R.string.error_500);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initRefreshLayout() {
        refreshLayout = view.findViewById(R.id.refreshLayout);
        //下拉刷新
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getInfo();
            }
        });
        refreshLayout.setEnableLoadMore(false);//禁止加载更多
        // Fires onRefresh and so the first getInfo, after initList has set up the adapter that the
        // response updates.
        refreshLayout.autoRefresh();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Registration spans view recreations until the fragment itself is destroyed. Events
        // arriving in that time act on refreshLayout, which points at the most recently created
        // view.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // Only msg 1 triggers a reload, and other values are ignored. ThreadMode.MAIN delivers on
        // the UI thread, so autoRefresh can touch the views, and it goes through the refresh
        // listener to getInfo.
        if (event.getMsg() == 1) {
            refreshLayout.autoRefresh();
        }
    }
}
