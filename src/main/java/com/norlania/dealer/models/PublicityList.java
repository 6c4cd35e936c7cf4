/*
 * Holds one publicity material row with quantities, identifiers, display text and selection state
 * as a Serializable bean. Two selection flags coexist, the text isChecked starting at "0" and the
 * boolean checkState starting false, and nothing keeps them in step.
 */
package com.norlania.dealer.models;

import java.io.Serializable;

public class PublicityList implements Serializable {

    private String availableQty;
    private String qtyShow;
    private String materialName;
    private String materialUnit;
    private String display;
    private String rsnum;
    private String applyNum;
    private String orderId;

    /**
     * isChecked is declared further down. Field initializers run at construction whatever their
     * position, so this returns "0" until set.
     */
    public String getIsChecked() {
        return isChecked;
    }

    public void setIsChecked(String isChecked) {
        this.isChecked = isChecked;
    }
    private String isChecked="0";
    private String rowId;
    private String materialCode;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getApplyNum() {
        return applyNum;
    }

    public void setApplyNum(String applyNum) {
        this.applyNum = applyNum;
    }

    public String getRowId() {
        return rowId;
    }

    public void setRowId(String rowId) {
        this.rowId = rowId;
    }

    /**
     * getCheckState and isCheckState both read checkState, so either name yields the same value.
     */
    public boolean getCheckState() {
        return checkState;
    }

    public void setCheckState(boolean checkState) {
        this.checkState = checkState;
    }

    private boolean checkState = false;
    /**
     * count is a plain int, so it starts at 0 and has no null state, unlike the String quantity
     * fields.
     */
    private int count;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }


    public String getMaterialName() {
        return materialName;
    }

    public void setMaterialName(String materialName) {
        this.materialName = materialName;
    }

    public boolean isCheckState() {
        return checkState;
    }

    public String getUnit() {
        return materialUnit;
    }

    public void setUnit(String materialUnit) {
        this.materialUnit = materialUnit;
    }

    /**
     * Returns qtyShow under the property name qty_show.
     */
    public String getQty_show() {
        return qtyShow;
    }

    public void setQty_show(String qtyShow) {
        this.qtyShow = qtyShow;
    }

    /**
     * Returns availableQty under the shorter property name qty.
     */
    public String getQty() {
        return availableQty;
    }

    public void setQty(String availableQty) {
        this.availableQty = availableQty;
    }

    public String getDisplay() {
        return display;
    }

    public void setDisplay(String display) {
        this.display = display;
    }


    public String getRsnum() {
        return rsnum;
    }

    public void setRsnum(String rsnum) {
        this.rsnum = rsnum;
    }


    /**
     * Returns materialCode under the name materialId, matching the materialId field of
     * OrderPost.OrderPublicityTO.
     */
    public String getMaterialId() {
        return materialCode;
    }

    public void setMaterialId(String materialCode) {
        this.materialCode = materialCode;
    }
}
