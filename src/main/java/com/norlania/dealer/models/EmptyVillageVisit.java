/*
 * Carries one visit entry of a blank village as String fields with getters only, so the update
 * date, voice length and photo reference all reach the caller unparsed.
 */
package com.norlania.dealer.models;

/**
 * One visit record of a blank village.
 */
public class EmptyVillageVisit {

    private String updateDate;
    private String visitTip;
    private String createByName;
    private String visitVoice;
    /**
     * This is text, not a number; parse it before any arithmetic.
     */
    private String visitVoiceLength;
    private String visitPhoto;

    public String getUpdateDate() {
        return updateDate;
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
