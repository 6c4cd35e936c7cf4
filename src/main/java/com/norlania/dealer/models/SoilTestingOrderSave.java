/*
 * Carries one soil-test order with its list of KjLinkOrderSampleList samples, and
 * SoilTestingOrderSaveResponse wraps it as its data. Only orderNo, businessDirector, contact,
 * contactPhone, remarks and amount have setters, so they are the fields a caller can change on an
 * existing object. The status, dealer, reject reason, time and sample fields can only be read
 * here.
 */
package com.norlania.dealer.models;

import java.util.List;

/**
 * A soil-test order with its samples.
 */
public class SoilTestingOrderSave {
    private String orderNo;
    private String businessDirector;
    private String contact;
    private String contactPhone;
    private String remarks;
    /**
     * amount is text, so any arithmetic on it needs parsing, and an empty or null value must be
     * handled by the caller.
     */
    private String amount;
    private String bears;
    /**
     * bears and bearsValue are two separate fields with getters only, and nothing here keeps them
     * consistent with each other.
     */
    private String bearsValue;
    private String userName;
    private String kjDealer;
    private String kjDealerName;
    private String rejectReason;
    private String orderTime;
    private String orderStatus;
    private String businessMasterName;
    private List<KjLinkOrderSampleList> kjLinkOrderSampleList;

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    /**
     * businessDirector can be set but has no getter in this class, so code here cannot read it
     * back.
     */
    public void setBusinessDirector(String businessDirector) {
        this.businessDirector = businessDirector;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getBears() {
        return bears;
    }

    public String getBearsValue() {
        return bearsValue;
    }

    public String getUserName() {
        return userName;
    }

    public String getKjDealer() {
        return kjDealer;
    }

    public String getKjDealerName() {
        return kjDealerName;
    }

    public String getRejectReason() {
        return rejectReason;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public String getBusinessMasterName() {
        return businessMasterName;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it affect this order. No
     * setter or constructor assigns it, so it is null unless set from outside these methods.
     */
    public List<KjLinkOrderSampleList> getKjLinkOrderSampleList() {
        return kjLinkOrderSampleList;
    }
}
