/*
 * Hosts a three-page visit screen for one distributor. The distributor arrives as JSON in the
 * "json" extra and is parsed with Gson into a static field. Three fragments sit behind a
 * CommonTabLayout and a ViewPager, and listeners on each keep the two in step. After initBase it
 * also sets the right key and right name for the visit action.
 */
package com.norlania.dealer.distributor;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.google.gson.Gson;
import com.norlania.dealer.BaseAppActivity;
import com.norlania.dealer.R;
import com.norlania.dealer.distributor.fragment.RunVisitFrag;
import com.norlania.dealer.distributor.fragment.VisitBasicInfoFrag;
import com.norlania.dealer.distributor.fragment.VisitRecardFrag;
import com.norlania.dealer.models.Distributor;
import com.norlania.dealer.tabentity.TabEntity;

import java.util.ArrayList;

public class DistributorVisitFragActivity extends BaseAppActivity
{

    public ViewPager viewPager;
    public CommonTabLayout tabLayout;
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private ArrayList<CustomTabEntity> mTabEntitis = new ArrayList<>();
    /**
     * Titles and the fragments added in initViewPager are matched by index, so adding a page means
     * adding to both in the same order.
     */
    private String[] titles = new String[]{"基本信息", "经营数据", "拜访小结"};
    /**
     * Static, so it can be reached without a reference to this activity; each new screen
     * overwrites it with the distributor it was started for.
     */
    public static Distributor distributor;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_distributor_visit_frag);

        String json = getIntent().getStringExtra("json");
        distributor = new Gson().fromJson(json, Distributor.class);

        initBase();

        initViewPager();

        //拜访动作权限key
        right_key = "dealer:visit";
        //权限名称
        right_name = "经销商拜访";
    }

    public int code;

    //初始化Viewpager
    private void initViewPager()
    {
        for (int i = 0; i < titles.length; i++)
        {
            mTabEntitis.add(new TabEntity(titles[i], R.drawable.arrow, R.drawable.arrow));
        }
        mFragments.add(new VisitBasicInfoFrag());
        mFragments.add(new RunVisitFrag());
        mFragments.add(new VisitRecardFrag());
        viewPager = (ViewPager) findViewById(R.id.myviewPager);
        tabLayout = (CommonTabLayout) findViewById(R.id.tl);
        tabLayout.setTabData(mTabEntitis);
        tabLayout.setTextsize(15);
        tabLayout.setIconVisible(false);

        // The "code" extra defaults to 0 when absent; a value of 2 selects the first tab.
        code = getIntent().getIntExtra("code", 0);

        if (code == 2)
        {
            viewPager.setCurrentItem(0);
            tabLayout.setCurrentTab(0);
        }

        // Tab taps move the pager with animation, and page swipes move the tab indicator in
        // onPageSelected, so either control keeps the other in step.
        tabLayout.setOnTabSelectListener(new OnTabSelectListener()
        {
            @Override
            public void onTabSelect(int position)
            {
                viewPager.setCurrentItem(position, true);
            }

            @Override
            public void onTabReselect(int position)
            {
            }
        });
        viewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels)
            {

            }

            @Override
            public void onPageScrollStateChanged(int state)
            {

            }

            @Override
            public void onPageSelected(int position)
            {

                tabLayout.setCurrentTab(position);
            }
        });
    }

    /**
     * fragment的简单适配器
     */
    public class MyPagerAdapter extends FragmentPagerAdapter
    {
        public MyPagerAdapter(FragmentManager fm)
        {
            super(fm);
        }

        @Override
        public int getCount()
        {
            // The count comes from mFragments, and getItem returns the prebuilt instances from
            // that list rather than creating a new fragment for each position.
            return mFragments.size();
        }

        @Override
        public Fragment getItem(int position)
        {
            return mFragments.get(position);
        }
    }
}
