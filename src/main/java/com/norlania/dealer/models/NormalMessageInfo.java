/*
 * Describes one message record made mostly of strings, plus a long readDate, the int counters
 * pushFailCount and unReadNumber, and five lists whose element type is left open. Every accessor
 * reads or overwrites its field directly, so nothing is validated or converted.
 * NormalMessageResponse carries one of these as its payload.
 */
package com.norlania.dealer.models;

import java.util.List;

public class NormalMessageInfo {

    private String id;
    private String delFlag;
    /**
     * createDate, pushDate and activateTime are strings, while readDate below is a long, so
     * comparing a read time with a create or push time needs conversion on one side.
     */
    private String createDate;
    private String messType;
    private String messSource;
    /**
     * readState and pushState are free-form strings; no allowed values are checked here.
     */
    private String readState;
    /**
     * Primitive long, so an unset readDate reads as 0, which a caller cannot tell apart from a
     * stored 0.
     */
    private long readDate;
    private String messReceive;
    private String messName;
    private String messContent;
    private String pushState;
    private String pushDate;
    /**
     * pushFailCount and unReadNumber are primitive ints that default to 0 and accept negatives,
     * since the setters make no range check.
     */
    private int pushFailCount;
    private String activateTime;
    private String modelId;
    /**
     * The List<?> fields let a list of any element type through a setter, but readers see elements
     * only as Object and the compiler rejects adding anything but null, so callers must cast
     * elements to the type they expect.
     */
    private List<?> userList;
    private List<?> officeList;
    private List<?> dealerList;
    private List<?> searchOfficeParams;
    private List<?> searchRegionParams;
    private int unReadNumber;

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

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getMessType() {
        return messType;
    }

    public void setMessType(String messType) {
        this.messType = messType;
    }

    public String getMessSource() {
        return messSource;
    }

    public void setMessSource(String messSource) {
        this.messSource = messSource;
    }

    public String getReadState() {
        return readState;
    }

    public void setReadState(String readState) {
        this.readState = readState;
    }

    public long getReadDate() {
        return readDate;
    }

    public void setReadDate(long readDate) {
        this.readDate = readDate;
    }

    public String getMessReceive() {
        return messReceive;
    }

    public void setMessReceive(String messReceive) {
        this.messReceive = messReceive;
    }

    public String getMessName() {
        return messName;
    }

    public void setMessName(String messName) {
        this.messName = messName;
    }

    public String getMessContent() {
        return messContent;
    }

    public void setMessContent(String messContent) {
        this.messContent = messContent;
    }

    public String getPushState() {
        return pushState;
    }

    public void setPushState(String pushState) {
        this.pushState = pushState;
    }

    public String getPushDate() {
        return pushDate;
    }

    public void setPushDate(String pushDate) {
        this.pushDate = pushDate;
    }

    public int getPushFailCount() {
        return pushFailCount;
    }

    public void setPushFailCount(int pushFailCount) {
        this.pushFailCount = pushFailCount;
    }

    public String getActivateTime() {
        return activateTime;
    }

    public void setActivateTime(String activateTime) {
        this.activateTime = activateTime;
    }

    public String getModelId() {
        return modelId;
    }

    public void setModelId(String modelId) {
        this.modelId = modelId;
    }

    /**
     * Returns the stored list itself, so changes made through any other reference to the same list
     * show up here; the other list getters behave the same way.
     */
    public List<?> getUserList() {
        return userList;
    }

    public void setUserList(List<?> userList) {
        this.userList = userList;
    }

    public List<?> getOfficeList() {
        return officeList;
    }

    public void setOfficeList(List<?> officeList) {
        this.officeList = officeList;
    }

    public List<?> getDealerList() {
        return dealerList;
    }

    public void setDealerList(List<?> dealerList) {
        this.dealerList = dealerList;
    }

    public List<?> getSearchOfficeParams() {
        return searchOfficeParams;
    }

    public void setSearchOfficeParams(List<?> searchOfficeParams) {
        this.searchOfficeParams = searchOfficeParams;
    }

    public List<?> getSearchRegionParams() {
        return searchRegionParams;
    }

    public void setSearchRegionParams(List<?> searchRegionParams) {
        this.searchRegionParams = searchRegionParams;
    }

    public int getUnReadNumber() {
        return unReadNumber;
    }

    public void setUnReadNumber(int unReadNumber) {
        this.unReadNumber = unReadNumber;
    }
}
