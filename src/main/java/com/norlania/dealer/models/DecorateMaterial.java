/*
 * Mutable holder for one store-linked entry, with an int position and nineteen String fields, each
 * with one getter and one setter and no logic.
 */
package com.norlania.dealer.models;

public class DecorateMaterial {

    /**
     * position is an int, so it defaults to 0 rather than null, and an unset position reads the
     * same as a real 0.
     */
    private int position;
    private String storeCode;


    private String terminalName;
    /**
     * Four fields ending in ID each have a display partner below: uniqueStoreID with uniqueStore,
     * versionID with version, storeTypeID with storeType and saleBrandID with saleBrand. Setting
     * one side never updates the other, so both must be set together to stay consistent.
     */
    private String uniqueStoreID;
    private String versionID;
    private String storeTypeID;
    private String saleBrandID;

    private String saleBrand;
    private String content;
    private String remark;
    /**
     * area, width and height are kept as text; nothing here derives area from width and height, so
     * the three can disagree unless the caller keeps them aligned, and any arithmetic needs
     * parsing first.
     */
    private String area;
    private String width;
    private String height;
    private String version;
    private String uniqueStore;
    private String storeNum;
    /**
     * detailAddress, storerName and saleTel are free text with no format checks, so validation of
     * phone numbers or addresses must happen before they are set.
     */
    private String detailAddress;
    private String storerName;
    private String saleTel;
    private String storeType;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getStoreCode() {
        return storeCode;
    }

    public void setStoreCode(String storeCode) {
        this.storeCode = storeCode;
    }

    public String getTerminalName() {
        return terminalName;
    }

    public void setTerminalName(String terminalName) {
        this.terminalName = terminalName;
    }

    public String getUniqueStoreID() {
        return uniqueStoreID;
    }

    public void setUniqueStoreID(String uniqueStoreID) {
        this.uniqueStoreID = uniqueStoreID;
    }

    public String getVersionID() {
        return versionID;
    }

    public void setVersionID(String versionID) {
        this.versionID = versionID;
    }

    public String getStoreTypeID() {
        return storeTypeID;
    }

    public void setStoreTypeID(String storeTypeID) {
        this.storeTypeID = storeTypeID;
    }

    public String getSaleBrandID() {
        return saleBrandID;
    }

    public void setSaleBrandID(String saleBrandID) {
        this.saleBrandID = saleBrandID;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getUniqueStore() {
        return uniqueStore;
    }

    public void setUniqueStore(String uniqueStore) {
        this.uniqueStore = uniqueStore;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getStoreNum() {
        return storeNum;
    }

    public void setStoreNum(String storeNum) {
        this.storeNum = storeNum;
    }

    public String getDetailAddress() {
        return detailAddress;
    }

    public void setDetailAddress(String detailAddress) {
        this.detailAddress = detailAddress;
    }

    public String getSaleBrand() {
        return saleBrand;
    }

    public void setSaleBrand(String saleBrand) {
        this.saleBrand = saleBrand;
    }

    public String getStorerName() {
        return storerName;
    }

    public void setStorerName(String storerName) {
        this.storerName = storerName;
    }

    public String getSaleTel() {
        return saleTel;
    }

    public void setSaleTel(String saleTel) {
        this.saleTel = saleTel;
    }

    public String getStoreType() {
        return storeType;
    }

    public void setStoreType(String storeType) {
        this.storeType = storeType;
    }
}
