/*
 * Hosts the model field check screen as a two-tab CommonTabLayout kept in step with a ViewPager.
 * The first page is CheckBasinInfo, and the second is CheckAssignTask for type "1" or CheckRecard
 * for type "2". Selecting a tab scrolls the pager, and changing pages selects the tab. In this
 * class only type, modelFieldId and the two views are assigned. The other public fields are left
 * for other classes to set or read.
 */
package com.norlania.dealer.model_field;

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
import com.norlania.dealer.model_field.fragment.CheckAssignTask;
import com.norlania.dealer.model_field.fragment.CheckBasinInfo;
import com.norlania.dealer.model_field.fragment.CheckRecard;
import com.norlania.dealer.tabentity.TabEntity;

import java.util.ArrayList;

/**
 * 示范田检核
 */
public class ModelFieldCheckActivity extends BaseAppActivity implements View.OnClickListener {

    /**
     * Read from the "id" extra only after initViewPager has already built the fragments and the
     * adapter.
     */
    public String modelFieldId;
    public String type;
    public ViewPager viewPager;
    public CommonTabLayout tabLayout;
    /**
     * None of these public fields is assigned in this class.
     */
    public String location;//位置信息
    public String dataState;//数据状态
    public String checkPosition;//检核位置
    public String checkCoordinate;//检核坐标
    public String delayDays;//延期天数
    public String delaySMS;//延期说明
    public String photo;//照片
    public String assignTask;//交办事项
    public String record;
    /**
     * The prebuilt page fragments, handed out by MyPagerAdapter in insertion order.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private ArrayList<CustomTabEntity> mTabEntitis = new ArrayList<>();
    /**
     * There are always two tabs, but the pager has two pages only when type is "1" or "2".
     * Otherwise it has one.
     */
    private String[] titles = {"基本信息", "检核小结"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_model_field_check);
        initBase();
        initViewPager();
        findViewById(R.id.back).setOnClickListener(this);
        modelFieldId=getIntent().getStringExtra("id");
        // right_key and right_name are inherited fields, set after the views are built.
        right_key="modelfield:check";
        right_name="示范田检核";
    }

    private void initViewPager() {
       // Read here rather than in onCreate because the choice of the second fragment depends on
       // it.
       type=getIntent().getStringExtra("type");
        for (int i = 0; i < titles.length; i++) {
            // Both tabs use the same arrow drawable, and setIconVisible(false) hides the icons
            // anyway.
            mTabEntitis.add(new TabEntity(titles[i], R.drawable.arrow, R.drawable.arrow));
        }
        mFragments.add(new CheckBasinInfo());
        if (type.equals("1")){
            mFragments.add(new CheckAssignTask());
        }else if (type.equals("2")){
            mFragments.add(new CheckRecard());
        }
        viewPager= (ViewPager) findViewById(R.id.myviewPager);
        tabLayout= (CommonTabLayout) findViewById(R.id.tl);
        // 设置标签数据
        tabLayout.setTabData(mTabEntitis);
        tabLayout.setTextsize(15);
        tabLayout.setIconVisible(false);
        // The tab-to-page direction of the sync. A tab index beyond the page count is clamped by
        // ViewPager.
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                viewPager.setCurrentItem(position, true);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        // The adapter reads mFragments, so the list must be filled before setAdapter is called.
        viewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int position) {

            }

            @Override
            public void onPageSelected(int position) {
                // The page-to-tab direction of the sync, so swiping also moves the tab indicator.
                tabLayout.setCurrentTab(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }
    /**
     * Returns the same fragment instances from mFragments rather than creating new ones in
     * getItem. getCount follows the list size.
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
