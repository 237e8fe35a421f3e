/*
 * Serializable row holding the apply state for one activity: an apply ID, two int flags, a state
 * string, and a limit with a current count. It has no logic, so UserQty is not checked against
 * MaxUserQty, and each int reads 0 while unset.
 */
package com.rendaro.mall.android.newclub.vo;

import java.io.Serializable;

public class ClubActivityTable1 implements Serializable {
    private int ActivityApplyID;
    private int IsInviteApply;
    private int IsApply;
    /**
     * The state is a free-form string, unlike the int flags around it.
     */
    private String ActivityState;
    private int MaxUserQty;
    private int UserQty;

    public int getActivityApplyID() {
        return ActivityApplyID;
    }

    public void setActivityApplyID(int activityApplyID) {
        ActivityApplyID = activityApplyID;
    }

    public int getIsInviteApply() {
        return IsInviteApply;
    }

    public void setIsInviteApply(int isInviteApply) {
        IsInviteApply = isInviteApply;
    }

    public int getIsApply() {
        return IsApply;
    }

    public void setIsApply(int isApply) {
        IsApply = isApply;
    }

    public String getActivityState() {
        return ActivityState;
    }

    public void setActivityState(String activityState) {
        ActivityState = activityState;
    }

    public int getMaxUserQty() {
        return MaxUserQty;
    }

    public void setMaxUserQty(int maxUserQty) {
        MaxUserQty = maxUserQty;
    }

    public int getUserQty() {
        return UserQty;
    }

    public void setUserQty(int userQty) {
        UserQty = userQty;
    }
}
