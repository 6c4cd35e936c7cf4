package com.norlania.dealer.models;

/**
 * The reply with one large grower.
 */
public class LargeGrowerInfoResponse extends BaseResponse {
    private LargeGrower data;

    public LargeGrower getData() {
        return data;
    }
}
