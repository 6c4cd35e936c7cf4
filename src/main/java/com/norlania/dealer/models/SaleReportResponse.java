/*
 * Adds a SaleReport payload, null until set, to a BaseResponse subclass.
 */
package com.norlania.dealer.models;

public class SaleReportResponse extends BaseResponse {
    private SaleReport data;

    public SaleReport getData() {
        return data;
    }

    public void setData(SaleReport data) {
        this.data = data;
    }
}
