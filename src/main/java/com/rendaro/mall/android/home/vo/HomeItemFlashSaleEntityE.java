/*
 * A plain holder for the flash-sale row, filled through its setters, that always reports
 * VIEW_TYPE_FLASH_SALE. The strings stay null and the numbers zero until they are set.
 */
package com.rendaro.mall.android.home.vo;

/**
 * 限时抢购
 * The flash-sale row. Times are "yyyy-MM-dd_HH:mm:ss" once the sale times have arrived, empty
 * before; isnull marks that the server has no sale now. Width and height give the image's aspect.
 */
public class HomeItemFlashSaleEntityE implements DisplayableItemEntity {

    /**
     * The three times are kept as the text they were set with; nothing here parses or checks them.
     */
    private String startTime;
    private String endTime;
    private String nowTime;
    private String imageUrl;
    /**
     * Defaults to false and is separate from isnull; each has its own setter.
     */
    private boolean visibility;
    private String title;
    private String navigationUrl;
    /**
     * Only the ratio of these two matters. For example, 750 by 300 gives 0.4, so a 1080 px wide
     * image would be 432 px tall. Both are zero until set.
     */
    private double sectionWidth;
    private double sectionHeight;
    /**
     * Defaults to false, so a new row counts as having a sale until it is told otherwise.
     */
    private boolean isnull;

    @Override
    public int getViewType() {
        return VIEW_TYPE_FLASH_SALE;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getNowTime() {
        return nowTime;
    }

    public void setNowTime(String nowTime) {
        this.nowTime = nowTime;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public boolean isVisibility() {
        return visibility;
    }

    public void setVisibility(boolean visibility) {
        this.visibility = visibility;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getNavigationUrl() {
        return navigationUrl;
    }

    public void setNavigationUrl(String navigationUrl) {
        this.navigationUrl = navigationUrl;
    }

    public double getSectionWidth() {
        return sectionWidth;
    }

    public void setSectionWidth(double sectionWidth) {
        this.sectionWidth = sectionWidth;
    }

    public double getSectionHeight() {
        return sectionHeight;
    }

    public void setSectionHeight(double sectionHeight) {
        this.sectionHeight = sectionHeight;
    }

    public boolean isIsnull() {
        return isnull;
    }

    public void setIsnull(boolean isnull) {
        this.isnull = isnull;
    }
}
