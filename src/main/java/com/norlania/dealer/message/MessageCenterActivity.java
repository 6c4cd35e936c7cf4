/*
 * Builds the message center as a ViewPager of five message fragments. Tab titles come from
 * R.array.message_tabs, and the pager is linked to the TabLayout so tapping a tab and swiping stay
 * in step.
 */
package com.norlania.dealer.message;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.norlania.dealer.BaseAppActivity;
import com.norlania.dealer.R;
import com.norlania.dealer.TabPagerAdapter;
import com.norlania.dealer.message.fragment.Message0Frag;
import com.norlania.dealer.message.fragment.Message1Frag;
import com.norlania.dealer.message.fragment.Message2Frag;
import com.norlania.dealer.message.fragment.Message3Frag;
import com.norlania.dealer.message.fragment.Message4Frag;

import java.util.Arrays;
import java.util.List;

/**
 * 消息中心: one tab per message type, in the order of a push's mess_type (tab = mess_type - 1): order
 * messages (type 1), type 2, notices, type 4, type 5. The "tab" extra selects the tab shown first.
 */
public class MessageCenterActivity extends BaseAppActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_center);
        initBase();
        // The order of this list fixes each tab's position, so it must match both the order of
        // message_tabs and the tab numbers callers pass.
        List<Fragment> fragments = Arrays.<Fragment>asList(new Message0Frag(), new Message1Frag(), new Message2Frag(),
                new Message3Frag(), new Message4Frag());
        ViewPager pager = findViewById(R.id.vpMessage);
        pager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), fragments,
                Arrays.asList(getResources().getStringArray(R.array.message_tabs))));
        ((TabLayout) findViewById(R.id.tlMessage)).setupWithViewPager(pager);
        // Missing extra selects tab 0; it is set after the tab strip is linked, so the strip shows
        // the same tab.
        pager.setCurrentItem(getIntent().getIntExtra("tab", 0));
    }
}
