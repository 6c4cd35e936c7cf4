/*
 * Response wrapper carrying one AppUpgrade object in data, added to BaseResponse.
 */
package com.norlania.dealer.models;

public class AppUpgradeResponse extends BaseResponse {

    private AppUpgrade data;

    public AppUpgrade getData() {
        return data;
    }

    public void setData(AppUpgrade data) {
        this.data = data;
    }

}
