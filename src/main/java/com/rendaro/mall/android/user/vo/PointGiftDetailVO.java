package com.rendaro.mall.android.user.vo;

/**
 * 积分礼品详情. IsExchanged 1 means the gift can be exchanged now.
 */
public class PointGiftDetailVO {

	private String GiftName;
	private String HtmlContent;
	private int IsExchanged;

	public String getGiftName() {
		return GiftName;
	}

	public String getHtmlContent() {
		return HtmlContent;
	}

	public int getIsExchanged() {
		return IsExchanged;
	}
}
