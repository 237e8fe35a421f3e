/*
 * Lists section name keys. valueOf needs exact spellings, including the lowercase start of
 * timeLimited.
 */
package com.rendaro.mall.android.common.vo;

public enum SectionNameEnum {
    NewProductSection, PromotionAdver, HotKeyword, HotSale, AndroidBootPage, timeLimited, PromotionSection, PromotionPage, BrandsRecommend, FlashSaleTopAd, AppAdSection, PromotionSectionBottomAd, EasyBuy, AppPopAdSection
}
