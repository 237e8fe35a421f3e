/*
 * Serializable holder for customer-specific product values: variant ID, customer ID, discount
 * rate, favorite flag, stock quantity and current time. ProductDetailVO.addProductInfo copies
 * these values into its ProductInfoVO.
 */
package com.rendaro.mall.android.product.vo;

import java.io.Serializable;

public class ProductInfoCustomerID_VO implements Serializable {
	/**
	 * 产品变种ID
	 */
	private long ProductVariantID;
	/**
	 * 客户ID
	 */
	private long CustomerID;
	/**
	 * 折扣率
	 */
	private double DiscountRate;
	/**
	 * 是否收藏
	 */
	private int IsFavorite;
	/**
	 * 可用量
	 */
	private int UUStockQty;
	/**
	 * 当前时间
	 */
	private String CurrentTime;

	public long getProductVariantID() {
		return ProductVariantID;
	}

	public void setProductVariantID(long productVariantID) {
		ProductVariantID = productVariantID;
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

	/**
	 * Only a stored value of exactly 1 counts as favorite; any other value, including 0 and 2,
	 * returns false.
	 */
	public boolean isFavorite() {
		return IsFavorite == 1;
	}

	/**
	 * The setter takes the raw int flag, while the getter exposes only the boolean result of the
	 * comparison with 1.
	 */
	public void setFavorite(int isFavorite) {
		IsFavorite = isFavorite;
	}

	public int getUUStockQty() {
		return UUStockQty;
	}

	public void setUUStockQty(int uUStockQty) {
		UUStockQty = uUStockQty;
	}

	/**
	 * The current time is kept as an unparsed String.
	 */
	public String getCurrentTime() {
		return CurrentTime;
	}

	public void setCurrentTime(String currentTime) {
		CurrentTime = currentTime;
	}

}
