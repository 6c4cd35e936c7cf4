/*
 * Response wrapper that adds one ADGoodsDecorateInfo payload, kept in data, to what BaseResponse
 * carries.
 */
package com.norlania.dealer.models;

public class ADGoodsDecorateInfoResponse extends BaseResponse{


    private ADGoodsDecorateInfo data;

    public ADGoodsDecorateInfo getData() {
        return data;
    }

    public void setData(ADGoodsDecorateInfo data) {
        this.data = data;
    }
}
