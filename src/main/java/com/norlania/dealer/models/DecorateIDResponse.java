/*
 * Response wrapper whose data is a DecorateID holding a single store code.
 */
package com.norlania.dealer.models;

public class DecorateIDResponse extends BaseResponse {

    private DecorateID data;

    public DecorateID getData() {
        return data;
    }

    public void setData(DecorateID data) {
        this.data = data;
    }

    /**
     * Non-static inner class, so creating one in Java needs an enclosing DecorateIDResponse, as in
     * response.new DecorateID().
     */
    public class DecorateID {
        private String storeCode;

        public String getStoreCode() {
            return storeCode;
        }

        public void setStoreCode(String storeCode) {
            this.storeCode = storeCode;
        }
    }
}
