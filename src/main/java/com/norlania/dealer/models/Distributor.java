/*
 * Holds one dealer record as a flat set of private string properties, each read and written
 * through its own plain getter and setter with no validation, conversion or default. A new
 * instance comes from the implicit no-argument constructor and has every field null until a setter
 * fills it. Counts, rates, amounts and distances are all kept as text, so any parsing, arithmetic
 * or formatting is left to the caller. DistributorInfoResponse carries one of these records and
 * DistributorListResponse carries a list of them. No equals, hashCode or toString is declared, so
 * two records compare by identity even when every field matches.
 */
package com.norlania.dealer.models;

public class Distributor {

    /**
     * Identifier of this record itself, separate from areaId, dealerId and officeId below; all
     * four are independent strings and nothing here checks that they agree or are non-null.
     */
    private String id;
    private String areaId;
    private String dealerId;
    private String dealerName;
    private String officeId;
    /**
     * Kept apart from areaId, and setting one leaves the other untouched, so code that moves a
     * record to another area has to update both.
     */
    private String area;
    private String businessMaster;
    /**
     * The counts from here on, such as businessManNum and orderNum, are strings, so a reader must
     * handle null and text that is not a number before doing arithmetic.
     */
    private String businessManNum;
    private String grower;
    private String orderNum;
    private String totalDemand;
    private String blankVillage;
    /**
     * Stored exactly as set; no range is enforced and no value is derived here from the other
     * figures.
     */
    private String coverageRate;
    /**
     * Separate from terminalNum further down, with its own accessors, so writing one never changes
     * the other.
     */
    private String terminalNumber;
    private String terminalCapacity;
    private String terminalSalesVolume;
    private String smsPerson;
    /**
     * checkPerson, checkPosition and checkCoordinate belong with checkDate, checkTip, checkVoice
     * and checkPhoto declared elsewhere in the class; nothing links them, so updating only some
     * leaves the older values in the rest.
     */
    private String checkPerson;
    private String checkPosition;
    /**
     * A coordinate is one string rather than a pair of numbers, and splitting it into parts is
     * left to the reader.
     */
    private String checkCoordinate;
    /**
     * Time values here, like createDate, updateDate and checkDate, are plain strings with no
     * parsing, so their format is whatever the setter was given.
     */
    private String lastTime;
    /**
     * Held as text like the other measures, so ordering records by distance needs a numeric parse
     * first; comparing the strings directly would order them by characters.
     */
    private String distance;
    /**
     * Paired with brandValue below but not linked to it: setBrand does not touch brandValue, and
     * setBrandValue does not touch brand.
     */
    private String brand;
    private String dealerPerson;  //经销商负责人
    private String dealerTel;     //负责人电话
    /**
     * Stored independently of dealerTypeValue; both must be set if both are read.
     */
    private String dealerType;  //经销商类型
    private String landNum;     //土地数量
    private String houseNum;    //家庭数量
    private String teamAnnualSalary;    //团队年薪
    private String terminalNum;         //终端数
    private String fertilizerSales;     //化肥销售额
    private String terminalProtocol;     //终端协议访销
    private String other;             //其他
    private String delayTask;           //延时任务
    private String dataState;           //数据状态
    /**
     * Both assigned counts are strings with no range check, so a negative or non-numeric value
     * passes through unchanged.
     */
    private String assignedCarNum;
    private String assignedPersonNum;
    /**
     * A third position and coordinate pair, next to the check and visit pairs; each pair is stored
     * on its own and never copied from another.
     */
    private String dealerPosition;
    private String dealerCoordinate;

    private String createDate;          //创建时间
    private String updateDate;          //更新时间

    /**
     * Six check fields, one per name in this block, each an independent string with no default and
     * no meaning given to its values here; DistributorCheckInfo declares fields under the same six
     * names.
     */
    private String sdywyCheck;
    private String xjwlCheck;
    private String zcCheck;
    private String chdCheck;
    private String kfCheck;
    private String jxphCheck;
    /**
     * Stored as text, so any level ordering or allowed range has to be enforced by the caller.
     */
    private String villageLevel;

    private String birthday;
    private String checkPhoto;     //现场勘察拍照

