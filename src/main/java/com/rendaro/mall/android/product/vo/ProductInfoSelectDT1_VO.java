/*
 * Holds a product variant's ID with its name, quantity, type key, category name and warm-prompt
 * text as one serializable record. Each getter returns what its setter last stored, with no checks
 * or derived values. Apart from the variant ID, every field also appears on ProductInfoVO under
 * the same name and type.
 */
package com.rendaro.mall.android.product.vo;

import java.io.Serializable;

public class ProductInfoSelectDT1_VO implements Serializable {
    /**
     * A primitive long, so it reads 0 until set, never null.
     */
    private long ProductVariantID;
    private String VariantName;
    private int Qty;
    private String ProductTypeKey;
    private String CategoryName;
    private String WarmPrompt;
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
    public String getProductTypeKey() {
        return ProductTypeKey;
    }
    public void setProductTypeKey(String productTypeKey) {
        ProductTypeKey = productTypeKey;
    }
    public String getCategoryName() {
        return CategoryName;
    }
    public void setCategoryName(String categoryName) {
        CategoryName = categoryName;
    }
    public String getWarmPrompt() {
        return WarmPrompt;
    }
    public void setWarmPrompt(String warmPrompt) {
        WarmPrompt = warmPrompt;
    }
    
    
}
