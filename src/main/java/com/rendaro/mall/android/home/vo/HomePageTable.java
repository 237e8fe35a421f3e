package com.rendaro.mall.android.home.vo;

import java.io.Serializable;

/**
 * One section row ("Table") of the home page data: the section's name, title, image and link.
 * Counts and sizes come as text, as the server sends them.
 */
public class HomePageTable implements Serializable {

    private String MallSectionID;
    private String SectionName;
    private String SectionTitle;
    private String SectionImagePath;
    private String MaxItemCount;
    private String SectionWidth;
    private String SectionHeight;
    private String NavigationUrl;

    public String getMallSectionID() {
        return MallSectionID;
    }

    public String getSectionName() {
        return SectionName;
    }

    public String getSectionTitle() {
        return SectionTitle;
    }

    public String getSectionImagePath() {
        return SectionImagePath;
    }

    public String getMaxItemCount() {
        return MaxItemCount;
    }

    public String getSectionWidth() {
        return SectionWidth;
    }

    public String getSectionHeight() {
        return SectionHeight;
    }

    public String getNavigationUrl() {
        return NavigationUrl;
    }
}
