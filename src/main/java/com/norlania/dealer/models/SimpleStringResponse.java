package com.norlania.dealer.models;

/**
 * A reply whose data is a single string.
 */
public class SimpleStringResponse extends BaseResponse {
    private String data;

    public String getData() {
        return data;
    }
}
