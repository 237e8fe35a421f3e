/*
 * Holds delivery-status data as two lists, Table of OrdersLogistics entries and Table1 of
 * OrdersLogistics2 entries. Each list is set and read through plain accessors, and both start
 * null.
 */
package com.rendaro.mall.android.user.vo;

import java.util.List;

/**
 * 功能:配送状态列表
  */
public class OrderSendingState {

    private List<OrdersLogistics> Table;
    private List<OrdersLogistics2> Table1;

	public void setTable(List<OrdersLogistics> table) {
        Table = table;
    }

    public void setTable1(List<OrdersLogistics2> Table1) {
        this.Table1 = Table1;
    }

	public List<OrdersLogistics> getTable() {
		return Table;
	}

	public List<OrdersLogistics2> getTable1() {
		return Table1;
	}

}
