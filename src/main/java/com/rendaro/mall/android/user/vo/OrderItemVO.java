/*
 * Describes one order line for listing: variant name, product variant ID, the order code it
 * belongs to and an image path, all stored as strings.
 */
package com.rendaro.mall.android.user.vo;

public class OrderItemVO {
	private String VariantName;
	
	/**
	 * The variant ID is a String here, while OrdersDetailProductVO keeps ProductVariantID as a
	 * long, so values must be converted when moving between them.
	 */
	private String ProductVariantID;
	
	private String OrderCode;
	
	private String ItemImagePath;

	public String getVariantName() {
		return VariantName;
	}

	public void setVariantName(String variantName) {
		VariantName = variantName;
	}

	public String getProductVariantID() {
		return ProductVariantID;
	}

	public void setProductVariantID(String productVariantID) {
		ProductVariantID = productVariantID;
	}

	public String getOrderCode() {
		return OrderCode;
	}

	public void setOrderCode(String orderCode) {
		OrderCode = orderCode;
	}

	public String getItemImagePath() {
		return ItemImagePath;
	}

	public void setItemImagePath(String itemImagePath) {
		ItemImagePath = itemImagePath;
	}

	
	
	
	
}
