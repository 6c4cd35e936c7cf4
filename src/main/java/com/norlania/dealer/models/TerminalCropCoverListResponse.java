package com.norlania.dealer.models;

import java.util.List;

/**
 * A page of the crops a terminal covers.
 */
public class TerminalCropCoverListResponse extends BaseResponse {
    private List<TerminalCropCover> data;
    private PageObject page;

    public List<TerminalCropCover> getData() {
        return data;
    }

    public PageObject getPage() {
        return page;
    }
}
