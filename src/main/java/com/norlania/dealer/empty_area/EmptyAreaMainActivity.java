/*
 * Hosts two list fragments, EmptyAreaFrag0Village and EmptyAreaFrag1Town, in a ViewPager kept in
 * step with a CommonTabLayout. It also holds a search box and sort, filter, check-list and map
 * buttons. One BaseQueryModel in query holds the search text and sort order, and fragments such as
 * EmptyAreaFrag2County read that same object from this activity. Search, sort and a successful
 * filter result all end in refreshChildView, which auto-refreshes the list on the current page.
 * Tab taps and swipes pass through one rights check, and the sort button shows only on the first
 * page.
 */
package com.norlania.dealer.empty_area;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigtotoro.util.DeviceUtil;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectBeforeListener;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.norlania.dealer.BaseAppActivity;
import com.norlania.dealer.R;
import com.norlania.dealer.map.MapMainActivity;
import com.norlania.dealer.models.BaseQueryModel;
import com.norlania.dealer.models.ModelSingle;
import com.norlania.dealer.tabentity.TabEntity;
import com.norlania.dealer.util.RoleUtil;

import java.util.ArrayList;

public class EmptyAreaMainActivity extends BaseAppActivity implements View.OnClickListener{
    private ArrayList<Fragment> mFragments = new ArrayList<>();

    public CommonTabLayout tabLayout;
    private ArrayList<CustomTabEntity> mTabEntitis = new ArrayList<>();
    /**
     * Tab labels, whose order matches the order in which initViewPager adds the fragments.
     */
    private String[] titles = {"空白村", "空白乡镇"};
    public BaseQueryModel query;

    private EditText content;
    private TextView btn_search;

    private ImageView btn_sort;
    private ImageView btn_filter;
    private ImageView btn_guidance;
    private AlertDialog sortDialog;
    public ViewPager viewPager;

    /**
     * Request code shared by both filter screens; onActivityResult reloads only for this code.
     */
    private static final int REQUEST_CODE_FILTER  = 1001;
    public String sort = "";
    private int showIndex = 0;
    /**
     * One-entry menu whose label flips after each pick, so it always names the order the next pick
     * will apply.
     */
    String[] sorts={"覆盖率 升序"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_empty_area_frag);

        // Created before initViewPager, because the fragments take this object from the activity
        // during their setup.
        query = new BaseQueryModel();

