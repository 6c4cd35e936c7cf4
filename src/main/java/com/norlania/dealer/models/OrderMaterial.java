/*
 * Represents one product as listed or placed in the cart: catalog data such as name, brand, code,
 * unit and packing, prices and totals as text, quantities as doubles, plus state for selection and
 * quantity edits. Most members are plain getter and setter pairs. equals and hashCode compare only
 * materialCode, so collections treat two items with the same code as one product. Some fields are
 * reachable through two accessor names, and no method computes totals from price and quantity.
 */
package com.norlania.dealer.models;

/**
 * 产品Model
 *
 */
public class OrderMaterial {
    /**
     * 产品ID
     */
    private String materialId;
    /**
     * 产品名称
     */
    private String materialName;
    //型号
    private String type;
    /**
     * 品牌名称
     */
    private String brandName;
    /**
     * 图片路径
     */
    private String materialPic;
    //套装标记
    private String setmealFlag;
    /**
     * 分包系数
     */
    private String ratio;
    /**
     * 主料标记
     */
    private String coreFlag;
    /**
     * 包装
     */
    private String bagWeight;
    /**
     * bagWeightName pairs with bagWeight but is set separately; nothing links the two.
     */
    private String bagWeightName;
    /**
     * 单位
     */
    private String materialUnit;
    /**
     * 对装量
     */
    private String matchEq;
    /**
     * 装载率
     */
    private String loggrNum;
    /**
     * 产品价格
     */
    private String xcpPrice;

    /**
     * applyNumber2 is a second quantity kept apart from applyNumber; both start at 0.0 and neither
     * setter rejects negative or fractional values.
     */
    private double applyNumber2;
    /**
     * 售价
     */
    private String materialPrice;
    /**
     * 申请数量
     */
    private double applyNumber;

    /**
     * 合计价格
     */
    private String allPrice;

    private String materialClass;
    private String materialClassName;

    /**
     * materialCode is the only field equals and hashCode read, so changing it on an item already
     * held in a HashSet or used as a HashMap key leaves it in the wrong bucket and lookups miss
     * it.
     */
    private String materialCode;

    /**
     * 厂家含税价
     */
    private String zhPrice;

    /**
     * 运费
     */
    private String tranPrice;

    /**
     * 厂家含税价总金额
     */
    private String zhAllprice;

    /**
     * 运费合计
     */
    private String tranAllprice;

    /**
     * 装载率
     */
    private String loggr;

    /**
     * 装载率名称
     */
    private String loggrName;

    /**
     * 该产品是否参与余返款的标识
     */
    private String boundFlag;

    /**
     * RELT位
     */
    private String position;

    /**
     * sap单据ID
     */
    private String sapItemId;

    /**
     * 发货数量
     */
    private String sendNumber;

    /**
     * 价格标识
     */
    private String updateFlag;

    /**
     * 选中标志
     */
    private boolean checkState = false;

    /**
     * 购物车中数量修改标识
     */
    private int numModifyFlag = 0;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSetmealFlag() {
        return setmealFlag;
    }

    public void setSetmealFlag(String setmealFlag) {
        this.setmealFlag = setmealFlag;
    }

    public String getRatio() {
        return ratio;
    }

    public void setRatio(String ratio) {
        this.ratio = ratio;
    }

    public String getCoreFlag() {

        return coreFlag;
    }

