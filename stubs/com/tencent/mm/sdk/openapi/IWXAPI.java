package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * Stand-in for WeChat's IWXAPI, a payment service that can't be had here (see WXAPIFactory).
 */
public interface IWXAPI {
    /** Returns whether the app was registered with WeChat. */
    boolean registerApp(String appId);

    /** The API level of the installed WeChat app; 0 when there is none. */
    int getWXAppSupportAPI();

    /** Returns whether the request was handed to WeChat. */
    boolean sendReq(BaseReq req);

    /**
     * Passes a request or answer that the WeChat app put into the Intent to the handler; returns
     * whether the Intent held one.
     */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
