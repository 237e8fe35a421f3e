package com.rendaro.mall.android.promotions.vo;

/**
 * 促销活动
 * One promotion row: the flash-sale parent activity, or the promotion of a promotion detail. The
 * dates are the server's text, e.g. "2024-05-01T10:00:00"; CurrentTime is the server's clock.
 */
public class NewPromotionsVO {

    private long PromotionID;
    private String PromotionName;
    private String Description;
    private double UnitPrice;// 促销价
    private double RetailUnitPrice;// 原价
    private String EffectiveStartDate;
    private String EffectiveEndDate;
    private String CurrentTime;

    public long getPromotionID() {
        return PromotionID;
    }

    public String getPromotionName() {
        return PromotionName;
    }

    public String getDescription() {
        return Description;
    }

    public double getUnitPrice() {
        return UnitPrice;
    }

    public double getRetailUnitPrice() {
        return RetailUnitPrice;
    }

    public String getEffectiveStartDate() {
        return EffectiveStartDate;
    }

    public String getEffectiveEndDate() {
        return EffectiveEndDate;
    }

    public String getCurrentTime() {
        return CurrentTime;
    }
}
