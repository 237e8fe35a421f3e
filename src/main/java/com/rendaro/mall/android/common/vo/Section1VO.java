/*
 * Holds one section's settings: ids, name, title, image path, item limits, size, moving behaviour,
 * index display colour, navigation target and version. Every value is a String, even those that
 * look numeric or boolean, and every accessor stores or returns it unchanged. Any parsing,
 * defaulting or validation is left to the code that reads these values.
 */
package com.rendaro.mall.android.common.vo;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape, and adding or
 * renaming a field changes it.
 */
public class Section1VO implements Serializable {

     /**
      * The fields have no access modifier, so classes in this package can read and write them
      * directly, bypassing the accessors.
      */
     String MallSectionID;
     String SectionName;
     String MallID;
     String ParentMallSectionID;
     String SectionTitle;
     /**
      * The Is-prefixed values are text flags. A caller that needs a boolean must compare or parse
      * the text itself, and a null reaches that comparison unchanged.
      */
     String IsImageSection;
     String SectionImagePath;
     /**
      * The counts are text. Integer.parseInt on "20" gives 20, but it throws NumberFormatException
      * on null, empty or non-numeric text.
      */
     String MaxItemCount;
     String MaxItemCountPerPage;
     /**
      * The width and height are kept as text with no unit fixed here, so callers must parse them
      * before any layout maths.
      */
     String SectionWidth;
     String SectionHeight;
     String IsMovingSection;
     /**
      * The interval is stored as text and its unit is not fixed in this class.
      */
     String MovingTimeInterval;
     String SectionMovingTypeKey;
     String IsDisplayIndex;
     /**
      * The colour is text in whatever format the renderer expects; nothing here checks it.
      */
     String DisplayIndexBackgroundColor;
     String NavigationUrl;
     /**
      * The version is kept as an opaque string, so comparing two versions is a text comparison
      * unless a caller parses them.
      */
     String Version;

    public String getMallSectionID() {
        return MallSectionID;
    }

    public void setMallSectionID(String mallSectionID) {
        MallSectionID = mallSectionID;
    }

    public String getSectionName() {
        return SectionName;
    }

    public void setSectionName(String sectionName) {
        SectionName = sectionName;
    }

    public String getMallID() {
        return MallID;
    }

    public void setMallID(String mallID) {
        MallID = mallID;
    }

    public String getParentMallSectionID() {
        return ParentMallSectionID;
    }

    public void setParentMallSectionID(String parentMallSectionID) {
        ParentMallSectionID = parentMallSectionID;
    }

    public String getSectionTitle() {
        return SectionTitle;
    }

    public void setSectionTitle(String sectionTitle) {
        SectionTitle = sectionTitle;
    }

    public String getIsImageSection() {
        return IsImageSection;
    }

    public void setIsImageSection(String isImageSection) {
        IsImageSection = isImageSection;
    }

    public String getSectionImagePath() {
        return SectionImagePath;
    }

    public void setSectionImagePath(String sectionImagePath) {
        SectionImagePath = sectionImagePath;
    }

    public String getMaxItemCount() {
        return MaxItemCount;
    }

    public void setMaxItemCount(String maxItemCount) {
        MaxItemCount = maxItemCount;
    }

    public String getMaxItemCountPerPage() {
        return MaxItemCountPerPage;
    }

    public void setMaxItemCountPerPage(String maxItemCountPerPage) {
        MaxItemCountPerPage = maxItemCountPerPage;
    }

    public String getSectionWidth() {
        return SectionWidth;
    }

    public void setSectionWidth(String sectionWidth) {
        SectionWidth = sectionWidth;
    }

    public String getSectionHeight() {
        return SectionHeight;
    }

    public void setSectionHeight(String sectionHeight) {
        SectionHeight = sectionHeight;
    }

    public String getIsMovingSection() {
        return IsMovingSection;
    }

    public void setIsMovingSection(String isMovingSection) {
        IsMovingSection = isMovingSection;
    }

    public String getMovingTimeInterval() {
        return MovingTimeInterval;
    }

    public void setMovingTimeInterval(String movingTimeInterval) {
        MovingTimeInterval = movingTimeInterval;
    }

    public String getSectionMovingTypeKey() {
        return SectionMovingTypeKey;
    }

    public void setSectionMovingTypeKey(String sectionMovingTypeKey) {
        SectionMovingTypeKey = sectionMovingTypeKey;
    }

    public String getIsDisplayIndex() {
        return IsDisplayIndex;
    }

    public void setIsDisplayIndex(String isDisplayIndex) {
        IsDisplayIndex = isDisplayIndex;
    }

    public String getDisplayIndexBackgroundColor() {
        return DisplayIndexBackgroundColor;
    }

    public void setDisplayIndexBackgroundColor(String displayIndexBackgroundColor) {
        DisplayIndexBackgroundColor = displayIndexBackgroundColor;
    }

    public String getNavigationUrl() {
        return NavigationUrl;
    }

    public void setNavigationUrl(String navigationUrl) {
        NavigationUrl = navigationUrl;
    }

    public String getVersion() {
        return Version;
    }

    public void setVersion(String version) {
        Version = version;
    }
}
