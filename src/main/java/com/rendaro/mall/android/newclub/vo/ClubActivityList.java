/*
 * List form of the three row types that ClubActivityInfo holds singly, so it can carry many rows
 * of each. The three lists are independent: nothing here keeps them the same length or lines up
 * row i of one list with row i of another.
 */
package com.rendaro.mall.android.newclub.vo;

import java.io.Serializable;
import java.util.List;

public class ClubActivityList implements Serializable {
    private List<ClubActivityTable> Table;
    private List<ClubActivityTable1> Table1;
    private List<ClubActivityTable2> Table2;

    public List<ClubActivityTable> getTable() {
        return Table;
    }

    public void setTable(List<ClubActivityTable> table) {
        Table = table;
    }

    public List<ClubActivityTable1> getTable1() {
        return Table1;
    }

    public void setTable1(List<ClubActivityTable1> table1) {
        Table1 = table1;
    }

    public List<ClubActivityTable2> getTable2() {
        return Table2;
    }

    public void setTable2(List<ClubActivityTable2> table2) {
        Table2 = table2;
    }
}
