package com.norlania.dealer.models;

/**
 * Progress of one kind of target (总目标, 核心, 特肥, 新产品) in a season.
 */
public class DealerTargetProgress {

    private String seasonName;
    private String typeName;
    private String targetNumber;
    private String saleNumber;
    private String rate;

    public String getSeasonName() {
        return seasonName;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getTargetNumber() {
        return targetNumber;
    }

    public String getSaleNumber() {
        return saleNumber;
    }

    public String getRate() {
        return rate;
    }
}
