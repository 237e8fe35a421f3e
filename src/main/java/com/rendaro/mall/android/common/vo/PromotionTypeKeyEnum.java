/*
 * Lists the two promotion type keys; valueOf needs the exact spellings NormalPromotion or
 * FlashSale.
 */
package com.rendaro.mall.android.common.vo;

public enum PromotionTypeKeyEnum {
    NormalPromotion, FlashSale
}
