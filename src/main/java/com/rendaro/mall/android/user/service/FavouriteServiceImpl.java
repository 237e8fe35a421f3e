/*
 * Sends favourite-list and favourite-update requests to the mall server and turns each raw reply
 * into a typed result for a listener the caller registers. Each request method creates its own
 * AjaxUtilImpl, installs an anonymous callback, builds form pairs and posts them. The callback
 * reads the listener field of this object only when the reply arrives, so the listener set at that
 * moment is the one notified. The list request reports to the list listener, and both update
 * requests share the update listener; with no listener registered, replies are dropped.
 */
package com.rendaro.mall.android.user.service;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.rendaro.mall.android.common.AppConstant;
import com.rendaro.mall.android.common.service.AjaxUtil;
import com.rendaro.mall.android.common.service.AjaxUtilCallBackListener;
import com.rendaro.mall.android.common.service.AjaxUtilImpl;
import com.rendaro.mall.android.common.service.BasicNameValuePair;
import com.rendaro.mall.android.common.service.NameValuePair;
import com.rendaro.mall.android.common.service.exception.ServiceException;
import com.rendaro.mall.android.common.service.vo.ErrorVO;
import com.rendaro.mall.android.common.vo.ResultBusinessVO;
import com.rendaro.mall.android.common.vo.ResultVO;
import com.rendaro.mall.android.user.vo.MyFavoriteListPagerVO;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class FavouriteServiceImpl implements FavouriteService {

	/**
	 * Read when the reply arrives, not when the request is made; null means list replies,
	 * successes and failures alike, are ignored.
	 */
	FavouriteServiceGetListCallBackListener getListCallBackListener;

	/**
	 * 获取我的收藏列表
	 */
	private static final String urlGetList = AppConstant.SERVIC_URL
			+ "myfavorite/MyFavoriteList.ashx";
	/**
	 * Endpoint used by update, which sends the flag under the key favoriteID.
	 */
	private static final String urlUpdate = AppConstant.SERVIC_URL
			+ "myfavorite/MyFavoriteUpdate.ashx";
	/**
	 * Endpoint used by favoriteUpdate_V1, which sends the flag under IsFavorite together with a
	 * retail price.
	 */
	private static final String urlFavoriteUpdate = AppConstant.SERVIC_URL
			+ "myfavorite/MyFavoriteUpdate_V1.ashx";

	@Override
	public void setFavouriteServiceGetListCallBackListener(
			FavouriteServiceGetListCallBackListener listener) {
		this.getListCallBackListener = listener;
	}

	/**
	 * Shared by update and favoriteUpdate_V1, so one listener receives results from both; null
	 * drops those replies.
	 */
	FavouriteServiceUpdateCallBackListener updateCallBackListener;

	@Override
	public void setFavouriteServiceUpdateCallBackListener(
			FavouriteServiceUpdateCallBackListener listener) {
		this.updateCallBackListener = listener;
	}

	/**
	 * 分页获取收藏商品列表
	 * 
	 * @param pageSize
	 * @param pageIndex
	 * @param pageCount
	 */
	@Override
	public void getList(long pageSize, long pageIndex, long pageCount) {
		// A fresh instance per call, so each request's callback is bound to its own AjaxUtil.
		AjaxUtil ajax = new AjaxUtilImpl();
		ajax.setAjaxUtilCallBackListener(new AjaxUtilCallBackListener() {

			@Override
			public void onSuccess(ResultVO resultVO) {
				if (getListCallBackListener != null) {
					// Building the result and calling the listener's OnSuccess both sit inside
					// this try, so a Gson parse error, or an exception thrown by the listener's
					// own OnSuccess, becomes an OnFailure call with exception type CommonException
					// and the exception's message.
					try {

						ResultBusinessVO<MyFavoriteListPagerVO> resultBusinessVO = new ResultBusinessVO<MyFavoriteListPagerVO>();
						resultBusinessVO.setCode(resultVO.getCode());
						resultBusinessVO.setMsg(resultVO.getMessage());

						JsonObject obj = resultVO.getData();
						// The TypeToken gives Gson the target type for the data object; if the
						// reply has no data object, fromJson on a null element yields null data
						// rather than an error.
						Type type = new TypeToken<MyFavoriteListPagerVO>() {
						}.getType();
						MyFavoriteListPagerVO e = AppConstant.GSON.fromJson(obj, type);
						resultBusinessVO.setData(e);

						// The reply's code and message are passed through unchanged; this method
						// does not inspect the code before reporting success.
						getListCallBackListener.OnSuccess(resultBusinessVO);
					} catch (Exception e) {
						e.printStackTrace();
						ErrorVO errorvo = new ErrorVO();
						errorvo.setErrormessage(e.getMessage());
						errorvo.setExceptiontype("CommonException");
						getListCallBackListener.OnFailure(new ServiceException(
								errorvo));
					}
				}
			}

			@Override
			public void onFailure(ServiceException error) {
				// Errors reported by AjaxUtil are forwarded as they are, without wrapping.
				if (getListCallBackListener != null) {
					getListCallBackListener.OnFailure(error);
				}
			}
		});

		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("pageSize", String.valueOf(pageSize)));
		pairs.add(new BasicNameValuePair("pageIndex", String.valueOf(pageIndex)));
		// Keys go out exactly as spelled, including the capital P in PageCount.
		pairs.add(new BasicNameValuePair("PageCount", String
				.valueOf(pageCount)));

		ajax.post(urlGetList, pairs);
	}

	@Override
	public void update(long productVariantID, int favoriteID) {

		AjaxUtil ajax = new AjaxUtilImpl();
		ajax.setAjaxUtilCallBackListener(new AjaxUtilCallBackListener() {

			@Override
			public void onSuccess(ResultVO resultVO) {
				if (updateCallBackListener != null) {
					try {

						ResultBusinessVO<Boolean> resultBusinessVO = new ResultBusinessVO<Boolean>();
						resultBusinessVO.setCode(resultVO.getCode());
						resultBusinessVO.setMsg(resultVO.getMessage());

						// The success data comes from the request argument, not from the reply:
						// favoriteID 1 gives true, while 0, 2 or any other value gives false, so
						// the listener learns which state was requested.
						boolean b = favoriteID == 1 ? true : false;
						resultBusinessVO.setData(b);

						updateCallBackListener.onSuccess(resultBusinessVO);
					} catch (Exception e) {
						e.printStackTrace();
						ErrorVO errorvo = new ErrorVO();
						errorvo.setErrormessage(e.getMessage());
						errorvo.setExceptiontype("CommonException");
						updateCallBackListener.onFailure(new ServiceException(
								errorvo));
					}
				}
			}

			@Override
			public void onFailure(ServiceException error) {
				if (updateCallBackListener != null) {
					updateCallBackListener.onFailure(error);
				}
			}
		});

		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("productVariantID", String
				.valueOf(productVariantID)));
		pairs.add(new BasicNameValuePair("favoriteID", String
				.valueOf(favoriteID)));
		// The platform value is fixed to Android for every update request.
		pairs.add(new BasicNameValuePair("platForm", "Android"));
		ajax.post(urlUpdate, pairs);
	}
	
	/**
	 * Same flow as update, but it posts to the V1 endpoint, names the flag IsFavorite and adds
	 * RetailPrice; results go to the same update listener.
	 */
	public void favoriteUpdate_V1(long productVariantID, int favoriteID,String retailPrice) {

		AjaxUtil ajax = new AjaxUtilImpl();
		ajax.setAjaxUtilCallBackListener(new AjaxUtilCallBackListener() {

			@Override
			public void onSuccess(ResultVO resultVO) {
				if (updateCallBackListener != null) {
					try {

						ResultBusinessVO<Boolean> resultBusinessVO = new ResultBusinessVO<Boolean>();
						resultBusinessVO.setCode(resultVO.getCode());
						resultBusinessVO.setMsg(resultVO.getMessage());

						// As in update, this is true only when favoriteID is 1; the parameter is
						// effectively final, which lets the anonymous callback read it.
						boolean b = favoriteID == 1 ? true : false;
						resultBusinessVO.setData(b);

						updateCallBackListener.onSuccess(resultBusinessVO);
					} catch (Exception e) {
						e.printStackTrace();
						ErrorVO errorvo = new ErrorVO();
						errorvo.setErrormessage(e.getMessage());
						errorvo.setExceptiontype("CommonException");
						updateCallBackListener.onFailure(new ServiceException(
								errorvo));
					}
				}
			}

			@Override
			public void onFailure(ServiceException error) {
				if (updateCallBackListener != null) {
					updateCallBackListener.onFailure(error);
				}
			}
		});

		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("productVariantID", String
				.valueOf(productVariantID)));
		pairs.add(new BasicNameValuePair("IsFavorite", String
				.valueOf(favoriteID)));
		// String.valueOf on a String argument resolves to valueOf(Object), so a null retailPrice
		// is sent as the text "null".
		pairs.add(new BasicNameValuePair("RetailPrice", String
				.valueOf(retailPrice)));
		pairs.add(new BasicNameValuePair("platForm", "Android"));
		ajax.post(urlFavoriteUpdate, pairs);
	}
	
}
