/*
 * Holds target counts for total, core, special and new, plus a date string, all as Strings with
 * plain accessors.
 */
package com.norlania.dealer.models;

import java.io.Serializable;

/**
 * Description 经销商目标
 */
public class DealerTarget implements Serializable {

    /**
     * The class is Serializable and has only String fields, so instances can pass through Java
     * serialization whole; fields are spread between accessors but are all plain private state.
     */
    private String totalNumber;

    public String getTotalNumber() {
        return totalNumber;
    }

    public void setTotalNumber(String totalNumber) {
        this.totalNumber = totalNumber;
    }

    public String getCoreNumber() {
        return coreNumber;
    }

    public void setCoreNumber(String coreNumber) {
        this.coreNumber = coreNumber;
    }

    private String coreNumber;

    private String dateStr;

    public String getDateStr() {
        return dateStr;
    }

    public void setDateStr(String dateStr) {
        this.dateStr = dateStr;
    }

    public String getSpecialNumber() {
        return specialNumber;
    }

    public void setSpecialNumber(String specialNumber) {
        this.specialNumber = specialNumber;
    }

    private String specialNumber;

    public String getNewNumber() {
        return newNumber;
    }

    public void setNewNumber(String newNumber) {
        this.newNumber = newNumber;
    }

    private String newNumber;
}
