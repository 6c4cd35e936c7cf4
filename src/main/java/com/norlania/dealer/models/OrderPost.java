/*
 * Holds one order submission as a mutable bean: text fields for the order header (region, dealer,
 * prices, delivery, billing, delay and login details) plus three lists of line items built from
 * the static nested OrderDetailTO, OrderPublicityTO and TranIdDelivery types. Every non-list value
 * is a String, so nothing here parses, validates, totals or cross-checks anything; a caller sets
 * each value and reads it back unchanged. Several accessors carry names that differ from their
 * fields, so a reader that works from fields sees other keys than one that works from getters and
 * setters.
 */
package com.norlania.dealer.models;

import java.util.List;

/**
 * 提交订单模型
 */
public class OrderPost {

    private String ovat;//增值税标志
    private String selectedPromotion;//促销勾选信息
    /**
     * The three lists start out null, not empty, until a setter is called. Each getter hands back
     * the stored list itself, so a caller who adds to or removes from it changes this object.
     */
    private List<OrderDetailTO> details;//订单明细
    private List<OrderPublicityTO> publicitys;	//订单宣传品明细
    private List<TranIdDelivery> deliverys;	//多配送信息
    private String fhMode;
    /**
     * Region is kept twice, as a code and as a name for each of province, city and area. The
     * setters are independent, so changing a code leaves the matching name as it was.
     */
    private String provinceCode;
    private String provinceName;
    private String cityCode;
    private String cityName;
    private String areaCode;
    private String areaName;
    /**
     * sellerId and sellerName are reached only through getDealerId/setDealerId and
     * getDealerName/setDealerName; no accessor uses the seller wording.
     */
    private String sellerId;
    private String sellerName;
    /**
     * Money values from here to tranAllprice are Strings, so an empty or non-numeric value is
     * stored as given and any arithmetic falls to the caller. No total is derived from tranPrice
     * or the detail lines.
     */
    private String cankFee;//仓库
    private String baojia;//报价
    private String tranPrice;//单价
    private String yfkPrice;//预收款
    private String backPrice;//返利
    private String tranAllprice;//总金额
    private String factory;//工厂
    private String tranAddress;//配送地址
    private String tranMode;//配送方式
    private String tranConsignee;//收货人
    private String tranTel;//电话
    private String tranAdvent;
    private String tranArrival;//到货时间
    private String tranId;
    /**
     * The billing address and consignee are separate from tranAddress and tranConsignee; setting
     * one pair never fills the other.
     */
    private String tranBillAddress;
    private String tranBillConsignee;
    private String remark;
    private String postCode;
    /**
     * isPublicity is text, not a boolean, and nothing ties it to whether the publicity list is
     * null, empty or filled.
     */
    private String isPublicity;
    /**
     * delayFlag, delayDate, delayDay and deliveryDay are four independent strings; no accessor
     * derives one from another, so callers must keep them consistent.
     */
    private String delayFlag;
    private String delayDate;
    private String delayDay;
    private String deliveryDay;
    private String loginName;

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getSelectedPromotion() {
        return selectedPromotion;
    }

    public void setSelectedPromotion(String selectedPromotion) {
        this.selectedPromotion = selectedPromotion;
    }

    /**
     * The list is stored in the field publicitys but exposed as the orderPublicityTOs property.
     */
    public List<OrderPublicityTO> getOrderPublicityTOs() {
        return publicitys;
    }

    public void setOrderPublicityTOs(List<OrderPublicityTO> publicitys) {
        this.publicitys = publicitys;
    }

    /**
     * The deliverys list is exposed as orderDeliveryTOs, although its element type is
     * TranIdDelivery.
     */
    public List<TranIdDelivery> getOrderDeliveryTOs() {
        return deliverys;
    }

    public void setOrderDeliveryTOs(List<TranIdDelivery> deliverys) {
        this.deliverys = deliverys;
    }

    /**
     * Reads sellerId; the dealer wording exists only on the accessor, not on the field.
     */
    public String getDealerId() {
        return sellerId;
    }

    public void setDealerId(String sellerId) {
        this.sellerId = sellerId;
    }


    public String getDealerName() {
        return sellerName;
    }

    public void setDealerName(String sellerName) {
        this.sellerName = sellerName;
    }

    public String getCankFee() {
        return cankFee;
    }

    public void setCankFee(String cankFee) {
        this.cankFee = cankFee;
    }

    /**
     * The accessor spells the property BaoJia with a capital J, while the field is baojia.
     */
    public String getBaoJia() {
        return baojia;
    }

    public void setBaoJia(String baojia) {
        this.baojia = baojia;
    }

    public String getTranPrice() {
        return tranPrice;
    }

    public void setTranPrice(String tranPrice) {
        this.tranPrice = tranPrice;
    }

