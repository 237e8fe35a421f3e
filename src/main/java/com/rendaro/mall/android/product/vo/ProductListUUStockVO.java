/*
 * Pairs a product variant ID with its UUStockQty count. Both are primitives, so an unset record
 * reads as variant 0 with zero stock.
 */
package com.rendaro.mall.android.product.vo;

public class ProductListUUStockVO{
    
    private long ProductVariantID;
    private int UUStockQty;
    public long getProductVariantID() {
            return ProductVariantID;
    }
    public void setProductVariantID(long productVariantID) {
            ProductVariantID = productVariantID;
    }
    public int getUUStockQty() {
            return UUStockQty;
    }
    public void setUUStockQty(int uuStockQty) {
        UUStockQty = uuStockQty;
}
}
