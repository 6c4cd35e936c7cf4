package com.norlania.dealer.models;

/**
 * Reply of one terminal's detail.
 */
public class TerminalInfoResponse extends BaseResponse {

    private Terminal data;

    public Terminal getData() {
        return data;
    }
}
