/*
 * Holds one soil-test index with an id, a name, a context text and a whole-number fee. checkId can
 * be set but has no getter here.
 */
package com.norlania.dealer.models;

/**
 * A soil-test index that can be picked.
 */
public class TestZhibiao {
    private String id;
    private String checkId;
    private String name;
    private String context;
    /**
     * fee is an int, so it reads 0 when never set and holds whole units only.
     */
    private int fee;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setCheckId(String checkId) {
        this.checkId = checkId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public int getFee() {
        return fee;
    }

    public void setFee(int fee) {
        this.fee = fee;
    }
}
