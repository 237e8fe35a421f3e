/*
 * Collects the filters and paging options for a product search: keyword, brand, category, origin,
 * tag, price range, ordering, image size, a promotion coupon code and extra name-value pairs.
 * Callers fill it through setters or the category constructor and read it back through getters.
 * The only logic is addNvps, which appends to a list that starts empty and is never reassigned.
 */
package com.rendaro.mall.android.product.vo;

import com.rendaro.mall.android.common.service.NameValuePair;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ProductSearchParameter implements Serializable {

	/**
	 * A new search holds page 1 with 50 results per page, and Width and Height hold 175, until a
	 * setter changes them.
	 */
	private int PageIndex = 1;
	private int PageSize = 50;
	private String Keyword;
	private OrderByEnum OrderBy;
	private SortDirectionEnum Sort;
	private String Brand;
	private String ProductCategory;
	private String PlaceOfOrigin;
	/**
	 * MinPrice and MaxPrice default to 0.0 and are stored as given; nothing here checks that the
	 * minimum does not exceed the maximum.
	 */
	private double MinPrice;
	private double MaxPrice;
	private String TagSearchKey;
	private boolean IsSelectCategory;// 是否选择分类筛选
	private int Width = 175;
	private int Height = 175;
	private String promotionCouponCode;
	private List<NameValuePair> nvps = new ArrayList<NameValuePair>();

	public ProductSearchParameter() {
		super();
	}

	/**
	 * Sets only the category; every other field keeps its default.
	 */
	public ProductSearchParameter(String productCategory) {
		super();
		this.setProductCategory(productCategory);
	}

	public String getPromotionCouponCode() {
		return promotionCouponCode;
	}

	public void setPromotionCouponCode(String promotionCouponCode) {
		this.promotionCouponCode = promotionCouponCode;
	}

	public String getBrand() {
		return Brand;
	}

	public void setBrand(String brand) {
		Brand = brand;
	}


	public String getProductCategory() {
		return ProductCategory;
	}

	public void setProductCategory(String productCategory) {
		ProductCategory = productCategory;
	}

	public String getPlaceOfOrigin() {
		return PlaceOfOrigin;
	}

	public void setPlaceOfOrigin(String placeOfOrigin) {
		PlaceOfOrigin = placeOfOrigin;
	}

	public String getTagSearchKey() {
		return TagSearchKey;
	}

	public void setTagSearchKey(String tagSearchKey) {
		TagSearchKey = tagSearchKey;
	}

	public double getMaxPrice() {
		return MaxPrice;
	}

	public void setMaxPrice(double maxPrice) {
		MaxPrice = maxPrice;
	}

	public double getMinPrice() {
		return MinPrice;
	}

	public void setMinPrice(double minPrice) {
		MinPrice = minPrice;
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

	public OrderByEnum getOrderBy() {
		return OrderBy;
	}

	public void setOrderBy(OrderByEnum orderBy) {
		OrderBy = orderBy;
	}

	public SortDirectionEnum getSort() {
		return Sort;
	}

	public void setSort(SortDirectionEnum sort) {
		Sort = sort;
	}

	public int getWidth() {
		return Width;
	}

	public void setWidth(int width) {
		Width = width;
	}

	public int getHeight() {
		return Height;
	}

	public void setHeight(int height) {
		Height = height;
	}

	public String getKeyword() {
		return Keyword;
	}

	public void setKeyword(String keyword) {
		Keyword = keyword;
	}


	public boolean getIsSelectCategory() {
		return IsSelectCategory;
	}

	public void setIsSelectCategory(boolean isSelectCategory) {
		IsSelectCategory = isSelectCategory;
	}

	/**
	 * Appends every pair from the given list in order and keeps duplicates, so repeated calls
	 * accumulate rather than replace. A null list is ignored.
	 */
	public void addNvps(List<NameValuePair> nvpList) {
		if (nvpList != null) {
			this.nvps.addAll(nvpList);
		}
	}

	/**
	 * Returns the internal list itself, so changes the caller makes to it alter this object's
	 * parameters.
	 */
	public List<NameValuePair> getNvps() {
		return nvps;
	}
}
