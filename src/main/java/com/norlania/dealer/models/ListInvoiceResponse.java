package com.norlania.dealer.models;

import java.util.List;

/**
 * The electronic invoices of one SAP order, under data.listLogistic.
 */
public class ListInvoiceResponse extends BaseResponse {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Holder of the invoice list.
     */
    public static class DataBean {
        private List<ListInvoice> listLogistic;

        public List<ListInvoice> getListLogistic() {
            return listLogistic;
        }
    }
}
