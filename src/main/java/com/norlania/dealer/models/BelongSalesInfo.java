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
     * One local salesman: name, state (status "1" enabled, else by audit), sex ("0" female), mobile and
     * dealer. saleman/list rows carry the dealer flat (dealerId, dealerName), as the task and team
     * pickers, which read the same rows as User.UserBean, take them.
     */
    public static class DataBean {
        private String id;
        private String name;
        private String status;
        private String audit;
        private String sex;
        private String mobile;
        private String dealerId;
        private String dealerName;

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
            return new Dealer(dealerId, dealerName);
        }
    }
}
