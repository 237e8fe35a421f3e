/*
 * Holds one order item's rating and text until the comment is submitted. The order code and the
 * two IDs locate the item. The setters let the entry screen fill each field as the user goes.
 */
package com.rendaro.mall.android.user.vo;

/**
 * 一条待提交的评价: what the user entered for one order item (stars and text).
 */
public class CommentUserVo {

	private String OrderCode;
	private long OrderItemID;
	private long ProductVariantID;
	/**
	 * A float, so fractional star values such as 3.5 keep their fraction instead of being rounded.
	 */
	private float RatingBar;
	private String CommentText;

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

	public float getRatingBar() {
		return RatingBar;
	}

	public void setRatingBar(float ratingBar) {
		RatingBar = ratingBar;
	}

	public String getCommentText() {
		return CommentText;
	}

	public void setCommentText(String commentText) {
		CommentText = commentText;
	}
}
