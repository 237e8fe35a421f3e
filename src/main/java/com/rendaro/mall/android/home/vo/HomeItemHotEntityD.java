/*
 * Wraps one item row as a hot product; the VIEW_TYPE_HOT it reports gets half the grid width.
 */
package com.rendaro.mall.android.home.vo;

/**
 * 今日热销
 * One daily hot product, drawn half width.
 */
public class HomeItemHotEntityD implements DisplayableItemEntity {

    /**
     * Null until set.
     */
    private HomePageTable1 dataHomePageTable1;

    @Override
    public int getViewType() {
        return VIEW_TYPE_HOT;
    }

    public HomePageTable1 getDataHomePageTable1() {
        return dataHomePageTable1;
    }

    public void setDataHomePageTable1(HomePageTable1 dataHomePageTable1) {
        this.dataHomePageTable1 = dataHomePageTable1;
    }
}
