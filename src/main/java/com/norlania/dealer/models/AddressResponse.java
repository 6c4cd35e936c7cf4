/*
 * Paged response pairing a list of AddrList entries with a PageObject; the two fields are
 * independent, and either stays null unless its setter is called.
 */
package com.norlania.dealer.models;

import java.util.List;

/**
 * Description 地址响应实体
 */
public class AddressResponse extends BaseResponse {

    private List<AddrList> data;
    private PageObject page;

    public List<AddrList> getData() {
        return data;
    }

    public void setData(List<AddrList> data) {
        this.data = data;
    }

    public PageObject getPage() {
        return page;
    }

    public void setPage(PageObject page) {
        this.page = page;
    }
}
