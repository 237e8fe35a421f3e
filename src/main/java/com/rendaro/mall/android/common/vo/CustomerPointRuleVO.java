/*
 * Holds one display item: its name, image, optional label text and colours, navigation target,
 * linked product variant and promotion ids, display order and size. Every member is a plain getter
 * or setter with no checks, so any value, including null, is stored and returned as given.
 */
package com.rendaro.mall.android.common.vo;

public class CustomerPointRuleVO {

    /**
     * The field names start with capitals while the accessors use camel case, so anything that
     * binds by field name sees the capitalized spelling.
     */
    private String ItemName;
    private String ItemImagePath;
    private String ItemLabelTypeKey;
    private String LabelContent;
    /**
     * The colours are kept as text; nothing here parses them, so the format is left to whoever
     * renders the label.
     */
    private String LabelBackgroundColor;
    private String LabelForeColor;
    private String LabelImagePath;
    private String ItemNavigationUrl;
    /**
     * The date is stored as raw text and never parsed here.
     */
    private String UpdatedDate;
    /**
     * The three ids use the Long wrapper, so an absent id reads as null rather than 0, unlike the
     * primitive fields below.
     */
    private Long ProductVariantID;
    private Long PromotionID;
    private Long PromotionItemID;
    /**
     * The primitive order and size fields read 0 when never set.
     */
    private int DisplayOrder;
    private float ItemWidth;
    private float ItemHeight;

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

    public String getLabelBackgroundColor() {
        return LabelBackgroundColor;
    }

    public void setLabelBackgroundColor(String labelBackgroundColor) {
        LabelBackgroundColor = labelBackgroundColor;
    }

    public String getLabelForeColor() {
        return LabelForeColor;
    }

    public void setLabelForeColor(String labelForeColor) {
        LabelForeColor = labelForeColor;
    }

    public String getLabelImagePath() {
        return LabelImagePath;
    }

    public void setLabelImagePath(String labelImagePath) {
        LabelImagePath = labelImagePath;
    }

    public String getItemNavigationUrl() {
        return ItemNavigationUrl;
    }

    public void setItemNavigationUrl(String itemNavigationUrl) {
        ItemNavigationUrl = itemNavigationUrl;
    }

    public String getUpdatedDate() {
        return UpdatedDate;
    }

    public void setUpdatedDate(String updatedDate) {
        UpdatedDate = updatedDate;
    }

    /**
     * This returns the wrapper. Assigning a null result to a primitive long unboxes it and throws
     * NullPointerException.
     */
    public Long getProductVariantID() {
        return ProductVariantID;
    }

    public void setProductVariantID(Long productVariantID) {
        ProductVariantID = productVariantID;
    }

    public Long getPromotionID() {
        return PromotionID;
    }

    public void setPromotionID(Long promotionID) {
        PromotionID = promotionID;
    }

    public Long getPromotionItemID() {
        return PromotionItemID;
    }

    public void setPromotionItemID(Long promotionItemID) {
        PromotionItemID = promotionItemID;
    }

    public int getDisplayOrder() {
        return DisplayOrder;
    }

    public void setDisplayOrder(int displayOrder) {
        DisplayOrder = displayOrder;
    }

    public float getItemWidth() {
        return ItemWidth;
    }

    public void setItemWidth(float itemWidth) {
        ItemWidth = itemWidth;
    }

    public float getItemHeight() {
        return ItemHeight;
    }

    public void setItemHeight(float itemHeight) {
        ItemHeight = itemHeight;
    }
}
