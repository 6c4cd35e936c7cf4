/*
 * Carries one order's full detail as read-only text: dealer and factory, SAP order code and
 * status, transport and billing contacts, region codes with their names, delay data, and the child
 * lists of delivery addresses, detail lines, publicity goods, logistics and invoices. Every value
 * is a String, prices and dates included, so any arithmetic on them needs parsing first. Under
 * JavaBeans naming, getBaoJia maps to a property called baoJia rather than baojia, so tools that
 * match getters to fields by name do not pair the two. No field has an initializer, so each is
 * null unless it is set when the object is built.
 */
package com.norlania.dealer.models;

import java.util.List;

/**
 * Detail of one order; the price field baojia is read by getBaoJia.
 */
public class OrderInfo {

    private String rowId;
    private String dealerId;
    private String dealerName;
    private String factory;
    private String factoryName;
    private String sapOrderCode;
    private String orderStatus;
    private String addDate;
    private String tranMode;
    /**
     * tranPrice, baojia and cankFee all hold price text; nothing in this class parses or sums
     * them.
     */
    private String tranPrice;
    private String baojia;
    private String cankFee;
    private String fhMode;
    /**
     * The tran* fields describe the delivery side and the tranBill* fields the billing side; each
     * address and consignee is read separately.
     */
    private String tranAddress;
    private String tranConsignee;
    private String tranTel;
    private String tranAdvent;
    private String tranArrival;
    private String tranBillAddress;
    private String tranBillConsignee;
    private String postCode;
    /**
     * Each region level comes as a name plus a code, so the name can be shown while the code
     * identifies the region.
     */
    private String provinceName;
    private String provinceCode;
    private String cityName;
    private String cityCode;
    private String areaName;
    private String areaCode;
    /**
     * delayFlag, delayDay and delayDate describe one delay; the flag is text, not a boolean, so
     * callers compare strings to test it.
     */
    private String delayFlag;
    private String delayDay;
    private String delayDate;
    private String ovat;
    private String version;
    private String remark;
    private String logisticsType;
    /**
     * Each list getter returns the list object held by this order, so changes made through it
     * alter this order.
     */
    private List<AddrList> listDelivery;
    private List<ListDetail> listDetail;
    private List<PublicityList> listPublicity;
    private List<ListLogistics> listLogistics;
    private List<ListInvoice> listInvoice;

    public String getRowId() {
        return rowId;
    }

    public String getDealerId() {
        return dealerId;
    }

    public String getDealerName() {
        return dealerName;
    }

    public String getFactory() {
        return factory;
    }

    public String getFactoryName() {
        return factoryName;
    }

    public String getSapOrderCode() {
        return sapOrderCode;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public String getAddDate() {
        return addDate;
    }

    public String getTranMode() {
        return tranMode;
    }

    public String getTranPrice() {
        return tranPrice;
    }

    public String getCankFee() {
        return cankFee;
    }

    public String getFhMode() {
        return fhMode;
    }

    public String getTranAddress() {
        return tranAddress;
    }

    public String getTranConsignee() {
        return tranConsignee;
    }

    public String getTranTel() {
        return tranTel;
    }

    public String getTranAdvent() {
        return tranAdvent;
    }

    public String getTranArrival() {
        return tranArrival;
    }

    public String getTranBillAddress() {
        return tranBillAddress;
    }

    public String getTranBillConsignee() {
        return tranBillConsignee;
    }

    public String getPostCode() {
        return postCode;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    public String getCityName() {
        return cityName;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getAreaName() {
        return areaName;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public String getDelayFlag() {
        return delayFlag;
    }

    public String getDelayDay() {
        return delayDay;
    }

    public String getDelayDate() {
        return delayDate;
    }

    public String getOvat() {
        return ovat;
    }

    public String getVersion() {
        return version;
    }

    public String getRemark() {
        return remark;
    }

    public String getLogisticsType() {
        return logisticsType;
    }

    public List<AddrList> getListDelivery() {
        return listDelivery;
    }

    public List<ListDetail> getListDetail() {
        return listDetail;
    }

    public List<PublicityList> getListPublicity() {
        return listPublicity;
    }

    public List<ListLogistics> getListLogistics() {
        return listLogistics;
    }

    public List<ListInvoice> getListInvoice() {
        return listInvoice;
    }

    /**
     * Returns the raw baojia text, or null when it was never set.
     */
    public String getBaoJia() {
        return baojia;
    }
}
