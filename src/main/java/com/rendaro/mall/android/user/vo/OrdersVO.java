/*
 * Represents one order in the order list: code, status text, note, dates, channel, amount paid,
 * several int and boolean flags, and the order's products. listProduct starts as an empty
 * ArrayList, so product rows can be added or iterated before any are attached. setListProduct
 * replaces that list. Status, delete status, the cancel flag and the comment flag have setters, so
 * those four can change in place while the rest stay as received.
 */
package com.rendaro.mall.android.user.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 订单 (a row of the order list). listProduct is filled by the order service from the product
 * rows of the same OrderCode.
 */
public class OrdersVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String OrderCode;
	private String Status;
	private String OrderNote;
	private String OrderDelStatusKey;
	private String CreatedDate;
	private String ChannelCode;
	private String SaleChannelName;
	private double AmountPaid;
	private int Version;
	/**
	 * These three flags are booleans. IsPreSale, IsShareIcon, IsShowPrice and ShowCancelBtn are
	 * ints, so those four must be compared with numbers rather than read as true or false.
	 */
	private boolean IsOrderCancelled;
	private boolean IsCommented;
	private boolean IsPlanShipping;
	private String PlanShippingDate;
	private String PlanShippingTime;
	private int IsPreSale;
	private int IsShareIcon;
	private int IsShowPrice;
	private int ShowCancelBtn;
	/**
	 * Starts as an empty list, so an order with no matched product rows still returns an empty
	 * list, not null. Calling setListProduct(null) would undo that.
	 */
	private List<OrdersProductVO> listProduct = new ArrayList<OrdersProductVO>();

	public String getOrderCode() {
		return OrderCode;
	}

	public String getStatus() {
		return Status;
	}

	public void setStatus(String status) {
		Status = status;
	}

	public String getOrderNote() {
		return OrderNote;
	}

	public String getOrderDelStatusKey() {
		return OrderDelStatusKey;
	}

	public void setOrderDelStatusKey(String orderDelStatusKey) {
		OrderDelStatusKey = orderDelStatusKey;
	}

	public String getCreatedDate() {
		return CreatedDate;
	}

	public String getChannelCode() {
		return ChannelCode;
	}

	public String getSaleChannelName() {
		return SaleChannelName;
	}

	public double getAmountPaid() {
		return AmountPaid;
	}

	public int getVersion() {
		return Version;
	}

	public boolean getIsOrderCancelled() {
		return IsOrderCancelled;
	}

	public void setIsOrderCancelled(boolean isOrderCancelled) {
		IsOrderCancelled = isOrderCancelled;
	}

	public boolean isIsCommented() {
		return IsCommented;
	}

	public void setIsCommented(boolean isCommented) {
		IsCommented = isCommented;
	}

	public boolean getIsPlanShipping() {
		return IsPlanShipping;
	}

	public String getPlanShippingDate() {
		return PlanShippingDate;
	}

	public String getPlanShippingTime() {
		return PlanShippingTime;
	}

	public int getIsPreSale() {
		return IsPreSale;
	}

	public int getIsShareIcon() {
		return IsShareIcon;
	}

	public int getIsShowPrice() {
		return IsShowPrice;
	}

	public int getShowCancelBtn() {
		return ShowCancelBtn;
	}

	public List<OrdersProductVO> getListProduct() {
		return listProduct;
	}

	public void setListProduct(List<OrdersProductVO> listProduct) {
		this.listProduct = listProduct;
	}
}
