package com.norlania.dealer.models;

/**
 * Reply with the promotion unit prices: price1 per bag, price2 per box.
 */
public class PreferentialPrice extends BaseResponse {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * The two promotion prices as decimal text.
     */
    public static class DataBean {
        private String price1;
        private String price2;

        public String getPrice1() {
            return price1;
        }

        public String getPrice2() {
            return price2;
        }
    }
}
