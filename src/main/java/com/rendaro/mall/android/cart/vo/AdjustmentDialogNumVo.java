/*
 * Plain holder for a quantity and the limits that go with it; every field is read and written only
 * through its own getter and setter, with no checks or links between fields.
 */
package com.rendaro.mall.android.cart.vo;

public class AdjustmentDialogNumVo {
    /**
     * Kept as text, unlike every limit in this class, so a caller must parse it before comparing
     * it with MaxQty or the counts; it stays null until setQty runs.
     */
    private String Qty;
    /**
     * An int, while the remaining limits are long; like them it starts at 0, so a 0 cannot be told
     * apart from a limit that was never set.
     */
    private int MaxQty;
    private long PromotionID;
    private long MaxOrderCount;
    private long MaxOrderCountR;
    private long MaxOrderCountPerDay;
    private long MaxOrderCountPerDayR;
    private long MaxTotalOrderCount;

    public String getQty() {
        return Qty;
    }

    public void setQty(String qty) {
        Qty = qty;
    }

    public int getMaxQty() {
        return MaxQty;
    }

    public void setMaxQty(int maxQty) {
        MaxQty = maxQty;
    }

    public long getPromotionID() {
        return PromotionID;
    }

    public void setPromotionID(long promotionID) {
        PromotionID = promotionID;
    }

    public long getMaxOrderCount() {
        return MaxOrderCount;
    }

    public void setMaxOrderCount(long maxOrderCount) {
        MaxOrderCount = maxOrderCount;
    }

    public long getMaxOrderCountR() {
        return MaxOrderCountR;
    }

    public void setMaxOrderCountR(long maxOrderCountR) {
        MaxOrderCountR = maxOrderCountR;
    }

    public long getMaxOrderCountPerDay() {
        return MaxOrderCountPerDay;
    }

    public void setMaxOrderCountPerDay(long maxOrderCountPerDay) {
        MaxOrderCountPerDay = maxOrderCountPerDay;
    }

    public long getMaxOrderCountPerDayR() {
        return MaxOrderCountPerDayR;
    }

    public void setMaxOrderCountPerDayR(long maxOrderCountPerDayR) {
        MaxOrderCountPerDayR = maxOrderCountPerDayR;
    }

    public long getMaxTotalOrderCount() {
        return MaxTotalOrderCount;
    }

    public void setMaxTotalOrderCount(long maxTotalOrderCount) {
        MaxTotalOrderCount = maxTotalOrderCount;
    }
}
