/*
 * Holds one soil sample of a test order in a form that is both readable and editable: every field
 * except pdfUrl has a setter, so code can build or change a sample field by field. Amount, crops
 * and coordinates are text, the test indexes are a list of KjSampleJczblist, and the row index is
 * a plain int.
 */
package com.norlania.dealer.models;

import java.util.List;

/**
 * A soil sample of a test order; position is the row index kept on the client.
 */
public class KjLinkOrderSampleList {
    private String orderNo;
    private String sampleNo;
    private String amount;
    private String beforeCrop;
    private String nowCrop;
    /**
     * Longitude and latitude are separate Strings, unlike the single "lon,lat" text of the blank
     * village detail; each must be parsed before use.
     */
    private String longitude;
    private String latitude;
    private String address;
    private String context;
    private String farmerName;
    private String farmerTel;
    /**
     * pdfUrl has a getter but no setter, so code can only read it and never assign it through this
     * class.
     */
    private String pdfUrl;
    /**
     * The setter stores the given list reference as is and the getter returns that same reference,
     * so later changes to the list show through this object.
     */
    private List<KjSampleJczblist> kjSampleJczblist;
    /**
     * An int reads 0 when never set, which cannot be told apart from the first row, so set it
     * whenever the sample is placed in a list.
     */
    private int position;

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getSampleNo() {
        return sampleNo;
    }

    public void setSampleNo(String sampleNo) {
        this.sampleNo = sampleNo;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getBeforeCrop() {
        return beforeCrop;
    }

    public void setBeforeCrop(String beforeCrop) {
        this.beforeCrop = beforeCrop;
    }

    public String getNowCrop() {
        return nowCrop;
    }

    public void setNowCrop(String nowCrop) {
        this.nowCrop = nowCrop;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public String getFarmerName() {
        return farmerName;
    }

    public void setFarmerName(String farmerName) {
        this.farmerName = farmerName;
    }

    public String getFarmerTel() {
        return farmerTel;
    }

    public void setFarmerTel(String farmerTel) {
        this.farmerTel = farmerTel;
    }

    public String getPdfUrl() {
        return pdfUrl;
    }

    public List<KjSampleJczblist> getKjSampleJczblist() {
        return kjSampleJczblist;
    }

    public void setKjSampleJczblist(List<KjSampleJczblist> kjSampleJczblist) {
        this.kjSampleJczblist = kjSampleJczblist;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
