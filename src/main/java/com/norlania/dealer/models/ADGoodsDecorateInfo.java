/*
 * Holds the detail of one shop decoration application read from a server reply, including its
 * dealer, place and line items. With no setters or constructor, only field-based parsing such as
 * Gson fills it, so each field name must equal its JSON key, and a missing key leaves that field
 * null.
 */
package com.norlania.dealer.models;

import java.util.List;

/**
 * Detail of one shop decoration application; every field is a String as the server sends it.
 */
public class ADGoodsDecorateInfo {

    private String salesmanId;
    private String salesmanName;
    private String keyId;
    private String rowId;
    private String status;
    private String auditPerson;
    private String addDate;
    private String storeId;
    private String deptName;
    private String dealerId;
    private String dealerName;
    private String province;
    private String city;
    private String country;
    private String processPlaceName;
    /**
     * Null when the reply lacks the key; the getter returns this list itself rather than a copy.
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

    public String getStoreId() {
        return storeId;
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

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public String getProcessPlaceName() {
        return processPlaceName;
    }

    public List<ListItem> getListItem() {
        return listItem;
    }
}
