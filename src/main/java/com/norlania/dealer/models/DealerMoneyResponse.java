/*
 * Response wrapper carrying one DealerMoney object in data on top of BaseResponse.
 */
package com.norlania.dealer.models;

public class DealerMoneyResponse extends BaseResponse {


    private DealerMoney data;

    public DealerMoney getData() {
        return data;
    }

    public void setData(DealerMoney data) {
        this.data = data;
    }
}
