/*
 * Adds an OrderTotalInfo payload, null until set, to a BaseResponse subclass.
 */
package com.norlania.dealer.models;

public class OrderTotalInfoResponse extends BaseResponse {


    private OrderTotalInfo data;

    public OrderTotalInfo getData() {
        return data;
    }

    public void setData(OrderTotalInfo data) {
        this.data = data;
    }
}
