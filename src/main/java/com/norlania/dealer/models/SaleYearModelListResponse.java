package com.norlania.dealer.models;

import java.util.List;

/**
 * A dealer's yearly sales report rows.
 */
public class SaleYearModelListResponse extends BaseResponse {
    private List<SaleYearModel> data;

    public List<SaleYearModel> getData() {
        return data;
    }
}
