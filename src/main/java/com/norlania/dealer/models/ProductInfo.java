/*
 * Holds one product's descriptive details as a plain bean of thirteen String fields: code, name,
 * description, brand, class, unit, weight, content and picture references. It has no behaviour
 * beyond get and set, and values are stored exactly as given, with no format or emptiness check,
 * so a missing value simply reads back as null.
 */
package com.norlania.dealer.models;

public class ProductInfo {

    /**
     * The product is keyed here by materialCode, while OrderPost.OrderDetailTO uses materialId for
     * its line material.
     */
    private String materialCode;
    private String materialName;
    private String materialDesc;
    private String bagWeightName;
    private String brandName;
    /**
     * matchEq is also a field of OrderPost.OrderDetailTO, and both are kept as text.
     */
    private String matchEq;
    private String materialClassName;
    /**
     * smallUrl, largerUrl and materialPic are three separate picture fields. Setting one never
     * fills the others, so a caller picks whichever is present.
     */
    private String smallUrl;
    private String largerUrl;
    private String materialUnit;
    /**
     * contentsWeight is text, and bagWeightName is a separate field, so neither is derived from
     * the other.
     */
    private String contentsWeight;
    private String materialPic;
    private String materialContent;

    public String getMaterialCode() {
        return materialCode;
    }

    public void setMaterialCode(String materialCode) {
        this.materialCode = materialCode;
    }

    public String getMaterialName() {
        return materialName;
    }

    public void setMaterialName(String materialName) {
        this.materialName = materialName;
    }

    public String getMaterialDesc() {
        return materialDesc;
    }

    public void setMaterialDesc(String materialDesc) {
        this.materialDesc = materialDesc;
    }

    public String getBagWeightName() {
        return bagWeightName;
    }

    public void setBagWeightName(String bagWeightName) {
        this.bagWeightName = bagWeightName;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getMatchEq() {
        return matchEq;
    }

    public void setMatchEq(String matchEq) {
        this.matchEq = matchEq;
    }

    public String getMaterialClassName() {
        return materialClassName;
    }

    public void setMaterialClassName(String materialClassName) {
        this.materialClassName = materialClassName;
    }

    public String getSmallUrl() {
        return smallUrl;
    }

    public void setSmallUrl(String smallUrl) {
        this.smallUrl = smallUrl;
    }

    public String getLargerUrl() {
        return largerUrl;
    }

    public void setLargerUrl(String largerUrl) {
        this.largerUrl = largerUrl;
    }

    public String getMaterialUnit() {
        return materialUnit;
    }

    public void setMaterialUnit(String materialUnit) {
        this.materialUnit = materialUnit;
    }

    public String getContentsWeight() {
        return contentsWeight;
    }

    public void setContentsWeight(String contentsWeight) {
        this.contentsWeight = contentsWeight;
    }

    public String getMaterialPic() {
        return materialPic;
    }

    public void setMaterialPic(String materialPic) {
        this.materialPic = materialPic;
    }

    public String getMaterialContent() {
        return materialContent;
    }

    public void setMaterialContent(String materialContent) {
        this.materialContent = materialContent;
    }
}
