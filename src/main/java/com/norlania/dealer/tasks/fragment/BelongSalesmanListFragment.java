/*
 * Shows a pageable, searchable list of salesmen inside SelectTaskPersonActivity and lets the user
 * tick at most one of them as the task receiver. A pull to refresh or the search button calls
 * load(false), which posts the search text and login name and replaces the list. Reaching the end
 * calls load(true), which appends the next page. The chosen user lives in the activity's static
 * select_ list, and that list and selectSalesman are both checked before any new pick.
 */
package com.norlania.dealer.tasks.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.bigtotoro.adapter.CommonAdapter;
import com.bigtotoro.adapter.ViewHolder;
import com.bigtotoro.util.DeviceUtil;
import com.bigtotoro.util.ProgressUtil;
import com.bigtotoro.util.SharedPreferencesUtil;
import com.flyco.tablayout.CommonTabLayout;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.norlania.dealer.Constant;
import com.norlania.dealer.R;
import com.norlania.dealer.models.BaseResponse;
import com.norlania.dealer.models.TaskPersonListResponse;
import com.norlania.dealer.models.User;
import com.norlania.dealer.net.DataManager;
import com.norlania.dealer.net.HttpSubscriber;
import com.norlania.dealer.tasks.SelectTaskPersonActivity;
import com.norlania.dealer.util.MyHttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BelongSalesmanListFragment extends Fragment implements View.OnClickListener {
    private ViewPager mViewPager;
    private CommonTabLayout mTableLayout;

    private View rootView;

    private EditText editName;
    private ListView list;
    private CommonAdapter<User.UserBean> commonAdapter;
    private List<User.UserBean> dataBeans = new ArrayList<>();
    private SelectTaskPersonActivity parentActivity;
    RefreshLayout refreshLayout;
    private EditText et_name;
    private String loginName;
    private String tag = getClass().getName();
    private Dialog dialog;

    private String searchTotal = "";
    /**
     * One-based number of the page last asked for; load moves it before each request and steps it
     * back when a load-more fails.
     */
    private int page = 1;

    private String name = "";
    private String status;
    private String audit;
    private String dealerId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(tag, "onCreateView");
        // The inflated view is kept across calls to onCreateView, so initView and initList run
        // only once and the loaded list survives.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_select_task_belong_sales_man, null);
            initView();
            initList();
        }
        // A view can have only one parent, so a cached view still attached to its previous
        // container is detached before it is returned again.
        ViewGroup p = (ViewGroup) rootView.getParent();
        if (p != null) {
            p.removeView(rootView);
        }
        return rootView;
    }

    private void initView() {
        // Requires the host activity to be SelectTaskPersonActivity; the cast fails otherwise.
        parentActivity = (SelectTaskPersonActivity) getActivity();
        mViewPager = parentActivity.viewPager;
        mTableLayout = parentActivity.tabLayout;
        editName = (EditText) rootView.findViewById(R.id.et_name);
        // Must run before initList, which calls autoRefresh on the layout set up here.
        initRefreshLayout();
    }

    private void initList() {
        loginName = SharedPreferencesUtil.get(getActivity(), "name");
        list = (ListView) rootView.findViewById(R.id.list);
        commonAdapter = new CommonAdapter<User.UserBean>(getActivity(), dataBeans, R.layout.item_user_select) {
            @Override
            public void convert(ViewHolder v, User.UserBean bean) {
                v.setText(R.id.name, "" + bean.getNickName());
                ImageView check = (ImageView) v.getConvertView().findViewById(R.id.check);
                // Rows are ticked by List.contains, which uses equals on the bean, while clicks
                // test membership by user id through isContain.
                if (SelectTaskPersonActivity.select_.contains(bean))
                    check.setImageResource(R.drawable.checkbox_red);
                else
                    check.setImageResource(R.drawable.checkbox_white);
            }
        };
        list.setAdapter(commonAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                User.UserBean bean = dataBeans.get(position);
                if (isContain(bean)) {
                    SelectTaskPersonActivity.select_.remove(bean);
                } else {
                    // Allows at most one receiver overall: if select_ or the activity's
                    // selectSalesman already holds anyone, the tap is refused with a toast saying
                    // only one receiver may be chosen.
                    if (SelectTaskPersonActivity.selectSalesman.size() >= 1 || SelectTaskPersonActivity.select_.size() >= 1) {
                        Toast.makeText(getActivity(), "任务接收人只能选择一个", Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        SelectTaskPersonActivity.select_.add(bean);
                    }
                }
                commonAdapter.notifyDataSetChanged();

            }
        });
        // Starts the first load, because autoRefresh fires the OnRefreshListener, which calls
        // load(false).
        refreshLayout.autoRefresh();

        rootView.findViewById(R.id.iv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // searchTotal keeps the trimmed text, but load reads the text field again itself
                // when it builds the request.
                searchTotal = editName.getText().toString().trim();
                DeviceUtil.hideKeyBoard(editName, getActivity());
                refreshLayout.autoRefresh();
            }
        });

    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Matches by userId and calls equals on each selected bean's id, so a selected bean with a
     * null id throws here.
     */
    public boolean isContain(User.UserBean bean) {
        for (User.UserBean bean_ : SelectTaskPersonActivity.select_) {
            if (bean_.getUserId().equals(bean.getUserId())) {
                return true;
            }
        }
        return false;
    }


    private void load(final boolean isMore) {
        if (isMore) {
            page++;
        } else {
            page = 1;
        }
        // Snapshot of the page this call asked for; the callbacks compare it with the field page,
        // which a later call may have moved in the meantime.
        final int requestPage = page;

        JSONObject param = new JSONObject();
        try {
            param.put("page.pageNo", page);
            param.put("page.pageSize", Constant.LIMIT);
            param.put("searchTotal", editName.getText().toString().trim());
            param.put("loginName", loginName);

            JSONObject resultParam = MyHttpUtil.getJsonObjWithLogin(getActivity(), param);
            Log.e("json", resultParam.toString());
            dialog = ProgressUtil.createDialog(getActivity(), "正在连接");
            dialog.show();
            new DataManager(getActivity())
                    .loadPostJsonInfoWithJson("https://api.dealer.example/prod-api/appdealer/api/saleman/list", resultParam.toString())
                    .subscribe(new HttpSubscriber<String>() {
                        @Override
                        public void onNext(String s) {
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();
                            dialog.dismiss();
                            BaseResponse baseResponse = new Gson().fromJson(s, BaseResponse.class);
                            // Status 0 means success, and the body is then parsed a second time as
                            // the typed list response.
                            if (baseResponse != null && baseResponse.getStatus() == 0) {
                                TaskPersonListResponse response = new Gson().fromJson(s, TaskPersonListResponse.class);
                                if (response.getData() != null) {
                                    // Example: from page 1 a load-more sets page and requestPage
                                    // to 2, and a reply for page 2 is appended. A reply naming
                                    // page 3 while page is still 2 steps page back to 1. If a
                                    // refresh set page to 1 before the reply came, page differs
                                    // from requestPage and nothing changes.
                                    if (isMore) {
                                        // ignore stale pages; any other mismatched page is
                                        // ignored too and the page steps back
                                        if (response.getPage().getPageNo() == page)
                                            dataBeans.addAll(response.getData());
                                        else if (page == requestPage)
                                            page--;
                                    } else {
                                        dataBeans.clear();
                                        // A refresh or search also empties the shared selection in
                                        // select_, so any earlier pick is dropped.
                                        SelectTaskPersonActivity.select_.clear();
                                        dataBeans.addAll(response.getData());

                                    }

                                    commonAdapter.notifyDataSetChanged();
                                }
                            } else {
                                // On a non-zero status a load-more gives its page number back; a
                                // null envelope shows no toast.
                                if (isMore) {
                                    page--;
                                }
                                if (baseResponse != null)
                                    Toast.makeText(getActivity(), "" + baseResponse.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();
                            // Network or parse errors likewise undo a load-more's page step.
                            if (isMore) {
                                page--;
                            }
                            dialog.dismiss();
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
