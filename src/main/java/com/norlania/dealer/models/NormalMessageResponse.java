/*
 * Extends BaseResponse with a single NormalMessageInfo payload in data, null until set.
 */
package com.norlania.dealer.models;

public class NormalMessageResponse extends BaseResponse {

    private NormalMessageInfo data;

    public NormalMessageInfo getData() {
        return data;
    }

    public void setData(NormalMessageInfo data) {
        this.data = data;
    }
}
