/*
 * Delivers a MessageAndCodeVo result; only a success callback is declared.
 */
package com.rendaro.mall.android.home.service;

import com.rendaro.mall.android.user.vo.MessageAndCodeVo;

public interface CodeMessageCallBackListener {

	void onSuccess(MessageAndCodeVo data);

}
