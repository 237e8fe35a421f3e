package com.rendaro.mall.android.user.vo;

/**
 * 发票: one invoice header of the customer ("Table" of the invoice header list), as
 * AddInvoicesInfo saves it and DelInvoicesInfo deletes it by ID.
 */
public class InvoicesVO {

	private long InvoiceHeaderID;
	private String InvoiceHeader;

	public long getInvoiceHeaderID() {
		return InvoiceHeaderID;
	}

	public String getInvoiceHeader() {
		return InvoiceHeader;
	}
}
