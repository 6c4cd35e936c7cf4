/*
 * Holds one material row of an order: identity, bag weight and unit, several prices and totals,
 * the SAP item id, flags and quantities. Every field is a String except applyNumber, and all are
 * read-only here, so totals are taken as given and never recomputed by this class.
 */
package com.norlania.dealer.models;

/**
 * One material row of an order.
 */
public class ListDetail {
    private String materialId;
    private String materialName;
    private String bagWeight;
    private String materialUnit;
    private String materialPrice;
    private String matchEq;
    private String loggr;
    private String loggrNum;
    private String zhPrice;
    private String zhAllPrice;
    /**
     * allPrice, tranAllprice and discountPrice are independent Strings; nothing here checks that
     * they agree with each other or with the unit price.
     */
    private String allPrice;
    private String tranAllprice;
    private String discountPrice;
    private String sapItemId;
    private String sendNumber;
    /**
     * The flags are text, and this class defines no accepted values for them.
     */
    private String boundFlag;
    private String setmealFlag;
    /**
     * The only numeric field: a double that reads 0.0 when not set, so a zero quantity cannot be
     * told apart from a missing one.
     */
    private double applyNumber;

    public String getMaterialId() {
        return materialId;
    }

    public String getMaterialName() {
        return materialName;
    }

    public String getBagWeight() {
        return bagWeight;
    }

    public String getMaterialUnit() {
        return materialUnit;
    }

    public String getMaterialPrice() {
        return materialPrice;
    }

    public String getMatchEq() {
        return matchEq;
    }

    public String getLoggr() {
        return loggr;
    }

    public String getLoggrNum() {
        return loggrNum;
    }

    public String getZhPrice() {
        return zhPrice;
    }

    public String getZhAllPrice() {
        return zhAllPrice;
    }

    public String getAllPrice() {
        return allPrice;
    }

    public String getTranAllprice() {
        return tranAllprice;
    }

    public String getDiscountPrice() {
        return discountPrice;
    }

    public String getSapItemId() {
        return sapItemId;
    }

    public String getSendNumber() {
        return sendNumber;
    }

    public String getBoundFlag() {
        return boundFlag;
    }

    public String getSetmealFlag() {
        return setmealFlag;
    }

    public double getApplyNumber() {
        return applyNumber;
    }
}
