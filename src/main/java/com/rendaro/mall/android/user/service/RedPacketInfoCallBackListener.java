/*
 * Callback pair for results that carry a ResultBusinessVO of List<RedPacketVO> on success, or a
 * ServiceException on failure.
 */
package com.rendaro.mall.android.user.service;

import com.rendaro.mall.android.cart.vo.RedPacketVO;
import com.rendaro.mall.android.common.service.exception.ServiceException;
import com.rendaro.mall.android.common.vo.ResultBusinessVO;

import java.util.List;

public interface RedPacketInfoCallBackListener
{
	public void OnSuccess(ResultBusinessVO<List<RedPacketVO>> result);
	public void OnFailure(ServiceException ex);
}
