/*
 * Receives a ResultBusinessVO holding a BusinessVO list plus a flag, which BusinessServiceImpl
 * echoes from getListByInterSection or fixes at true from getBusiness.
 */
package com.rendaro.mall.android.user.service;

import com.rendaro.mall.android.common.service.exception.ServiceException;
import com.rendaro.mall.android.common.vo.ResultBusinessVO;
import com.rendaro.mall.android.user.vo.BusinessVO;

import java.util.List;

public interface  BusinessServiceGetListCallBackListener {
	void OnSuccess(ResultBusinessVO<List<BusinessVO>> result, boolean flag);
	void OnFailure(ServiceException error);
}
