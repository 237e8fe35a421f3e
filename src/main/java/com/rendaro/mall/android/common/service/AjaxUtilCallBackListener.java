/*
 * Receives an AjaxUtil request's outcome: a parsed ResultVO on success, or a ServiceException on
 * failure.
 */
package com.rendaro.mall.android.common.service;

import com.rendaro.mall.android.common.service.exception.ServiceException;
import com.rendaro.mall.android.common.vo.ResultVO;

public interface AjaxUtilCallBackListener {
    void onSuccess(ResultVO vo);

    void onFailure(ServiceException e);
}
