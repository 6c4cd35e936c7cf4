/*
 * Wraps one page of large growers: a list of LargeGrower rows and the page object, beside the
 * fields BaseResponse provides.
 */
package com.norlania.dealer.models;

import java.util.List;

/**
 * A page of large growers.
 */
public class LargeGrowerListResponse extends BaseResponse {
    private List<LargeGrower> data;
    private PageObject page;

    public List<LargeGrower> getData() {
        return data;
    }

    public PageObject getPage() {
        return page;
    }
}
