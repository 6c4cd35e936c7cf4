package com.norlania.dealer.models;

import java.util.List;

/**
 * A page of towns with their count of empty villages.
 */
public class EmptyTownListResponse extends BaseResponse {
    private PageObject page;
    private List<EmptyTown> data;

    public PageObject getPage() {
        return page;
    }

    public List<EmptyTown> getData() {
        return data;
    }
}
