/*
 * Extends BaseResponse with a single ModelField payload in data, null until set.
 */
package com.norlania.dealer.models;

public class ModelFieldInfoResponse extends BaseResponse {
    private ModelField data;

    public ModelField getData() {
        return data;
    }

    public void setData(ModelField data) {
        this.data = data;
    }
}
