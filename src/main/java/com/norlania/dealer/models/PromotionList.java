package com.norlania.dealer.models;

import java.util.List;

/**
 * Reply of the order promotion check: data lists the offers, or is null when there are none.
 */
public class PromotionList extends BaseResponse {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One offer; itemId, materialId and giftId go back with the order.
     */
    public static class DataBean {

        private String mode;
        private String remark;
        private String materialId;
        private String giftName;
        private String promotionNumber;
        private String itemId;
        private String giftId;

        public String getMode() {
            return mode;
        }

        public String getRemark() {
            return remark;
        }

        public String getMaterialId() {
            return materialId;
        }

        public String getGiftName() {
            return giftName;
        }

        public String getPromotionNumber() {
            return promotionNumber;
        }

        public String getItemId() {
            return itemId;
        }

        public String getGiftId() {
            return giftId;
        }
    }
}
