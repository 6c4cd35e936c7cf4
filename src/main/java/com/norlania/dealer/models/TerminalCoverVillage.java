/*
 * Read-only row for one village a terminal covers: its own id, the village id, the town and
 * village names, and the isBoruocun flag, all Strings with getters only.
 */
package com.norlania.dealer.models;

/**
 * A village that a terminal covers; isBoruocun "1" marks a weak village.
 */
public class TerminalCoverVillage {
    /**
     * id and villageId are separate fields, so they need not hold the same value.
     */
    private String id;
    private String villageId;
    private String townName;
    private String villageName;
    private String isBoruocun;

    public String getId() {
        return id;
    }

    public String getVillageId() {
        return villageId;
    }

    public String getTownName() {
        return townName;
    }

    public String getVillageName() {
        return villageName;
    }

    public String getIsBoruocun() {
        return isBoruocun;
    }
}
