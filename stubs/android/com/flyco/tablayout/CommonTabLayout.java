/*
 * Unlike FlycoTabLayout, each tab here is a plain TextView with fixed colours. No indicator,
 * underline or divider is drawn, and the layout's XML tab attributes are not read.
 */
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectBeforeListener;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

/**
 * Stand-in for FlycoTabLayout's CommonTabLayout: a row of TextViews, one per entity's title (with
 * its icon above when icons are on). A tap asks the before-listener, which can refuse, then
 * selects the tab and tells the select listener; setCurrentTab selects without telling anyone.
 */
public class CommonTabLayout extends LinearLayout {
    private static final int SELECTED_COLOR = 0xFF333333;
    private static final int UNSELECTED_COLOR = 0xFF999999;
    private final ArrayList<CustomTabEntity> tabs = new ArrayList<>();
    private OnTabSelectListener selectListener;
    private OnTabSelectBeforeListener beforeListener;
    private float textSizeSp = 14;
    private boolean iconVisible = true;
    private int currentTab;

    public CommonTabLayout(Context context) {
        this(context, null);
    }

    public CommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * An empty list just leaves an empty row here, where FlycoTabLayout throws
     * IllegalStateException for a null or empty list.
     */
    public void setTabData(ArrayList<CustomTabEntity> data) {
        tabs.clear();
        tabs.addAll(data);
        removeAllViews();
        for (int i = 0; i < tabs.size(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(tabs.get(i).getTabTitle());
            tab.setGravity(Gravity.CENTER);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTabClick(position);
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        if (currentTab >= tabs.size()) {
            currentTab = 0;
        }
        updateTabs();
    }

    public void setTextsize(float sp) {
        textSizeSp = sp;
        updateTabs();
    }

    public void setIconVisible(boolean visible) {
        iconVisible = visible;
        updateTabs();
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        selectListener = listener;
    }

    public void setOnTabSelectBeforeListener(OnTabSelectBeforeListener listener) {
        beforeListener = listener;
    }

    public void setCurrentTab(int position) {
        currentTab = position;
        updateTabs();
    }

    public int getCurrentTab() {
        return currentTab;
    }

    private void onTabClick(int position) {
        if (position == currentTab) {
            if (selectListener != null) {
                selectListener.onTabReselect(position);
            }
            return;
        }
        if (beforeListener != null && !beforeListener.onBeforeSelector(position)) {
            return;
        }
        setCurrentTab(position);
        if (selectListener != null) {
            selectListener.onTabSelect(position);
        }
    }

    private void updateTabs() {
        for (int i = 0; i < getChildCount() && i < tabs.size(); i++) {
            TextView tab = (TextView) getChildAt(i);
            boolean selected = i == currentTab;
            tab.setSelected(selected);
            tab.setTextColor(selected ? SELECTED_COLOR : UNSELECTED_COLOR);
            tab.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
            int icon = selected ? tabs.get(i).getTabSelectedIcon() : tabs.get(i).getTabUnselectedIcon();
            tab.setCompoundDrawablesWithIntrinsicBounds(0, iconVisible ? icon : 0, 0, 0);
        }
    }
}
