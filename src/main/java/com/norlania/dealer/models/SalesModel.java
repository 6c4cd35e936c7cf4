package com.norlania.dealer.models;

import java.util.List;

/**
 * A page of terminals with the date of their latest sales record.
 */
public class SalesModel extends BaseResponse {
    private PageObject page;
    private List<DataBean> data;

    public PageObject getPage() {
        return page;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One terminal: contact person, location and latest delivery date.
     */
    public static class DataBean {
        private String id;
        private String contactPerson;
        private String location;
        private String deliveryDate;

        public String getId() {
            return id;
        }

        public String getContactPerson() {
            return contactPerson;
        }

        public String getLocation() {
            return location;
        }

        public String getDeliveryDate() {
            return deliveryDate;
        }
    }
}
