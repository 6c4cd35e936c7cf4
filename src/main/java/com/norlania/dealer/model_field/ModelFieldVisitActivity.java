/*
 * Shows a model-field visit screen as a tab strip kept in step with a swipeable pager. The intent
 * extras "id", "json" and "type" are read into public fields, with "json" parsed by Gson into a
 * ModelField. When type is "1" there is one tab and one page (VisitRecard); any other value,
 * including a missing extra, gives two tabs backed by VisitBasicInfo then VisitRecard. Tab taps
 * move the pager and page swipes move the tab highlight, so both always show the same index.
 */
package com.norlania.dealer.model_field;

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
import com.norlania.dealer.model_field.fragment.VisitBasicInfo;
import com.norlania.dealer.model_field.fragment.VisitRecard;
import com.norlania.dealer.models.ModelField;
import com.norlania.dealer.tabentity.TabEntity;

import java.util.ArrayList;

public class ModelFieldVisitActivity extends BaseAppActivity implements View.OnClickListener {

    private TextView txtHeaderTitle;
    /**
     * Pager pages by index; the order here must match the order of mTabEntitis so tab N and page N
     * show the same content.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    public CommonTabLayout tabLayout;
    public ViewPager viewPager;
    private ImageView back;
    /**
     * These public fields are filled from the launching intent in initView before any page is
     * built.
     */
    public String modelFieldId;
    public ModelField modelField;
    public String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_model_field_visit);

        initBase();
        // initView must run first because initViewPager branches on type; in the other order type
        // is still null, "1".equals(null) is false, and the two-tab layout would always be built.
        initView();
        initViewPager();

        right_key = "modelfield:visit";
        right_name = "示范田拜访";
    }

    private void initView() {
        modelFieldId = getIntent().getStringExtra("id");
        modelField = new Gson().fromJson(getIntent().getStringExtra("json"), ModelField.class);
        type = getIntent().getStringExtra("type");

        txtHeaderTitle = (TextView) findViewById(R.id.txtHeaderTitle);
        // Comparing from the literal keeps a missing "type" extra from throwing; null falls to the
        // else title.
        if ("1".equals(type)) {
            txtHeaderTitle.setText("华禾示范田拜访");
        } else {
            txtHeaderTitle.setText("自有示范田拜访");
        }

        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);
    }

    /**
     * titles feeds the two-tab layout and mtitles the single-tab layout for type "1".
     */
    private String[] titles = new String[]{"基本信息", "拜访小结"};
    private String[] mtitles = new String[]{"拜访小结"};
    private ArrayList<CustomTabEntity> mTabEntitis = new ArrayList<>();

    private void initViewPager() {
        // Type "1" gives tabs [拜访小结] with pages [VisitRecard]; otherwise tabs [基本信息, 拜访小结] with
        // pages [VisitBasicInfo, VisitRecard], so index 0 is basic info.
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
        // Added after either branch, so VisitRecard is always the last page.
        mFragments.add(new VisitRecard());

        viewPager = (ViewPager) findViewById(R.id.myviewPager);
        tabLayout = (CommonTabLayout) findViewById(R.id.tl);
        tabLayout.setTabData(mTabEntitis);
        //设置文字大小
        tabLayout.setTextsize(15);
        //设置图标是否可见
        tabLayout.setIconVisible(false);
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Tab to pager direction of the sync, with a smooth scroll animation.
                viewPager.setCurrentItem(position, true);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });


        MyPagerAdapter adapter = new MyPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Pager to tab direction, so swiping also moves the tab highlight.
                tabLayout.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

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
     * Reads the activity's mFragments directly, so the list must be fully filled before setAdapter
     * is called.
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
