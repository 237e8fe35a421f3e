/*
 * Receives the customer point rules result as a ResultBusinessVO holding a list of
 * CustomerPointRuleVO, or a ServiceException on failure.
 */
package com.rendaro.mall.android.common.service;

import com.rendaro.mall.android.common.service.exception.ServiceException;
import com.rendaro.mall.android.common.vo.CustomerPointRuleVO;
import com.rendaro.mall.android.common.vo.ResultBusinessVO;

import java.util.List;

/**
 * @ClassName: GetCustomerPointRulesCallBackListener
 * @Description: 获取用户积分规则
 * 
 */

public interface GetCustomerPointRulesCallBackListener {
    void onSuccess(ResultBusinessVO<List<CustomerPointRuleVO>> vo);

    void onFailure(ServiceException e);
}
