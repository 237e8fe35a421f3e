package com.tencent.mm.sdk.modelbase;

/**
 * Stand-in for WeChat's BaseResp, of a payment service that can't be had here: the WeChat app's
 * answer to a request (errCode 0 done, -2 cancelled by the user, other values failed). The
 * stand-in API never delivers one, so no payment is ever reported as made.
 */
public abstract class BaseResp {
    public int errCode;
    public String errStr;

    public abstract int getType();
}
