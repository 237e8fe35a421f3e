/*
 * Holds one page of orders: long paging counts plus a DataSet whose Table lists OrdersVO headers
 * and whose Table1 lists OrderItemVO lines.
 */
package com.rendaro.mall.android.user.vo;

import java.util.List;

public class OrderItemListPagerVO {
	
	private long RecordCount;
	
	private long PageCount;
	
	private long PageIndex;
	
	private long PageSize;
	
	/**
	 * The field and the nested type share the name DataSet. The accessors are spelled getDataset
	 * and setDataset, with a lower-case s.
	 */
	private DataSet DataSet;

	public long getRecordCount() {
		return RecordCount;
	}

	public void setRecordCount(long recordCount) {
		RecordCount = recordCount;
	}

	public long getPageCount() {
		return PageCount;
	}

	public void setPageCount(long pageCount) {
		PageCount = pageCount;
	}

	public long getPageIndex() {
		return PageIndex;
	}

	public void setPageIndex(long pageIndex) {
		PageIndex = pageIndex;
	}

	public long getPageSize() {
		return PageSize;
	}

	public void setPageSize(long pageSize) {
		PageSize = pageSize;
	}

	public DataSet getDataset() {
		return DataSet;
	}

	public void setDataset(DataSet dataSet) {
		DataSet = dataSet;
	}
	
	
	
	/**
	 * Neither list is initialised, so each stays null unless it is filled in.
	 */
	public static class DataSet{
		
		public List<OrdersVO> Table; 
		
		public List<OrderItemVO> Table1;
	}
	
}
