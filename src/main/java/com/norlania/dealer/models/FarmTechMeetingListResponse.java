/*
 * Response wrapper pairing a list of FarmTechMeeting records with a PageObject; both start null
 * until their setters run.
 */
package com.norlania.dealer.models;

import java.util.List;

public class FarmTechMeetingListResponse extends BaseResponse {

    private List<FarmTechMeeting> data;
    private PageObject page;

    public List<FarmTechMeeting> getData() {
        return data;
    }

    /**
     * Stores the caller's list reference itself, so later changes to that list show through
     * getData.
     */
    public void setData(List<FarmTechMeeting> data) {
        this.data = data;
    }

    public PageObject getPage() {
        return page;
    }

    public void setPage(PageObject page) {
        this.page = page;
    }
}
