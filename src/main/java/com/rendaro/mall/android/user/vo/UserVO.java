/*
 * Holds one user: login input, account IDs, profile, grade, discount rate, points, avatar and
 * membership flags. The login input and the editable profile fields have setters. UserID,
 * CustomerID, Name, Identity, IsBinding and IsBrandClubMember have getters only, so they keep
 * whatever a reply put there. Being Serializable lets the whole user be stored or passed on as one
 * value.
 */
package com.rendaro.mall.android.user.vo;

import java.io.Serializable;

/**
 * 用户. The login request sends UserName, UserPsw, VerificationCode, MobilePhone and LoginType;
 * the login and user info replies fill the rest.
 */
public class UserVO implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Both IDs are longs with no initializer, so they are 0 until a reply fills them.
	 */
	private long UserID;
	private long CustomerID;
	private String UserName;
	private String UserPsw;
	private String VerificationCode;
	private String LoginType;
	private String MobilePhone;
	private String Name;
	private String NickName;
	private String SexID;
	private String Birthday;
	/**
	 * An int rather than a boolean, so it is tested against numbers. It has a setter, so its value
	 * can be changed locally.
	 */
	private int IsBirthdayEdit;
	private String CustomerGrade;
	/**
	 * A float, so values such as 0.1 are not exact. Rounding matters if the rate is used in money
	 * sums.
	 */
	private float DiscountRate;
	private long EarnedPoints;
	private String HeaderPicContent;
	private String Identity;
	/**
	 * The two membership flags use different types. IsBinding is a boolean read by isIsBinding,
	 * while IsBrandClubMember is an int read by getIsBrandClubMember.
	 */
	private boolean IsBinding;
	private int IsBrandClubMember;

	public long getUserID() {
		return UserID;
	}

	public long getCustomerID() {
		return CustomerID;
	}

	public String getUserName() {
		return UserName;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}

	public String getUserPsw() {
		return UserPsw;
	}

	public void setUserPsw(String userPsw) {
		UserPsw = userPsw;
	}

	public String getVerificationCode() {
		return VerificationCode;
	}

	public void setVerificationCode(String verificationCode) {
		VerificationCode = verificationCode;
	}

	public String getLoginType() {
		return LoginType;
	}

	public void setLoginType(String loginType) {
		LoginType = loginType;
	}

	public String getMobilePhone() {
		return MobilePhone;
	}

	public void setMobilePhone(String mobilePhone) {
		MobilePhone = mobilePhone;
	}

	public String getName() {
		return Name;
	}

	public String getNickName() {
		return NickName;
	}

	public void setNickName(String nickName) {
		NickName = nickName;
	}

	public String getSexID() {
		return SexID;
	}

	public void setSexID(String sexID) {
		SexID = sexID;
	}

	public String getBirthday() {
		return Birthday;
	}

	public void setBirthday(String birthday) {
		Birthday = birthday;
	}

	public int getIsBirthdayEdit() {
		return IsBirthdayEdit;
	}

	public void setIsBirthdayEdit(int isBirthdayEdit) {
		IsBirthdayEdit = isBirthdayEdit;
	}

	public String getCustomerGrade() {
		return CustomerGrade;
	}

	public void setCustomerGrade(String customerGrade) {
		CustomerGrade = customerGrade;
	}

	public float getDiscountRate() {
		return DiscountRate;
	}

	public void setDiscountRate(float discountRate) {
		DiscountRate = discountRate;
	}

	public long getEarnedPoints() {
		return EarnedPoints;
	}

	public void setEarnedPoints(long earnedPoints) {
		EarnedPoints = earnedPoints;
	}

	public String getHeaderPicContent() {
		return HeaderPicContent;
	}

	public void setHeaderPicContent(String headerPicContent) {
		HeaderPicContent = headerPicContent;
	}

	public String getIdentity() {
		return Identity;
	}

	public boolean isIsBinding() {
		return IsBinding;
	}

	public int getIsBrandClubMember() {
		return IsBrandClubMember;
	}
}
