/*
 * Holds one material unit price entry as six string properties with plain accessors and no checks,
 * so any of them may be null until set.
 */
package com.norlania.dealer.models;

public class MaterialUnitPrice {

    private String loggrNum;
    private String loggr;
    private String loggrName;
    private String price;
    private String sapNote;
    private String boundFlag;

    public String getSapNote() {
        return sapNote;
    }

    public void setSapNote(String sapNote) {
        this.sapNote = sapNote;
    }

    /**
     * This accessor pair is named nowPrice but reads and writes the price field, so access through
     * properties sees nowPrice while access through fields sees price.
     */
    public String getNowPrice() {
        return price;
    }

    public void setNowPrice(String price) {
        this.price = price;
    }

    public String getLoggrNum() {
        return loggrNum;
    }

    public void setLoggrNum(String loggrNum) {
        this.loggrNum = loggrNum;
    }

    public String getLoggr() {
        return loggr;
    }

    public void setLoggr(String loggr) {
        this.loggr = loggr;
    }

    public String getLoggrName() {
        return loggrName;
    }

    public void setLoggrName(String loggrName) {
        this.loggrName = loggrName;
    }

    public String getBoundFlag() {
        return boundFlag;
    }

    public void setBoundFlag(String boundFlag) {
        this.boundFlag = boundFlag;
    }
}
