package com.norlania.dealer.models;

/**
 * A town picked for a record.
 */
public class BelongTown {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
