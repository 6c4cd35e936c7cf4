/*
 * The caller builds the request through setters. The account fields say who is sending, and param
 * carries the order itself. Only param has a getter, so the other four fields can be written here
 * but not read back.
 */
package com.norlania.dealer.models;

/**
 * The body of an order save: the caller's account and the order.
 */
public class OrderPostRequest {
    private String client;
    private String userAccount;
    private String token;
    private String userType;
    private OrderPost param;

    public void setClient(String client) {
        this.client = client;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public OrderPost getParam() {
        return param;
    }

    public void setParam(OrderPost param) {
        this.param = param;
    }
}
