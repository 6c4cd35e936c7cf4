/*
 * Holds one blank village row as read-only text: each field has only a getter and nothing in the
 * class assigns them, so every field stays null until something outside the class fills it.
 */
package com.norlania.dealer.models;

/**
 * A blank village in a list.
 */
public class EmptyVillage {
    private String lastTime;
    private String kjDealerName;
    private String kjDealerId;
    private String kjVillage;
    private String kjVillageName;
    private String kjRegionName;
    private String kjTowninfoName;
    /**
     * The visit count is kept as a String, so a caller needing a number must parse it and handle
     * null or non-numeric text.
     */
    private String visitNum;

    public String getLastTime() {
        return lastTime;
    }

    public String getKjDealerName() {
        return kjDealerName;
    }

    public String getKjDealerId() {
        return kjDealerId;
    }

    public String getKjVillage() {
        return kjVillage;
    }

    public String getKjVillageName() {
        return kjVillageName;
    }

    public String getKjRegionName() {
        return kjRegionName;
    }

    public String getKjTowninfoName() {
        return kjTowninfoName;
    }

    public String getVisitNum() {
        return visitNum;
    }
}
