/*
 * Response wrapper that adds a single ADGoodsBagInfo payload, held in data, to BaseResponse.
 */
package com.norlania.dealer.models;

public class ADGoodsBagInfoResponse extends BaseResponse {


    private ADGoodsBagInfo data;

    public ADGoodsBagInfo getData() {
        return data;
    }

    public void setData(ADGoodsBagInfo data) {
        this.data = data;
    }
}
