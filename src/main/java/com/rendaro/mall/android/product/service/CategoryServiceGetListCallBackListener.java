/*
 * Receives getList results: a ResultBusinessVO holding the parsed category list with the server's
 * code and message, or a ServiceException on network or parse failure.
 */
package com.rendaro.mall.android.product.service;

import com.rendaro.mall.android.common.service.exception.ServiceException;
import com.rendaro.mall.android.common.vo.ResultBusinessVO;
import com.rendaro.mall.android.product.vo.CategoryVO;

import java.util.List;

public interface CategoryServiceGetListCallBackListener {
    void onSuccess(ResultBusinessVO<List<CategoryVO>> productListPagerVOResultBusinessVO);

    void onFailure(ServiceException e);
}
