package com.norlania.dealer.models;

/**
 * Reply carrying a new soil test order number in data.
 */
public class GetSoilTestNoResponse extends BaseResponse {
    private String data;

    public String getData() {
        return data;
    }
}
