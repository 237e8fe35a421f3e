package com.rendaro.mall.android.newclub.vo;

import java.io.Serializable;
import java.util.List;

/**
 * 我的俱乐部活动: the activities the user signed up for (IsInviteApply=0) or was invited to
 * (IsInviteApply=1).
 */
public class ClubMyActivityBean implements Serializable {

    private List<TableBean> Table;

    public List<TableBean> getTable() {
        return Table;
    }

    public static class TableBean implements Serializable {
        private int ActivityID;
        private String ActivityTitle;
        private String ActivityImage;
        private String BrandClubName;
        private String ActivityStartDateTime;
        private String ActivityEndDateTime;
        private String ActivityAddress;
        /**
         * 进行中, 未开始 or 已结束, as in ClubActivityTable1.
         */
        private String ActivityState;
        /**
         * 1 once the user has signed up (for an invitation: has accepted it).
         */
        private int IsApply;

        public int getActivityID() {
            return ActivityID;
        }

        public String getActivityTitle() {
            return ActivityTitle;
        }

        public String getActivityImage() {
            return ActivityImage;
        }

        public String getBrandClubName() {
            return BrandClubName;
        }

        public String getActivityStartDateTime() {
            return ActivityStartDateTime;
        }

        public String getActivityEndDateTime() {
            return ActivityEndDateTime;
        }

        public String getActivityAddress() {
            return ActivityAddress;
        }

        public String getActivityState() {
            return ActivityState;
        }

        public int getIsApply() {
            return IsApply;
        }
    }
}
