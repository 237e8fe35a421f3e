/*
 * Holds a single ClubActivityTable, ClubActivityTable1 and ClubActivityTable2, the same three
 * types that ClubActivityList holds as lists. Each reference is null until its setter runs and is
 * stored without copying.
 */
package com.rendaro.mall.android.newclub.vo;

import java.io.Serializable;

public class ClubActivityInfo implements Serializable {
    private ClubActivityTable Table;
    private ClubActivityTable1 Table1;
    private ClubActivityTable2 Table2;

    public ClubActivityTable getTable() {
        return Table;
    }

    public void setTable(ClubActivityTable table) {
        Table = table;
    }

    public ClubActivityTable1 getTable1() {
        return Table1;
    }

    public void setTable1(ClubActivityTable1 table1) {
        Table1 = table1;
    }

    public ClubActivityTable2 getTable2() {
        return Table2;
    }

    public void setTable2(ClubActivityTable2 table2) {
        Table2 = table2;
    }
}
