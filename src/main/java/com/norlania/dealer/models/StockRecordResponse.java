package com.norlania.dealer.models;

import java.util.List;

/**
 * Paged reply listing stock records or the stock report.
 */
public class StockRecordResponse extends BaseResponse {

    private PageObject page;
    private List<StockRecord> data;

    public PageObject getPage() {
        return page;
    }

    public List<StockRecord> getData() {
        return data;
    }
}
