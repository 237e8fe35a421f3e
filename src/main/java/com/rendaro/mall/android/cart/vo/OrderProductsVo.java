/*
 * Describes one order line: its variant name, image path, quantity, unit price, gift item id,
 * pre-delete flag and product type key. The variant name, pre-delete flag and type key each have
 * both a getter and a setter, and these override BaseProductVO. Qty, UnitPrice, ItemImagePath and
 * PromotionGiftItemID have only getters, so nothing in this class changes them once the object
 * holds them.
 */
package com.rendaro.mall.android.cart.vo;

import com.rendaro.mall.android.product.vo.BaseProductVO;

/**
 * One product line of an order being made, as the server prices it. A positive
 * PromotionGiftItemID marks a gift line.
 */
public class OrderProductsVo implements BaseProductVO {
    private String VariantName;
    private String ItemImagePath;
    private int Qty;
    private double UnitPrice;
    private long PromotionGiftItemID;
    private int isPreDel;
    private String ProductTypeKey;

    @Override
    public String getVariantName() {
        return VariantName;
    }

    @Override
    public void setVariantName(String variantName) {
        VariantName = variantName;
    }

    public String getItemImagePath() {
        return ItemImagePath;
    }

    public int getQty() {
        return Qty;
    }

    public double getUnitPrice() {
        return UnitPrice;
    }

    public long getPromotionGiftItemID() {
        return PromotionGiftItemID;
    }

    @Override
    public int getIsPreDel() {
        return isPreDel;
    }

    @Override
    public void setIsPreDel(int isPreDel) {
        this.isPreDel = isPreDel;
    }

    @Override
    public String getProductTypeKey() {
        return ProductTypeKey;
    }

    @Override
    public void setProductTypeKey(String productTypeKey) {
        ProductTypeKey = productTypeKey;
    }
}
