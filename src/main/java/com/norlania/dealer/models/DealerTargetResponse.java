/*
 * Response wrapper carrying one DealerTarget object in data on top of BaseResponse.
 */
package com.norlania.dealer.models;

public class DealerTargetResponse extends BaseResponse {


    private DealerTarget data;

    public DealerTarget getData() {
        return data;
    }

    public void setData(DealerTarget data) {
        this.data = data;
    }
}
