/*
 * Holds the detail of one blank village as read-only Strings; the class does no parsing, so the
 * position and the coordinate both reach the caller as raw text.
 */
package com.norlania.dealer.models;

/**
 * Detail of one blank village; blankVillageCoordinate is "lon,lat".
 */
public class EmptyVillageInfo {

    private String kjDealerName;
    private String kjRegionName;
    private String kjTowninfoName;
    private String kjVillageName;
    private String businessMaster;
    private String blankVillagePosition;
    /**
     * Split on the comma to get numbers, e.g. "116.4,39.9" gives longitude 116.4 and latitude
     * 39.9; the caller must handle a null or malformed value.
     */
    private String blankVillageCoordinate;

    public String getKjDealerName() {
        return kjDealerName;
    }

    public String getKjRegionName() {
        return kjRegionName;
    }

    public String getKjTowninfoName() {
        return kjTowninfoName;
    }

    public String getKjVillageName() {
        return kjVillageName;
    }

    public String getBusinessMaster() {
        return businessMaster;
    }

    public String getBlankVillagePosition() {
        return blankVillagePosition;
    }

    public String getBlankVillageCoordinate() {
        return blankVillageCoordinate;
    }
}
