/*
 * Runs a two-page screen in which a tab bar and a swipeable pager stay in step, and each page is a
 * fragment. onCreate reads the "dealer" extra into kjDealer. It then calls initViewPager, which
 * reads "villageID" and builds one tab entry per title along with the fragment list. Picking a tab
 * scrolls the pager to the same index, and a swipe selects the matching tab. The inherited
 * right_key and right_name fields are assigned only after initBase and initViewPager have run.
 */
package com.norlania.dealer.empty_area;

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
import com.norlania.dealer.empty_area.fragment.EmptyAreaCheckAssignTaskFrag;
import com.norlania.dealer.empty_area.fragment.EmptyAreaCheckBasicInfoFrag;
import com.norlania.dealer.tabentity.TabEntity;

import java.util.ArrayList;

public class EmptyAreaCheckFragActivity extends BaseAppActivity implements View.OnClickListener {

    public ViewPager viewPager;
    public CommonTabLayout tabLayout;
    /**
     * Pages that the adapter serves by index, so page i sits under the tab built from titles[i].
     */
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private ArrayList<CustomTabEntity> mTabEntitis = new ArrayList<>();
    /**
     * Tab labels, which must stay in the same order and count as mFragments because tab position i
     * selects page i.
     */
    private String[] titles = {"基本信息", "交办事项"};
    public String villageID;
    public String kjDealer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_empty_area_check_frag);
        // getStringExtra returns null when the starting intent carries no "dealer" extra, so
        // kjDealer can be null.
        kjDealer = getIntent().getStringExtra("dealer");
        initBase();
        initViewPager();
        findViewById(R.id.back).setOnClickListener(this);
        right_key = "blank:village:list:check";
        right_name = "空白村检核";
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    private void initViewPager() {
        // Like kjDealer, this is null when the caller sends no "villageID" extra.
        villageID = getIntent().getStringExtra("villageID");

        for (int i = 0; i < titles.length; i++) {
            // Both the selected and unselected icons use the same drawable, and icons are hidden
            // further down anyway.
            mTabEntitis.add(new TabEntity(titles[i], R.drawable.arrow, R.drawable.arrow));
        }

        mFragments.add(new EmptyAreaCheckBasicInfoFrag());
        mFragments.add(new EmptyAreaCheckAssignTaskFrag());

        viewPager = findViewById(R.id.mviewPager);
        tabLayout = findViewById(R.id.tl);
        tabLayout.setTabData(mTabEntitis);
        tabLayout.setTextsize(15);
        tabLayout.setIconVisible(false);

        // A tab tap scrolls the pager to the same index with animation; reselecting the current
        // tab does nothing.
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                viewPager.setCurrentItem(position, true);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });

        viewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab bar in step when the user swipes between pages instead of tapping
                // tabs.
                tabLayout.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

        });


    }

    /**
     * Serves fragments from mFragments. FragmentPagerAdapter keeps created fragments in the
     * fragment manager, so getItem is called only for a page that has no instance yet.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // position runs from 0 to getCount() - 1, so it always indexes a valid entry of
            // mFragments.
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }
    }

}
