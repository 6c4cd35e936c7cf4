/*
 * Models a potential customer with contact, region, town and village, brand and capacity, dealer,
 * user and bussinessMan, position and visit fields. Only the contact, place, brand, capacity and
 * dealer-id fields have setters; the rest are read-only here, so only those can be edited locally.
 * equals and hashCode both rest on id alone, which keeps them consistent for hash-based sets and
 * map keys.
 */
package com.norlania.dealer.models;

/**
 * A potential customer. Equal by id, so a picked customer matches the same customer loaded again.
 */
public class HiddenCustomer {
    private String id;
    private String contactPerson;
    private String mobile;
    private String region;
    private String regionId;
    private String town;
    private String towninfoId;
    private String village;
    private String villageId;
    /**
     * A primitive boolean, so it reads false until set from outside; there is no setter and no
     * null state to tell "not sent" from false.
     */
    private boolean villageCover;
    private String otherCompBrand;
    private String totalCapacity;
    private String runCompBrand;
    private String dealerId;
    private String dealerName;
    private String potentialType;
    private String potentialTypeName;
    private String plantCover;
    private String birthday;
    private String userId;
    private String userName;
    private String bussinessManId;
    private String bussinessManName;
    private String location;
    private String coordinate;
    private String lastVisit;
    /**
     * Visit count and distance are text; sorting or comparing them needs parsing, since string
     * order puts "10" before "9".
     */
    private String visitTimes;
    private String distance;

    public String getId() {
        return id;
    }

    /**
     * Changing id changes both equals and hashCode, so set it before the object goes into a
     * HashSet or serves as a HashMap key; otherwise the object can no longer be found there.
     */
    public void setId(String id) {
        this.id = id;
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

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getRegionId() {
        return regionId;
    }

    public void setRegionId(String regionId) {
        this.regionId = regionId;
    }

    public String getTown() {
        return town;
    }

    public void setTown(String town) {
        this.town = town;
    }

    public String getTowninfoId() {
        return towninfoId;
    }

    public void setTowninfoId(String towninfoId) {
        this.towninfoId = towninfoId;
    }

    public String getVillage() {
        return village;
    }

    public void setVillage(String village) {
        this.village = village;
    }

    public String getVillageId() {
        return villageId;
    }

    public void setVillageId(String villageId) {
        this.villageId = villageId;
    }

    public boolean isVillageCover() {
        return villageCover;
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

    public void setTotalCapacity(String totalCapacity) {
        this.totalCapacity = totalCapacity;
    }

    public String getRunCompBrand() {
        return runCompBrand;
    }

    public void setRunCompBrand(String runCompBrand) {
        this.runCompBrand = runCompBrand;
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

    public String getPotentialType() {
        return potentialType;
    }

    public String getPotentialTypeName() {
        return potentialTypeName;
    }

    public String getPlantCover() {
        return plantCover;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getBussinessManId() {
        return bussinessManId;
    }

    public String getBussinessManName() {
        return bussinessManName;
    }

    public String getLocation() {
        return location;
    }

    public String getCoordinate() {
        return coordinate;
    }

    public String getLastVisit() {
        return lastVisit;
    }

    public String getVisitTimes() {
        return visitTimes;
    }

    public String getDistance() {
        return distance;
    }

    @Override
    public boolean equals(Object o) {
        // The same instance is always equal, which is the only way an object with a null id can be
        // equal to anything.
        if (this == o) return true;
        // Null fails this test because null is never an instance; a subclass instance with the
        // same id passes it and can compare equal.
        if (!(o instanceof HiddenCustomer)) return false;
        // A null id makes this false, e.g. two fresh objects with null ids are unequal even though
        // both hash to 0, which the equals and hashCode contract allows.
        return id != null && id.equals(((HiddenCustomer) o).id);
    }

    @Override
    public int hashCode() {
        // Mirrors equals: a null id hashes to 0 and any other id uses its String hash, so equal
        // customers always share a hash code.
        return id == null ? 0 : id.hashCode();
    }
}
