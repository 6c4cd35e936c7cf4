/*
 * Extends BaseResponse with a list of Distributor records in data and a PageObject in page, each
 * stored and returned as given.
 */
package com.norlania.dealer.models;

import java.util.List;

public class DistributorListResponse extends BaseResponse {
    private PageObject page;
    private List<Distributor> data;

    public PageObject getPage() {
        return page;
    }

    public void setPage(PageObject page) {
        this.page = page;
    }

    public List<Distributor> getData() {
        return data;
    }

    public void setData(List<Distributor> data) {
        this.data = data;
    }
}
