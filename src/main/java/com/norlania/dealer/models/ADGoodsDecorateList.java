/*
 * One row of a decoration application list, filled only by field-based parsing since it has no
 * setters. Field names must match the JSON keys, and missing keys stay null.
 */
package com.norlania.dealer.models;

/**
 * One decoration application in a list.
 */
public class ADGoodsDecorateList {
    /**
     * Kept as text, so callers compare status as a String.
     */
    private String status;
    private String storeId;
    private String rsnum;
    private String dealerName;
    private String dealerId;
    private String orgName;
    private String salesmanName;
    private String addDate;
    private String rowId;

    public String getStatus() {
        return status;
    }

    public String getStoreId() {
        return storeId;
    }

    public String getRsnum() {
        return rsnum;
    }

    public String getDealerName() {
        return dealerName;
    }

    public String getDealerId() {
        return dealerId;
    }

    public String getOrgName() {
        return orgName;
    }

    public String getSalesmanName() {
        return salesmanName;
    }

    public String getAddDate() {
        return addDate;
    }

    public String getRowId() {
        return rowId;
    }
}
