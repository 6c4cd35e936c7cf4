/*
 * Pairs one page of visit records with its PageObject. The element type TerminalVisit comes from
 * the terminal_dealer package rather than models, so this class depends on that package.
 */
package com.norlania.dealer.models;

import com.norlania.dealer.terminal_dealer.TerminalVisit;
import java.util.List;

/**
 * A page of visit records.
 */
public class TerminalVisitListResponse extends BaseResponse {
    private List<TerminalVisit> data;
    private PageObject page;

    public List<TerminalVisit> getData() {
        return data;
    }

    public PageObject getPage() {
        return page;
    }
}
