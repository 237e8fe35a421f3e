/*
 * Receives the head-picture upload outcome: OnSuccess with the reply's Code value as a string,
 * OnFailure with the error.
 */
package com.rendaro.mall.android.user.service;

import com.rendaro.mall.android.common.service.exception.ServiceException;
import com.rendaro.mall.android.common.vo.ResultBusinessVO;

public interface HeadPicServiceUploadCallBackListener {
	public void OnSuccess(ResultBusinessVO<String> resultBusinessVO);
	
	public void OnFailure(ServiceException error);

}
