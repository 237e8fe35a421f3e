/*
 * Wraps account data as a Table list of TableBean rows, in the response shape shown in the comment
 * below. Each row holds a user ID, mobile phone, customer grade, earned points and header picture
 * content. Both classes implement Serializable. The phone and picture getters turn missing values
 * into an empty string.
 */
package com.rendaro.mall.android.user.vo;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

/**
 * 个人中心VO
 */
public class MyAccountInfoVO implements Serializable {
    /**
     * Table : [{"UserID":1,"MobilePhone":"...","CustomerGrade":"null","EarnedPoints":100}]
     */

    private List<TableBean> Table;

    public List<TableBean> getTable() {
        return Table;
    }

    public void setTable(List<TableBean> Table) {
        this.Table = Table;
    }

    public static class TableBean implements Serializable {
        /**
         * UserID : 1
         * MobilePhone : ...
         * CustomerGrade : null
         * EarnedPoints : 100
         */

        private long UserID;
        private String MobilePhone;
        private String CustomerGrade;
        private long EarnedPoints;
        private String HeaderPicContent;

        public long getUserID() {
            return UserID;
        }

        public void setUserID(long UserID) {
            this.UserID = UserID;
        }

        public String getMobilePhone() {
            // TextUtils.isEmpty is true for both null and "", so callers always get a non-null
            // string and can use it without a null check.
            if(TextUtils.isEmpty(MobilePhone)){
                return "";
            }
            return MobilePhone;
        }

        public void setMobilePhone(String MobilePhone) {
            this.MobilePhone = MobilePhone;
        }

        /**
         * Unlike the phone and picture getters, this returns the stored value as is, which may be
         * null.
         */
        public String getCustomerGrade() {
            return CustomerGrade;
        }

        public void setCustomerGrade(String CustomerGrade) {
            this.CustomerGrade = CustomerGrade;
        }

        public long getEarnedPoints() {
            return EarnedPoints;
        }

        public void setEarnedPoints(long EarnedPoints) {
            this.EarnedPoints = EarnedPoints;
        }
        public String getHeaderPicContent() {
            // Same rule as the phone getter: a null or empty picture value comes back as "".
            if(TextUtils.isEmpty(HeaderPicContent)){
                return "";
            }
            return HeaderPicContent;
        }

        public void setHeaderPicContent(String headerPicContent) {
            this.HeaderPicContent = headerPicContent;
        }
    }
}
