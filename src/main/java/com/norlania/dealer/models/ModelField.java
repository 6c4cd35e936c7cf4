/*
 * Flat record of one model field entry in which every property is a String except kjDealer, which
 * holds a Dealer object. ModelFieldInfoResponse carries one as its payload and
 * ModelFieldListResponse carries a list of them. Every accessor either returns its field or
 * overwrites it, with no parsing, trimming or validation, so null, empty and malformed values pass
 * through untouched and any conversion falls to the caller.
 */
package com.norlania.dealer.models;

public class ModelField {
    /**
     * nothing here interprets delFlag, so a caller that filters on it must compare the string
     * itself.
     */
    private String id;
    private String delFlag;
    /**
     * Name, code, type and type name are four separate strings; setting modelFieldType does not
     * update modelFieldTypeName, so a caller that changes one must keep the other in step itself.
     */
    private String modelFieldName;
    private String modelFieldCode;
    private String modelFieldType;
    private String modelFieldTypeName;
    /**
     * The only field not of type String; it holds a whole Dealer object, so this record nests the
     * dealer's data instead of a key to it.
     */
    private Dealer kjDealer;
    /**
     * brand and brandId are independent strings; neither setter touches the other, and plantBrand
     * further down is a third separate brand value.
     */
    private String brand;
    private String brandId;
    /**
     * businessMan pairs with businessManName and businessMaster with businessMasterName further
     * down; each is set on its own, so a changed value leaves its name stale until that is set
     * too.
     */
    private String businessMaster;
    private String businessMan;
    private String businessManName;
    /**
     * kjRegion, kjTowninfo and kjVillage form one location triple, and region, towninfo and
     * village further down form a second; nothing here copies values between them.
     */
    private String kjRegion;
    private String kjTowninfo;
    private String kjVillage;
    /**
     * plantCover, plantNum and perNum are held as text, so sums or comparisons need parsing first,
     * and parsing a null or empty value throws.
     */
    private String plantCover;
    private String plantNum;
    private String perNum;
    /**
     * lastTime and createTime are plain strings with no date type, so ordering by them is text
     * ordering unless the caller parses them.
     */
    private String lastTime;
    /**
     * visitTimes, meetingTimes and meetingNum are strings, so as text "10" sorts before "9";
     * compare them numerically after parsing.
     */
    private String visitTimes;
    /**
     * position, coordinate and distance are stored verbatim; distance is not computed from
     * coordinate here, so it is only as current as whoever set it last.
     */
    private String position;
    private String coordinate;
    private String distance;
    /**
     * kjModelField is a plain String, not a reference to another ModelField object.
     */
    private String kjModelField;
    /**
     * The visit group (tip, voice, photo, position, coordinate, offset) mirrors the check group
     * below field for field; the two groups share no storage, so filling one leaves the other
     * null.
     */
    private String visitTip;
    private String visitVoice;
    private String visitPhoto;
    private String visitPosition;
    private String visitCoordinate;
    private String visitOffset;
    /**
     * dataState and modelFieldStatus further down are two separate status strings; neither is
     * derived from the other.
     */
    private String dataState;
    private String checkTip;
    private String checkVoice;
    private String checkPhoto;
    private String delayTask;
    private String smsPerson;
    private String checkPosition;
    private String checkCoordinate;
    private String checkOffset;
    private String meetingTimes;
    /**
     * mobile is kept as text, so leading zeros and symbols survive; no format check is made.
     */
    private String mobile;
    private String businessMasterName;
    private String meetingNum;
    /**
     * kjChannel pairs with kjChannelName in the same way as the business fields pair with their
     * names: two strings set separately.
     */
    private String kjChannel;
    private String kjChannelName;
    /**
     * plantMatch is a String, not a boolean, so any yes/no reading of it depends on the exact text
     * the caller compares against.
     */
    private String plantMatch;
    private String region;
    private String towninfo;
    private String village;
    private String modelFieldStatus;
    private String createTime;
    private String plantBrand;

    /**
     * Every accessor from here down is a direct read or a direct assignment with no side effects,
     * so the order of calls does not matter and a later set simply overwrites an earlier one.
     */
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

    public String getModelFieldName() {
        return modelFieldName;
    }

    public void setModelFieldName(String modelFieldName) {
        this.modelFieldName = modelFieldName;
    }

    public String getModelFieldCode() {
        return modelFieldCode;
    }

    public void setModelFieldCode(String modelFieldCode) {
        this.modelFieldCode = modelFieldCode;
    }

    public String getModelFieldType() {
        return modelFieldType;
    }

    public void setModelFieldType(String modelFieldType) {
        this.modelFieldType = modelFieldType;
    }

    public String getModelFieldTypeName() {
        return modelFieldTypeName;
    }

