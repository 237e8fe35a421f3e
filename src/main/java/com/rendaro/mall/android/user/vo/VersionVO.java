/*
 * Carries the server's version-check reply as four strings that can only be read, since the class
 * has no setters.
 */
package com.rendaro.mall.android.user.vo;

/**
 * 版本信息. UpdateState: "0" up to date, "1" update offered, "2" update required.
 */
public class VersionVO {

	private String ServerVersion;
	private String UpdateInfo;
	private String UpdateState;
	private String DownloadUrl;

	public String getServerVersion() {
		return ServerVersion;
	}

	public String getUpdateInfo() {
		return UpdateInfo;
	}

	public String getUpdateState() {
		return UpdateState;
	}

	public String getDownloadUrl() {
		return DownloadUrl;
	}
}
