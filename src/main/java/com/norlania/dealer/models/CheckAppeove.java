package com.norlania.dealer.models;

/**
 * Reply to whether the user may approve a local salesman: data "1" means yes.
 */
public class CheckAppeove extends BaseResponse {
    private String data;

    public String getData() {
        return data;
    }
}
