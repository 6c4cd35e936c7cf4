package com.norlania.dealer.map.fragment;

/**
 * The distributors tab of MapItemListActivity.
 */
public class MapListFrag3 extends MapListFrag {
    @Override
    protected int index() {
        return 3;
    }
}
