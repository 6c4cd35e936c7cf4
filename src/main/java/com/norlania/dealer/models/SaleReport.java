/*
 * Bundles two count strings, lastNum and nowNum, with a list of raw Gson JsonObject rows. Row
 * contents have no fixed type, so callers read each row by key.
 */
package com.norlania.dealer.models;

import com.google.gson.JsonObject;

import java.util.List;

public class SaleReport {
    private String lastNum;
    private String nowNum;
    private List<JsonObject> list;

    public String getLastNum() {
        return lastNum;
    }

    public void setLastNum(String lastNum) {
        this.lastNum = lastNum;
    }

    public String getNowNum() {
        return nowNum;
    }

    public void setNowNum(String nowNum) {
        this.nowNum = nowNum;
    }

    public List<JsonObject> getList() {
        return list;
    }

    public void setList(List<JsonObject> list) {
        this.list = list;
    }
}
