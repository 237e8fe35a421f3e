/*
 * Operations on locally stored cart products: list all, add, save, delete one and delete all;
 * LocalCartServiceImpl backs them with DAO tables.
 */
package com.rendaro.mall.android.cart.service;

import com.rendaro.mall.android.greendao.LocalCartItemProduct;

import java.util.List;

public interface LocalCartService {
    public List<LocalCartItemProduct> getList();
    public  void add(LocalCartItemProduct product);
    public  void save(LocalCartItemProduct product);
    public  void delete(LocalCartItemProduct product);
    public  void deleteAll();
}
