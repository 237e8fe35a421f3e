/*
 * A Serializable record for one floor advertisement image: item name, image path, label type and
 * content, navigation target, product variant, display order and promotion ids. Every member is a
 * plain accessor.
 */
package com.rendaro.mall.android.common.vo;

import java.io.Serializable;

/**
 * 楼层广告图
 *
 */
public class SectionAdverVO implements Serializable {

	/**
	 * The fixed id of 1 keeps serialized forms compatible for as long as it is left unchanged.
	 */
	private static final long serialVersionUID = 1L;
	private String ItemName ;
	private String ItemImagePath ;
	private String ItemLabelTypeKey ;
	private String LabelContent ;
	private String ItemNavigationUrl ;
	/**
	 * The ids here are primitive longs, so an absent id reads as 0 rather than null, unlike the
	 * Long ids in CustomerPointRuleVO.
	 */
	private long ProductVariantID ;
	/**
	 * The display order is a primitive int and reads 0 when never set.
	 */
	private int DisplayOrder ;
	private long PromotionID ;
	private long PromotionItemID;

	public String getItemName() {
		return ItemName;
	}

	public void setItemName(String itemName) {
		ItemName = itemName;
	}

	public String getItemImagePath() {
		return ItemImagePath;
	}

	public void setItemImagePath(String itemImagePath) {
		ItemImagePath = itemImagePath;
	}

	public String getItemLabelTypeKey() {
		return ItemLabelTypeKey;
	}

	public void setItemLabelTypeKey(String itemLabelTypeKey) {
		ItemLabelTypeKey = itemLabelTypeKey;
	}

	public String getLabelContent() {
		return LabelContent;
	}

	public void setLabelContent(String labelContent) {
		LabelContent = labelContent;
	}

	public String getItemNavigationUrl() {
		return ItemNavigationUrl;
	}

	public void setItemNavigationUrl(String itemNavigationUrl) {
		ItemNavigationUrl = itemNavigationUrl;
	}

	public long getProductVariantID() {
		return ProductVariantID;
	}

	public void setProductVariantID(long productVariantID) {
		ProductVariantID = productVariantID;
	}

	public int getDisplayOrder() {
		return DisplayOrder;
	}

	public void setDisplayOrder(int displayOrder) {
		DisplayOrder = displayOrder;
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
	
	
	
}
