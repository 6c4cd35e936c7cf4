package com.norlania.dealer.models;

/**
 * Reply to an order check: data is the order as the server priced it.
 */
public class OrderPostResponse extends BaseResponse {
    private OrderPost data;

    public OrderPost getData() {
        return data;
    }
}
