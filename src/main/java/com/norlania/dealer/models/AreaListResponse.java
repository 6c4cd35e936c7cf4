/*
 * Adds a list of areas to the reply envelope; data stays null unless filled.
 */
package com.norlania.dealer.models;

import java.util.List;

/**
 * A list of areas.
 */
public class AreaListResponse extends BaseResponse {
    private List<Area> data;

    public List<Area> getData() {
        return data;
    }
}
