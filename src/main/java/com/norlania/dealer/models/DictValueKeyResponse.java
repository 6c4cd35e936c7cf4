package com.norlania.dealer.models;

/**
 * Reply to a dictionary lookup by key: data is the matching entry.
 */
public class DictValueKeyResponse extends BaseResponse {
    private Dict data;

    public Dict getData() {
        return data;
    }
}
