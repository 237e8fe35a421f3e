/*
 * Holds the price and promotion state of one product variant as a serializable record. It covers
 * current and previous price, unit and retail prices, a member-price flag, the promotion's IDs,
 * name and status, a tip text and a pop-up flag. Each accessor pair only reads or writes its own
 * field, and nothing is derived. All fields except the variant ID and the two promotion IDs have a
 * counterpart with the same name and type on ProductInfoVO.
 */
package com.rendaro.mall.android.product.vo;

import java.io.Serializable;

public class ProductInfoSelectDT7_VO implements Serializable {

    private long ProductVariantID;
    private double NowPrice;
    private double OldPrice;
    /**
     * Kept as an int rather than a boolean, like IsShowPop and isPreDel; this class gives no
     * meaning to any value, and it defaults to 0.
     */
    private int IsMemberPrice;
    /**
     * PromotionID and PromotionItemID are primitive longs, so an unset promotion reads as 0, not
     * null. ProductPromotionsVO instead stores the item ID as a nullable Long.
     */
    private long PromotionID;
    private long PromotionItemID;
    private String PromotionName;
    private int PromotionStatus;
    private String Tips;
    private int IsShowPop;
    private double RetailUnitPrice;
    private double UnitPrice;
    private double RetailMemberPrice;
    /**
     * Lowercase unlike its siblings, so the setter must write this.isPreDel to get past the
     * parameter of the same name.
     */
    private int isPreDel;
    
    public double getNowPrice() {
        return NowPrice;
    }
    public void setNowPrice(double nowPrice) {
        NowPrice = nowPrice;
    }
    public double getOldPrice() {
        return OldPrice;
    }
    public void setOldPrice(double oldPrice) {
        OldPrice = oldPrice;
    }
    public int getIsMemberPrice() {
        return IsMemberPrice;
    }
    public void setIsMemberPrice(int isMemberPrice) {
        IsMemberPrice = isMemberPrice;
    }
    public long getProductVariantID() {
        return ProductVariantID;
    }
    public void setProductVariantID(long productVariantID) {
        ProductVariantID = productVariantID;
    }
    public long getPromotionID() {
        return PromotionID;
    }
    public void setPromotionID(long promotionID) {
        PromotionID = promotionID;
    }
    public long getPromotionItemID() {
        return PromotionItemID;
    }
    public void setPromotionItemID(long promotionItemID) {
        PromotionItemID = promotionItemID;
    }
    public String getPromotionName() {
        return PromotionName;
    }
    public void setPromotionName(String promotionName) {
        PromotionName = promotionName;
    }
    public int getPromotionStatus() {
        return PromotionStatus;
    }
    public void setPromotionStatus(int promotionStatus) {
        PromotionStatus = promotionStatus;
    }
    public String getTips() {
        return Tips;
    }
    public void setTips(String tips) {
        Tips = tips;
    }
    public int getIsShowPop() {
        return IsShowPop;
    }
    public void setIsShowPop(int isShowPop) {
        IsShowPop = isShowPop;
    }
    public double getRetailUnitPrice() {
        return RetailUnitPrice;
    }
    public void setRetailUnitPrice(double retailUnitPrice) {
        RetailUnitPrice = retailUnitPrice;
    }
    public double getUnitPrice() {
        return UnitPrice;
    }
    public void setUnitPrice(double unitPrice) {
        UnitPrice = unitPrice;
    }
    public double getRetailMemberPrice() {
        return RetailMemberPrice;
    }
    public void setRetailMemberPrice(double retailMemberPrice) {
        RetailMemberPrice = retailMemberPrice;
    }
    public int getIsPreDel() {
        return isPreDel;
    }
    public void setIsPreDel(int isPreDel) {
        this.isPreDel = isPreDel;
    }
}
