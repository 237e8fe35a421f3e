/*
 * Product request contract: listener setters for the list, detail, html and interested-products
 * results, paired with the fetch methods whose outcomes arrive through those listeners.
 */
package com.rendaro.mall.android.product.service;

import com.rendaro.mall.android.product.vo.ProductSearchParameter;

public interface ProductService {
    public void setServiceGetListCallBackListener(ProductServiceGetListCallBackListener getListCallBackListener);

    public void setServiceDetailServiceGetDetailCallBackListener(ProductServiceGetDetailCallBackListener getDetailCallBackListener);

    public void setServiceGetHtmlCallBackListener(ProductServiceGetHtmlCallBackListener getHtmlCallBackListener);

    public void getList(ProductSearchParameter vo);
    public void getListForCouponCode(ProductSearchParameter vo);

    public void getDetail(long id, long cid);

    public void getHtml(long id);

    void setInterestedProdsCallBackListener(InterestedProdsCallBackListener interestedProdsCallBackListener);
    void getInterestedProds(long proId,long uid, long cityId);
}
