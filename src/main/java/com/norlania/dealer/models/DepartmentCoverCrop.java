/*
 * Holds two ids, id and plantId, as separate fields; nothing here links them, so callers must pick
 * the one they need.
 */
package com.norlania.dealer.models;

/**
 * A crop of the department's crop list.
 */
public class DepartmentCoverCrop {
    private String id;
    private String plantId;
    private String plantName;
    private String plantType;

    public String getId() {
        return id;
    }

    public String getPlantId() {
        return plantId;
    }

    public String getPlantName() {
        return plantName;
    }

    public String getPlantType() {
        return plantType;
    }
}
