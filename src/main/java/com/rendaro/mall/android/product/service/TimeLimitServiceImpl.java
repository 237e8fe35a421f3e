/*
 * Requests a shipping time limit from deliver/deliverlimit.ashx and reports it to a single
 * registered listener. getLimitTime builds a new AjaxUtilImpl, attaches a handler and posts an
 * empty parameter list. The handler parses the whole data object of the reply into a
 * ShippingTimeLimitVO, copies the code and message into a ResultBusinessVO, and calls the
 * listener. Network failures are passed through unchanged, while parse errors are wrapped as a
 * ServiceException.
 */
package com.rendaro.mall.android.product.service;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.rendaro.mall.android.common.AppConstant;
import com.rendaro.mall.android.common.service.AjaxUtil;
import com.rendaro.mall.android.common.service.AjaxUtilCallBackListener;
import com.rendaro.mall.android.common.service.AjaxUtilImpl;
import com.rendaro.mall.android.common.service.NameValuePair;
import com.rendaro.mall.android.common.service.exception.ServiceException;
import com.rendaro.mall.android.common.service.vo.ErrorVO;
import com.rendaro.mall.android.common.vo.ResultBusinessVO;
import com.rendaro.mall.android.common.vo.ResultVO;
import com.rendaro.mall.android.product.vo.ShippingTimeLimitVO;

import java.util.ArrayList;
import java.util.List;

public class TimeLimitServiceImpl implements TimeLimitService {
    private static final String urlGetList = AppConstant.SERVIC_URL + "deliver/deliverlimit.ashx";
    /**
     * Read when the reply arrives; if it is still null at that point, both success and failure
     * results are discarded.
     */
    TimeLimitCallBackListener timeLimitCallBackListener;

    @Override
    public void getLimitTime(long id) {
        AjaxUtil ajaxUtil = new AjaxUtilImpl();
        ajaxUtil.setAjaxUtilCallBackListener(new AjaxUtilCallBackListener() {
            @Override
            public void onSuccess(ResultVO resultVO) {
                if (timeLimitCallBackListener != null) {
                    ResultBusinessVO<ShippingTimeLimitVO> vo = null;
                    try {
                        vo = new ResultBusinessVO<ShippingTimeLimitVO>();
                        vo.setCode(resultVO.getCode());
                        vo.setMsg(resultVO.getMessage());
                        JsonObject jsonObject = resultVO.getData();
                        // Parses the data object itself, not a nested "Table" member as the
                        // category lookups do; if the data object is null, Gson returns null data
                        // rather than throwing.
                        vo.setData((ShippingTimeLimitVO) AppConstant.GSON.fromJson(jsonObject, new TypeToken<ShippingTimeLimitVO>() {
                        }.getType()));
                        // This call is inside the try, so an exception from the listener's
                        // onSuccess is caught and reported to its onFailure as a CommonException.
                        timeLimitCallBackListener.onSuccess(vo);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ErrorVO errorEntity = new ErrorVO();
                        errorEntity.setErrormessage(e.getMessage());
                        errorEntity.setExceptiontype("CommonException");
                        ServiceException classCastServiceException = new ServiceException(errorEntity);
                        timeLimitCallBackListener.onFailure(classCastServiceException);
                    }
                }
            }

            @Override
            public void onFailure(ServiceException serviceException) {
                if (timeLimitCallBackListener != null) {
                    timeLimitCallBackListener.onFailure(serviceException);
                }
            }
        });
        // No fields are added, so the request is posted with no parameters.
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        ajaxUtil.post(urlGetList, params);
    }

    @Override
    public void setLimitTimeCallBackListener(TimeLimitCallBackListener timeLimitCallBackListener) {
        this.timeLimitCallBackListener = timeLimitCallBackListener;
    }
}
