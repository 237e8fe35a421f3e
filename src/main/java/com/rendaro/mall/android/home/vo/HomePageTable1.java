package com.rendaro.mall.android.home.vo;

import java.io.Serializable;

/**
 * One item row ("Table1") of the home page data. MallSectionID ties it to its section; the product
 * fields are filled when the request asks for product info. A row put straight into the home list
 * is drawn as a single advert image.
 */
public class HomePageTable1 implements DisplayableItemEntity, Serializable {

    private String MallSectionID;
    private String ItemName;
    private String ItemImagePath;
    private String LabelContent;
    private String ItemNavigationUrl;
    private long ProductVariantID;
    private long PromotionID;
    private long PromotionItemID;
    private String VariantName;
    private String RetailUnitPrice;
    private String RetailMemberPrice;
    private String Tips;

    @Override
    public int getViewType() {
        return VIEW_TYPE_AD;
    }

    public String getMallSectionID() {
        return MallSectionID;
    }

    public String getItemName() {
        return ItemName;
    }

    public String getItemImagePath() {
        return ItemImagePath;
    }

    public String getLabelContent() {
        return LabelContent;
    }

    public String getItemNavigationUrl() {
        return ItemNavigationUrl;
    }

    public long getProductVariantID() {
        return ProductVariantID;
    }

    public long getPromotionID() {
        return PromotionID;
    }

    public long getPromotionItemID() {
        return PromotionItemID;
    }

    public String getVariantName() {
        return VariantName;
    }

    public String getRetailUnitPrice() {
        return RetailUnitPrice;
    }

    public String getRetailMemberPrice() {
        return RetailMemberPrice;
    }

    public String getTips() {
        return Tips;
    }
}
