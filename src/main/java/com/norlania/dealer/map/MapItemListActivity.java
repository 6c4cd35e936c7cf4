/*
 * Shows four map list pages in a swipeable pager that stays in step with a tab bar, opening on the
 * page index given in the launching intent. The query model comes from the ModelSingle singleton
 * if one is stored there, and otherwise starts fresh. It is written back to that singleton before
 * the filter screen opens and before the activity closes, so those screens read the same object.
 * Closing returns the visible page index as "index" with RESULT_OK, and an OK result from the
 * filter screen reloads the visible list.
 */
package com.norlania.dealer.map;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.ImageView;

import com.baidu.mapapi.model.LatLng;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.norlania.dealer.BaseAppActivity;
import com.norlania.dealer.R;
import com.norlania.dealer.map.fragment.MapListFrag0;
import com.norlania.dealer.map.fragment.MapListFrag1;
import com.norlania.dealer.map.fragment.MapListFrag2;
import com.norlania.dealer.map.fragment.MapListFrag3;
import com.norlania.dealer.models.BaseQueryModel;
import com.norlania.dealer.models.ModelSingle;
import com.norlania.dealer.tabentity.TabEntity;
import com.norlania.dealer.widget.LazyViewPager;

import java.util.ArrayList;

public class MapItemListActivity extends BaseAppActivity implements View.OnClickListener{
    private ImageView btn_filter;
    /**
     * Page to show first; set from the "index" extra, which defaults to 0 when absent.
     */
    private int index = 0;
    public LatLng currentLocation;
    public BaseQueryModel query;
    private static final int REQUEST_CODE_FILTER = 1001;

    private ArrayList<Fragment> mFragments = new ArrayList<>();
    public CommonTabLayout mTabLayout;
    public LazyViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_map_item_list);

        // Stays null when the intent carries no "location" extra.
        currentLocation = (LatLng) getIntent().getParcelableExtra("location");
        index = getIntent().getIntExtra("index", 0);
        // Reusing the stored model keeps filters chosen on earlier screens instead of starting
        // from an empty query.
        if(ModelSingle.getInstance().getModel()!=null){
            query = (BaseQueryModel) ModelSingle.getInstance().getModel();
        }
        else{
            query = new BaseQueryModel();
        }
        initBase();

        // initPageView must run before any click handler, because both the back view and the
        // filter button read mViewPager.
        initView();
        initPageView();

        View back = findViewById(R.id.back);
        if(back!=null){
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Repeats the onBackPressed steps, so the on-screen back view and the system
                    // back key end the same way.
                    ModelSingle.getInstance().setModel(query);
                    // Reuses the launching intent, so any other extras it carried go back to the
                    // caller along with the updated index.
                    Intent intent = getIntent();
                    intent.putExtra("index", mViewPager.getCurrentItem());
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
        }
    }

    private void initView() {
        btn_filter = (ImageView) findViewById(R.id.btn_filter);
        btn_filter.setOnClickListener(this);
    }

    /**
     * Title order must match the fragment order added below, since tab i and pager page i are kept
     * equal.
     */
    private String[] mTitles = {"终端网点", "种植大户", "潜在客户", "经销商"};
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    private void initPageView(){


        for (String title : mTitles) {
            // The same drawable serves as selected and unselected icon; icons are hidden later
            // anyway.
            mTabEntities.add(new TabEntity(title, R.drawable.arrow, R.drawable.arrow));
        }


        mFragments.add(new MapListFrag0());
        mFragments.add(new MapListFrag1());
        mFragments.add(new MapListFrag2());
        mFragments.add(new MapListFrag3());

        mViewPager = (LazyViewPager) findViewById(R.id.viewPager);
        mViewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        mViewPager.setOnPageChangeListener(new LazyViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Pager-to-tab direction of the sync; the tab listener below handles tab-to-pager.
                mTabLayout.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mTabLayout = (CommonTabLayout) findViewById(R.id.tl);
        mTabLayout.setTabData(mTabEntities);
        mTabLayout.setTextsize(15);
        mTabLayout.setIconVisible(false);
        mTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Animates the swipe to the tapped tab's page.
                mViewPager.setCurrentItem(position, true);
            }

            @Override
            public void onTabReselect(int position) {
            }
        });

        // Set last, after the adapter and both listeners are in place, so the requested start page
        // is applied to a ready pager.
        mViewPager.setCurrentItem(index);
    }
    /**
     * Hands out the fragment instances held in mFragments by position instead of building new
     * ones, so getCount is 4 here.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from other requests, or a cancelled filter screen, cause no reload.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_FILTER) {
            refreshChildView();
        }
    }
    // Reloads the list of the page that is shown by the pager or selected in the tab bar
    private void refreshChildView(){

        MapListFrag0 mlf0;
        MapListFrag1 mlf1;
        MapListFrag2 mlf2;
        MapListFrag3 mlf3;

        // These casts depend on the fragment order at the top of initPageView: index 0 holds
        // MapListFrag0, and so on up to 3.
        mlf0 = (MapListFrag0)attached(mFragments.get(0));
        mlf1 = (MapListFrag1)attached(mFragments.get(1));
        mlf2 = (MapListFrag2)attached(mFragments.get(2));
        mlf3 = (MapListFrag3)attached(mFragments.get(3));

        // A page reloads when either the pager or the tab bar points at it. For example, pager 2
        // and tab 2 reload only page 2, while pager 1 and tab 3 reload both pages 1 and 3.
        if (mViewPager.getCurrentItem() == 0 | mTabLayout.getCurrentTab() == 0) {
            mlf0.refreshLayout.autoRefresh();
        }
        if (mViewPager.getCurrentItem() == 1 | mTabLayout.getCurrentTab() == 1) {
            mlf1.refreshLayout.autoRefresh();
        }
        if (mViewPager.getCurrentItem() == 2 | mTabLayout.getCurrentTab() == 2) {
            mlf2.refreshLayout.autoRefresh();
        }
        if (mViewPager.getCurrentItem() == 3 | mTabLayout.getCurrentTab() == 3) {
            mlf3.refreshLayout.autoRefresh();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_filter) {
            // Stores the query first so the filter screen edits the same model, and passes the
            // visible page index.
            ModelSingle.getInstance().setModel(query);
            startActivityForResult(new Intent(MapItemListActivity.this, MapNewFilterActivity.class).
                    putExtra("index",mViewPager.getCurrentItem()), REQUEST_CODE_FILTER);
        }
    }

    @Override
    public void onBackPressed() {
        ModelSingle.getInstance().setModel(query);
        // Same closing steps as the back view handler in onCreate.
        Intent intent = getIntent();
        intent.putExtra("index", mViewPager.getCurrentItem());
        setResult(RESULT_OK, intent);
        finish();
    }
}
