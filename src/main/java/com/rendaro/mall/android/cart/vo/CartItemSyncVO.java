/*
 * Holds one cart line for syncing: variant and promotion IDs, a type key, a quantity, a step
 * quantity and an int isPreDel flag, each stored as given by its setter.
 */
package com.rendaro.mall.android.cart.vo;

public class CartItemSyncVO{
	private long ProductVariantID;
	private String ProductTypeKey;
	private long PromotionID;
	private long PromotionItemID;
	private long PromotionGiftItemID;
	/**
	 * An int rather than a boolean, so any value is accepted; LargeSpendingItemVO in this package
	 * treats 1 as the set state.
	 */
	private int  isPreDel;

	public int getIsPreDel() {
		return isPreDel;
	}

	public void setIsPreDel(int isPreDel) {
		this.isPreDel = isPreDel;
	}

	public String getProductTypeKey() {
		return ProductTypeKey;
	}

	public void setProductTypeKey(String productTypeKey) {
		ProductTypeKey = productTypeKey;
	}

	/**
	 * Both start at 0, and nothing here ties Qty to StepQty, so a Qty of 5 with a StepQty of 2 is
	 * stored unchanged.
	 */
	private int Qty;
	private int StepQty;

	public long getProductVariantID() {
		return ProductVariantID;
	}

	public void setProductVariantID(long productVariantID) {
		ProductVariantID = productVariantID;
	}

	public long getPromotionID() {
		return PromotionID;
	}

	public void setPromotionID(long promotionID) {
		PromotionID = promotionID;
	}

	public long getPromotionItemID() {
		return PromotionItemID;
	}

	public void setPromotionItemID(long promotionItemID) {
		PromotionItemID = promotionItemID;
	}

	public long getPromotionGiftItemID() {
		return PromotionGiftItemID;
	}

	public void setPromotionGiftItemID(long promotionGiftItemID) {
		PromotionGiftItemID = promotionGiftItemID;
	}

	/**
	 * 数量
	 */
	public int getQty() {
		return Qty;
	}

	public void setQty(int qty) {
		Qty = qty;
	}

	/**
	 * 步进数量
	 */
	public int getStepQty() {
		return StepQty;
	}

	public void setStepQty(int stepQty) {
		StepQty = stepQty;
	}
}
