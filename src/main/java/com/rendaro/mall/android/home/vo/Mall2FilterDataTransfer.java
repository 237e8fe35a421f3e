package com.rendaro.mall.android.home.vo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 商城分类数据转换为筛选数据
 * Turns the flat category rows into top categories, each with the entries below it.
 */
public class Mall2FilterDataTransfer {

    /**
     * Keys keep the order of the top rows in the list. A deeper row goes under the top row it
     * descends from; a row whose parent chain loops is dropped.
     */
    public static LinkedHashMap<FilterGridItemEntity, List<FilterListItemEntity>> transList(List<FilterGridItemEntity> gridList) {
        LinkedHashMap<FilterGridItemEntity, List<FilterListItemEntity>> filterMap = new LinkedHashMap<>();
        if (gridList == null) {
            return filterMap;
        }
        Map<Long, FilterGridItemEntity> byId = new HashMap<>();
        for (FilterGridItemEntity item : gridList) {
            byId.put(item.getSearchCategorySectionItemID(), item);
        }
        // 顶级分类
        for (FilterGridItemEntity item : gridList) {
            if (!byId.containsKey(item.getParentSectionItemID())) {
                filterMap.put(item, new ArrayList<FilterListItemEntity>());
            }
        }
        // 子分类挂到所属顶级分类下
        for (FilterGridItemEntity item : gridList) {
            if (filterMap.containsKey(item)) {
                continue;
            }
            FilterGridItemEntity top = item;
            int steps = 0;
            while (!filterMap.containsKey(top) && steps++ <= gridList.size()) {
                top = byId.get(top.getParentSectionItemID());
            }
            if (filterMap.containsKey(top)) {
                filterMap.get(top).add(new FilterListItemEntity(item.getSearchCategorySectionItemID(),
                        top.getSearchCategorySectionItemID(), item.getItemName(), item.getSearchCategoryTypeKey()));
            }
        }
        return filterMap;
    }
}
