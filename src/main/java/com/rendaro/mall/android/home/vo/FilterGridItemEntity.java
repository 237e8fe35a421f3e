package com.rendaro.mall.android.home.vo;

import java.io.Serializable;

/**
 * 分类筛选的一格
 * One row of product/SearchCategory.ashx ("Table"). A row whose parent is not in the list is a
 * top category (a grid cell); the rest are its entries (see Mall2FilterDataTransfer).
 */
public class FilterGridItemEntity implements Serializable {

    private long SearchCategorySectionItemID;
    private long ParentSectionItemID;
    private String ItemName;
    private String ItemImagePath;
    private String SearchCategoryTypeKey;
    private int Level;

    public long getSearchCategorySectionItemID() {
        return SearchCategorySectionItemID;
    }

    public long getParentSectionItemID() {
        return ParentSectionItemID;
    }

    public String getItemName() {
        return ItemName;
    }

    public String getItemImagePath() {
        return ItemImagePath;
    }

    public String getSearchCategoryTypeKey() {
        return SearchCategoryTypeKey;
    }

    public int getLevel() {
        return Level;
    }
}
