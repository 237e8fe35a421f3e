/*
 * Holds one page of favourite products: record count, page count, page index and page size as
 * longs, plus a DataSet wrapper whose Table list holds the MyFavoriteVO rows.
 */
package com.rendaro.mall.android.user.vo;

import java.util.List;

public class MyFavoriteListPagerVO {
	
	private long RecordCount;
	
	private long PageCount;
	
	private long PageIndex;
	
	private long PageSize;
	
	private MyFavoriteList DataSet;
	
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

	public MyFavoriteList getDataSet() {
		return DataSet;
	}

	public void setDataSet(MyFavoriteList dataSet) {
		DataSet = dataSet;
	}

	/**
	 * Nested wrapper that places the rows under DataSet.Table. Its list is public and is read
	 * directly, with no accessor.
	 */
	public static class MyFavoriteList{
		public List<MyFavoriteVO> Table;
	}

}