    /**
     * Returns zinvoice, whose field is declared a few lines down; Java lets members be used before
     * their declaration inside a class body.
     */
    public String getZinvoice() {
        return zinvoice;
    }

    public void setZinvoice(String zinvoice) {
        this.zinvoice = zinvoice;
    }

    private String zinvoice;

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    /**
     * Returns visitTimes as stored; it is not counted from any visit fields of this class.
     */
    public String getVisitTimes() {
        return visitTimes;
    }

    public void setVisitTimes(String visitTimes) {
        this.visitTimes = visitTimes;
    }

    private String visitTimes;



    /**
     * Reads the string paired with dealerType; see the note on dealerType for how the two stay
     * separate.
     */
    public String getDealerTypeValue() {
        return dealerTypeValue;
    }

    public void setDealerTypeValue(String dealerTypeValue) {
        this.dealerTypeValue = dealerTypeValue;
    }

    public String getBrandValue() {
        return brandValue;
    }

    public void setBrandValue(String brandValue) {
        this.brandValue = brandValue;
    }

    private String dealerTypeValue;
    private String brandValue;

    public String getVillageLevel() {
        return villageLevel;
    }

    public void setVillageLevel(String villageLevel) {
        this.villageLevel = villageLevel;
    }

    /**
     * Seven money and sales fields, each with its own rate string; no rate is computed here from
     * its base value, so money and moneyRate can disagree when only one is set.
     */
    private String money;
    private String moneyRate;
    private String balance;
    private String salesVolume;
    private String salesRate;
    private String productSales;
    private String productRate;

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getMoneyRate() {
        return moneyRate;
    }

