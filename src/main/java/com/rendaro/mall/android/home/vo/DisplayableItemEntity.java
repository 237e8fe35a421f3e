package com.rendaro.mall.android.home.vo;

/**
 * 首页列表的一行
 * Every row of the home list says which view type draws it (see HomeRecyclerViewAdapter).
 */
public interface DisplayableItemEntity {

    int VIEW_TYPE_HEAD = 1;         // 轮播图+分类按钮
    int VIEW_TYPE_FLASH_SALE = 2;   // 限时抢购
    int VIEW_TYPE_AD = 3;           // 单张广告图
    int VIEW_TYPE_ADS = 4;          // 广告图两行
    /**
     * HomeFragment gives rows of type 5 one of the two grid spans, so they sit two to a row.
     */
    int VIEW_TYPE_HOT = 5;          // 今日热销商品
    int VIEW_TYPE_OFFER = 6;        // 推荐品牌+商品
    int VIEW_TYPE_HOT_TOP = 7;      // 今日热销的背景图

    int getViewType();
}
