/*
 * Wraps one reply's order rows as a list; it carries no paging block.
 */
package com.norlania.dealer.models;

import java.util.List;

/**
 * A page of orders.
 */
public class OrderListResponse extends BaseResponse {
    private List<OrderList> data;

    public List<OrderList> getData() {
        return data;
    }
}
