/*
 * Holds one check entry of a potential customer as read-only Strings; unlike the blank village and
 * large grower check records it has a single createTime rather than separate create and update
 * dates.
 */
package com.norlania.dealer.models;

/**
 * One check record of a potential customer.
 */
public class HiddenCustomerCheckItem {
    private String createTime;
    private String checkTip;
    /**
     * The state flag is kept as text, so compare it as a String.
     */
    private String dataState;
    private String createByName;
    private String checkVoice;
    private String checkVoiceLength;
    private String checkPhoto;

    public String getCreateTime() {
        return createTime;
    }

    public String getCheckTip() {
        return checkTip;
    }

    public String getDataState() {
        return dataState;
    }

    public String getCreateByName() {
        return createByName;
    }

    public String getCheckVoice() {
        return checkVoice;
    }

    public String getCheckVoiceLength() {
        return checkVoiceLength;
    }

    public String getCheckPhoto() {
        return checkPhoto;
    }
}
