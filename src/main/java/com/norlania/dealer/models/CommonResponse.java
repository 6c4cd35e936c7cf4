package com.norlania.dealer.models;

import java.util.List;

/**
 * Paged reply listing terminals or large growers with their fund balance.
 */
public class CommonResponse extends BaseResponse {

    private PageObject page;
    private List<AccountList> data;

    public PageObject getPage() {
        return page;
    }

    public List<AccountList> getData() {
        return data;
    }
}
