package com.norlania.dealer.models;

/**
 * The user's latest sms batch.
 */
public class LastSmsResponse extends BaseResponse {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * How many messages the batch sent and its text.
     */
    public static class DataBean {
        private String sendNumber;
        private String smsContent;

        public String getSendNumber() {
            return sendNumber;
        }

        public String getSmsContent() {
            return smsContent;
        }
    }
}
