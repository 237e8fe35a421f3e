package com.rendaro.mall.android.balance.vo;

import java.util.List;

/**
 * Reply of PrePayCardReChargeOrder_Insert: the first row holds the new recharge order id.
 */
public class ReChargeOrderIdTable {

    private List<TableBean> Table;

    public List<TableBean> getTable() {
        return Table;
    }

    public static class TableBean {

        private String ReChargeOrderID;

        public String getReChargeOrderID() {
            return ReChargeOrderID;
        }
    }
}
