package com.norlania.dealer.models;

/**
 * Reply of one blank village's detail.
 */
public class EmptyVillageInfoResponse extends BaseResponse {

    private EmptyVillageInfo data;

    public EmptyVillageInfo getData() {
        return data;
    }
}
