package com.rendaro.mall.android.home.vo;

import java.util.List;

/**
 * Data of a section request: the sections ("Table") and their items ("Table1").
 */
public class HomePageArray {

    private List<HomePageTable> Table;
    private List<HomePageTable1> Table1;

    public List<HomePageTable> getTable() {
        return Table;
    }

    public List<HomePageTable1> getTable1() {
        return Table1;
    }
}
