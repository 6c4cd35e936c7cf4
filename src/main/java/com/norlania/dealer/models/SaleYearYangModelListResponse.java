package com.norlania.dealer.models;

import java.util.List;

/**
 * A page of a terminal's sales per product, this season or year against the last.
 */
public class SaleYearYangModelListResponse extends BaseResponse {
    private PageObject page;
    private List<SaleYearYangModel> data;

    public PageObject getPage() {
        return page;
    }

    public List<SaleYearYangModel> getData() {
        return data;
    }
}
