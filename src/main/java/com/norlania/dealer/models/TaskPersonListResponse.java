package com.norlania.dealer.models;

import java.io.Serializable;
import java.util.List;

/**
 * A page of users (task receivers, team members).
 */
public class TaskPersonListResponse extends BaseResponse {
    private List<User.UserBean> data;
    private PageObject page;

    public List<User.UserBean> getData() {
        return data;
    }

    public PageObject getPage() {
        return page;
    }
}
