package com.rendaro.mall.android.weixinpay;

/**
 * 微信预支付信息
 * Data of WxPay/GetWxPrePayInfo.aspx, the fields of a WeChat PayReq. isPay is set on the phone:
 * true for server code 1, false for -1.
 */
public class WpResult {
    private String appid;
    private String partnerid;
    private String prepayid;
    private String noncestr;
    private String timestamp;
    private String sign;
    private boolean isPay;

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }

    public boolean isPay() {
        return isPay;
    }

    public void setPay(boolean pay) {
        isPay = pay;
    }
}
