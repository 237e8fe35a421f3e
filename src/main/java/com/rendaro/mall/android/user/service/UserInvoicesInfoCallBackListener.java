/*
 * Callback pair whose success carries ResultBusinessVO<List<InvoicesVO>> and whose failure carries
 * a ServiceException. UserService takes it for the invoice list.
 */
package com.rendaro.mall.android.user.service;

import com.rendaro.mall.android.common.service.exception.ServiceException;
import com.rendaro.mall.android.common.vo.ResultBusinessVO;
import com.rendaro.mall.android.user.vo.InvoicesVO;

import java.util.List;

public interface UserInvoicesInfoCallBackListener
{
    public void OnSuccess(ResultBusinessVO<List<InvoicesVO>> result);
	public void OnFailure(ServiceException ex);
}
