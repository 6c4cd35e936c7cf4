package com.norlania.dealer.models;

import java.util.List;

/**
 * A page of visit records of one empty village.
 */
public class EmptyVillageVisitListResponse extends BaseResponse {
    private PageObject page;
    private List<EmptyVillageVisit> data;

    public PageObject getPage() {
        return page;
    }

    public List<EmptyVillageVisit> getData() {
        return data;
    }
}
