package com.rendaro.mall.android.user.service;

/**
 * 收藏服务
 */
public interface FavouriteService {

	/**
	 * 获取列表
	 * 
	 * @param pageSize
	 * @param pageIndex
	 * @param pageCount
	 */
	void getList(long pageSize, long pageIndex, long pageCount);

	/**
	 * 设置收藏操作回调
	 * 
	 * @param favouriteServiceUpdateCallBackListener
	 */
	void setFavouriteServiceUpdateCallBackListener(
			FavouriteServiceUpdateCallBackListener favouriteServiceUpdateCallBackListener);

	/**
	 * 设置收藏列表回调
	 * 
	 * @param favouriteServiceGetListCallBackListener
	 */
	void setFavouriteServiceGetListCallBackListener(
			FavouriteServiceGetListCallBackListener favouriteServiceGetListCallBackListener);

	/**
	 * @param productVariantID
	 *            商品包装ID
	 * @param state
	 *            0取消收藏 1收藏
	 */
	void update(long productVariantID, int state);
}