    public void setModelFieldTypeName(String modelFieldTypeName) {
        this.modelFieldTypeName = modelFieldTypeName;
    }

    /**
     * Returns the same Dealer reference that was set, so edits made through it change this record,
     * and null comes back when no dealer was set.
     */
    public Dealer getKjDealer() {
        return kjDealer;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    /**
     * This setter is declared after the brand accessors, away from its getter; passing null clears
     * the dealer.
     */
    public void setKjDealer(Dealer kjDealer) {
        this.kjDealer = kjDealer;
    }

    public String getBusinessMaster() {
        return businessMaster;
    }

    public void setBusinessMaster(String businessMaster) {
        this.businessMaster = businessMaster;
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

    public String getKjRegion() {
        return kjRegion;
    }

    public void setKjRegion(String kjRegion) {
        this.kjRegion = kjRegion;
    }

    public String getKjTowninfo() {
        return kjTowninfo;
    }

    public void setKjTowninfo(String kjTowninfo) {
        this.kjTowninfo = kjTowninfo;
    }

    public String getKjVillage() {
        return kjVillage;
    }

    public void setKjVillage(String kjVillage) {
        this.kjVillage = kjVillage;
    }

    public String getPlantCover() {
        return plantCover;
    }

    public void setPlantCover(String plantCover) {
        this.plantCover = plantCover;
    }

    public String getPlantNum() {
        return plantNum;
    }

    public void setPlantNum(String plantNum) {
        this.plantNum = plantNum;
    }

    public String getPerNum() {
        return perNum;
    }

    public void setPerNum(String perNum) {
        this.perNum = perNum;
    }

    public String getLastTime() {
        return lastTime;
    }

    public void setLastTime(String lastTime) {
        this.lastTime = lastTime;
    }

    public String getVisitTimes() {
        return visitTimes;
    }

    public void setVisitTimes(String visitTimes) {
        this.visitTimes = visitTimes;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getCoordinate() {
        return coordinate;
    }

    public void setCoordinate(String coordinate) {
        this.coordinate = coordinate;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getKjModelField() {
        return kjModelField;
    }

    public void setKjModelField(String kjModelField) {
        this.kjModelField = kjModelField;
    }

    public String getVisitTip() {
        return visitTip;
    }

    public void setVisitTip(String visitTip) {
        this.visitTip = visitTip;
    }

    public String getVisitVoice() {
        return visitVoice;
    }

    public void setVisitVoice(String visitVoice) {
        this.visitVoice = visitVoice;
    }

    public String getVisitPhoto() {
        return visitPhoto;
    }

    public void setVisitPhoto(String visitPhoto) {
        this.visitPhoto = visitPhoto;
    }

    public String getVisitPosition() {
        return visitPosition;
    }

    public void setVisitPosition(String visitPosition) {
        this.visitPosition = visitPosition;
    }

    public String getVisitCoordinate() {
        return visitCoordinate;
    }

    public void setVisitCoordinate(String visitCoordinate) {
        this.visitCoordinate = visitCoordinate;
    }

    public String getVisitOffset() {
        return visitOffset;
    }

    public void setVisitOffset(String visitOffset) {
        this.visitOffset = visitOffset;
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

    public String getMeetingTimes() {
        return meetingTimes;
    }

    public void setMeetingTimes(String meetingTimes) {
        this.meetingTimes = meetingTimes;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getBusinessMasterName() {
        return businessMasterName;
    }

    public void setBusinessMasterName(String businessMasterName) {
        this.businessMasterName = businessMasterName;
    }

    public String getMeetingNum() {
        return meetingNum;
    }

    public void setMeetingNum(String meetingNum) {
        this.meetingNum = meetingNum;
    }

    public String getKjChannel() {
        return kjChannel;
    }

    public void setKjChannel(String kjChannel) {
        this.kjChannel = kjChannel;
    }

    public String getKjChannelName() {
        return kjChannelName;
    }

    public void setKjChannelName(String kjChannelName) {
        this.kjChannelName = kjChannelName;
    }

    public String getPlantMatch() {
        return plantMatch;
    }

    public void setPlantMatch(String plantMatch) {
        this.plantMatch = plantMatch;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getTowninfo() {
        return towninfo;
    }

    public void setTowninfo(String towninfo) {
        this.towninfo = towninfo;
    }

    public String getVillage() {
        return village;
    }

    public void setVillage(String village) {
        this.village = village;
    }

    public String getBrandId() {
        return brandId;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    public String getModelFieldStatus() {
        return modelFieldStatus;
    }

    public void setModelFieldStatus(String modelFieldStatus) {
        this.modelFieldStatus = modelFieldStatus;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getPlantBrand() {
        return plantBrand;
    }

    public void setPlantBrand(String plantBrand) {
        this.plantBrand = plantBrand;
    }
}
