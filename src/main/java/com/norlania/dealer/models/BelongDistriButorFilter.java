package com.norlania.dealer.models;

/**
 * The filter chosen for the local salesman list: dealer, state and approval state (sent as dealerId, status, audit).
 */
public class BelongDistriButorFilter {
    private String dealerId;
    private String stateId;
    private String checkStateId;

    public String getDealerId() {
        return dealerId;
    }

    public void setDealerId(String dealerId) {
        this.dealerId = dealerId;
    }

    public String getStateId() {
        return stateId;
    }

    public void setStateId(String stateId) {
        this.stateId = stateId;
    }

    public String getCheckStateId() {
        return checkStateId;
    }

    public void setCheckStateId(String checkStateId) {
        this.checkStateId = checkStateId;
    }
}
