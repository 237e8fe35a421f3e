/*
 * Requests version-check information, delivered to the listener set by the setter.
 */
package com.rendaro.mall.android.user.service;

public interface VersionService
{
	public void setVersionServiceGetInfoCallBackListener(
			VersionServiceGetInfoCallBackListener listener);

	public void getInfo();
}
