/*
 * Response wrapper whose data holds a list of ADGoodsDecorateList entries; the getter returns the
 * same list reference the setter stored.
 */
package com.norlania.dealer.models;

import java.util.List;

public class ADGoodsDecorateListResponse extends BaseResponse {


    private List<ADGoodsDecorateList> data;

    public List<ADGoodsDecorateList> getData() {
        return data;
    }

    public void setData(List<ADGoodsDecorateList> data) {
        this.data = data;
    }
}
