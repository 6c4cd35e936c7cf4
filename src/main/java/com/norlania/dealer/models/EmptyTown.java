package com.norlania.dealer.models;

/**
 * A town with the number of its blank villages.
 */
public class EmptyTown {

    private String kjTowninfoName;
    private String blankVillageNum;
    private String kjRegionName;

    public String getKjTowninfoName() {
        return kjTowninfoName;
    }

    public String getBlankVillageNum() {
        return blankVillageNum;
    }

    public String getKjRegionName() {
        return kjRegionName;
    }
}
