/*
 * Holds order totals as text: several price values, a credit number, a tax flag and a note, plus
 * lists of AddrList and PublicityList entries. Nothing is computed here. The Cal variants are
 * separate fields that no accessor derives from the plain ones. Two accessor pairs expose a field
 * under another name.
 */
package com.norlania.dealer.models;

import java.util.ArrayList;
import java.util.List;

public class OrderTotalInfo {
    private String  tranPrice;
    private String  yfkPrice;//预收款
    private String  canUsePriceCal;
    private String  tranClosePriceCal;
   private String  backPrice;
    private String  ovatFlag;
    private String  sapNote;
    private String  tranAllprice;
    private String  creditNum;
    /**
     * Both lists start as empty ArrayLists, so the getters return non-null lists unless a setter
     * is given null. The getters return the stored list itself, so adding to it changes this
     * object.
     */
    private List<AddrList> addrList = new ArrayList<>();
    private List<PublicityList> publicityList = new ArrayList<>();

    public String getCreditNum() {
        return creditNum;
    }

    public void setCreditNum(String creditNum) {
        this.creditNum = creditNum;
    }

    public List<AddrList> getAddrList() {
        return addrList;
    }

    public void setAddrList(List<AddrList> addrList) {
        this.addrList = addrList;
    }

    public List<PublicityList> getPublicityList() {
        return publicityList;
    }

    public void setPublicityList(List<PublicityList> publicityList) {
        this.publicityList = publicityList;
    }

    public String getTranPrice() {
        return tranPrice;
    }

    public void setTranPrice(String tranPrice) {
        this.tranPrice = tranPrice;
    }

    /**
     * Reads yfkPrice under the property name canUsePrice; no canUsePrice field exists.
     */
    public String getCanUsePrice() {
        return yfkPrice;
    }

    public void setCanUsePrice(String yfkPrice) {
        this.yfkPrice = yfkPrice;
    }

    public String getCanUsePriceCal() {
        return canUsePriceCal;
    }

    public void setCanUsePriceCal(String canUsePriceCal) {
        this.canUsePriceCal = canUsePriceCal;
    }

    /**
     * Reads tranAllprice under the property name tranClosePrice, separate from tranClosePriceCal.
     */
    public String getTranClosePrice() {
        return tranAllprice;
    }

    public void setTranClosePrice(String tranAllprice) {
        this.tranAllprice = tranAllprice;
    }

    public String getBackPrice() {
        return backPrice;
    }

    public void setBackPrice(String backPrice) {
        this.backPrice = backPrice;
    }

    public String getOvatFlag() {
        return ovatFlag;
    }

    public void setOvatFlag(String ovatFlag) {
        this.ovatFlag = ovatFlag;
    }

    public String getSapNote() {
        return sapNote;
    }

    public void setSapNote(String sapNote) {
        this.sapNote = sapNote;
    }

    public String getTranClosePriceCal() {
        return tranClosePriceCal;
    }

    public void setTranClosePriceCal(String tranClosePriceCal) {
        this.tranClosePriceCal = tranClosePriceCal;
    }
}
