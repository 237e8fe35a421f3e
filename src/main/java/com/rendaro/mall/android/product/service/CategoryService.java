/*
 * Contract for category lookup by name, with results delivered to a registered
 * CategoryServiceGetListCallBackListener rather than returned.
 */
package com.rendaro.mall.android.product.service;

public interface CategoryService {
    public void setCategoryServiceGetListCallBackListener(CategoryServiceGetListCallBackListener categoryServiceGetListCallBackListener);

    public void getList(String name);
}
