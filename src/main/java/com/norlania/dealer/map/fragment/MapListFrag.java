/*
 * Loads, pages and shows one tab's items, with the tab fixed by each subclass's index().
 * onCreateView builds the list and a refresh layout where pull-to-refresh loads page 1 and
 * load-more loads the next page, then starts a refresh at once. load takes the centre and the
 * query from the host MapItemListActivity, builds the body with param and adds the login through
 * MyHttpUtil before posting. On status 0 the page replaces or extends data, page advances, and
 * load-more is switched off at the last page.
 */
package com.norlania.dealer.map.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.bigtotoro.adapter.CommonAdapter;
import com.bigtotoro.adapter.ViewHolder;
import com.google.gson.Gson;
import com.norlania.dealer.Constant;
import com.norlania.dealer.R;
import com.norlania.dealer.map.MapItemListActivity;
import com.norlania.dealer.models.BaseQueryModel;
import com.norlania.dealer.models.BaseResponse;
import com.norlania.dealer.models.MapItem;
import com.norlania.dealer.models.MapItemListResponse;
import com.norlania.dealer.models.UserSingle;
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
 * One tab of MapItemListActivity: the items of one kind near the host's currentLocation, nearest
 * first, 20 a page, filtered by the host's query (radius in query.distance, name in query.search).
 */
public abstract class MapListFrag extends Fragment {
    /** The server's item types by tab: terminals, large growers, potential customers, distributors. */
    private static final String[] TYPES = {"terminal_node", "bigfarmers", "potential", "dealer"};
    /** The names of the tabs' kinds, in the same order. */
    public static final String[] TITLES = {"终端网点", "种植大户", "潜在客户", "经销商"};
    /** The radius in metres when the query sets none. */
    public static final String DEFAULT_DISTANCE = "5000";

    public RefreshLayout refreshLayout;
    private View rootView;
    private CommonAdapter<MapItem> commonAdapter;
    /**
     * The adapter's backing list; it is changed only in onNext, each time followed by
     * notifyDataSetChanged.
     */
    private List<MapItem> data = new ArrayList<>();
    /**
     * The last page loaded with status 0; it moves only on success, so a failed load-more asks for
     * the same next page again.
     */
    private int page = 1;

    /** The tab this fragment shows (0 to 3). */
    protected abstract int index();

    /** The type sent for a tab; query.type 2 (the dealer's own channel) asks with the "dl_" prefix. */
    public static String serverType(BaseQueryModel query, int index) {
        // For example type 2 with index 3 gives "dl_dealer", and any other type gives "dealer"; an
        // index outside 0 to 3 throws ArrayIndexOutOfBoundsException.
        return (query.type == 2 ? "dl_" : "") + TYPES[index];
    }

    /** The request for a page of the items of a tab around coordinate ("lon,lat"). */
    public static JSONObject param(BaseQueryModel query, int index, String coordinate, int pageNo, int pageSize) throws JSONException {
        JSONObject param = new JSONObject();
        param.put("type", serverType(query, index));
        param.put("coordinate", coordinate);
        param.put("distance2", query.distance == null || query.distance.equals("") ? DEFAULT_DISTANCE : query.distance);
        // A null search is sent as "" so searchTotal is present in every request.
        param.put("searchTotal", query.search == null ? "" : query.search);
        param.put("page.orderBy", "");
        param.put("page.pageNo", pageNo);
        param.put("page.pageSize", pageSize);
        return param;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_map_list, container, false);
        ListView listView = rootView.findViewById(R.id.list);
        commonAdapter = new CommonAdapter<MapItem>(getActivity(), data, R.layout.item_map_list) {
            @Override
            public void convert(ViewHolder holder, MapItem item) {
                // A null name, business master or last time shows as empty text; the distance is
                // printed as given, followed by " KM".
                holder.setText(R.id.txtName, item.getName() == null ? "" : item.getName())
                        .setText(R.id.txtDistance, item.getDistance() + " KM")
                        .setText(R.id.txtBusinessMan, item.getBusinessMaster() == null ? "" : item.getBusinessMaster())
                        .setText(R.id.txtLastTime, item.getLastTime() == null ? "" : item.getLastTime());
            }
        };
        listView.setAdapter(commonAdapter);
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
        // Fires the refresh listener, so page 1 loads as soon as the view is built.
        refreshLayout.autoRefresh();
        return rootView;
    }

    private void load(final boolean isMore) {
        // page is not touched here: on page 3 a load-more asks for 4, and page becomes 4 only when
        // that reply succeeds.
        final int pageNo = isMore ? page + 1 : 1;
        // The host's query and location are read on every load, so a changed filter or position
        // takes effect at the next refresh.
        MapItemListActivity host = (MapItemListActivity) getActivity();
        // Without a location from the map, the last fix kept for the user is the centre.
        String coordinate = host.currentLocation == null ? UserSingle.getInstance().getLonLat()
                : host.currentLocation.longitude + "," + host.currentLocation.latitude;
        try {
            // Constant.LIMIT is the page size.
            JSONObject allParam = MyHttpUtil.getJsonObjWithLogin(getActivity(), param(host.query, index(), coordinate, pageNo, Constant.LIMIT));
            new DataManager(getContext()).loadPostJsonInfoWithJson("https://ebsc.dealer.example/prod-api/appdealer/api/channelDistributionMap/getChannelDistributionMap", allParam.toString()).subscribe(new HttpSubscriber<String>() {
                @Override
                public void onNext(String s) {
                    // Both indicators stop on any reply, whatever its status, since only one of
                    // them is running.
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    // Parsed first only for status and message; the full response type is parsed
                    // only when the status is 0.
                    BaseResponse base = new Gson().fromJson(s, BaseResponse.class);
                    if (base.getStatus() == 0) {
                        MapItemListResponse response = new Gson().fromJson(s, MapItemListResponse.class);
                        // A refresh replaces the list; a load-more appends to it.
                        if (!isMore) {
                            data.clear();
                        }
                        data.addAll(response.getData());
                        page = pageNo;
                        // A reply without page info leaves load-more on; only an explicit last
                        // page turns it off.
                        refreshLayout.setEnableLoadMore(response.getPage() == null || !response.getPage().isLastPage());
                        commonAdapter.notifyDataSetChanged();
                    } else if (getActivity() != null) {
                        Toast.makeText(getActivity(), "" + base.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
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
}
