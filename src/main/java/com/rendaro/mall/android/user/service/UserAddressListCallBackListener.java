/*
 * Callback pair whose success carries ResultBusinessVO<List<CustomerAddressVO>>. UserService
 * registers this type for both address add-or-update and address history results.
 */
package com.rendaro.mall.android.user.service;

import com.rendaro.mall.android.common.service.exception.ServiceException;
import com.rendaro.mall.android.common.vo.ResultBusinessVO;
import com.rendaro.mall.android.user.vo.CustomerAddressVO;

import java.util.List;

public interface UserAddressListCallBackListener
{
	public void OnSuccess(ResultBusinessVO<List<CustomerAddressVO>> result);

	public void OnFailure(ServiceException ex);
}
