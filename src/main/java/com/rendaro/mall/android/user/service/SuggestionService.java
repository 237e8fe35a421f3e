/*
 * Contract for sending a SuggestionVO, with the outcome reported to one
 * UserNoParamsCallBackListener.
 */
package com.rendaro.mall.android.user.service;

import com.rendaro.mall.android.user.vo.SuggestionVO;

public interface SuggestionService
{
	public void sendSuggestion(SuggestionVO vo);
	public void setSuggestionServiceCallBackListener(UserNoParamsCallBackListener listener);
}
