package com.tencent.mm.sdk.modelbase;

/**
 * Stand-in for WeChat's BaseReq, of a payment service that can't be had here: a request to the
 * WeChat app, of the type getType names (ConstantsAPI).
 */
public abstract class BaseReq {
    public abstract int getType();
}
