/*
 * Represents one favourited product row. It adds price, stock, promotion, tips and favourite-ID
 * fields to what BaseJumpProductVO supplies. The @Override accessors for the pre-delete flag,
 * product type key and variant name implement members declared by BaseJumpProductVO or
 * BaseProductVO, so code typed against those reads the fields below through them. Every other
 * member is a plain getter or setter with no validation.
 */
package com.rendaro.mall.android.user.vo;

import com.rendaro.mall.android.product.vo.BaseJumpProductVO;
import com.rendaro.mall.android.product.vo.BaseProductVO;

public class MyFavoriteVO extends BaseJumpProductVO implements BaseProductVO{

	/**
	 * The boolean getter uses the is- prefix, giving isHasPromotion rather than getHasPromotion.
	 */
	private boolean HasPromotion;
	
	private String ItemImagePath;
	
	private int UUStockQty;

	private int BrandClubProductID;
	
	/**
	 * Prices are doubles, so arithmetic on them is binary floating point and may need rounding
	 * before display.
	 */
	private double NowPrice;
	
	private double OldPrice;
	
	/**
	 * Kept as an int rather than a boolean. This class does not define which values it takes.
	 */
	private int IsMemberPrice;

	private int IsShowPop;

	private String Tips;


	/**
	 * The favourite record's own ID, held separately from any product ID in the base class.
	 */
	private long FavoriteID;
	
	private double RetailUnitPrice;
	
	private double RetailMemberPrice;
	
	private String ProductSaleStatusKey;

	/**
	 * These three fields are protected, so subclasses can reach them directly as well as through
	 * the overridden accessors.
	 */
	protected String ProductTypeKey;

	protected String VariantName;

	protected int isPreDel;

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

	public long getFavoriteID() {
		return FavoriteID;
	}

	public void setFavoriteID(long favoriteID) {
		FavoriteID = favoriteID;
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

	public String getProductSaleStatusKey() {
		return ProductSaleStatusKey;
	}

	public void setProductSaleStatusKey(String productSaleStatusKey) {
		ProductSaleStatusKey = productSaleStatusKey;
	}

	public boolean isHasPromotion() {
		return HasPromotion;
	}

	public void setHasPromotion(boolean hasPromotion) {
		HasPromotion = hasPromotion;
	}

	public String getItemImagePath() {
		return ItemImagePath;
	}

	public void setItemImagePath(String itemImagePath) {
		ItemImagePath = itemImagePath;
	}

	/**
	 * The accessor keeps the field's UU prefix in upper case: getUUStockQty and setUUStockQty.
	 */
	public int getUUStockQty() {
		return UUStockQty;
	}

	public void setUUStockQty(int uuStockQty) {
		UUStockQty = uuStockQty;
	}
	
}
