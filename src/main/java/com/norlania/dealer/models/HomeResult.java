/*
 * Flat set of 24 String properties for a summary result, each with a getter and setter that store
 * and return the reference as given, with no parsing or defaults. The dl-prefixed and kj-prefixed
 * fields, and each kj field with its Thisyear counterpart, are independent; nothing here derives
 * one from another or keeps totals consistent. HomeResultResponse carries one instance as its
 * data.
 */
package com.norlania.dealer.models;

public class HomeResult {

    /**
     * The dl-prefixed fields store text as received; a caller wanting numbers must parse each one,
     * and a null field fails that parse.
     */
    private String dlTerminal;
    private String dlBigfarmers;
    private String dlPotential;
    private String dlTechconference;
    private String dlModelField;
    /**
     * kjModelField sits beside dlModelField, and the two are set and read separately.
     */
    private String kjModelField;
    private String indexTarget;
    /**
     * num is text, so it must be parsed before any arithmetic: Integer.parseInt("7") gives 7, and
     * Integer.parseInt(null) throws NumberFormatException.
     */
    private String num;
    private String kjDealer;
    private String kjTerminal;
    private String kjBigfarmers;
    private String kjPotential;
    private String kjTechconference;
    private String kjBlank;
    /**
     * Each Thisyear field pairs with the same-named kj field above, but neither setter touches the
     * other, so a caller adding or comparing them must parse both.
     */
    private String kjDealerThisyear;
    private String kjTerminalThisyear;
    private String kjBigfarmersThisyear;
    private String kjPotentialThisyear;
    private String kjTechconferenceThisyear;
    private String kjBlankThisyear;
    private String giveTask;
    /**
     * Because this field is named getTask, its accessors are getGetTask and setGetTask.
     */
    private String getTask;
    /**
     * isCommon is a String, not a boolean, so its accessor is getIsCommon and a caller has to
     * compare the text instead of testing a flag.
     */
    private String isCommon;
    /**
     * fundPool holds text; any numeric use needs parsing, for example new
     * java.math.BigDecimal("1200.50") keeps both decimal places.
     */
    private String fundPool;

    public String getDlTerminal() {
        return dlTerminal;
    }

    public void setDlTerminal(String dlTerminal) {
        this.dlTerminal = dlTerminal;
    }

    public String getDlBigfarmers() {
        return dlBigfarmers;
    }

    public void setDlBigfarmers(String dlBigfarmers) {
        this.dlBigfarmers = dlBigfarmers;
    }

    public String getDlPotential() {
        return dlPotential;
    }

    public void setDlPotential(String dlPotential) {
        this.dlPotential = dlPotential;
    }

    public String getDlTechconference() {
        return dlTechconference;
    }

    public void setDlTechconference(String dlTechconference) {
        this.dlTechconference = dlTechconference;
    }

    public String getDlModelField() {
        return dlModelField;
    }

    public void setDlModelField(String dlModelField) {
        this.dlModelField = dlModelField;
    }

    public String getKjModelField() {
        return kjModelField;
    }

    public void setKjModelField(String kjModelField) {
        this.kjModelField = kjModelField;
    }

    public String getIndexTarget() {
        return indexTarget;
    }

    public void setIndexTarget(String indexTarget) {
        this.indexTarget = indexTarget;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getKjDealer() {
        return kjDealer;
    }

    public void setKjDealer(String kjDealer) {
        this.kjDealer = kjDealer;
    }

    public String getKjTerminal() {
        return kjTerminal;
    }

    public void setKjTerminal(String kjTerminal) {
        this.kjTerminal = kjTerminal;
    }

    public String getKjBigfarmers() {
        return kjBigfarmers;
    }

    public void setKjBigfarmers(String kjBigfarmers) {
        this.kjBigfarmers = kjBigfarmers;
    }

    public String getKjPotential() {
        return kjPotential;
    }

    public void setKjPotential(String kjPotential) {
        this.kjPotential = kjPotential;
    }

    public String getKjTechconference() {
        return kjTechconference;
    }

    public void setKjTechconference(String kjTechconference) {
        this.kjTechconference = kjTechconference;
    }

    public String getKjBlank() {
        return kjBlank;
    }

    public void setKjBlank(String kjBlank) {
        this.kjBlank = kjBlank;
    }

    public String getKjDealerThisyear() {
        return kjDealerThisyear;
    }

    public void setKjDealerThisyear(String kjDealerThisyear) {
        this.kjDealerThisyear = kjDealerThisyear;
    }

    public String getKjTerminalThisyear() {
        return kjTerminalThisyear;
    }

    public void setKjTerminalThisyear(String kjTerminalThisyear) {
        this.kjTerminalThisyear = kjTerminalThisyear;
    }

    public String getKjBigfarmersThisyear() {
        return kjBigfarmersThisyear;
    }

    public void setKjBigfarmersThisyear(String kjBigfarmersThisyear) {
        this.kjBigfarmersThisyear = kjBigfarmersThisyear;
    }

    public String getKjPotentialThisyear() {
        return kjPotentialThisyear;
    }

    public void setKjPotentialThisyear(String kjPotentialThisyear) {
        this.kjPotentialThisyear = kjPotentialThisyear;
    }

    public String getKjTechconferenceThisyear() {
        return kjTechconferenceThisyear;
    }

    public void setKjTechconferenceThisyear(String kjTechconferenceThisyear) {
        this.kjTechconferenceThisyear = kjTechconferenceThisyear;
    }

    public String getKjBlankThisyear() {
        return kjBlankThisyear;
    }

    public void setKjBlankThisyear(String kjBlankThisyear) {
        this.kjBlankThisyear = kjBlankThisyear;
    }

    public String getGiveTask() {
        return giveTask;
    }

    public void setGiveTask(String giveTask) {
        this.giveTask = giveTask;
    }

    public String getGetTask() {
        return getTask;
    }

    public void setGetTask(String getTask) {
        this.getTask = getTask;
    }

    public String getIsCommon() {
        return isCommon;
    }

    public void setIsCommon(String isCommon) {
        this.isCommon = isCommon;
    }

    public String getFundPool() {
        return fundPool;
    }

    public void setFundPool(String fundPool) {
        this.fundPool = fundPool;
    }
}
