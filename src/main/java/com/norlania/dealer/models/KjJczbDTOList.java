package com.norlania.dealer.models;

/**
 * One test index of a soil-test package.
 */
public class KjJczbDTOList {
    private String name;
    private String context;
    private int fee;

    public String getName() {
        return name;
    }

    public String getContext() {
        return context;
    }

    public int getFee() {
        return fee;
    }
}
