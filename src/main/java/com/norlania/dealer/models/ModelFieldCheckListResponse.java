/*
 * Extends BaseResponse with a page descriptor and a list of ModelFieldCheckList rows; both fields
 * are public, so callers can bypass the accessors, and the list is null, not empty, when unset.
 */
package com.norlania.dealer.models;

import java.util.List;

public class ModelFieldCheckListResponse extends BaseResponse {

    public PageObject page;

    public PageObject getPage() {
        return page;
    }

    public void setPage(PageObject page) {
        this.page = page;
    }

    public List<ModelFieldCheckList> getData() {
        return data;
    }

    public void setData(List<ModelFieldCheckList> data) {
        this.data = data;
    }

    public List<ModelFieldCheckList> data;
}
