/*
 * Read-only row for one crop a terminal covers: its own id, a productId, and the plant's name and
 * type. All four fields are Strings with getters only.
 */
package com.norlania.dealer.models;

/**
 * A crop that a terminal covers.
 */
public class TerminalCropCover {
    private String id;
    private String productId;
    private String plantName;
    private String plantType;

    public String getId() {
        return id;
    }

    public String getProductId() {
        return productId;
    }

    public String getPlantName() {
        return plantName;
    }

    public String getPlantType() {
        return plantType;
    }
}
