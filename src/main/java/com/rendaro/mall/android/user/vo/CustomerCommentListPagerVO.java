/*
 * Carries one page of comments with its paging counts. The rows sit directly in list, not in a
 * nested table. Every field has a setter, so code can assemble the page field by field.
 */
package com.rendaro.mall.android.user.vo;

import java.util.List;

/**
 * 评价分页: the paging counts of the reply plus its comment rows.
 */
public class CustomerCommentListPagerVO {

	private int RecordCount;
	private int PageCount;
	private int PageIndex;
	private int PageSize;
	/**
	 * Has no initializer, so it is null until setList is called.
	 */
	private List<CustomerCommentVO> list;

	public int getRecordCount() {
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

	public List<CustomerCommentVO> getList() {
		return list;
	}

	public void setList(List<CustomerCommentVO> list) {
		this.list = list;
	}
}
