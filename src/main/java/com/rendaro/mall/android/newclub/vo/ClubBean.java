/*
 * Wraps a list of brand-club rows, each holding the club's names, images, tag text, intro link,
 * join details, state and creation date. Everything implements Serializable, and the row class is
 * static, so rows can be built without an outer ClubBean. The class only stores values; no field
 * is checked or derived.
 */
package com.rendaro.mall.android.newclub.vo;

import java.io.Serializable;
import java.util.List;

public class ClubBean implements Serializable{

    /**
     * Null until setTable runs. The setter keeps the given list, so a caller that later clears
     * that list empties this bean too.
     */
    private List<TableBean> Table;

    public List<TableBean> getTable() {
        return Table;
    }

    public void setTable(List<TableBean> table) {
        Table = table;
    }

    public static class TableBean implements Serializable {
        private int BrandClubID;
        private String BrandClubName;
        private String BrandClubShortName;
        private String BrandClubLogo;
        /**
         * Declared as Object, so it can hold any value, including null. Callers must check its
         * runtime type before casting, because a wrong cast throws ClassCastException.
         */
        private Object BrandClubImage;
        /**
         * Tag strings are stored whole; this class does no splitting.
         */
        private String BrandClubTags;
        private String BrandClubWelFareTags;
        private String NotJoinTagNotice;
        private String NotJoinSearchKey;
        /**
         * The URL is kept as a plain string; nothing here checks its form.
         */
        private String BrandClubIntroUrl;
        /**
         * JoinNumber, State and IsJoined are ints with no range checks. IsJoined is a flag kept as
         * an int, and all three read 0 until set.
         */
        private int JoinNumber;
        private int State;
        private int IsJoined;
        private String CreatedDate;

        public int getBrandClubID() {
            return BrandClubID;
        }

        public void setBrandClubID(int brandClubID) {
            BrandClubID = brandClubID;
        }

        public String getBrandClubName() {
            return BrandClubName;
        }

        public void setBrandClubName(String brandClubName) {
            BrandClubName = brandClubName;
        }

        public String getBrandClubShortName() {
            return BrandClubShortName;
        }

        public void setBrandClubShortName(String brandClubShortName) {
            BrandClubShortName = brandClubShortName;
        }

        public String getBrandClubLogo() {
            return BrandClubLogo;
        }

        public void setBrandClubLogo(String brandClubLogo) {
            BrandClubLogo = brandClubLogo;
        }

        public Object getBrandClubImage() {
            return BrandClubImage;
        }

        public void setBrandClubImage(Object brandClubImage) {
            BrandClubImage = brandClubImage;
        }

        public String getBrandClubTags() {
            return BrandClubTags;
        }

        public void setBrandClubTags(String brandClubTags) {
            BrandClubTags = brandClubTags;
        }

        public String getBrandClubWelFareTags() {
            return BrandClubWelFareTags;
        }

        public void setBrandClubWelFareTags(String brandClubWelFareTags) {
            BrandClubWelFareTags = brandClubWelFareTags;
        }

        public String getNotJoinTagNotice() {
            return NotJoinTagNotice;
        }

        public void setNotJoinTagNotice(String notJoinTagNotice) {
            NotJoinTagNotice = notJoinTagNotice;
        }

        public String getNotJoinSearchKey() {
            return NotJoinSearchKey;
        }

        public void setNotJoinSearchKey(String notJoinSearchKey) {
            NotJoinSearchKey = notJoinSearchKey;
        }

        public String getBrandClubIntroUrl() {
            return BrandClubIntroUrl;
        }

        public void setBrandClubIntroUrl(String brandClubIntroUrl) {
            BrandClubIntroUrl = brandClubIntroUrl;
        }

        public int getJoinNumber() {
            return JoinNumber;
        }

        public void setJoinNumber(int joinNumber) {
            JoinNumber = joinNumber;
        }

        public int getState() {
            return State;
        }

        public void setState(int state) {
            State = state;
        }

        public int getIsJoined() {
            return IsJoined;
        }

        public void setIsJoined(int isJoined) {
            IsJoined = isJoined;
        }

        public String getCreatedDate() {
            return CreatedDate;
        }

        public void setCreatedDate(String createdDate) {
            CreatedDate = createdDate;
        }


    }
}
