package com.rendaro.mall.android.user.vo;

/**
 * 发票配置 ("Table1" of the invoice header list). IsElectronicInvoice "1" means electronic.
 */
public class UserInvoiceConfig {

	private String IsElectronicInvoice;
	private String LastUsedEmail;

	public String getIsElectronicInvoice() {
		return IsElectronicInvoice;
	}

	public String getLastUsedEmail() {
		return LastUsedEmail;
	}
}
