/*
 * Hosts a pager for checking a potential customer: a ViewPager of fragments kept in step with a
 * CommonTabLayout titled from mTitles. The first page is always HiddenCustomerCheckFrag0. The
 * "type" extra adds HiddenCustomerCheckFrag1 for "1" or HiddenCustomerCheckFrag2 for "2".
 * Selecting a tab moves the pager, and swiping the pager moves the tab.
 */
package com.norlania.dealer.hidden_customer;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.norlania.dealer.BaseAppActivity;
import com.norlania.dealer.R;
import com.norlania.dealer.hidden_customer.fragment.HiddenCustomerCheckFrag0;
import com.norlania.dealer.hidden_customer.fragment.HiddenCustomerCheckFrag1;
import com.norlania.dealer.hidden_customer.fragment.HiddenCustomerCheckFrag2;
import com.norlania.dealer.tabentity.TabEntity;

import java.util.ArrayList;

public class HiddenCustomerCheckActivity extends BaseAppActivity {

    public String id;
    public ViewPager mviewPager;
    public CommonTabLayout tabLayout;
    public String mHiddenCustomerID;
    public String type;
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private String[] mTitles = {"基本信息", "交办事项"};
    private ArrayList<CustomTabEntity> mTabEntitis = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hidden_customer_check);
        // mHiddenCustomerID keeps its default null when no "id" extra is passed.
        if ( getIntent().getStringExtra("id") != null) {
            mHiddenCustomerID = getIntent().getStringExtra("id");
        }
        // type is read before initViewPager, which calls equals on it, so the extra must be
        // present.
        type = getIntent().getStringExtra("type");
        initBase();
        initViewPager();
        // right_key and right_name are inherited fields; they are set here after the pager is
        // built.
        right_key = "potential:check";// 判断权限
        right_name = "潜在客户检核";

    }

    private void initViewPager() {
        // Adds one tab entry per title, with the same drawable for both icon states; icons are
        // hidden below, so only the titles show.
        for (String mTitle : mTitles) {
            mTabEntitis.add(new TabEntity(mTitle, R.drawable.arrow, R.drawable.arrow));
        }

        // Page order must match mTitles, because tab index and page index are passed to each other
        // unchanged.
        mFragments.add(new HiddenCustomerCheckFrag0());
        if (type.equals("1")) {
            mFragments.add(new HiddenCustomerCheckFrag1());
        } else if (type.equals("2")) {
            mFragments.add(new HiddenCustomerCheckFrag2());
        }


        mviewPager = findViewById(R.id.myviewPager);
        mviewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        mviewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab strip in step when the user swipes pages; onTabSelect below does
                // the reverse.
                tabLayout.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        tabLayout = findViewById(R.id.tl);
        tabLayout.setTabData(mTabEntitis);
        tabLayout.setTextsize(15);
        tabLayout.setIconVisible(false);
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                mviewPager.setCurrentItem(position, true);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
    }


    /**
     * Serves the fragments already built in mFragments by index, and getCount follows the list
     * size. FragmentPagerAdapter calls getItem only for pages it has not created yet.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {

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


}
