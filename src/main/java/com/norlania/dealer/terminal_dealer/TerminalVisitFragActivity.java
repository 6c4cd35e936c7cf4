/*
 * Hosts the sections of one terminal visit. It reads the terminal (as JSON), the type and the
 * sales figures from the launching intent, then builds a two-page or a four-page set depending on
 * type. A ViewPager backed by a FragmentPagerAdapter shows prebuilt fragments from mFragments, and
 * a CommonTabLayout mirrors it, so a swipe on one side or a tap on the other moves both. The
 * parsed terminal sits in a static field and the other values in public fields, so they can be
 * read from outside the activity once onCreate has run.
 */
package com.norlania.dealer.terminal_dealer;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.google.gson.Gson;
import com.norlania.dealer.BaseAppActivity;
import com.norlania.dealer.R;
import com.norlania.dealer.models.Terminal;
import com.norlania.dealer.models.User;
import com.norlania.dealer.models.UserSingle;
import com.norlania.dealer.tabentity.TabEntity;
import com.norlania.dealer.terminal_dealer.fragment.TerFrag1BasicInfomation;
import com.norlania.dealer.terminal_dealer.fragment.TerFrag6Recard;
import com.norlania.dealer.terminal_dealer.fragment.TerFrag4TerminalBuild;
import com.norlania.dealer.terminal_dealer.fragment.TerFrag5CustomerComplain;
import com.norlania.dealer.terminal_dealer.fragment.TerOutsideVisitFrag;

import java.util.ArrayList;

public class TerminalVisitFragActivity extends BaseAppActivity {

    /**
     * Static, so it holds the most recently opened terminal across every instance of this
     * activity; each onCreate replaces it.
     */
    public static Terminal terminal;
    public User user;
    public String terminalBuildId;
    public String increaseSpace;
    public String salesVolume;
    public String type;
    public  CommonTabLayout tabLayout;
    private TextView txtHeaderTitle;
    public String brand;
    public String currentSales;

    /**
     * Tab entries and fragments are filled in the same order, so tab index i and page index i
     * always refer to the same section.
     */
    private ArrayList<CustomTabEntity> mTabEntitis = new ArrayList<>();
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private String[] mTitles = {"店外提示", "终端建设", "客户投诉", "拜访小结"};
    private String[] saleTitles = {"基本信息", "拜访小结"};

    private static final String SCROLLABLE_TAB_MIN_WIDTH = "mScrollableTabMinWidth";
    private static final int TabViewNumber = 5;
    public ViewPager mviewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terminal_visit);
        String terminalJson = getIntent().getStringExtra("json");
        // Gson maps the JSON extra into a Terminal, and currentSales and brand are copied out of
        // it below, so this parse must come first.
        terminal = new Gson().fromJson(terminalJson, Terminal.class);
        increaseSpace=getIntent().getStringExtra("increaseSpace");
        salesVolume=getIntent().getStringExtra("salesVolume");
        type = getIntent().getStringExtra("type");
        currentSales=terminal.getCurrentSales();
        brand=terminal.getBrand();
        txtHeaderTitle = findViewById(R.id.txtHeaderTitle);
        initBase();
        // The pager setup reads type and txtHeaderTitle, and both are assigned above.
        initViewPager();
        user = UserSingle.getInstance().getUser(this);
        right_key = "terminal:visit";
        right_name = "终端网点拜访";
    }

    private void initViewPager() {
        // Type "2" gives two tabs and two fragments, and type "1" gives four of each. Any other
        // value leaves both lists and the header title untouched, so the adapter reports zero
        // pages.
        if (type.equals("2")) {
            txtHeaderTitle.setText("自有终端拜访");
            for (int i = 0; i < saleTitles.length; i++) {
                mTabEntitis.add(new TabEntity(saleTitles[i], R.drawable.arrow, R.drawable.arrow));
            }
            mFragments.add(new TerFrag1BasicInfomation());
            mFragments.add(new TerFrag6Recard());

        }else if (type.equals("1")){
            txtHeaderTitle.setText("示例品牌终端拜访");
            for (int i = 0; i < mTitles.length; i++) {
                mTabEntitis.add(new TabEntity(mTitles[i], R.drawable.arrow, R.drawable.arrow));
            }
            mFragments.add(new TerOutsideVisitFrag());
            mFragments.add(new TerFrag4TerminalBuild());
            mFragments.add(new TerFrag5CustomerComplain());
            mFragments.add(new TerFrag6Recard());
        }
        mviewPager = (ViewPager) findViewById(R.id.myviewPager);
        MyPagerAdapter adapter = new MyPagerAdapter(getSupportFragmentManager());
        mviewPager.setAdapter(adapter);


        // Swipes update the selected tab; together with the tab listener below, this keeps both
        // widgets on the same index.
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


        tabLayout = (CommonTabLayout) findViewById(R.id.tl);

        tabLayout.setTabData(mTabEntitis);
        tabLayout.setTextsize(15);

        // Each tab is built with the same drawable for both states, but icons are hidden, so only
        // the titles show.
        tabLayout.setIconVisible(false);
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // True requests a smooth scroll; the onPageSelected callback that follows then
                // selects the same tab again.
                mviewPager.setCurrentItem(position, true);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });//添加事件监听
    }

    /**
     * Returns the fragment instances already held in mFragments instead of creating new ones per
     * position, so the page count follows whatever initViewPager added.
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

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles come from the array that belongs to the same type branch used to fill
            // mFragments, so positions stay in range for types 1 and 2; other types get null
            // titles.
            switch (type) {
                case "1":
                    return mTitles[position];

                case "2":
                    return saleTitles[position];

                default:
                    return null;
            }

        }
    }

}
