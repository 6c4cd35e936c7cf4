/*
 * Carries one channel account as eight String fields with getters only. The terminal pair
 * (terminalId, terminalType) and the grower pair (bigfarmersId, bigfarmersType) sit side by side,
 * and nothing here checks which pair is set.
 */
package com.norlania.dealer.models;

/**
 * An account of a channel (terminal or large grower) and its fund pool.
 */
public class AccountList {
    private String contactPerson;
    private String contactTel;
    private String address;
    /**
     * fundPool is text; a caller needing a number parses it and handles null.
     */
    private String fundPool;
    private String terminalId;
    private String terminalType;
    private String bigfarmersId;
    private String bigfarmersType;

    public String getContactPerson() {
        return contactPerson;
    }

    public String getContactTel() {
        return contactTel;
    }

    public String getAddress() {
        return address;
    }

    public String getFundPool() {
        return fundPool;
    }

    public String getTerminalId() {
        return terminalId;
    }

    public String getTerminalType() {
        return terminalType;
    }

    public String getBigfarmersId() {
        return bigfarmersId;
    }

    public String getBigfarmersType() {
        return bigfarmersType;
    }
}
