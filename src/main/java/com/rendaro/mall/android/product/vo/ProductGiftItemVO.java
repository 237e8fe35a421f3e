/*
 * Serializable value for one promotional gift line. It holds the promotion, gift and variant IDs,
 * name, quantity, three prices, stock, a choice flag, step quantity, image path, a pre-order flag
 * and a selection flag. ProductDetailGiftView reads Price, Check, VariantName and Qty to draw a
 * row and writes Check back when the user toggles the checkbox. Defaults that apply when the
 * fields are never set: the IDs are 0, StepQty is 1 and Check is true.
 */
package com.rendaro.mall.android.product.vo;

import java.io.Serializable;

/**
 * 产品赠品项目类VO
 *
 */
public class ProductGiftItemVO implements Serializable {

    /**
     * 促销ID
     */
    private long PromotionID = 0;
    /**
     * 促销赠品项目ID
     */
    private long PromotionGiftItemID = 0;

    /**
     * 产品变种ID
     */
    private long ProductVariantID = 0;
    /**
     * 变种名称
     */
    private String VariantName;
    /**
     * 数量
     */
    private int Qty;
    /**
     * 单价
     */
    private double UnitPrice;
    /**
     * 零售单价
     */
    private double RetailUnitPrice;
    /**
     * 系统库存量
     */
    private int UUStockQty;

    /**
     * 是否赠品外的赠品
     */
    private int Choice;
    /**
     * 步长数量
     */
    private int StepQty = 1;
    /**
     * 图片地址
     */
    private String ItemImagePath;
    /**
     * 价钱
     */
    private double Price;

    /**
     * 是否选中：用于app赠品选择
     */
    private boolean Check = true;

    /**
     * 是否允许预订
     */
    private int isPreDel;

    /**
     * isPreDel is an int flag with the same accessor names as in BaseProductVO, though this class
     * does not declare that interface.
     */
    public int getIsPreDel() {
        return isPreDel;
    }

    public void setIsPreDel(int isPreDel) {
        this.isPreDel = isPreDel;
    }

    public long getPromotionID() {
        return PromotionID;
    }

    public void setPromotionID(long promotionID) {
        PromotionID = promotionID;
    }

    public long getPromotionGiftItemID() {
        return PromotionGiftItemID;
    }

    public void setPromotionGiftItemID(long promotionGiftItemID) {
        PromotionGiftItemID = promotionGiftItemID;
    }

    public long getProductVariantID() {
        return ProductVariantID;
    }

    public void setProductVariantID(long productVariantID) {
        ProductVariantID = productVariantID;
    }

    public String getVariantName() {
        return VariantName;
    }

    public void setVariantName(String variantName) {
        VariantName = variantName;
    }

    public int getQty() {
        return Qty;
    }

    public void setQty(int qty) {
        Qty = qty;
    }

    /**
     * UnitPrice, RetailUnitPrice and Price are independent doubles; none is computed from another
     * here.
     */
    public double getUnitPrice() {
        return UnitPrice;
    }

    public void setUnitPrice(double unitPrice) {
        UnitPrice = unitPrice;
    }

    public double getRetailUnitPrice() {
        return RetailUnitPrice;
    }

    public void setRetailUnitPrice(double retailUnitPrice) {
        RetailUnitPrice = retailUnitPrice;
    }

    /**
     * ProductDetailGiftView shows this price and a checkbox only when the value is above 0; at 0
     * it shows the flag label instead.
     */
    public double getPrice() {
        return Price;
    }

    public void setPrice(double price) {
        Price = price;
    }

    public int getUUStockQty() {
        return UUStockQty;
    }

    public void setUUStockQty(int UUStockQty) {
        this.UUStockQty = UUStockQty;
    }

    /**
     * The getter uses the get prefix instead of is. Because the field defaults to true, a gift
     * counts as selected until the checkbox or a caller clears it.
     */
    public boolean getCheck() {
        return Check;
    }

    public void setCheck(boolean check) {
        Check = check;
    }

    /**
     * Choice is an int returned as set, with no check on its range.
     */
    public int getChoice() {
        return Choice;
    }

    public void setChoice(int choice) {
        Choice = choice;
    }

    /**
     * StepQty starts at 1 and setStepQty accepts any int, including 0 or negative values.
     */
    public int getStepQty() {
        return StepQty;
    }

    public void setStepQty(int stepQty) {
        StepQty = stepQty;
    }

    public String getItemImagePath() {
        return ItemImagePath;
    }

    public void setItemImagePath(String itemImagePath) {
        ItemImagePath = itemImagePath;
    }

}
