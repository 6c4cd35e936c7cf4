/*
 * Holds one soil-test package: id, name, description text, two whole-number fees, a checkStr text,
 * and the list of KjJczbDTOList indexes it contains. Most fields have both getter and setter. The
 * two fees are int rather than String, so they read 0 when never set.
 */
package com.norlania.dealer.models;

import java.util.List;

/**
 * A soil-test package and its indexes.
 */
public class TestTaocan {
    private String id;
    private String checkId;
    private String suiteName;
    private String suiteContext;
    /**
     * suiteFee and originFee are ints, so they hold whole units only and cannot signal "missing"
     * other than by 0.
     */
    private int suiteFee;
    private int originFee;
    private String checkStr;
    private List<KjJczbDTOList> kjJczbDTOList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * checkId can be set but has no getter here, so nothing in this class reads it back.
     */
    public void setCheckId(String checkId) {
        this.checkId = checkId;
    }

    public String getSuiteName() {
        return suiteName;
    }

    public void setSuiteName(String suiteName) {
        this.suiteName = suiteName;
    }

    public String getSuiteContext() {
        return suiteContext;
    }

    public void setSuiteContext(String suiteContext) {
        this.suiteContext = suiteContext;
    }

    public int getSuiteFee() {
        return suiteFee;
    }

    public void setSuiteFee(int suiteFee) {
        this.suiteFee = suiteFee;
    }

    public int getOriginFee() {
        return originFee;
    }

    public void setOriginFee(int originFee) {
        this.originFee = originFee;
    }

    public String getCheckStr() {
        return checkStr;
    }

    public void setCheckStr(String checkStr) {
        this.checkStr = checkStr;
    }

    public List<KjJczbDTOList> getKjJczbDTOList() {
        return kjJczbDTOList;
    }

    /**
     * Stores the given list itself, so later changes to that list show through getKjJczbDTOList,
     * and passing null clears it.
     */
    public void setKjJczbDTOList(List<KjJczbDTOList> kjJczbDTOList) {
        this.kjJczbDTOList = kjJczbDTOList;
    }
}
