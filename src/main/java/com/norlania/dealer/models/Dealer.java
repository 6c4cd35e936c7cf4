package com.norlania.dealer.models;

/**
 * A dealer as nested in other records: its code and name.
 */
public class Dealer {
    private String dealerId;
    private String dealerName;

    public Dealer() {
    }

    public Dealer(String dealerId, String dealerName) {
        this.dealerId = dealerId;
        this.dealerName = dealerName;
    }

    public String getDealerId() {
        return dealerId;
    }

    public String getDealerName() {
        return dealerName;
    }
}
