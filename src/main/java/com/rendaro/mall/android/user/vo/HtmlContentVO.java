package com.rendaro.mall.android.user.vo;

/**
 * 帮助中心的一段网页: the first "Table" row of common/sectionhtml.ashx.
 */
public class HtmlContentVO {

	private String HtmlString;

	public String getHtmlString() {
		return HtmlString;
	}
}
