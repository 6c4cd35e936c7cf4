package com.norlania.dealer.models;

import java.util.List;

/**
 * A page of local salesmen.
 */
public class BelongSalesInfo extends BaseResponse {
    private PageObject page;
    private List<DataBean> data;

    public PageObject getPage() {
        return page;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One local salesman: name, state (status "1" enabled, else by audit), sex ("0" female), mobile and dealer.
     */
    public static class DataBean {
        private String id;
        private String name;
        private String status;
        private String audit;
        private String sex;
        private String mobile;
        private Dealer dealer;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getStatus() {
            return status;
        }

        public String getAudit() {
            return audit;
        }

        public String getSex() {
            return sex;
        }

        public String getMobile() {
            return mobile;
        }

        public Dealer getDealer() {
            return dealer;
        }
    }
}
