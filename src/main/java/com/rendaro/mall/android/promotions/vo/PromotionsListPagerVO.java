/*
 * Filled through its setters; of the four values, only the page index and the row list can be read
 * back through methods of this class.
 */
package com.rendaro.mall.android.promotions.vo;

import java.util.List;

/**
 * One page of promotions with its paging numbers. The list stays null until set.
 */
public class PromotionsListPagerVO {

    private int PageCount;
    private int PageIndex;
    private int PageSize;
    private List<PromotionsVO> listPromotions;

    public void setPageCount(int pageCount) {
        PageCount = pageCount;
    }

    public int getPageIndex() {
        return PageIndex;
    }

    public void setPageIndex(int pageIndex) {
        PageIndex = pageIndex;
    }

    public void setPageSize(int pageSize) {
        PageSize = pageSize;
    }

    public List<PromotionsVO> getListPromotions() {
        return listPromotions;
    }

    /**
     * Stores the list reference it is given, not a copy.
     */
    public void setListPromotions(List<PromotionsVO> listPromotions) {
        this.listPromotions = listPromotions;
    }
}
