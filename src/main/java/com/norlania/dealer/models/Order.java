/*
 * Holds the values of one cart order request as a plain mutable bean: the dealer, factory and
 * logistics choices, delay and VAT flags, the receiver's region, address and phone, several money
 * amounts, and three string arrays for detail, publicity and delivery lines. Every property is a
 * private field reached only through a getter and setter pair, and no method validates, converts
 * or defaults anything, so a new Order returns null everywhere until set. Amounts and flags are
 * all kept as text, so callers must parse and check them themselves.
 */
package com.norlania.dealer.models;

/**
 * 购物车请求参数实体
 *
 */
public class Order {
    /**
     * 经销商ID
     */
    private String dealerId;
    /**
     * 经销商名称
     */
    private String dealerName;
    /**
     * 厂家
     */
    private String factory;
    /**
     * 物流公司
     */
    private String tranMode;
    /**
     * 物流公司ID
     */
    private String tranId;
    /**
     * 备注
     */
    private String remark;
    /**
     * 是否延期
     */
    private String delayFlag;
    /**
     * 延期时间
     */
    private String delayDate;

    /**
     * 是否增值税
     */
    private String ovat;
    /**
     * 物流是否到付
     */
    private String tranAdvent;

    /**
     * 物流是否送货到厂
     */
    private String tranArrival;
    /**
     * 物流是否单独开发票
     */
    private String tranBillAddress;

    /**
     * 开户行地址
     */
    private String tranBillConsignee;

    /**
     * 邮政编码
     */
    private String postCode;
    /**
     * 订单明细集合
     */
    private String[] orderDetailTOs;
    /**
     * 宣传品集合
     */
    private String[] orderPublicityTOs;
    /**
     * 订单发货安排信息
     */
    private String[] orderDeliveryTOs;


    /**
     * 是否领取宣传品
     */
    private String isPublicity;

    /**
     * 省份编码
     */
    private String provinceCode;

    /**
     * 省份名称
     */
    private String provinceName;

    /**
     * 城市编码
     */
    private String cityCode;

    /**
     * 城市名称
     */
    private String cityName;

    /**
     * 县编码
     */
    private String areaCode;

    /**
     * 县名称
     */
    private String areaName;

    /**
     * 收货人详细地址
     */
    private String tranAddress;
    /**
     * 收货人姓名
     */
    private String tranConsignee;
    /**
     * 收货人联系方式
     */
    private String tranTel;
    /**
     * 厂返运费
     */
    private String tranPrice;
    /**
     * 总运费
     */
    private String tranAllPrice;

    /**
     * 余返款总金额
     */
    private String backPrice;

    /**
     * 应返款
     */
    private String yfkPrice;
    /**
     * 余返款的返现方式
     */
    private String fhMode;

    /**
     * 返款返现比率
     */
    private String baojia;

    /**
     * 厂方无理由退货商品金额
     */
    private String cankFee;

    /**
     * Each getter returns exactly what its setter last stored, with no trimming or checks, so null
     * and empty strings are kept as they are.
     */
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

    /**
     * The returned-goods amount is text like the other money fields, so a value such as "12.50"
     * stays a string and any sum with tranPrice or backPrice needs explicit parsing.
     */
    public String getCankFee() {
        return cankFee;
    }

    public void setCankFee(String cankFee) {
        this.cankFee = cankFee;
    }

    /**
     * The accessor pair spells the property BaoJia while the field is baojia, so a library that
     * binds by getter and setter names uses the key baoJia and one that binds by field names uses
     * baojia.
     */
    public String getBaoJia() {
        return baojia;
    }

    /**
     * Renaming either the field or this pair changes which key such binding matches, so keep them
     * in step.
     */
    public void setBaoJia(String baojia) {
        this.baojia = baojia;
    }

    /**
     * The payout mode is free text, and no set of allowed values is enforced here.
     */
    public String getFhMode() {
        return fhMode;
    }

    public void setFhMode(String fhMode) {
        this.fhMode = fhMode;
    }

    /**
     * yfkPrice and backPrice are independent strings; nothing in this class derives one from the
     * other or from the order lines.
     */
    public String getYfkPrice() {
        return yfkPrice;
    }

    public void setYfkPrice(String yfkPrice) {
        this.yfkPrice = yfkPrice;
    }

    public String getBackPrice() {
        return backPrice;
    }

