package com.rendaro.mall.android.user.vo;

import java.io.Serializable;

/**
 * 会员商城新闻: a news item handed to the gift detail page as the "News" extra.
 */
public class ClubProductNewsVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String ProductClubNewsID;
	private String NewsTitle;

	public String getProductClubNewsID() {
		return ProductClubNewsID;
	}

	public String getNewsTitle() {
		return NewsTitle;
	}
}
