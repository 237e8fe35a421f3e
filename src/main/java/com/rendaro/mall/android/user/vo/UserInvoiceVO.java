/*
 * Holds one invoice header and, for a company, the buyer's tax number, address, phone, bank and
 * account. Every field except InvoiceHeaderID has a setter, so the ID stays as received while the
 * rest can be filled or edited. A header built here and never read from a reply keeps ID 0.
 */
package com.rendaro.mall.android.user.vo;

import java.io.Serializable;

/**
 * 发票抬头, with the buyer details of a company invoice.
 */
public class UserInvoiceVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private long InvoiceHeaderID;
	private String InvoiceHeader;
	/**
	 * The five buyer fields are free text. This class checks neither their format nor whether they
	 * are filled.
	 */
	private String InvoiceTaxNo;
	private String InvoiceBuyerAddress;
	private String InvoiceBuyerPhone;
	private String InvoiceBuyerBank;
	private String InvoiceBuyerAccount;

	public long getInvoiceHeaderID() {
		return InvoiceHeaderID;
	}

	public String getInvoiceHeader() {
		return InvoiceHeader;
	}

	public void setInvoiceHeader(String invoiceHeader) {
		InvoiceHeader = invoiceHeader;
	}

	public String getInvoiceTaxNo() {
		return InvoiceTaxNo;
	}

	public void setInvoiceTaxNo(String invoiceTaxNo) {
		InvoiceTaxNo = invoiceTaxNo;
	}

	public String getInvoiceBuyerAddress() {
		return InvoiceBuyerAddress;
	}

	public void setInvoiceBuyerAddress(String invoiceBuyerAddress) {
		InvoiceBuyerAddress = invoiceBuyerAddress;
	}

	public String getInvoiceBuyerPhone() {
		return InvoiceBuyerPhone;
	}

	public void setInvoiceBuyerPhone(String invoiceBuyerPhone) {
		InvoiceBuyerPhone = invoiceBuyerPhone;
	}

	public String getInvoiceBuyerBank() {
		return InvoiceBuyerBank;
	}

	public void setInvoiceBuyerBank(String invoiceBuyerBank) {
		InvoiceBuyerBank = invoiceBuyerBank;
	}

	public String getInvoiceBuyerAccount() {
		return InvoiceBuyerAccount;
	}

	public void setInvoiceBuyerAccount(String invoiceBuyerAccount) {
		InvoiceBuyerAccount = invoiceBuyerAccount;
	}
}
