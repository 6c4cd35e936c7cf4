/*
 * Describes one terminal with forty-five String fields covering dealer, shop, contact, location by
 * region, town and village, competing brands, capacity and sales, work section, staff,
 * coordinates, and a block of status, sales and visit figures. Fields that can be edited have
 * setters. The name counterparts of id fields (region, town, village, runCompBrandName,
 * workSectionName, bussinessManName) and everything from terminalStatus to coverVillageNum have
 * getters only. equals and hashCode read only id, so two objects with the same id match in lists,
 * sets and map keys whatever their other fields hold.
 */
package com.norlania.dealer.models;

/**
 * A terminal (retail point). Equal by id, so a picked terminal matches the same terminal loaded again.
 */
public class Terminal {
    /**
     * id has no setter and is the only field that equals and hashCode read, so an object's
     * identity is fixed by the id it was given.
     */
    private String id;
    private String dealerId;
    private String dealerName;
    private String dealerType;
    private String brand;
    private String terminalType;
    private String terminalAttribute;
    private String shopType;
    private String shopCode;
    private String contactPerson;
    private String mobile;
    private String birthday;
    private String regionId;
    private String region;
    private String towninfoId;
    private String town;
    private String villageId;
    private String village;
    private String runCompBrand;
    private String runCompBrandName;
    private String otherCompBrand;
    private String totalCapacity;
    private String salesVolume;
    private String workSection;
    private String workSectionName;
    private String bussinessMan;
    private String bussinessManName;
    private String director;
    private String remarks;
    private String location;
    private String coordinate;
    private String terminalStatus;
    private String terminalStar;
    private String currentSales;
    private String distance;
    private String incrOpportunity;
    private String increaseSpace;
    private String salesCompare;
    private String lastVisit;
    private String visitTimes;
    private String fundPool;
    private String tqNum;
    private String meetingNum;
    private String salesRank;
    private String coverVillageNum;

    public String getId() {
        return id;
    }

    public String getDealerId() {
        return dealerId;
    }

    /**
     * dealerId can be changed, but dealerName and dealerType have no setters, so they keep their
     * earlier values on this object after this call.
     */
    public void setDealerId(String dealerId) {
        this.dealerId = dealerId;
    }

    public String getDealerName() {
        return dealerName;
    }

    public String getDealerType() {
        return dealerType;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getTerminalType() {
        return terminalType;
    }

    public void setTerminalType(String terminalType) {
        this.terminalType = terminalType;
    }

    public String getTerminalAttribute() {
        return terminalAttribute;
    }

    public void setTerminalAttribute(String terminalAttribute) {
        this.terminalAttribute = terminalAttribute;
    }

    public String getShopType() {
        return shopType;
    }

    public void setShopType(String shopType) {
        this.shopType = shopType;
    }

    public String getShopCode() {
        return shopCode;
    }

    public void setShopCode(String shopCode) {
        this.shopCode = shopCode;
    }

    public String getContactPerson() {
        return contactPerson;
    }

    public void setContactPerson(String contactPerson) {
        this.contactPerson = contactPerson;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getRegionId() {
        return regionId;
    }

    /**
     * regionId, towninfoId and villageId each pair an editable id with a name that has only a
     * getter. Setting a new id here leaves the old region, town or village name in place on this
     * object.
     */
    public void setRegionId(String regionId) {
        this.regionId = regionId;
    }

    public String getRegion() {
        return region;
    }

    public String getTowninfoId() {
        return towninfoId;
    }

    public void setTowninfoId(String towninfoId) {
        this.towninfoId = towninfoId;
    }

    public String getTown() {
        return town;
    }

    public String getVillageId() {
        return villageId;
    }

    public void setVillageId(String villageId) {
        this.villageId = villageId;
    }

    public String getVillage() {
        return village;
    }

    public String getRunCompBrand() {
        return runCompBrand;
    }

    /**
     * runCompBrand can be set while runCompBrandName cannot, so after a change the two may
     * disagree on this object. otherCompBrand is a separate free field with its own setter.
     */
    public void setRunCompBrand(String runCompBrand) {
        this.runCompBrand = runCompBrand;
    }

    public String getRunCompBrandName() {
        return runCompBrandName;
    }

    public String getOtherCompBrand() {
        return otherCompBrand;
    }

    public void setOtherCompBrand(String otherCompBrand) {
        this.otherCompBrand = otherCompBrand;
    }

    public String getTotalCapacity() {
        return totalCapacity;
    }

    /**
     * totalCapacity and salesVolume are stored as text, so comparing or adding them needs parsing,
     * with null and empty values handled by the caller.
     */
    public void setTotalCapacity(String totalCapacity) {
        this.totalCapacity = totalCapacity;
    }

    public String getSalesVolume() {
        return salesVolume;
    }

    public void setSalesVolume(String salesVolume) {
        this.salesVolume = salesVolume;
    }

    public String getWorkSection() {
        return workSection;
    }

    public void setWorkSection(String workSection) {
        this.workSection = workSection;
    }

    public String getWorkSectionName() {
        return workSectionName;
    }

    public String getBussinessMan() {
        return bussinessMan;
    }

    public String getBussinessManName() {
        return bussinessManName;
    }

    public String getDirector() {
        return director;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getCoordinate() {
        return coordinate;
    }

    /**
     * location and coordinate are separate strings with their own setters, and nothing here keeps
     * them in step.
     */
    public void setCoordinate(String coordinate) {
        this.coordinate = coordinate;
    }

    public String getTerminalStatus() {
        return terminalStatus;
    }

    /**
     * From here on the fields have getters only, so these figures cannot be changed through this
     * class.
     */
    public String getTerminalStar() {
        return terminalStar;
    }

    public String getCurrentSales() {
        return currentSales;
    }

    public String getDistance() {
        return distance;
    }

    public String getIncrOpportunity() {
        return incrOpportunity;
    }

    public String getIncreaseSpace() {
        return increaseSpace;
    }

    public String getSalesCompare() {
        return salesCompare;
    }

    public String getLastVisit() {
        return lastVisit;
    }

    public String getVisitTimes() {
        return visitTimes;
    }

    public String getFundPool() {
        return fundPool;
    }

    public String getTqNum() {
        return tqNum;
    }

    public String getMeetingNum() {
        return meetingNum;
    }

    public String getSalesRank() {
        return salesRank;
    }

    public String getCoverVillageNum() {
        return coverVillageNum;
    }

    @Override
    public boolean equals(Object o) {
        // Checks identity first, so a.equals(a) is true even when a's id is null.
        if (this == o) return true;
        // instanceof is false for null, so equals(null) returns false. A subclass instance with
        // the same id also passes this test.
        if (!(o instanceof Terminal)) return false;
        // For example, two Terminals both with id "7" are equal even if one was edited. If this
        // object's id is null, the result is false even against another Terminal whose id is null.
        return id != null && id.equals(((Terminal) o).id);
    }

    @Override
    public int hashCode() {
        // Hashes id alone to stay consistent with equals. Every terminal with a null id hashes to
        // 0, yet such terminals equal only themselves.
        return id == null ? 0 : id.hashCode();
    }
}
