/*
 * Requests message-and-code data and delivers it to the registered listener.
 */
package com.rendaro.mall.android.home.service;

public interface CodeMessageService {

	void setCodeMessageCallBackListener(CodeMessageCallBackListener listener);

	void getMessageAndCode();

}
