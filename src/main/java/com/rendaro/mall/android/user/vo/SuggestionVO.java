/*
 * Collects a feedback message together with the sender's mobile, platform and app version. Each
 * field has a plain getter and setter with no checks, so empty or null content is stored as given.
 */
package com.rendaro.mall.android.user.vo;

/**
 * 意见反馈: what the user sends from the suggestion page.
 */
public class SuggestionVO {

	private String Content;
	private String Mobile;
	private String Platform;
	private String SoftVersion;

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}

	public String getMobile() {
		return Mobile;
	}

	public void setMobile(String mobile) {
		Mobile = mobile;
	}

	public String getPlatform() {
		return Platform;
	}

	public void setPlatform(String platform) {
		Platform = platform;
	}

	public String getSoftVersion() {
		return SoftVersion;
	}

	public void setSoftVersion(String softVersion) {
		SoftVersion = softVersion;
	}
}
