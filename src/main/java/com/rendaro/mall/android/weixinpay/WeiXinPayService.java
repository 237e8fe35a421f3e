/*
 * Contract for requesting WeChat prepay data for an order through a listener.
 */
package com.rendaro.mall.android.weixinpay;

public interface WeiXinPayService {
    <T> void setServiceClubGetListCallBackListener(T paramT);

    public void getWeiXinPayFromService(String out_trade_no,String spbill_create_ip ,String trade_type);
}
