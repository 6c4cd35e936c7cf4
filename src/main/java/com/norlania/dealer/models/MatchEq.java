package com.norlania.dealer.models;

/**
 * A formula (match) and its material class.
 */
public class MatchEq {
    private String materialClass;
    private String matchEq;

    public String getMaterialClass() {
        return materialClass;
    }

    public String getMatchEq() {
        return matchEq;
    }
}
