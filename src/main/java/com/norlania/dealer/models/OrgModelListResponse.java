/*
 * Pairs a list of OrgModel entries with a PageObject as the payload of a BaseResponse subclass;
 * each stays null until set.
 */
package com.norlania.dealer.models;

import java.util.List;

public class OrgModelListResponse extends BaseResponse {

    private List<OrgModel> data;
    private PageObject page;

    public List<OrgModel> getData() {
        return data;
    }

    public void setData(List<OrgModel> data) {
        this.data = data;
    }

    public PageObject getPage() {
        return page;
    }

    public void setPage(PageObject page) {
        this.page = page;
    }

}
