package com.rendaro.mall.android.newclub.vo;

import java.io.Serializable;
import java.util.List;

/**
 * 福利中心: one month's orders (Table) and their welfare rows (Table1).
 */
public class ClubWelfareList implements Serializable {
    private List<ClubWelfareTable> Table;
    private List<ClubWelfareTable1> Table1;

    public List<ClubWelfareTable> getTable() {
        return Table;
    }

    public List<ClubWelfareTable1> getTable1() {
        return Table1;
    }
}
