/*
 * Talks to the order-center endpoints to list orders, load one order, cancel an order and delete
 * one, each time posting form pairs through a new AjaxUtilImpl. Each reply becomes a
 * ResultBusinessVO that carries the server's code and message, with data filled only for a
 * successful reply, and goes to the listener field for that call. A parse error or a throw from
 * the listener's onSuccess goes through commonError to the same listener's failure method. Cancel
 * and delete also hand back the row item and view they were given, so the caller can update that
 * row.
 */
package com.rendaro.mall.android.user.service;

import android.text.TextUtils;
import android.view.View;

import com.google.gson.JsonArray;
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
import com.rendaro.mall.android.common.vo.PaySwitch;
import com.rendaro.mall.android.common.vo.ResultBusinessVO;
import com.rendaro.mall.android.common.vo.ResultVO;
import com.rendaro.mall.android.user.vo.ClubProd;
import com.rendaro.mall.android.user.vo.ClubProdeDetails;
import com.rendaro.mall.android.user.vo.MyOrderItemNum;
import com.rendaro.mall.android.user.vo.OrderCancelParaVO;
import com.rendaro.mall.android.user.vo.OrdersDetailProductVO;
import com.rendaro.mall.android.user.vo.OrdersDetailVO;
import com.rendaro.mall.android.user.vo.OrdersListPagerVO;
import com.rendaro.mall.android.user.vo.OrdersProductVO;
import com.rendaro.mall.android.user.vo.OrdersSearchParameter;
import com.rendaro.mall.android.user.vo.OrdersVO;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 订单服务: order list, order detail, cancel and delete. Each listener is read when the response
 * arrives, so a listener set in between gets it, and with none set the result is dropped.
 */
public class OrdersServiceImpl implements OrdersService {

	/**
	 * All four endpoints hang off AppConstant.SERVIC_URL.
	 */
	private static final String urlGetList = AppConstant.SERVIC_URL
			+ "OrderCenter/GetOrderList.ashx";
	private static final String urlGetDetail = AppConstant.SERVIC_URL
			+ "OrderCenter/GetOrderDetail.ashx";
	private static final String urlCancelOrder = AppConstant.SERVIC_URL
			+ "OrderCenter/CancelOrder.ashx";
	private static final String urlDeleteOrder = AppConstant.SERVIC_URL
			+ "OrderCenter/DeleteOrder.ashx";

	/**
	 * One listener per kind of call, shared by every request of that kind made on this instance.
	 */
	OrdersServiceGetListCallBackListener getListCallBackListener;
	OrdersServiceGetDetailCallBackListener getDetailCallBackListener;
	OrderDeleteCallBackListener deleteCallBackListener;
	OrderCancelCallBackListener cancelCallBackListener;

	/**
	 * Every callback checks for null first, so clearing a listener makes later replies of that
	 * kind vanish.
	 */
	@Override
	public void setOrdersServiceGetListCallBackListener(
			OrdersServiceGetListCallBackListener ordersServiceGetListCallBackListener) {
		this.getListCallBackListener = ordersServiceGetListCallBackListener;
	}

	@Override
	public void setOrdersServiceGetDetailCallBackListener(
			OrdersServiceGetDetailCallBackListener ordersServiceGetDetailCallBackListener) {
		this.getDetailCallBackListener = ordersServiceGetDetailCallBackListener;
	}

	@Override
	public void setDeleteOrderCallBackListener(OrderDeleteCallBackListener orderDeleteCallBackListener) {
		this.deleteCallBackListener = orderDeleteCallBackListener;
	}

	@Override
	public void setCancelOrderCallBackListener(OrderCancelCallBackListener orderCancelCallBackListener) {
		this.cancelCallBackListener = orderCancelCallBackListener;
	}

