/*
 * Read-only record of one check made on a terminal: who made it, when it was updated, a tip text,
 * a data state, and a voice with its length and a photo, all as Strings.
 */
package com.norlania.dealer.models;

/**
 * One check record of a terminal; dataState "0" means the data was not correct.
 */
public class TerminalCheck {

    private String updateTime;
    private String checkTip;
    /**
     * dataState is a String, so callers must compare it with equals rather than ==, and a null
     * value matches no state.
     */
    private String dataState;
    private String createBy;
    private String createByName;
    private String checkVoice;
    /**
     * checkVoiceLength is text held apart from checkVoice, so a caller must parse it and must not
     * assume a voice exists when it is set.
     */
    private String checkVoiceLength;
    private String checkPhoto;

    public String getUpdateTime() {
        return updateTime;
    }

    public String getCheckTip() {
        return checkTip;
    }

    public String getDataState() {
        return dataState;
    }

    public String getCreateBy() {
        return createBy;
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
