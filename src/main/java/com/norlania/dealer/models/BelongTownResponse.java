/*
 * Response wrapper holding a list of BelongTown entries in data, with no page field.
 */
package com.norlania.dealer.models;

import java.util.List;

public class BelongTownResponse extends BaseResponse {

    private List<BelongTown> data;

    public List<BelongTown> getData() {
        return data;
    }

    public void setData(List<BelongTown> data) {
        this.data = data;
    }

}
