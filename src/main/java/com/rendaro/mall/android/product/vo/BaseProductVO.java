/*
 * Serializable interface that requires accessor pairs for a pre-order flag, a variant name and a
 * product type key.
 */
package com.rendaro.mall.android.product.vo;

import java.io.Serializable;

/**
 * 基类产品
 */

public interface BaseProductVO extends Serializable {
    void setIsPreDel(int isPreDel);
    int getIsPreDel();

    String getVariantName();
    void setVariantName(String variantName);

    String getProductTypeKey();
    void setProductTypeKey(String productTypeKey);
}
