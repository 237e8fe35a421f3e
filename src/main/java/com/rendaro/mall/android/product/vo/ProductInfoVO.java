/*
 * Describes one product through its prices, promotion state, stock, rating, comment totals, image
 * path, favorite and checked flags, and the quantity and step a buyer may pick. It extends
 * BaseJumpProductVO and implements BaseProductVO, and the pre-delete flag, type key and variant
 * name accessors override members declared there. Nearly every member is a plain accessor;
 * getAverageCommentLevel is the only value computed from other fields. Several fields start
 * non-zero, so a fresh instance already has quantity 1, step 1, plus 1 and is checked.
 */
package com.rendaro.mall.android.product.vo;

import java.io.Serializable;

public class ProductInfoVO extends BaseJumpProductVO implements Serializable, BaseProductVO {

    private double NowPrice;
    private double OldPrice;
    private int IsMemberPrice;
    private long CustomerID;
    private double DiscountRate;
    private String CurrentTime;
    //预删除
    protected int isPreDel;
    //商品种类
    protected String ProductTypeKey;
    /**
     * VariantName, ProductTypeKey and isPreDel are protected rather than private, so subclasses
     * and classes in this package can read them directly without going through the overridden
     * accessors.
     */
    protected String VariantName;
    /**
     * Starts at 1 and changes only through setPlus; nothing in this class reads it.
     */
    private int plus = 1;
    private int IsShowPop;
    private String Tips;
    private String CategoryName;
    private double RetailUnitPrice;
    private double RetailMemberPrice;
    private int Rating;
    /**
     * UUStockQty, TotalCommentCount and TotalCommentLevel are set to 0, the same as the int
     * default, so unset counts read as zero.
     */
    private int UUStockQty=0;
    private String PromotionName;
    private double UnitPrice;
    private int ItemCount;
    /**
     * Qty and StepQty both start at 1, so a new instance already describes one unit with a step of
     * one. The setters accept any int, including 0 or negatives, and never compare Qty with
     * StepQty or stock.
     */
    private int Qty = 1;
    private int StepQty = 1;
    private String ItemImagePath;
    private boolean IsFavorite;
    private int TotalCommentCount=0;
    private int TotalCommentLevel=0;
    /**
     * Starts true, so each new instance counts as selected until setChecked(false) is called.
     */
    private boolean isChecked=true;
    private int PromotionStatus = 0;
    private String WarmPrompt;
    public double getNowPrice() {
        return NowPrice;
    }
    public void setNowPrice(double nowPrice) {
        NowPrice = nowPrice;
    }
    public double getOldPrice() {
        return OldPrice;
    }
    public void setOldPrice(double oldPrice) {
        OldPrice = oldPrice;
    }
    public int getIsMemberPrice() {
        return IsMemberPrice;
    }
    public void setIsMemberPrice(int isMemberPrice) {
        IsMemberPrice = isMemberPrice;
    }
    public long getCustomerID() {
        return CustomerID;
    }
    public void setCustomerID(long customerID) {
        CustomerID = customerID;
    }
    public double getDiscountRate() {
        return DiscountRate;
    }
    public void setDiscountRate(double discountRate) {
        DiscountRate = discountRate;
    }
    public String getCurrentTime() {
        return CurrentTime;
    }
    public void setCurrentTime(String currentTime) {
        CurrentTime = currentTime;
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
    @Override
    public String getVariantName() {
        return VariantName;
    }
    @Override
    public void setVariantName(String variantName) {
        VariantName = variantName;
    }
    
    public int getPlus() {
        return plus;
    }
    public void setPlus(int plus) {
        this.plus = plus;
    }
    public int getIsShowPop() {
        return IsShowPop;
    }
    public void setIsShowPop(int isShowPop) {
        IsShowPop = isShowPop;
    }
    public String getTips() {
        return Tips;
    }
    public void setTips(String tips) {
        Tips = tips;
    }
    public String getCategoryName() {
        return CategoryName;
    }
    public void setCategoryName(String categoryName) {
        CategoryName = categoryName;
    }
    public double getRetailUnitPrice() {
        return RetailUnitPrice;
    }
    public void setRetailUnitPrice(double retailUnitPrice) {
        RetailUnitPrice = retailUnitPrice;
    }
    public double getRetailMemberPrice() {
        return RetailMemberPrice;
    }
    public void setRetailMemberPrice(double retailMemberPrice) {
        RetailMemberPrice = retailMemberPrice;
    }
    public int getRating() {
        return Rating;
    }
    public void setRating(int rating) {
        Rating = rating;
    }
    
    
    public int getUUStockQty() {
        return UUStockQty;
    }
    public void setUUStockQty(int uUStockQty) {
        UUStockQty = uUStockQty;
    }
    public int getQty() {
        return Qty;
    }
    public void setQty(int qty) {
        Qty = qty;
    }
    public String getPromotionName() {
        return PromotionName;
    }
    public void setPromotionName(String promotionName) {
        PromotionName = promotionName;
    }
    public double getUnitPrice() {
        return UnitPrice;
    }
    public void setUnitPrice(double unitPrice) {
        UnitPrice = unitPrice;
    }
    public int getItemCount() {
        return ItemCount;
    }
    public void setItemCount(int itemCount) {
        ItemCount = itemCount;
    }
    public boolean getIsFavorite() {
        return IsFavorite;
    }
    public void setIsFavorite(boolean isFavorite) {
        IsFavorite = isFavorite;
    }
    public int getTotalCommentCount() {
        return TotalCommentCount;
    }
    public void setTotalCommentCount(int totalCommentCount) {
        TotalCommentCount = totalCommentCount;
    }
    public int getTotalCommentLevel() {
        return TotalCommentLevel;
    }
    public void setTotalCommentLevel(int totalCommentLevel) {
        TotalCommentLevel = totalCommentLevel;
    }
    /**
     * Divides the summed comment levels by the comment count, casting to double before dividing.
     * For example, a total of 14 over 4 comments gives 3.5 rather than 3. With no comments the
     * divisor is 0; floating-point division then returns NaN when the total is also 0, or Infinity
     * when it is positive, and never throws.
     */
    public double getAverageCommentLevel() {
        return (double) TotalCommentLevel / TotalCommentCount;
    }
    public String getItemImagePath() {
        return ItemImagePath;
    }
    public void setItemImagePath(String itemImagePath) {
        ItemImagePath = itemImagePath;
    }
    public boolean isChecked() {
        return isChecked;
    }
    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }
    public int getStepQty() {
        return StepQty;
    }
    public void setStepQty(int stepQty) {
        StepQty = stepQty;
    }
    public int getPromotionStatus() {
        return PromotionStatus;
    }
    public void setPromotionStatus(int promotionStatus) {
        PromotionStatus = promotionStatus;
    }
    public String getWarmPrompt() {
        return WarmPrompt;
    }
    public void setWarmPrompt(String warmPrompt) {
        WarmPrompt = warmPrompt;
    }
    /**
     * Holds one numbered introduction text. Because it is a non-static inner class, each instance
     * is bound to an enclosing ProductInfoVO and must be created as outer.new ProductIntros().
     */
    public class ProductIntros implements Serializable{
        private int ID;
        private String ProductIntro;
        public int getID() {
            return ID;
        }
        public void setID(int iD) {
            ID = iD;
        }
        public String getProductIntro() {
            return ProductIntro;
        }
        public void setProductIntro(String productIntro) {
            ProductIntro = productIntro;
        }
    }
    
}
