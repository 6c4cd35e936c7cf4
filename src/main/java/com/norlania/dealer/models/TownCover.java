package com.norlania.dealer.models;

/**
 * A town that a terminal covers.
 */
public class TownCover {
    private String townId;
    private String townName;

    public String getTownId() {
        return townId;
    }

    public String getTownName() {
        return townName;
    }
}
