/*
 * Pairs one page of TestTaocan packages with its PageObject, alongside whatever BaseResponse
 * carries.
 */
package com.norlania.dealer.models;

import java.util.List;

/**
 * Paged reply listing the soil-test packages.
 */
public class TestTaocanResponse extends BaseResponse {

    private PageObject page;
    private List<TestTaocan> data;

    public PageObject getPage() {
        return page;
    }

    public List<TestTaocan> getData() {
        return data;
    }
}
