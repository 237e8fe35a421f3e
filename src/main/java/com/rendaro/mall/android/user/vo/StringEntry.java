package com.rendaro.mall.android.user.vo;

/**
 * A text with an int state, for the pick lists of StringSelectItemView: 1 checked, 0 not
 * checked, 2 not checkable.
 */
public class StringEntry {

	private String key;
	private int value;

	public StringEntry(String key, int value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}
}
