/*
 * Holds the two image lists of the ads row and always reports VIEW_TYPE_ADS. Both lists start
 * empty, so a line that is never set is empty, not null.
 */
package com.rendaro.mall.android.home.vo;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告图
 * Two rows of advert images: the HPAd2 items side by side, then the HPAd3 items side by side.
 */
public class HomeItemAdsEntityB implements DisplayableItemEntity {

    /**
     * The getters return these live lists, so adding to one changes the row itself.
     */
    private List<HomePageTable1> homePageTable1TOadImageLine2 = new ArrayList<>();
    private List<HomePageTable1> homePageTable1TOadImageLine3 = new ArrayList<>();

    @Override
    public int getViewType() {
        return VIEW_TYPE_ADS;
    }

    public List<HomePageTable1> getHomePageTable1TOadImageLine2() {
        return homePageTable1TOadImageLine2;
    }

    public void setHomePageTable1TOadImageLine2(List<HomePageTable1> homePageTable1TOadImageLine2) {
        this.homePageTable1TOadImageLine2 = homePageTable1TOadImageLine2;
    }

    public List<HomePageTable1> getHomePageTable1TOadImageLine3() {
        return homePageTable1TOadImageLine3;
    }

    public void setHomePageTable1TOadImageLine3(List<HomePageTable1> homePageTable1TOadImageLine3) {
        this.homePageTable1TOadImageLine3 = homePageTable1TOadImageLine3;
    }
}