	/**
	 * The reply data holds the paging counts and a DataSet: Table the orders of the page, Table1
	 * their products (each with its OrderCode) and Table2 one row of order counts per status.
	 */
	@Override
	public void getList(OrdersSearchParameter searchParameter) {
		// A new AjaxUtil per request, so each callback belongs to exactly this request.
		AjaxUtil ajax = new AjaxUtilImpl();
		ajax.setAjaxUtilCallBackListener(new AjaxUtilCallBackListener() {

			@Override
			public void onSuccess(ResultVO resultVO) {
				if (getListCallBackListener == null) {
					return;
				}
				try {
					// Code and message are copied even for a failed reply, whose data then stays
					// unset.
					ResultBusinessVO<OrdersListPagerVO> result = new ResultBusinessVO<OrdersListPagerVO>();
					result.setCode(resultVO.getCode());
					result.setMsg(resultVO.getMessage());
					if (resultVO.isSuccess()) {
						JsonObject data = resultVO.getData();
						OrdersListPagerVO pager = new OrdersListPagerVO();
						// A missing paging key, or a successful reply without data, throws here
						// and ends in onFailure through the catch.
						pager.setRecordCount(data.get("RecordCount").getAsInt());
						pager.setPageCount(data.get("PageCount").getAsInt());
						pager.setPageIndex(data.get("PageIndex").getAsInt());
						pager.setPageSize(data.get("PageSize").getAsInt());
						JsonObject dataSet = data.getAsJsonObject("DataSet");
						List<OrdersVO> orders = AppConstant.GSON.fromJson(dataSet.get("Table"),
								new TypeToken<List<OrdersVO>>() {
								}.getType());
						// Gson gives null when Table is absent, so the page gets an empty list
						// instead.
						if (orders == null) {
							orders = new ArrayList<OrdersVO>();
						}
						List<OrdersProductVO> products = AppConstant.GSON.fromJson(dataSet.get("Table1"),
								new TypeToken<List<OrdersProductVO>>() {
								}.getType());
						// 商品按订单号归到各自的订单下
						Map<String, OrdersVO> ordersByCode = new HashMap<String, OrdersVO>();
						for (OrdersVO order : orders) {
							// A repeated order code keeps only the last order in the map, so
							// earlier orders with that code get no products.
							ordersByCode.put(order.getOrderCode(), order);
						}
						if (products != null) {
							for (OrdersProductVO product : products) {
								// A product whose code matches no order of the page is dropped.
								// With orders A and B and products coded A, A and C, A gets two
								// products, B none, and C is skipped.
								OrdersVO order = ordersByCode.get(product.getOrderCode());
								if (order != null) {
									order.getListProduct().add(product);
								}
							}
						}
						pager.setListOrders(orders);
						List<MyOrderItemNum> itemNum = AppConstant.GSON.fromJson(dataSet.get("Table2"),
								new TypeToken<List<MyOrderItemNum>>() {
								}.getType());
						// An absent Table2 gives an empty count list rather than null.
						pager.setListOrdersItemNum(itemNum != null ? itemNum : new ArrayList<MyOrderItemNum>());
						result.setData(pager);
					}
					getListCallBackListener.onSuccess(result);
				} catch (Exception e) {
					getListCallBackListener.onFailure(commonError(e));
				}
			}

			@Override
			public void onFailure(ServiceException error) {
				if (getListCallBackListener != null) {
					getListCallBackListener.onFailure(error);
				}
			}
		});
		// Status, page index and page size are all sent as decimal strings.
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("OrderStatusType", String.valueOf(searchParameter.getOrderStatusType())));
		pairs.add(new BasicNameValuePair("PageIndex", String.valueOf(searchParameter.getPageIndex())));
		pairs.add(new BasicNameValuePair("PageSize", String.valueOf(searchParameter.getPageSize())));
		ajax.post(urlGetList, pairs);
	}

	/**
	 * The reply data holds Table, the order itself (one row), Table1 its products, Table2 the
	 * products bought at a large-spending price, Table3 and Table4 the club products with their
	 * welfare rows, and Table5 one row of pay switches.
	 */
	@Override
	public void getDetail(String orderCode) {
		AjaxUtil ajax = new AjaxUtilImpl();
		ajax.setAjaxUtilCallBackListener(new AjaxUtilCallBackListener() {

			@Override
			public void onSuccess(ResultVO resultVO) {
				if (getDetailCallBackListener == null) {
					return;
				}
				try {
					// Built the same way as in getList: code and message always, data only for a
					// successful reply.
					ResultBusinessVO<OrdersDetailVO> result = new ResultBusinessVO<OrdersDetailVO>();
					result.setCode(resultVO.getCode());
					result.setMsg(resultVO.getMessage());
					if (resultVO.isSuccess()) {
						JsonObject data = resultVO.getData();
						// An order that is not found has no row, and get(0) sends it to onFailure.
						OrdersDetailVO detail = AppConstant.GSON.fromJson(
								data.getAsJsonArray("Table").get(0), OrdersDetailVO.class);
						Type productListType = new TypeToken<List<OrdersDetailProductVO>>() {
						}.getType();
						// Table1 and Table2 share one list type. When either is absent, the detail
						// keeps whatever list it came with.
						List<OrdersDetailProductVO> products = AppConstant.GSON.fromJson(data.get("Table1"), productListType);
						if (products != null) {
							detail.setListProduct(products);
						}
						List<OrdersDetailProductVO> larger = AppConstant.GSON.fromJson(data.get("Table2"), productListType);
						if (larger != null) {
							detail.setListLarger(larger);
						}
						// The club lists are never null, since getClubProdAndClubProdDetails walks
						// them without a check.
						List<ClubProd> clubProds = AppConstant.GSON.fromJson(data.get("Table3"),
								new TypeToken<List<ClubProd>>() {
								}.getType());
						detail.setTable3(clubProds != null ? clubProds : new ArrayList<ClubProd>());
						List<ClubProdeDetails> clubDetails = AppConstant.GSON.fromJson(data.get("Table4"),
								new TypeToken<List<ClubProdeDetails>>() {
								}.getType());
						detail.setTable4(clubDetails != null ? clubDetails : new ArrayList<ClubProdeDetails>());
						// Table5 is optional; a missing or empty table leaves the pay switch
						// unset.
						JsonArray paySwitch = data.getAsJsonArray("Table5");
						if (paySwitch != null && paySwitch.size() > 0) {
							detail.setPaySwitch(AppConstant.GSON.fromJson(paySwitch.get(0), PaySwitch.class));
						}
						result.setData(detail);
					}
					getDetailCallBackListener.onSuccess(result);
				} catch (Exception e) {
					getDetailCallBackListener.onFailure(commonError(e));
				}
			}

			@Override
			public void onFailure(ServiceException error) {
				if (getDetailCallBackListener != null) {
					getDetailCallBackListener.onFailure(error);
				}
			}
		});
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		// The order code is the only field of the request.
		pairs.add(new BasicNameValuePair("OrderCode", orderCode));
		ajax.post(urlGetDetail, pairs);
	}

	/**
	 * The result is the "Result" of the first Table row: 1 cancelled, 2 cancelled with a refund
	 * to come.
	 */
	@Override
	public void cancelOrder(OrderCancelParaVO paraVO, final OrdersVO item, final View view) {
		AjaxUtil ajax = new AjaxUtilImpl();
		ajax.setAjaxUtilCallBackListener(new AjaxUtilCallBackListener() {

			@Override
			public void onSuccess(ResultVO resultVO) {
				if (cancelCallBackListener == null) {
					return;
				}
				try {
					// intResult is called whatever the reply's success flag is, so a refused
					// cancel still reaches OnSuccess with its code and message.
					cancelCallBackListener.OnSuccess(intResult(resultVO), item, view);
				} catch (Exception e) {
					cancelCallBackListener.OnFailure(commonError(e));
				}
			}

			@Override
			public void onFailure(ServiceException error) {
				if (cancelCallBackListener != null) {
					cancelCallBackListener.OnFailure(error);
				}
			}
		});
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("OrderCode", paraVO.getOrderCode()));
		// The version the list showed, so the server can refuse a cancel of a changed order.
		pairs.add(new BasicNameValuePair("Version", String.valueOf(paraVO.getVersion())));
		// The reason is always sent, while CancelBy is added only when it is not empty.
		pairs.add(new BasicNameValuePair("CancelReason", paraVO.getCancelReason()));
		if (!TextUtils.isEmpty(paraVO.getCancelBy())) {
			pairs.add(new BasicNameValuePair("CancelBy", paraVO.getCancelBy()));
		}
		ajax.post(urlCancelOrder, pairs);
	}

	@Override
	public void deleteOrder(String orderCode, final OrdersVO item, final View view) {
		AjaxUtil ajax = new AjaxUtilImpl();
		ajax.setAjaxUtilCallBackListener(new AjaxUtilCallBackListener() {

			@Override
			public void onSuccess(ResultVO resultVO) {
				if (deleteCallBackListener == null) {
					return;
				}
				try {
					// Same shape as cancel: the Result of the first row, or 0, together with the
					// row item and view.
					deleteCallBackListener.OnSuccess(intResult(resultVO), item, view);
				} catch (Exception e) {
					deleteCallBackListener.OnFailure(commonError(e));
				}
			}

			@Override
			public void onFailure(ServiceException error) {
				if (deleteCallBackListener != null) {
					deleteCallBackListener.OnFailure(error);
				}
			}
		});
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		// The order code is the only field of the request.
		pairs.add(new BasicNameValuePair("OrderCode", orderCode));
		ajax.post(urlDeleteOrder, pairs);
	}

	/**
	 * Code and message of the reply, with the "Result" of its first Table row as data (0 when the
	 * reply has none).
	 */
	private static ResultBusinessVO<Integer> intResult(ResultVO resultVO) {
		ResultBusinessVO<Integer> result = new ResultBusinessVO<Integer>();
		result.setCode(resultVO.getCode());
		result.setMsg(resultVO.getMessage());
		// 0 stands for a reply without a Table row. A Table of [{"Result":2}] gives 2.
		int value = 0;
		JsonObject data = resultVO.getData();
		if (data != null && data.has("Table") && data.getAsJsonArray("Table").size() > 0) {
			// A row without Result, or a Table that is not an array, throws; the caller catches it
			// and reports it as a failure.
			value = data.getAsJsonArray("Table").get(0).getAsJsonObject().get("Result").getAsInt();
		}
		result.setData(value);
		return result;
	}

	/**
	 * A parse error, or one thrown by the listener, is reported as a CommonException.
	 */
	private static ServiceException commonError(Exception e) {
		e.printStackTrace();
		ErrorVO errorvo = new ErrorVO();
		// The exception's own message goes into the ErrorVO, and it may be null.
		errorvo.setErrormessage(e.getMessage());
		errorvo.setExceptiontype("CommonException");
		return new ServiceException(errorvo);
	}
}
