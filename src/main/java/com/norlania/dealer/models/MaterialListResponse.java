package com.norlania.dealer.models;

import java.util.List;

/**
 * Reply listing the materials to choose from.
 */
public class MaterialListResponse extends BaseResponse {

    private List<Material> data;

    public List<Material> getData() {
        return data;
    }
}
