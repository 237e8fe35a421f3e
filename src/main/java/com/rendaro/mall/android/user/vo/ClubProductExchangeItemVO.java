package com.rendaro.mall.android.user.vo;

import java.io.Serializable;

/**
 * 会员商城礼品: a club gift handed to the gift detail page. The IDs are strings as the server
 * sends them; "0" or empty means no gift.
 */
public class ClubProductExchangeItemVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String ProductClubID;
	private String ProductClubGiftID;
	private String GiftName;

	public String getProductClubID() {
		return ProductClubID;
	}

	public String getProductClubGiftID() {
		return ProductClubGiftID;
	}

	public String getGiftName() {
		return GiftName;
	}
}