    public void setBackPrice(String backPrice) {
        this.backPrice = backPrice;
    }

    /**
     * The total freight is stored as given, not computed from tranPrice, so the caller must set
     * both consistently.
     */
    public String getTranAllPrice() {
        return tranAllPrice;
    }

    public void setTranAllPrice(String tranAllPrice) {
        this.tranAllPrice = tranAllPrice;
    }

    public String getTranPrice() {
        return tranPrice;
    }

    public void setTranPrice(String tranPrice) {
        this.tranPrice = tranPrice;
    }

    public String getFactory() {
        return factory;
    }

    public void setFactory(String factory) {
        this.factory = factory;
    }

    public String getTranMode() {
        return tranMode;
    }

    public void setTranMode(String tranMode) {
        this.tranMode = tranMode;
    }

    public String getTranId() {
        return tranId;
    }

    public void setTranId(String tranId) {
        this.tranId = tranId;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Nothing ties delayFlag to delayDate, so a date can be present whatever the flag holds; read
     * them together.
     */
    public String getDelayFlag() {
        return delayFlag;
    }

    public void setDelayFlag(String delayFlag) {
        this.delayFlag = delayFlag;
    }

    public String getDelayDate() {
        return delayDate;
    }

    public void setDelayDate(String delayDate) {
        this.delayDate = delayDate;
    }

    /**
     * ovat, like tranAdvent, tranArrival and isPublicity, is a flag held as a String, so
     * comparisons must match the sender's exact text, and an unset flag returns null.
     */
    public String getOvat() {
        return ovat;
    }

    public void setOvat(String ovat) {
        this.ovat = ovat;
    }

    public String getTranAdvent() {
        return tranAdvent;
    }

    public void setTranAdvent(String tranAdvent) {
        this.tranAdvent = tranAdvent;
    }

    public String getTranArrival() {
        return tranArrival;
    }

    public void setTranArrival(String tranArrival) {
        this.tranArrival = tranArrival;
    }

    public String getTranBillAddress() {
        return tranBillAddress;
    }

    public void setTranBillAddress(String tranBillAddress) {
        this.tranBillAddress = tranBillAddress;
    }

    public String getTranBillConsignee() {
        return tranBillConsignee;
    }

    public void setTranBillConsignee(String tranBillConsignee) {
        this.tranBillConsignee = tranBillConsignee;
    }

    public String getPostCode() {
        return postCode;
    }

    public void setPostCode(String postCode) {
        this.postCode = postCode;
    }

    /**
     * The array is returned by reference, not copied, so changing an element through the result
     * changes this Order, and an unset list gives null rather than an empty array.
     */
    public String[] getOrderDetailTOs() {
        return orderDetailTOs;
    }

    /**
     * The caller's array itself is stored, so the caller's later edits to it show up here too.
     */
    public void setOrderDetailTOs(String[] orderDetailTOs) {
        this.orderDetailTOs = orderDetailTOs;
    }

    /**
     * The publicity and delivery arrays follow the same reference rules as the detail array.
     */
    public String[] getOrderPublicityTOs() {
        return orderPublicityTOs;
    }

    public void setOrderPublicityTOs(String[] orderPublicityTOs) {
        this.orderPublicityTOs = orderPublicityTOs;
    }

    public String[] getOrderDeliveryTOs() {
        return orderDeliveryTOs;
    }

    public void setOrderDeliveryTOs(String[] orderDeliveryTOs) {
        this.orderDeliveryTOs = orderDeliveryTOs;
    }

    public String getIsPublicity() {
        return isPublicity;
    }

    public void setIsPublicity(String isPublicity) {
        this.isPublicity = isPublicity;
    }

    /**
     * Province, city and county each have a code and a name set independently; nothing keeps a
     * code consistent with its name.
     */
    public String getProvinceCode() {
        return provinceCode;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getTranAddress() {
        return tranAddress;
    }

    public void setTranAddress(String tranAddress) {
        this.tranAddress = tranAddress;
    }

    public String getTranConsignee() {
        return tranConsignee;
    }

    public void setTranConsignee(String tranConsignee) {
        this.tranConsignee = tranConsignee;
    }

    public String getTranTel() {
        return tranTel;
    }

    public void setTranTel(String tranTel) {
        this.tranTel = tranTel;
    }
}
