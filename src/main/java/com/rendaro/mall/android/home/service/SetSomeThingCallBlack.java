/*
 * A single no-argument callback run after an asynchronous step such as setCityList.
 */
package com.rendaro.mall.android.home.service;

public interface SetSomeThingCallBlack {

	void doSomeThing();
}
