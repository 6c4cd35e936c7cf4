package com.norlania.dealer.models;

import java.util.List;

/**
 * The logistics records of one order.
 */
public class ListLogisticsResponse extends BaseResponse {
    private List<ListLogistics> data;

    public List<ListLogistics> getData() {
        return data;
    }
}
