/*
 * Response wrapper holding one HiddenCustomerInfo as data, null until set.
 */
package com.norlania.dealer.models;

public class HiddenCustomerInfoResponse extends BaseResponse {

    private HiddenCustomerInfo data;

    public HiddenCustomerInfo getData() {
        return data;
    }

    public void setData(HiddenCustomerInfo data) {
        this.data = data;
    }
}
