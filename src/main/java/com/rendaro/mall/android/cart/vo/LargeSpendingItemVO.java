/*
 * Describes one item of a promotion, with its IDs, prices, quantity, image, check flag and
 * isPreDel flag. An object can also hold a list of such items, and setLargeSpendingItemVOlist
 * totals their quantities and prices when the list is set. That setter is the only place ALLPrice
 * and AllQty change, so items edited or added to the list afterwards are not counted until the
 * list is set again.
 */
package com.rendaro.mall.android.cart.vo;

import java.util.ArrayList;
import java.util.List;

public class LargeSpendingItemVO {
    private long PromotionID;
    private long PromotionItemID;
    private long PromotionGiftItemID;
    private long ProductVariantID;

    private String PromotionName;
    private String VariantName;//产品规格名+规格名
    private double RetailUnitPrice;
    private double LevelPrice;
    private double RetailMemberPrice;
    private int Qty;
    private double Price;

    private String ItemImagePath;//产品图片路径
    /**
     * A Boolean object, so it is null until set; turning getCheck() straight into a boolean throws
     * a NullPointerException in that case.
     */
    private Boolean Check;

    private int isPreDel;
    private int ItemsCount;

    public int getIsPreDel() {
        return isPreDel;
    }

    public void setIsPreDel(int isPreDel) {
        this.isPreDel = isPreDel;
    }

    public int getUUStockQty() {
        return UUStockQty;
    }

    public void setUUStockQty(int UUStockQty) {
        this.UUStockQty = UUStockQty;
    }

    private int UUStockQty;//预售数量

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

    public int getQty() {
        return Qty;
    }

    public void setQty(int qty) {
        Qty = qty;
    }

    public int getItemsCount() {
        return ItemsCount;
    }

    public void setItemsCount(int itemsCount) {
        ItemsCount = itemsCount;
    }

    public String getPromotionName() {
        return PromotionName;
    }

    public void setPromotionName(String promotionName) {
        PromotionName = promotionName;
    }

    public String getVariantName() {
        return VariantName;
    }

    public void setVariantName(String variantName) {
        VariantName = variantName;
    }

    public double getRetailUnitPrice() {
        return RetailUnitPrice;
    }

    public void setRetailUnitPrice(double retailUnitPrice) {
        RetailUnitPrice = retailUnitPrice;
    }

    public double getPrice() {
        return Price;
    }

    public void setPrice(double price) {
        Price = price;
    }

    public String getItemImagePath() {
        return ItemImagePath;
    }

    public void setItemImagePath(String itemImagePath) {
        ItemImagePath = itemImagePath;
    }

    public Boolean getCheck() {
        return Check;
    }

    public void setCheck(Boolean check) {
        Check = check;
    }

    public long getPromotionItemID() {
        return PromotionItemID;
    }

    public void setPromotionItemID(long promotionItemID) {
        PromotionItemID = promotionItemID;
    }


    /**
     * 厂商指定定价
     */
    public double getLevelPrice() {
        return LevelPrice;
    }

    public void setLevelPrice(double levelPrice) {
        LevelPrice = levelPrice;
    }

    public double getRetailMemberPrice() {
        return RetailMemberPrice;
    }

    public void setRetailMemberPrice(double retailMemberPrice) {
        RetailMemberPrice = retailMemberPrice;
    }

    /**
     * Package-private and empty at first; setLargeSpendingItemVOlist replaces it with the caller's
     * list without copying it.
     */
    List<LargeSpendingItemVO> LargeSpendingItemVOlist = new ArrayList<>();
    /**
     * Null until the list setter runs, so getPrice4List returns null on a new object, and turning
     * that into a double throws.
     */
    Double ALLPrice = null;
    int AllQty = 0;
    /**
     * Set only by setUUQTY4List and never computed from the items; getUUQTY4List boxes it, so that
     * getter returns 0 rather than null on a new object.
     */
    int UUStockQty4All;

    public Integer getUUQTY4List() {
        return UUStockQty4All;
    }

    public void setUUQTY4List(int UUStockQty4All) {
        this.UUStockQty4All = UUStockQty4All;
    }

    public Double getPrice4List() {
        return ALLPrice;
    }

    public List<LargeSpendingItemVO> getLargeSpendingItemVOlist() {
        return LargeSpendingItemVOlist;
    }

    public int getAllQty() {
        return AllQty;
    }

    /**
     * Needs a non-null list, since size() is called on it at once.
     */
    public void setLargeSpendingItemVOlist(List<LargeSpendingItemVO> largeSpendingItemVOlist) {
        this.LargeSpendingItemVOlist = largeSpendingItemVOlist;
        // An empty list gives an AllQty of 0 and an ALLPrice of 0.0, not null.
        if (LargeSpendingItemVOlist.size() == 0) {
            ALLPrice = 0d;
            AllQty = 0;
        } else {
            AllQty = 0;
            ALLPrice = 0d;
            // Sum quantities and prices; mark as pre-delivery if any item is
            for (LargeSpendingItemVO largeSpendingItemVO : this.LargeSpendingItemVOlist) {
                AllQty += largeSpendingItemVO.getQty();
                // Adds each item's Price as it is, not multiplied by Qty: items with quantity 2 at
                // price 3.5 and quantity 1 at price 4.0 give an AllQty of 3 and an ALLPrice of
                // 7.5.
                ALLPrice += largeSpendingItemVO.getPrice();
                // Only ever sets the flag to 1 and never back to 0, so once an earlier list had an
                // item with the flag set, this object stays flagged even after a list with none.
                if (largeSpendingItemVO.getIsPreDel() == 1) {
                    setIsPreDel(1);
                }
            }
        }
    }


}
