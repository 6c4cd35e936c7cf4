/*
 * Holds one task of a task list as ten String fields with getters and no setters, so a Task's
 * values stay as they were when the object was filled. Ids, states and times are kept as raw text,
 * not parsed.
 */
package com.norlania.dealer.models;

/**
 * A task in a list.
 */
public class Task {
    private String id;
    /**
     * readState and taskState are separate strings, and nothing here derives one from the other.
     */
    private String readState;
    private String taskName;
    private String createBy;
    private String createByName;
    private String taskReceiveName;
    private String createTime;
    private String activateTime;
    private String taskState;
    private String taskTypeName;

    public String getId() {
        return id;
    }

    public String getReadState() {
        return readState;
    }

    public String getTaskName() {
        return taskName;
    }

    public String getCreateBy() {
        return createBy;
    }

    public String getCreateByName() {
        return createByName;
    }

    public String getTaskReceiveName() {
        return taskReceiveName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getActivateTime() {
        return activateTime;
    }

    public String getTaskState() {
        return taskState;
    }

    public String getTaskTypeName() {
        return taskTypeName;
    }
}
