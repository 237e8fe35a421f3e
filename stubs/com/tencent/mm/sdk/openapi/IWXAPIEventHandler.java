package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * Stand-in for WeChat's IWXAPIEventHandler, of a payment service that can't be had here: hears
 * the requests and answers that IWXAPI.handleIntent finds in an Intent from the WeChat app.
 */
public interface IWXAPIEventHandler {
    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
