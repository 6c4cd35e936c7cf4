package com.norlania.dealer.map.fragment;

/**
 * The potential customers tab of MapItemListActivity.
 */
public class MapListFrag2 extends MapListFrag {
    @Override
    protected int index() {
        return 2;
    }
}
