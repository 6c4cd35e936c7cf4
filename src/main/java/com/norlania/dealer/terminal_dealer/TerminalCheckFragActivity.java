/*
 * Hosts the tabbed screens for checking one terminal, using a CommonTabLayout and a ViewPager that
 * follow each other through their listeners. onCreate parses the Terminal from the intent's json
 * extra and copies the increaseSpace, salesVolume and type extras into public fields. It takes
 * currentSales from the parsed terminal rather than from an extra. The type extra picks the tab
 * set: "2" gives the two titles in titles and "1" the four in mtitles, each with its own
 * fragments. The parsed terminal is also kept in the static field terminal.
 */
package com.norlania.dealer.terminal_dealer;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.google.gson.Gson;
import com.norlania.dealer.BaseAppActivity;
import com.norlania.dealer.R;
import com.norlania.dealer.models.Terminal;
import com.norlania.dealer.tabentity.TabEntity;
import com.norlania.dealer.terminal_dealer.fragment.TerCheckFragAssignTask;
import com.norlania.dealer.terminal_dealer.fragment.TerCheckFragBasicInfomationCopy;
import com.norlania.dealer.terminal_dealer.fragment.TerCheckFragTerminalBuild;
import com.norlania.dealer.terminal_dealer.fragment.TerFrag6CopyRecard;
import com.norlania.dealer.terminal_dealer.fragment.TerOutsideCheckFrag;

import java.util.ArrayList;

public class TerminalCheckFragActivity extends BaseAppActivity {

    public CommonTabLayout tablayout;
    public ViewPager viewPager;
    /**
     * Filled in the same order as mEntitis, so tab i and page i show the same section.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private ArrayList<CustomTabEntity> mEntitis = new ArrayList<>();
    private String mtitles[] = {"店外提示", "基本信息", "终端建设", "交办事项"};
    private String titles[] = {"基本信息", "检核小结"};
    public Terminal mTerminal;
    /**
     * Same object as mTerminal. It keeps the last terminal opened even after this screen finishes,
     * until the next onCreate overwrites it.
     */
    public static Terminal terminal;
    // 现有库存之和
    public String salesVolume;
    // 增长空间
    public String increaseSpace;
    public String currentSales;
    // 1：终端网点检核(正式)
    // 2：终端网点检核-2(补录)
    public String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terminal_check_frag);

        Gson gson = new Gson();
        // The json extra must hold a Terminal; a missing extra makes Gson return null, and
        // getCurrentSales then throws.
        mTerminal = gson.fromJson(getIntent().getStringExtra("json"), Terminal.class);
        terminal = mTerminal;
        increaseSpace = getIntent().getStringExtra("increaseSpace");
        salesVolume = getIntent().getStringExtra("salesVolume");
        type = getIntent().getStringExtra("type");
        currentSales = mTerminal.getCurrentSales();
        initBase();

        initViewPager();

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        right_key = "terminal:check";

        right_name = "终端网点检核";
    }

    private void initViewPager() {
        // type must not be null, since equals is called on it. Any value other than "1" or "2"
        // adds no tabs and no fragments, leaving an empty pager.
        if (type.equals("2")) {
            for (String title : titles) {
                mEntitis.add(new TabEntity(title, R.drawable.arrow, R.drawable.arrow));
            }
            mFragments.add(new TerCheckFragBasicInfomationCopy());
            mFragments.add(new TerFrag6CopyRecard());
        }else if(type.equals("1")){
            for (String title : mtitles) {
                mEntitis.add(new TabEntity(title, R.drawable.arrow, R.drawable.arrow));
            }
            mFragments.add(new TerOutsideCheckFrag());
            mFragments.add(new TerCheckFragBasicInfomationCopy());
            mFragments.add(new TerCheckFragTerminalBuild());
            mFragments.add(new TerCheckFragAssignTask());
        }

        viewPager = (ViewPager) findViewById(R.id.myviewPager);
        viewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Swiping to a page moves the tab indicator to match.
                tablayout.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        tablayout = (CommonTabLayout) findViewById(R.id.tl);
        tablayout.setIconVisible(false);
        tablayout.setTextsize(15f);
        tablayout.setTabData(mEntitis);
        tablayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Tapping a tab moves the pager, which then fires onPageSelected back to the same
                // tab.
                viewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });

    }

    /**
     * Returns the fragments built in initViewPager rather than creating new ones;
     * FragmentPagerAdapter only asks for a position that has no attached fragment yet.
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
