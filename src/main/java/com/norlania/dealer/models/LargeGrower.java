/*
 * Describes one large grower: contact, dealer and terminal node, bussinessMan and businessMaster,
 * region, town and village, planting and brand, requirement, order and fund figures, position and
 * visit history. Every field is a String with a getter only, so this class neither edits nor
 * parses anything. equals and hashCode both rest on id alone, which keeps them in step for sets
 * and map keys.
 */
package com.norlania.dealer.models;

/**
 * A large grower. Equal by id, so a picked grower matches the same grower loaded again.
 */
public class LargeGrower {
    private String id;
    private String bigfarmersType;
    private String bigfarmersPerson;
    private String bigfarmersTel;
    private String birthday;
    private String sex;
    /**
     * kjDealer, kjDealerId and kjDealerName are three separate fields; nothing in the class keeps
     * them consistent with each other.
     */
    private String kjDealer;
    private String kjDealerId;
    private String kjDealerName;
    private String kjTerminalNode;
    private String kjTerminalNodeName;
    private String bussinessManId;
    private String bussinessManName;
    private String businessMaster;
    private String kjRegion;
    private String kjRegionName;
    private String kjTowninfo;
    private String kjTowninfoName;
    private String kjVillage;
    private String kjVillageName;
    private String plantNum;
    private String plantCover;
    private String plantTypeOther;
    private String brand;
    private String brandValue;
    private String brandOther;
    /**
     * requirementNum, orderNum and orderRate are text, so any calculation with them needs parsing
     * and a guard against null.
     */
    private String requirementNum;
    private String orderNum;
    private String orderRate;
    private String fundPool;
    private String bigFarmersPosition;
    /**
     * The coordinate is kept as one String, and this class does not check its format.
     */
    private String bigFarmersCoordinate;
    private String visitPosition;
    private String visitTimes;
    private String lastTime;
    /**
     * Distance is text; sorting by it needs parsing, since string order puts "10" before "9".
     */
    private String distance;

    public String getId() {
        return id;
    }

    public String getBigfarmersType() {
        return bigfarmersType;
    }

    public String getBigfarmersPerson() {
        return bigfarmersPerson;
    }

    public String getBigfarmersTel() {
        return bigfarmersTel;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getSex() {
        return sex;
    }

    public String getKjDealer() {
        return kjDealer;
    }

    public String getKjDealerId() {
        return kjDealerId;
    }

    public String getKjDealerName() {
        return kjDealerName;
    }

    public String getKjTerminalNode() {
        return kjTerminalNode;
    }

    public String getKjTerminalNodeName() {
        return kjTerminalNodeName;
    }

    public String getBussinessManId() {
        return bussinessManId;
    }

    public String getBussinessManName() {
        return bussinessManName;
    }

    public String getBusinessMaster() {
        return businessMaster;
    }

    public String getKjRegion() {
        return kjRegion;
    }

    public String getKjRegionName() {
        return kjRegionName;
    }

    public String getKjTowninfo() {
        return kjTowninfo;
    }

    public String getKjTowninfoName() {
        return kjTowninfoName;
    }

    public String getKjVillage() {
        return kjVillage;
    }

    public String getKjVillageName() {
        return kjVillageName;
    }

    public String getPlantNum() {
        return plantNum;
    }

    public String getPlantCover() {
        return plantCover;
    }

    public String getPlantTypeOther() {
        return plantTypeOther;
    }

    public String getBrand() {
        return brand;
    }

    public String getBrandValue() {
        return brandValue;
    }

    public String getBrandOther() {
        return brandOther;
    }

    public String getRequirementNum() {
        return requirementNum;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public String getOrderRate() {
        return orderRate;
    }

    public String getFundPool() {
        return fundPool;
    }

    public String getBigFarmersPosition() {
        return bigFarmersPosition;
    }

    public String getBigFarmersCoordinate() {
        return bigFarmersCoordinate;
    }

    public String getVisitPosition() {
        return visitPosition;
    }

    public String getVisitTimes() {
        return visitTimes;
    }

    public String getLastTime() {
        return lastTime;
    }

    public String getDistance() {
        return distance;
    }

    @Override
    public boolean equals(Object o) {
        // The same instance always matches, and this is the only way a grower with a null id can
        // be equal to anything.
        if (this == o) return true;
        // Null fails here because null is never an instance; a subclass instance with the same id
        // passes this test.
        if (!(o instanceof LargeGrower)) return false;
        // A null id makes this false, e.g. two fresh growers with null ids are unequal although
        // both hash to 0.
        return id != null && id.equals(((LargeGrower) o).id);
    }

    @Override
    public int hashCode() {
        // Follows equals: a null id gives 0 and any other id gives its String hash, so equal
        // growers always share a hash code.
        return id == null ? 0 : id.hashCode();
    }
}
