/*
 * Adds a single MaterialUnitPrice payload in data to whatever BaseResponse carries; data stays
 * null until set.
 */
package com.norlania.dealer.models;

public class MaterialUnitPriceResponse extends BaseResponse {

    private MaterialUnitPrice data;

    public MaterialUnitPrice getData() {
        return data;
    }

    public void setData(MaterialUnitPrice data) {
        this.data = data;
    }
}
