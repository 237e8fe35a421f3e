package com.rendaro.mall.android.home.vo;

/**
 * 今日热销的背景图
 * Header of the daily hot products: the HPDaily section's image and title. Null when the page has
 * no such section.
 */
public class HomeItemHotEntityTopD implements DisplayableItemEntity {

    private HomePageTable dataHomePageTable;

    @Override
    public int getViewType() {
        return VIEW_TYPE_HOT_TOP;
    }

    public HomePageTable getDataHomePageTable() {
        return dataHomePageTable;
    }

    public void setDataHomePageTable(HomePageTable dataHomePageTable) {
        this.dataHomePageTable = dataHomePageTable;
    }
}
