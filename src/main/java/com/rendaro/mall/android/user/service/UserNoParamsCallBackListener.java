/*
 * Callback pair whose success carries only a Boolean-typed ResultBusinessVO. It is shared by
 * several UserService setters and by SuggestionService.
 */
package com.rendaro.mall.android.user.service;

import com.rendaro.mall.android.common.service.exception.ServiceException;
import com.rendaro.mall.android.common.vo.ResultBusinessVO;

public interface UserNoParamsCallBackListener
{
	public void OnSuccess(ResultBusinessVO<Boolean> result);

	public void OnFailure(ServiceException ex);
}
