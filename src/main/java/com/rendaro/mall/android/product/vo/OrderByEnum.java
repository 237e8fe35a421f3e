/*
 * Lists the four sort keys; ordinal order follows declaration order, starting with Qty.
 */
package com.rendaro.mall.android.product.vo;

/**
 * 排序类型
 */
public enum OrderByEnum {
	Qty, RetailUnitPrice, CommentLevel, PublishedDate;
}
