/*
 * Response wrapper whose data is a list of the nested Category type declared inside AgroCategory,
 * with no page information.
 */
package com.norlania.dealer.models;

import java.util.List;

public class AgroFilter extends BaseResponse{

    private List<AgroCategory.Category> data;

    public List<AgroCategory.Category> getData() {
        return data;
    }

    public void setData(List<AgroCategory.Category> data) {
        this.data = data;
    }


}
