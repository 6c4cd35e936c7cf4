/*
 * Wraps the sms totals in one data object whose six fields are all read-only text: the sent count
 * and amount, overall and for the month, plus rejectNumber and sendingNumber.
 */
package com.norlania.dealer.models;

/**
 * Totals over the user's sms batches: counts and amounts, all time and this month.
 */
public class SendSummaryResponse extends BaseResponse {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * The totals, shown as text.
     */
    public static class DataBean {
        /**
         * Counts and amounts alike are Strings, so any sum or comparison across them needs parsing
         * first, and nothing here checks that they hold numbers.
         */
        private String allSendedNumber;
        private String allSendedAmount;
        private String monthSendedNumber;
        private String monthSendedAmount;
        private String rejectNumber;
        private String sendingNumber;

        public String getAllSendedNumber() {
            return allSendedNumber;
        }

        public String getAllSendedAmount() {
            return allSendedAmount;
        }

        public String getMonthSendedNumber() {
            return monthSendedNumber;
        }

        public String getMonthSendedAmount() {
            return monthSendedAmount;
        }

        public String getRejectNumber() {
            return rejectNumber;
        }

        public String getSendingNumber() {
            return sendingNumber;
        }
    }
}
