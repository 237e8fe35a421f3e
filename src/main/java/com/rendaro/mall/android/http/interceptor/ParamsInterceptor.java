package com.rendaro.mall.android.http.interceptor;

import com.rendaro.mall.android.common.AppConstant;
import com.rendaro.mall.android.common.AppStatic;
import com.rendaro.mall.android.common.MallApplication;
import com.rendaro.mall.android.http.model.HttpParams;

/**
 * 公共参数
 * Adds the fields that every request to the mall server carries, the same set that
 * AjaxUtilImpl.post appends. A field the caller already set (by name, ignoring case) keeps the
 * caller's value.
 */
public class ParamsInterceptor {

    public void intercept(HttpParams params) {
        putIfAbsent(params, "ClientPlat", AppConstant.ClientPlat);
        putIfAbsent(params, "ClientVersion", AppStatic.ClientVersion);
        putIfAbsent(params, "MallID", String.valueOf(AppStatic.getMallId()));
        putIfAbsent(params, "NoCache", String.valueOf(AppStatic.NoCache));
        putIfAbsent(params, "CustomerId", String.valueOf(AppStatic.getCustomerID()));
        putIfAbsent(params, "identify", String.valueOf(AppConstant.getDevice_id(MallApplication.getContext())));
        putIfAbsent(params, "Token", String.valueOf(AppStatic.getToken()));
        putIfAbsent(params, "CustomerGrade", AppStatic.getCustomerGrade());
        putIfAbsent(params, "GetPreSaleProduct", "2");
        putIfAbsent(params, "CorporationID", String.valueOf(AppConstant.CORPORATIONID));
        putIfAbsent(params, "DepartmentID", AppStatic.getDepartmentID());
    }

    private static void putIfAbsent(HttpParams params, String key, String value) {
        if (!params.containsKeyIgnoreCase(key)) {
            params.put(key, value);
        }
    }
}
