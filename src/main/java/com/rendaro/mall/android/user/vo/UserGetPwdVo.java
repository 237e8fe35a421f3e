package com.rendaro.mall.android.user.vo;

/**
 * 注册结果: the account and password to log in with, and Count, which tells the login page
 * which profile steps are still to fill.
 */
public class UserGetPwdVo {

	private String UserID;
	private String Password;
	private int Count;

	public String getUserID() {
		return UserID;
	}

	public String getPassword() {
		return Password;
	}

	public int getCount() {
		return Count;
	}
}
