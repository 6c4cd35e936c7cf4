package com.flyco.tablayout.listener;

/** Stand-in for FlycoTabLayout's OnTabSelectListener: told when the user picks a tab, or picks the current one again. */
public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
