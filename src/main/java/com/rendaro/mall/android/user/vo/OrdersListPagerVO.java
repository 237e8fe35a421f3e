/*
 * Holds one page of the order list: int paging counts, the OrdersVO rows in listOrders, and
 * listOrdersItemNum, a list of MyOrderItemNum status-count records. Both lists start null until
 * set, so callers must check them before iterating.
 */
package com.rendaro.mall.android.user.vo;

import java.util.List;

public class OrdersListPagerVO {


    private int RecordCount;

    private int PageCount;

    private int PageIndex;

    private int PageSize;

    private List<OrdersVO> listOrders;


    /**
     * This class does not fix how many MyOrderItemNum entries the list holds or which one a caller
     * should read.
     */
    private List<MyOrderItemNum> listOrdersItemNum;



    public int getRecordCount() {

        return RecordCount;
    }

    public List<MyOrderItemNum> getListOrdersItemNum() {
        return listOrdersItemNum;
    }

    public void setListOrdersItemNum(List<MyOrderItemNum> listOrdersItemNum) {
        this.listOrdersItemNum = listOrdersItemNum;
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

    public List<OrdersVO> getListOrders() {
        return listOrders;
    }

    public void setListOrders(List<OrdersVO> listOrders) {
        this.listOrders = listOrders;
    }


}
