/*
 * Holds the delivery state of one order: a status code and name, an estimated time, the courier's
 * name and phone, and three coordinates for the store, the courier and the customer. All fields
 * are strings with getters only, so the values stay as received.
 */
package com.rendaro.mall.android.user.vo;

import java.io.Serializable;

/**
 * 配送状态: the current delivery state of an order (the "Table1" row of the logistics reply).
 * Coordinates come as "longitude,latitude" text.
 */
public class OrdersLogistics2 implements Serializable {

	private static final long serialVersionUID = 1L;

	private String StatusCode;
	private String StatusName;
	private String EstimatedDeliveryTime;
	private String EmployeeName;
	private String EmployeePhone;
	/**
	 * Each coordinate must be split on the comma and parsed before it can be placed on a map. A
	 * null value has nothing to split.
	 */
	private String DepartmentCoordinate;
	private String EmployeeCoordinate;
	private String CustomerCoordinate;

	public String getStatusCode() {
		return StatusCode;
	}

	public String getStatusName() {
		return StatusName;
	}

	public String getEstimatedDeliveryTime() {
		return EstimatedDeliveryTime;
	}

	public String getEmployeeName() {
		return EmployeeName;
	}

	public String getEmployeePhone() {
		return EmployeePhone;
	}

	public String getDepartmentCoordinate() {
		return DepartmentCoordinate;
	}

	public String getEmployeeCoordinate() {
		return EmployeeCoordinate;
	}

	public String getCustomerCoordinate() {
		return CustomerCoordinate;
	}
}
