/*
 * Holds one page of store results: record count, page count, page index and page size, plus a
 * DataSet wrapper whose Table list carries the MapVO entries. Each field is set on its own, and
 * nothing checks that the counts agree with each other.
 */
package com.rendaro.mall.android.user.vo;

import java.util.List;

public class MapListPagerVO {
	
	private int RecordCount;
	
	private int PageCount;
	
	private int PageIndex;
	
	private int PageSize;
	
	private MyMapList DataSet;

	
	/**
	 * Returns the int field widened to long, while the setter still takes an int.
	 */
	public long getRecordCount() {
		return RecordCount;
	}
	public void setRecordCount(int recordCount) {
		RecordCount = recordCount;
	}
	public int getPageCount() {
		return PageCount;
	}
	public void setPageCount(int pageCount) {
		PageCount = pageCount;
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
	public MyMapList getDataSet() {
		return DataSet;
	}
	public void setDataSet(MyMapList dataSet) {
		DataSet = dataSet;
	}
	
	public static class MyMapList{
		public List<MapVO> Table;
	}
}
