package com.baidu.mapapi.map;

/** Stand-in for the Baidu map SDK's Marker: a marker placed on the map, as its options described it. */
public class Marker {
    final MarkerOptions options;

    Marker(MarkerOptions options) {
        this.options = options;
    }

    public android.os.Bundle getExtraInfo() {
        return options.extraInfo;
    }
}
