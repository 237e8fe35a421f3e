package com.rendaro.mall.android.user.vo;

/**
 * 年度账单: one "Table" row of the year bill. Year and Message are set on the client: the
 * year asked for, and the reply message that the bill page link sends back.
 */
public class YearBillVO {

	private double AmountPaid;
	private int OrderCount;
	private int Qty;
	private String Year;
	private String Message;

	public double getAmountPaid() {
		return AmountPaid;
	}

	public int getOrderCount() {
		return OrderCount;
	}

	public int getQty() {
		return Qty;
	}

	public String getYear() {
		return Year;
	}

	public void setYear(String year) {
		Year = year;
	}

	public String getMessage() {
		return Message;
	}

	public void setMessage(String message) {
		Message = message;
	}
}
