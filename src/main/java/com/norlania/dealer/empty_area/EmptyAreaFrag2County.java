/*
 * Shows a paged, pull-to-refresh list of EmptyRegion rows fetched from the blank-region list
 * endpoint, inside EmptyAreaMainActivity's pager. onCreateView inflates the layout once and caches
 * it. initView takes the host's pager, tab bar and shared query, and initList wires up the refresh
 * layout and the adapter. Pull-down calls load(false) to replace the rows from page 1, and pull-up
 * calls load(true) to append the next page. The adapter and load share the data list, which load
 * changes in place before calling notifyDataSetChanged.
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
import com.flyco.tablayout.CommonTabLayout;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.norlania.dealer.Constant;
import com.norlania.dealer.R;
import com.norlania.dealer.models.BaseQueryModel;
import com.norlania.dealer.models.BaseResponse;
import com.norlania.dealer.models.EmptyRegion;
import com.norlania.dealer.models.EmptyRegionListResponse;
import com.norlania.dealer.net.DataManager;
import com.norlania.dealer.net.HttpSubscriber;
import com.norlania.dealer.util.MyHttpUtil;
import com.norlania.dealer.util.MyStringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EmptyAreaFrag2County extends Fragment {

    RefreshLayout refreshLayout;
    private ListView listView;
    private CommonAdapter<EmptyRegion> commonAdapter;
    private EmptyAreaMainActivity parentActivity;
    private View rootView;
    private BaseQueryModel mQuery;
    /**
     * Backing list handed to the adapter. load clears or extends this same instance, so replacing
     * it would leave the adapter showing the old list.
     */
    private List<EmptyRegion> data = new ArrayList<>();
    public ViewPager mViewPager;
    /**
     * Page number of the newest request, starting at 1. load moves it before sending and steps it
     * back when an append fails.
     */
    private int page = 1;
    private TextView txtCounty;
    private TextView txtTown;
    private TextView txtVillageQuantity;
    public CommonTabLayout mTabLayout;

    public EmptyAreaFrag2County() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is built once and reused when the pager recreates this fragment's view, so
        // initView and initList run only on the first call.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_emptyarea_county,
                    null);
             initView();
            initList();
        }
        // A reused view can still be attached to its old container. It is detached first because
        // adding a view that already has a parent throws IllegalStateException.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void initView() {
        // The cast throws ClassCastException if any other activity hosts this fragment.
        parentActivity = (EmptyAreaMainActivity) getActivity();
        mViewPager = parentActivity.viewPager;
        mTabLayout = parentActivity.tabLayout;

        // This is the same object as parentActivity.query, so search text the activity writes
        // there is seen here without copying.
        mQuery = parentActivity.query;

    }

    private void initList() {
        // Must run before the autoRefresh call below, which uses refreshLayout.
        initRefreshLayout();
        listView = (ListView) rootView.findViewById(R.id.list);
        commonAdapter = new CommonAdapter<EmptyRegion>(getActivity(),
                data, R.layout.item_empty_county) {
            @Override
            public void convert(ViewHolder holder, final EmptyRegion entity) {
                holder.setText(R.id.txtCounty, MyStringUtils.isNull(entity.getKjRegionName(), "--"));
                holder.setText(R.id.txtTown, MyStringUtils.isNull(entity.getTownNum(), "--"));
                holder.setText(R.id.brand, MyStringUtils.isNull(entity.getBrandName(), ""));
                // A null village count is shown as "0".
                if (entity.getBlankVillageNum() != null) {
                holder.setText(R.id.txtVillageQuantity, MyStringUtils.isNull(entity.getBlankVillageNum(), "0"));
                } else {
                    holder.setText(R.id.txtVillageQuantity, "0");
                }
            }
        };
        listView.setAdapter(commonAdapter);
        // A first load starts by itself only when the host pager is already on item 2 during
        // setup. Otherwise it waits for a pull or for an autoRefresh from the activity.
        if (mViewPager.getCurrentItem() == 2) {
            refreshLayout.autoRefresh();
        }

    }

    private void load(final boolean append) {
        // Example: after pages 1 to 3 are loaded, a pull-up sends pageNo 4; a pull-down resets to
        // 1.
        if (append)
            page++;
        else
            page = 1;
        // Captures the page this call asked for, so the reply handler can tell whether a newer
        // request has moved page since.
        final int requestPage = page;
        JSONObject object = new JSONObject();

        try {
            // An empty search sends no searchTotal key at all.
            if (!mQuery.search.equals(""))
                object.put("searchTotal", mQuery.search);
            if (parentActivity.query.brand != null)
                object.put("brandId", parentActivity.query.brand.getValue());
            //分页^
            object.put("page.pageNo", page);
            object.put("page.pageSize", Constant.LIMIT);
            // The body is passed through MyHttpUtil.getJsonObjWithLogin, and the result is posted
            // as a JSON string.
            JSONObject jsonObject = MyHttpUtil.getJsonObjWithLogin(getActivity(), object);
            DataManager dataManager = new DataManager(getActivity());
            dataManager.loadPostJsonInfoWithJson(
                    "https://api.dealer.example/prod-api/appdealer/api/blankVillage/get_blankRegionList",
                    jsonObject.toString()
            ).subscribe(new HttpSubscriber<String>() {
                @Override
                public void onNext(String s) {
                    // Both indicators are stopped whichever one started the request, since the
                    // same handler serves refresh and load-more.
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();

                    BaseResponse baseResponse = new Gson().fromJson(s, BaseResponse.class);
                    // Status 0 is the only value treated as success; any other value shows the
                    // server's message instead.
                    if (baseResponse.getStatus() == 0) {
                        EmptyRegionListResponse response = new Gson().fromJson(s, EmptyRegionListResponse.class);
                        if (append) {
                            // Rows are added only if the echoed page number matches the one last
                            // requested. A reply for another page is dropped and the page is
                            // stepped back.
                            if (response.getPage().getPageNo() == page) {
                                data.addAll(response.getData());
                            } else if (page == requestPage) {
                                page--;
                            }
                        } else {
                            data.clear();
                            data.addAll(response.getData());
                            // Scrolls back to the first row after a full reload, and the toast
                            // shows the total count from the reply.
                            listView.setSelection(0);
                            // getActivity() returns null once the fragment is detached, which can
                            // happen before a slow reply arrives.
                            if (getActivity() != null)
                                Toast.makeText(getActivity(), "共" + response.getPage().getTotalSize() + "条", Toast.LENGTH_LONG).show();
                        }
                        commonAdapter.notifyDataSetChanged();
                    } else {
                        // Undoes the increment so that the next pull-up asks for the same page
                        // again.
                        if (append)
                            page--;
                        if (getActivity() != null)
                            Toast.makeText(getActivity(), "" + baseResponse.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    if (append)
                        page--;
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    if (getActivity() != null)
                        Toast.makeText(getActivity(), R.string.error_500, Toast.LENGTH_SHORT).show();
                }
            });
        } catch (JSONException e) {
            // On a JSON build error nothing is sent, and the exception is only logged.
            e.printStackTrace();
        }
    }

    private void initRefreshLayout() {
        refreshLayout = (RefreshLayout) rootView.findViewById(R.id.refreshLayout);
        // Pull-down replaces the list from page 1; pull-up appends the next page.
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
