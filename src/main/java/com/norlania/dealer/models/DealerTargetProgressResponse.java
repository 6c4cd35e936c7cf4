package com.norlania.dealer.models;

import java.util.List;

/**
 * Reply of the dealer's target progress, grouped by period type.
 */
public class DealerTargetProgressResponse extends BaseResponse {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * The targets of one period type.
     */
    public static class DataBean {

        private String type;
        private List<DealerTargetProgress> list;

        public String getType() {
            return type;
        }

        public List<DealerTargetProgress> getList() {
            return list;
        }
    }
}
