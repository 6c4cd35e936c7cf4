package com.norlania.dealer.models;

import java.util.List;

/**
 * The sms batches waiting for this user's approval (not paged).
 */
public class SmsUnApproveResponse extends BaseResponse {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One sms batch: its approval state, how many messages and the text.
     */
    public static class DataBean {
        private String approveStatusName;
        private String sendNumber;
        private String smsContent;
        private String sendBatch;

        public String getApproveStatusName() {
            return approveStatusName;
        }

        public String getSendNumber() {
            return sendNumber;
        }

        public String getSmsContent() {
            return smsContent;
        }

        public String getSendBatch() {
            return sendBatch;
        }
    }
}
