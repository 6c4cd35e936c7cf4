/*
 * Carries a list of OrderMaterial items and a PageObject on top of BaseResponse; page is public,
 * so it is reachable without its accessors.
 */
package com.norlania.dealer.models;

import java.util.List;

public class OrderMaterialResponse extends BaseResponse {
    private List<OrderMaterial> data;
    public PageObject page;


    public List<OrderMaterial> getData() {
        return data;
    }

    public void setData(List<OrderMaterial> data) {
        this.data = data;
    }

    public PageObject getPage() {
        return page;
    }

    public void setPage(PageObject page) {
        this.page = page;
    }
}
