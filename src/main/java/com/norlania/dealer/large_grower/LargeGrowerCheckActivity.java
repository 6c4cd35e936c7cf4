/*
 * Builds a two-tab check screen for one grower record, with the "id" and "type" extras from the
 * launching intent. Type "1" or "2" picks the title array and the second fragment, and
 * CheckBasicInfo is always the first page. The tab strip and the ViewPager are kept in step both
 * ways: picking a tab scrolls the pager, and swiping the pager selects the tab. MyPagerAdapter
 * serves pages straight from mFragments, so both lists are filled before the adapter is attached.
 * The public check fields are only declared here; this class itself sets only mBigfarmerID and
 * type.
 */
package com.norlania.dealer.large_grower;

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
import com.norlania.dealer.large_grower.fragment.CheckAssignTask;
import com.norlania.dealer.large_grower.fragment.CheckBasicInfo;
import com.norlania.dealer.large_grower.fragment.CheckRecard;
import com.norlania.dealer.tabentity.TabEntity;

import java.util.ArrayList;

public class LargeGrowerCheckActivity extends BaseAppActivity implements View.OnClickListener {
    /**
     * mFragments and mTabEntitis are filled in the same order, so tab index i and page index i
     * always refer to the same screen.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private ArrayList<CustomTabEntity> mTabEntitis = new ArrayList<>();
    /**
     * titles goes with type "1" and mtitles with type "2"; both share the first title because page
     * 0 is CheckBasicInfo in either case.
     */
    private String[] titles = {"基本信息", "交办事项"};
    private String[] mtitles = {"基本信息", "检核小结"};
    public CommonTabLayout tabLayout;
    public ViewPager viewPager;
    public String mBigfarmerID;


    public String checkPosition; //检核位置
    public String checkCoordinate; //检核坐标
    public String bigFarmersPosition; //种植大户位置
    public String bigFarmersCoordinate;//种植大户位置的坐标
    public String delaySMS; //短信推送时间
    public String dataState;
    public String bigfarmersPerson;//种植大户责任人
    public String location; //检核小结位置
    public String delayDays;//延迟天数


    //检核小结
    public String record;//小结内容
    public String photo;//图片
    public String type;//"1" 交办事项，"2" 检核小结

    public String assignTask;//交办事项信息

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_large_grower_check);
        initBase();

        // type must be read before initViewPager, because it decides which tabs and fragments are
        // created.
        mBigfarmerID = getIntent().getStringExtra("id");
        type = getIntent().getStringExtra("type");
        initViewPager();

        findViewById(R.id.back).setOnClickListener(this);

        // right_key and right_name are inherited fields, assigned only after the screen has been
        // built.
        right_key = "bigfarmers:check";
        right_name = "种植大户检核";
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back)
            finish();
    }

    private void initViewPager() {
        // For any type other than "1" or "2" both lists stay empty, so the tab strip gets no
        // entries and the adapter reports zero pages.
        if (type.equals("1")){
            for (String title : titles) {
                mTabEntitis.add(new TabEntity(title, R.drawable.arrow, R.drawable.arrow));
            }

            mFragments.add(new CheckBasicInfo());
            mFragments.add(new CheckAssignTask());
        }else if (type.equals("2")){
            for (String title : mtitles) {
                mTabEntitis.add(new TabEntity(title, R.drawable.arrow, R.drawable.arrow));
            }

            mFragments.add(new CheckBasicInfo());
            mFragments.add(new CheckRecard());
        }

        viewPager = (ViewPager) findViewById(R.id.myviewPager);
        tabLayout = (CommonTabLayout) findViewById(R.id.tl);
        // setTabData runs after the loop, so the tab strip is built from the finished entry list.
        tabLayout.setTabData(mTabEntitis);
        tabLayout.setTextsize(15);
        tabLayout.setIconVisible(false);
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                viewPager.setCurrentItem(position, true);
            }

            @Override
            public void onTabReselect(int position) {
            }
        });


        // The adapter reads mFragments at the time pages are requested, so the fragments added
        // above are the ones shown.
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


    /**
     * getItem returns the instances already held in mFragments rather than making new ones, and
     * getCount follows the list size, which is 2 for either known type.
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


}
