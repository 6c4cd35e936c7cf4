package com.norlania.dealer.models;

import java.util.List;

/**
 * The formula rates of one brand.
 */
public class MatchEqListResponse extends BaseResponse {
    private List<MatchEq> data;

    public List<MatchEq> getData() {
        return data;
    }
}
