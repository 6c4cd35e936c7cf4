/*
 * Extends BaseResponse with a list of DistributorCheckInfo entries in data and a PageObject in
 * page; both start null and are returned exactly as set.
 */
package com.norlania.dealer.models;

import java.util.List;

public class DistributorCheckListResponse extends BaseResponse {

    private PageObject page;
    private List<DistributorCheckInfo> data;

    public PageObject getPage() {
        return page;
    }

    public void setPage(PageObject page) {
        this.page = page;
    }

    public List<DistributorCheckInfo> getData() {
        return data;
    }

    public void setData(List<DistributorCheckInfo> data) {
        this.data = data;
    }
}
