/*
 * Response wrapper pairing a HiddenCustomer list with a PageObject; both are null until assigned.
 */
package com.norlania.dealer.models;

import java.util.List;

public class HiddenCustomerListResponse extends BaseResponse {
    /**
     * Public fields let callers write directly, with the same effect as the setters below.
     */
    public List<HiddenCustomer> data;

    public PageObject page;

    public PageObject getPage() {
        return page;
    }

    public void setPage(PageObject page) {
        this.page = page;
    }

    public List<HiddenCustomer> getData() {
        return data;
    }

    public void setData(List<HiddenCustomer> data) {
        this.data = data;
    }
}
