/*
 * Describes one product in a paged listing, and is the element type of ProductListPagerVO's
 * product list. It holds prices, a member-price flag, promotion name and mode key, gift mode key,
 * category and brand names, stock, comment level and count, publish date, image path and an
 * in-promotion flag. Like ProductInfoVO, it extends BaseJumpProductVO, implements BaseProductVO
 * and overrides the same six accessors for the pre-delete flag, type key and variant name. Every
 * other member is a plain accessor with no checks, and nothing is derived.
 */
package com.rendaro.mall.android.product.vo;

import java.io.Serializable;

public class ProductVO extends BaseJumpProductVO implements Serializable, BaseProductVO {

    private double NowPrice;
    private double OldPrice;
    private int IsMemberPrice;
    //预删除
    protected int isPreDel;
    //商品种类
    protected String ProductTypeKey;
    /**
     * These three fields are protected, so subclasses and package classes can reach them without
     * the overridden accessors.
     */
    protected String VariantName;
    /**
     * Quantity is named QTY here, so its accessors are getQTY and setQTY rather than
     * ProductInfoVO's getQty. It also defaults to 0 rather than 1.
     */
    private int QTY;
    private String PromotionName;
    private int IsShowPop;
    private String Tips;
    private String PromotModeKey;
    private String GiftModeKey;
    /**
     * Stored as an int, while the other IDs in these classes are longs.
     */
    private int BrandClubProductID;
    private String CategoryName;
    private String BrandName;
    private int UUStockQty;
    private double RetailUnitPrice;
    private double RetailMemberPrice;
    /**
     * CommentLevel and CommentCount are kept as separate ints with no average accessor, so a
     * caller dividing them must handle a count of 0.
     */
    private int CommentLevel;
    private int CommentCount;
    /**
     * Kept as a String; this class neither parses nor validates its format.
     */
    private String PublishedDate;
    private boolean IsInpromotion;
    private String ItemImagePath;
    private double UnitPrice;
    
    public int getBrandClubProductID() {
        return BrandClubProductID;
    }
    public void setBrandClubProductID(int brandClubProductID) {
        BrandClubProductID = brandClubProductID;
    }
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
    public int getQTY() {
        return QTY;
    }
    public void setQTY(int qTY) {
        QTY = qTY;
    }
    public String getPromotionName() {
        return PromotionName;
    }
    public void setPromotionName(String promotionName) {
        PromotionName = promotionName;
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
    public String getPromotModeKey() {
        return PromotModeKey;
    }
    public void setPromotModeKey(String promotModeKey) {
        PromotModeKey = promotModeKey;
    }
    public String getGiftModeKey() {
        return GiftModeKey;
    }
    public void setGiftModeKey(String giftModeKey) {
        GiftModeKey = giftModeKey;
    }
    public String getCategoryName() {
        return CategoryName;
    }
    public void setCategoryName(String categoryName) {
        CategoryName = categoryName;
    }
    public String getBrandName() {
        return BrandName;
    }
    public void setBrandName(String brandName) {
        BrandName = brandName;
    }
    public int getUUStockQty() {
        return UUStockQty;
    }
    public void setUUStockQty(int uUStockQty) {
        UUStockQty = uUStockQty;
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
    public int getCommentLevel() {
        return CommentLevel;
    }
    public void setCommentLevel(int commentLevel) {
        CommentLevel = commentLevel;
    }
    public int getCommentCount() {
        return CommentCount;
    }
    public void setCommentCount(int commentCount) {
        CommentCount = commentCount;
    }
    public String getPublishedDate() {
        return PublishedDate;
    }
    public void setPublishedDate(String publishedDate) {
        PublishedDate = publishedDate;
    }
    public String getItemImagePath() {
        return ItemImagePath;
    }
    public void setItemImagePath(String itemImagePath) {
        ItemImagePath = itemImagePath;
    }
    /**
     * This boolean getter uses a get prefix and returns false until set.
     */
    public boolean getIsInpromotion() {
        return IsInpromotion;
    }
    public void setIsInpromotion(boolean isInpromotion) {
        IsInpromotion = isInpromotion;
    }
    public double getUnitPrice() {
        return UnitPrice;
    }
    public void setUnitPrice(double unitPrice) {
        UnitPrice = unitPrice;
    }
    
    
}
