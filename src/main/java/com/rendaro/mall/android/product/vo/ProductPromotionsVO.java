/*
 * Describes one promotion offered on a product variant as a serializable record. It holds the
 * promotion's IDs, name and description, item count, member-price flag, current and previous
 * price, an image path and a tip text. Each accessor only stores or returns its own field; no
 * price or count is checked or derived.
 */
package com.rendaro.mall.android.product.vo;

import java.io.Serializable;

public class ProductPromotionsVO implements Serializable {

    private long PromotionID;
    private String PromotionName;
    private String Description;
    private int ItemsCount;
    /**
     * An int flag rather than a boolean; this class attaches no meaning to its values.
     */
    private int IsMemberPrice;
    /**
     * A boxed Long, unlike the primitive PromotionID, so it is null when no item ID was set.
     * Assigning getPromotionItemID() to a long in that case throws NullPointerException on
     * unboxing.
     */
    private Long PromotionItemID;
    private double NowPrice;
    private double OldPrice;
    private String ItemImagePath;
    private String Tips;
    private long ProductVariantID;
    
    public int getIsMemberPrice() {
        return IsMemberPrice;
    }
    public void setIsMemberPrice(int isMemberPrice) {
        IsMemberPrice = isMemberPrice;
    }
    public double getNowPrice() {
        return NowPrice;
    }
    public void setNowPrice(double nowPrice) {
        NowPrice = nowPrice;
    }
    public Long getPromotionItemID() {
        return PromotionItemID;
    }
    public void setPromotionItemID(Long promotionItemID) {
        PromotionItemID = promotionItemID;
    }
    public String getItemImagePath() {
        return ItemImagePath;
    }
    public void setItemImagePath(String itemImagePath) {
        ItemImagePath = itemImagePath;
    }
    public String getTips() {
        return Tips;
    }
    public void setTips(String tips) {
        Tips = tips;
    }
    public long getPromotionID() {
        return PromotionID;
    }
    public void setPromotionID(long promotionID) {
        PromotionID = promotionID;
    }
    public String getPromotionName() {
        return PromotionName;
    }
    public void setPromotionName(String promotionName) {
        PromotionName = promotionName;
    }
    public String getDescription() {
        return Description;
    }
    public void setDescription(String description) {
        Description = description;
    }
    public int getItemsCount() {
        return ItemsCount;
    }
    public void setItemsCount(int itemsCount) {
        ItemsCount = itemsCount;
    }
    public long getProductVariantID() {
        return ProductVariantID;
    }
    public void setProductVariantID(long productVariantID) {
        ProductVariantID = productVariantID;
    }
    public double getOldPrice() {
        return OldPrice;
    }
    public void setOldPrice(double oldPrice) {
        OldPrice = oldPrice;
    }
    
}
