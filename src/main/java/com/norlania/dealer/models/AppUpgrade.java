package com.norlania.dealer.models;

/**
 * The newest app release: its version, download url, remark, and androidUpdate ("0" = optional).
 */
public class AppUpgrade {
    private String androidVersion;
    private String androidUrl;
    private String pushRemark;
    private String androidUpdate;

    public String getAndroidVersion() {
        return androidVersion;
    }

    public String getAndroidUrl() {
        return androidUrl;
    }

    public String getPushRemark() {
        return pushRemark;
    }

    public String getAndroidUpdate() {
        return androidUpdate;
    }
}
