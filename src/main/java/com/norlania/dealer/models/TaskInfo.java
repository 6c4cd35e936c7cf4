/*
 * Holds the full detail of one task in two halves. The first is the task as sent: creator,
 * receiver, type, state, dates, content, photo, and a voice with its length. The second is the
 * reply: its date, content, photo, and a voice with its length. All twenty-one fields are Strings
 * with getters only, and TaskInfoResponse carries one of these as its data.
 */
package com.norlania.dealer.models;

/**
 * The details of a task and its reply.
 */
public class TaskInfo {
    private String createBy;
    private String createByName;
    private String taskState;
    private String taskName;
    private String taskType;
    /**
     * taskReceive, taskReceiveName and taskReceiveLoginName are three separate values for the
     * receiver, and none is derived from another here.
     */
    private String taskReceive;
    private String taskReceiveName;
    private String taskReceiveLoginName;
    private String taskSendName;
    private String activateTime;
    private String createDate;
    private String updateDate;
    private String taskContent;
    private String photo;
    private String voice;
    /**
     * voiceLength is text, not a number, so any duration arithmetic needs parsing. It is stored
     * apart from voice, so one may be set without the other.
     */
    private String voiceLength;
    /**
     * Nothing here links the reply fields to taskState, so a caller must test them itself before
     * showing a reply.
     */
    private String replyDate;
    private String replyContent;
    private String replyPhoto;
    private String replyVoice;
    private String replyVoiceLength;

    public String getCreateBy() {
        return createBy;
    }

    public String getCreateByName() {
        return createByName;
    }

    public String getTaskState() {
        return taskState;
    }

    public String getTaskName() {
        return taskName;
    }

    public String getTaskType() {
        return taskType;
    }

    public String getTaskReceive() {
        return taskReceive;
    }

    public String getTaskReceiveName() {
        return taskReceiveName;
    }

    public String getTaskReceiveLoginName() {
        return taskReceiveLoginName;
    }

    public String getTaskSendName() {
        return taskSendName;
    }

    public String getActivateTime() {
        return activateTime;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public String getTaskContent() {
        return taskContent;
    }

    public String getPhoto() {
        return photo;
    }

    public String getVoice() {
        return voice;
    }

    public String getVoiceLength() {
        return voiceLength;
    }

    public String getReplyDate() {
        return replyDate;
    }

    public String getReplyContent() {
        return replyContent;
    }

    public String getReplyPhoto() {
        return replyPhoto;
    }

    public String getReplyVoice() {
        return replyVoice;
    }

    public String getReplyVoiceLength() {
        return replyVoiceLength;
    }
}
