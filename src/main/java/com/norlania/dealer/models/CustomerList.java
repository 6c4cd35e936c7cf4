/*
 * Wraps a page of dealer rows, each giving dealerId, dealerName, dealerType, dealerTypeValue and
 * officeId as Strings through getters only.
 */
package com.norlania.dealer.models;

import java.util.List;

/**
 * A page of the dealers a user serves.
 */
public class CustomerList extends BaseResponse {
    private List<DataBean> data;
    private PageObject page;

    public List<DataBean> getData() {
        return data;
    }

    public PageObject getPage() {
        return page;
    }

    /**
     * One dealer.
     */
    public static class DataBean {
        private String dealerId;
        private String dealerName;
        /**
         * dealerType and dealerTypeValue are separate fields; callers choose which to show or
         * send, and nothing here keeps them matched.
         */
        private String dealerType;
        private String dealerTypeValue;
        private String officeId;

        public String getDealerId() {
            return dealerId;
        }

        public String getDealerName() {
            return dealerName;
        }

        public String getDealerType() {
            return dealerType;
        }

        public String getDealerTypeValue() {
            return dealerTypeValue;
        }

        public String getOfficeId() {
            return officeId;
        }
    }
}