    public void setCoreFlag(String coreFlag) {
        this.coreFlag = coreFlag;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    /**
     * numModifyFlag starts at 0; the class only stores whatever int is set.
     */
    public int getNumModifyFlag() {
        return numModifyFlag;
    }

    public void setNumModifyFlag(int numModifyFlag) {
        this.numModifyFlag = numModifyFlag;
    }

    public double getApplyNumber2() {
        return applyNumber2;
    }

    public void setApplyNumber2(double applyNumber2) {
        this.applyNumber2 = applyNumber2;
    }

    public String getUpdateFlag() {
        return updateFlag;
    }

    public void setUpdateFlag(String updateFlag) {
        this.updateFlag = updateFlag;
    }

    public String getSapItemId() {
        return sapItemId;
    }

    public void setSapItemId(String sapItemId) {
        this.sapItemId = sapItemId;
    }

    public String getSendNumber() {
        return sendNumber;
    }

    public void setSendNumber(String sendNumber) {
        this.sendNumber = sendNumber;
    }

    /**
     * isCheckState and getCheckState both return checkState, setCheckState is the only way to
     * change it, and a new item starts unselected.
     */
    public boolean isCheckState() {
        return checkState;
    }

    public String getMaterialCode() {
        return materialCode;
    }

    public void setMaterialCode(String materialCode) {
        this.materialCode = materialCode;
    }

    public String getZhPrice() {
        return zhPrice;
    }

    public void setZhPrice(String zhPrice) {
        this.zhPrice = zhPrice;
    }

    /**
     * getZhAllPrice and getZhAllprice read the same zhAllprice field, as do both setters, so bean
     * introspection sees two properties, zhAllPrice and zhAllprice, that always hold one value.
     */
    public String getZhAllPrice() {
        return zhAllprice;
    }

    public void setZhAllPrice(String zhAllPrice) {
        this.zhAllprice = zhAllPrice;
    }

    /**
     * The tranAllprice field likewise has two accessor pairs, TranAllPrice here and TranAllprice
     * further down, and writing through either changes what both return.
     */
    public String getTranAllPrice() {
        return tranAllprice;
    }

    public void setTranAllPrice(String tranAllPrice) {
        this.tranAllprice = tranAllPrice;
    }

    /**
     * allPrice is not recalculated when materialPrice or applyNumber changes, so a caller that
     * updates a quantity must also set the total.
     */
    public String getAllPrice() {
        return allPrice;
    }

    public void setAllPrice(String allPrice) {
        this.allPrice = allPrice;
    }

    public String getTranPrice() {
        return tranPrice;
    }

    public void setTranPrice(String tranPrice) {
        this.tranPrice = tranPrice;
    }

    public String getMaterialPrice() {
        return materialPrice;
    }

    public void setMaterialPrice(String materialPrice) {
        this.materialPrice = materialPrice;
    }

    /**
     * The requested quantity is a double, so a value like 1.5 is kept as is; a fresh item has 0.0.
     */
    public double getApplyNumber() {
        return applyNumber;
    }

    public void setApplyNumber(double applyNumber) {
        this.applyNumber = applyNumber;
    }

    public String getMaterialId() {
        return materialId;
    }

    public void setMaterialId(String materialId) {
        this.materialId = materialId;
    }

    public boolean getCheckState() {
        return checkState;
    }

    public void setCheckState(boolean checkState) {
        this.checkState = checkState;
    }

    public String getMaterialName() {
        return materialName;
    }

    public void setMaterialName(String materialName) {
        this.materialName = materialName;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getXcpPrice() {
        return xcpPrice;
    }

    public void setXcpPrice(String xcpPrice) {
        this.xcpPrice = xcpPrice;
    }

    public String getMaterialPic() {
        return materialPic;
    }

    public void setMaterialPic(String materialPic) {
        this.materialPic = materialPic;
    }

    public String getBagWeight() {
        return bagWeight;
    }

    public void setBagWeight(String bagWeight) {
        this.bagWeight = bagWeight;
    }

    public String getMaterialUnit() {
        return materialUnit;
    }

    public void setMaterialUnit(String materialUnit) {
        this.materialUnit = materialUnit;
    }

    public String getMatchEq() {
        return matchEq;
    }

    public void setMatchEq(String matchEq) {
        this.matchEq = matchEq;
    }

    public String getLoggrNum() {
        return loggrNum;
    }

    public void setLoggrNum(String loggrNum) {
        this.loggrNum = loggrNum;
    }

    public String getLoggr() {
        return loggr;
    }

    public void setLoggr(String loggr) {
        this.loggr = loggr;
    }

    public String getLoggrName() {
        return loggrName;
    }

    public void setLoggrName(String loggrName) {
        this.loggrName = loggrName;
    }

    /**
     * smallUrl and largerUrl are declared below their accessors, which Java allows, and both stay
     * null until set.
     */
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

    private String smallUrl;
    private String largerUrl;

    public String getMaterialClass() {
        return materialClass;
    }

    public void setMaterialClass(String materialClass) {
        this.materialClass = materialClass;
    }

    /**
     * boundFlag is text, not a boolean, so checks against it must compare the exact string the
     * data source uses.
     */
    public String getBoundFlag() {
        return boundFlag;
    }

    public void setBoundFlag(String boundFlag) {
        this.boundFlag = boundFlag;
    }

    /**
     * Second accessor name for zhAllprice; it shares the field with getZhAllPrice.
     */
    public String getZhAllprice() {
        return zhAllprice;
    }

    public void setZhAllprice(String zhAllprice) {
        this.zhAllprice = zhAllprice;
    }

    /**
     * Second accessor name for tranAllprice; it shares the field with getTranAllPrice.
     */
    public String getTranAllprice() {
        return tranAllprice;
    }

    public void setTranAllprice(String tranAllprice) {
        this.tranAllprice = tranAllprice;
    }

    public String getMaterialClassName() {
        return materialClassName;
    }

    public void setMaterialClassName(String materialClassName) {
        this.materialClassName = materialClassName;
    }

    public String getBagWeightName() {
        return bagWeightName;
    }

    public void setBagWeightName(String bagWeightName) {
        this.bagWeightName = bagWeightName;
    }

    // 以产品编码判断是否为同一产品
    @Override
    public boolean equals(Object object) {
        // Only materialCode decides equality; price, quantity and check state are ignored. So
        // contains, indexOf or remove on a list find an item by code even when other values
        // differ. A null argument or one of another type gives false; two items whose
        // materialCode is null are equal.
        if (!(object instanceof OrderMaterial)) {
            return false;
        }
        // The cast cannot fail, because the instanceof test has already returned false for
        // anything that is not an OrderMaterial or a subclass, so a subclass with the same code
        // also compares equal.
        OrderMaterial m=(OrderMaterial)object;
        return materialCode == null ? m.getMaterialCode() == null : materialCode.equals(m.getMaterialCode());
    }

    /**
     * Only materialCode feeds the hash, so items equal under equals, for example two entries with
     * code "A1" but quantities 2 and 5, land in the same bucket; a null code hashes to 0.
     */
    @Override
    public int hashCode() {
        return materialCode == null ? 0 : materialCode.hashCode();
    }
}
