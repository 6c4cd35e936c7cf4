/*
 * Paged response pairing a list of Distributor entries with a PageObject, each stored and returned
 * as the same reference and null until set.
 */
package com.norlania.dealer.models;

import java.util.List;

/**
 * Description 配货方列表实体类
 */
public class BelongDistributorListResponse extends BaseResponse {

    private PageObject page;

    public PageObject getPage() {
        return page;
    }

    public void setPage(PageObject page) {
        this.page = page;
    }

    private List<Distributor> data;

    public List<Distributor> getData() {
        return data;
    }

    public void setData(List<Distributor> data) {
        this.data = data;
    }
}
