/*
 * Shows the tasks the user has published as two swipeable pages, with an unfinished fragment first
 * and a finished fragment second, under a tab strip that stays in step with the ViewPager in both
 * directions. onCreate sets the layout before initViewPager, because that method looks up its
 * views by id. The add button checks the "task:add" right through RoleUtil and then opens
 * AddTaskActivity for a result. When that screen returns RESULT_OK, the unfinished fragment's list
 * is refreshed so the new task shows up.
 */
package com.norlania.dealer.tasks;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Toast;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.norlania.dealer.BaseAppActivity;
import com.norlania.dealer.R;
import com.norlania.dealer.tabentity.TabEntity;
import com.norlania.dealer.tasks.fragment.MyPutTaskFinishedFrag;
import com.norlania.dealer.tasks.fragment.MyPutTaskUnfinishedFrag;
import com.norlania.dealer.util.RoleUtil;

import java.util.ArrayList;

/**
 * @desc 我发布的任务列表
 */
public class MyPutTaskListActivity extends BaseAppActivity implements View.OnClickListener {

    /**
     * Tags the add-task launch so that onActivityResult can tell its result apart from others.
     */
    public final static  int REQUEST_CODE_ADD_TASK=6001;
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private ArrayList<CustomTabEntity> mTabEntitis = new ArrayList<>();
    private CommonTabLayout tabLayout;
    /**
     * Titles are matched to pages by index: tab 0 is the unfinished page and tab 1 the finished
     * page, in the same order the fragments are added to mFragments.
     */
    private String[] titles = {"待完成", "已完成"};
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_put_task_list);
        initBase();
        findViewById(R.id.btn_add).setOnClickListener(this);
        initViewPager();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add:
                // A user without the right sees a toast, and no screen is opened.
                if (!RoleUtil. haveRight(this,"task:add")){
                    Toast.makeText(this, R.string.no_right, Toast.LENGTH_SHORT).show();
                    return;
                }
                startActivityForResult(new Intent(this, AddTaskActivity.class), REQUEST_CODE_ADD_TASK);
                break;
        }
    }

    private void initViewPager() {
        for (int i = 0; i < titles.length; i++) {
            // Both icon states use the same drawable, and icons are hidden below, so the tabs show
            // only text.
            mTabEntitis.add(new TabEntity(titles[i], R.drawable.arrow, R.drawable.arrow));
        }
        mFragments.add(new MyPutTaskUnfinishedFrag());
        mFragments.add(new MyPutTaskFinishedFrag());
        viewPager = (ViewPager) findViewById(R.id.myviewPager);
        tabLayout = (CommonTabLayout) findViewById(R.id.tl);
        tabLayout.setTabData(mTabEntitis);
        tabLayout.setTextsize(15);
        tabLayout.setIconVisible(false);
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Tapping a tab moves the pager with a smooth scroll. The page listener then sets
                // the same tab again, which is harmless and keeps the two views in step.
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
                // Swiping the pager moves the tab highlight to match, so either control can drive
                // the other.
                tabLayout.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled; a cancelled or any other result leaves both lists as they
        // are.
        switch (resultCode){
            case RESULT_OK:
                switch (requestCode){
                    // Index 0 of mFragments is the unfinished page. The cast relies on that order,
                    // and auto-refreshing its refreshLayout reloads the list that should now hold
                    // the new task.
                    case REQUEST_CODE_ADD_TASK:
                        ((MyPutTaskUnfinishedFrag)attached(mFragments.get(0))).refreshLayout.autoRefresh();
                        break;
                }
        }
    }

    /**
     * Serves the fragments built in initViewPager in list order, so the page count is the list
     * size, which is two here.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int pos) {
            return mFragments.get(pos);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }
    }
}
