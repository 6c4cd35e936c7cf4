/*
 * Hosts three list fragments in a ViewPager paired with a CommonTabLayout, and only lets the user
 * onto a page if they hold a role right for it. A tab tap and a page swipe both check the right
 * for the target index. If the check passes, each one moves the other widget to the same index,
 * records the index in mType and asks that page's fragment to auto-refresh. mType therefore holds
 * the last allowed index, and a refused swipe is sent back to it.
 */
package com.norlania.dealer.ad_goods;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Toast;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.norlania.dealer.BaseAppActivity;
import com.norlania.dealer.R;
import com.norlania.dealer.ad_goods.fragment.ADGoodsBagFrag;
import com.norlania.dealer.ad_goods.fragment.ADGoodsDecorateFrag;
import com.norlania.dealer.ad_goods.fragment.ADGoodsFrag;
import com.norlania.dealer.tabentity.TabEntity;
import com.norlania.dealer.util.RoleUtil;

import java.util.ArrayList;

/**
 * 广告品、包装袋、店招列表
 */
public  class ADGoodsListFragActivity extends BaseAppActivity implements View.OnClickListener {

    private final int REQUEST_CODE = -1;
    private CommonTabLayout tabLayout;
    private ViewPager viewPager;
    private String[] titles = {"宣传品", "包装袋", "店招"};
    /**
     * Holds -1 until initViewPager sets it to 0. After that it is the index of the last page the
     * user was allowed onto.
     */
    private int mType = -1;

    /**
     * The order must match titles: the fragment at index 0, 1 or 2 is the page for the tab at the
     * same index. The adapter serves pages straight from this list.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private ArrayList<CustomTabEntity> mTabEntitis = new ArrayList();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adgoods_list);
        this.findViewById(R.id.back).setOnClickListener(this);
        this.findViewById(R.id.book).setOnClickListener(this);
        initBase();
        initViewPager();
    }

    /**
     * Maps a page index to its list right: 0 gives the conduct right, 1 the package right, and
     * anything else (in practice 2) the store right. For example, hasListRight(1) checks
     * promo:package:list.
     */
    private boolean hasListRight(int position) {
        String right = position == 0 ? "promo:conduct:list" : position == 1 ? "promo:package:list" : "promo:store:list";
        return RoleUtil.haveRight(this, right);
    }

    //判断被传进来的item位置是不是这个item
    public boolean isCurrentTab(int currentPosition) {
        return currentPosition == mType;
    }

    /**
     * Auto-refreshes each page whose index matches either the pager's current item or the tab
     * layout's current tab. The non-short-circuit | evaluates both sides, so if the two widgets
     * disagree, both pages are refreshed. Each fragment is passed through attached before its
     * refreshLayout is used.
     */
    private void refreshChildView(){
        boolean isRefresh = viewPager.getCurrentItem() == 0 | tabLayout.getCurrentTab() == 0;
        if (isRefresh){
            ADGoodsFrag adGoodsFrag = (ADGoodsFrag) attached(mFragments.get(0));
            adGoodsFrag.refreshLayout.autoRefresh();
        }
        isRefresh = viewPager.getCurrentItem() == 1 | tabLayout.getCurrentTab() == 1;
        if (isRefresh){
            ADGoodsBagFrag adGoodsBagFrag = (ADGoodsBagFrag) attached(mFragments.get(1));
            adGoodsBagFrag.refreshLayout.autoRefresh();
        }
        isRefresh = viewPager.getCurrentItem() == 2 | tabLayout.getCurrentTab() == 2;
        if (isRefresh){
            ADGoodsDecorateFrag decorateFrag = (ADGoodsDecorateFrag) attached(mFragments.get(2));
            decorateFrag.refreshLayout.autoRefresh();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        }
    }

    /**
     * 初始化viewpager
     */
    private void initViewPager() {
        // Adds one tab entity per title, so there are titles.length (3) tabs, lining up with the
        // three fragments added next.
        for (int i = 0; i < titles.length; i++) {
            mTabEntitis.add(new TabEntity(titles[i], R.drawable.arrow, R.drawable.arrow));
        }
        mFragments.add(new ADGoodsFrag());
        mFragments.add(new ADGoodsBagFrag());
        mFragments.add(new ADGoodsDecorateFrag());
        viewPager = (ViewPager) findViewById(R.id.myviewPager);
        tabLayout = (CommonTabLayout) findViewById(R.id.tl);
        tabLayout.setTabData(mTabEntitis);
        tabLayout.setTextsize(15);
        tabLayout.setIconVisible(false);
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Each refused tap returns before the pager moves, so mType keeps the previous
                // allowed index and no refresh runs.
                if (position == 0 && !RoleUtil.haveRight(ADGoodsListFragActivity.this, "promo:conduct:list")) {
                    Toast.makeText(ADGoodsListFragActivity.this, R.string.no_right, Toast.LENGTH_SHORT).show();
                    return;
                } else if (position == 1 && !RoleUtil.haveRight(ADGoodsListFragActivity.this, "promo:package:list")) {
                    Toast.makeText(ADGoodsListFragActivity.this, R.string.no_right, Toast.LENGTH_SHORT).show();
                    return;
                } else if (position == 2 && !RoleUtil.haveRight(ADGoodsListFragActivity.this, "promo:store:list")) {
                    Toast.makeText(ADGoodsListFragActivity.this, R.string.no_right, Toast.LENGTH_SHORT).show();
                    return;
                }

                viewPager.setCurrentItem(position, true);
                mType = position;
                refreshChildView();
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        // The adapter exposes the same three indices as the tab data set above, so a position from
        // either widget addresses the same page.
        viewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // A swipe to a page without the right is undone by scrolling back to mType. That
                // scroll selects mType's page and runs this listener again for it.
                if (!hasListRight(position)) {
                    Toast.makeText(ADGoodsListFragActivity.this, R.string.no_right, Toast.LENGTH_SHORT).show();
                    viewPager.setCurrentItem(mType, true);
                    return;
                }
                tabLayout.setCurrentTab(position);
                mType = position;
                refreshChildView();
            }
        });
        // Starts on page 0 without a right check. mType is set first so that a refused swipe from
        // here has a page to return to.
        mType = 0;
        viewPager.setCurrentItem(0);
    }

    public class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter keeps fragments it has created in the FragmentManager, so this
            // is only asked for a page it has not built yet.
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }
    }
}
