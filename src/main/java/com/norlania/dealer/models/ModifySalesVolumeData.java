/*
 * Wraps one sales volume record in a reply. Every value arrives as text, the volume and delivery
 * date included, and outside code can read the values but not change them.
 */
package com.norlania.dealer.models;

/**
 * One sales volume record, loaded for editing.
 */
public class ModifySalesVolumeData extends BaseResponse {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * The record: brand, material class (code and name), material, rate, volume and delivery date.
     */
    public static class DataBean {
        private String brandId;
        /**
         * technology holds the material class code and technologyName the name shown for it;
         * materialCode and materialName form the same kind of pair.
         */
        private String technology;
        private String technologyName;
        private String materialName;
        private String materialCode;
        private String matchEq;
        /**
         * Volume stays a String, so sums or range checks need parsing first.
         */
        private String salesVolume;
        private String deliveryDate;

        public String getBrandId() {
            return brandId;
        }

        public String getTechnology() {
            return technology;
        }

        public String getTechnologyName() {
            return technologyName;
        }

        public String getMaterialName() {
            return materialName;
        }

        public String getMaterialCode() {
            return materialCode;
        }

        public String getMatchEq() {
            return matchEq;
        }

        public String getSalesVolume() {
            return salesVolume;
        }

        public String getDeliveryDate() {
            return deliveryDate;
        }
    }
}
