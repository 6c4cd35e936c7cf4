/*
 * Records one logistics entry of an order: material name and code, erpId, carNumber, pzCode,
 * packageNo and titleNo, organName, driver and phone, amount, creation time and print status, then
 * three stages (enter, out and sign), each as a flag with a time.
 */
package com.norlania.dealer.models;

/**
 * One logistics record of an order; every field is a String as the server sends it.
 */
public class ListLogistics {

    private String materialName;
    private String materialCode;
    private String erpId;
    private String carNumber;
    private String pzCode;
    private String packageNo;
    private String titleNo;
    private String organName;
    private String driverName;
    private String phone;
    private String amount;
    private String createTime;
    /**
     * The print status is text, and this class defines no values for it.
     */
    private String printStatus;
    /**
     * Each stage flag has a matching time field (isEnter with enterTime, isOut with outTime,
     * isSign with signTime), and the class does not check that a set flag comes with a time.
     */
    private String isEnter;
    private String enterTime;
    private String isOut;
    private String outTime;
    private String isSign;
    private String signTime;

    public String getMaterialName() {
        return materialName;
    }

    public String getMaterialCode() {
        return materialCode;
    }

    public String getErpId() {
        return erpId;
    }

    public String getCarNumber() {
        return carNumber;
    }

    public String getPzCode() {
        return pzCode;
    }

    public String getPackageNo() {
        return packageNo;
    }

    public String getTitleNo() {
        return titleNo;
    }

    public String getOrganName() {
        return organName;
    }

    public String getDriverName() {
        return driverName;
    }

    public String getPhone() {
        return phone;
    }

    public String getAmount() {
        return amount;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getPrintStatus() {
        return printStatus;
    }

    public String getIsEnter() {
        return isEnter;
    }

    public String getEnterTime() {
        return enterTime;
    }

    public String getIsOut() {
        return isOut;
    }

    public String getOutTime() {
        return outTime;
    }

    public String getIsSign() {
        return isSign;
    }

    public String getSignTime() {
        return signTime;
    }
}
