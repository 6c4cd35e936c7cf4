package com.norlania.dealer.models;

import java.util.List;

/**
 * A page of check records of one large grower.
 */
public class LargeGrowerCheckListResponse extends BaseResponse {
    private PageObject page;
    private List<LargeGrowerCheckList> data;

    public PageObject getPage() {
        return page;
    }

    public List<LargeGrowerCheckList> getData() {
        return data;
    }
}
