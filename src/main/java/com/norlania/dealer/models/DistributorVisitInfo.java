/*
 * Holds one visit record as seven String fields with getters only, including a voice reference and
 * its length.
 */
package com.norlania.dealer.models;

/**
 * One visit record of a dealer.
 */
public class DistributorVisitInfo {
    private String updateDate;
    private String createDate;
    private String visitTip;
    private String createByName;
    private String visitVoice;
    /**
     * visitVoiceLength is a String, so any duration arithmetic needs the caller to parse it and
     * handle null.
     */
    private String visitVoiceLength;
    private String visitPhoto;

    public String getUpdateDate() {
        return updateDate;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getVisitTip() {
        return visitTip;
    }

    public String getCreateByName() {
        return createByName;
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
