package com.norlania.dealer.models;

import java.util.List;

/**
 * One sms batch with its receivers.
 */
public class SendInfoResponse extends BaseResponse {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * The batch: who asked, the text, the approval state and whether the viewer may approve ("0").
     */
    public static class DataBean {
        private String createBy;
        private String smsContent;
        private String approveStatus;
        private String remarks;
        private String isApprover;
        private List<SendDetailsBean> sendDetails;

        public String getCreateBy() {
            return createBy;
        }

        public String getSmsContent() {
            return smsContent;
        }

        public String getApproveStatus() {
            return approveStatus;
        }

        public String getRemarks() {
            return remarks;
        }

        public String getIsApprover() {
            return isApprover;
        }

        public List<SendDetailsBean> getSendDetails() {
            return sendDetails;
        }

        /**
         * One receiver: name and type ("1" terminal, "2" grower, "3" potential customer).
         */
        public static class SendDetailsBean {
            private String receiveName;
            private String receiveType;

            public String getReceiveName() {
                return receiveName;
            }

            public String getReceiveType() {
                return receiveType;
            }
        }
    }
}
