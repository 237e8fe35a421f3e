package com.rendaro.mall.android.promotions.vo;

/**
 * 促销列表项
 * One row of the promotion list ("Table" of the list response). The dates are the server's text,
 * e.g. "2024-05-01T10:00:00".
 */
public class PromotionsVO {

    private long PromotionID;
    private long ProductVariantID;
    private String PromotionName;
    private String ItemImagePath;
    private double RetailUnitPrice;// 原价
    private double UnitPrice;// 促销价
    private String EffectiveStartDate;
    private String EffectiveEndDate;

    public long getPromotionID() {
        return PromotionID;
    }

    public long getProductVariantID() {
        return ProductVariantID;
    }

    public String getPromotionName() {
        return PromotionName;
    }

    public String getItemImagePath() {
        return ItemImagePath;
    }

    public double getRetailUnitPrice() {
        return RetailUnitPrice;
    }

    public double getUnitPrice() {
        return UnitPrice;
    }

    public String getEffectiveStartDate() {
        return EffectiveStartDate;
    }

    public String getEffectiveEndDate() {
        return EffectiveEndDate;
    }
}
