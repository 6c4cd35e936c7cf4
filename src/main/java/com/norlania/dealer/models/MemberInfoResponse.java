/*
 * Extends BaseResponse with one User.UserBean payload held in data, null until set.
 */
package com.norlania.dealer.models;

public class MemberInfoResponse extends BaseResponse {
    private User.UserBean data;

    public User.UserBean getData() {
        return data;
    }

    public void setData(User.UserBean data) {
        this.data = data;
    }
}
