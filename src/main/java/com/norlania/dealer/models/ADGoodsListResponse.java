/*
 * Response wrapper whose data is a list of ADGoodsList rows; the getter and setter pass the same
 * list reference through.
 */
package com.norlania.dealer.models;

import java.util.List;

public class ADGoodsListResponse extends BaseResponse {


    private List<ADGoodsList> data;

    public List<ADGoodsList> getData() {
        return data;
    }

    public void setData(List<ADGoodsList> data) {
        this.data = data;
    }

}
