/*
 * Callback pair whose success carries one CustomerAddressListPagerVO in a ResultBusinessVO rather
 * than a list. UserService takes it for the paged address list.
 */
package com.rendaro.mall.android.user.service;

import com.rendaro.mall.android.common.service.exception.ServiceException;
import com.rendaro.mall.android.common.vo.ResultBusinessVO;
import com.rendaro.mall.android.user.vo.CustomerAddressListPagerVO;

public interface UserAddressListPagerCallBackListener
{
	public void OnSuccess(ResultBusinessVO<CustomerAddressListPagerVO> result);

	public void OnFailure(ServiceException ex);
}
