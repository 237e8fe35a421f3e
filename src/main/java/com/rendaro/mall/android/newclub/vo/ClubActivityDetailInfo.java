/*
 * Groups the four row lists that make up one activity detail: the activity header (TableBean), its
 * apply state and schedule (Table1Bean), applicant rows (Table2Bean), and applicant contact and
 * coupon rows (Table3Bean). The outer class and every nested class implement Serializable, so the
 * whole graph can go through Java serialization if the list implementations are serializable too.
 * The nested classes are static, so rows can be built without an enclosing instance. No
 * serialVersionUID is declared, so the runtime derives one from each class's shape, and any field
 * change breaks reading of earlier serialized forms.
 */
package com.rendaro.mall.android.newclub.vo;

import java.io.Serializable;
import java.util.List;

public class ClubActivityDetailInfo implements Serializable{

    /**
     * Every list here starts null and changes only through its setter. The setter keeps the given
     * reference, not a copy.
     */
    private List<Table1Bean> Table1;

    private List<Table2Bean> Table2;

    private List<Table3Bean> Table3;

    /**
     * Nothing here guards against a null or empty header list, so a caller reading its first row
     * must check both cases.
     */
    private List<TableBean> Table;

    public List<Table1Bean> getTable1() {
        return Table1;
    }

    public void setTable1(List<Table1Bean> table1) {
        Table1 = table1;
    }

    public List<Table2Bean> getTable2() {
        return Table2;
    }

    public void setTable2(List<Table2Bean> table2) {
        Table2 = table2;
    }

    public List<Table3Bean> getTable3() {
        return Table3;
    }

    public void setTable3(List<Table3Bean> table3) {
        Table3 = table3;
    }

    public List<TableBean> getTable() {
        return Table;
    }

    public void setTable(List<TableBean> table) {
        Table = table;
    }

    /**
     * The apply limits and counters are separate ints with no cross-check. ApplyUserQty may exceed
     * MaxUserQty if the source says so, and each count reads 0 while unset.
     */
    public static class Table1Bean implements Serializable{
        private int ActivityApplyID;
        private int IsApply;
        private int IsInviteApply;
        private int MaxUserQty;
        private int ApplyUserQty;
        private int MaxGroupQty;
        /**
         * The state and all times stay as strings with no parsing. Comparing ActivityEndDateTime
         * or ApplyEndDateTime with CurrentTime needs the caller to parse them, and string order
         * matches time order only when all values share one fixed-width format.
         */
        private String ActivityState;
        private String ActivityStartDateTime;
        private String ActivityEndDateTime;
        private String ApplyEndDateTime;
        private String CurrentTime;
        private String ActivityAddress;
        /**
         * Raw HTML text, kept unchanged; nothing here escapes or validates it.
         */
        private String HtmlContent;
        private String Sponsor;
        /**
         * Like IsApply and IsInviteApply, this is an int flag rather than a boolean, so any int
         * value is stored as given.
         */
        private int IsLimitJoin;

        public int getActivityApplyID() {
            return ActivityApplyID;
        }

        public void setActivityApplyID(int activityApplyID) {
            ActivityApplyID = activityApplyID;
        }

        public String getActivityState() {
            return ActivityState;
        }

        public void setActivityState(String activityState) {
            ActivityState = activityState;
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

        public String getActivityStartDateTime() {
            return ActivityStartDateTime;
        }

        public void setActivityStartDateTime(String activityStartDateTime) {
            ActivityStartDateTime = activityStartDateTime;
        }

        public String getActivityEndDateTime() {
            return ActivityEndDateTime;
        }

        public void setActivityEndDateTime(String activityEndDateTime) {
            ActivityEndDateTime = activityEndDateTime;
        }

        public String getActivityAddress() {
            return ActivityAddress;
        }

        public void setActivityAddress(String activityAddress) {
            ActivityAddress = activityAddress;
        }

        public int getApplyUserQty() {
            return ApplyUserQty;
        }

        public void setApplyUserQty(int applyUserQty) {
            ApplyUserQty = applyUserQty;
        }

        public int getMaxUserQty() {
            return MaxUserQty;
        }

        public void setMaxUserQty(int maxUserQty) {
            MaxUserQty = maxUserQty;
        }

        public int getMaxGroupQty() {
            return MaxGroupQty;
        }

        public void setMaxGroupQty(int maxGroupQty) {
            MaxGroupQty = maxGroupQty;
        }

        public String getApplyEndDateTime() {
            return ApplyEndDateTime;
        }

        public void setApplyEndDateTime(String applyEndDateTime) {
            ApplyEndDateTime = applyEndDateTime;
        }

        public String getCurrentTime() {
            return CurrentTime;
        }

        public void setCurrentTime(String currentTime) {
            CurrentTime = currentTime;
        }

        public String getSponsor() {
            return Sponsor;
        }

        public void setSponsor(String sponsor) {
            Sponsor = sponsor;
        }

        public String getHtmlContent() {
            return HtmlContent;
        }

        public void setHtmlContent(String htmlContent) {
            HtmlContent = htmlContent;
        }

        public int getIsLimitJoin() {
            return IsLimitJoin;
        }

        public void setIsLimitJoin(int isLimitJoin) {
            IsLimitJoin = isLimitJoin;
        }
    }

