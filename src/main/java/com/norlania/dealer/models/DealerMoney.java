/*
 * Holds money figures as five Strings with getters and setters; none are parsed, checked or
 * computed here.
 */
package com.norlania.dealer.models;

/**
 * Description 经销商资金
 */
public class DealerMoney {

    private String backPrice;

    private String tranClosePrice;

    private String canUsePrice;

    /**
     * targetProgress is text too, so any percentage or ratio format is whatever the code that sets
     * it supplied.
     */
    private String targetProgress;

    public String getTargetProgress() {
        return targetProgress;
    }

    public void setTargetProgress(String targetProgress) {
        this.targetProgress = targetProgress;
    }

    /**
     * creditNum is declared after the first accessors but is an ordinary private field like the
     * others, with its own getter and setter further down.
     */
    private String creditNum;

    public String getBackPrice() {
        return backPrice;
    }

    public void setBackPrice(String backPrice) {
        this.backPrice = backPrice;
    }

    public String getTranClosePrice() {
        return tranClosePrice;
    }

    public void setTranClosePrice(String tranClosePrice) {
        this.tranClosePrice = tranClosePrice;
    }

    public String getCanUsePrice() {
        return canUsePrice;
    }

    public void setCanUsePrice(String canUsePrice) {
        this.canUsePrice = canUsePrice;
    }

    public String getCreditNum() {
        return creditNum;
    }

    public void setCreditNum(String creditNum) {
        this.creditNum = creditNum;
    }
}
