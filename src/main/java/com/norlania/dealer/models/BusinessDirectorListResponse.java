/*
 * Paged response holding a list of BusinessDirector entries in data and paging details in page,
 * both plain references set and read through accessors.
 */
package com.norlania.dealer.models;

import java.util.List;

/**
 * Description 业务总监列表
 */
public class BusinessDirectorListResponse extends BaseResponse {


    private List<BusinessDirector> data;
    private PageObject page;

    public List<BusinessDirector> getData() {
        return data;
    }

    public void setData(List<BusinessDirector> data) {
        this.data = data;
    }

    public PageObject getPage() {
        return page;
    }

    public void setPage(PageObject page) {
        this.page = page;
    }
}
