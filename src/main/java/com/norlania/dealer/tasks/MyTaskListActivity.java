/*
 * Hosts two task-list fragments, the unfinished list and then the finished list, in a ViewPager
 * under a CommonTabLayout with two matching titles. initViewPager builds the tab entries and the
 * fragments in the same order, so position 0 is the unfinished list in both. Selecting a tab
 * scrolls the pager, and swiping the pager selects the tab. onCreate also stores the logged-in
 * user's name in the public taskReceive field before building the pager.
 */
package com.norlania.dealer.tasks;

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
import com.norlania.dealer.R;
import com.norlania.dealer.models.UserSingle;
import com.norlania.dealer.tabentity.TabEntity;
import com.norlania.dealer.tasks.fragment.MyTaskFinishedFrag;
import com.norlania.dealer.tasks.fragment.MyTaskUnfinishedFrag;

import java.util.ArrayList;

public class MyTaskListActivity extends BaseAppActivity implements View.OnClickListener {

    /**
     * Index i holds the page for titles[i], and MyPagerAdapter serves its pages from this list.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private CommonTabLayout tabLayout;
    private ArrayList<CustomTabEntity> mTabEntitis = new ArrayList<>();
    private String[] titles = {"待完成","已完成"};
    private ViewPager viewPager;

    /**
     * The logged-in user's name, taken from UserSingle in onCreate and public so that other code
     * can read it.
     */
    public String taskReceive;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_task_list);
        initBase();
        taskReceive = UserSingle.getInstance().getUser(this).getSysUser().getUserName();
        findViewById(R.id.back).setOnClickListener(this);
        initViewPager();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            finish();
        }
    }

    private void initViewPager(){
        for (int i = 0; i < titles.length; i++) {
            // Both icon states use the same arrow drawable, and icons are hidden below, so only
            // the titles show.
            mTabEntitis.add(new TabEntity(titles[i], R.drawable.arrow, R.drawable.arrow));
        }


        mFragments.add(new MyTaskUnfinishedFrag());
        mFragments.add(new MyTaskFinishedFrag());

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        tabLayout = (CommonTabLayout) findViewById(R.id.tl);
        tabLayout.setTabData(mTabEntitis);
        tabLayout.setTextsize(15);
        tabLayout.setIconVisible(false);
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Passing true makes the pager scroll smoothly to the chosen page rather than
                // jump.
                viewPager.setCurrentItem(position, true);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        /** 左右切换页 */
        viewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab strip in step when the page changes by swiping.
                tabLayout.setCurrentTab(position);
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
        public android.support.v4.app.Fragment getItem(int position) {
            // Returns the prebuilt fragment for the position; FragmentPagerAdapter keeps it in the
            // fragment manager once it has been added.
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            // Two pages, matching the two titles.
            return mFragments.size();
        }

    }


}
