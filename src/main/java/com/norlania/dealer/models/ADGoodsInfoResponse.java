/*
 * Response wrapper adding a single ADGoodsInfo payload in data to BaseResponse.
 */
package com.norlania.dealer.models;

public class ADGoodsInfoResponse extends BaseResponse {


    private ADGoodsInfo data;

    public ADGoodsInfo getData() {
        return data;
    }

    public void setData(ADGoodsInfo data) {
        this.data = data;
    }
}
