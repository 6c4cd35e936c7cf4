/*
 * Plain row model for one entry of a request list, holding sixteen String fields with one getter
 * and one setter each and no logic, so every field stays null until its setter is called.
 */
package com.norlania.dealer.models;

/**
 * Description 广告品申请列表
 */
public class ADGoodsList {

    /**
     * status holds a raw value and statusName holds text next to it; nothing ties the two
     * together, so setting one leaves the other unchanged and both must be filled to stay
     * consistent.
     */
    private String status;
    private String rowId;
    /**
     * salesmanId and salesmanName, like dealerId and dealerName further down, are stored
     * independently, and no check confirms that a name belongs to its id.
     */
    private String salesmanId;
    private String statusName;
    private String salesmanName;
    private String usageName;
    private String keyId;
    /**
     * allPrice is kept as text rather than a number, so any sum, sort or comparison needs parsing
     * by the caller, which must also cope with null or empty values.
     */
    private String allPrice;
    /**
     * addDate is a plain String with no date format enforced, and rsNum below is likewise text, so
     * neither can be compared or summed without parsing first.
     */
    private String addDate;
    private String rsNum;
    private String standardFlagName;
    private String dealerName;
    private String bearerName;
    private String dealerId;
    private String storageName;
    private String orgName;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getKeyId() {
        return keyId;
    }

    public void setKeyId(String keyId) {
        this.keyId = keyId;
    }

    public String getSalesmanId() {
        return salesmanId;
    }

    public void setSalesmanId(String salesmanId) {
        this.salesmanId = salesmanId;
    }

    public String getUsageName() {
        return usageName;
    }

    public void setUsageName(String usageName) {
        this.usageName = usageName;
    }

    public String getAllPrice() {
        return allPrice;
    }

    public void setAllPrice(String allPrice) {
        this.allPrice = allPrice;
    }

    public String getAddDate() {
        return addDate;
    }

    public void setAddDate(String addDate) {
        this.addDate = addDate;
    }

    public String getSalesmanName() {
        return salesmanName;
    }

    public void setSalesmanName(String salesmanName) {
        this.salesmanName = salesmanName;
    }

    public String getRowId() {
        return rowId;
    }

    public void setRowId(String rowId) {
        this.rowId = rowId;
    }

    public String getRsNum() {
        return rsNum;
    }

    public void setRsNum(String rsNum) {
        this.rsNum = rsNum;
    }

    public String getStandardFlagName() {
        return standardFlagName;
    }

    public void setStandardFlagName(String standardFlagName) {
        this.standardFlagName = standardFlagName;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public String getDealerName() {
        return dealerName;
    }

    public void setDealerName(String dealerName) {
        this.dealerName = dealerName;
    }

    public String getBearerName() {
        return bearerName;
    }

    public void setBearerName(String bearerName) {
        this.bearerName = bearerName;
    }

    public String getDealerId() {
        return dealerId;
    }

    public void setDealerId(String dealerId) {
        this.dealerId = dealerId;
    }

    public String getStorageName() {
        return storageName;
    }

    public void setStorageName(String storageName) {
        this.storageName = storageName;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }
}
