/*
 * Holds one complaint as eleven String fields read through getters only, with no setters, so
 * callers get each value as filled and must treat any of them as possibly null.
 */
package com.norlania.dealer.models;

/**
 * One customer complaint made at a terminal; kjTerminalNode is the terminal's id.
 */
public class Complaint {

    private String createTime;
    private String createByName;
    private String compType;
    private String compContext;
    private String kjTerminalNode;
    /**
     * terminalNodeContactPerson and contactPerson are two separate values, and nothing here
     * relates one to the other.
     */
    private String terminalNodeContactPerson;
    private String contactPerson;
    /**
     * compPhotos is a single String, not a list.
     */
    private String compPhotos;
    private String matchEq;
    private String certificateNo;
    private String barCode;

    public String getCreateTime() {
        return createTime;
    }

    public String getCreateByName() {
        return createByName;
    }

    public String getCompType() {
        return compType;
    }

    public String getCompContext() {
        return compContext;
    }

    public String getKjTerminalNode() {
        return kjTerminalNode;
    }

    public String getTerminalNodeContactPerson() {
        return terminalNodeContactPerson;
    }

    public String getContactPerson() {
        return contactPerson;
    }

    public String getCompPhotos() {
        return compPhotos;
    }

    public String getMatchEq() {
        return matchEq;
    }

    public String getCertificateNo() {
        return certificateNo;
    }

    public String getBarCode() {
        return barCode;
    }
}
