/*
 * Holds one row's region name, brand name and two counts, all Strings with getters only, so
 * callers parse the counts before adding or sorting them.
 */
package com.norlania.dealer.models;

/**
 * A county with its towns and blank villages counted.
 */
public class EmptyRegion {

    private String kjRegionName;
    private String townNum;
    private String brandName;
    private String blankVillageNum;

    public String getKjRegionName() {
        return kjRegionName;
    }

    public String getTownNum() {
        return townNum;
    }

    public String getBrandName() {
        return brandName;
    }

    public String getBlankVillageNum() {
        return blankVillageNum;
    }
}
