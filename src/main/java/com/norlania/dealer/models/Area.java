package com.norlania.dealer.models;

/**
 * An area (province, city, county, town or village); toString gives the name shown in pickers.
 */
public class Area {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
