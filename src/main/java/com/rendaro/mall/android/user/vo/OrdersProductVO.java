package com.rendaro.mall.android.user.vo;

import java.io.Serializable;

/**
 * 订单列表中的商品: one product row of an order in the order list. OrderCode ties it to its
 * order; a PromotionGiftItemID above 0 marks a gift.
 */
public class OrdersProductVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String OrderCode;
	private long ProductVariantID;
	private long PromotionID;
	private long PromotionItemID;
	private long PromotionGiftItemID;
	private String VariantName;
	private String ItemImagePath;

	public String getOrderCode() {
		return OrderCode;
	}

	public long getProductVariantID() {
		return ProductVariantID;
	}

	public long getPromotionID() {
		return PromotionID;
	}

	public long getPromotionItemID() {
		return PromotionItemID;
	}

	public long getPromotionGiftItemID() {
		return PromotionGiftItemID;
	}

	public String getVariantName() {
		return VariantName;
	}

	public String getItemImagePath() {
		return ItemImagePath;
	}
}
