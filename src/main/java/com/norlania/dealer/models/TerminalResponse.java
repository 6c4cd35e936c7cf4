/*
 * Pairs one page of Terminal objects with its PageObject. Because Terminal is equal by id, the
 * list can be searched for a known terminal with contains or indexOf.
 */
package com.norlania.dealer.models;

import java.util.List;

/**
 * A page of terminals.
 */
public class TerminalResponse extends BaseResponse {
    private List<Terminal> data;
    private PageObject page;

    public List<Terminal> getData() {
        return data;
    }

    public PageObject getPage() {
        return page;
    }
}
