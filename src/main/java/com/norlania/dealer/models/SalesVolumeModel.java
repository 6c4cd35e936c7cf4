/*
 * Pairs a paging block with one page of a terminal's sales records. Every record field is text
 * that outside code can read but not set. deliveryTime and createTime are separate fields, so a
 * record can carry a delivery date that differs from the time it was entered.
 */
package com.norlania.dealer.models;

import java.util.List;

/**
 * A page of sales volume records of one terminal.
 */
public class SalesVolumeModel extends BaseResponse {
    private PageObject page;
    private List<DataBean> data;

    public PageObject getPage() {
        return page;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One sales record: delivery and entry time, brand, material class, rate and volume.
     */
    public static class DataBean {
        private String id;
        private String contactPerson;
        private String deliveryTime;
        private String createTime;
        private String brandName;
        /**
         * This list row carries brandName and technologyName only. The editable record in
         * ModifySalesVolumeData also carries brandId and the technology code.
         */
        private String technologyName;
        private String matchEq;
        /**
         * The volume stays text, so totals over a page need each value parsed first.
         */
        private String salesVolume;

        public String getId() {
            return id;
        }

        public String getContactPerson() {
            return contactPerson;
        }

        public String getDeliveryTime() {
            return deliveryTime;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getBrandName() {
            return brandName;
        }

        public String getTechnologyName() {
            return technologyName;
        }

        public String getMatchEq() {
            return matchEq;
        }

        public String getSalesVolume() {
            return salesVolume;
        }
    }
}
