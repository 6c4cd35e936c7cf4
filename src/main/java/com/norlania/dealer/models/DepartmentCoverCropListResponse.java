/*
 * Extends BaseResponse with one page of DepartmentCoverCrop items in data and a PageObject in
 * page, both null until their setters run.
 */
package com.norlania.dealer.models;

import java.util.List;

public class DepartmentCoverCropListResponse extends BaseResponse {

    private List<DepartmentCoverCrop> data;

    private PageObject page;

    public List<DepartmentCoverCrop> getData() {
        return data;
    }

    public void setData(List<DepartmentCoverCrop> data) {
        this.data = data;
    }

    public PageObject getPage() {
        return page;
    }

    public void setPage(PageObject page) {
        this.page = page;
    }

}
