/*
 * Extends BaseResponse with a list of ModelFieldVisitList rows and a PageObject; unlike the check
 * list and field list responses, both fields are private, so the accessors are the only way in.
 */
package com.norlania.dealer.models;

import java.util.List;

public class ModelFieldVisitListResponse extends BaseResponse {

    private List<ModelFieldVisitList> data;
    private PageObject page;

    public List<ModelFieldVisitList> getData() {
        return data;
    }

    public void setData(List<ModelFieldVisitList> data) {
        this.data = data;
    }

    public PageObject getPage() {
        return page;
    }

    public void setPage(PageObject page) {
        this.page = page;
    }
}
