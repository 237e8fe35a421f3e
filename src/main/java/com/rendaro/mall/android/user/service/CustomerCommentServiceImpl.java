/*
 * Saves a customer comment and fetches paged comment lists over HTTP, delivering results to two
 * separate listeners set through the setters. Each call creates its own AjaxUtilImpl, registers a
 * callback that converts the ResultVO, then posts form parameters. Responses that arrive while the
 * matching listener is null are dropped. The list path builds a CustomerCommentListPagerVO from
 * the paging counters and the "DataSet"/"Table" rows, rewriting each row's date and filling empty
 * nicknames before delivery. Conversion errors become a ServiceException typed "CommonException"
 * and go to OnFailure.
 */
package com.rendaro.mall.android.user.service;

import android.text.TextUtils;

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
import com.rendaro.mall.android.user.vo.CommentSearchParameter;
import com.rendaro.mall.android.user.vo.CustomerCommentListPagerVO;
import com.rendaro.mall.android.user.vo.CustomerCommentVO;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CustomerCommentServiceImpl implements CustomerCommentService {

	private static final String urlSave = AppConstant.SERVIC_URL + "UserCenter/SaveCustomerComment.ashx";// 保存
	private static final String urlGetList = AppConstant.SERVIC_URL + "Product/GetProductCommentList.ashx";// 列表

	/**
	 * Each listener is read when a response arrives, so one set after calling save or getList
	 * still receives that call's result.
	 */
	CustomerCommentServiceSaveCallBackListener saveCallBackListener;
	CustomerCommentServiceGetListCallBackListener getListCallBackListener;

	/**
	 * The first pattern reads CreatedDate as sent by the server, with a literal T between date and
	 * time. The second is the display form, which drops the seconds and puts a space where the T
	 * was. Both are instance fields reused by every list response of this object.
	 */
	SimpleDateFormat sdFormatT = new SimpleDateFormat("yy-MM-dd'T'HH:mm:ss");
	SimpleDateFormat sdFormatMMDDhhmm = new SimpleDateFormat("yy-MM-dd HH:mm");

	@Override
	public void setSaveCallBackListener(CustomerCommentServiceSaveCallBackListener mCallBackListener) {
		this.saveCallBackListener = mCallBackListener;
	}

	@Override
	public void setCustomerCommentServiceGetListCallBackListener(
			CustomerCommentServiceGetListCallBackListener getListCallBackListener) {
		this.getListCallBackListener = getListCallBackListener;
	}

	@Override
	public void save(String orderCode, long orderItemID, long productVariantID, int level, String comment) {
		AjaxUtil ajaxutil = new AjaxUtilImpl();
		ajaxutil.setAjaxUtilCallBackListener(new AjaxUtilCallBackListener() {

			@Override
			public void onSuccess(ResultVO result) {
				if (saveCallBackListener != null) {
					try {
						ResultBusinessVO<Boolean> vo = new ResultBusinessVO<Boolean>();
						vo.setCode(result.getCode());
						// The data is filled from vo.isSuccess() once the response code has been
						// copied in. Nothing from the response data object is read.
						vo.setData(vo.isSuccess());
						vo.setMsg(result.getMessage());
						// OnSuccess runs inside the try, so an exception thrown by the listener
						// itself is turned into a call to its OnFailure.
						saveCallBackListener.OnSuccess(vo);
					} catch (Exception e) {
						// 异常处理
						e.printStackTrace();
						ErrorVO error = new ErrorVO();
						error.setErrormessage(e.getMessage());
						error.setExceptiontype("CommonException");
						saveCallBackListener.OnFailure(new ServiceException(error));
					}
				}
			}

			@Override
			public void onFailure(ServiceException error) {
				if (saveCallBackListener != null) {
					saveCallBackListener.OnFailure(error);
				}
			}
		});
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// OrderCode and Comment are passed as given, without String.valueOf, while the ids and the
		// level go as decimal text.
		params.add(new BasicNameValuePair("OrderCode", orderCode));
		params.add(new BasicNameValuePair("OrderItemID", String.valueOf(orderItemID)));
		params.add(new BasicNameValuePair("ProductVariantID", String.valueOf(productVariantID)));
		params.add(new BasicNameValuePair("Level", String.valueOf(level)));
		params.add(new BasicNameValuePair("Comment", comment));
		ajaxutil.post(urlSave, params);

	}

	@Override
	public void getList(CommentSearchParameter parameter) {
		AjaxUtil ajaxutil = new AjaxUtilImpl();
		ajaxutil.setAjaxUtilCallBackListener(new AjaxUtilCallBackListener() {

			@Override
			public void onSuccess(ResultVO result) {
				if (getListCallBackListener != null) {
					try {
						ResultBusinessVO<CustomerCommentListPagerVO> vo = new ResultBusinessVO<CustomerCommentListPagerVO>();
						vo.setCode(result.getCode());
						vo.setMsg(result.getMessage());
						JsonObject data = result.getData();
						CustomerCommentListPagerVO pager = new CustomerCommentListPagerVO();
						// Each paging counter is copied only when its key is present; a missing
						// key leaves the pager's default value. A present but non-numeric value
						// makes getAsInt throw, which fails the whole response.
						if (data.has("RecordCount")) {
							pager.setRecordCount(data.get("RecordCount").getAsInt());
						}

						if (data.has("PageCount")) {
							pager.setPageCount(data.get("PageCount").getAsInt());
						}

						if (data.has("PageIndex")) {
							pager.setPageIndex(data.get("PageIndex").getAsInt());
						}

						if (data.has("PageSize")) {
							pager.setPageSize(data.get("PageSize").getAsInt());
						}
						// DataSet is required. When it is missing, get returns null and
						// getAsJsonObject throws, which the catch reports as OnFailure.
						JsonObject dataSet = data.get("DataSet").getAsJsonObject();
						Type listType = new TypeToken<List<CustomerCommentVO>>() {
						}.getType();
						List<CustomerCommentVO> list = (List<CustomerCommentVO>) AppConstant.GSON.fromJson(dataSet.get("Table"),
								listType);
						// 时间格式转换，并处理昵称与回复
						for (CustomerCommentVO item : list) {
							String timeString = item.getCreatedDate();
							if (timeString != null) {
								// A CreatedDate that does not match the input pattern makes parse
								// throw, so one malformed row fails the entire list instead of
								// being skipped. A null date stays null.
								Date time = sdFormatT.parse(timeString);
								timeString = sdFormatMMDDhhmm.format(time);
							}
							item.setCreatedDate(timeString);
							// Null or empty nicknames are replaced by a fixed placeholder name, so
							// every row shows one.
							if (TextUtils.isEmpty(item.getNickName())) {
								item.setNickName("匿名用户");
							}
							if (item.getParentCommentID() == 0) {
								for (CustomerCommentVO vo1 : list) {
									if (vo1.getCommentID() == item.getParentCommentID()) {
										vo1.setReplyComment(item.getReplyComment());
										break;
									}
								}
							}
						}

						// The pager holds the same list Gson produced, with the rows changed in
						// place by the loop above.
						pager.setList(list);
						vo.setData(pager);
						getListCallBackListener.OnSuccess(vo);
					} catch (Exception e) {
						// 异常处理
						e.printStackTrace();
						ErrorVO error = new ErrorVO();
						error.setErrormessage(e.getMessage());
						error.setExceptiontype("CommonException");
						getListCallBackListener.OnFailure(new ServiceException(error));
					}
				}
			}

			@Override
			public void onFailure(ServiceException error) {
				if (getListCallBackListener != null) {
					getListCallBackListener.OnFailure(error);
				}
			}
		});

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// OrderCode is sent only when it is non-empty, and each id only when it is greater than
		// zero, so 0 means no filter on it. A null parameter throws here, before any request is
		// posted.
		if (!TextUtils.isEmpty(parameter.getOrderCode())) {
			params.add(new BasicNameValuePair("OrderCode", parameter.getOrderCode()));
		}

		if (parameter.getOrderItemID() > 0) {
			params.add(new BasicNameValuePair("OrderItemID", String.valueOf(parameter.getOrderItemID())));
		}

		if (parameter.getProductVariantID() > 0) {
			params.add(new BasicNameValuePair("ProductVariantID", String.valueOf(parameter.getProductVariantID())));
		}
		// Paging values and isAll=1 are sent on every call, whatever filters were added.
		params.add(new BasicNameValuePair("PageIndex", String.valueOf(parameter.getPageIndex())));
		params.add(new BasicNameValuePair("PageSize", String.valueOf(parameter.getPageSize())));
		params.add(new BasicNameValuePair("isAll", "1"));
		ajaxutil.post(urlGetList, params);

	}
}
