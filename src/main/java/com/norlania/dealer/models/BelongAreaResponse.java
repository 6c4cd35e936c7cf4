/*
 * Paged response holding a list of BelongArea entries and a page; the page type is written with
 * its fully qualified name, which is the same PageObject of this package.
 */
package com.norlania.dealer.models;

import java.util.List;

public class BelongAreaResponse extends BaseResponse {

    private List<BelongArea> data;
    private com.norlania.dealer.models.PageObject page;

    public List<BelongArea> getData() {
        return data;
    }

    public void setData(List<BelongArea> data) {
        this.data = data;
    }

    public com.norlania.dealer.models.PageObject getPage() {
        return page;
    }

    public void setPage(com.norlania.dealer.models.PageObject page) {
        this.page = page;
    }

}
