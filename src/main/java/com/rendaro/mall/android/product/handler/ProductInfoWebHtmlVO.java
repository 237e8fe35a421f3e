/*
 * Serializable holder for the HTML content string of a product page, read and written through a
 * plain getter and setter.
 */
package com.rendaro.mall.android.product.handler;

import java.io.Serializable;

public class ProductInfoWebHtmlVO implements Serializable {//商品html页content内容

    public String getProductWebHtml() {
        return ProductWebHtml;
    }

    public void setProductWebHtml(String productWebHtml) {
        ProductWebHtml = productWebHtml;
    }

    //商品html内容
    String ProductWebHtml;

}
