/*
 * Carries one check entry of a large grower in the same shape as the blank village check record:
 * eight Strings, getters only, no conversion.
 */
package com.norlania.dealer.models;

/**
 * One check record of a large grower; dataState "0" means the data was not correct.
 */
public class LargeGrowerCheckList {

    private String updateDate;
    private String createDate;
    private String checkTip;
    /**
     * This is compared as a String; a null state differs from "0", so a test for bad data must
     * decide how to treat null.
     */
    private String dataState;
    private String createByName;
    private String checkVoice;
    private String checkVoiceLength;
    private String checkPhoto;

    public String getUpdateDate() {
        return updateDate;
    }

    public String getCreateDate() {
        return createDate;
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
