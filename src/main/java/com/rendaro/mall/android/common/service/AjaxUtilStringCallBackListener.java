/*
 * Receives an AjaxUtil response as unparsed text, or a ServiceException.
 */
package com.rendaro.mall.android.common.service;

import com.rendaro.mall.android.common.service.exception.ServiceException;

public interface AjaxUtilStringCallBackListener {
    void onSuccess(String vo);

    void onFailure(ServiceException e);
}