    public String getFhMode() {
        return fhMode;
    }

    public void setFhMode(String fhMode) {
        this.fhMode = fhMode;
    }

    public String getYfkPrice() {
        return yfkPrice;
    }

    public void setYfkPrice(String yfkPrice) {
        this.yfkPrice = yfkPrice;
    }

    public String getBackPrice() {
        return backPrice;
    }

    public void setBackPrice(String backPrice) {
        this.backPrice = backPrice;
    }

    /**
     * The accessor uses TranAllPrice with a capital P, while the field is tranAllprice.
     */
    public String getTranAllPrice() {
        return tranAllprice;
    }

    public void setTranAllPrice(String tranAllprice) {
        this.tranAllprice = tranAllprice;
    }

    public String getFactory() {
        return factory;
    }

    public void setFactory(String factory) {
        this.factory = factory;
    }

    public String getTranMode() {
        return tranMode;
    }

    public void setTranMode(String tranMode) {
        this.tranMode = tranMode;
    }

    public String getTranId() {
        return tranId;
    }

    public void setTranId(String tranId) {
        this.tranId = tranId;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getDelayFlag() {
        return delayFlag;
    }

    public void setDelayFlag(String delayFlag) {
        this.delayFlag = delayFlag;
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

    public String getProvinceCode() {
        return provinceCode;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getTranAddress() {
        return tranAddress;
    }

    public void setTranAddress(String tranAddress) {
        this.tranAddress = tranAddress;
    }

    public String getTranConsignee() {
        return tranConsignee;
    }

    public void setTranConsignee(String tranConsignee) {
        this.tranConsignee = tranConsignee;
    }

    public String getTranTel() {
        return tranTel;
    }

    public void setTranTel(String tranTel) {
        this.tranTel = tranTel;
    }

    public String getTranAdvent() {
        return tranAdvent;
    }

    public void setTranAdvent(String tranAdvent) {
        this.tranAdvent = tranAdvent;
    }

    public String getTranArrival() {
        return tranArrival;
    }

    public void setTranArrival(String tranArrival) {
        this.tranArrival = tranArrival;
    }

    public String getTranBillAddress() {
        return tranBillAddress;
    }

    public void setTranBillAddress(String tranBillAddress) {
        this.tranBillAddress = tranBillAddress;
    }

    public String getTranBillConsignee() {
        return tranBillConsignee;
    }

    public void setTranBillConsignee(String tranBillConsignee) {
        this.tranBillConsignee = tranBillConsignee;
    }

    public String getPostCode() {
        return postCode;
    }

    public void setPostCode(String postCode) {
        this.postCode = postCode;
    }

    public String getIsPublicity() {
        return isPublicity;
    }

    public void setIsPublicity(String isPublicity) {
        this.isPublicity = isPublicity;
    }

    /**
     * The details field is exposed as the orderDetailTOs property.
     */
    public List<OrderDetailTO> getOrderDetailTOs() {
        return details;
    }

    public void setOrderDetailTOs(List<OrderDetailTO> details) {
        this.details = details;
    }

    public String getDelayDay() {
        return delayDay;
    }

    public void setDelayDay(String delayDay) {
        this.delayDay = delayDay;
    }

    public String getDeliveryDay() {
        return deliveryDay;
    }

    public void setDeliveryDay(String deliveryDay) {
        this.deliveryDay = deliveryDay;
    }
    /**
     * Being static, an instance needs no enclosing OrderPost and can be built on its own before
     * going into the list passed to setOrderPublicityTOs. Its rsnum, applyNum and materialId share
     * names with PublicityList's rsnum, applyNum and materialId properties.
     */
    public  static  class OrderPublicityTO {

        private String rsnum;
        private String materialId;
        private String applyNum;

        public String getRsnum() {
            return rsnum;
        }
        public void setRsnum(String rsnum) {
            this.rsnum = rsnum;
        }
        public String getMaterialId() {
            return materialId;
        }
        public void setMaterialId(String materialId) {
            this.materialId = materialId;
        }
        public String getApplyNum() {
            return applyNum;
        }
        public void setApplyNum(String applyNum) {
            this.applyNum = applyNum;
        }


    }
    /**
     * Keeps only codes for province, city and area, unlike the outer object, which keeps a name
     * beside each code. Being static, it can be created without an OrderPost.
     */
    public  static  class   TranIdDelivery {
        private String provinceCode;
        private String cityCode;
        private String areaCode;
        private String tranAddress;
        private String tranConsignee;
        private String tranTel;

        public String getProvinceCode() {
            return provinceCode;
        }
        public void setProvinceCode(String provinceCode) {
            this.provinceCode = provinceCode;
        }
        public String getCityCode() {
            return cityCode;
        }
        public void setCityCode(String cityCode) {
            this.cityCode = cityCode;
        }
        public String getAreaCode() {
            return areaCode;
        }
        public void setAreaCode(String areaCode) {
            this.areaCode = areaCode;
        }
        public String getTranAddress() {
            return tranAddress;
        }
        public void setTranAddress(String tranAddress) {
            this.tranAddress = tranAddress;
        }
        public String getTranConsignee() {
            return tranConsignee;
        }
        public void setTranConsignee(String tranConsignee) {
            this.tranConsignee = tranConsignee;
        }
        public String getTranTel() {
            return tranTel;
        }
        public void setTranTel(String tranTel) {
            this.tranTel = tranTel;
        }
    }
    /**
     * One order line. It is static, so it stands without an outer instance. Every price, count and
     * flag is a String, and no total is computed here, so allPrice, zhAllprice, tranAllprice and
     * discountAllprice agree only as far as whoever sets them keeps them in step.
     */
    public static class OrderDetailTO {


        private String materialId;
        /**
         * Named applyNumber here, while OrderPublicityTO uses applyNum. The two spellings do not
         * match in any name-based mapping.
         */
        private String applyNumber;
        private String zhPrice;
        private String zhAllprice;
        private String allPrice;
        private String tranAllprice;
        private String loggr;
        private String boundFlag;
        private String loggrNum;
        private String materialPrice;
        private String matchEq;
        private String setmealFlag;
        /**
         * This field is reached through getDiscountPrice and setDiscountPrice, which drop the All
         * from the name.
         */
        private String discountAllprice;
        private String sapItemId;
        private String bagWeight;
        private String materialName;
        private String loggrName;
        private String promotionFlag;



        public String getSapItemId() {
            return sapItemId;
        }

        public void setSapItemId(String sapItemId) {
            this.sapItemId = sapItemId;
        }
        public String getBagWeight() {
            return bagWeight;
        }

        public void setBagWeight(String bagWeight) {
            this.bagWeight = bagWeight;
        }

        public String getMatchEq() {
            return matchEq;
        }

        public void setMatchEq(String matchEq) {
            this.matchEq = matchEq;
        }

        /**
         * Returns discountAllprice under the shorter property name discountPrice.
         */
        public String getDiscountPrice() {
            return discountAllprice;
        }

        public void setDiscountPrice(String discountAllprice) {
            this.discountAllprice = discountAllprice;
        }

        public String getPromotionFlag() {
            return promotionFlag;
        }


        public void setPromotionFlag(String promotionFlag) {
            this.promotionFlag= promotionFlag;
        }

        public String getLoggrName() {
            return loggrName;
        }


        public void setLoggrName(String loggrName) {
            this.loggrName= loggrName;
        }


        public String getMaterialName() {
            return materialName;
        }


        public void setMaterialName(String materialName) {
            this.materialName = materialName;
        }


        public String getSetmealFlag() {
            return setmealFlag;
        }


        public void setSetmealFlag(String setmealFlag) {
            this.setmealFlag = setmealFlag;
        }

        public String getMaterialId() {
            return materialId;
        }


        public void setMaterialId(String materialId) {
            this.materialId = materialId;
        }


        public String getMaterialPrice() {
            return materialPrice;
        }

        public void setMaterialPrice(String materialPrice) {
            this.materialPrice = materialPrice;
        }

        public String getApplyNumber() {
            return applyNumber;
        }


        public void setApplyNumber(String applyNumber) {
            this.applyNumber = applyNumber;
        }

        public String getZhPrice() {
            return zhPrice;
        }


        public void setZhPrice(String zhPrice) {
            this.zhPrice = zhPrice;
        }

        /**
         * The accessor uses ZhAllPrice with a capital P, while the field is zhAllprice.
         */
        public String getZhAllPrice() {
            return zhAllprice;
        }


        public void setZhAllPrice(String zhAllprice) {
            this.zhAllprice = zhAllprice;
        }

        public String getTranAllPrice() {
            return tranAllprice;
        }


        public void setTranAllPrice(String tranAllprice) {
            this.tranAllprice = tranAllprice;
        }

        public String getAllPrice() {
            return allPrice;
        }


        public void setAllPrice(String allPrice) {
            this.allPrice = allPrice;
        }

        public String getLoggr() {
            return loggr;
        }


        public void setLoggr(String loggr) {
            this.loggr = loggr;
        }

        public String getBoundFlag() {
            return boundFlag;
        }


        public void setBoundFlag(String boundFlag) {
            this.boundFlag = boundFlag;
        }

        public String getLoggrNum() {
            return loggrNum;
        }


        public void setLoggrNum(String loggrNum) {
            this.loggrNum = loggrNum;
        }


    }


}
