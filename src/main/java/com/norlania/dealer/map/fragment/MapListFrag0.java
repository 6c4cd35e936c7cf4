package com.norlania.dealer.map.fragment;

/**
 * The terminals tab of MapItemListActivity.
 */
public class MapListFrag0 extends MapListFrag {
    @Override
    protected int index() {
        return 0;
    }
}
