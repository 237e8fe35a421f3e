/*
 * Abstract serializable base that holds a product variant ID, promotion IDs and display fields
 * (name, category, tips, image path, price, VIP price) as plain get/set pairs. Because the class
 * is abstract, only subclasses can be created. No setter validates or converts its input.
 */
package com.rendaro.mall.android.product.vo;

import java.io.Serializable;

/**
 * 基类产品
 */

public abstract class BaseJumpProductVO implements Serializable {
    /**
     * The three IDs keep the long default of 0 until a setter assigns them.
     */
    private long ProductVariantID;
    private long PromotionID;
    private long PromotionItemID;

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

    /**
     * The p_ fields are package-private, so code in this package can read and write them without
     * the accessors.
     */
    String p_name;//标题

    public String getP_name() {
        return p_name;
    }

    public void setP_name(String p_name) {
        this.p_name = p_name;
    }

    String p_categoryName;

    public String getP_categoryName() {
        return p_categoryName;
    }

    public void setP_categoryName(String p_categoryName) {
        this.p_categoryName = p_categoryName;
    }

    String p_productTips;//标签

    public String getP_productTips() {
        return p_productTips;
    }

    public void setP_productTips(String p_productTips) {
        this.p_productTips = p_productTips;
    }

    String p_image;//图片地址

    public String getP_image() {
        return p_image;
    }

    public void setP_image(String p_image) {
        this.p_image = p_image;
    }

    /**
     * Both prices are stored as float and returned exactly as they were set; nothing here links
     * p_price to p_vip_price.
     */
    float p_price;//价格

    public float getP_price() {
        return p_price;
    }

    public void setP_price(float p_price) {
        this.p_price = p_price;
    }

    float p_vip_price;//vip会员价

    public float getP_vip_price() {
        return p_vip_price;
    }

    public void setP_vip_price(float p_vip_price) {
        this.p_vip_price = p_vip_price;
    }
}
