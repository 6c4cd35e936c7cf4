/*
 * Adds a list of ProvinceOfDealerList entries, null until set, to a BaseResponse subclass.
 */
package com.norlania.dealer.models;

import java.util.List;

public class ProvinceOfDealerListResponse extends BaseResponse {
    private List<ProvinceOfDealerList> data;

    public List<ProvinceOfDealerList> getData() {
        return data;
    }

    public void setData(List<ProvinceOfDealerList> data) {
        this.data = data;
    }
}
