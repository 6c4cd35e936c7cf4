/*
 * Extends BaseResponse with a single Distributor in data, null until set.
 */
package com.norlania.dealer.models;

public class DistributorInfoResponse extends BaseResponse {
    private Distributor data;


    public Distributor getData() {
        return data;
    }

    public void setData(Distributor data) {
        this.data = data;
    }
}
