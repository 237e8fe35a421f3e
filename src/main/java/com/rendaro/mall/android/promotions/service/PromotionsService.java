/*
 * Promotion operations come as setter and request pairs: each setter registers the listener that
 * its matching request reports to. A caller sets that listener first, then calls getList,
 * getPromoDetail or getFlashSale, and results arrive through the listener rather than as return
 * values.
 */
package com.rendaro.mall.android.promotions.service;

import com.rendaro.mall.android.promotions.vo.PromotionsSearchParameter;

public interface PromotionsService {
    void setServiceGetListCallBackListener(PromotionsServiceGetListCallBackListener listener);

    void getList(PromotionsSearchParameter promotionsSearchParameter);

    void setServiceGetPromoDetail(PromotionServiceGetDetailCallBackListener promotionServiceGetDetailCallBackListener);

    void getPromoDetail(PromotionsSearchParameter promotionsSearchParameter);

    void setPromotionsServiceGetFlashSaleCallBackListener(PromotionsServiceGetFlashSaleCallBackListener promotionsServiceGetFlashSaleCallBackListener);

    void getFlashSale(String platform);
}
