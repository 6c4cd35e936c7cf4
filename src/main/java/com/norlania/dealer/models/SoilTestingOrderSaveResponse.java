package com.norlania.dealer.models;

/**
 * Reply of the soil-test order detail: data is the whole order.
 */
public class SoilTestingOrderSaveResponse extends BaseResponse {

    private SoilTestingOrderSave data;

    public SoilTestingOrderSave getData() {
        return data;
    }
}
