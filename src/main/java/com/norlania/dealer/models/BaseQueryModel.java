/*
 * Mutable bag of query criteria: every field is public and read or written directly, with no
 * accessors or logic. Most criteria are Strings, while selections are held as the objects they
 * come from, such as DataDictionary, Dict, Area, City, Province, OrgModel, Distributor and
 * DepartmentCoverCrop.
 */
package com.norlania.dealer.models;

public class BaseQueryModel {
    public String lastTime;
    /**
     * Many criteria come as min and max pairs or as 1 and 2 pairs, such as minDistance with
     * maxDistance or saleYear1 with saleYear2; nothing here checks that the lower bound precedes
     * the upper.
     */
    public String maxDistance;
    public String minVisitNum;
    public String maxProductRate;
    public String maxMeetingNum;
    public String id;
    public String minDistance;
    public String maxVisitNum;
    public String endTime;
    public String growerName;
    public String maxOrderQuantity;
    public String minOrderQuantity;
    public String sapNumber;
    public String minPeople;
    /**
     * search starts as the empty string instead of null, so it can be appended or sent without a
     * null check; sort further down starts the same way.
     */
    public String search = "";
    public DataDictionary status;
    public DataDictionary terStatus;
    public String terminalStar;//终端星级
    public String saleRate1;
    public Province province0;
    public String startTime;
    public Area town;
    public String distance;
    public String salesmanNumber;

    public String orderStatus;
    public String dealerNumber;
    public String growerTel;
    public Dict bigfarmersType;
    public DataDictionary terType;//终端类型
    public Dict plantType;
    public String saleBrand;
    public String maxSalesVolume;
    public String orderNum;//下单数量
    public String plantNum1;
    public String requirementNum1;
    public String plantNum2;
    public String requirementNum2;
    public String bussinessMan;

    public City city0;
    public City town0;

    public String bussinessManName;
    public String orderNum1;
    public String orderNum2;

    /**
     * queryKey and type are ints that start at 0 and can never be null, so 0 is what a reader sees
     * when nothing was set.
     */
    public int queryKey = 0;
    public int type = 0;

    /**
     * org0 through org3 share the type OrgModel while org4 is a Distributor, so the five are not
     * interchangeable.
     */
    public OrgModel org1;
    public OrgModel org2;
    public OrgModel org3;
    public OrgModel org0;
    public Distributor org4;

    public  String saleYear1;
    public  String saleYear2;
    public  String saleRate2;
    public  String businessMasterId;

    public String fundPool1;
    public String fundPool2;
    public String orderRate1;
    public String orderRate2;
    public String applyStartTime;
    public String applyEndTime;
    public String minProductRate;
    public String maxPeople;
    public DataDictionary brand;
    public String minMeetingNum;
    public String minVolume;
    public String maxVolume;
    public String VyingBrand;
    public Area city;
    public Area province;
    public Area Region;

    public DataDictionary workplace;
    public DataDictionary orderType;
    public DataDictionary bearer;
    public DataDictionary materialClass;
    public DataDictionary bagWeight;
    public DataDictionary usage;
    public DataDictionary storage;
    public DataDictionary com_brand;
    public DataDictionary standard;
    public DataDictionary contains;
    public DataDictionary mFactory;

    /**
     * These ID strings sit beside the DataDictionary fields above for material class, brand, bag
     * weight and contains; nothing keeps an ID in step with its object, so both must be set
     * together.
     */
    public String materialClassID;
    public String brandID;
    public String bagWeightID;
    public String containsID;
    public String factory;

    public String size1;
    public String size2;
    public String minSalesVolume;
    public DataDictionary vvBrand;
    public DataDictionary modelFieldStatus;
    public DataDictionary modelFieldType;
    public DepartmentCoverCrop plantCover;
    public DepartmentCoverCrop plant;

    public String sort= "";
    public String terminalStatus;
}
