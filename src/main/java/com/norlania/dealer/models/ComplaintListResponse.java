package com.norlania.dealer.models;

import java.util.List;

/**
 * Paged reply listing the complaints of a terminal.
 */
public class ComplaintListResponse extends BaseResponse {

    private PageObject page;
    private List<Complaint> data;

    public PageObject getPage() {
        return page;
    }

    public List<Complaint> getData() {
        return data;
    }
}
