package com.norlania.dealer.models;

import java.util.List;

/**
 * Extends BaseResponse with a list of DistributorVisitInfo in data and a PageObject in page, both
 * public fields that the accessors simply read and write.
 */
public class DistributorVisitListReponse extends BaseResponse {

    public PageObject page;
    public List<DistributorVisitInfo> data;


    public List<DistributorVisitInfo> getData() {
        return data;
    }

    public void setData(List<DistributorVisitInfo> data) {
        this.data = data;
    }

    public PageObject getPage() {
        return page;
    }

    public void setPage(PageObject page) {
        this.page = page;
    }
}
