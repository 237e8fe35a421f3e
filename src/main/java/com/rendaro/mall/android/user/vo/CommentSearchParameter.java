package com.rendaro.mall.android.user.vo;

/**
 * 评价查询参数. Values of 0 or an empty order code are left out of the request; the page index
 * starts at 1.
 */
public class CommentSearchParameter {

	private String OrderCode;
	private long OrderItemID;
	private long ProductVariantID;
	private int PageIndex = 1;
	private int PageSize;

	public String getOrderCode() {
		return OrderCode;
	}

	public void setOrderCode(String orderCode) {
		OrderCode = orderCode;
	}

	public long getOrderItemID() {
		return OrderItemID;
	}

	public void setOrderItemID(long orderItemID) {
		OrderItemID = orderItemID;
	}

	public long getProductVariantID() {
		return ProductVariantID;
	}

	public void setProductVariantID(long productVariantID) {
		ProductVariantID = productVariantID;
	}

	public int getPageIndex() {
		return PageIndex;
	}

	public void setPageIndex(int pageIndex) {
		PageIndex = pageIndex;
	}

	public int getPageSize() {
		return PageSize;
	}

	public void setPageSize(int pageSize) {
		PageSize = pageSize;
	}
}
