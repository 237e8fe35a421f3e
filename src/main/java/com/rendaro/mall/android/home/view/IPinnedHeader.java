package com.rendaro.mall.android.home.view;

import android.view.View;

/**
 * 固定头部的列表适配器
 * An adapter whose list keeps the header of the current section pinned on top
 * (see PinnedHeaderListView).
 */
public interface IPinnedHeader {

    /**
     * 不显示固定头部
     */
    int PINNED_HEADER_GONE = 0;
    /**
     * 固定头部显示在顶部
     */
    int PINNED_HEADER_VISIBLE = 1;
    /**
     * 下一组的头部正把固定头部推上去
     */
    int PINNED_HEADER_PUSHED_UP = 2;

    /**
     * One of the three states above, for the first visible position.
     */
    int getPinnedHeaderState(int position);

    /**
     * Puts the title of the section holding the position into the header view.
     */
    void configurePinnedHeader(View headerView, int position);
}
