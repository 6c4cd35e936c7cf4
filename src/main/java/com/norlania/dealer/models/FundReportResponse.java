/*
 * Response wrapper for paged FundReport rows; unlike the other list responses here, data starts as
 * an empty ArrayList rather than null.
 */
package com.norlania.dealer.models;

import java.util.ArrayList;
import java.util.List;

public class FundReportResponse extends BaseResponse {
    private PageObject page;

    /**
     * Because of this initializer, getData returns an empty list, not null, until setData is
     * called with null.
     */
    private List<FundReport> data = new ArrayList<>();

    public PageObject getPage() {
        return page;
    }

    public void setPage(PageObject page) {
        this.page = page;
    }

    public List<FundReport> getData() {
        return data;
    }

    public void setData(List<FundReport> data) {
        this.data = data;
    }
}
