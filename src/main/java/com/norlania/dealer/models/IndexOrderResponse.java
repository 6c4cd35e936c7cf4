/*
 * Response wrapper whose data is a nested bean of three double counts; data stays null until
 * setData is called.
 */
package com.norlania.dealer.models;

public class IndexOrderResponse extends BaseResponse{


    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static nested class, so it can be created without an enclosing response instance.
     */
    public static class DataBean {

        /**
         * Counts are doubles that default to 0.0, so a missing value reads the same as zero, and
         * whole counts come back as 3.0, not 3.
         */
        private double unSendNumber;
        private double sendNumber;
        private double applyNumber;

        public double getUnSendNumber() {
            return unSendNumber;
        }

        public void setUnSendNumber(double unSendNumber) {
            this.unSendNumber = unSendNumber;
        }

        public double getSendNumber() {
            return sendNumber;
        }

        public void setSendNumber(double sendNumber) {
            this.sendNumber = sendNumber;
        }

        public double getApplyNumber() {
            return applyNumber;
        }

        public void setApplyNumber(double applyNumber) {
            this.applyNumber = applyNumber;
        }
    }
}
