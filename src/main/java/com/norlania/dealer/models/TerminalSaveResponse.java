package com.norlania.dealer.models;

/**
 * The reply to a terminal save; the callers only check that data is present.
 */
public class TerminalSaveResponse extends BaseResponse {
    private Object data;

    public Object getData() {
        return data;
    }
}
