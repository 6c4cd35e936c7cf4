package com.norlania.dealer.models;

import java.util.List;

/**
 * The visit records of one large grower.
 */
public class LargeGrowerVisitListResponse extends BaseResponse {
    private List<LargeGrowerVisitList> data;

    public List<LargeGrowerVisitList> getData() {
        return data;
    }
}
