/*
 * Read-only record of one points exchange. It has getters only, so callers have no method to
 * change a record once it is built, and the list shows the values as received.
 */
package com.rendaro.mall.android.user.vo;

/**
 * 积分兑换记录: one row of the points exchange record list.
 */
public class CostomerPointExchangeRecordVO {

	private String GiftName;
	private String GiftImagePath;
	private int ExchangeQty;
	private long ExchangePoints;
	private String StatusName;
	private String CreatedDate;

	public String getGiftName() {
		return GiftName;
	}

	public String getGiftImagePath() {
		return GiftImagePath;
	}

	public int getExchangeQty() {
		return ExchangeQty;
	}

	public long getExchangePoints() {
		return ExchangePoints;
	}

	public String getStatusName() {
		return StatusName;
	}

	public String getCreatedDate() {
		return CreatedDate;
	}
}
