/*
 * Response wrapper whose data is a single nested DataBean of account figures, added to
 * BaseResponse. All figures stay Strings exactly as set, so no parsing, rounding or currency
 * handling happens here.
 */
package com.norlania.dealer.models;

public class CustomerInfo extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static nested class, so it can be built without an outer CustomerInfo; each of its eight
     * String fields has its own getter and setter and starts as null.
     */
    public static class DataBean {

        private String datum;      //结算月份

        private String kunnr;       //客户号
        /**
         * These amounts are not numbers here, so adding or comparing balances needs parsing by the
         * caller, which must also handle null or empty values.
         */
        private String backPrice;   //返利余额
        private String tranClosePrice;//结算余额
        private String kyyue;       //可用余额
        private String zyyue;       //占用余额
        private String cwyue;       //财务余额
        private String zbzj;        //质保押金

        public String getDatum() {
            return datum;
        }

        public void setDatum(String datum) {
            this.datum = datum;
        }

        public String getZbzj() {
            return zbzj;
        }

        public void setZbzj(String zbzj) {
            this.zbzj = zbzj;
        }

        public String getKunnr() {
            return kunnr;
        }

        public void setKunnr(String kunnr) {
            this.kunnr = kunnr;
        }

        public String getBackPrice() {
            return backPrice;
        }

        public void setBackPrice(String backPrice) {
            this.backPrice = backPrice;
        }

        public String getTranClosePrice() {
            return tranClosePrice;
        }

        public void setTranClosePrice(String tranClosePrice) {
            this.tranClosePrice = tranClosePrice;
        }

        public String getKyyue() {
            return kyyue;
        }

        public void setKyyue(String kyyue) {
            this.kyyue = kyyue;
        }

        public String getZyyue() {
            return zyyue;
        }

        public void setZyyue(String zyyue) {
            this.zyyue = zyyue;
        }

        public String getCwyue() {
            return cwyue;
        }

        public void setCwyue(String cwyue) {
            this.cwyue = cwyue;
        }
    }
}
