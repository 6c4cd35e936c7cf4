/*
 * Paged result that does not extend BaseResponse; instead it declares its own status and msg next
 * to a list of DataBean rows and a PageObject. Each field is read and written only through its
 * accessor pair.
 */
package com.norlania.dealer.models;

import java.util.List;

/**
 * Description 经销商客户状态信息
 */
public class CustomerStateInfo {

    /**
     * status is a primitive int, so it reads 0 rather than null when never set, and a caller
     * cannot tell an unset status from a real 0.
     */
    private int status;
    private String msg;
    private List<DataBean> data;
    private PageObject page;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public PageObject getPage() {
        return page;
    }

    public void setPage(PageObject page) {
        this.page = page;
    }

    /**
     * Static nested row type with seven String fields, each null until set; values are kept as
     * text with no parsing or validation.
     */
    public static class DataBean {

        private String dealerId;
        private String sgtxt;
        private String budat;
        private String zfbdt;
        private String rmbtr;
        private String smbtr;
        private String hmbtr;

        public String getZfbdt() {
            return zfbdt;
        }

        public void setZfbdt(String zfbdt) {
            this.zfbdt = zfbdt;
        }

        public String getSmbtr() {
            return smbtr;
        }

        public void setSmbtr(String smbtr) {
            this.smbtr = smbtr;
        }

        public String getDealerId() {
            return dealerId;
        }

        public void setDealerId(String dealerId) {
            this.dealerId = dealerId;
        }

        public String getHmbtr() {
            return hmbtr;
        }

        public void setHmbtr(String hmbtr) {
            this.hmbtr = hmbtr;
        }

        public String getSgtxt() {
            return sgtxt;
        }

        public void setSgtxt(String sgtxt) {
            this.sgtxt = sgtxt;
        }

        public String getRmbtr() {
            return rmbtr;
        }

        public void setRmbtr(String rmbtr) {
            this.rmbtr = rmbtr;
        }

        public String getBudat() {
            return budat;
        }

        public void setBudat(String budat) {
            this.budat = budat;
        }
    }
}
