/*
 * Receives a paged favourites result as a ResultBusinessVO wrapping MyFavoriteListPagerVO, or a
 * ServiceException when the request fails.
 */
package com.rendaro.mall.android.user.service;

import com.rendaro.mall.android.common.service.exception.ServiceException;
import com.rendaro.mall.android.common.vo.ResultBusinessVO;
import com.rendaro.mall.android.user.vo.MyFavoriteListPagerVO;

public interface  FavouriteServiceGetListCallBackListener {
	void OnSuccess(ResultBusinessVO<MyFavoriteListPagerVO> result);
	void OnFailure(ServiceException error);
}
