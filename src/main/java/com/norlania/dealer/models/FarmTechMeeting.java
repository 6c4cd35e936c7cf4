/*
 * Holds one record as plain mutable String properties, each read and written through a matching
 * getter and setter with no validation, conversion or defaulting. Every field starts as null and
 * keeps whatever reference the last setter call gave it, so dates, counts and flags come in and go
 * out as text. FarmTechMeetingInfoResponse carries one instance as its data, and
 * FarmTechMeetingListResponse carries a list of them next to a PageObject.
 */
package com.norlania.dealer.models;

public class FarmTechMeeting {

    /**
     * createByName is stored apart from createBy; setting either one leaves the other unchanged,
     * so nothing here keeps the two in step.
     */
    private String createByName;
    /**
     * manager_flag and managerFlag are two separate fields with their own accessors, as are
     * manager_photo and managerPhoto; a value written through setManager_flag is never seen by
     * getManagerFlag, and the reverse also holds, so a reader has to query the spelling that the
     * source actually filled.
     */
    private String manager_flag;
    private String manager_photo;
    private String managerFlag;
    private String managerPhoto;
    private String createBy;
    private String delFlag;
    /**
     * createDate, updateDate, orderDate and holdTime are kept as raw strings with no format
     * enforced; comparing two of them with compareTo orders them character by character, which
     * matches time order only when both use the same fixed-width layout.
     */
    private String createDate;
    private String techconferenceAddress;
    /**
     * orderNum and personNum are text, so arithmetic needs a parse first: Integer.parseInt("12")
     * gives 12, while null, "" or "12.5" throws NumberFormatException.
     */
    private String orderNum;
    /**
     * techconferenceTypeValue is independent of techconferenceType; neither setter derives or
     * clears the other.
     */
    private String techconferenceTypeValue;
    /**
     * id and techconferenceId are distinct fields, and no code here copies one into the other.
     */
    private String id;
    /**
     * Each code field has a companion name field (kjTerminalNode, kjModelField, kjBigfarmers,
     * kjDealer, businessMan); the class never checks that a pair matches, so updating only one
     * side leaves them disagreeing.
     */
    private String kjTerminalNodeName;
    private String personNum;
    /**
     * orderPhoto, livePhoto and personPhoto hold only the string given, and no loading or checking
     * of that value happens here.
     */
    private String orderPhoto;
    private String holdTime;
    private String livePhoto;
    private String updateDate;
    private String kjTerminalNode;
    private String kjModelField;
    private String orderDate;
    private String businessMan;
    private String kjBigfarmers;
    private String techconferenceType;
    private String kjModelFieldName;
    private String businessManName;
    private String kjBigfarmersName;
    private String kjDealer;
    private String techconferenceName;
    private String kjDealerName;
    private String techconferenceId;
    private String personPhoto;

    public String getCreateByName() {
        return createByName;
    }

    public void setCreateByName(String createByName) {
        this.createByName = createByName;
    }

    /**
     * Bean property name is manager_flag, distinct from the managerFlag property read at
     * getManagerFlag.
     */
    public String getManager_flag() {
        return manager_flag;
    }

    public void setManager_flag(String manager_flag) {
        this.manager_flag = manager_flag;
    }

    public String getManager_photo() {
        return manager_photo;
    }

    public void setManager_photo(String manager_photo) {
        this.manager_photo = manager_photo;
    }

    public String getKjTerminalNode() {
        return kjTerminalNode;
    }

    public void setKjTerminalNode(String kjTerminalNode) {
        this.kjTerminalNode = kjTerminalNode;
    }

    public String getKjTerminalNodeName() {
        return kjTerminalNodeName;
    }

