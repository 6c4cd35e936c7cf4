package com.baidu.location;

import android.location.Location;
import android.location.LocationManager;

/**
 * Stand-in for Baidu location's BDLocation: one fix from the Android host, with its address when
 * the option asked for one and the host's Geocoder found it.
 */
public class BDLocation {
    // Baidu's result codes of a fix: GPS, network, offline and cached. This stand-in gives the
    // first two only.
    public static final int TypeGpsLocation = 61;
    public static final int TypeNetWorkLocation = 161;
    public static final int TypeOffLineLocation = 66;
    public static final int TypeCacheLocation = 65;

    private final Location location;
    private final String coorType;
    private final String addrStr;

    BDLocation(Location location, String coorType, String addrStr) {
        this.location = location;
        this.coorType = coorType;
        this.addrStr = addrStr;
    }

    public double getLatitude() {
        return location.getLatitude();
    }

    public double getLongitude() {
        return location.getLongitude();
    }

    public float getRadius() {
        return location.getAccuracy();
    }

    public String getCoorType() {
        return coorType;
    }

    public int getLocType() {
        return LocationManager.GPS_PROVIDER.equals(location.getProvider()) ? TypeGpsLocation : TypeNetWorkLocation;
    }

    /** The address line, or null when none was asked for or found. */
    public String getAddrStr() {
        return addrStr;
    }
}
