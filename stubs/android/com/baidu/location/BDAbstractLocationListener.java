package com.baidu.location;

/** Stand-in for Baidu location's BDAbstractLocationListener: told each fix, on the main thread. */
public abstract class BDAbstractLocationListener {
    public abstract void onReceiveLocation(BDLocation location);
}
