/*
 * Callback whose generic success method lets each call fix the ResultBusinessVO payload type;
 * failures arrive as ServiceException.
 */
package com.rendaro.mall.android.common.service;

import com.rendaro.mall.android.common.service.exception.ServiceException;
import com.rendaro.mall.android.common.vo.ResultBusinessVO;

public interface CommentCallBackListener {
    <T> void OnSuccess(ResultBusinessVO<T> vo);

    void OnFailure(ServiceException e);
}
