/*
 * Holds one delivery address: the owner IDs, receiver name and phone, city code and name, the
 * address parts and the coordinates as text. Every field has both a getter and a setter, so any
 * part can be changed in place after the address is read. The class is Serializable, so a whole
 * address, coordinates included, can be handed on as one value.
 */
package com.rendaro.mall.android.user.vo;

import java.io.Serializable;

/**
 * 收货地址. Latitude and longitude are kept as text, as the server sends them.
 */
public class CustomerAddressVO implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * A long with no initializer, so it is 0 until setID is called or a reply fills it.
	 */
	private long ID;
	private long UserID;
	private long CustomerID;
	private String CustomerName;
	private String CustomerPhone;
	private String CityCode;
	private String CityName;
	/**
	 * AddressHeader, Address and AddressAdditionalInfo are three separate strings. This class
	 * never joins them, so whatever shows a full address must do that itself.
	 */
	private String AddressHeader;
	private String Address;
	private String AddressAdditionalInfo;
	/**
	 * Kept as strings, so a caller must parse them to numbers before any map or distance use. An
	 * empty or malformed value will not parse.
	 */
	private String Latitude;
	private String Longitude;

	public long getID() {
		return ID;
	}

	public void setID(long id) {
		ID = id;
	}

	public long getUserID() {
		return UserID;
	}

	public void setUserID(long userID) {
		UserID = userID;
	}

	public long getCustomerID() {
		return CustomerID;
	}

	public void setCustomerID(long customerID) {
		CustomerID = customerID;
	}

	public String getCustomerName() {
		return CustomerName;
	}

	public void setCustomerName(String customerName) {
		CustomerName = customerName;
	}

	public String getCustomerPhone() {
		return CustomerPhone;
	}

	public void setCustomerPhone(String customerPhone) {
		CustomerPhone = customerPhone;
	}

	public String getCityCode() {
		return CityCode;
	}

	public void setCityCode(String cityCode) {
		CityCode = cityCode;
	}

	public String getCityName() {
		return CityName;
	}

	public void setCityName(String cityName) {
		CityName = cityName;
	}

	public String getAddressHeader() {
		return AddressHeader;
	}

	public void setAddressHeader(String addressHeader) {
		AddressHeader = addressHeader;
	}

	public String getAddress() {
		return Address;
	}

	public void setAddress(String address) {
		Address = address;
	}

	public String getAddressAdditionalInfo() {
		return AddressAdditionalInfo;
	}

	public void setAddressAdditionalInfo(String addressAdditionalInfo) {
		AddressAdditionalInfo = addressAdditionalInfo;
	}

	public String getLatitude() {
		return Latitude;
	}

	public void setLatitude(String latitude) {
		Latitude = latitude;
	}

	public String getLongitude() {
		return Longitude;
	}

	public void setLongitude(String longitude) {
		Longitude = longitude;
	}
}
