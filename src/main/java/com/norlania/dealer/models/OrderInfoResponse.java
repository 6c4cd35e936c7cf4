package com.norlania.dealer.models;

/**
 * Reply of the order detail.
 */
public class OrderInfoResponse extends BaseResponse {

    private OrderInfo data;

    public OrderInfo getData() {
        return data;
    }
}
