/*
 * Holds one row of a soil-test order list as thirteen String fields with getters only, so nothing
 * in this class changes or checks a value after the object is built.
 */
package com.norlania.dealer.models;

/**
 * One soil-test order row of the order list; every field is a String as the server sends it.
 */
public class SoilTestOrder {

    private String orderStatus;
    private String orderTime;
    private String orderNo;
    private String userName;
    private String userId;
    private String kjDealerName;
    /**
     * amount is kept as text, so a caller that sums or compares amounts must parse it first and
     * deal with a null or non-numeric value itself.
     */
    private String amount;
    private String bears;
    /**
     * mailReportFlag, mailPerson and mailMobile are independent fields, and nothing here ties the
     * mail details to the flag, so each may be null whatever the others hold.
     */
    private String mailReportFlag;
    private String mailPerson;
    private String mailMobile;
    private String contact;
    private String contactPhone;

    public String getOrderStatus() {
        return orderStatus;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserId() {
        return userId;
    }

    public String getKjDealerName() {
        return kjDealerName;
    }

    public String getAmount() {
        return amount;
    }

    public String getBears() {
        return bears;
    }

    public String getMailReportFlag() {
        return mailReportFlag;
    }

    public String getMailPerson() {
        return mailPerson;
    }

    public String getMailMobile() {
        return mailMobile;
    }

    public String getContact() {
        return contact;
    }

    public String getContactPhone() {
        return contactPhone;
    }
}
