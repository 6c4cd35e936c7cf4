/*
 * Adds a ProductInfo payload, null until set, to a BaseResponse subclass.
 */
package com.norlania.dealer.models;

public class ProductResponse extends BaseResponse {


    private ProductInfo data;

    public ProductInfo getData() {
        return data;
    }

    public void setData(ProductInfo data) {
        this.data = data;
    }
}
