/*
 * Pairs a category id with its name, both read through getters only.
 */
package com.norlania.dealer.models;

/**
 * A category of articles.
 */
public class BookCategory {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
