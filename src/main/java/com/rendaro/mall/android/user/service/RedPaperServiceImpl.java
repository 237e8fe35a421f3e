/*
 * Posts an order code and a mall id to the share-order endpoint and hands the raw response text to
 * a registered RedPaperGetListener. getRedPaper builds a fresh AjaxUtilImpl for each call,
 * attaches a string callback and only then posts, so each request has its own callback. The
 * listener field is read only when a response arrives.
 */
package com.rendaro.mall.android.user.service;

import com.rendaro.mall.android.common.AppConstant;
import com.rendaro.mall.android.common.service.AjaxUtilImpl;
import com.rendaro.mall.android.common.service.AjaxUtilStringCallBackListener;
import com.rendaro.mall.android.common.service.BasicNameValuePair;
import com.rendaro.mall.android.common.service.NameValuePair;
import com.rendaro.mall.android.common.service.exception.ServiceException;

import java.util.ArrayList;
import java.util.List;

public class RedPaperServiceImpl implements RedPaperService {
    private final static String URL = AppConstant.SERVIC_URL + "OrderCenter/GetShareOrder.ashx";
    /**
     * Read at response time, not at request time. A listener set after getRedPaper but before the
     * reply still receives it, and a null listener means the result is dropped silently.
     */
    private RedPaperGetListener redPaperGetListener;

    @Override
    public void setRedPaperGetListener(final RedPaperServiceImpl.RedPaperGetListener redPaperGetListener) {
        this.redPaperGetListener = redPaperGetListener;
    }

    @Override
    public void getRedPaper(String orderCode, String mallId) {
        AjaxUtilImpl ajaxUtilImpl = new AjaxUtilImpl();
        ajaxUtilImpl.setAjaxUtilStringCallBackListener(new AjaxUtilStringCallBackListener() {
            @Override
            public void onSuccess(String data) {
                if (redPaperGetListener != null) {
                    redPaperGetListener.onSucceed(data);
                }
            }

            @Override
            public void onFailure(ServiceException ex) {
                if (redPaperGetListener != null) {
                    redPaperGetListener.onFailed(ex);
                }
            }
        });

        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("orderCode", orderCode));
        // The form key is "mallid" in lower case, unlike the camel-case "orderCode" key above.
        nvps.add(new BasicNameValuePair("mallid", mallId));
        ajaxUtilImpl.postSingle(URL, nvps);
    }

    public interface RedPaperGetListener {
        /**
         * 获取成功回调
         * @param data
         */
        public void onSucceed(String data);

        /**
         * 获取失败回调
         * @param ex
         */
        public void onFailed(ServiceException ex);
    }

}
