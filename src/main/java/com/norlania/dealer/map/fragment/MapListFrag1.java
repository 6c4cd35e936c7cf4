package com.norlania.dealer.map.fragment;

/**
 * The large growers tab of MapItemListActivity.
 */
public class MapListFrag1 extends MapListFrag {
    @Override
    protected int index() {
        return 1;
    }
}
