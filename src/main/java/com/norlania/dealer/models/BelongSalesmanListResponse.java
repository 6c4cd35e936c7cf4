/*
 * Paged response holding BelongSalesman entries in data and paging details in page; the two are
 * set separately, so a filled list may come with a null page.
 */
package com.norlania.dealer.models;

import java.util.List;

/**
 * Description 业务员listResponse
 */
public class BelongSalesmanListResponse extends BaseResponse {

    private List<BelongSalesman> data;
    private PageObject page;

    public List<BelongSalesman> getData() {
        return data;
    }

    public void setData(List<BelongSalesman> data) {
        this.data = data;
    }

    public PageObject getPage() {
        return page;
    }

    public void setPage(PageObject page) {
        this.page = page;
    }

}
