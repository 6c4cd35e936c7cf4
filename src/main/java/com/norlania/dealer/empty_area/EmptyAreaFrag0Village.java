/*
 * Shows a paged, pull-to-refresh list of empty villages on page 0 of the EmptyAreaMainActivity
 * pager. On first view creation, initView takes the host's pager, tab layout and shared query
 * model and reads the logged-in user's dealer. initList then wires the refresh hooks and the row
 * adapter. A pull calls load(false), which resets to page 1 and replaces the rows, while a
 * load-more calls load(true), which advances the page and appends. load turns the query filters
 * into a JSON body, posts it, and then updates data and the adapter from the reply.
 */
package com.norlania.dealer.empty_area;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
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
import com.norlania.dealer.models.EmptyVillage;
import com.norlania.dealer.models.EmptyVillageListResponse;
import com.norlania.dealer.models.User;
import com.norlania.dealer.models.UserSingle;
import com.norlania.dealer.net.DataManager;
import com.norlania.dealer.net.HttpSubscriber;
import com.norlania.dealer.util.MyHttpUtil;
import com.norlania.dealer.util.MyStringUtils;
import com.norlania.dealer.util.RoleUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EmptyAreaFrag0Village extends Fragment implements View.OnClickListener {

    private View rootView;
    /**
     * initView fills this by casting getActivity(), so hosting the fragment in any other activity
     * throws ClassCastException.
     */
    private EmptyAreaMainActivity parentActivity;
    private User user;
    private LinearLayout btnPull;
    private TextView txtEmptyVillage, txtVillageName, txtTownName, txtTown, txtDistance, txtLatestVisitDate, txtVisitCount, txtCoverRate,
            txtVillageQuantity;
    private CommonAdapter<EmptyVillage> commonAdapter;
    private ListView listView;
    /**
     * Backing list shared with commonAdapter. load changes it in place so that
     * notifyDataSetChanged shows the changes, and the row buttons read it by position.
     */
    private List<EmptyVillage> data = new ArrayList<>();
    public RefreshLayout refreshLayout;
    /**
     * Page number of the most recent request, starting at 1 and moved up and down by load and its
     * callbacks.
     */
    private int page = 1;
    private String kjDealer, searchText;
    public CommonTabLayout mTabLayout;
    public ViewPager mViewPager;
    /**
     * Same object as the host's query, so filters changed there apply on the next load.
     */
    private BaseQueryModel mQuery;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built once and reused; detach it from any previous parent first
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_emptyarea_village, null);
            initView();
            initList();
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null)
            parent.removeView(rootView);
        return rootView;
    }

    private void initView() {
        parentActivity = (EmptyAreaMainActivity) getActivity();
        mViewPager = parentActivity.viewPager;
        mTabLayout = parentActivity.tabLayout;
        mQuery = parentActivity.query;
        user = UserSingle.getInstance().getUser(parentActivity);
        // Dealer of the logged-in user, sent with every list request.
        kjDealer = user.getSysUser().getDealer();
    }

    private void initList() {
        initRefreshLayout();
        listView = rootView.findViewById(R.id.list);
        commonAdapter = new CommonAdapter<EmptyVillage>(getActivity(), data, R.layout.item_empty_village_list) {
            @Override
            public void convert(ViewHolder holder, EmptyVillage item) {
                if (item.getLastTime() != null) {
                    // Shows the last visit time as-is, or "--" when it is missing.
                    holder.setText(R.id.txtLatestVisitDate, item.getLastTime() + "");
                } else {
                    holder.setText(R.id.txtLatestVisitDate, "--");
                }
                holder.setText(R.id.txtDealer, MyStringUtils.isNull(item.getKjDealerName(), "-"));
                holder.setText(R.id.txtVillageName, MyStringUtils.isNull(item.getKjVillageName(), "--"));
                // Builds a "region.town" path, with each part falling back to "--" when null.
                holder.setText(R.id.txtRegionPath, MyStringUtils.isNull(item.getKjRegionName(), "--") + "."
                        + MyStringUtils.isNull(item.getKjTowninfoName(), "--"));
                if (item.getVisitNum() != null) {
                    holder.setText(R.id.txtVisitCount, item.getVisitNum() + "");
                } else {
                    holder.setText(R.id.txtVisitCount, "--");
                }

                // The row position is stored as the button's tag
                holder.setOnClickListener(R.id.btn_visit, v -> {
                    // The tag holds the row position written during the latest bind, so the lookup
                    // in data gets the row currently shown.
                    int position = (int) v.getTag();
                    EmptyVillage item1 = data.get(position);
                    // Passes the row's own dealer id, not the logged-in user's dealer, as the
                    // "dealer" extra.
                    startActivity(new Intent(parentActivity, EmptyAreaVisitFragActivity.class).putExtra("villageID", item1.getKjVillage())
                            .putExtra("dealer", item1.getKjDealerId()));
                });
                // The tag is rewritten on every bind, so a recycled row's button points at its new
                // position instead of the old one.
                holder.setTag(R.id.btn_visit, holder.getPosition());

                holder.setOnClickListener(R.id.btn_check, v -> {
                    int position = (int) v.getTag();
                    EmptyVillage item1 = data.get(position);
                    // Sends the same extras that EmptyAreaCheckFragActivity reads as "villageID"
                    // and "dealer".
                    startActivity(new Intent(parentActivity, EmptyAreaCheckFragActivity.class).putExtra("villageID", item1.getKjVillage())
                            .putExtra("dealer", item1.getKjDealerId()));
                });
                holder.setTag(R.id.btn_check, holder.getPosition());

                holder.setVisible(R.id.btn_visit, RoleUtil.haveRight(parentActivity, "blank:village:list:visit"));
                // The check button is hidden on every row whatever the user's rights, while the
                // visit button and action bar depend on the visit right.
                holder.setVisible(R.id.btn_check, false);
                holder.setVisible(R.id.layout_do, RoleUtil.haveRight(parentActivity, "blank:village:list:visit"));

            }
        };
        listView.setAdapter(commonAdapter);
        // Only triggers the first load when the pager is already on this fragment's page, index 0.
        if (mViewPager.getCurrentItem() == 0) {
            refreshLayout.autoRefresh();
        }
    }

    /**
     * With addData true, requests the next page and appends it; with false, requests page 1 and
     * replaces the list. For example, after two load-mores page is 3, and a pull resets it to 1.
     */
    private void load(boolean addData) {
        if (addData) {
            page++;
        } else {
            page = 1;
        }
        // Records the page this request asks for, so the callbacks can tell whether a later load
        // has changed page since.
        final int requestedPage = page;
        JSONObject json = new JSONObject();
        try {
            // sort and search are compared with equals, so they must not be null; an empty string
            // means the field is left out.
            if (!mQuery.sort.equals("")) {
                json.put("page.orderBy", mQuery.sort);
            }
            if (!mQuery.search.equals("")) {
                json.put("searchTotal", mQuery.search);
            }
            // Type 1 filters by the organisation levels org0 to org4, and type 2 by province,
            // city, region and town plus org3 and org4. Both types send the date and visit-count
            // ranges, and any other type sends only the fields that are always present.
            if (mQuery.type == 1) {
                if (mQuery.org0 != null) {
                    json.put("searchOfficeHead", mQuery.org0.getId());
                }
                if (mQuery.org1 != null) {
                    json.put("searchOfficeBranch", mQuery.org1.getId());
                }
                if (mQuery.org2 != null) {
                    json.put("searchOfficeDepartment", mQuery.org2.getId());
                }
                if (mQuery.org3 != null) {
                    json.put("businessMaster", mQuery.org3.getId());
                }
                if (mQuery.org4 != null) {
                    json.put("kjDealer", mQuery.org4.getId());
                }
                if (mQuery.startTime != null) {
                    json.put("lastTime1", mQuery.startTime);
                }
                if (mQuery.endTime != null) {
                    json.put("lastTime2", mQuery.endTime);
                }
                if (mQuery.minVisitNum != null) {
                    json.put("visitNum1", mQuery.minVisitNum);
                }
                if (mQuery.maxVisitNum != null) {
                    json.put("visitNum2", mQuery.maxVisitNum);
                }
            } else if (mQuery.type == 2) {
                if (mQuery.province != null) {
                    json.put("searchProvince", mQuery.province.getId());
                }
                if (mQuery.city != null) {
                    json.put("searchCity", mQuery.city.getId());
                }
                if (mQuery.Region != null) {
                    json.put("searchRegion", mQuery.Region.getId());
                }
                if (mQuery.town != null) {
                    json.put("kjTowninfo", mQuery.town.getId());
                }
                if (mQuery.org3 != null) {
                    json.put("businessMaster", mQuery.org3.getId());
                }
                if (mQuery.org4 != null) {
                    json.put("kjDealer", mQuery.org4.getId());
                }
                if (mQuery.startTime != null) {
                    json.put("lastTime1", mQuery.startTime);
                }
                if (mQuery.endTime != null) {
                    json.put("lastTime2", mQuery.endTime);
                }
                if (mQuery.minVisitNum != null) {
                    json.put("visitNum1", mQuery.minVisitNum);
                }
                if (mQuery.maxVisitNum != null) {
                    json.put("visitNum2", mQuery.maxVisitNum);
                }
            }
            // Written after the filters, so it replaces any kjDealer set from org4 above, because
            // JSONObject.put overwrites an existing key.
            json.put("kjDealer", kjDealer);
            json.put("page.pageNo", page);
            // Each page holds Constant.LIMIT rows, and page.pageNo is 1-based.
            json.put("page.pageSize", Constant.LIMIT);
            // The object returned by MyHttpUtil.getJsonObjWithLogin is what gets posted, not the
            // one built above.
            json = MyHttpUtil.getJsonObjWithLogin(getActivity(), json);
            DataManager manager = new DataManager(getActivity());
            manager.loadPostJsonInfoWithJson("https://api.dealer.example/prod-api/appdealer/api/blankVillage/get_blankVillageList3",
                    json.toString()).subscribe(new HttpSubscriber<String>() {
                @Override
                public void onNext(String s) {
                    // Both indicators are stopped before parsing, whichever of refresh or
                    // load-more started this request.
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    // The reply is parsed twice: first as BaseResponse to read the status, where 0
                    // means success, and then as the list type to read the rows.
                    BaseResponse response = new Gson().fromJson(s, BaseResponse.class);
                    if (response.getStatus() == 0) {
                        EmptyVillageListResponse response1 = new Gson().fromJson(s, EmptyVillageListResponse.class);
                        if (addData) {
                            // A reply whose page number differs from the current page is dropped.
                            // For example, a page-2 reply that arrives after page has moved to 3
                            // is ignored. If page still holds the page this request asked for, it
                            // is stepped back.
                            if (response1.getPage().getPageNo() == page) {
                                data.addAll(response1.getData());
                            } else if (page == requestedPage) {
                                page--;
                            }
                        } else {
                            // On a pull, the old rows are dropped so the list shows only page 1 of
                            // the new reply.
                            if (data != null && data.size() > 0) {
                                data.clear();
                            }
                            data.addAll(response1.getData());
                        }
                        commonAdapter.notifyDataSetChanged();
                    } else {
                        // On a failed load-more, page is stepped back, so the next load-more asks
                        // for the same page again. For example, if page 2 fails, page returns to 1
                        // and the next load-more requests 2.
                        if (addData && page == requestedPage) {
                            page--;
                        }
                        // getActivity() is null once the fragment is detached, so the toast is
                        // skipped then.
                        if (getActivity() != null) {
                            Toast.makeText(parentActivity, "" + response.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    // A network error rolls back the page in the same way as a failed status,
                    // unless a later load has already moved it.
                    if (addData && page == requestedPage) {
                        page--;
                    }
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    if (getActivity() != null) {
                        Toast.makeText(parentActivity, R.string.error_500, Toast.LENGTH_SHORT).show();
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

    /**
     * Opens the visit or check screen without any extras, so those screens read null for
     * "villageID" and "dealer".
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_visit:
                Intent intent2 = new Intent(getActivity(), EmptyAreaVisitFragActivity.class);
                startActivity(intent2);
                break;
            case R.id.btn_check:
                Intent intent3 = new Intent(getActivity(), EmptyAreaCheckFragActivity.class);
                startActivity(intent3);
                break;
        }
    }
}
