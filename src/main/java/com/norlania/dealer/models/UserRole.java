package com.norlania.dealer.models;

/**
 * A role of a user.
 */
public class UserRole {

    private String name;

    public String getName() {
        return name;
    }
}
