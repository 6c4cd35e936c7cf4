/*
 * Holds the detail of one packaging bag application read from a server reply, with its line items
 * in listItem. There are no setters or constructor, so the fields are filled only by field-based
 * parsing such as the Gson used elsewhere. The field names must therefore match the JSON keys
 * exactly, and any key the reply leaves out stays null.
 */
package com.norlania.dealer.models;

import java.util.List;

/**
 * Detail of one bag application; every field is a String as the server sends it.
 */
public class ADGoodsBagInfo {

    private String salesmanId;
    private String salesmanName;
    private String keyId;
    private String rowId;
    private String status;
    private String auditPerson;
    private String dealerId;
    private String dealerName;
    private String storageName;
    private String bearerName;
    private String standardFlagName;
    private String addDate;
    private String draw;
    /**
     * Null when the reply has no listItem key; the getter hands out this same list.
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

    public String getStandardFlagName() {
        return standardFlagName;
    }

    public String getAddDate() {
        return addDate;
    }

    public String getDraw() {
        return draw;
    }

    public List<ListItem> getListItem() {
        return listItem;
    }
}
