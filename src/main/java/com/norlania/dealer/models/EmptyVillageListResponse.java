/*
 * Adds paging info and a list of EmptyVillage rows to whatever BaseResponse carries.
 */
package com.norlania.dealer.models;

import java.util.List;

/**
 * Paged reply listing the blank villages.
 */
public class EmptyVillageListResponse extends BaseResponse {

    private PageObject page;
    private List<EmptyVillage> data;

    public PageObject getPage() {
        return page;
    }

    public List<EmptyVillage> getData() {
        return data;
    }
}
