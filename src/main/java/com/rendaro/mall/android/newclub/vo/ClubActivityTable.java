/*
 * Flat serializable row for one activity, with plain accessors and no logic; ints default to 0 and
 * strings to null until set. It shares its header fields with ClubActivityDetailInfo.TableBean and
 * adds a top flag and two codes, but the two classes are unrelated types.
 */
package com.rendaro.mall.android.newclub.vo;

import java.io.Serializable;

public class ClubActivityTable implements Serializable {
    private int ActivityID;
    private String ActivityTitle;
    private String ActivityImage;
    private String ActivityTags;
    private String PublisherName;
    /**
     * An int flag, not a boolean; any value is stored as given.
     */
    private int IsTop;
    /**
     * Both codes are kept as opaque strings; nothing here checks them against a known set.
     */
    private String ActivityTypeCode;
    private String RelatedCode;
    /**
     * Hits and ShareNumber are plain ints set from outside; this class never increments them.
     */
    private int Hits;
    private int ShareNumber;
    /**
     * The creation date stays a string, so sorting rows by it is chronological only if every value
     * uses one fixed-width format.
     */
    private String CreatedDate;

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

    public String getActivityImage() {
        return ActivityImage;
    }

    public void setActivityImage(String activityImage) {
        ActivityImage = activityImage;
    }

    public String getActivityTags() {
        return ActivityTags;
    }

    public void setActivityTags(String activityTags) {
        ActivityTags = activityTags;
    }

    public String getPublisherName() {
        return PublisherName;
    }

    public void setPublisherName(String publisherName) {
        PublisherName = publisherName;
    }

    public int getIsTop() {
        return IsTop;
    }

    public void setIsTop(int isTop) {
        IsTop = isTop;
    }

    public String getActivityTypeCode() {
        return ActivityTypeCode;
    }

    public void setActivityTypeCode(String activityTypeCode) {
        ActivityTypeCode = activityTypeCode;
    }

    public String getRelatedCode() {
        return RelatedCode;
    }

    public void setRelatedCode(String relatedCode) {
        RelatedCode = relatedCode;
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

    public String getCreatedDate() {
        return CreatedDate;
    }

    public void setCreatedDate(String createdDate) {
        CreatedDate = createdDate;
    }
}
