package com.rendaro.mall.android.newclub.vo;

import java.io.Serializable;
import java.util.List;

/**
 * 支付成功的俱乐部信息: one row per club of a paid order, with the welfare the order brought.
 */
public class PaySuccessClubVO implements Serializable {

    private List<TableBean> Table;

    public List<TableBean> getTable() {
        return Table;
    }

    public static class TableBean implements Serializable {
        private String BrandClubName;
        private String BrandClubLogo;
        /**
         * 1 when this order made the user a member of the club.
         */
        private int IsNewJoin;
        private String WelfareInfo;

        public String getBrandClubName() {
            return BrandClubName;
        }

        public String getBrandClubLogo() {
            return BrandClubLogo;
        }

        public int getIsNewJoin() {
            return IsNewJoin;
        }

        public String getWelfareInfo() {
            return WelfareInfo;
        }
    }
}
