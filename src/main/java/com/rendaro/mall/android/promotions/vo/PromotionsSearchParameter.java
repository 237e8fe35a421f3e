/*
 * Request criteria whose field initialisers give the defaults until a setter changes them. Each
 * field has a getter, a setter or both. Page index, page size, promotion type, promotion ID,
 * promotion item ID and customer ID can be changed. No method here sets the category, the image
 * width and height, or the platform, so they keep their initial values: null for the category.
 */
package com.rendaro.mall.android.promotions.vo;

import com.rendaro.mall.android.common.vo.PromotionTypeKeyEnum;

/**
 * 促销检索条件
 * Criteria for the promotion list and promotion detail requests. A new instance asks for page 1
 * with 50 rows, 175 by 175 images and the "Android" platform.
 */
public class PromotionsSearchParameter {

    private String ProductCategory;
    private int PageIndex = 1;
    private int PageSize = 50;
    private int Width = 175;
    private int Height = 175;
    /**
     * Null unless setsPromotionTypeKey is called; the long IDs below start at 0 until their
     * setters run.
     */
    private PromotionTypeKeyEnum sPromotionTypeKey;
    private long PromotionID;
    private long PromotionItemID;
    /**
     * Has no setter, so within this class the platform text stays "Android" for every instance.
     */
    private String platform = "Android";
    private long CustomerID;

    public String getProductCategory() {
        return ProductCategory;
    }

    public int getPageIndex() {
        return PageIndex;
    }

    public void setPageIndex(int pageIndex) {
        PageIndex = pageIndex;
    }

    public int getPageSize() {
        return PageSize;
    }

    public void setPageSize(int pageSize) {
        PageSize = pageSize;
    }

    public int getWidth() {
        return Width;
    }

    public int getHeight() {
        return Height;
    }

    public PromotionTypeKeyEnum getsPromotionTypeKey() {
        return sPromotionTypeKey;
    }

    public void setsPromotionTypeKey(PromotionTypeKeyEnum sPromotionTypeKey) {
        this.sPromotionTypeKey = sPromotionTypeKey;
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

    public String getPlatform() {
        return platform;
    }

    /**
     * Write-only here: no getter reads it back, and it stays 0 until this is called.
     */
    public void setCustomerID(long customerID) {
        CustomerID = customerID;
    }
}
