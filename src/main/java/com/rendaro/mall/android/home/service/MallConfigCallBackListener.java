/*
 * Receives mall configuration as key/value pairs on success, or the ServiceException on failure.
 */
package com.rendaro.mall.android.home.service;

import com.rendaro.mall.android.common.service.exception.ServiceException;
import com.rendaro.mall.android.common.vo.KeyValuePairVO;

import java.util.List;

public interface MallConfigCallBackListener {

	void onSuccess(List<KeyValuePairVO> data);

	void OnFailure(ServiceException e);

}
