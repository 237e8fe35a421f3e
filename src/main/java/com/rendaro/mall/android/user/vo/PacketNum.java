package com.rendaro.mall.android.user.vo;

import java.util.List;

/**
 * 红包/优惠券数量: one "Table" row per wallet type ("Cash" red packets, "Coupon" coupons).
 */
public class PacketNum {

	private List<TableBean> Table;

	public List<TableBean> getTable() {
		return Table;
	}

	/**
	 * The count of one wallet type.
	 */
	public static class TableBean {

		private String WalletType;
		private int Qty;

		public String getWalletType() {
			return WalletType;
		}

		public int getQty() {
			return Qty;
		}
	}
}
