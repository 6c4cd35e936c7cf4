/*
 * Collects seven filter ids, each with its own getter and setter, so a screen can set them one at
 * a time and read them back later. Setting one id never clears another, so after provinceId
 * changes, cityId and regionId keep their old values unless the caller resets them. Getters return
 * null for any id never set.
 */
package com.norlania.dealer.models;

/**
 * The filters chosen on the data monitor filter screen: org levels and area ids.
 */
public class DataMonitorFilterData {

    private String xsgsId;
    private String xsdqId;
    private String xsksId;
    private String xszrId;
    private String provinceId;
    private String cityId;
    private String regionId;

    public String getXsgsId() {
        return xsgsId;
    }

    public void setXsgsId(String xsgsId) {
        this.xsgsId = xsgsId;
    }

    public String getXsdqId() {
        return xsdqId;
    }

    public void setXsdqId(String xsdqId) {
        this.xsdqId = xsdqId;
    }

    public String getXsksId() {
        return xsksId;
    }

    public void setXsksId(String xsksId) {
        this.xsksId = xsksId;
    }

    public String getXszrId() {
        return xszrId;
    }

    public void setXszrId(String xszrId) {
        this.xszrId = xszrId;
    }

    public String getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getRegionId() {
        return regionId;
    }

    public void setRegionId(String regionId) {
        this.regionId = regionId;
    }
}
