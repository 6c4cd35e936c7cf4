/*
 * Response wrapper holding one HomeResult as data, null until set.
 */
package com.norlania.dealer.models;

public class HomeResultResponse extends BaseResponse {

    private HomeResult data;

    public HomeResult getData() {
        return data;
    }

    public void setData(HomeResult data) {
        this.data = data;
    }
}
