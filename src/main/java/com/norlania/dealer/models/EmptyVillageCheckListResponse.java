package com.norlania.dealer.models;

import java.util.List;

/**
 * A page of check records of one empty village.
 */
public class EmptyVillageCheckListResponse extends BaseResponse {
    private PageObject page;
    private List<EmptyVillageCheck> data;

    public PageObject getPage() {
        return page;
    }

    public List<EmptyVillageCheck> getData() {
        return data;
    }
}
