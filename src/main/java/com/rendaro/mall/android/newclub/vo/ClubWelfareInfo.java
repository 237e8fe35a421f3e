package com.rendaro.mall.android.newclub.vo;

import java.io.Serializable;
import java.util.List;

/**
 * One row of the welfare centre: an order and the welfare it brought, joined on the client.
 */
public class ClubWelfareInfo implements Serializable {
    private ClubWelfareTable Table;
    private List<ClubWelfareTable1> Table1;

    public ClubWelfareTable getTable() {
        return Table;
    }

    public void setTable(ClubWelfareTable table) {
        Table = table;
    }

    public List<ClubWelfareTable1> getTable1() {
        return Table1;
    }

    public void setTable1(List<ClubWelfareTable1> table1) {
        Table1 = table1;
    }
}
