/*
 * Shows a paged, pull-to-refresh list of towns and their empty-village counts on page 1 of the
 * EmptyAreaMainActivity pager. Setup matches the village list: initView takes the host's pager,
 * tab layout, query and the user's dealer, and initList wires the refresh hooks and adapter. load
 * sends only the search text, an optional brand, the dealer and paging, and ignores the
 * organisation and region filters. A pull replaces the rows, scrolls to the top and toasts the
 * total count, while a load-more appends only while the server's total is larger than the number
 * of rows held.
 */
package com.norlania.dealer.empty_area;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigtotoro.adapter.CommonAdapter;
import com.bigtotoro.adapter.ViewHolder;
import com.bigtotoro.util.StringUtil;
import com.flyco.tablayout.CommonTabLayout;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.norlania.dealer.Constant;
import com.norlania.dealer.R;
import com.norlania.dealer.models.BaseQueryModel;
import com.norlania.dealer.models.BaseResponse;
import com.norlania.dealer.models.EmptyTown;
import com.norlania.dealer.models.EmptyTownListResponse;
import com.norlania.dealer.models.User;
import com.norlania.dealer.models.UserSingle;
import com.norlania.dealer.net.DataManager;
import com.norlania.dealer.net.HttpSubscriber;
import com.norlania.dealer.util.MyHttpUtil;
import com.norlania.dealer.util.MyStringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EmptyAreaFrag1Town extends Fragment {
    private View rootView;
    private EmptyAreaMainActivity parentActivity;
    private User user;
    private TextView txtEmptyVillage, txtTownName, txtTown;
    private CommonAdapter<EmptyTown> commonAdapter;
    private ListView listView;
    /**
     * Backing list for commonAdapter, changed in place by load.
     */
    private List<EmptyTown> data = new ArrayList<>();
    RefreshLayout refreshLayout;
    /**
     * 1-based page of the latest request, moved by load and rolled back on failure.
     */
    private int page = 1;
    private String kjDealer;
    public CommonTabLayout mTabLayout;
    public ViewPager mViewPager;
    private BaseQueryModel mQuery;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built once and reused; detach it from any previous parent first
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_emptyarea_town, null);
            initView();
            initList();
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null)
            parent.removeView(rootView);
        return rootView;
    }

    private void initView() {
        // Casting here requires the host to be EmptyAreaMainActivity.
        parentActivity = (EmptyAreaMainActivity) getActivity();
        mViewPager = parentActivity.viewPager;
        mTabLayout = parentActivity.tabLayout;
        mQuery = parentActivity.query;
        user = UserSingle.getInstance().getUser(parentActivity);
        kjDealer = user.getSysUser().getDealer();
    }

    private void initList() {
        initRefreshLayout();
        listView = rootView.findViewById(R.id.list);
        commonAdapter = new CommonAdapter<EmptyTown>(getActivity(), data, R.layout.item_empty_town) {
            @Override
            public void convert(ViewHolder holder, EmptyTown item) {
                holder.setText(R.id.txtTownName, MyStringUtils.isNull(item.getKjTowninfoName(), "--"));

                if (item.getBlankVillageNum() != null) {
                    // A missing count is shown as "0" instead of "--".
                    holder.setText(R.id.txtEmptyVillage, MyStringUtils.isNull(item.getBlankVillageNum(), "0"));
                } else {
                    holder.setText(R.id.txtEmptyVillage, "0");
                }

                // Region name falls back to "--" through a different helper than the other fields.
                holder.setText(R.id.txtTown, StringUtil.isNull(item.getKjRegionName(), "--"));
            }
        };
        listView.setAdapter(commonAdapter);
        // Triggers the first load only when the pager is already on this fragment's page, index 1.
        if (mViewPager.getCurrentItem() == 1) {
            refreshLayout.autoRefresh();
        }
    }

    /**
     * A pull resets to page 1 and replaces the rows, and a load-more advances page and appends.
     */
    private void load(boolean addData) {
        if (addData) {
            page++;
        } else {
            page = 1;
        }
        JSONObject json = new JSONObject();
        try {
            if (!mQuery.search.equals("")) {
                json.put("searchTotal", mQuery.search);
            }

            // Reads the host's current query, while mQuery is the object captured in initView; the
            // two differ only if the host assigns a new query object.
            if (parentActivity.query.brand != null) {
                json.put("brandId", parentActivity.query.brand.getValue());
            }
            json.put("kjDealer", kjDealer);
            json.put("page.pageNo", page);
            json.put("page.pageSize", Constant.LIMIT);
            json = MyHttpUtil.getJsonObjWithLogin(getActivity(), json);
            DataManager manager = new DataManager(getActivity());
            manager.loadPostJsonInfoWithJson("https://api.dealer.example/prod-api/appdealer/api/blankVillage/get_blankTownList",
                    json.toString()).subscribe(new HttpSubscriber<String>() {
                @Override
                public void onNext(String s) {
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    BaseResponse response = new Gson().fromJson(s, BaseResponse.class);
                    if (response.getStatus() == 0) {
                        EmptyTownListResponse response1 = new Gson().fromJson(s, EmptyTownListResponse.class);
                        if (addData) {
                            // Appends only while more rows remain. For example, with a total of 45
                            // and 40 rows held, the page is added, but once 45 are held further
                            // pages are dropped.
                            if (response1.getPage() != null && response1.getPage().getTotalSize() > data.size()) {
                                data.addAll(response1.getData());
                            }
                        } else {
                            data.clear();
                            data.addAll(response1.getData());
                            // Scrolls back to the first row after a pull so the user sees the
                            // start of the new results.
                            listView.setSelection(0);

                            if (response1.getPage() != null) {
                                if (getActivity() != null) {
                                    // Shows the server's total row count after each pull.
                                    Toast.makeText(getActivity(), "共" + response1.getPage().getTotalSize() + "条", Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                        commonAdapter.notifyDataSetChanged();

                    } else {
                        if (addData) {
                            // Unlike the village list, the rollback here happens whether or not a
                            // later load has changed page since.
                            page--;
                        }
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), "" + response.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    if (addData) {
                        // Rolls back a failed load-more in the same way, so the next load-more
                        // asks for the same page.
                        page--;
                    }
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), R.string.error_500, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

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
}
