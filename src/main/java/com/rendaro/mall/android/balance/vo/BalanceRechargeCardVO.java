/*
 * Holds recharge card options split into two separate lists, Table and Table1, which share one
 * item type. Each item carries a code, a display name, a description and a quota-card flag, plus a
 * selected flag that is set only on the client. The outer and nested classes are both
 * Serializable, so the whole object, with its items, can pass through Java serialization.
 */
package com.rendaro.mall.android.balance.vo;

import java.io.Serializable;
import java.util.List;

public class BalanceRechargeCardVO implements Serializable {


    private List<TableBean> Table;
    private List<TableBean> Table1;

    public List<TableBean> getTable() {
        return Table;
    }

    public void setTable(List<TableBean> Table) {
        this.Table = Table;
    }

    public List<TableBean> getTable1() {
        return Table1;
    }

    public void setTable1(List<TableBean> Table1) {
        this.Table1 = Table1;
    }

    /**
     * Must stay Serializable too, since serializing the outer object fails with
     * NotSerializableException if any list element cannot be serialized.
     */
    public static class TableBean implements Serializable {

        private String ItemCode;
        private String ItemName;
        private String Description;
        /**
         * A string flag, not a boolean, so tests must compare its text.
         */
        private String IsQuotaCard;

        /**
         * Defaults to false and is never set from the item data.
         * BalanceRechargeCardItemView.setData reads it to decide whether the radio button starts
         * checked.
         */
        private boolean isSelected = false;


        public String getItemCode() {
            return ItemCode;
        }

        public void setItemCode(String ItemCode) {
            this.ItemCode = ItemCode;
        }

        public String getItemName() {
            return ItemName;
        }

        public void setItemName(String ItemName) {
            this.ItemName = ItemName;
        }

        public String getDescription() {
            return Description;
        }

        public void setDescription(String Description) {
            this.Description = Description;
        }

        public String getIsQuotaCard() {
            return IsQuotaCard;
        }

        public void setIsQuotaCard(String IsQuotaCard) {
            this.IsQuotaCard = IsQuotaCard;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }
    }
}
