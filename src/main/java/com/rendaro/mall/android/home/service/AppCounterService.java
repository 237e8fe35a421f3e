/*
 * Contract for reporting an app install count, with the result delivered to a registered listener.
 */
package com.rendaro.mall.android.home.service;

public interface AppCounterService {

	void setDownLoadCounterListener(
			AppCounterServiceDownLoadCallBackListener appCounterServiceDownLoadCallBackListener);

	void downloadCount(String deviceId, String platformVer, String platform);

}
