/*
 * Holds two separate result lists for brand-club welfare: club rows with a logo, a name and a join
 * flag, and welfare rows with info text, a type code and a tag. The class only stores values and
 * has no logic. Both row types are non-static inner classes, so each instance is tied to an
 * enclosing BrandClubWelfare, and code outside the class must create one as outer.new
 * BrandClubWelfareTable().
 */
package com.rendaro.mall.android.newclub.vo;

import java.util.List;

public class BrandClubWelfare {

    /**
     * Null until setTable is called. The setter keeps the caller's list itself, so later changes
     * to that list show up here.
     */
    private List<BrandClubWelfareTable> Table;
    private List<BrandClubWelfareTable1> Table1;

    public List<BrandClubWelfareTable> getTable() {
        return Table;
    }

    public void setTable(List<BrandClubWelfareTable> table) {
        Table = table;
    }

    public List<BrandClubWelfareTable1> getTable1() {
        return Table1;
    }

    public void setTable1(List<BrandClubWelfareTable1> table1) {
        Table1 = table1;
    }

    public class BrandClubWelfareTable {
        /**
         * Public like the other row fields, so callers can skip the accessors. It is an int flag
         * rather than a boolean, has no range check, and reads 0 until set.
         */
        public int IsJoin;

        public String getBrandClubLogo() {
            return BrandClubLogo;
        }

        public void setBrandClubLogo(String brandClubLogo) {
            BrandClubLogo = brandClubLogo;
        }

        public String getBrandClubName() {
            return BrandClubName;
        }

        public void setBrandClubName(String brandClubName) {
            BrandClubName = brandClubName;
        }

        public String BrandClubLogo;
        public String BrandClubName;

        public int getIsJoin() {
            return IsJoin;
        }

        public void setIsJoin(int isJoin) {
            IsJoin = isJoin;
        }
    }

    public class BrandClubWelfareTable1 {
        public String WelfareInfo;
        public String WelfareTypeCode;
        public String WelfareTypeTag;

        public String getWelfareInfo() {
            return WelfareInfo;
        }

        public void setWelfareInfo(String welfareInfo) {
            WelfareInfo = welfareInfo;
        }

        public String getWelfareTypeCode() {
            return WelfareTypeCode;
        }

        public void setWelfareTypeCode(String welfareTypeCode) {
            WelfareTypeCode = welfareTypeCode;
        }

        public String getWelfareTypeTag() {
            return WelfareTypeTag;
        }

        public void setWelfareTypeTag(String welfareTypeTag) {
            WelfareTypeTag = welfareTypeTag;
        }
    }
}
