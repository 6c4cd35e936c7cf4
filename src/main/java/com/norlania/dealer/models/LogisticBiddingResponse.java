package com.norlania.dealer.models;

import java.util.List;

/**
 * The bidding rows of one order.
 */
public class LogisticBiddingResponse extends BaseResponse {
    private List<LogisticBiddingInfo.DataBean> data;

    public List<LogisticBiddingInfo.DataBean> getData() {
        return data;
    }
}
