/*
 * Hosts a four-page distributor check screen: a ViewPager of four fragments kept in step with a
 * CommonTabLayout. The distributor record comes as JSON in the launching intent and is parsed once
 * in onCreate into a public field. Tab entities and fragments are built in two parallel lists, so
 * titles[i] labels mFragments.get(i). Tab clicks move the pager and page swipes move the tab, so
 * the two controls always show the same position.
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
import com.norlania.dealer.distributor.fragment.CheckAssignTaskFrag;
import com.norlania.dealer.distributor.fragment.CheckBasicInfoFrag;
import com.norlania.dealer.distributor.fragment.CheckInfomationFrag;
import com.norlania.dealer.distributor.fragment.RunCheckFrag;
import com.norlania.dealer.models.Distributor;
import com.norlania.dealer.tabentity.TabEntity;

import java.util.ArrayList;

public class DistributorCheckFragActivity extends BaseAppActivity {
    public CommonTabLayout tabLayout;
    public ViewPager viewPager;
    /**
     * Kept in the same order as titles; the adapter hands out these instances by position, so
     * index i here must match tab i.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private ArrayList<CustomTabEntity> mTabEntitis = new ArrayList<>();
    private String[] titles = {"基本信息", "经营数据", "检核信息", "交办事项"};
    public Distributor distributor;
    public boolean save_check_info = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_distributor_check_frag);
        // Gson returns null for a null string, so a missing "json" extra leaves distributor null
        // rather than failing.
        distributor = new Gson().fromJson(getIntent().getStringExtra("json"), Distributor.class);
        initViewPager();

        initBase();
        // These are assigned after initBase, so anything initBase reads from right_key or
        // right_name during its call still sees their earlier values.
        right_key="dealer:check";
        right_name="经销商检核";
    }


    private void initViewPager() {
        for (int i = 0; i < titles.length; i++) {
            // Both icon slots use the same drawable; icons are hidden below with
            // setIconVisible(false) in any case.
            mTabEntitis.add(new TabEntity(titles[i], R.drawable.arrow, R.drawable.arrow));
        }
        mFragments.add(new CheckBasicInfoFrag());
        mFragments.add(new RunCheckFrag());
        mFragments.add(new CheckInfomationFrag());
        mFragments.add(new CheckAssignTaskFrag());

        viewPager = (ViewPager) findViewById(R.id.myviewPager);
        tabLayout = (CommonTabLayout) findViewById(R.id.tl);
        tabLayout.setTabData(mTabEntitis);
        tabLayout.setTextsize(15);
        tabLayout.setIconVisible(false);
        // Tab-to-pager direction; onPageSelected below does the reverse, so either control keeps
        // the other in step.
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
        // getIntExtra defaults to 0 when "code" is absent, so only an explicit -5 opens on index
        // 1, the second page, with the tab set to match.
        if (getIntent().getIntExtra("code", 0) == -5) {
            viewPager.setCurrentItem(1);
            tabLayout.setCurrentTab(1);
        }
    }

    public class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt instances; FragmentPagerAdapter calls getItem only when its
            // FragmentManager has no fragment stored for that position yet.
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

    }
}
