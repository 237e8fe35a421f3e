/*
 * Holds per-status order counts (not paid, not delivered, finished, not commented) and an overall
 * count, each a plain int. Nothing here computes AllCount from the other four, so it holds only
 * the value that was set.
 */
package com.rendaro.mall.android.user.vo;

public class MyOrderItemNum {
	private int NotPaidCount;//待付款
	private int NotDeliverCount;//待发货
	private int FinishedCount;//待收货
	private int NotCommentCount;//待评价

	private int AllCount;//全部
	public int getNotPaidCount() {
		return NotPaidCount;
	}
	public void setNotPaidCount(int notPaidCount) {
		NotPaidCount = notPaidCount;
	}
	public int getNotDeliverCount() {
		return NotDeliverCount;
	}
	public void setNotDeliverCount(int notDeliverCount) {
		NotDeliverCount = notDeliverCount;
	}
	public int getFinishedCount() {
		return FinishedCount;
	}
	public void setFinishedCount(int finishedCount) {
		FinishedCount = finishedCount;
	}
	public int getNotCommentCount() {
		return NotCommentCount;
	}
	public void setNotCommentCount(int notCommentCount) {
		NotCommentCount = notCommentCount;
	}
	public int getAllCount() {
		return AllCount;
	}
	public void setAllCount(int allCount) {
		AllCount = allCount;
	}
	
}
