package com.rendaro.mall.android.greendao;

import com.rendaro.mall.android.product.vo.BaseProductVO;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * 本地购物车赠品
 * A gift chosen for a cart line: it belongs to the line with the same PromotionID and
 * PromotionItemID; PromotionGiftItemID tells the gift apart within that promotion item.
 * Field names are the JSON keys.
 */
@Entity
public class LocalCartItemGift implements BaseProductVO {

    @Id(autoincrement = true)
    private Long id;
    private Long ProductVariantID;
    private long PromotionID;
    private Long PromotionItemID;
    private Long PromotionGiftItemID;
    private String VariantName;
    private String ProductTypeKey;
    private int IsPreDel;
    private Integer Qty;
    private Integer StepQty;
    private Integer UUStockQty;
    private Double Price;
    private Double RetailUnitPrice;
    private Boolean Check;

    @Generated(hash = 1716930342)
    public LocalCartItemGift(Long id, Long ProductVariantID, long PromotionID, Long PromotionItemID, Long PromotionGiftItemID, String VariantName, String ProductTypeKey, int IsPreDel, Integer Qty, Integer StepQty, Integer UUStockQty, Double Price, Double RetailUnitPrice, Boolean Check) {
        this.id = id;
        this.ProductVariantID = ProductVariantID;
        this.PromotionID = PromotionID;
        this.PromotionItemID = PromotionItemID;
        this.PromotionGiftItemID = PromotionGiftItemID;
        this.VariantName = VariantName;
        this.ProductTypeKey = ProductTypeKey;
        this.IsPreDel = IsPreDel;
        this.Qty = Qty;
        this.StepQty = StepQty;
        this.UUStockQty = UUStockQty;
        this.Price = Price;
        this.RetailUnitPrice = RetailUnitPrice;
        this.Check = Check;
    }

    @Generated(hash = 1468745006)
    public LocalCartItemGift() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getProductVariantID() {
        return this.ProductVariantID;
    }

    public void setProductVariantID(Long ProductVariantID) {
        this.ProductVariantID = ProductVariantID;
    }

    public long getPromotionID() {
        return this.PromotionID;
    }

    public void setPromotionID(long PromotionID) {
        this.PromotionID = PromotionID;
    }

    public Long getPromotionItemID() {
        return this.PromotionItemID;
    }

    public void setPromotionItemID(Long PromotionItemID) {
        this.PromotionItemID = PromotionItemID;
    }

    public Long getPromotionGiftItemID() {
        return this.PromotionGiftItemID;
    }

    public void setPromotionGiftItemID(Long PromotionGiftItemID) {
        this.PromotionGiftItemID = PromotionGiftItemID;
    }

    public String getVariantName() {
        return this.VariantName;
    }

    public void setVariantName(String VariantName) {
        this.VariantName = VariantName;
    }

    public String getProductTypeKey() {
        return this.ProductTypeKey;
    }

    public void setProductTypeKey(String ProductTypeKey) {
        this.ProductTypeKey = ProductTypeKey;
    }

    public int getIsPreDel() {
        return this.IsPreDel;
    }

    public void setIsPreDel(int IsPreDel) {
        this.IsPreDel = IsPreDel;
    }

    public Integer getQty() {
        return this.Qty;
    }

    public void setQty(Integer Qty) {
        this.Qty = Qty;
    }

    public Integer getStepQty() {
        return this.StepQty;
    }

    public void setStepQty(Integer StepQty) {
        this.StepQty = StepQty;
    }

    public Integer getUUStockQty() {
        return this.UUStockQty;
    }

    public void setUUStockQty(Integer UUStockQty) {
        this.UUStockQty = UUStockQty;
    }

    public Double getPrice() {
        return this.Price;
    }

    public void setPrice(Double Price) {
        this.Price = Price;
    }

    public Double getRetailUnitPrice() {
        return this.RetailUnitPrice;
    }

    public void setRetailUnitPrice(Double RetailUnitPrice) {
        this.RetailUnitPrice = RetailUnitPrice;
    }

    public Boolean getCheck() {
        return this.Check;
    }

    public void setCheck(Boolean Check) {
        this.Check = Check;
    }
}
