/*
 * Response wrapper holding one HiddenCustomer as data, null until setData runs.
 */
package com.norlania.dealer.models;

public class HiddenCustomerResponse extends BaseResponse {

    private HiddenCustomer data;

    public HiddenCustomer getData() {
        return data;
    }

    public void setData(HiddenCustomer data) {
        this.data = data;
    }
}
