/*
 * Holds a village's own id, the areaId it belongs under, and its name, all Strings with getters
 * only.
 */
package com.norlania.dealer.models;

/**
 * A village picked for a record.
 */
public class BelongArea {
    private String id;
    private String areaId;
    private String name;

    public String getId() {
        return id;
    }

    public String getAreaId() {
        return areaId;
    }

    public String getName() {
        return name;
    }
}
