/*
 * Wraps a list of balance log entries under one field, Table. Each entry records a log type, an
 * amount, an order code and a creation date.
 */
package com.rendaro.mall.android.balance.vo;

import java.util.List;

public class BalanceDetailVO {


    private List<TableBean> Table;


    public List<TableBean> getTable() {
        return Table;
    }

    public void setTable(List<TableBean> Table) {
        this.Table = Table;
    }

    public static class TableBean {

        private String LogType;
        /**
         * Unlike the string amounts in BalanceAmountVO, this amount is a double, so decimal values
         * may not be exact and need formatting before display.
         */
        private double Amount;
        private String OrderCode;
        private String CreatedDate;

        public String getLogType() {
            return LogType;
        }

        /**
         * The parameter is spelled logType while the field is LogType, so the plain assignment is
         * unambiguous without this.
         */
        public void setLogType(String logType) {
            LogType = logType;
        }

        public double getAmount() {
            return Amount;
        }

        public void setAmount(double Amount) {
            this.Amount = Amount;
        }

        public String getOrderCode() {
            return OrderCode;
        }

        public void setOrderCode(String OrderCode) {
            this.OrderCode = OrderCode;
        }

        public String getCreatedDate() {
            return CreatedDate;
        }

        public void setCreatedDate(String CreatedDate) {
            this.CreatedDate = CreatedDate;
        }
    }
}
