/*
 * Holds one sales comparison row for a dealer as fourteen String fields, including last-year and
 * current-year sales, a difference, a rate and grouping values such as brand, group, dealer type,
 * technology and mixture. It has only getters and setters. No value is computed or checked here,
 * so numbers arrive and leave as text and callers parse them.
 */
package com.norlania.dealer.models;

public class SaleYearModel {
  private String salesLastYear;
    private String salesOfTheYear;
    /**
     * differences and rate are stored text. Nothing here computes them from salesLastYear and
     * salesOfTheYear, so changing either sales value leaves them as they were until they are set
     * too.
     */
    private String differences;
    /**
     * last and now are independent of salesLastYear and salesOfTheYear; no accessor links the
     * pairs.
     */
    private String last;
    private String rate;
    private String dealerId;
    private String now;
    private String match;
    private String brand;
    private String group;
    private String dealerType;
    private String technology;
    private String mixture;
    /**
     * delFlag is a String like the rest, so its accepted values are whatever the caller sets.
     */
    private String delFlag;

    public String getDelFlag() {
        return delFlag;
    }

    public void setDelFlag(String delFlag) {
        this.delFlag = delFlag;
    }

    public String getDealerType() {
        return dealerType;
    }

    public void setDealerType(String dealerType) {
        this.dealerType = dealerType;
    }

    public String getTechnology() {
        return technology;
    }

    public void setTechnology(String technology) {
        this.technology = technology;
    }

    public String getMixture() {
        return mixture;
    }

    public void setMixture(String mixture) {
        this.mixture = mixture;
    }



    public String getSalesLastYear() {
        return salesLastYear;
    }

    public void setSalesLastYear(String salesLastYear) {
        this.salesLastYear = salesLastYear;
    }

    public String getSalesOfTheYear() {
        return salesOfTheYear;
    }

    public void setSalesOfTheYear(String salesOfTheYear) {
        this.salesOfTheYear = salesOfTheYear;
    }

    public String getDifferences() {
        return differences;
    }

    public void setDifferences(String differences) {
        this.differences = differences;
    }

    public String getLast() {
        return last;
    }

    public void setLast(String last) {
        this.last = last;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public String getDealerId() {
        return dealerId;
    }

    public void setDealerId(String dealerId) {
        this.dealerId = dealerId;
    }

    public String getNow() {
        return now;
    }

    public void setNow(String now) {
        this.now = now;
    }

    public String getMatch() {
        return match;
    }

    public void setMatch(String match) {
        this.match = match;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }



}
