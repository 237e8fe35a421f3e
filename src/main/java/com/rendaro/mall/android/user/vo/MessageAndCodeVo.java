/*
 * Pairs an integer result code with a message string, both plain fields read and written through
 * accessors.
 */
package com.rendaro.mall.android.user.vo;

public class MessageAndCodeVo {
	private int Code;
	private String Message;
	public int getCode() {
		return Code;
	}
	public void setCode(int code) {
		Code = code;
	}
	public String getMessage() {
		return Message;
	}
	public void setMessage(String message) {
		Message = message;
	}
	
}
