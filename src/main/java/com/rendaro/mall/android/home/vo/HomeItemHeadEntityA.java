/*
 * Holds the head row's data and always reports VIEW_TYPE_HEAD. Both item lists start empty and are
 * replaced whole by their setters, so a part that is never set is empty, not null.
 */
package com.rendaro.mall.android.home.vo;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告轮播+文字选项
 * Head of the home list: the banner images (HPBanner) and the category buttons (HPCategory) over
 * the category section's background image.
 */
public class HomeItemHeadEntityA implements DisplayableItemEntity {

    /**
     * Kept as text, as HomePageTable carries it; a caller must parse it, and it is null until set.
     */
    private String maxItemCount;
    private List<HomePageTable1> homePageTable1TOBannerImage = new ArrayList<>();
    /**
     * The category section's background image path and link, both null until set.
     */
    private String sectionImagePath;
    private String navigationUrl;
    /**
     * The category buttons shown over that background; the getter returns the live list.
     */
    private List<HomePageTable1> homePageTable1TOGridButton = new ArrayList<>();

    @Override
    public int getViewType() {
        return VIEW_TYPE_HEAD;
    }

    public String getMaxItemCount() {
        return maxItemCount;
    }

    public void setMaxItemCount(String maxItemCount) {
        this.maxItemCount = maxItemCount;
    }

    public List<HomePageTable1> getHomePageTable1TOBannerImage() {
        return homePageTable1TOBannerImage;
    }

    public void setHomePageTable1TOBannerImage(List<HomePageTable1> homePageTable1TOBannerImage) {
        this.homePageTable1TOBannerImage = homePageTable1TOBannerImage;
    }

    public String getSectionImagePath() {
        return sectionImagePath;
    }

    public void setSectionImagePath(String sectionImagePath) {
        this.sectionImagePath = sectionImagePath;
    }

    public String getNavigationUrl() {
        return navigationUrl;
    }

    public void setNavigationUrl(String navigationUrl) {
        this.navigationUrl = navigationUrl;
    }

    public List<HomePageTable1> getHomePageTable1TOGridButton() {
        return homePageTable1TOGridButton;
    }

    public void setHomePageTable1TOGridButton(List<HomePageTable1> homePageTable1TOGridButton) {
        this.homePageTable1TOGridButton = homePageTable1TOGridButton;
    }
}
