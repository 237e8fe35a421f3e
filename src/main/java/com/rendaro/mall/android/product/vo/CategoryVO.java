/*
 * Serializable holder for one search category section item: display order, price range, item and
 * category names, level, image path, its own ID, a parent ID and a type key. Its fields are
 * declared in two groups, one on each side of the first accessors. Every accessor is a plain
 * get/set with no checks, so MinPrice is not kept at or below MaxPrice and a level is never
 * derived from the parent.
 */
package com.rendaro.mall.android.product.vo;

import java.io.Serializable;

/**
 * 分类值对象VO
 */
public class CategoryVO implements Serializable{

	/**
	 * 显示次序
	 */
	private int DisplayOrder;
	/**
	 * 价格区间的最小值
	 */
	private double MinPrice;
	/**
	 * 价格区间的最大值
	 */
	private double MaxPrice;
	/**
	 * 分类项目名称
	 */
	private String ItemName;
	/**
	 * 所有者ID
	 */
	private long SearchCategorySectionItemID;

	/**
	 * This ID and ParentSectionItemID are plain longs that default to 0 when not set.
	 */
	public long getSearchCategorySectionItemID() {
		return SearchCategorySectionItemID;
	}

	public void setSearchCategorySectionItemID(long searchCategorySectionItemID) {
		SearchCategorySectionItemID = searchCategorySectionItemID;
	}

	public long getParentSectionItemID() {
		return ParentSectionItemID;
	}

	public void setParentSectionItemID(long parentSectionItemID) {
		ParentSectionItemID = parentSectionItemID;
	}

	/**
	 * SearchCategoryTypeKey is stored and returned as given and is never compared or parsed here.
	 */
	public String getSearchCategoryTypeKey() {
		return SearchCategoryTypeKey;
	}

	public void setSearchCategoryTypeKey(String searchCategoryTypeKey) {
		SearchCategoryTypeKey = searchCategoryTypeKey;
	}

	/**
	 * 父类ID
	 */
	private long ParentSectionItemID;
	private String SearchCategoryTypeKey;
	/**
	 * 类型等级
	 */
	private int Level;
	/**
	 * 分类图片路径
	 */
	private String ItemImagePath;
	/**
	 * 分类项目名称
	 */
	private String CategoryName;

	public String getItemName() {
		return ItemName;
	}

	public void setItemName(String itemName) {
		ItemName = itemName;
	}

	public int getLevel() {
		return Level;
	}

	public void setLevel(int level) {
		Level = level;
	}

	public int getDisplayOrder() {
		return DisplayOrder;
	}

	public void setDisplayOrder(int displayOrder) {
		DisplayOrder = displayOrder;
	}

	/**
	 * The price bounds are doubles and are not validated against each other.
	 */
	public double getMinPrice() {
		return MinPrice;
	}

	public void setMinPrice(double minPrice) {
		MinPrice = minPrice;
	}

	public double getMaxPrice() {
		return MaxPrice;
	}

	public void setMaxPrice(double maxPrice) {
		MaxPrice = maxPrice;
	}

	public String getItemImagePath() {
		return ItemImagePath;
	}

	public void setItemImagePath(String itemImagePath) {
		ItemImagePath = itemImagePath;
	}


	/**
	 * CategoryName and ItemName are separate fields with separate setters, so setting one leaves
	 * the other unchanged.
	 */
	public String getCategoryName() {
		return CategoryName;
	}

	public void setCategoryName(String categoryName) {
		CategoryName = categoryName;
	}

}
