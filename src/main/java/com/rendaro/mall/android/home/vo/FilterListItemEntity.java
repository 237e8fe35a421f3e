package com.rendaro.mall.android.home.vo;

import java.io.Serializable;

/**
 * 分类筛选的一项
 * One entry under a top category: its id, name and search type key, and the top category's id.
 */
public class FilterListItemEntity implements Serializable {

    private long id;
    private long parentId;
    private String name;
    private String typeKey;

    public FilterListItemEntity(long id, long parentId, String name, String typeKey) {
        this.id = id;
        this.parentId = parentId;
        this.name = name;
        this.typeKey = typeKey;
    }

    public long getId() {
        return id;
    }

    public long getParentId() {
        return parentId;
    }

    public String getName() {
        return name;
    }

    public String getTypeKey() {
        return typeKey;
    }
}
