package com.rendaro.mall.android.user.vo;

/**
 * 会员商城新闻/礼品描述: one row of the "Table" of the club news and club gift html requests.
 */
public class ClubNews {

	private String HtmlContent;

	public String getHtmlContent() {
		return HtmlContent;
	}
}
