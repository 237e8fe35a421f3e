/*
 * Collects the values for cancelling an order: the order code, an int version, a reason and who
 * cancelled it. It only stores them and performs no checks.
 */
package com.rendaro.mall.android.user.vo;

public class OrderCancelParaVO {
	
	
	private String OrderCode;
	
	/**
	 * A primitive int, so it reads as 0 until a setter assigns another value.
	 */
	private  int Version;
	
	private String CancelReason;
	
	private String CancelBy;

	public String getOrderCode() {
		return OrderCode;
	}

	public void setOrderCode(String orderCode) {
		OrderCode = orderCode;
	}

	public int getVersion() {
		return Version;
	}

	public void setVersion(int version) {
		Version = version;
	}

	public String getCancelReason() {
		return CancelReason;
	}

	public void setCancelReason(String cancelReason) {
		CancelReason = cancelReason;
	}

	public String getCancelBy() {
		return CancelBy;
	}

	public void setCancelBy(String cancelBy) {
		CancelBy = cancelBy;
	} 
	
	
}
