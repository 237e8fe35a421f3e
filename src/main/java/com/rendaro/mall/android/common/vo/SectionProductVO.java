/*
 * Carries one product row of a section. It has getters but no setters and no constructor that
 * takes values, so its fields are filled without its own methods, for example by a JSON mapper
 * that sets fields directly or by Java deserialization.
 */
package com.rendaro.mall.android.common.vo;

import java.io.Serializable;

/**
 * 楼层商品: one product row of a section ("Table").
 */
public class SectionProductVO implements Serializable {

    /**
     * Fixed at 1 so that instances stored or passed as Serializable keep deserializing after
     * compatible field changes.
     */
    private static final long serialVersionUID = 1L;

    private long ProductVariantID;
    private long PromotionID;
    private long PromotionItemID;
    private String VariantName;
    private String ItemImagePath;
    /** The price now; a member price when IsMemberPrice is 1 (then the user's discount applies). */
    private double NowPrice;
    private int IsMemberPrice;
    /**
     * Kept apart from NowPrice; nothing in this class derives one price from another.
     */
    private double RetailUnitPrice;
    private double RetailMemberPrice;

    public long getProductVariantID() {
        return ProductVariantID;
    }

    public long getPromotionID() {
        return PromotionID;
    }

    public long getPromotionItemID() {
        return PromotionItemID;
    }

    public String getVariantName() {
        return VariantName;
    }

    public String getItemImagePath() {
        return ItemImagePath;
    }

    public double getNowPrice() {
        return NowPrice;
    }

    public int getIsMemberPrice() {
        return IsMemberPrice;
    }

    public double getRetailUnitPrice() {
        return RetailUnitPrice;
    }

    public double getRetailMemberPrice() {
        return RetailMemberPrice;
    }
}
