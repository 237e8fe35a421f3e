/*
 * Bundles a sync result: a count, a product list and a welfare list, each replaced whole by its
 * setter. Count is stored apart from listProduct, so nothing keeps it equal to the list size, and
 * both lists stay null until set.
 */
package com.rendaro.mall.android.cart.vo;

import com.rendaro.mall.android.greendao.LocalCartItemProduct;

import java.util.List;

public class CartSyncBackVO {

    private int Count;
    private List<LocalCartItemProduct> listProduct;
    private List<CartWelFareVO> cartWelFareVOList;


    public void setCartWelFareVOList(List<CartWelFareVO> list) {
        this.cartWelFareVOList = list;
    }

    public List<CartWelFareVO> getCartWelFareVOList() {
        return cartWelFareVOList;
    }


    public int getCount() {
        return Count;
    }

    public void setCount(int count) {
        Count = count;
    }

    public List<LocalCartItemProduct> getListProduct() {
        return listProduct;
    }

    public void setListProduct(List<LocalCartItemProduct> listProduct) {
        this.listProduct = listProduct;
    }
}
