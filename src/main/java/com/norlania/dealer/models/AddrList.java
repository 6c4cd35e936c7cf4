/*
 * Stores one address row as String fields, most with a getter and setter, plus an int position and
 * a boolean checkState. code and checkState have getters but no setters, so through this class
 * they keep the value the object was filled with, or null and false by default. Every name and
 * code is a separate field, so a setter changes only its own field and never updates a related
 * one.
 */
package com.norlania.dealer.models;

/**
 * A receive or unload address row of an order; position is a row index kept on the client.
 */
public class AddrList {
    private String rowId;
    private String code;
    private String tranConsignee;
    private String tranTel;
    private String tranAddress;
    private String provinceName;
    /**
     * Each code sits next to its name and both are set separately; changing the province without
     * clearing cityCode, areaCode and their names leaves the older city and area in the row, so
     * callers must keep name and code, and each level, in step themselves.
     */
    private String provinceCode;
    private String cityName;
    private String cityCode;
    private String areaName;
    private String areaCode;
    private String tranAdvent;
    private String tranArrival;
    private String tranBillAddress;
    private String tranBillConsignee;
    private String postCode;
    private String detailAddress;
    /**
     * position defaults to 0, so a row never given a position reads the same as the first row; set
     * it whenever rows are added or reordered.
     */
    private int position;
    /**
     * checkState defaults to false and has no setter here, so getCheckState returns false unless
     * the field was filled when the object was built.
     */
    private boolean checkState;

    public String getRowId() {
        return rowId;
    }

    public void setRowId(String rowId) {
        this.rowId = rowId;
    }

    public String getCode() {
        return code;
    }

    public String getTranConsignee() {
        return tranConsignee;
    }

    public void setTranConsignee(String tranConsignee) {
        this.tranConsignee = tranConsignee;
    }

    public String getTranTel() {
        return tranTel;
    }

    public void setTranTel(String tranTel) {
        this.tranTel = tranTel;
    }

    public String getTranAddress() {
        return tranAddress;
    }

    public void setTranAddress(String tranAddress) {
        this.tranAddress = tranAddress;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getTranAdvent() {
        return tranAdvent;
    }

    public void setTranAdvent(String tranAdvent) {
        this.tranAdvent = tranAdvent;
    }

    public String getTranArrival() {
        return tranArrival;
    }

    public void setTranArrival(String tranArrival) {
        this.tranArrival = tranArrival;
    }

    public String getTranBillAddress() {
        return tranBillAddress;
    }

    public void setTranBillAddress(String tranBillAddress) {
        this.tranBillAddress = tranBillAddress;
    }

    public String getTranBillConsignee() {
        return tranBillConsignee;
    }

    public void setTranBillConsignee(String tranBillConsignee) {
        this.tranBillConsignee = tranBillConsignee;
    }

    public String getPostCode() {
        return postCode;
    }

    public void setPostCode(String postCode) {
        this.postCode = postCode;
    }

    public String getDetailAddress() {
        return detailAddress;
    }

    public void setDetailAddress(String detailAddress) {
        this.detailAddress = detailAddress;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean getCheckState() {
        return checkState;
    }
}
