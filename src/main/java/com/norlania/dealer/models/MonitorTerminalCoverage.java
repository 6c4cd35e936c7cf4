/*
 * Holds a status code, a message and one DataBean of region, town and village counts, each paired
 * with a cover count. It does not extend BaseResponse and declares its own status and msg instead.
 * Values pass through the accessors unchanged.
 */
package com.norlania.dealer.models;

public class MonitorTerminalCoverage {

    /**
     * status is a primitive int, so an unset status reads as 0, not null.
     */
    private int status;
    private String msg;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static nested class, so it can be created without an outer MonitorTerminalCoverage instance.
     */
    public static class DataBean {

        private String delFlag;
        /**
         * The counts arrive as strings, so arithmetic on them needs parsing first; for example,
         * dividing a parsed coverTownNum of 30 by a parsed townNum of 120 gives 0.25, and a
         * townNum of "0" or null must be checked before dividing.
         */
        private String kjRegionNum;
        private String townNum;
        private String villageNum;
        private String coverKjRegionNum;
        private String coverTownNum;
        private String coverVillageNum;

        public String getDelFlag() {
            return delFlag;
        }

        public void setDelFlag(String delFlag) {
            this.delFlag = delFlag;
        }

        public String getKjRegionNum() {
            return kjRegionNum;
        }

        public void setKjRegionNum(String kjRegionNum) {
            this.kjRegionNum = kjRegionNum;
        }

        public String getTownNum() {
            return townNum;
        }

        public void setTownNum(String townNum) {
            this.townNum = townNum;
        }

        public String getVillageNum() {
            return villageNum;
        }

        public void setVillageNum(String villageNum) {
            this.villageNum = villageNum;
        }

        public String getCoverKjRegionNum() {
            return coverKjRegionNum;
        }

        public void setCoverKjRegionNum(String coverKjRegionNum) {
            this.coverKjRegionNum = coverKjRegionNum;
        }

        public String getCoverTownNum() {
            return coverTownNum;
        }

        public void setCoverTownNum(String coverTownNum) {
            this.coverTownNum = coverTownNum;
        }

        public String getCoverVillageNum() {
            return coverVillageNum;
        }

        public void setCoverVillageNum(String coverVillageNum) {
            this.coverVillageNum = coverVillageNum;
        }
    }
}
