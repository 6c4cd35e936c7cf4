/*
 * Holds one application's detail as flat String fields plus a list of ListItem rows, all read
 * through getters. No setter or constructor assigns a field, so each value, the list included,
 * stays null unless the object was filled directly, and callers must handle null from every
 * getter.
 */
package com.norlania.dealer.models;

import java.util.List;

/**
 * Detail of one publicity goods application; every field is a String as the server sends it.
 */
public class ADGoodsInfo {

    private String salesmanId;
    private String salesmanName;
    private String keyId;
    private String rowId;
    private String status;
    private String auditPerson;
    private String addDate;
    private String deptName;
    private String dealerId;
    private String dealerName;
    private String storageName;
    private String bearerName;
    private String usageName;
    private String tel;
    /**
     * allPrice is text, not a number, so a caller that sums or compares it must parse it and deal
     * with null or non-numeric text.
     */
    private String allPrice;
    /**
     * getListItem returns this same list object rather than a copy, so any change a caller makes
     * to it is seen by every later reader of this instance.
     */
    private List<ListItem> listItem;

    public String getSalesmanId() {
        return salesmanId;
    }

    public String getSalesmanName() {
        return salesmanName;
    }

    public String getKeyId() {
        return keyId;
    }

    public String getRowId() {
        return rowId;
    }

    public String getStatus() {
        return status;
    }

    public String getAuditPerson() {
        return auditPerson;
    }

    public String getAddDate() {
        return addDate;
    }

    public String getDeptName() {
        return deptName;
    }

    public String getDealerId() {
        return dealerId;
    }

    public String getDealerName() {
        return dealerName;
    }

    public String getStorageName() {
        return storageName;
    }

    public String getBearerName() {
        return bearerName;
    }

    public String getUsageName() {
        return usageName;
    }

    public String getTel() {
        return tel;
    }

    public String getAllPrice() {
        return allPrice;
    }

    public List<ListItem> getListItem() {
        return listItem;
    }
}
