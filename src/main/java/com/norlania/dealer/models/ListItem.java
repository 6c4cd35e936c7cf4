/*
 * Holds one material row of an ad-goods application together with its store details: quantities,
 * prices, size, content, terminal, address, store owner, brand, phone and store type. All
 * seventeen fields are Strings with getters only, so sizes and amounts need parsing before use.
 */
package com.norlania.dealer.models;

/**
 * One material row of an ad-goods application.
 */
public class ListItem {
    private String materialId;
    private String materialName;
    /**
     * qty and useQty are separate counts; this class neither compares them nor caps one by the
     * other.
     */
    private String qty;
    private String price;
    private String allPrice;
    private String useQty;
    private String rsnum;
    /**
     * Height and width are text with no unit fixed here; an area needs both parsed, e.g. "2" and
     * "3" give 6.
     */
    private String height;
    private String width;
    private String storeNum;
    private String content;
    private String terminalName;
    private String detailAddress;
    private String storerName;
    private String saleBrandName;
    private String saleTel;
    private String storeTypeName;

    public String getMaterialId() {
        return materialId;
    }

    public String getMaterialName() {
        return materialName;
    }

    public String getQty() {
        return qty;
    }

    public String getPrice() {
        return price;
    }

    public String getAllPrice() {
        return allPrice;
    }

    public String getUseQty() {
        return useQty;
    }

    public String getRsnum() {
        return rsnum;
    }

    public String getHeight() {
        return height;
    }

    public String getWidth() {
        return width;
    }

    public String getStoreNum() {
        return storeNum;
    }

    public String getContent() {
        return content;
    }

    public String getTerminalName() {
        return terminalName;
    }

    public String getDetailAddress() {
        return detailAddress;
    }

    public String getStorerName() {
        return storerName;
    }

    public String getSaleBrandName() {
        return saleBrandName;
    }

    public String getSaleTel() {
        return saleTel;
    }

    public String getStoreTypeName() {
        return storeTypeName;
    }
}