    /**
     * One row per applicant. GroupQty is a per-row int, and this class does not relate it to
     * MaxGroupQty in Table1Bean.
     */
    public static class Table2Bean implements Serializable{
        private String CustomerID;
        private String ApplyName;
        private int GroupQty;
        private String HeaderPic;

        public String getCustomerID() {
            return CustomerID;
        }

        public void setCustomerID(String customerID) {
            CustomerID = customerID;
        }

        public String getApplyName() {
            return ApplyName;
        }

        public void setApplyName(String applyName) {
            ApplyName = applyName;
        }

        public int getGroupQty() {
            return GroupQty;
        }

        public void setGroupQty(int groupQty) {
            GroupQty = groupQty;
        }

        public String getHeaderPic() {
            return HeaderPic;
        }

        public void setHeaderPic(String headerPic) {
            HeaderPic = headerPic;
        }
    }

    /**
     * Applicant contact row with a boolean primary marker.
     */
    public static class Table3Bean implements Serializable{
        private String ApplyName;
        private String ApplyPhone;
        private String ApplyCouponCode;
        private boolean IsPrimary;

        public String getApplyName() {
            return ApplyName;
        }

        public void setApplyName(String applyName) {
            ApplyName = applyName;
        }

        public String getApplyPhone() {
            return ApplyPhone;
        }

        public void setApplyPhone(String applyPhone) {
            ApplyPhone = applyPhone;
        }

        public String getApplyCouponCode() {
            return ApplyCouponCode;
        }

        public void setApplyCouponCode(String applyCouponCode) {
            ApplyCouponCode = applyCouponCode;
        }

        /**
         * Under JavaBeans naming this pair exposes the property as primary, not IsPrimary. Tools
         * that bind by accessor therefore see a different name from tools that bind by field.
         */
        public boolean isPrimary() {
            return IsPrimary;
        }

        public void setPrimary(boolean primary) {
            IsPrimary = primary;
        }
    }

    /**
     * Repeats the activity fields of ClubActivityTable in a separate, unrelated class. The two are
     * not interchangeable, and moving a row between them means copying each field.
     */
    public static class TableBean implements Serializable {
        private int ActivityID;
        private String ActivityTitle;
        private String ActivityTags;
        private String ActivityImage;
        private String PublisherName;
        /**
         * The date is kept as text; no format is enforced.
         */
        private String CreatedDate;
        private int Hits;
        private int ShareNumber;
        private int IsJoinBrandClub;
        /**
         * Mirrors the field of the same name in ClubBean.TableBean but is declared separately, so
         * the two are set independently.
         */
        private String NotJoinSearchKey;

        public int getActivityID() {
            return ActivityID;
        }

        public void setActivityID(int activityID) {
            ActivityID = activityID;
        }

        public String getActivityTitle() {
            return ActivityTitle;
        }

        public void setActivityTitle(String activityTitle) {
            ActivityTitle = activityTitle;
        }

        public String getActivityTags() {
            return ActivityTags;
        }

        public void setActivityTags(String activityTags) {
            ActivityTags = activityTags;
        }

        public String getActivityImage() {
            return ActivityImage;
        }

        public void setActivityImage(String activityImage) {
            ActivityImage = activityImage;
        }

        public String getPublisherName() {
            return PublisherName;
        }

        public void setPublisherName(String publisherName) {
            PublisherName = publisherName;
        }

        public String getCreatedDate() {
            return CreatedDate;
        }

        public void setCreatedDate(String createdDate) {
            CreatedDate = createdDate;
        }

        public int getHits() {
            return Hits;
        }

        public void setHits(int hits) {
            Hits = hits;
        }

        public int getShareNumber() {
            return ShareNumber;
        }

        public void setShareNumber(int shareNumber) {
            ShareNumber = shareNumber;
        }

        public int getIsJoinBrandClub() {
            return IsJoinBrandClub;
        }

        public void setIsJoinBrandClub(int isJoinBrandClub) {
            IsJoinBrandClub = isJoinBrandClub;
        }

        public String getNotJoinSearchKey() {
            return NotJoinSearchKey;
        }

        public void setNotJoinSearchKey(String notJoinSearchKey) {
            NotJoinSearchKey = notJoinSearchKey;
        }
    }
}
