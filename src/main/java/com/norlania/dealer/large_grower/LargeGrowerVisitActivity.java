/*
 * Shows the visit screen for one large grower as a tab strip over a swipeable pager. onCreate
 * builds the base, then initView reads the intent extras and sets the header, then initViewPager
 * builds the tabs and pages. That order matters because the type extra read in initView decides
 * which tabs and pages exist. The tab strip and the pager each forward a selection to the other,
 * so a tap or a swipe keeps both on the same index. The fragments are held in mFragments and
 * served by the inner adapter.
 */
package com.norlania.dealer.large_grower;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.google.gson.Gson;
import com.norlania.dealer.BaseAppActivity;
import com.norlania.dealer.R;
import com.norlania.dealer.large_grower.fragment.VisitBasicInfo;
import com.norlania.dealer.large_grower.fragment.VisitRecard;
import com.norlania.dealer.models.LargeGrower;
import com.norlania.dealer.tabentity.TabEntity;

import java.util.ArrayList;

public class LargeGrowerVisitActivity extends BaseAppActivity implements View.OnClickListener {
    public ViewPager viewPager;
    public CommonTabLayout tabLayout;
    /**
     * mFragments and mTabEntitis are filled together by initViewPager, so entry i of one matches
     * entry i of the other.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private ArrayList<CustomTabEntity> mTabEntitis = new ArrayList<>();
    /**
     * Tab titles used when type is anything but "1"; the two entries line up with VisitBasicInfo
     * and VisitRecard in that order.
     */
    private String[] titles = {"基本信息", "拜访小结"};
    /**
     * Single tab title used when type is "1", matching the lone VisitRecard page.
     */
    private String[] mtitles = {"拜访小结"};
    private ImageView back;
    private TextView txtHeaderTitle;

    /**
     * bigFarmerId, kjDealerName, kjDealerID, mBigFarmer and type are filled from the intent in
     * initView; none of the other public fields below is assigned in this class.
     */
    public String bigFarmerId;
    public String kjDealerName;
    public String kjDealerID;
    public LargeGrower mBigFarmer;
    public String type;

    public String bigFarmersPosition;

    public String bigFarmersCoordinate;
    public String LargeGrowerType;
    public String contact;
    public String phone;
    public String gender;
    public String Birthday;
    public String kjTowninfoName;
    public String kjTowninfo;
    public String kjVillage;
    public String BelongCity;
    public String BelongTown;
    public String BelongVillage;
    public String otherBrand;
    public String OrderRate;
    public String TotalOrderQuantity;
    public String other;
    public String GrowAcreage;
    public String visitPosition;
    public String visitCoordinate;
    public String kjRegion;
    public String GrowType;
    public String kjVillageName;
    public String Brand;
    public String visitRecard;
    public String kjRegionName;
    public String visitVoice;
    public String terminalID;
    public String visitPhoto;
    public String TotalDemand;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_large_grower_visit);
        initBase();
        initView();
        initViewPager();

        this.right_key = "bigfarmers:visit";
        this.right_name = "种植大户拜访";
    }


    private void initView() {
        // type decides both the header text below and, in initViewPager, how many tabs and pages
        // exist; only the exact string "1" selects the single-page layout, while null or any other
        // value gets the two-page one.
        type = getIntent().getStringExtra("type");
        bigFarmerId = getIntent().getStringExtra("id");
        kjDealerName = getIntent().getStringExtra("kjDealerName");
        kjDealerID = getIntent().getStringExtra("kjDealerID");
        String json = getIntent().getStringExtra("json");
        // The grower record arrives as a JSON string in the "json" extra and is parsed into a
        // LargeGrower with Gson.
        mBigFarmer = new Gson().fromJson(json, LargeGrower.class);
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);

        txtHeaderTitle = (TextView) findViewById(R.id.txtHeaderTitle);
        if ("1".equals(type)) {
            txtHeaderTitle.setText("恒禾种植大户拜访");
        } else {
            txtHeaderTitle.setText("自有种植大户拜访");
        }

    }

    @Override
    public void onClick(View v) {
        // Only the back arrow is registered with this listener, so any other id is ignored.
        if (v.getId() == R.id.back) {
            finish();
        }

    }


    private void initViewPager() {
        // Each branch adds one tab entry per page, so tab and page counts match: type "1" gives
        // one tab and [VisitRecard]; otherwise two tabs and [VisitBasicInfo, VisitRecard].
        // VisitRecard is appended last in both cases, so for type "2" tapping tab 1 shows
        // VisitRecard at index 1.
        if ("1".equals(type)) {
            for (String title : mtitles) {
                mTabEntitis.add(new TabEntity(title, R.drawable.arrow, R.drawable.arrow));
            }
        } else {
            for (String title : titles) {
                mTabEntitis.add(new TabEntity(title, R.drawable.arrow, R.drawable.arrow));
            }
            mFragments.add(new VisitBasicInfo());

        }
        mFragments.add(new VisitRecard());

        viewPager = (ViewPager) findViewById(R.id.myviewPager);
        tabLayout = (CommonTabLayout) findViewById(R.id.tl);
        tabLayout.setTabData(mTabEntitis);
        tabLayout.setTextsize(15);
        tabLayout.setIconVisible(false);
        // Tapping a tab scrolls the pager to the same index with animation; reselecting the
        // current tab does nothing.
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                viewPager.setCurrentItem(position, true);
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
        // The adapter reads mFragments, which is already complete at this point, so its count is
        // fixed from the first layout.
        viewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Mirrors a swipe back onto the tab strip; after a tab tap this call just
                // reselects the tab already chosen.
                tabLayout.setCurrentTab(position);

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Pager adapter that hands out the fragments built in initViewPager by index instead of
     * creating new ones.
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
