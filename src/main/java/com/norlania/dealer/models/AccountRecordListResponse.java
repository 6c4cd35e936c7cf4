/*
 * Paged response that adds a PageObject in page next to a list of AccountRecordList entries in
 * data; both start null and are set independently, so callers must handle either being absent.
 */
package com.norlania.dealer.models;

import java.util.List;

/**
 * Description 出入库记录
 */
public class AccountRecordListResponse extends BaseResponse {

    private PageObject page;

    public PageObject getPage() {
        return page;
    }

    public void setPage(PageObject page) {
        this.page = page;
    }

    private List<AccountRecordList> data;

    public List<AccountRecordList> getData() {
        return data;
    }

    public void setData(List<AccountRecordList> data) {
        this.data = data;
    }
}
