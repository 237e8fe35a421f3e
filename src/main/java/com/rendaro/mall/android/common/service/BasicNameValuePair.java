/*
 * Holds a mutable name and value for the NameValuePair interface, and either part can be replaced
 * at any time through its setter.
 */
package com.rendaro.mall.android.common.service;

/**
 * One form field of a post request.
 */
public class BasicNameValuePair implements NameValuePair {

	private String name;
	private String value;

	public BasicNameValuePair(String name, String value) {
		this.name = name;
		this.value = value;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getValue() {
		return value;
	}

	@Override
	public void setName(String value) {
		this.name = value;
	}

	@Override
	public void setValue(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		// Joins the parts without escaping, so name "a" and value "b c" give "a=b c", and a null
		// part prints as "null".
		return name + "=" + value;
	}
}
