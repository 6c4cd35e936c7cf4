/*
 * Hosts a bottom tab bar in which each tab view's click calls selectTab with its index. selectTab
 * opens PostAddActivity for index 1 without changing the current tab and ignores a repeat of the
 * current tab. For any other tab it builds the fragment once, caches it in fragments, swaps it
 * into R.id.content and marks only that tab as selected. A HomeTabEvent from the RxBus drops the
 * cached fragment of the named tab and selects that tab again, clearing currentTab first when the
 * tab is already shown so the repeat check does not skip it.
 */
package com.norlania.dealer;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.luck.picture.lib.rxbus2.RxBus;
import com.norlania.dealer.eventbus.HomeTabEvent;
import com.norlania.dealer.fragment.HomeFrag;
import com.norlania.dealer.fragment.MyFrag;
import com.norlania.dealer.fragment.OrderFrag;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * The main screen: a bottom bar of tabs (home, orders, my) with the quick-add button between them.
 * Tab indexes are the bar positions: 0 home, 1 quick add (opens PostAddActivity), 2 orders, 3 my.
 */
public class MainActivity extends BaseAppActivity {
    /**
     * A static flag shared by every instance. It is true only between this screen's onResume and
     * onPause.
     */
    public static boolean isForeground = false;

    /**
     * A tab's position in this array is its index. fragments has the same length so the indexes
     * line up, and slot 1 is never filled because index 1 returns before any fragment is built.
     */
    private static final int[] TAB_IDS = {R.id.tab_home, R.id.tab_add, R.id.tab_order, R.id.tab_my};
    private final Fragment[] fragments = new Fragment[TAB_IDS.length];
    /**
     * -1 means no tab is shown yet, so the first selectTab(0) is never skipped by the repeat
     * check.
     */
    private int currentTab = -1;
    private Subscription tabEvents;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initBase();
        for (int i = 0; i < TAB_IDS.length; i++) {
            final int index = i;
            findViewById(TAB_IDS[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(index);
                }
            });
        }
        // Home is shown before the bus subscription starts.
        selectTab(0);
        tabEvents = RxBus.getDefault().toObservable(HomeTabEvent.class).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<HomeTabEvent>() {
                    @Override
                    public void call(HomeTabEvent event) {
                        // The tab asked for (the orders after one was placed) is built afresh, so its list loads anew.
                        fragments[event.getTab()] = null;
                        if (event.getTab() == currentTab) {
                            currentTab = -1;
                        }
                        selectTab(event.getTab());
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Unsubscribing stops bus events from calling selectTab on a destroyed screen.
        tabEvents.unsubscribe();
        super.onDestroy();
    }

    /** Builds the fragment of a tab. */
    private Fragment createTab(int index) {
        if (index == 0) {
            return new HomeFrag();
        }
        if (index == 2) {
            return new OrderFrag();
        }
        if (index == 3) {
            return new MyFrag();
        }
        // Indexes other than 0, 2 and 3 have no fragment.
        return null;
    }

    public void selectTab(int index) {
        if (index == 1) {
            startActivity(new Intent(this, PostAddActivity.class));
            return;
        }
        // Tapping the tab that is already shown does nothing, which keeps the cached fragment from
        // being replaced by itself.
        if (index == currentTab) {
            return;
        }
        if (fragments[index] == null) {
            fragments[index] = createTab(index);
        }
        if (fragments[index] != null) {
            // commitAllowingStateLoss lets the swap go through even after the state has been
            // saved, for example when a bus event arrives while the screen is in the background.
            // The cost is that this swap may be missing after a restore.
            getSupportFragmentManager().beginTransaction().replace(R.id.content, fragments[index]).commitAllowingStateLoss();
        }
        // Every view in TAB_IDS is cast to TextView here, so all four tab views must be TextViews.
        for (int i = 0; i < TAB_IDS.length; i++) {
            ((TextView) findViewById(TAB_IDS[i])).setSelected(i == index);
        }
        currentTab = index;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isForeground = true;
    }

    @Override
    protected void onPause() {
        isForeground = false;
        super.onPause();
    }
}