        content = (EditText) findViewById(R.id.content);
        btn_search = (TextView) findViewById(R.id.btn_search);
        btn_search.setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);

        btn_sort = (ImageView) findViewById(R.id.btn_sort);
        btn_sort.setOnClickListener(this);

        btn_filter = (ImageView) findViewById(R.id.btn_filter);
        btn_filter.setOnClickListener(this);

        btn_guidance = (ImageView) findViewById(R.id.btn_guidance);
        btn_guidance.setOnClickListener(this);
        // The blank-village list whose rows offer the check (started from nowhere else).
        findViewById(R.id.btn_check_list).setOnClickListener(this);
        // The check-list button is shown only to users who hold this right.
        findViewById(R.id.btn_check_list).setVisibility(RoleUtil.haveRight(this, "blank:village:list:check") ? View.VISIBLE : View.GONE);

        initBase();
        initViewPager();
        // With no "index" extra, the screen opens on item 1 (EmptyAreaFrag1Town); any non-zero
        // index opens item 0.
        showIndex = getIntent().getIntExtra("index", 0);
        if(showIndex==0){
            // Moving the pager fires onPageSelected, so when this item differs from the tab bar's
            // current tab, the same rights check as a tab tap applies.
            viewPager.setCurrentItem(1);
        }else {
            viewPager.setCurrentItem(0);
        }
    }
    private void showSortDialog(){
        showSelectDialog("排序", sorts, new CallBack() {
            @Override
            public void onCall(int i, String content) {
                // Example: the first pick sets query.sort to "villageCoverRate" and relabels the
                // entry; the next pick sets "villageCoverRate DESC" and restores the label.
                if (i==0){
                    if ("覆盖率 升序".equals(sorts[0])){
                        query.sort= "villageCoverRate";
                        sorts[0] = "覆盖率 降序";
                    }else {
                        query.sort= "villageCoverRate DESC";
                        sorts[0] = "覆盖率 升序";
                    }
                }
                refreshChildView();
            }
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled filter screen leaves the lists as they are.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_FILTER:
                    refreshChildView();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_search:
                // The trimmed text goes into the shared query, so an empty box clears the search.
                query.search = content.getText().toString().trim();
                DeviceUtil.hideKeyBoard(content, this);
                refreshChildView();
                break;
            case R.id.back:
                finish();
                break;
            case R.id.btn_sort:
              showSortDialog();
                break;
            case R.id.btn_filter:
                // The query object is handed to the filter screen through the ModelSingle
                // singleton before that screen starts.
                ModelSingle.getInstance().setModel(query);

                // The first page opens EmptyAreaFilterActivity and any other page opens
                // SimpleFilterActivity; both return under REQUEST_CODE_FILTER.
                if (viewPager.getCurrentItem() == 0) {
                    Intent intent1 = new Intent(EmptyAreaMainActivity.this, EmptyAreaFilterActivity.class);
                    startActivityForResult(intent1, REQUEST_CODE_FILTER);
                } else {
                    Intent intent = new Intent(this, SimpleFilterActivity.class);
                    startActivityForResult(intent, REQUEST_CODE_FILTER);
                }
                break;
            case R.id.btn_check_list:
                startActivity(new Intent(this, EmptyVillageListActivity.class));
                break;
            case R.id.btn_guidance:
                startActivity(new Intent(this, MapMainActivity.class));
                break;
        }
    }

    private void refreshChildView() {
        // The non-short-circuit | evaluates both sides, so a page reloads if either the pager or
        // the tab bar is on it. Example: with the pager on 1 and the tab bar on 0, both pages
        // reload.
        boolean isNeedFresh = viewPager.getCurrentItem() == 0 | tabLayout.getCurrentTab() == 0;
        if (isNeedFresh) {
            // A null result from attached, or a null refreshLayout, skips the reload. Otherwise
            // autoRefresh fires the refresh listener the fragment registered.
            EmptyAreaFrag0Village page2 = (EmptyAreaFrag0Village) attached(mFragments.get(0));
            if (page2 != null && page2.refreshLayout != null)
                page2.refreshLayout.autoRefresh();
        }
        boolean isNeedFresh1 = viewPager.getCurrentItem() == 1 | tabLayout.getCurrentTab() == 1;
        if (isNeedFresh1) {
            EmptyAreaFrag1Town page1 = (EmptyAreaFrag1Town) attached(mFragments.get(1));
            if (page1 != null && page1.refreshLayout != null)
                page1.refreshLayout.autoRefresh();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initViewPager() {
        for (String title : titles) {
            mTabEntitis.add(new TabEntity(title, R.drawable.arrow, R.drawable.arrow));
        }

        // Fragment order must match titles, since pager and tab indexes are used as the same
        // index.
        mFragments.add(new EmptyAreaFrag0Village());
        mFragments.add(new EmptyAreaFrag1Town());
        viewPager = (ViewPager) findViewById(R.id.mviewPager);
        tabLayout = (CommonTabLayout) findViewById(R.id.tl);
        tabLayout.setTabData(mTabEntitis);
        tabLayout.setTextsize(15);
        tabLayout.setIconVisible(false);
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // A tab tap moves the pager, sets which buttons show, then reloads the lists.
                viewPager.setCurrentItem(position, true);
                if (position == 0) {
                    // Sort is offered only on the first page. Filter shows on every page, and the
                    // guidance button stays hidden in every branch.
                    btn_sort.setVisibility(View.VISIBLE);
                    btn_filter.setVisibility(View.VISIBLE);
                    btn_guidance.setVisibility(View.GONE);
                }
                else if (position == 1) {
                    btn_sort.setVisibility(View.GONE);
                    btn_filter.setVisibility(View.VISIBLE);
                    btn_guidance.setVisibility(View.GONE);
                }
                else if (position == 2) {
                    btn_sort.setVisibility(View.GONE);
                    btn_filter.setVisibility(View.VISIBLE);
                    btn_guidance.setVisibility(View.GONE);
                }

                refreshChildView();
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
        // Shared by tab taps and by onPageSelected, so tapping and swiping obey the same rights.
        // Position 0 needs "blank:village:list" and position 1 needs "blank:town:list"; positions
        // beyond those listed pass.
        final OnTabSelectBeforeListener rights = new OnTabSelectBeforeListener() {
            @Override
            public boolean onBeforeSelector(int position) {
                if (position == 0) {
                    if (!RoleUtil.haveRight(EmptyAreaMainActivity.this, "blank:village:list")) {
                        Toast.makeText(EmptyAreaMainActivity.this, R.string.no_right, Toast.LENGTH_SHORT).show();
                        return false;
                    }
                } else if (position == 1) {
                    if (!RoleUtil.haveRight(EmptyAreaMainActivity.this, "blank:town:list")) {
                        Toast.makeText(EmptyAreaMainActivity.this, R.string.no_right, Toast.LENGTH_SHORT).show();
                        return false;
                    }
                } else if (position == 2) {
                    if (!RoleUtil.haveRight(EmptyAreaMainActivity.this, "blank:county:list")) {
                        Toast.makeText(EmptyAreaMainActivity.this, R.string.no_right, Toast.LENGTH_SHORT).show();
                        return false;
                    }
                }

                return true;
            }
        };
        tabLayout.setOnTabSelectBeforeListener(rights);
        viewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // This keeps the tab bar in step when the user swipes between pages. A page the
                // user has no right to is refused as its tab is, and the pager goes back.
                if (position != tabLayout.getCurrentTab() && !rights.onBeforeSelector(position)) {
                    // This call fires onPageSelected again with the tab bar's own position, which
                    // skips the check, so it does not loop.
                    viewPager.setCurrentItem(tabLayout.getCurrentTab(), true);
                    return;
                }
                // Unlike a tab tap, a swipe does not call refreshChildView.
                tabLayout.setCurrentTab(position);
                if (position == 0) {
                    btn_sort.setVisibility(View.VISIBLE);
                    btn_filter.setVisibility(View.VISIBLE);
                    btn_guidance.setVisibility(View.GONE);
                }
                else if (position == 1) {
                    btn_sort.setVisibility(View.GONE);
                    btn_filter.setVisibility(View.VISIBLE);
                    btn_guidance.setVisibility(View.GONE);
                }
                else if (position == 2) {
                    btn_sort.setVisibility(View.GONE);
                    btn_filter.setVisibility(View.VISIBLE);
                    btn_guidance.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Called only when the FragmentManager has no fragment for this position yet.
            return mFragments.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // After a restore, the FragmentManager may return an earlier instance instead of
            // calling getItem. Storing it keeps mFragments pointing at the fragments on screen,
            // which refreshChildView relies on.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            mFragments.set(position, fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

    }
}
