/*
 * Shows a village visit as two pages, basic info and a visit summary, in a ViewPager tied to a
 * CommonTabLayout. It reads the "dealer" and "villageID" intent extras into public fields. Tapping
 * a tab moves the pager, and swiping the pager moves the tab bar.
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
import com.norlania.dealer.empty_area.fragment.EmptyAreaVisitBasicInfoFrag;
import com.norlania.dealer.empty_area.fragment.EmptyAreaVisitReCardFrag;
import com.norlania.dealer.tabentity.TabEntity;

import java.util.ArrayList;

public class EmptyAreaVisitFragActivity extends BaseAppActivity implements View.OnClickListener {
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    public CommonTabLayout tabLayout;
    private ArrayList<CustomTabEntity> mTabEntitis = new ArrayList<>();
    private String[] titles = {"基本信息", "拜访小结"};

    public ViewPager viewPager;
    public String villageID;
    public String kjDealer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_empty_area_visit_frag);

        // This is null when the starting intent has no "dealer" extra; villageID is read the same
        // way in initViewPager.
        kjDealer=getIntent().getStringExtra("dealer");

        initBase();
        initViewPager();

        findViewById(R.id.back).setOnClickListener(this);
        // Set only after initBase and initViewPager have run. right_key and right_name are not
        // declared in this class, so they come from a superclass.
        right_key = "blank:village:list:visit";
        right_name = "空白村拜访";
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
        villageID = getIntent().getStringExtra("villageID");

        for (String title : titles) {
            mTabEntitis.add(new TabEntity(title, R.drawable.arrow, R.drawable.arrow));
        }

        // Tab order in titles must match this fragment order, since tab and pager positions are
        // used as the same index.
        mFragments.add(new EmptyAreaVisitBasicInfoFrag());
        mFragments.add(new EmptyAreaVisitReCardFrag());
        viewPager = (ViewPager) findViewById(R.id.mviewPager);
        tabLayout = (CommonTabLayout) findViewById(R.id.tl);
        tabLayout.setTabData(mTabEntitis);
        tabLayout.setTextsize(15);
        tabLayout.setIconVisible(false);
        // Tapping a tab scrolls the pager, and onPageSelected below moves the tab bar to match.
        // Neither path runs a rights check or a reload.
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
        public Fragment getItem(int position) {
            // Called only when the FragmentManager holds no fragment for this position. Unlike the
            // adapter in EmptyAreaMainActivity, this one does not write restored instances back
            // into mFragments.
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

    }

}
