/*
 * Holds one stock row of a terminal as String fields: brand id and name, technology id and name,
 * formula, volume, creation time, and own and competing volumes. Most fields have both getter and
 * setter, while createTime, ownVolume and competeVolume have getters only. The four-argument
 * constructor fills the key fields of a new row and leaves the name, time and volume-split fields
 * null.
 */
package com.norlania.dealer.models;

/**
 * One stock row of a terminal: a brand, a technology (material class), a formula and a volume.
 */
public class StockRecord {
    private String brandId;
    private String brandName;
    private String technology;
    private String technologyName;
    private String matchEq;
    /**
     * stockVolume is text, so totals or comparisons need parsing, and the caller must decide what
     * a null or empty value means.
     */
    private String stockVolume;
    private String createTime;
    private String ownVolume;
    private String competeVolume;

    public String getBrandId() {
        return brandId;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getTechnology() {
        return technology;
    }

    public void setTechnology(String technology) {
        this.technology = technology;
    }

    public String getTechnologyName() {
        return technologyName;
    }

    public void setTechnologyName(String technologyName) {
        this.technologyName = technologyName;
    }

    public String getMatchEq() {
        return matchEq;
    }

    public void setMatchEq(String matchEq) {
        this.matchEq = matchEq;
    }

    public String getStockVolume() {
        return stockVolume;
    }

    public void setStockVolume(String stockVolume) {
        this.stockVolume = stockVolume;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getOwnVolume() {
        return ownVolume;
    }

    public String getCompeteVolume() {
        return competeVolume;
    }

    /**
     * Leaves every field null, to be filled through the setters afterwards.
     */
    public StockRecord() {
    }

    /**
     * The arguments come in the order brandId, matchEq, technology, stockVolume, which differs
     * from the field order. Swapping matchEq and technology still compiles because both are
     * String, so a caller must keep this order.
     */
    public StockRecord(String brandId, String matchEq, String technology, String stockVolume) {
        this.brandId = brandId;
        this.matchEq = matchEq;
        this.technology = technology;
        this.stockVolume = stockVolume;
    }
}
