package com.rendaro.mall.android.common.service.vo;

import java.io.Serializable;

/**
 * What went wrong in a service call: carried to the listener's onFailure by a ServiceException.
 */
public class ErrorVO implements Serializable {

	private String code;
	private String errormessage;
	private String exceptiontype;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getErrormessage() {
		return errormessage;
	}

	public void setErrormessage(String errormessage) {
		this.errormessage = errormessage;
	}

	public String getExceptiontype() {
		return exceptiontype;
	}

	public void setExceptiontype(String exceptiontype) {
		this.exceptiontype = exceptiontype;
	}
}
