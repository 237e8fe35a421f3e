/*
 * Contract for a local search-keyword history: read all entries, save one, delete one, or clear
 * them all.
 */
package com.rendaro.mall.android.product.service;

import java.util.List;

public interface LocalSearchKeyService {
    public List<String> getAllList();
    public void save(String keyWord);
    public void delete(String keyWord);
    public void deleteAll();
}
