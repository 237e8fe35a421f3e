package com.rendaro.mall.android.common;

/**
 * 错误码: the text shown for a server Code when the reply carries no Message.
 */
public class ErrorCode {

	public static String getErrorMsgByCode(int code) {
		switch (code) {
		case 1:
			return "操作成功";
		case 0:
			return "操作失败";
		case -1:
			return "系统繁忙，请稍后再试";
		case -2:
			return "登录已失效，请重新登录";
		default:
			return "请求失败(" + code + ")";
		}
	}
}
