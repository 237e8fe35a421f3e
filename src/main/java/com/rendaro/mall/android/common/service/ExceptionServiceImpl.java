/*
 * Sends an exception report to the server's exceptionsubmit endpoint through one AjaxUtilImpl per
 * service instance. commit installs a parsed-result listener on that helper, copies the report
 * fields into form parameters and posts them. The response ResultVO is then turned into a
 * ResultBusinessVO of Boolean for the registered ExceptionCommitCallBackListener. That listener is
 * read only when the response arrives, so it can be set before or after commit.
 */
package com.rendaro.mall.android.common.service;

import com.rendaro.mall.android.common.AppConstant;
import com.rendaro.mall.android.common.service.exception.ServiceException;
import com.rendaro.mall.android.common.service.vo.ErrorVO;
import com.rendaro.mall.android.common.vo.ExceptionVO;
import com.rendaro.mall.android.common.vo.ResultBusinessVO;
import com.rendaro.mall.android.common.vo.ResultVO;

import java.util.ArrayList;
import java.util.List;

public class ExceptionServiceImpl implements ExceptionService {

    ExceptionCommitCallBackListener exceptionCommitCallBackListener;
    private final static String urlSubmit = AppConstant.SERVIC_URL + "common/exceptionsubmit.ashx";
    /**
     * Created along with the service, so its Handler binds to the constructing thread's Looper,
     * and all callbacks run on that thread.
     */
    AjaxUtilImpl ajax = new AjaxUtilImpl();

    @Override
    public void setExceptionCommitCallBackListener(ExceptionCommitCallBackListener exceptionCommitCallBackListener) {
        this.exceptionCommitCallBackListener = exceptionCommitCallBackListener;
    }

    @Override
    public void commit(ExceptionVO vo) {
        // Installing a ResultVO listener clears any string listener on the helper, so the response
        // is parsed before reaching the code below.
        ajax.setAjaxUtilCallBackListener(new AjaxUtilCallBackListener() {

            @Override
            public void onSuccess(ResultVO vo) {
                if (exceptionCommitCallBackListener != null) {
                    try {
                        ResultBusinessVO<Boolean> resultBusinessVO = new ResultBusinessVO<Boolean>();
                        resultBusinessVO.setCode(vo.getCode());
                        // Data holds vo.isSuccess(), so OnSuccess is also called when the server
                        // reports false; the listener must check the Boolean.
                        resultBusinessVO.setData(vo.isSuccess());
                        resultBusinessVO.setMsg(vo.getMessage());
                        exceptionCommitCallBackListener.OnSuccess(resultBusinessVO);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        ErrorVO errorVO = new ErrorVO();
                        errorVO.setErrormessage(e1.getMessage());
                        errorVO.setExceptiontype("CommonException");
                        exceptionCommitCallBackListener.OnFailure(new ServiceException(errorVO));
                    }
                }
            }

            @Override
            public void onFailure(ServiceException e) {
                if (exceptionCommitCallBackListener != null) {
                    exceptionCommitCallBackListener.OnFailure(e);
                }
            }

        });
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        // String.valueOf turns null fields into the text "null", and post then appends the common
        // parameters to this list.
        list.add(new BasicNameValuePair("AppVersion", String.valueOf(vo.getAppVersion())));
        list.add(new BasicNameValuePair("MallID", String.valueOf(vo.getMallID())));
        list.add(new BasicNameValuePair("CustomerID", String.valueOf(vo.getCustomerID())));
        list.add(new BasicNameValuePair("ErrorMessage", String.valueOf(vo.getErrorMessage())));
        list.add(new BasicNameValuePair("Platform", String.valueOf(vo.getPlatform())));
        list.add(new BasicNameValuePair("Platformmodel", String.valueOf(vo.getPlatformmodel())));
        list.add(new BasicNameValuePair("SdkVersion", String.valueOf(vo.getSdkVersion())));
        ajax.post(urlSubmit, list);
    }
}
