package com.norlania.dealer.models;

import java.util.List;

/**
 * A page of counties with their counts of towns and empty villages.
 */
public class EmptyRegionListResponse extends BaseResponse {
    private PageObject page;
    private List<EmptyRegion> data;

    public PageObject getPage() {
        return page;
    }

    public List<EmptyRegion> getData() {
        return data;
    }
}
