package com.norlania.dealer.models;

import java.util.List;

/**
 * Paged reply listing the towns a dealer covers.
 */
public class TownCoverResponse extends BaseResponse {

    private PageObject page;
    private List<TownCover> data;

    public PageObject getPage() {
        return page;
    }

    public List<TownCover> getData() {
        return data;
    }
}
