/*
 * Response wrapper carrying a list of DataDictionary entries in data, without paging.
 */
package com.norlania.dealer.models;

import java.util.List;

public class DataDictionaryResponse extends BaseResponse {

    private List<DataDictionary> data;

    public List<DataDictionary> getData() {
        return data;
    }

    public void setData(List<DataDictionary> data) {
        this.data = data;
    }
}
