/*
 * Keeps one shared instance, created by the first getInstance call; the method is synchronized, so
 * concurrent first calls cannot create two.
 */
package com.norlania.dealer.models;

public class DistributorSingle {
    private static DistributorSingle instance;

    private DistributorSingle() {
    }

    public static synchronized DistributorSingle getInstance() {
        if (instance == null) {
            instance = new DistributorSingle();
        }
        return instance;
    }

    private Distributor Distributor;
}
