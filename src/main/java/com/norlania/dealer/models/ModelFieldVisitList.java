/*
 * Read-only record of one visit on a model field: author, update time, tip, and a photo and voice
 * recording with its length. It has the same shape as ModelFieldCheckList without the state field.
 */
package com.norlania.dealer.models;

/**
 * One visit record of a model field.
 */
public class ModelFieldVisitList {
    private String updateTime;
    private String visitTip;
    private String createByName;
    private String visitVoice;
    private String visitVoiceLength;
    private String visitPhoto;

    public String getUpdateTime() {
        return updateTime;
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
