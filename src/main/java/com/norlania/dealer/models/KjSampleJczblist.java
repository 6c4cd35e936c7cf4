/*
 * Describes one sample entry as mutable fields with plain accessors: String identifiers and text,
 * three int fees and a nested list of KjJczbDTOList. Nothing is validated or derived; the fees are
 * not computed from one another, and the list is stored and returned by reference.
 */
package com.norlania.dealer.models;

import java.util.List;

public class KjSampleJczblist {

    private String id;
    private String delFlag;
    private String sampleId;
    private String checkId;
    private String name;
    private String context;
    private String checkType;
    /**
     * fee, suiteFee and originFee are ints that default to 0, so an unset fee reads the same as a
     * real fee of 0; nothing here checks that fee, suiteFee and originFee agree with each other.
     */
    private int fee;
    private int suiteFee;
    private int originFee;
    private String suiteName;
    /**
     * checkStr, context and suiteContext are stored as given and not parsed or split here.
     */
    private String checkStr;
    private String suiteContext;
    /**
     * The list starts as null, not empty, so callers must check for null before iterating.
     */
    private List<KjJczbDTOList> kjJczbDTOList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDelFlag() {
        return delFlag;
    }

    public void setDelFlag(String delFlag) {
        this.delFlag = delFlag;
    }

    public String getSampleId() {
        return sampleId;
    }

    public void setSampleId(String sampleId) {
        this.sampleId = sampleId;
    }

    public String getCheckId() {
        return checkId;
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

    public String getCheckType() {
        return checkType;
    }

    public void setCheckType(String checkType) {
        this.checkType = checkType;
    }

    public int getFee() {
        return fee;
    }

    /**
     * Accepts any int, including negative values; no range is enforced.
     */
    public void setFee(int fee) {
        this.fee = fee;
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

    public String getSuiteName() {
        return suiteName;
    }

    public void setSuiteName(String suiteName) {
        this.suiteName = suiteName;
    }

    public String getCheckStr() {
        return checkStr;
    }

    public void setCheckStr(String checkStr) {
        this.checkStr = checkStr;
    }

    public String getSuiteContext() {
        return suiteContext;
    }

    public void setSuiteContext(String suiteContext) {
        this.suiteContext = suiteContext;
    }

    /**
     * Returns the same list object that was set, so a caller changing it also changes this
     * instance's contents.
     */
    public List<KjJczbDTOList> getKjJczbDTOList() {
        return kjJczbDTOList;
    }

    public void setKjJczbDTOList(List<KjJczbDTOList> kjJczbDTOList) {
        this.kjJczbDTOList = kjJczbDTOList;
    }


}
