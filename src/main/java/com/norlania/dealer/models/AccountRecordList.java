/*
 * Holds one fund record as six String fields read through getters only, with no method to change a
 * record.
 */
package com.norlania.dealer.models;

/**
 * One fund record of a terminal; fundType "1" is a debt, others a repayment.
 */
public class AccountRecordList {

    private String fundDate;
    private String createName;
    private String fundType;
    /**
     * fundNum is text, so amounts must be parsed by the caller.
     */
    private String fundNum;
    private String remark;
    private String fundPhoto;

    public String getFundDate() {
        return fundDate;
    }

    public String getCreateName() {
        return createName;
    }

    public String getFundType() {
        return fundType;
    }

    public String getFundNum() {
        return fundNum;
    }

    public String getRemark() {
        return remark;
    }

    public String getFundPhoto() {
        return fundPhoto;
    }
}
