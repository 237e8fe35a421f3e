/*
 * Pairs a list of lucky-draw rows, each tied to a brand club by ID, name and logo, with a list of
 * rows holding only a prize count. Both nested classes are static and serializable, like the outer
 * class. Every setter names its parameter after the field it sets, so each assignment needs this.
 * to reach the field rather than the parameter.
 */
package com.rendaro.mall.android.newclub.vo;

import java.io.Serializable;
import java.util.List;

public class ClubLuckyDrawBean implements Serializable {

    /**
     * Table and Table1 are separate lists; nothing links a TableBean1 count to any TableBean row.
     */
    private List<TableBean> Table;

    private List<TableBean1> Table1;

    public List<TableBean> getTable() {
        return Table;
    }

    public void setTable(List<TableBean> Table) {
        // Without this., the assignment would set the parameter to itself and leave the field
        // null.
        this.Table = Table;
    }

    public List<TableBean1> getTable1() {
        return Table1;
    }

    public void setTable1(List<TableBean1> Table1) {
        this.Table1 = Table1;
    }

    public static class TableBean implements Serializable{
        private int BrandClubID;
        private String BrandClubName;
        private String BrandClubLogo;
        private String ActivityName;
        private String ActivityTitle;
        private String LuckyDrawActivityCode;
        private String MonthlyActivityCode;
        /**
         * Start and end are each split into a date string and a time string. Callers must combine
         * them into one instant before comparing with the present, and string order holds only for
         * one fixed-width format.
         */
        private String StartDate;
        private String StartTime;
        private String EndDate;
        private String EndTime;
        /**
         * SumQty and GetPrizeQty are independent ints; this class does not keep GetPrizeQty at or
         * below SumQty.
         */
        private int SumQty;
        /**
         * State is an int here, while the activity rows keep ActivityState as a string, so the two
         * cannot be compared directly.
         */
        private int State;
        private int GetPrizeQty;
        /**
         * The description is held as given; nothing here trims or escapes it.
         */
        private String Description;

        public int getBrandClubID() {
            return BrandClubID;
        }

        public void setBrandClubID(int BrandClubID) {
            this.BrandClubID = BrandClubID;
        }

        public String getBrandClubName() {
            return BrandClubName;
        }

        public void setBrandClubName(String BrandClubName) {
            this.BrandClubName = BrandClubName;
        }

        public String getBrandClubLogo() {
            return BrandClubLogo;
        }

        public void setBrandClubLogo(String BrandClubLogo) {
            this.BrandClubLogo = BrandClubLogo;
        }

        public String getActivityName() {
            return ActivityName;
        }

        public void setActivityName(String ActivityName) {
            this.ActivityName = ActivityName;
        }

        public String getActivityTitle() {
            return ActivityTitle;
        }

        public void setActivityTitle(String ActivityTitle) {
            this.ActivityTitle = ActivityTitle;
        }

        public String getLuckyDrawActivityCode() {
            return LuckyDrawActivityCode;
        }

        public void setLuckyDrawActivityCode(String LuckyDrawActivityCode) {
            this.LuckyDrawActivityCode = LuckyDrawActivityCode;
        }

        public String getMonthlyActivityCode() {
            return MonthlyActivityCode;
        }

        public void setMonthlyActivityCode(String MonthlyActivityCode) {
            this.MonthlyActivityCode = MonthlyActivityCode;
        }

        public String getStartDate() {
            return StartDate;
        }

        public void setStartDate(String StartDate) {
            this.StartDate = StartDate;
        }

        public String getStartTime() {
            return StartTime;
        }

        public void setStartTime(String StartTime) {
            this.StartTime = StartTime;
        }

        public String getEndDate() {
            return EndDate;
        }

        public void setEndDate(String EndDate) {
            this.EndDate = EndDate;
        }

        public String getEndTime() {
            return EndTime;
        }

        public void setEndTime(String EndTime) {
            this.EndTime = EndTime;
        }

        public int getSumQty() {
            return SumQty;
        }

        public void setSumQty(int SumQty) {
            this.SumQty = SumQty;
        }

        public int getState() {
            return State;
        }

        public void setState(int State) {
            this.State = State;
        }

        public int getGetPrizeQty() {
            return GetPrizeQty;
        }

        public void setGetPrizeQty(int GetPrizeQty) {
            this.GetPrizeQty = GetPrizeQty;
        }

        public String getDescription() {
            return Description;
        }

        public void setDescription(String Description) {
            this.Description = Description;
        }
    }

    /**
     * A row that holds only a prize count. Because it arrives in a list, reading one count means
     * taking an element and first checking that the list is not null or empty.
     */
    public static class TableBean1 implements Serializable {
        private int PrizeCount;

        public int getPrizeCount() {
            return PrizeCount;
        }

        public void setPrizeCount(int PrizeCount) {
            this.PrizeCount = PrizeCount;
        }
    }
}
