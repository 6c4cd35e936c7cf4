/*
 * Extends BaseResponse with a PageObject and a list of ModelField rows, both public fields also
 * reachable through accessors; an unset list is null, not empty.
 */
package com.norlania.dealer.models;

import java.util.List;

public class ModelFieldListResponse extends BaseResponse {
    public PageObject page;

    public PageObject getPage() {
        return page;
    }

    public void setPage(PageObject page) {
        this.page = page;
    }

    public List<ModelField> getData() {
        return data;
    }

    public void setData(List<ModelField> data) {
        this.data = data;
    }

    public List<ModelField> data;
}
