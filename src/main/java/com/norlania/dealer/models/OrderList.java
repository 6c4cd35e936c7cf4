/*
 * Describes one row of an order list as a mutable bean: identifiers, dates, office, dealer and
 * salesman names, status and delay flags, VAT, freight and the returned-goods amount. All values
 * are strings behind getter and setter pairs with no logic. Three pairs use names that differ from
 * their fields: the dealer name and ID are stored in sellerName and sellerId, and the salesman
 * name in personName.
 */
package com.norlania.dealer.models;

/**
 * 订单列表Model
 *
 */
public class OrderList {
    /**
     * rowId
     */
    private String rowId;
    /**
     * 下单时间
     */
    private String addTime;
    /**
     * SAP订单编号
     */
    private String sapOrderCode;
    /**
     * 办事处名称
     */
    private String orgname2;
    /**
     * 库管员名称
     */
    private String orgname3;
    /**
     * 经销商名称
     */
    private String sellerName;
    /**
     * 经销商ID
     */
    private String sellerId;
    /**
     * 是否赊销货款
     */
    private String creditFlag;
    /**
     * 申请日期
     */
    private String addDate;

    /**
     * 业务经理名称
     */
    private String personName;
    /**
     * 业务经理ID
     */
    private String salesmanId;
    /**
     * 状态
     */
    private String orderStatus;
    /**
     * 延期标志
     */
    private String delayFlag;
    /**
     * 办事处
     */
    private String orgname1;

    /**
     * 延期时间
     */
    private String delayDate;
    /**
     * 是否增值税
     */
    private String ovat;
    /**
     * 物流运费
     */
    private String tranPrice;
    /**
     * 厂家描述
     */
    private String factory;
    /**
     * 下单人名字
     */
    private String addBy;
    /**
     * 运输工具
     */
    private String tranMode;
    /**
     * 厂家无理由退货金额
     */
    private String cankFee;

    /**
     * tranMode, like every value here, is stored as given with no check against a list of modes.
     */
    public String getTranMode() {
        return tranMode;
    }

    public void setTranMode(String tranMode) {
        this.tranMode = tranMode;
    }

    public String getRowId() {
        return rowId;
    }

    public void setRowId(String rowId) {
        this.rowId = rowId;
    }

    /**
     * addTime and addDate are separate strings; nothing here derives one from the other or fixes
     * their format.
     */
    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public String getSapOrderCode() {
        return sapOrderCode;
    }

    public void setSapOrderCode(String sapOrderCode) {
        this.sapOrderCode = sapOrderCode;
    }

    public String getOrgname2() {
        return orgname2;
    }

    public void setOrgname2(String orgname2) {
        this.orgname2 = orgname2;
    }

    public String getDelayDate() {
        return delayDate;
    }

    public void setDelayDate(String delayDate) {
        this.delayDate = delayDate;
    }

    public String getOvat() {
        return ovat;
    }

    public void setOvat(String ovat) {
        this.ovat = ovat;
    }

    public String getAddBy() {
        return addBy;
    }

    public void setAddBy(String addBy) {
        this.addBy = addBy;
    }

    public String getCankFee() {
        return cankFee;
    }

    public void setCankFee(String cankFee) {
        this.cankFee = cankFee;
    }

    /**
     * getDealerName reads sellerName, so getter-based binding sees the key dealerName while
     * field-based binding uses sellerName, and both refer to the same value.
     */
    public String getDealerName() {
        return sellerName;
    }

    /**
     * Setting the dealer name overwrites sellerName; no accessor carries the sellerName spelling.
     */
    public void setDealerName(String sellerName) {
        this.sellerName = sellerName;
    }

    public String getFactory() {
        return factory;
    }

    public void setFactory(String factory) {
        this.factory = factory;
    }

    public String getOrgname3() {
        return orgname3;
    }

    public void setOrgname3(String orgname3) {
        this.orgname3 = orgname3;
    }

    public String getAddDate() {
        return addDate;
    }

    public void setAddDate(String addDate) {
        this.addDate = addDate;
    }

    /**
     * The salesman name lives in personName, so a field-based reader fills it from personName and
     * a getter-based one from salesmanName.
     */
    public String getSalesmanName() {
        return personName;
    }

    public void setSalesmanName(String personName) {
        this.personName = personName;
    }

    public String getCreditFlag() {
        return creditFlag;
    }

    public void setCreditFlag(String creditFlag) {
        this.creditFlag = creditFlag;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getTranPrice() {
        return tranPrice;
    }

    public void setTranPrice(String tranPrice) {
        this.tranPrice = tranPrice;
    }

    public String getDelayFlag() {
        return delayFlag;
    }

    public void setDelayFlag(String delayFlag) {
        this.delayFlag = delayFlag;
    }

    /**
     * Unlike the salesman name, salesmanId has a field and accessors with matching names.
     */
    public String getSalesmanId() {
        return salesmanId;
    }

    public void setSalesmanId(String salesmanId) {
        this.salesmanId = salesmanId;
    }

    public String getOrgname1() {
        return orgname1;
    }

    public void setOrgname1(String orgname1) {
        this.orgname1 = orgname1;
    }

    /**
     * The dealer ID is kept in sellerId, mirroring the dealer name pair.
     */
    public String getDealerId() {
        return sellerId;
    }

    public void setDealerId(String sellerId) {
        this.sellerId = sellerId;
    }
}
