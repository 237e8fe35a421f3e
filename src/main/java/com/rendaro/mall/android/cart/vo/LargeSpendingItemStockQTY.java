/*
 * Pairs a promotion ID with an int HasStock flag. Both fields are package-private, so classes in
 * this package can read and write them without the accessors.
 */
package com.rendaro.mall.android.cart.vo;

public class LargeSpendingItemStockQTY {
    long PromotionID;

    public long getPromotionID() {
        return PromotionID;
    }

    public void setPromotionID(long promotionID) {
        PromotionID = promotionID;
    }

    public int getHasStock() {
        return HasStock;
    }

    public void setHasStock(int hasStock) {
        HasStock = hasStock;
    }

    int HasStock;
}
