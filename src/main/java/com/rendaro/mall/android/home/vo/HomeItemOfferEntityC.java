/*
 * One recommend block, created with only its item set and filled in when its section data arrives.
 * Until then isAll is 0, the title and advert are null and both lists are empty.
 */
package com.rendaro.mall.android.home.vo;

import java.util.ArrayList;
import java.util.List;

/**
 * 品牌+title+数据
 * One recommend block (an HPRecommend item). isAll is 0 until its own section data has arrived,
 * then 1 with the title, brand, product and advert parts filled.
 */
public class HomeItemOfferEntityC implements DisplayableItemEntity {

    /**
     * The recommend item this block stands for.
     */
    private HomePageTable1 dataHomePageTable1;
    /**
     * Being an int, a new block starts at 0 and so counts as not yet loaded.
     */
    private int isAll;
    /**
     * Null until the block is loaded.
     */
    private HomePageTable homePageTableTitle;
    /**
     * Both lists start empty rather than null, so an unloaded block can be iterated; the getters
     * return the live lists.
     */
    private List<HomePageTable1> brandListHomePageTable1 = new ArrayList<>();
    private List<HomePageTable1> productListHomePageTable1 = new ArrayList<>();
    /**
     * Null until the block is loaded, like the title.
     */
    private HomePageTable homePageTableAD;

    @Override
    public int getViewType() {
        return VIEW_TYPE_OFFER;
    }

    public HomePageTable1 getDataHomePageTable1() {
        return dataHomePageTable1;
    }

    public void setDataHomePageTable1(HomePageTable1 dataHomePageTable1) {
        this.dataHomePageTable1 = dataHomePageTable1;
    }

    public int getIsAll() {
        return isAll;
    }

    public void setIsAll(int isAll) {
        this.isAll = isAll;
    }

    public HomePageTable getHomePageTableTitle() {
        return homePageTableTitle;
    }

    public void setHomePageTableTitle(HomePageTable homePageTableTitle) {
        this.homePageTableTitle = homePageTableTitle;
    }

    public List<HomePageTable1> getBrandListHomePageTable1() {
        return brandListHomePageTable1;
    }

    public void setBrandListHomePageTable1(List<HomePageTable1> brandListHomePageTable1) {
        this.brandListHomePageTable1 = brandListHomePageTable1;
    }

    public List<HomePageTable1> getProductListHomePageTable1() {
        return productListHomePageTable1;
    }

    public void setProductListHomePageTable1(List<HomePageTable1> productListHomePageTable1) {
        this.productListHomePageTable1 = productListHomePageTable1;
    }

    public HomePageTable getHomePageTableAD() {
        return homePageTableAD;
    }

    public void setHomePageTableAD(HomePageTable homePageTableAD) {
        this.homePageTableAD = homePageTableAD;
    }
}
