/*
 * Lets the user pick a single task receiver from a paged, searchable salesperson list and passes
 * the pick back to the caller. The pull-to-refresh layout drives loading: a refresh calls
 * load(false), which resets to page 1, replaces the list and clears the selection. A load-more
 * calls load(true), which appends the next page. Tapping a row toggles it in the select list,
 * capped at one entry, and the adapter redraws the checkboxes from that list. The right-hand
 * button stores the selection in ModelSingle, sets RESULT_OK and finishes.
 */
package com.norlania.dealer.tasks;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.bigtotoro.adapter.CommonAdapter;
import com.bigtotoro.adapter.ViewHolder;
import com.bigtotoro.util.DeviceUtil;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.norlania.dealer.BaseAppActivity;
import com.norlania.dealer.Constant;
import com.norlania.dealer.R;
import com.norlania.dealer.models.BaseResponse;
import com.norlania.dealer.models.ModelSingle;
import com.norlania.dealer.models.TaskPersonListResponse;
import com.norlania.dealer.models.User;
import com.norlania.dealer.models.UserSingle;
import com.norlania.dealer.net.DataManager;
import com.norlania.dealer.net.HttpSubscriber;
import com.norlania.dealer.tabentity.TabEntity;
import com.norlania.dealer.tasks.fragment.BelongSalesmanListFragment;
import com.norlania.dealer.tasks.fragment.SalesmanListFragment;
import com.norlania.dealer.util.MyHttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectTaskPersonActivity extends BaseAppActivity {
    /**
     * Reset to false in onCreate; both branches of the confirm handler store the same list.
     */
    private boolean PROMO = false;
    private List<User.UserBean> data = new ArrayList<>();
    private ListView list;
    private EditText editName;
    public static List<User.UserBean> select_ = new ArrayList<>();
    /**
     * Current picks, matched by user id in isContain; it holds at most one user because the click
     * handler refuses a second add.
     */
    private List<User.UserBean> select = new ArrayList<>();
    public static List<User.UserBean> selectSalesman = new ArrayList<>();
    private CommonAdapter<User.UserBean> commonAdapter;
    /**
     * Search text sent as "searchTotal". It stays empty until the search icon is pressed and is
     * then kept for every later refresh and page.
     */
    private String searchTotal = "";
    /**
     * Number of the last requested page, starting at 1. load bumps it before sending, and a failed
     * load-more steps it back.
     */
    private int page = 1;
    RefreshLayout refreshLayout;
    private CommonTabLayout mTabLayout;
    public CommonTabLayout tabLayout;
    public ViewPager viewPager;
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private String[] mTitles = {"销售人员", "属地业务员"};
    private LinearLayout lay_tab;
    ViewPager mViewPager;
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_task_person);
        initBase();
        lay_tab = findViewById(R.id.lay_tab);
        mViewPager = findViewById(R.id.viewPager);
        UserSingle.getInstance().getUser(this).getAuthorityBunch();
        // The tab strip stays hidden, so only the single list below is shown.
        lay_tab.setVisibility(View.GONE);
        initList();
        PROMO = false;
        // Confirm button. No result intent is attached, so the pick travels to the caller only
        // through ModelSingle.
        findViewById(R.id.btn_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SelectTaskPersonActivity.this.PROMO == true) {
                    if (select_.size() > 0) {
                        User.UserBean user = select_.get(0);
                    }
                    ModelSingle.getInstance().setModel(select);
                } else {
                    ModelSingle.getInstance().setModel(select);
                }
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    private void initList() {
        initRefreshLayout();
        list = findViewById(R.id.list);
        commonAdapter = new CommonAdapter<User.UserBean>(this, data, R.layout.item_user_select) {
            @Override
            public void convert(ViewHolder viewHolder, User.UserBean o) {
                viewHolder.setText(R.id.name, "" + o.getNickName());
                ImageView checkImg = viewHolder.getConvertView().findViewById(R.id.check);
                // Rows whose bean is in select get the red checkbox and every other row gets the
                // white one, so each notifyDataSetChanged redraws the current selection.
                if (select.contains(o)) {
                    checkImg.setImageResource(R.drawable.checkbox_red);
                } else {
                    checkImg.setImageResource(R.drawable.checkbox_white);
                }
            }
        };
        list.setAdapter(commonAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                User.UserBean user = data.get(position);
                // Tapping the selected user removes it. Tapping another user while one is picked
                // shows a toast and leaves the selection as is, so to switch, the user must first
                // untap the current one.
                if (isContain(user)) {
                    select.remove(user);
                } else {
                    // only one task receiver may be selected
                    if (select.size() >= 1) {
                        Toast.makeText(SelectTaskPersonActivity.this, "任务接收人只能选择一个", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    select.add(user);
                }
                commonAdapter.notifyDataSetChanged();
            }
        });
        // Fires the refresh listener, so the first page loads as soon as the list is set up.
        refreshLayout.autoRefresh();
        editName = findViewById(R.id.et_name);
        findViewById(R.id.iv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed text replaces the filter. autoRefresh then reloads from page 1 with
                // it, which also clears the selection.
                searchTotal = editName.getText().toString().trim();
                DeviceUtil.hideKeyBoard(editName, SelectTaskPersonActivity.this);
                refreshLayout.autoRefresh();
            }
        });
    }

    /**
     * Matches by user id rather than by object, so a bean from a reloaded page still counts as
     * selected when its id matches.
     */
    public boolean isContain(User.UserBean user) {
        for (User.UserBean userBean : select) {
            if (userBean.getUserId().equals(user.getUserId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds the paged list request and merges the reply into data: a refresh replaces the list, a
     * load-more appends. Either way the refresh layout's indicators are closed when the reply or
     * error arrives.
     */
    private void load(final boolean more) {
        if (more) {
            page++;
        } else {
            page = 1;
        }
        // Snapshot of the page this call asked for. A later load changes page, so the callbacks
        // compare page with requested to decide whether they may undo their own increment. For
        // example, a load-more from page 1 sets page and requested to 2. If it fails while nothing
        // else ran, page returns to 1 and the next load-more asks for 2 again. If a refresh has
        // meanwhile reset page to 1, page is left alone.
        final int requested = page;
        JSONObject json = new JSONObject();
        try {
            json.put("searchTotal", searchTotal);
            // The paging keys use the dotted names "page.pageNo" and "page.pageSize", and the size
            // comes from Constant.LIMIT.
            json.put("page.pageNo", page);
            json.put("page.pageSize", Constant.LIMIT);
            JSONObject jsonObject = MyHttpUtil.getJsonObjWithLogin(this, json);
            new DataManager(this).loadPostJsonInfoWithJson("https://api.dealer.example/prod-api/appdealer/api/saleman/list", jsonObject.toString()).subscribe(new HttpSubscriber<String>() {
                @Override
                public void onNext(String s) {
                    // Both finish calls run whichever kind of load this was, so the active
                    // indicator always stops.
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    BaseResponse baseResponse = new Gson().fromJson(s, BaseResponse.class);
                    if (baseResponse.getStatus() == 0) {
                        TaskPersonListResponse taskPersonListResponse = new Gson().fromJson(s, TaskPersonListResponse.class);
                        if (more) {
                            // ignore stale pages; any other mismatched page is ignored too and
                            // the page steps back
                            if (taskPersonListResponse.getPage().getPageNo() == page)
                                data.addAll(taskPersonListResponse.getData());
                            else if (page == requested)
                                page--;
                        } else {
                            // A refresh replaces the list and drops the selection, so a user
                            // picked before a search or pull-down must be picked again.
                            data.clear();
                            select.clear();
                            data.addAll(taskPersonListResponse.getData());
                        }
                        commonAdapter.notifyDataSetChanged();
                    } else {
                        // On a non-zero status, a load-more gives back its page number only if no
                        // other load has moved it since; the server message is then shown.
                        if (more && page == requested) {
                            page--;
                        }
                        Toast.makeText(SelectTaskPersonActivity.this, "" + baseResponse.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    // Same step-back rule as for a non-zero status; then the indicators are closed
                    // and a generic error toast is shown.
                    if (more && page == requested) {
                        page--;
                    }
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    Toast.makeText(SelectTaskPersonActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    private void initRefreshLayout() {
        refreshLayout = findViewById(R.id.refreshLayout);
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
     * Builds one tab per title in mTitles with a fragment each, and keeps the ViewPager and the
     * tab strip in step: paging selects the tab, and selecting a tab scrolls the pager. The tab
     * and fragment lists are only appended to, so each call adds another set.
     */
    private void initPageView() {
        for (int i = 0; i < mTitles.length; i++) {
            mTabEntities.add(new TabEntity(mTitles[i], R.mipmap.report_unsl, R.mipmap.report_sl));
        }
        mFragments.add(new SalesmanListFragment());
        mFragments.add(new BelongSalesmanListFragment());
        mViewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mTabLayout.setCurrentTab(position);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        mTabLayout = findViewById(R.id.tl);
        mTabLayout.setTabData(mTabEntities);
        mTabLayout.setTextsize(15);
        mTabLayout.setIconVisible(false);
        mTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                mViewPager.setCurrentItem(position, true);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
    }

    /**
     * Serves fragments straight from mFragments, so the page count and order follow that list.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }
    }
}
