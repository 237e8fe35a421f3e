package com.rendaro.mall.android.newclub.vo;

import java.io.Serializable;
import java.util.List;

/**
 * 抽奖记录: the prizes of one lucky draw (Table) and its club and activity names (first row of
 * Table1).
 */
public class ClubLuckyDrawRecordList implements Serializable {

    private List<ClubLuckyDrawRecordBean> Table;
    private List<ClubLuckyDrawRecordBean> Table1;

    public List<ClubLuckyDrawRecordBean> getTable() {
        return Table;
    }

    public List<ClubLuckyDrawRecordBean> getTable1() {
        return Table1;
    }
}
