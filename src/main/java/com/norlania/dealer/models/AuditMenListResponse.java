/*
 * Response wrapper holding a list of AuditMen entries in data, without paging fields, returned by
 * reference.
 */
package com.norlania.dealer.models;

import java.util.List;

public class AuditMenListResponse extends BaseResponse {


    private List<AuditMen> data;

    public List<AuditMen> getData() {
        return data;
    }

    public void setData(List<AuditMen> data) {
        this.data = data;
    }
}
