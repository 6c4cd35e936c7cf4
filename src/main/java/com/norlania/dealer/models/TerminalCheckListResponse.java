package com.norlania.dealer.models;

import java.util.List;

/**
 * A page of check records of one terminal.
 */
public class TerminalCheckListResponse extends BaseResponse {
    private PageObject page;
    private List<TerminalCheck> data;

    public PageObject getPage() {
        return page;
    }

    public List<TerminalCheck> getData() {
        return data;
    }
}
