package com.norlania.dealer.models;

/**
 * Reply of saving a publicity goods, bag or decoration application: data carries the new rowId.
 */
public class AddPublicityOrder extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * The saved application.
     */
    public static class DataBean {

        private String rowId;

        public String getRowId() {
            return rowId;
        }
    }
}
