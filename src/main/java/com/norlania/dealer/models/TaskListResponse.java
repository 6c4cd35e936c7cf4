/*
 * Pairs one page of Task rows with its PageObject, alongside whatever BaseResponse carries.
 */
package com.norlania.dealer.models;

import java.util.List;

/**
 * A page of tasks.
 */
public class TaskListResponse extends BaseResponse {
    private List<Task> data;
    private PageObject page;

    public List<Task> getData() {
        return data;
    }

    public PageObject getPage() {
        return page;
    }
}
