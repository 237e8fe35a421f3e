/*
 * Fetches a UnionPay transaction number for an order by posting to a server URL and turning the
 * pipe-delimited reply into a ResultBusinessVO. The listener field is read only when the reply
 * arrives, so setGetTnCallBackListener must be called first. If the listener is null, both success
 * and failure are silently dropped. Each getTn call builds its own AjaxUtilImpl, whose string
 * callback parses the body and forwards the result to the stored listener.
 */
package com.rendaro.mall.android.cart.service;

import android.annotation.SuppressLint;

import com.rendaro.mall.android.common.AppConstant;
import com.rendaro.mall.android.common.service.AjaxUtil;
import com.rendaro.mall.android.common.service.AjaxUtilImpl;
import com.rendaro.mall.android.common.service.AjaxUtilStringCallBackListener;
import com.rendaro.mall.android.common.service.exception.ServiceException;
import com.rendaro.mall.android.common.service.vo.ErrorVO;
import com.rendaro.mall.android.common.vo.ResultBusinessVO;

import java.util.ArrayList;

public class UnionPayServiceImpl implements UnionPayService {

    /**
     * String.format fills the query: %s takes the order number as given, without escaping, and %d
     * takes the integer amount. For example, ("A1", 100) gives ...orderNumber=A1&orderAmount=100.
     */
    private final static String urlGetTn = AppConstant.SERVIC_URL + "Alipay/AppUpopService.aspx?orderNumber=%s&orderAmount=%d";

    UnionPayServiceGetTnCallBackListener getTnCallBackListener;

    @Override
    public void setGetTnCallBackListener(UnionPayServiceGetTnCallBackListener getTnCallBackListener) {
        this.getTnCallBackListener = getTnCallBackListener;
    }

    @SuppressLint("DefaultLocale")
    @Override
    public void getTn(String orderNumber, int orderAmount) {

        String url = String.format(urlGetTn, orderNumber, orderAmount);

        final AjaxUtil ajaxUtil = new AjaxUtilImpl();
        ajaxUtil.setAjaxUtilStringCallBackListener(new AjaxUtilStringCallBackListener() {
            @Override
            public void onSuccess(String s) {
                if (getTnCallBackListener != null) {
                    try {
                        // Response is "code|payload": the tn when code is 10, otherwise an error message

                        ResultBusinessVO<String> resultBusinessVO = new ResultBusinessVO<>();
                        String[] resultList = s.split("\\|");

                        // A non-numeric first field throws NumberFormatException. A body with no
                        // pipe leaves resultList with one element, so resultList[1] throws. Both
                        // cases land in the catch below.
                        int code = Integer.parseInt(resultList[0]);
                        resultBusinessVO.setCode(code);

                        // Code 10 puts the second field in data, and any other code puts it in
                        // msg. For example, "10|abc" gives data abc and "3|bad" gives msg bad.
                        // Both go to onSuccess, so the listener must check the code. Fields after
                        // the second are ignored.
                        if (code == 10) {
                            resultBusinessVO.setData(resultList[1]);
                        } else {
                            resultBusinessVO.setMsg(resultList[1]);
                        }

                        getTnCallBackListener.onSuccess(resultBusinessVO);

                    } catch (Exception ex) {
                        ex.printStackTrace();
                        // Parsing errors are wrapped in a ServiceException with type
                        // CommonException and the exception's message, so callers see them through
                        // onFailure rather than onSuccess.
                        ErrorVO errorVO = new ErrorVO();
                        errorVO.setErrormessage(ex.getMessage());
                        errorVO.setExceptiontype("CommonException");
                        getTnCallBackListener.onFailure(new ServiceException(errorVO));
                    }
                }
            }

            @Override
            public void onFailure(ServiceException exception) {
                if (getTnCallBackListener != null) {
                    getTnCallBackListener.onFailure(exception);
                }
            }
        });

        // Posts an empty parameter list; the order data travels only in the query string.
        ajaxUtil.post(url, new ArrayList<>());
    }
}
