package com.rendaro.mall.android.home.vo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 配送城市列表
 * Data of Deliver/CityListNew.ashx: the malls of each city ("Table1") and the branches with their
 * city names and initials ("Table2").
 */
public class DeliverCityList {

    private List<CityVO> Table1;
    private List<CityStateVO> Table2;

    public List<CityVO> getTable1() {
        return Table1 == null ? new ArrayList<CityVO>() : Table1;
    }

    public List<CityStateVO> getTable2() {
        return Table2 == null ? new ArrayList<CityStateVO>() : Table2;
    }

    /**
     * The cities that the letter-indexed city list can show: rows with a city name and an initial,
     * one row per city name (a city may have several branches), grouped by initial in letter order.
     * The sort is stable, so the server's order is kept within a letter.
     */
    public List<CityStateVO> getValidCityStateList() {
        List<CityStateVO> list = new ArrayList<>();
        Set<String> names = new HashSet<>();
        for (CityStateVO vo : getTable2()) {
            if (vo.getCityName() == null || vo.getCityName().isEmpty()
                    || vo.getInitial() == null || vo.getInitial().isEmpty()) {
                continue;
            }
            if (names.add(vo.getCityName())) {
                list.add(vo);
            }
        }
        Collections.sort(list, (a, b) -> a.getInitial().compareTo(b.getInitial()));
        return list;
    }
}
