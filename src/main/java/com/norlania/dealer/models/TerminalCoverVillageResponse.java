package com.norlania.dealer.models;

import java.util.List;

/**
 * A page of the villages a terminal covers.
 */
public class TerminalCoverVillageResponse extends BaseResponse {
    private List<TerminalCoverVillage> data;
    private PageObject page;

    public List<TerminalCoverVillage> getData() {
        return data;
    }

    public PageObject getPage() {
        return page;
    }
}
