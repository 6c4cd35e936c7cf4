package com.norlania.dealer.models;

/**
 * Reply to saving a terminal build record: data is the id of the stored record.
 */
public class TerminalBuildResponse extends BaseResponse {
    private String data;

    public String getData() {
        return data;
    }
}
