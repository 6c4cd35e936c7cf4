/*
 * Response wrapper holding a single FarmTechMeeting as its data, which stays null until setData is
 * called.
 */
package com.norlania.dealer.models;

public class FarmTechMeetingInfoResponse extends BaseResponse {

    private FarmTechMeeting data;

    public FarmTechMeeting getData() {
        return data;
    }

    public void setData(FarmTechMeeting data) {
        this.data = data;
    }
}
