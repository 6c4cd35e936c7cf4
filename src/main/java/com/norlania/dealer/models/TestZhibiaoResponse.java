package com.norlania.dealer.models;

import java.util.List;

/**
 * Paged reply listing the single soil-test indicators.
 */
public class TestZhibiaoResponse extends BaseResponse {

    private PageObject page;
    private List<TestZhibiao> data;

    public PageObject getPage() {
        return page;
    }

    public List<TestZhibiao> getData() {
        return data;
    }
}
