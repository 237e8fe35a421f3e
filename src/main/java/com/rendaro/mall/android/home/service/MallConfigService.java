/*
 * Fetches mall configuration since a timestamp and reports through a listener.
 */
package com.rendaro.mall.android.home.service;

public interface MallConfigService {
    void setCallBackListener(MallConfigCallBackListener listener);

    void getConfig(String timeStamp);
}
