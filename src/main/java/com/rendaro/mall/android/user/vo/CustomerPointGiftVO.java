package com.rendaro.mall.android.user.vo;

import java.io.Serializable;

/**
 * 积分礼品. GiftType 1 is a coupon and 2 goods. ExchangeGiftQty is the stock left and
 * ExchangeNumberLimited how many more this customer may take.
 */
public class CustomerPointGiftVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private long GiftID;
	private String GiftName;
	private String GiftImagePath;
	private int GiftType;
	private long ExchangePoints;
	private int ExchangeGiftQty;
	private int ExchangeNumberLimited;

	public long getGiftID() {
		return GiftID;
	}

	public String getGiftName() {
		return GiftName;
	}

	public String getGiftImagePath() {
		return GiftImagePath;
	}

	public int getGiftType() {
		return GiftType;
	}

	public long getExchangePoints() {
		return ExchangePoints;
	}

	public int getExchangeGiftQty() {
		return ExchangeGiftQty;
	}

	public int getExchangeNumberLimited() {
		return ExchangeNumberLimited;
	}
}
