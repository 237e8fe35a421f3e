package com.rendaro.mall.android.common.service.exception;

import com.rendaro.mall.android.common.service.vo.ErrorVO;

/**
 * A failed service call; its message is the ErrorVO's error message.
 */
public class ServiceException extends Exception {

	public ServiceException(ErrorVO errorVO) {
		super(errorVO == null ? null : errorVO.getErrormessage());
	}
}
