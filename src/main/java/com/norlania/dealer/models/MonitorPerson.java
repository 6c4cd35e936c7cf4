package com.norlania.dealer.models;

/**
 * Head counts under the data monitor's filters: dealers, business directors, terminals and local salesmen.
 */
public class MonitorPerson extends BaseResponse {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * The counts, shown as text.
     */
    public static class DataBean {
        private String dealerNum;
        private String salesManNum;
        private String terminalNum;
        private String businessMasterNum;

        public String getDealerNum() {
            return dealerNum;
        }

        public String getSalesManNum() {
            return salesManNum;
        }

        public String getTerminalNum() {
            return terminalNum;
        }

        public String getBusinessMasterNum() {
            return businessMasterNum;
        }
    }
}
