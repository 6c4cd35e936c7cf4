/*
 * Pairs one reply's map points with its paging block; outside code can read both but not set them.
 */
package com.norlania.dealer.models;

import java.util.List;

/**
 * Reply listing map points.
 */
public class MapItemListResponse extends BaseResponse {

    private List<MapItem> data;
    private PageObject page;

    public List<MapItem> getData() {
        return data;
    }

    public PageObject getPage() {
        return page;
    }
}
