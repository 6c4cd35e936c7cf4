/*
 * Adds a list of PublicityList rows, null until set, to a BaseResponse subclass.
 */
package com.norlania.dealer.models;

import java.util.List;

public class PublicityListResponse extends BaseResponse {

    private List<PublicityList> data;

    public List<PublicityList> getData() {
        return data;
    }

    public void setData(List<PublicityList> data) {
        this.data = data;
    }
}
