package com.norlania.dealer.models;

/**
 * The reply with one task.
 */
public class TaskInfoResponse extends BaseResponse {
    private TaskInfo data;

    public TaskInfo getData() {
        return data;
    }
}
