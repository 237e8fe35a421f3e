/*
 * Callback for a request that returns a ResultBusinessVO of ParentSectionVO, with a
 * ServiceException path for failures.
 */
package com.rendaro.mall.android.common.service;

import com.rendaro.mall.android.common.service.exception.ServiceException;
import com.rendaro.mall.android.common.vo.ParentSectionVO;
import com.rendaro.mall.android.common.vo.ResultBusinessVO;

public interface ChildSectionServiceGetListCallBackListener {
    void onSuccess(ResultBusinessVO<ParentSectionVO> vo);

    void onFailure(ServiceException e);
}
