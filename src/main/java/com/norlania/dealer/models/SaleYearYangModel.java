package com.norlania.dealer.models;

/**
 * Sales of one product at a terminal: this season against the same season last year.
 */
public class SaleYearYangModel {

    private String technology;
    private String matchEq;
    private String brandId;
    private String lastYearCurrentSeasonSales;
    private String currentSeasonSales;
    private String differences;

    public String getTechnology() {
        return technology;
    }

    public String getMatchEq() {
        return matchEq;
    }

    public String getBrandId() {
        return brandId;
    }

    public String getLastYearCurrentSeasonSales() {
        return lastYearCurrentSeasonSales;
    }

    public String getCurrentSeasonSales() {
        return currentSeasonSales;
    }

    public String getDifferences() {
        return differences;
    }
}
