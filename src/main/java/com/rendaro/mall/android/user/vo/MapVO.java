/*
 * Carries one store's details (ID, name, address, contact name and phone, coordinates, distance
 * and image path) as plain fields with getters and setters. It implements Serializable without an
 * explicit serialVersionUID, so the JVM computes the stream ID from the class shape. Adding or
 * removing members changes that ID.
 */
package com.rendaro.mall.android.user.vo;

import java.io.Serializable;

/**
 * 门店信息VO
 */
public class MapVO  implements Serializable {

	private long DepartmentID;

	private String DepartmentName;

	private String Address;

	private String ContactName;

	private String OfficePhone;

	/**
	 * Longitude and latitude are separate doubles, and nothing here checks their ranges or that
	 * both are set.
	 */
	private double Longitude;

	private double Latitude;

	/**
	 * Distance is a whole-number long, so any fractional value must be rounded or truncated before
	 * it is set.
	 */
	private long Distance;
	private String ImagePath;
	public long getDepartmentID() {
		return DepartmentID;
	}

	public void setDepartmentID(long departmentID) {
		DepartmentID = departmentID;
	}

	public String getDepartmentName() {
		return DepartmentName;
	}

	public void setDepartmentName(String departmentName) {
		DepartmentName = departmentName;
	}

	public String getAddress() {
		return Address;
	}

	public void setAddress(String address) {
		Address = address;
	}

	public String getContactName() {
		return ContactName;
	}

	public void setContactName(String contactName) {
		ContactName = contactName;
	}

	public String getOfficePhone() {
		return OfficePhone;
	}

	public void setOfficePhone(String officePhone) {
		OfficePhone = officePhone;
	}

	public double getLongitude() {
		return Longitude;
	}

	public void setLongitude(double longitude) {
		Longitude = longitude;
	}

	public double getLatitude() {
		return Latitude;
	}

	public void setLatitude(double latitude) {
		Latitude = latitude;
	}

	public long getDistance() {
		return Distance;
	}

	public void setDistance(long distance) {
		Distance = distance;
	}
	public String getImagePath() {
		return ImagePath;
	}
	public void setImagePath(String imagePath) {
		ImagePath = imagePath;
	}
}
