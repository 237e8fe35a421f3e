package com.rendaro.mall.android.user.service;

import com.rendaro.mall.android.user.vo.CommentSearchParameter;

/**
 * Save and list each report to their own listener, which has to be set before calling save or
 * getList, or the result is dropped.
 */
public interface CustomerCommentService {
	/**
	 * 设置保存评论回调
	 * 
	 * @param mCallBackListener
	 */
	void setSaveCallBackListener(CustomerCommentServiceSaveCallBackListener mCallBackListener);

	/**
	 * 设置评论列表回调
	 * 
	 * @param getListCallBackListener
	 */
	void setCustomerCommentServiceGetListCallBackListener(
			CustomerCommentServiceGetListCallBackListener getListCallBackListener);

	/**
	 * 评论
	 * 
	 * @param orderCode
	 * @param orderItemID
	 * @param productVariantID
	 * @param level
	 * @param comment
	 */
	void save(String orderCode, long orderItemID, long productVariantID, int level, String comment);

	/**
	 * 获取评论列表
	 * 
	 * @param parameter
	 */
	void getList(CommentSearchParameter parameter);
}
