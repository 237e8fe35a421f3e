/*
 * Holds two lists of ClubLuckyDrawRecordBean under Table and Table1. Both share one element type,
 * so only the field tells the two sets of rows apart. Each list is null until set and is stored
 * without copying.
 */
package com.rendaro.mall.android.newclub.vo;

import java.io.Serializable;
import java.util.List;

public class ClubAwardCodeList implements Serializable {
    private List<ClubLuckyDrawRecordBean> Table;
    private List<ClubLuckyDrawRecordBean> Table1;

    public List<ClubLuckyDrawRecordBean> getTable() {
        return Table;
    }

    public void setTable(List<ClubLuckyDrawRecordBean> table) {
        Table = table;
    }

    public List<ClubLuckyDrawRecordBean> getTable1() {
        return Table1;
    }

    public void setTable1(List<ClubLuckyDrawRecordBean> table1) {
        Table1 = table1;
    }
}
