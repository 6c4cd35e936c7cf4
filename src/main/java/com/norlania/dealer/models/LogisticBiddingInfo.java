package com.norlania.dealer.models;

/**
 * Holder of the bidding row type of an order's logistics.
 */
public class LogisticBiddingInfo {

    /**
     * One bidding row: material, SAP order, stowage and vehicle numbers, carrier, price, type and amount.
     */
    public static class DataBean {
        private String materialCode;
        private String materialName;
        private String erpId;
        private String pzCode;
        private String carNumber;
        private String organName;
        private String totalPrice;
        private String type;
        private String amount;

        public String getMaterialCode() {
            return materialCode;
        }

        public String getMaterialName() {
            return materialName;
        }

        public String getErpId() {
            return erpId;
        }

        public String getPzCode() {
            return pzCode;
        }

        public String getCarNumber() {
            return carNumber;
        }

        public String getOrganName() {
            return organName;
        }

        public String getTotalPrice() {
            return totalPrice;
        }

        public String getType() {
            return type;
        }

        public String getAmount() {
            return amount;
        }
    }
}
