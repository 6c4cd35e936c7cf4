/*
 * Carries one visit's fields as plain strings with getters only; with private fields and no
 * setters or constructor arguments, the values can only be filled by reflection, such as a JSON
 * deserializer, and nothing here checks or converts them.
 */
package com.norlania.dealer.terminal_dealer;

/**
 * One visit record (of a terminal, a potential customer or a team member).
 */
public class TerminalVisit {
    private String updateTime;
    private String createTime;
    private String visitTip;
    private String createBy;
    private String createByName;
    private String createName;
    private String visitVoice;
    /**
     * The recording length is kept as text, so callers must parse it before doing any arithmetic
     * on it.
     */
    private String visitVoiceLength;
    private String visitPhoto;

    public String getUpdateTime() {
        return updateTime;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getVisitTip() {
        return visitTip;
    }

    public String getCreateBy() {
        return createBy;
    }

    public String getCreateByName() {
        return createByName;
    }

    public String getCreateName() {
        return createName;
    }

    public String getVisitVoice() {
        return visitVoice;
    }

    public String getVisitVoiceLength() {
        return visitVoiceLength;
    }

    public String getVisitPhoto() {
        return visitPhoto;
    }
}
