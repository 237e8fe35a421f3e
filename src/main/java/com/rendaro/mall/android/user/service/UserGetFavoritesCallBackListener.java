/*
 * Callback pair whose success carries a MyFavoriteListPagerVO page in ResultBusinessVO.
 * UserService accepts it only through setFavoriteCallbackListener.
 */
package com.rendaro.mall.android.user.service;

import com.rendaro.mall.android.common.service.exception.ServiceException;
import com.rendaro.mall.android.common.vo.ResultBusinessVO;
import com.rendaro.mall.android.user.vo.MyFavoriteListPagerVO;

public interface UserGetFavoritesCallBackListener
{
	public void OnSuccess(ResultBusinessVO<MyFavoriteListPagerVO> result);

	public void OnFailure(ServiceException ex);
}
