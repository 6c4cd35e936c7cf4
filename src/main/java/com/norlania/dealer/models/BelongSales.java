/*
 * Nests the reply as a tree: data holds the salesman, whose dealer holds a business master, whose
 * office holds only a name, while createBy holds only an id. Each link is a separate object that
 * may be null, so reaching the office name means walking getData, getDealer, getBusinessMaster and
 * getOffice and checking each step. No class here has setters, so the tree only reflects what it
 * was filled with.
 */
package com.norlania.dealer.models;

/**
 * Reply of one salesman of a dealer, with the dealer and who made the record.
 */
public class BelongSales extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * The salesman; audit is the approval state.
     */
    public static class DataBean {

        private String id;
        private String loginName;
        private String name;
        private String sex;
        private String mobile;
        private String status;
        private String remarks;
        /**
         * audit is kept apart from status; both are Strings, so callers compare their codes as
         * text.
         */
        private String audit;
        /**
         * The dealer comes as a nested object here, unlike the flat dealerId and dealerName of the
         * list rows in BelongSalesInfo.
         */
        private DealerBean dealer;
        private CreateByBean createBy;

        public String getId() {
            return id;
        }

        public String getLoginName() {
            return loginName;
        }

        public String getName() {
            return name;
        }

        public String getSex() {
            return sex;
        }

        public String getMobile() {
            return mobile;
        }

        public String getStatus() {
            return status;
        }

        public String getRemarks() {
            return remarks;
        }

        public String getAudit() {
            return audit;
        }

        public DealerBean getDealer() {
            return dealer;
        }

        public CreateByBean getCreateBy() {
            return createBy;
        }
    }

    /**
     * The dealer the salesman belongs to.
     */
    public static class DealerBean {

        private String id;
        private String dealerName;
        private BusinessMasterBean businessMaster;

        public String getId() {
            return id;
        }

        public String getDealerName() {
            return dealerName;
        }

        public BusinessMasterBean getBusinessMaster() {
            return businessMaster;
        }
    }

    /**
     * The dealer's business master and office.
     */
    public static class BusinessMasterBean {

        private String name;
        /**
         * office is one more level down; a missing business master or office gives null at that
         * step, not an empty name.
         */
        private OfficeBean office;

        public String getName() {
            return name;
        }

        public OfficeBean getOffice() {
            return office;
        }
    }

    /**
     * An office.
     */
    public static class OfficeBean {

        private String name;

        public String getName() {
            return name;
        }
    }

    /**
     * Who made the record.
     */
    public static class CreateByBean {

        private String id;

        public String getId() {
            return id;
        }
    }
}
