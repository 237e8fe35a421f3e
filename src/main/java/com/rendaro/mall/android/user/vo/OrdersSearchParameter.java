package com.rendaro.mall.android.user.vo;

/**
 * 订单查询参数. OrderStatusType selects the tab (0 all, 1 to pay, 2 to deliver, 3 to receive,
 * 4 to comment); the page index starts at 1.
 */
public class OrdersSearchParameter {

	private int OrderStatusType;
	private int PageIndex = 1;
	private int PageSize;

	public int getOrderStatusType() {
		return OrderStatusType;
	}

	public void setOrderStatusType(int orderStatusType) {
		OrderStatusType = orderStatusType;
	}

	public int getPageIndex() {
		return PageIndex;
	}

	public void setPageIndex(int pageIndex) {
		PageIndex = pageIndex;
	}

	public int getPageSize() {
		return PageSize;
	}

	public void setPageSize(int pageSize) {
		PageSize = pageSize;
	}
}