    public void setKjTerminalNodeName(String kjTerminalNodeName) {
        this.kjTerminalNodeName = kjTerminalNodeName;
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

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getKjDealer() {
        return kjDealer;
    }

    public void setKjDealer(String kjDealer) {
        this.kjDealer = kjDealer;
    }

    public String getKjDealerName() {
        return kjDealerName;
    }

    public void setKjDealerName(String kjDealerName) {
        this.kjDealerName = kjDealerName;
    }

    public String getTechconferenceId() {
        return techconferenceId;
    }

    public void setTechconferenceId(String techconferenceId) {
        this.techconferenceId = techconferenceId;
    }

    public String getTechconferenceType() {
        return techconferenceType;
    }

    public void setTechconferenceType(String techconferenceType) {
        this.techconferenceType = techconferenceType;
    }

    public String getTechconferenceName() {
        return techconferenceName;
    }

    public void setTechconferenceName(String techconferenceName) {
        this.techconferenceName = techconferenceName;
    }

    public String getTechconferenceAddress() {
        return techconferenceAddress;
    }

    public void setTechconferenceAddress(String techconferenceAddress) {
        this.techconferenceAddress = techconferenceAddress;
    }

    public String getPersonPhoto() {
        return personPhoto;
    }

    public void setPersonPhoto(String personPhoto) {
        this.personPhoto = personPhoto;
    }

    public String getLivePhoto() {
        return livePhoto;
    }

    public void setLivePhoto(String livePhoto) {
        this.livePhoto = livePhoto;
    }

    public String getHoldTime() {
        return holdTime;
    }

    public void setHoldTime(String holdTime) {
        this.holdTime = holdTime;
    }

    public String getPersonNum() {
        return personNum;
    }

    public void setPersonNum(String personNum) {
        this.personNum = personNum;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public String getOrderPhoto() {
        return orderPhoto;
    }

    public void setOrderPhoto(String orderPhoto) {
        this.orderPhoto = orderPhoto;
    }

    /**
     * Returns only the camel-case field, so it stays null when a caller used only setManager_flag.
     */
    public String getManagerFlag() {
        return managerFlag;
    }

    public void setManagerFlag(String managerFlag) {
        this.managerFlag = managerFlag;
    }

    public String getManagerPhoto() {
        return managerPhoto;
    }

    /**
     * Writes only managerPhoto; getManager_photo keeps returning its own separate value.
     */
    public void setManagerPhoto(String managerPhoto) {
        this.managerPhoto = managerPhoto;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public void setOrderDate(String orderDate) {
        this.orderDate = orderDate;
    }

    public String getCreateBy() {
        return createBy;
    }

    public void setCreateBy(String createBy) {
        this.createBy = createBy;
    }

    public String getTechconferenceTypeValue() {
        return techconferenceTypeValue;
    }

    public void setTechconferenceTypeValue(String techconferenceTypeValue) {
        this.techconferenceTypeValue = techconferenceTypeValue;
    }

    public String getKjBigfarmers() {
        return kjBigfarmers;
    }

    public void setKjBigfarmers(String kjBigfarmers) {
        this.kjBigfarmers = kjBigfarmers;
    }

    public String getKjBigfarmersName() {
        return kjBigfarmersName;
    }

    public void setKjBigfarmersName(String kjBigfarmersName) {
        this.kjBigfarmersName = kjBigfarmersName;
    }

    public String getKjModelField() {
        return kjModelField;
    }

    public void setKjModelField(String kjModelField) {
        this.kjModelField = kjModelField;
    }

    public String getKjModelFieldName() {
        return kjModelFieldName;
    }

    public void setKjModelFieldName(String kjModelFieldName) {
        this.kjModelFieldName = kjModelFieldName;
    }

    public String getBusinessMan() {
        return businessMan;
    }

    public void setBusinessMan(String businessMan) {
        this.businessMan = businessMan;
    }

    public String getBusinessManName() {
        return businessManName;
    }

    public void setBusinessManName(String businessManName) {
        this.businessManName = businessManName;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    /**
     * Like the other date fields, this stores the string reference unchanged; an empty string and
     * null stay distinct.
     */
    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }
}
