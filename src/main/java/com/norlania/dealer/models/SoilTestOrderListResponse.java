/*
 * Pairs one page of SoilTestOrder rows with its PageObject paging info, alongside whatever
 * BaseResponse carries.
 */
package com.norlania.dealer.models;

import java.util.List;

/**
 * A page of soil test orders.
 */
public class SoilTestOrderListResponse extends BaseResponse {
    private PageObject page;
    private List<SoilTestOrder> data;

    public PageObject getPage() {
        return page;
    }

    public List<SoilTestOrder> getData() {
        return data;
    }
}
