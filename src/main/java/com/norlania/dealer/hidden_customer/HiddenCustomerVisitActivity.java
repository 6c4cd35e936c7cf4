/*
 * Shows the visit screen for one potential customer as swipeable pages with a tab bar on top.
 * onCreate keeps the id, type and visitTimes extras in public fields, then initViewPager builds
 * the tabs and pages. When type is "1" there is one page, HiddenCustomerVisitFrag1 under 拜访小结; for
 * any other type, including a missing extra, HiddenCustomerVisitFrag0 under 基本信息 comes first. Tab
 * titles and fragments are added in the same order, so tab index and page index match, and each
 * control moves the other when it changes.
 */
package com.norlania.dealer.hidden_customer;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.norlania.dealer.BaseAppActivity;
import com.norlania.dealer.R;
import com.norlania.dealer.hidden_customer.fragment.HiddenCustomerVisitFrag0;
import com.norlania.dealer.hidden_customer.fragment.HiddenCustomerVisitFrag1;
import com.norlania.dealer.models.HiddenCustomer;
import com.norlania.dealer.tabentity.TabEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 潜在客户拜访
 */
public class HiddenCustomerVisitActivity extends BaseAppActivity {

    private ArrayList<Fragment> mFragments = new ArrayList<Fragment>();
    public CommonTabLayout tabLayout;
    public ViewPager mviewPager;
    private ArrayList<CustomTabEntity> mTabEntitis = new ArrayList<CustomTabEntity>();

    // 潜在客户id
    public String mHiddenCustomerID;
    public String type;
    public String visitTimes;
    public HiddenCustomer hiddenCustomer;
    private TextView txtHeaderTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hidden_customer_visit);
        // If the id extra is absent, mHiddenCustomerID stays null.
        if (getIntent().getStringExtra("id") != null) {
            mHiddenCustomerID = getIntent().getStringExtra("id");
        }
        type = getIntent().getStringExtra("type");
        visitTimes = getIntent().getStringExtra("visitTimes");

        initBase();
        initViewPager();

        // right_key and right_name are fields inherited from BaseAppActivity, set here after the
        // pages are built.
        right_key = "potential:visit";
        right_name = "潜在客户拜访";
    }

    /**
     * 初始化viewpager
     */
    private void initViewPager() {
        List<String> mTitles = new ArrayList<>();
        txtHeaderTitle = (TextView) findViewById(R.id.txtHeaderTitle);
        if ("1".equals(type)) {
            txtHeaderTitle.setText("史丹利潜在客户拜访");
        } else {
            // 自有
            mTitles.add("基本信息");
            txtHeaderTitle.setText("自有潜在客户拜访");
            mFragments.add(new HiddenCustomerVisitFrag0());
        }
        // 拜访小结 is added for both types, after the optional first title. Its fragment is added
        // below, after the optional Frag0, so the two lists stay aligned by index.
        mTitles.add("拜访小结");
        for (int i = 0; i < mTitles.size(); i++) {
            mTabEntitis.add(new TabEntity(mTitles.get(i), R.drawable.arrow, R.drawable.arrow));
        }
        //添加具体的fragment
        mFragments.add(new HiddenCustomerVisitFrag1());

        mviewPager = (ViewPager) findViewById(R.id.myviewPager);
        mviewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        // This listener reads tabLayout, which is only assigned a few lines below. It runs only on
        // a page change, which comes after initViewPager has finished.
        mviewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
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
        //绑定
        tabLayout = (CommonTabLayout) findViewById(R.id.tl);
        tabLayout.setTabData(mTabEntitis);
        tabLayout.setTextsize(15f);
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
     * Serves the fragments already built in mFragments, so the count is 1 or 2 depending on type,
     * and each position always returns the same instance.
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
