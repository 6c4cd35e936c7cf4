package com.norlania.dealer.models;

/**
 * A province of the dealer.
 */
public class ProvinceOfDealerList {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
