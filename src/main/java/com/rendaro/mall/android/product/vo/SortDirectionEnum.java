/*
 * Ascending or descending order, held by ProductSearchParameter's Sort field, which is null by
 * default.
 */
package com.rendaro.mall.android.product.vo;

public enum SortDirectionEnum {

	ASC, DESC

}