    public void setMoneyRate(String moneyRate) {
        this.moneyRate = moneyRate;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getSalesVolume() {
        return salesVolume;
    }

    public void setSalesVolume(String salesVolume) {
        this.salesVolume = salesVolume;
    }

    public String getSalesRate() {
        return salesRate;
    }

    public void setSalesRate(String salesRate) {
        this.salesRate = salesRate;
    }

    public String getProductSales() {
        return productSales;
    }

    public void setProductSales(String productSales) {
        this.productSales = productSales;
    }

    public String getProductRate() {
        return productRate;
    }

    public void setProductRate(String productRate) {
        this.productRate = productRate;
    }


    /**
     * Strings are immutable, so returning the stored reference here and in the other getters
     * cannot let a caller change this record.
     */
    public String getDealerPosition() {
        return dealerPosition;
    }

    public void setDealerPosition(String dealerPosition) {
        this.dealerPosition = dealerPosition;
    }

    public String getDealerCoordinate() {
        return dealerCoordinate;
    }

    public void setDealerCoordinate(String dealerCoordinate) {
        this.dealerCoordinate = dealerCoordinate;
    }

    /**
     * Visit data has its own position, coordinate, note, voice and photo fields, kept apart from
     * the check fields of the same kinds; setting one group never fills the other.
     */
    private String visitPosition;       //访销定位
    private String visitCoordinate;     //坐标
    private String visitTip;        //拜访备注
    private String visitVoice;     //现场勘察语音
    private String visitPhoto;     //现场勘察拍照

    /**
     * Stored as text with no range check.
     */
    private String dealerLevel;

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Its setter sits further down with the date accessors between; order in the class body has no
     * effect.
     */
    public String getChdCheck() {
        return chdCheck;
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

    public String getCheckPerson() {
        return checkPerson;
    }

    public void setCheckPerson(String checkPerson) {
        this.checkPerson = checkPerson;
    }

    /**
     * Declared beside its accessors, unlike most fields, which sit at the top.
     */
    private String checkDate;

    public String getCheckDate() {
        return checkDate;
    }

    public void setCheckDate(String checkDate) {
        this.checkDate = checkDate;
    }

    public String getDataState() {
        return dataState;
    }

    public void setDataState(String dataState) {
        this.dataState = dataState;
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

    /**
     * Declared after their accessors, which is legal because field order inside a class body does
     * not affect access from methods.
     */
    private String checkTip;    //现场勘察备注
    private String checkVoice;     //现场勘察语音



    /**
     * The matching setter comes after the visit accessors; the two still read and write the same
     * field.
     */
    public String getDealerId() {
        return dealerId;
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

    public void setDealerId(String dealerId) {
        this.dealerId = dealerId;
    }

    public String getDealerName() {
        return dealerName;
    }

    public void setDealerName(String dealerName) {
        this.dealerName = dealerName;
    }

    public String getOfficeId() {
        return officeId;
    }

    public void setOfficeId(String officeId) {
        this.officeId = officeId;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getBusinessMaster() {
        return businessMaster;
    }

    public void setBusinessMaster(String businessMaster) {
        this.businessMaster = businessMaster;
    }

    public String getGrower() {
        return grower;
    }

    public void setGrower(String grower) {
        this.grower = grower;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public String getTotalDemand() {
        return totalDemand;
    }

    public void setTotalDemand(String totalDemand) {
        this.totalDemand = totalDemand;
    }

    public String getBlankVillage() {
        return blankVillage;
    }

    public void setBlankVillage(String blankVillage) {
        this.blankVillage = blankVillage;
    }

    public String getCoverageRate() {
        return coverageRate;
    }

    public void setCoverageRate(String coverageRate) {
        this.coverageRate = coverageRate;
    }

    public String getTerminalNumber() {
        return terminalNumber;
    }

    public void setTerminalNumber(String terminalNumber) {
        this.terminalNumber = terminalNumber;
    }

    public String getTerminalCapacity() {
        return terminalCapacity;
    }

    public void setTerminalCapacity(String terminalCapacity) {
        this.terminalCapacity = terminalCapacity;
    }

    public String getTerminalSalesVolume() {
        return terminalSalesVolume;
    }

    public void setTerminalSalesVolume(String terminalSalesVolume) {
        this.terminalSalesVolume = terminalSalesVolume;
    }

    public String getLastTime() {
        return lastTime;
    }

    public void setLastTime(String lastTime) {
        this.lastTime = lastTime;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getDealerPerson() {
        return dealerPerson;
    }

    public void setDealerPerson(String dealerPerson) {
        this.dealerPerson = dealerPerson;
    }

    public String getDealerTel() {
        return dealerTel;
    }

    public void setDealerTel(String dealerTel) {
        this.dealerTel = dealerTel;
    }

    public String getLandNum() {
        return landNum;
    }

    public void setLandNum(String landNum) {
        this.landNum = landNum;
    }

    public String getHouseNum() {
        return houseNum;
    }

    public void setHouseNum(String houseNum) {
        this.houseNum = houseNum;
    }

    public String getTeamAnnualSalary() {
        return teamAnnualSalary;
    }

    public void setTeamAnnualSalary(String teamAnnualSalary) {
        this.teamAnnualSalary = teamAnnualSalary;
    }

    public String getBusinessManNum() {
        return businessManNum;
    }

    public void setBusinessManNum(String businessManNum) {
        this.businessManNum = businessManNum;
    }

    public String getDealerType() {
        return dealerType;
    }

    public void setDealerType(String dealerType) {
        this.dealerType = dealerType;
    }

    public String getAssignedCarNum() {
        return assignedCarNum;
    }

    public void setAssignedCarNum(String assignedCarNum) {
        this.assignedCarNum = assignedCarNum;
    }

    public String getAssignedPersonNum() {
        return assignedPersonNum;
    }

    public void setAssignedPersonNum(String assignedPersonNum) {
        this.assignedPersonNum = assignedPersonNum;
    }

    public String getTerminalNum() {
        return terminalNum;
    }

    public void setTerminalNum(String terminalNum) {
        this.terminalNum = terminalNum;
    }

    public String getFertilizerSales() {
        return fertilizerSales;
    }

    public void setFertilizerSales(String fertilizerSales) {
        this.fertilizerSales = fertilizerSales;
    }

    public String getTerminalProtocol() {
        return terminalProtocol;
    }

    public void setTerminalProtocol(String terminalProtocol) {
        this.terminalProtocol = terminalProtocol;
    }

    public String getOther() {
        return other;
    }

    public void setOther(String other) {
        this.other = other;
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

    /**
     * Returns the level string as set, or null if setDealerLevel was never called.
     */
    public String getDealerLevel() {
        return dealerLevel;
    }

    public void setDealerLevel(String dealerLevel) {
        this.dealerLevel = dealerLevel;
    }
}
