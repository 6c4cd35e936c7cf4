package com.norlania.dealer.models;

/**
 * The market coverage reply of the data monitor. The app only parses it; no field is read yet.
 */
public class MonitorMarketCoverage extends BaseResponse {

    /**
     * One coverage row (the list adapter's item type; no field is read yet).
     */
    public static class DataBean {
    }
}
