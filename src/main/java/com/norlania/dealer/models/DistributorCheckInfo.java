/*
 * Holds one check entry for a dealer as private string properties with plain getters and setters,
 * adding bookkeeping fields such as delFlag, createBy and createByName beside the check data. Many
 * names match fields of Distributor, but the two classes share no type and nothing here copies
 * values between them. Unlike Distributor, this class has no checkPerson or checkDate field.
 * DistributorCheckListResponse carries a list of these entries, and every field starts null and is
 * stored exactly as set.
 */
package com.norlania.dealer.models;

public class DistributorCheckInfo {
    private String id;
    /**
     * A string, not a boolean, so callers compare its text to tell deleted entries apart; no value
     * is checked here.
     */
    private String delFlag;
    private String createBy;
    /**
     * Held apart from createBy, so the two can disagree if only one is updated.
     */
    private String createByName;
    private String createDate;
    private String updateDate;

    private String dealerId;
    private String dealerName;
    /**
     * Independent of dealerId and dealerName; nothing here ties the three together.
     */
    private String kjDealer;
    private String dealerType;
    /**
     * The same six check names as in Distributor, each a plain string; only zcCheck and xjwlCheck
     * have a remark field next to them.
     */
    private String chdCheck;
    private String zcCheck;
    private String zcRemark;
    private String kfCheck;
    private String sdywyCheck;
    private String jxphCheck;
    private String xjwlCheck;
    private String xjwlRemark;

    private String dataState;
    private String delayTask;
    private String checkTip;
    private String checkVoice;
    /**
     * The length of the voice item is stored separately from checkVoice, so replacing one without
     * the other leaves them out of step.
     */
    private String checkVoiceLength;
    private String checkPhoto;
    private String smsPerson;
    private String checkPosition;
    private String checkCoordinate;
    /**
     * Stored next to checkPosition and checkCoordinate as another plain string; nothing here
     * computes it from the coordinate.
     */
    private String checkOffset;

    /**
     * Accessors follow the same pattern for every field: the getter returns the stored string and
     * the setter replaces it, accepting null.
     */
    public String getCreateByName() {
        return createByName;
    }

    public void setCreateByName(String createByName) {
        this.createByName = createByName;
    }

    public String getZcRemark() {
        return zcRemark;
    }

    public void setZcRemark(String zcRemark) {
        this.zcRemark = zcRemark;
    }

    public String getXjwlRemark() {
        return xjwlRemark;
    }

    public void setXjwlRemark(String xjwlRemark) {
        this.xjwlRemark = xjwlRemark;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDelFlag() {
        return delFlag;
    }

    public void setDelFlag(String delFlag) {
        this.delFlag = delFlag;
    }

    public String getCreateBy() {
        return createBy;
    }

    public void setCreateBy(String createBy) {
        this.createBy = createBy;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public String getDealerId() {
        return dealerId;
    }

    public void setDealerId(String dealerId) {
        this.dealerId = dealerId;
    }

    public String getDealerName() {
        return dealerName;
    }

    public void setDealerName(String dealerName) {
        this.dealerName = dealerName;
    }

    public String getKjDealer() {
        return kjDealer;
    }

    public void setKjDealer(String kjDealer) {
        this.kjDealer = kjDealer;
    }

    public String getDealerType() {
        return dealerType;
    }

    public void setDealerType(String dealerType) {
        this.dealerType = dealerType;
    }

    public String getChdCheck() {
        return chdCheck;
    }

    public void setChdCheck(String chdCheck) {
        this.chdCheck = chdCheck;
    }

    public String getZcCheck() {
        return zcCheck;
    }

    public void setZcCheck(String zcCheck) {
        this.zcCheck = zcCheck;
    }

    public String getKfCheck() {
        return kfCheck;
    }

    public void setKfCheck(String kfCheck) {
        this.kfCheck = kfCheck;
    }

    public String getSdywyCheck() {
        return sdywyCheck;
    }

    public void setSdywyCheck(String sdywyCheck) {
        this.sdywyCheck = sdywyCheck;
    }

    public String getJxphCheck() {
        return jxphCheck;
    }

    public void setJxphCheck(String jxphCheck) {
        this.jxphCheck = jxphCheck;
    }

    public String getXjwlCheck() {
        return xjwlCheck;
    }

    public void setXjwlCheck(String xjwlCheck) {
        this.xjwlCheck = xjwlCheck;
    }

    public String getDataState() {
        return dataState;
    }

    public void setDataState(String dataState) {
        this.dataState = dataState;
    }

    public String getCheckTip() {
        return checkTip;
    }

    public void setCheckTip(String checkTip) {
        this.checkTip = checkTip;
    }

    public String getCheckVoice() {
        return checkVoice;
    }

    public void setCheckVoice(String checkVoice) {
        this.checkVoice = checkVoice;
    }

    public String getCheckVoiceLength() {
        return checkVoiceLength;
    }

    public void setCheckVoiceLength(String checkVoiceLength) {
        this.checkVoiceLength = checkVoiceLength;
    }

    public String getCheckPhoto() {
        return checkPhoto;
    }

    public void setCheckPhoto(String checkPhoto) {
        this.checkPhoto = checkPhoto;
    }

    public String getDelayTask() {
        return delayTask;
    }

    public void setDelayTask(String delayTask) {
        this.delayTask = delayTask;
    }

    public String getSmsPerson() {
        return smsPerson;
    }

    public void setSmsPerson(String smsPerson) {
        this.smsPerson = smsPerson;
    }

    public String getCheckPosition() {
        return checkPosition;
    }

    public void setCheckPosition(String checkPosition) {
        this.checkPosition = checkPosition;
    }

    public String getCheckCoordinate() {
        return checkCoordinate;
    }

    public void setCheckCoordinate(String checkCoordinate) {
        this.checkCoordinate = checkCoordinate;
    }

    public String getCheckOffset() {
        return checkOffset;
    }

    public void setCheckOffset(String checkOffset) {
        this.checkOffset = checkOffset;
    }
}
