/*
 * Response wrapper pairing HiddenCustomerCheckItem rows with a PageObject; both start null.
 */
package com.norlania.dealer.models;

import java.util.List;

public class HiddenCustomerCheckListResponse extends BaseResponse {
    /**
     * data and page are public, so code can assign them directly and bypass the setters; both
     * routes write the same fields.
     */
    public List<HiddenCustomerCheckItem> data;


    public PageObject page;

    public List<HiddenCustomerCheckItem> getData() {
        return data;
    }

    public void setData(List<HiddenCustomerCheckItem> data) {
        this.data = data;
    }

    public PageObject getPage() {
        return page;
    }

    public void setPage(PageObject page) {
        this.page = page;
    }
}
