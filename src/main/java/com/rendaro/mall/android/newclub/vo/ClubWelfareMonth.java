package com.rendaro.mall.android.newclub.vo;

import java.io.Serializable;
import java.util.List;

/**
 * 福利月份: the months the welfare centre can show, newest first. ItemKey is sent back as
 * SelectDate; ItemValue is the text shown.
 */
public class ClubWelfareMonth implements Serializable {

    private List<TableBean> Table;

    public List<TableBean> getTable() {
        return Table;
    }

    public static class TableBean implements Serializable {
        private String ItemKey;
        private String ItemValue;

        public String getItemKey() {
            return ItemKey;
        }

        public String getItemValue() {
            return ItemValue;
        }
    }
}
