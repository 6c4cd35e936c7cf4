/*
 * Shows two swipeable member lists, idle and on-task, under a CommonTabLayout. initViewPager
 * builds the tab entries and fragments in matching order. It keeps the tabs and the pager in sync
 * with two listeners: a tab click moves the pager, and a page change selects the tab. The add
 * button opens AddBelongSalesmanActivity for a result; when it returns RESULT_OK, the idle-member
 * fragment at index 0 is told to refresh.
 */
package com.norlania.dealer.team;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.norlania.dealer.BaseAppActivity;
import com.norlania.dealer.BelongSalesman.AddBelongSalesmanActivity;
import com.norlania.dealer.R;
import com.norlania.dealer.tabentity.TabEntity;

import java.util.ArrayList;

/**
 * 我的团队
 */
public class MyTeamActivity extends BaseAppActivity {

    private CommonTabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Index i in titles, mTabEntitis and mFragments refers to the same page.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private ArrayList<CustomTabEntity> mTabEntitis = new ArrayList<>();
    private String[] titles = {"空闲中成员", "任务中成员"};
    /**
     * Request code matched in onActivityResult to tell the add-salesman return apart.
     */
    private static final int REQUEST_FRESH=1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_team);
        super.initBase();

        findViewById(R.id.btn_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started for a result so that a successful add can trigger a refresh on return.
                startActivityForResult(new Intent(MyTeamActivity.this,AddBelongSalesmanActivity.class),REQUEST_FRESH);
            }
        });

        initViewPager();

    }

    private void initViewPager() {
        for (String item : titles) {
            // The same drawable is used for the selected and unselected states; icons are hidden
            // at 248 anyway.
            mTabEntitis.add(new TabEntity(item, R.drawable.arrow, R.drawable.arrow));
        }

        // 创建各个tab界面
        mFragments.add(new FreeMemberFragment());
        // Order matters: onActivityResult casts index 0 to FreeMemberFragment.
        mFragments.add(new DoingMemberFragment());

        // 初始化viewpager
        viewPager = findViewById(R.id.myviewPager);
        tabLayout = (CommonTabLayout) findViewById(R.id.tl);
        tabLayout.setTabData(mTabEntitis); // 设置tab数据
        tabLayout.setTextsize(15f);
        tabLayout.setIconVisible(false); // 不设置icon
        //点击listener
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // A smooth scroll that fires onPageSelected, which sets the tab back to this same
                // position.
                viewPager.setCurrentItem(position, true);
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
        //设置adapter
        MyPagerAdapter mAdapter = new MyPagerAdapter(getSupportFragmentManager());
        // The pager's adapter serves the prebuilt instances from mFragments.
        viewPager.setAdapter(mAdapter);
        //viewPage和tab进行关联
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // Swipes update the tab here, completing the two-way link with onTabSelect.
                tabLayout.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * getItem returns the already-created fragment for each position. FragmentPagerAdapter calls
     * getItem only when the manager holds no fragment for that position.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or unrelated results do nothing.
        if(resultCode == Activity.RESULT_OK && requestCode == REQUEST_FRESH){
            // The index-0 fragment passes through attached and is cast; calling autoRefresh on its
            // refreshLayout triggers that list's refresh.
            FreeMemberFragment fragment= (FreeMemberFragment)attached(mFragments.get(0));
            fragment.refreshLayout.autoRefresh();
        }
    }
}
