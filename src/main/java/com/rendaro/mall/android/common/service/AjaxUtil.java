/*
 * Declares an asynchronous HTTP helper: the caller registers one result listener, either parsed or
 * raw text, then issues a post or get with a URL and name-value parameters.
 */
package com.rendaro.mall.android.common.service;

import java.util.List;

/** 
 * @ClassName: AjaxUtil 
 * @Description: 异步工具类
 */
public interface AjaxUtil {

    public abstract void setAjaxUtilCallBackListener(AjaxUtilCallBackListener callBackListener);

    public abstract void setAjaxUtilStringCallBackListener(AjaxUtilStringCallBackListener stringCallBackListener);

    public abstract void post(String url, List<NameValuePair> params);

    public abstract void get(String url, List<NameValuePair> params);
}
