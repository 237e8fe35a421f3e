package com.rendaro.mall.android.user.vo;

import java.util.List;

/**
 * 收货地址分页: paging counts plus the addresses in DataSet.Table.
 */
public class CustomerAddressListPagerVO {

	private int RecordCount;
	private int PageCount;
	private int PageIndex;
	private int PageSize;
	private DataSet DataSet;

	public int getRecordCount() {
		return RecordCount;
	}

	public int getPageCount() {
		return PageCount;
	}

	public int getPageIndex() {
		return PageIndex;
	}

	public int getPageSize() {
		return PageSize;
	}

	public DataSet getDataSet() {
		return DataSet;
	}

	/**
	 * Table holds the addresses of the page.
	 */
	public static class DataSet {

		public List<CustomerAddressVO> Table;
	}
}
