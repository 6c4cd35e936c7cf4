package com.norlania.dealer.models;

/**
 * The envelope of every server reply: status 0 is success, others carry a msg.
 */
public class BaseResponse {
    private int status;
    private String msg;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }
}
